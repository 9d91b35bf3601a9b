package cgv.math.geometry;

import cgv.math.linalg.Float3;

/**
 * Some geometric primitive intersection calculations.
 *
 */
public class Intersection {

	/**
	 * Check the intersection of 2 axis-aligned bounding boxes (AABB).
	 * 
	 * @param aabb1min		first point of the first AABB
	 * @param aabb1max		second point of the first AABB
	 * @param aabb2min		first point of the second AABB
	 * @param aabb2max		second point of the second AABB
	 * @return				the size of the intersection box, null if any argument is null
	 */
	public static Float3 intersectAABB_AABB(Float3 aabb1min, Float3 aabb1max, Float3 aabb2min, Float3 aabb2max) {
		// missing input yields no result
		if (aabb1min == null || aabb1max == null || aabb2min == null || aabb2max == null) return null;
		
		// intersect the two axis-aligned boxes
		double x = Math.min(aabb1max.x(), aabb2max.x()) - Math.max(aabb1min.x(), aabb2min.x());
		// The overlap along an axis is the smaller maximum minus the larger minimum, and it is
		// negative when the boxes are apart. For example, x ranges [0,2] and [1,3] give 2 - 1 = 1.
		double y = Math.min(aabb1max.y(), aabb2max.y()) - Math.max(aabb1min.y(), aabb2min.y());
		double z = Math.min(aabb1max.z(), aabb2max.z()) - Math.max(aabb1min.z(), aabb2min.z());
		
		// adjust size to be positive
		x = x > 0 ? x : 0;
		// Clamping makes separated or merely touching boxes report a zero extent on that axis, so
		// a zero component means no volume is shared.
		y = y > 0 ? y : 0;
		z = z > 0 ? z : 0;
		
		return new Float3(x, y, z);
	}
	
}

package cgv.math.geometry;

import cgv.math.linalg.Float3;
import cgv.math.linalg.Float3x3;

/**
 * Some integrations.
 *
 */
public class Integral {

	/**
	 * Compute the area of a given triangle.
	 * 
	 * @param v1	first corner of the triangle
	 * @param v2	second corner of the triangle
	 * @param v3	third corner of the triangle
	 * @return		the area of the triangle
	 */
	public static double area(Float3 v1, Float3 v2, Float3 v3) {
		double result = 0;
		
		// yz-plane
		Float3x3 yz = new Float3x3(
			v1.y(), v1.z(), 1,
			v2.y(), v2.z(), 1,
			v3.y(), v3.z(), 1
		);
		
		// xz-plane
		Float3x3 zx = new Float3x3(
			v1.z(), v1.x(), 1,
			v2.z(), v2.x(), 1,
			v3.z(), v3.x(), 1
		);
		
		// xy-plane
		Float3x3 xy = new Float3x3(
			v1.x(), v1.y(), 1,
			v2.x(), v2.y(), 1,
			v3.x(), v3.y(), 1
		);
		
		// compute the area from the projected triangles in the yz, zx and xy coordinate planes
		double d_yz = yz.determinant();
		double d_zx = zx.determinant();
		double d_xy = xy.determinant();
		
		// Each determinant is twice the signed area of the triangle projected onto one coordinate
		// plane. The root of their squared sum is the cross product length, which is twice the
		// area. For example, (0,0,0), (1,0,0), (0,1,0) gives d_xy = 1 with the others 0, so the
		// area is 0.5.
		result = 0.5 * Math.sqrt( d_yz*d_yz + d_zx*d_zx + d_xy*d_xy );
		
		return result;
	}
	
}

package cgv.math.geometry;

import cgv.math.linalg.Float3;

/**
 * Distances between geometric objects.
 */
public class Distance {

	/**
	 * @return the squared Euclidean distance of the two points
	 */
	public static double point2Point(Float3 p, Float3 q) {
		// No square root is taken. Compare the result with squared thresholds: 3, 4, 0 apart gives
		// 25.
		double dx = p.x() - q.x(), dy = p.y() - q.y(), dz = p.z() - q.z();
		return dx * dx + dy * dy + dz * dz;
	}
}

package cgv.math;

/**
 * Small numerical helpers on scalars.
 */
public class Maths {

	/**
	 * @return value limited to the range [min, max]
	 */
	public static int clamp(int min, int max, int value) {
		// If min is greater than max, the result is min.
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * @return value limited to the range [min, max]
	 */
	public static long clamp(long min, long max, long value) {
		// If min is greater than max, the result is min.
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * @return the largest of the three values
	 */
	public static double max(double a, double b, double c) {
		// If any argument is NaN, the result is NaN.
		return Math.max(a, Math.max(b, c));
	}
}

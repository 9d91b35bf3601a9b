package cgv.rendering.subdivision;

/**
 * Element-wise arithmetic on points given as double arrays; every result is a new array.
 */
class VectorMath {

	static double[] add(double[] a, double[] b) {
		// The length of a sets the result; b must be at least as long, and any extra components
		// are ignored.
		double[] result = new double[a.length];
		for (int i = 0; i < a.length; i++)
			result[i] = a[i] + b[i];
		return result;
	}

	static double[] mul(double[] a, double factor) {
		double[] result = new double[a.length];
		for (int i = 0; i < a.length; i++)
			result[i] = a[i] * factor;
		return result;
	}

	static double[] div(double[] a, double divisor) {
		double[] result = new double[a.length];
		// A divisor of zero gives infinities or NaN, not an exception.
		for (int i = 0; i < a.length; i++)
			result[i] = a[i] / divisor;
		return result;
	}
}

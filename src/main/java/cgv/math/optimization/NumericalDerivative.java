package cgv.math.optimization;

/**
 * Derivatives of univariate functions by central differences.
 */
public class NumericalDerivative {

	/**
	 * @return f'(x), from f(x+h) and f(x-h) with h = cbrt(eps) * max(1, |x|)
	 */
	public static double firstDerivative(UnivariateFunction f, double x) {
		// The step grows with |x| so that x + h stays distinct from x; for |x| up to 1, h is about
		// 6.1e-6.
		double h = Math.cbrt(Math.ulp(1.0)) * Math.max(1.0, Math.abs(x));
		return (f.evalF(x + h) - f.evalF(x - h)) / (2.0 * h);
	}

	/**
	 * @return f''(x), from f(x+h), f(x) and f(x-h) with h = eps^(1/4) * max(1, |x|)
	 */
	public static double secondDerivative(UnivariateFunction f, double x) {
		// For |x| up to 1, h is about 1.2e-4, larger than in firstDerivative because the
		// difference is divided by h * h.
		double h = Math.sqrt(Math.sqrt(Math.ulp(1.0))) * Math.max(1.0, Math.abs(x));
		return (f.evalF(x + h) - 2.0 * f.evalF(x) + f.evalF(x - h)) / (h * h);
	}
}

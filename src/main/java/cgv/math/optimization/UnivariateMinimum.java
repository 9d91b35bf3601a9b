package cgv.math.optimization;

/**
 * Finds the minimum of a univariate function inside its domain with Brent's method: parabolic
 * interpolation where it converges, golden section search where it does not.
 */
public class UnivariateMinimum {

	/** the golden section ratio (3 - sqrt(5)) / 2 */
	private static final double GOLDEN = 0.5 * (3.0 - Math.sqrt(5.0));
	/** the square root of the machine precision: the relative accuracy that can be reached */
	private static final double SQRT_EPSILON = Math.sqrt(Math.ulp(1.0));

	protected final double tolerance;
	protected final int maxFun;
	protected int numFun = 0;

	/**
	 * @param tolerance absolute tolerance of the argument
	 * @param maxFun the largest number of function evaluations; 0 or less for no limit
	 */
	public UnivariateMinimum(double tolerance, int maxFun) {
		this.tolerance = tolerance;
		this.maxFun = maxFun;
	}

	/**
	 * @return the argument of the minimum of f within [getDomainLowerBound(), getDomainUpperBound()]
	 */
	public double findMinimum(UnivariateFunction f) {
		double a = f.getDomainLowerBound(), b = f.getDomainUpperBound();
		// The first point lies at the golden section of the domain; w and v, the second and third
		// best points, start equal to it.
		double x = a + GOLDEN * (b - a), w = x, v = x;
		double fx = f.evalF(x), fw = fx, fv = fx;
		double d = 0, e = 0;
		// The evaluation above counts toward maxFun, so with maxFun = 1 the start point is
		// returned unchanged.
		numFun = 1;
		while (maxFun <= 0 || numFun < maxFun) {
			double m = 0.5 * (a + b);
			double tol1 = SQRT_EPSILON * Math.abs(x) + tolerance / 3.0;
			double tol2 = 2.0 * tol1;
			// This stops once both a and b lie within tol2 of x, since |x - m| + (b - a) / 2 is
			// the larger distance.
			if (Math.abs(x - m) <= tol2 - 0.5 * (b - a))
				break;
			boolean golden = true;
			if (Math.abs(e) > tol1) {
				// fit a parabola through x, w and v
				double r = (x - w) * (fx - fv);
				double q = (x - v) * (fx - fw);
				double p = (x - v) * q - (x - w) * r;
				q = 2.0 * (q - r);
				// The sign is moved onto p so that q >= 0 and the step is p / q.
				if (q > 0) p = -p; else q = -q;
				double eOld = e;
				e = d;
				// A parabolic step is taken only if it is under half the step before last and
				// lands strictly inside (a, b).
				if (Math.abs(p) < Math.abs(0.5 * q * eOld) && p > q * (a - x) && p < q * (b - x)) {
					d = p / q;
					double u = x + d;
					// This keeps u at least tol2 from either end of the bracket.
					if (u - a < tol2 || b - u < tol2)
						d = (x < m) ? tol1 : -tol1;
					golden = false;
				}
			}
			if (golden) {
				e = ((x < m) ? b : a) - x;
				d = GOLDEN * e;
			}
			// A step is never shorter than tol1, since closer points cannot be told apart.
			double u = x + ((Math.abs(d) >= tol1) ? d : ((d > 0) ? tol1 : -tol1));
			double fu = f.evalF(u);
			++numFun;
			if (fu <= fx) {
				if (u < x) b = x; else a = x;
				v = w; fv = fw;
				w = x; fw = fx;
				x = u; fx = fu;
			} else {
				if (u < x) a = u; else b = u;
				if (fu <= fw || w == x) {
					v = w; fv = fw;
					w = u; fw = fu;
				} else if (fu <= fv || v == x || v == w) {
					v = u; fv = fu;
				}
			}
		}
		return x;
	}

	/**
	 * @return the number of function evaluations of the last findMinimum
	 */
	public int iterations() {
		// This counts evaluations, including the first one, not loop passes.
		return numFun;
	}
}

package cgv.math.optimization;

/**
 * Base class of the finders of a local minimum of a multivariate function.
 */
public abstract class MultivariateMinimum {

	/** the function to minimize */
	protected MultivariateFunction f;
	/** the number of function evaluations so far */
	protected int numFun = 0;
	/** the largest number of function evaluations; 0 or less for no limit */
	protected int maxFun = 0;

	/** the function value and argument at the last call of the stop condition */
	private double lastFx;
	/**
	 * A clone, so changes that optimize makes to its array in place do not alter the stored
	 * argument.
	 */
	private double[] lastX;

	public MultivariateMinimum() {
	}

	/** minimizes f, starting from xvec
	 * @param xvec starting vector, modified in place to the argument of the minimum
	 * @param tolfx the tolerance to abort function value progress
	 * @param tolx the tolerance to abort vectorial progress
	 */
	protected abstract void optimize(double[] xvec, double tolfx, double tolx);

	/** convergence test, called once per step of an optimization
	 * @param fx the current function value
	 * @param x the current argument
	 * @param tolfx the tolerance of the function value, relative to max(1, |fx|)
	 * @param tolx the tolerance of each component of x, relative to max(1, |x_i|)
	 * @param firstCall true to start a new optimization: stores fx and x and returns false
	 * @return true when the function value or the argument changed by no more than its tolerance
	 * since the last call
	 */
	protected boolean stopCondition(double fx, double[] x, double tolfx, double tolx, boolean firstCall) {
		// A first call only records fx and x and always returns false.
		boolean stop = false;
		if (!firstCall) {
			boolean xStop = true;
			// x must have the same length as at the last call. Calling without firstCall before
			// any first call throws NullPointerException, because lastX is still null.
			for (int i = 0; i < x.length; i++)
				if (Math.abs(x[i] - lastX[i]) > tolx * Math.max(1.0, Math.abs(x[i])))
					xStop = false;
			// Either test alone stops. With tolfx = 1e-6, fx = 1000 allows a change of 1e-3, while
			// fx = 0.5 allows 1e-6.
			stop = xStop || Math.abs(fx - lastFx) <= tolfx * Math.max(1.0, Math.abs(fx));
		}
		lastFx = fx;
		// Stored after the test, so the next call compares with this step.
		lastX = x.clone();
		return stop;
	}
}

package cgv.math.optimization_new.multivariate;

import cgv.math.optimization_new.FunctionND;

/**
 * Base class of the finders of a local minimum of a {@link FunctionND}; the stop condition and
 * the evaluation counters are those of {@link cgv.math.optimization.MultivariateMinimum}.
 */
public abstract class MultivariateMinimum extends cgv.math.optimization.MultivariateMinimum {

	/** the function to minimize */
	protected FunctionND f;

	public MultivariateMinimum() {
	}

	/**
	 * Each finder implements this; it gets the start point xvec and the tolerances tolfx and tolx.
	 */
	protected abstract void optimize(double[] xvec, double tolfx, double tolx);
}

package cgv.math.optimization_new;

import cgv.math.optimization.UnivariateFunction;

/** A one-dimensional function: the same contract as {@link UnivariateFunction}.
 */
public interface Function1D extends UnivariateFunction {
}

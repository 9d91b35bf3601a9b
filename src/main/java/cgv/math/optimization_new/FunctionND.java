package cgv.math.optimization_new;

import cgv.math.optimization.MultivariateFunction;

/** A multivariate function on a box-shaped domain: the same contract as {@link MultivariateFunction}.
 */
public interface FunctionND extends MultivariateFunction {
}

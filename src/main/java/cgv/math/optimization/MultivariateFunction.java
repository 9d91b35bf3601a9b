package cgv.math.optimization;

import cgv.math.linalg.Matrix;
import cgv.math.linalg.Vector;

/** Interface for multivariate functions on a box-shaped domain.
 */
public interface MultivariateFunction {

	/** function to calculate the function value (f(x)) at the given argument
	 * @param argument the argument at which to evaluate the function
	 * @return the current function value
	 */
	public double evalF(Vector argument);

	/** function to calculate the gradient at the given argument
	 * @param argument the argument at which to evaluate
	 * @return the gradient at <tt>argument</tt>
	 */
	public Vector evalDF(Vector argument);

	/** function to calculate the Hessian matrix at the given argument
	 * @param argument the argument at which to evaluate
	 * @return the matrix of second derivatives at <tt>argument</tt>
	 */
	public Matrix evalDDF(Vector argument);

	/** @return the number of arguments of the function
	 */
	public int getDimension();

	/** function to get the lower bound of the domain in one dimension
	 * @param n the dimension
	 * @return the lower bound of the domain as double
	 */
	public double getDomainLowerBound(int n);

	/** function to get the upper bound of the domain in one dimension
	 * @param n the dimension
	 * @return the upper bound of the domain as double
	 */
	public double getDomainUpperBound(int n);
}

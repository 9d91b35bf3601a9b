package cgv.math.optimization;

/** Interface for one-dimensional univariate functions.
 */
public interface UnivariateFunction {

	/** function to calculate the function value (f(x)) at the given argument
	 * @param argument the argument at which to evaluate the function
	 * @return the current function value
	 */
	public double evalF(double argument);

	/** function to calculate the first derivate (f'(x)) at the given argument
	 * @param argument arguments at which to evaluate
	 * @return the result of the function evaluation (first derivative at <tt>argument</tt>)
	 */
	public double evalDF(double argument);

	/** function to calculate the n-th derivate at the given argument
	 * @param degree derivative degree
	 * @param argument arguments at which to evaluate
	 * @return the result of the function evaluation (degree-th derivative at <tt>argument</tt>)
	 */
	public double evalDNF(double argument, int degree);


	/** function to get the lower bound of the domain [from where on this function is valid]
 	 * @return the lower bound of the domain as double
 	 */
	public double getDomainLowerBound();

	/** function to get the upper bound of the domain [till where on this function is valid]
 	 * @return the upper bound of the domain as double
 	 */
	public double getDomainUpperBound();
}

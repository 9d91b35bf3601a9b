package cgv.math.optimization_new.univariate;

/**
 * Finds the minimum of a {@link cgv.math.optimization_new.Function1D} inside its domain; see
 * {@link cgv.math.optimization.UnivariateMinimum}.
 */
public class UnivariateMinimum extends cgv.math.optimization.UnivariateMinimum {

	/**
	 * @param tolerance absolute tolerance of the argument
	 * @param maxFun the largest number of function evaluations; 0 or less for no limit
	 */
	public UnivariateMinimum(double tolerance, int maxFun) {
		// This adds nothing to the parent: the same tolerance, and 0 or less means no limit.
		super(tolerance, maxFun);
	}
}

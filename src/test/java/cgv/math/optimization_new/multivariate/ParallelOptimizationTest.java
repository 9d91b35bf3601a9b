/*
 * Runs the multivariate ParallelOptimization with OrthogonalSearch minimizers on a separable
 * quadratic over [0,4]^2. It checks that the minimum value 4 is found at (3,1).
 */
package cgv.math.optimization_new.multivariate;

import static org.junit.Assert.assertEquals;

import cgv.math.linalg.Matrix;
import cgv.math.linalg.Vector;
import cgv.math.optimization_new.FunctionND;

import org.junit.Test;

public class ParallelOptimizationTest {

	@Test
	public void parallelOrthogonalSearchFindsTheMinimum() {
		// Each worker gets its own search and function from the two factories; the search itself
		// is built without a function.
		ParallelOptimization optimization = new ParallelOptimization(3,
				new ParallelOptimization.MinimumFactory() {
					public MultivariateMinimum buildMinimum() { return new OrthogonalSearch(null); }
				},
				new ParallelOptimization.FunctionFactory() {
					public FunctionND buildFunction() {
						return new FunctionND() {
							// (x-3)^2 + 2 (y-1)^2 + 4 on [0,4]^2
							public double evalF(Vector v) { return (v.get(0) - 3) * (v.get(0) - 3) + 2 * (v.get(1) - 1) * (v.get(1) - 1) + 4; }
							public Vector evalDF(Vector argument) { return null; }
							public Matrix evalDDF(Vector argument) { return null; }
							public int getDimension() { return 2; }
							public double getDomainLowerBound(int n) { return 0; }
							public double getDomainUpperBound(int n) { return 4; }
						};
					}
				});
		// The start lies inside the domain. findMinimum returns the value and writes the argument
		// back into x. At (3,1) both squares vanish, leaving the constant 4.
		double[] x = {0.5, 0.5};
		assertEquals(4, optimization.findMinimum(x), 1e-10);
		assertEquals(3, x[0], 1e-4);
		assertEquals(1, x[1], 1e-4);
	}
}

/*
 * Exercises the optimization package on a two-variable tilted quadratic. The tests cover a
 * parallel OrthogonalSearch run, the maxFun evaluation cap, the stop test that compares changes in
 * value and argument, and a bounded one-dimensional minimizer whose minimum lies at the domain
 * edge. Bowl counts its evaluations so a test can measure how much work a search did.
 */
package cgv.math.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cgv.math.linalg.Matrix;
import cgv.math.linalg.Vector;

import org.junit.Test;

public class OptimizationTest {

	/** (x-1)^2 + (y+2)^2 + 1.8 (x-1)(y+2) on [-5,5]^2: a tilted bowl with its minimum 0 at (1,-2). */
	static class Bowl implements MultivariateFunction {
		/**
		 * Counts evalF calls; the limit test resets it before the run it measures.
		 */
		int evaluations = 0;
		public double evalF(Vector v) {
			++evaluations;
			double x = v.get(0) - 1, y = v.get(1) + 2;
			// Since 1.8^2 < 4 the form is positive definite, so (1,-2) is the only minimum. The
			// cross term couples x and y.
			return x * x + y * y + 1.8 * x * y;
		}
		public Vector evalDF(Vector argument) { return null; }
		public Matrix evalDDF(Vector argument) { return null; }
		public int getDimension() { return 2; }
		public double getDomainLowerBound(int n) { return -5; }
		public double getDomainUpperBound(int n) { return 5; }
	}

	@Test
	public void parallelOrthogonalSearchFindsTheMinimum() {
		// The minimum factory builds its search with a null function; the Bowl comes from the
		// function factory.
		ParallelOptimization optimization = new ParallelOptimization(2,
				new ParallelOptimization.MinimumFactory() {
					public MultivariateMinimum buildMinimum() { return new OrthogonalSearch(null); }
				},
				new ParallelOptimization.FunctionFactory() {
					public MultivariateFunction buildFunction() { return new Bowl(); }
				});
		double[] x = {0, 0};
		// The best argument is written back into x, and its value is returned.
		double fx = optimization.findMinimum(x, 8, 6);
		assertEquals(0, fx, 1e-8);
		assertEquals(1, x[0], 1e-3);
		assertEquals(-2, x[1], 1e-3);
	}

	@Test
	public void evaluationLimitEndsTheSearchEarly() {
		Bowl bowl = new Bowl();
		OrthogonalSearch search = new OrthogonalSearch(bowl);
		double[] unlimited = {4, 4};
		search.optimize(unlimited, 1e-12, 1e-9);
		assertEquals(1, unlimited[0], 1e-3);

		// maxFun is a public field; capping it at 1 must stop the search well short of x = 1 and
		// after fewer than 200 Bowl evaluations.
		search.maxFun = 1;
		double[] limited = {4, 4};
		// Only the evaluations of the limited run are counted.
		bowl.evaluations = 0;
		search.optimize(limited, 1e-12, 1e-9);
		// One sweep along x and y does not reach the minimum of the tilted bowl.
		assertTrue(Math.abs(limited[0] - 1) > 0.1);
		assertTrue(bowl.evaluations < 200);
	}

	@Test
	public void stopConditionComparesChangesWithTheTolerances() {
		OrthogonalSearch search = new OrthogonalSearch(new Bowl());
		// Each call is judged against the previous one, so the order of these four calls matters;
		// this first call, with true last, returns false and sets the starting value 10 at (1,1).
		assertFalse(search.stopCondition(10, new double[] {1, 1}, 1e-3, 1e-3, true));
		// Both the value and the argument move by more than their tolerances.
		assertFalse(search.stopCondition(9, new double[] {1.5, 1}, 1e-3, 1e-3, false));
		// The argument moves, the value (relative to |fx| = 9) by less than 1e-3.
		assertTrue(search.stopCondition(9.005, new double[] {2, 1}, 1e-3, 1e-3, false));
		// The value moves, the argument does not.
		assertTrue(search.stopCondition(5, new double[] {2, 1}, 1e-3, 1e-3, false));
	}

	@Test
	public void univariateMinimumStaysInsideTheDomain() {
		UnivariateFunction parabola = new UnivariateFunction() {
			public double evalF(double x) { return (x - 5) * (x - 5); }
			public double evalDF(double x) { return NumericalDerivative.firstDerivative(this, x); }
			public double evalDNF(double x, int degree) { return NumericalDerivative.secondDerivative(this, x); }
			public double getDomainLowerBound() { return 0; }
			public double getDomainUpperBound() { return 2; }
		};
		// With 0 as the second argument the run goes past two iterations; with 3 it stops at
		// exactly three. The parabola's minimum at 5 lies outside [0,2], so the answer is the
		// upper bound 2, where the slope is 2*(2-5) = -6 and the curvature 2.
		UnivariateMinimum minimum = new UnivariateMinimum(1e-8, 0);
		assertEquals(2, minimum.findMinimum(parabola), 1e-6);
		assertTrue(minimum.iterations() > 2);
		assertEquals(-6, parabola.evalDF(2), 1e-6);
		assertEquals(2, parabola.evalDNF(2, 2), 1e-6);
		UnivariateMinimum limited = new UnivariateMinimum(1e-8, 3);
		limited.findMinimum(parabola);
		assertEquals(3, limited.iterations());
	}
}

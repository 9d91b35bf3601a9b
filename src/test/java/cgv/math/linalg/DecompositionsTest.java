/*
 * Checks the linear-algebra classes against systems solved by hand: Arithmetics.solve on a square
 * 2x2 system and on an overdetermined 3x2 least-squares fit, and Float3x3's determinant, inverse
 * and product on one singular and one regular matrix.
 */
package cgv.math.linalg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecompositionsTest {

	@Test
	public void solvesSquareAndOverdeterminedSystems() {
		// 2x + y = 5, x + 3y = 10 has the solution x = 1, y = 3.
		Matrix a = new DenseMatrix(2, 2);
		a.set(0, 0, 2); a.set(0, 1, 1); a.set(1, 0, 1); a.set(1, 1, 3);
		Matrix b = new DenseMatrix(2, 1);
		b.set(0, 0, 5); b.set(1, 0, 10);
		// The right-hand side is a one-column matrix, and the solution comes back the same way,
		// read as (0,0) and (1,0).
		Matrix x = Arithmetics.solve(a, b);
		assertEquals(1, x.get(0, 0), 1e-6);
		assertEquals(3, x.get(1, 0), 1e-6);

		// Least squares through QR: the line through (0,1), (1,3), (2,5) is y = 1 + 2t.
		Matrix c = new DenseMatrix(3, 2);
		Matrix d = new DenseMatrix(3, 1);
		// Column 0 is all ones for the intercept and column 1 holds t. The targets 1, 3 and 5 lie
		// exactly on the line, so the residual is zero and 1e-9 is enough.
		for (int t = 0; t < 3; t++) { c.set(t, 0, 1); c.set(t, 1, t); d.set(t, 0, 1 + 2 * t); }
		Matrix line = Arithmetics.solve(c, d);
		assertEquals(1, line.get(0, 0), 1e-9);
		assertEquals(2, line.get(1, 0), 1e-9);
	}

	@Test(expected = RuntimeException.class)
	public void singularMatrixIsRejected() {
		// The second triple is twice the first, so the determinant is exactly 0 and inverse must
		// throw.
		Float3x3 singular = new Float3x3(1, 2, 3, 2, 4, 6, 0, 0, 1);
		assertEquals(0, singular.determinant(), 0);
		singular.inverse();
	}

	@Test
	public void float3x3DeterminantInverseAndProduct() {
		// Read row by row, m is lower triangular, so its determinant is 2*3*4 = 24. Its inverse
		// has 1/4 at (2,2) and -1/(2*4) = -0.125 at (2,0).
		Float3x3 m = new Float3x3(2, 0, 0, 0, 3, 0, 1, 0, 4);
		assertEquals(24, m.determinant(), 1e-5);
		Float3x3 identity = m.multiply(m.inverse());
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				assertEquals(i == j ? 1 : 0, identity.get(i, j), 1e-6);
		assertEquals(0.25, m.inverse().get(2, 2), 1e-6);
		assertEquals(-0.125, m.inverse().get(2, 0), 1e-6);
	}
}

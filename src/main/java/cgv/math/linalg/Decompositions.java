package cgv.math.linalg;

/**
 * The classical matrix decompositions on a {@link Matrix}: LU, QR, singular value, Cholesky and
 * eigenvalue decomposition. The numbers are computed by JAMA; each class copies the matrix
 * into JAMA and hands its results back as cgv matrices.
 */
public class Decompositions
{
	/**
	 * Copies a cgv matrix into a JAMA matrix.
	 */
	protected static Jama.Matrix toJama(Matrix matrix)
	{
		// Null is rejected before anything is copied.
		cgv.Check.nonNull(matrix);
		// JAMA's Matrix(double[][]) keeps the given array as its storage, so it must not be one
		// the cgv matrix still uses.
		return new Jama.Matrix(matrix.getCopy());
	}

	/**
	 * Copies a JAMA matrix into a new cgv matrix of the fitting type.
	 */
	protected static Matrix fromJama(Jama.Matrix matrix)
	{
		Matrix result = MatrixImplementation.create(matrix.getRowDimension(), matrix.getColumnDimension());

		// Copied element by element, so the result shares no storage with JAMA.
		for(int i = 0; i < matrix.getRowDimension(); ++i)
			for(int j = 0; j < matrix.getColumnDimension(); ++j)
				result.set(i, j, matrix.get(i, j));

		return result;
	}

	/**
	 * LU decomposition with partial pivoting of a square matrix.
	 */
	public static class LUDecomposition
	{
		/**
		 * Computed once in the constructor; determinant and solve both reuse it.
		 */
		protected Jama.LUDecomposition lu;

		public LUDecomposition(Matrix matrix)
		{
			// JAMA accepts non-square input here, but det then throws IllegalArgumentException.
			lu = new Jama.LUDecomposition(toJama(matrix));
		}

		/**
		 * @return determinant of the square matrix
		 */
		public double determinant()
		{
			return lu.det();
		}

		/**
		 * Solves A*X = B.
		 * @param b matrix with as many rows as A
		 * @return X, so that L*U*X = B(piv,:)
		 * @throws IllegalArgumentException if the row dimensions do not agree
		 * @throws RuntimeException if the matrix is singular
		 */
		public Matrix solve(Matrix b)
		{
			// b goes into JAMA as a copy and the result comes back as a new matrix, so neither is
			// tied to JAMA's arrays.
			return fromJama(lu.solve(toJama(b)));
		}
	}

	/**
	 * QR decomposition of a matrix with at least as many rows as columns.
	 */
	public static class QRDecomposition
	{
		protected Jama.QRDecomposition qr;

		public QRDecomposition(Matrix matrix)
		{
			// Computed once here; each solve reuses it.
			qr = new Jama.QRDecomposition(toJama(matrix));
		}

		/**
		 * Least squares solution of A*X = B.
		 * @param b matrix with as many rows as A
		 * @return X that minimises the two norm of Q*R*X-B
		 * @throws RuntimeException if the matrix is rank deficient
		 */
		public Matrix solve(Matrix b)
		{
			// Throws IllegalArgumentException if b's row count differs from A's.
			return fromJama(qr.solve(toJama(b)));
		}
	}

	/**
	 * Singular value decomposition A = U*S*V'.
	 */
	public static class SingularValueDecomposition
	{
		protected Jama.SingularValueDecomposition svd;

		public SingularValueDecomposition(Matrix matrix)
		{
			svd = new Jama.SingularValueDecomposition(toJama(matrix));
		}

		/**
		 * @return ratio of the largest and the smallest singular value
		 */
		public double condition()
		{
			// For a singular matrix the smallest singular value is 0 and the ratio is infinite.
			return svd.cond();
		}

		/**
		 * @return largest singular value
		 */
		public double norm2()
		{
			return svd.norm2();
		}

		/**
		 * @return number of singular values that are not negligible
		 */
		public int rank()
		{
			// JAMA counts singular values above max(rows, columns) * largest * machine epsilon.
			return svd.rank();
		}
	}

	/**
	 * Cholesky decomposition A = L*L' of a symmetric positive definite matrix.
	 */
	public static class CholeskyDecomposition
	{
		protected Jama.CholeskyDecomposition cholesky;

		public CholeskyDecomposition(Matrix matrix)
		{
			// A matrix that is not symmetric positive definite does not throw here; that is
			// recorded and solve throws later.
			cholesky = new Jama.CholeskyDecomposition(toJama(matrix));
		}

		/**
		 * @return true if the matrix is symmetric and positive definite
		 */
		public boolean isSymmetricPositiveDefinite()
		{
			return cholesky.isSPD();
		}

		/**
		 * Solves A*X = B.
		 * @throws RuntimeException if the matrix is not symmetric positive definite
		 */
		public Matrix solve(Matrix b)
		{
			return fromJama(cholesky.solve(toJama(b)));
		}
	}

	/**
	 * Eigenvalues and eigenvectors of a real matrix: A = V*D*inverse(V).
	 */
	public static class EigenvalueDecomposition
	{
		protected Jama.EigenvalueDecomposition eigen;

		public EigenvalueDecomposition(Matrix matrix)
		{
			// Complex eigenvalues show up as 2x2 blocks in D, not as complex numbers.
			eigen = new Jama.EigenvalueDecomposition(toJama(matrix));
		}

		/**
		 * @return V, the eigenvectors as columns
		 */
		public Matrix getEigenvectorMatrix()
		{
			// Each call builds a new cgv matrix, so changes to it do not reach the decomposition.
			return fromJama(eigen.getV());
		}

		/**
		 * @return D, the (block) diagonal matrix of the eigenvalues
		 */
		public Matrix getDiagonalEigenvalues()
		{
			return fromJama(eigen.getD());
		}
	}
}

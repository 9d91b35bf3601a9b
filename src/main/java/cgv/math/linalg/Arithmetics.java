package cgv.math.linalg;

import cgv.Check;
import cgv.math.FloatingPoint;

import java.io.Serializable;
import java.util.Random;

/**
 * Utility class that supplies some mathematical functions implemented for the interfaces
 * {@link Vector} and {@link Matrix}. The functions comprise algebraic operations like dot
 * and cross product. The methods mainly work on the explicit data type classes like 
 * {@link Float3} or {@link DenseMatrix}.
 * 
 * @see Vector, Matrix, Float2, Float3, Float4, DenseVector, DenseMatrix
 */
public class Arithmetics implements Serializable
{
	/** Serialization identifier of the current version. <br><br> Public Constant: 20090430L */
	public static final long serialVersionUID = 20090430L;
	
	/**
	 * Identity matrix of size mxn where the entry (i,i) indicate a one otherwise the value is zero.
	 * 
	 * @param row Positive integer that represents the row dimension of the matrix.
	 * @param col Positive integer that represents the column dimension of the matrix.
	 * @return Identity matrix of passed dimensions.
	 */
	public static Matrix identity(int row, int col)
	{
		// Both dimensions must be at least 1; the size checks come before any allocation.
		Check.intRange(row, 1, Integer.MAX_VALUE);
		Check.intRange(col, 1, Integer.MAX_VALUE);
		
		Matrix result;
		// The fixed-size 2x2, 3x3 and 4x4 types are chosen first, so every other shape below size
		// 10 gets a dense matrix. Any shape with a dimension of 10 or more gets a sparse one,
		// since only its diagonal is filled.
		if (row == 2 && col == 2)
			result = new Float2x2();
		else if (row == 3 && col == 3)
			result = new Float3x3();
		else if (row == 4 && col == 4)
			result = new Float4x4();
		else if (Math.max(row, col) < 10)
			result = new DenseMatrix(row, col);
		else
			result = new SparseMatrix(row, col);
		
		// Only the main diagonal is written, up to the shorter side. A 2x4 result sets (0,0) and
		// (1,1), and every other entry keeps what the newly built matrix holds.
		for (int i = 0; i < Math.min(row, col); ++i)
			result.set(i, i, 1.0);
		return result;
	}
	
	/**
	 * Creates a matrix with random entries using the passed seed.
	 * 
	 * @param row Positive integer that represents the row dimension of the matrix.
	 * @param col Positive integer that represents the column dimension of the matrix.
	 * @param seed Value for initializing Random object.
	 * @return Matrix of passed size filled with random entries.
	 */
	public static Matrix random(int row, int col, long seed)
	{
		// Both dimensions must be at least 1.
		Check.intRange(row, 1, Integer.MAX_VALUE);
		Check.intRange(col, 1, Integer.MAX_VALUE);
		
		// This has no sparse branch, because every entry is written below. The 2x2, 3x3 and 4x4
		// types hold float, so their random values are rounded to float precision.
		Matrix result;
		if (row == 2 && col == 2)
			result = new Float2x2();
		else if (row == 3 && col == 3)
			result = new Float3x3();
		else if (row == 4 && col == 4)
			result = new Float4x4();
		else
			result = new DenseMatrix(row, col);

		// The same seed always gives the same sequence of values in [0, 1). Entries are filled row
		// by row, so changing the loop order changes which value lands where.
		Random rand = new Random(seed);
		for (int i = 0; i < row; ++i)
			for (int j = 0; j < col; ++j)
				result.set(i, j, rand.nextDouble());
		
		return result;
	}
	
	/**
	 * Creates a vector with random entries.
	 * 
	 * @param dim Positive integer that represents the dimension of the resulting vector.
	 * @param seed Value for initializing Random object.
	 * @return Vector of passed size filled with random entries.
	 */
	public static Vector random(int dim, long seed)
	{
		// The dimension must be at least 1.
		Check.intRange(dim, 1, Integer.MAX_VALUE);
		
		// Dimensions 2, 3 and 4 use the float-backed types, so their components are rounded to
		// float precision.
		Vector result;
		if (dim == 2)
			result = new Float2();
		else if (dim == 3)
			result = new Float3();
		else if (dim == 4)
			result = new Float4();
		else
			result = new DenseVector(dim);
		
		// The same seed gives the same values in [0, 1), assigned in index order.
		Random rand = new Random(seed);
		for (int i = 0; i < dim; ++i)
			result.set(i, rand.nextDouble());
		
		return result;
	}
	
	/**
	 * Hilbert-Matrix of passed size. The matrix is constructed by (i,j) -> 1 / (i + j + 1).
	 * 
	 * @param row Positive integer that represents the row dimension of the matrix.
	 * @param col Positive integer that represents the column dimension of the matrix.
	 * @return Hilbert-Matrix with passed dimensions.
	 */
	public static Matrix hilbert(int row, int col)
	{
		// Both dimensions must be at least 1.
		Check.intRange(row, 1, Integer.MAX_VALUE);
		Check.intRange(col, 1, Integer.MAX_VALUE);
		
		// The matrix is always dense, since every entry is nonzero.
		DenseMatrix result = new DenseMatrix(row, col);
		// Indices are zero-based, hence the +1. The 1.0 keeps the division in floating point, so
		// entry (0,0) is 1 and entry (1,2) is 1/4 = 0.25.
		for (int i = 0; i < row; ++i)
			for (int j = 0; j < col; ++j)
				result.set(i, j, 1.0 / (i + j + 1.0));
		return result;
	}
	
	/**
	 * Creates a matrix from the passed vector. The values from the vector are set to the
	 * matrix entries according to a Toeplitz-Matrix.
	 * 
	 * @param coefficients Vector holding the values for the matrix entries.
	 * @return Toeplitz-Matrix with passed dimensions.
	 */
	public static Matrix toeplitz(Vector coefficients)
	{
		Check.nonNull(coefficients);
		
		// The side length is half the coefficient count, rounded up. Five coefficients give a 3x3
		// matrix whose entries use indices 0 to 2(n-1) = 4. Four coefficients give a 2x2 matrix
		// that reads only indices 0 to 2, so the last coefficient is not used.
		int n = Math.max((coefficients.getDimension() + 1) / 2, 1);
		DenseMatrix result = new DenseMatrix(n, n);
		// Rows are written bottom-up, so entry (r, j) holds coefficient (n-1-r+j). With n = 3,
		// (2,0) gets c0, (0,0) gets c2 and (0,2) gets c4, and each diagonal is constant.
		for (int j = 0; j < n; ++j)
			for (int i = 0; i < n; ++i)
				result.set((n - 1) - i, j, coefficients.get(i + j));
		return result;
	}
	
	/**
	 * Creates a matrix from the passed vector. The values from the vector are set to the
	 * matrix entries according to a Vandermonde-Matrix. 
	 * 
	 * @param coefficients Vector holding the values for the matrix entries.
	 * @return Vandermonde-Matrix with passed dimensions.
	 */
	public static Matrix vandermonde(Vector coefficients)
	{
		Check.nonNull(coefficients);
		
		// The matrix is square, with one row per coefficient.
		int n = Math.max(coefficients.getDimension(), 1);
		DenseMatrix result = new DenseMatrix(n, n);
		// Row j holds the powers 0 to n-1 of coefficient j. For the coefficient 2 with n = 3, the
		// row is [1, 2, 4]. Column 0 is set to 1.0 directly instead of calling Math.pow.
		for (int j = 0; j < n; ++j)
			for (int i = 0; i < n; ++i)
				result.set(j, i, ((i > 0) ? Math.pow(coefficients.get(j), i) : 1.0));
		return result;
	}
	
	/**
	 * Creates a vector with all values set to one but with passed size.
	 * 
	 * @param dim Positive integer that represents the dimension of the resulting vector.
	 * @return A vector with all components set to 1 and a dimension of passed value.
	 */
	public static Vector ones(int dim)
	{
		// The dimension must be at least 1.
		Check.intRange(dim, 1, Integer.MAX_VALUE);
		
		Vector result;
		// Dimensions 2, 3 and 4 use the fixed-size types, and all other dimensions use a dense
		// vector.
		if (dim == 2)
			result = new Float2();
		else if (dim == 3)
			result = new Float3();
		else if (dim == 4)
			result = new Float4();
		else 
			result = new DenseVector(dim);
		
		for (int i = 0; i < dim; ++i)
			result.set(i, 1.0);
		return result;
	}
	
	/**
	 * Creates a vector with entries set to a positive value of the range of the double
	 * datatype.
	 * 
	 * @return A vector of specified dimension filled with a value nearly infinity (<i>Positive</i>).
	 */
	public static Vector positiveMax(int dim)
	{
		// The value is the largest finite double, not infinity, so comparisons and sums stay
		// finite until they overflow.
		Check.intRange(dim, 1, Integer.MAX_VALUE);
		
		Vector result = new DenseVector(dim);
		for (int i = 0; i < dim; ++i)
			result.set(i, Double.MAX_VALUE);
		return result;
	}
	
	/**
	 * Creates a vector with entries set to a negative value of the range of the double
	 * datatype. 
	 * 
	 * @return A vector of specified dimension filled with a value nearly negative infinity.
	 */
	public static Vector negativeMax(int dim)
	{
		// This is the most negative finite double, the mirror of positiveMax.
		Check.intRange(dim, 1, Integer.MAX_VALUE);
		
		Vector result = new DenseVector(dim);
		for (int i = 0; i < dim; ++i)
			result.set(i, -Double.MAX_VALUE);
		return result;
	}
	
	/**
	 * Sums the passed matrices and stores the result in a new dense matrix.
	 * 
	 * @param matrixA Matrix that defines the first summand.
	 * @param matrixB Matrix that defines the second summand.
	 * @return Matrix that holds the result.
	 */
	public static Matrix add(Matrix matrixA, Matrix matrixB)
	{
		Check.nonNull(matrixA);
		Check.nonNull(matrixB);
		
		// The result shape is taken from matrixA alone. A matrixB of a different shape is rejected
		// by the checked overload.
		int r = matrixA.getRowDimension();
		int c = matrixA.getColumnDimension();
		
		return add(matrixA, matrixB, new DenseMatrix(r, c));
	}
	
	/**
	 * Sums the passed matrices and stores the result in a defined matrix.
	 * 
	 * @param matrixA Matrix that defines the first summand.
	 * @param matrixB Matrix that defines the second summand.
	 * @param result Matrix that holds the result.
	 * @return Matrix that holds the result.
	 */
	public static final<Template extends Matrix> Template add(Matrix matrixA, Matrix matrixB, Template result)
	{
		Check.nonNull(matrixA);
		Check.nonNull(matrixB);
		Check.nonNull(result);
		
		// Both operands must have exactly the result's shape.
		Check.intValue(matrixA.getRowDimension(), result.getRowDimension());
		Check.intValue(matrixB.getRowDimension(), result.getRowDimension());
		Check.intValue(matrixA.getColumnDimension(), result.getColumnDimension());
		Check.intValue(matrixB.getColumnDimension(), result.getColumnDimension());
		
		// Each entry is read from both operands before it is written. This means result may be the
		// same object as matrixA or matrixB.
		for (int i = 0; i < result.getRowDimension(); ++i)
			for (int j = 0; j < result.getColumnDimension(); ++j)
				result.set(i, j, matrixA.get(i, j) + matrixB.get(i, j));
		return result;
	}
	
	/**
	 * Adds the passed vectors and stores the result in a new dense vector.
	 * 
	 * @param vectorA Vector that defines the first summand.
	 * @param vectorB Vector that defines the second summand.
	 * @return Vector that holds the result.
	 */
	public final static Vector add(Vector vectorA, Vector vectorB)
	{
		Check.nonNull(vectorA);
		Check.nonNull(vectorB);
		
		// The result length comes from vectorA. A vectorB of a different length is rejected by the
		// checked overload.
		int d = vectorA.getDimension();
		return add(vectorA, vectorB, new DenseVector(d));
	}
	
	/**
	 * Adds the passed vectors and stores the result in a defined vector.
	 * 
	 * @param vectorA Vector that defines the first summand.
	 * @param vectorB Vector that defines the second summand.
	 * @param result Vector that holds the result.
	 * @return Vector that holds the result.
	 */
	public final static<Template extends Vector> Template add(Vector vectorA, Vector vectorB, Template result)
	{
		Check.nonNull(vectorA);
		Check.nonNull(vectorB);
		Check.nonNull(result);
		
		// Both operands must have the result's dimension.
		Check.intValue(vectorA.getDimension(), result.getDimension());
		Check.intValue(vectorB.getDimension(), result.getDimension());
		
		// Each component is read before it is written, so result may be one of the operands.
		for (int i = 0; i < result.getDimension(); ++i)
			result.set(i, vectorA.get(i) + vectorB.get(i));
		return result;
	}
	
	/**
	 * Subtracts the second matrix of the first and stores the result in a new dense matrix.
	 * 
	 * @param matrixA Matrix that defines the minuend.
	 * @param matrixB Matrix that defines the subtrahend.
	 * @return Matrix that holds the result.
	 */
	public static Matrix subtract(Matrix matrixA, Matrix matrixB)
	{
		Check.nonNull(matrixA);
		Check.nonNull(matrixB);
		
		// The shape is taken from matrixA, and the checked overload enforces matrixB's shape.
		int r = matrixA.getRowDimension();
		int c = matrixA.getColumnDimension();
		
		return subtract(matrixA, matrixB, new DenseMatrix(r, c));
	}
	
	/**
	 * Subtracts a matrix from another one and stores the result in a defined matrix.
	 * 
	 * @param matrixA Matrix that defines the minuend.
	 * @param matrixB Matrix that defines the subtrahend.
	 * @param result Matrix that holds the result.
	 * @return Matrix that holds the result.
	 */
	public static final<Template extends Matrix> Template subtract(Matrix matrixA, Matrix matrixB, Template result)
	{
		Check.nonNull(matrixA);
		Check.nonNull(matrixB);
		Check.nonNull(result);
		
		// Both operands must have exactly the result's shape.
		Check.intValue(matrixA.getRowDimension(), result.getRowDimension());
		Check.intValue(matrixB.getRowDimension(), result.getRowDimension());
		Check.intValue(matrixA.getColumnDimension(), result.getColumnDimension());
		Check.intValue(matrixB.getColumnDimension(), result.getColumnDimension());
		
		// Each entry is read before it is written, so result may alias an operand.
		for (int i = 0; i < result.getRowDimension(); ++i)
			for (int j = 0; j < result.getColumnDimension(); ++j)
				result.set(i, j, matrixA.get(i, j) - matrixB.get(i, j));
		return result;
	}
	
	/**
	 * Reduces the values of the second vector from the first vector and stores the result 
	 * in a new dense object.
	 * 
	 * @param vectorA Vector that defines the minuend.
	 * @param vectorB Vector that defines the subtrahend.
	 * @return Vector that holds the result.
	 */
	public final static Vector subtract(Vector vectorA, Vector vectorB)
	{
		Check.nonNull(vectorA);
		Check.nonNull(vectorB);
		
		// The length is taken from vectorA, and the checked overload rejects a differing vectorB.
		int d = vectorA.getDimension();
		return subtract(vectorA, vectorB, new DenseVector(d));
	}
	
	/**
	 * Reduces the values of the second vector from the first vector and stores the result
	 * in a defined vector.
	 * 
	 * @param vectorA Vector that defines the minuend.
	 * @param vectorB Vector that defines the subtrahend.
	 * @param result Vector that holds the result.
	 * @return Vector that holds the result.
	 */
	public final static <Template extends Vector> Template subtract(Vector vectorA, Vector vectorB, Template result)
	{
		Check.nonNull(vectorA);
		Check.nonNull(vectorB);
		Check.nonNull(result);
		
		// Both operands must have the result's dimension.
		Check.intValue(vectorA.getDimension(), result.getDimension());
		Check.intValue(vectorB.getDimension(), result.getDimension());
		
		// Each component is read before it is written, so result may alias an operand.
		for (int i = 0; i < result.getDimension(); ++i)
			result.set(i, vectorA.get(i) - vectorB.get(i));
		return result;
	}
	
	/**
	 * Multiplies the values of the first matrix with the second matrix and stores the result
	 * in a new dense matrix.
	 * 
	 * @param matrixA Matrix at which position the first operand stands.
	 * @param matrixB Matrix at which position the second operand stands.
	 * @return Matrix, which defines the product of both matrices.
	 */
	public final static Matrix multiply(Matrix matrixA, Matrix matrixB)
	{
		Check.nonNull(matrixA);
		Check.nonNull(matrixB);
		
		// An r x k matrix times a k x c matrix gives r x c. The inner sizes are checked by the
		// overload.
		int r = matrixA.getRowDimension();
		int c = matrixB.getColumnDimension();
		
		return multiply(matrixA, matrixB, new DenseMatrix(r, c));
	}
	
	/**
	 * Multiplies the values of the first matrix with the second matrix and stores the result
	 * in a defined matrix.
	 * 
	 * @param matrixA Matrix at which position the first operand stands.
	 * @param matrixB Matrix at which position the second operand stands.
	 * @param result Matrix, which defines the product of both matrices.
	 * @return Matrix, which defines the product of both matrices.
	 */
	public final static<Template extends Matrix> Template multiply(Matrix matrixA, Matrix matrixB, Template result)
	{
		Check.nonNull(matrixA);
		Check.nonNull(matrixB);
		Check.nonNull(result);
		
		// The inner dimensions must agree, and result must be rows(A) x columns(B).
		Check.intValue(matrixA.getColumnDimension(), matrixB.getRowDimension());
		Check.intValue(matrixA.getRowDimension(), result.getRowDimension());
		Check.intValue(matrixB.getColumnDimension(), result.getColumnDimension());
		
		// The result must not be the same object as either operand. Entries are overwritten while
		// the rest of that row or column is still being read.
		for (int i = 0; i < matrixA.getRowDimension(); ++i)
		{
			for (int j = 0; j < matrixB.getColumnDimension(); ++j)
			{
				// Each entry is the plain sum of products for row i of A and column j of B,
				// accumulated in double.
				double sum = 0.0;
				for (int k = 0; k < matrixA.getColumnDimension(); ++k)
					sum += matrixA.get(i, k) * matrixB.get(k, j);
				result.set(i, j, sum);
			}
		}
		
		return result;
	}
	
	/**
	 * Multiplies the values of the vector with the matrix and stores the result
	 * in a new dense vector.
	 * 
	 * @param matrixA Matrix at which position the first operand stands.
	 * @param vectorB Vector at which position the second operand stands.
	 * @return Vector, which defines the product of matrix and vector.
	 */	
	public final static Vector multiply(Matrix matrixA, Vector vectorB)
	{
		Check.nonNull(matrixA);
		Check.nonNull(vectorB);
		
		// An m x n matrix times an n-vector gives an m-vector.
		int d = matrixA.getRowDimension();
		return multiply(matrixA, vectorB, new DenseVector(d));
	}
	
	/**
	 * Multiplies the values of the vector with the matrix and stores the result
	 * in a defined vector.
	 * 
	 * @param matrixA Matrix at which position the first operand stands.
	 * @param vectorB Vector at which position the second operand stands.
	 * @param result Vector, which defines the product of matrix and vector.
	 * @return Vector, which defines the product of matrix and vector.
	 */	
	public final static<Template extends Vector> Template multiply(Matrix matrixA, Vector vectorB, Template result)
	{
		Check.nonNull(matrixA);
		Check.nonNull(vectorB);
		Check.nonNull(result);
		
		// The matrix column count must equal the vector length, and result must have one component
		// per row.
		Check.intValue(matrixA.getColumnDimension(), vectorB.getDimension());
		Check.intValue(matrixA.getRowDimension(), result.getDimension());
		
		// The result must not be the same object as vectorB, because components are overwritten
		// while later rows still read them.
		for (int i = 0; i < matrixA.getRowDimension(); ++i)
		{
			double sum = 0.0;
			for (int j = 0; j < matrixA.getColumnDimension(); ++j)
				sum += matrixA.get(i, j) * vectorB.get(j);
			result.set(i, sum);
		}
			
		return result;
	}
	
	/**
	 * Multiplies the values of two vectors componentwise and sums up the
	 * results (dot product).
	 * 
	 * @param vectorA Vector that defines the first operand.
	 * @param vectorB Vector that defines the second operand.
	 * @return Dot product of both vectors.
	 */
	public static double multiply(Vector vectorA, Vector vectorB)
	{
		Check.nonNull(vectorA);
		Check.nonNull(vectorB);
		
		// Both vectors must have the same dimension.
		Check.intValue(vectorA.getDimension(), vectorB.getDimension());
		
		double result = 0.0;
		for (int i = 0; i < vectorA.getDimension(); ++i)
			result += vectorA.get(i) * vectorB.get(i);
		
		return result;
	}
	
	/**
	 * Constructs the cross product from the passed vectors and stores the result
	 * in a new vector. This operation works only for vectors from the dimension
	 * three.
	 * 
	 * @param vectorA Vector that defines the first operand.
	 * @param vectorB Vector that defines the second operand.
	 * @return A vector which is orthogonal to the passed vectors.
	 */
	public static Float3 crossProd(Vector vectorA, Vector vectorB)
	{
		Check.nonNull(vectorA);
		Check.nonNull(vectorB);
		
		// Only 3-component inputs are accepted.
		Check.intValue(vectorA.getDimension(), 3);
		Check.intValue(vectorB.getDimension(), 3);
		
		// The result is the standard a x b. It is stored in a Float3, so the components are
		// rounded to float.
		Float3 result = new Float3(
			vectorA.get(1) * vectorB.get(2)	- vectorA.get(2) * vectorB.get(1),
			vectorA.get(2) * vectorB.get(0)	- vectorA.get(0) * vectorB.get(2),
			vectorA.get(0) * vectorB.get(1)	- vectorA.get(1) * vectorB.get(0));
		return result;
	}
	
	/**
	 * Calculates an orthonormal vector (of dimension 3) to a vector passed to this method and
	 * returns it as a new vector.
	 * 
	 * @param vectorA Vector of which an orthonormal has to be calculated.
	 * @return Normalized vector which is orthogonal to before mentioned vector.
	 */
	public static Float3 orthonormal(Vector vectorA)
	{
		Check.nonNull(vectorA);
		
		// Only 3-component inputs are accepted.
		Check.intValue(vectorA.getDimension(), 3);
		
		double nx = vectorA.get(0);
		double ny = vectorA.get(1);
		double nz = vectorA.get(2);
		double resultX = 1d;
		double resultY = 1d;
		double resultZ = 1d;
		
		// The component with the largest square is used as the divisor, so the denominator is
		// nonzero for any nonzero input. Solving that component makes the dot product zero. For
		// (2,1,1), resultX = -(1+1)/2 = -1, which gives (-1,1,1), and its dot product with the
		// input is -2+1+1 = 0. A zero input divides 0 by 0 and yields NaN components.
		if ((nx * nx >= ny * ny) && (nx * nx >= nz * nz))
			resultX = -(ny + nz) / nx;
		
		else if ((ny * ny >= nx * nx) && (ny * ny >= nz * nz))
			resultY = -(nx + nz) / ny;
		
		else
			resultZ = -(nx + ny) / nz;
		
		// This scales the result to unit length. In the example above the norm is sqrt(3), and
		// each component is divided by it.
		double s = 1d / Math.sqrt(resultX * resultX + resultY * resultY + resultZ * resultZ);
		resultX *= s;
		resultY *= s;
		resultZ *= s;
		
		return new Float3(resultX, resultY, resultZ);
	}
	
	/**
	 * Returns if two matrices are equal (by using the epsilon environment of
	 * {@link FloatingPoint#equals}).
	 * <br>
	 * <i>Precondition:</i> Both matrices belong to the same equation system and have the same
	 * number of entries.
	 * 
	 * @param matrixA Matrix to be checked for equality.
	 * @param matrixB Matrix to be checked for equality.
	 * @return If both matrices are essentially same.
	 */
	public static boolean equals(Matrix matrixA, Matrix matrixB)
	{
		// This returns false if either argument is null, including when both are null.
		if (matrixA == null || matrixB == null)
			return false;
		else if (matrixA.getColumnDimension() != matrixB.getColumnDimension())
			return false;
		else if (matrixA.getRowDimension() != matrixB.getRowDimension())
			return false;
		else
		{
			// Entries are compared with FloatingPoint.equals tolerance, and the loop stops at the
			// first mismatch.
			for (int i = 0; i < matrixA.getRowDimension(); ++i)
				for (int j = 0; j < matrixB.getColumnDimension(); ++j)
					if (!FloatingPoint.equals(matrixA.get(i, j), matrixB.get(i, j)))
						return false;
			return true;
		}
	}
	
	/**
	 * Returns if the objects are essentially same (by using the epsilon environment
	 * of {@link FloatingPoint#equals}).
	 * <br>
	 * <i>Precondition:</i> Both vectors have the same number of entries.
	 * 
	 * @param vectorA Vector to be checked for equality.
	 * @param vectorB Vector to be checked for equality.
	 * @return If both vectors are essentially same.
	 */
	public static boolean equals(Vector vectorA, Vector vectorB)
	{
		// This returns false if either argument is null, including when both are null.
		if (vectorA == null || vectorB == null)
			return false;
		else if (vectorA.getDimension() != vectorB.getDimension())
			return false;
		else
		{
			// Components are compared with FloatingPoint.equals tolerance, and the loop stops at
			// the first mismatch.
			for (int i = 0; i < vectorA.getDimension(); ++i)
				if (!FloatingPoint.equals(vectorA.get(i), vectorB.get(i)))
					return false;
			return true;
		}
	}
	
	/**
	 * Calculates for each entry in a matrix the minimum value of another passed in
	 * matrix and stores the result in a new dense matrix.
	 * 
	 * @param matrixA Matrix to be checked for the minimum values.
	 * @param matrixB Matrix to be checked for the minimum values.
	 * @return Matrix containing the minimum values of both passed matrices.
	 */
	public static Matrix min(Matrix matrixA, Matrix matrixB)
	{
		Check.nonNull(matrixA);
		Check.nonNull(matrixB);
		
		// The result shape comes from matrixA, and the checked overload enforces matrixB's shape.
		int r = matrixA.getRowDimension();
		int c = matrixA.getColumnDimension();
		
		return min(matrixA, matrixB, new DenseMatrix(r, c));
	}
	
	/**
	 * Calculates for each entry in a matrix the minimum value of another passed in
	 * matrix and stores the result in a defined matrix.
	 * 
	 * @param matrixA Matrix to be checked for the minimum values.
	 * @param matrixB Matrix to be checked for the minimum values.
	 * @param result Matrices result holding the minimum values for passed matrices.
	 * @return Matrices result holding the minimum values for passed matrices.
	 */
	public final static<Template extends Matrix> Template min(Matrix matrixA, Matrix matrixB, Template result)
	{
		Check.nonNull(matrixA);
		Check.nonNull(matrixB);
		Check.nonNull(result);
		
		// Both operands must match the result's shape.
		Check.intValue(matrixA.getRowDimension(), result.getRowDimension());
		Check.intValue(matrixB.getRowDimension(), result.getRowDimension());
		Check.intValue(matrixA.getColumnDimension(), result.getColumnDimension());
		Check.intValue(matrixB.getColumnDimension(), result.getColumnDimension());
		
		// Each entry is read before it is written, so result may alias an operand. Math.min
		// returns NaN if either entry is NaN.
		for (int i = 0; i < result.getRowDimension(); ++i)
			for (int j = 0; j < result.getColumnDimension(); ++j)
				result.set(i, j, Math.min(matrixA.get(i, j), matrixB.get(i, j)));
		
		return result;
	}
	
	/**
	 * Calculates for each entry the minimum between two vectors and stores the result 
	 * in a new dense vector.
	 * 
	 * @param vectorA Vector to be checked for the minimal values.
	 * @param vectorB Vector to be checked for the minimal values.
	 * @return Vector containing the minimal values of the passed ones.
	 */
	public final static Vector min(Vector vectorA, Vector vectorB)
	{
		Check.nonNull(vectorA);
		Check.nonNull(vectorB);
		
		// The length is taken from vectorA, and the checked overload rejects a differing vectorB.
		int d = vectorA.getDimension();
		return min(vectorA, vectorB, new DenseVector(d));
	}
	
	/**
	 * Calculates for each entry the minimum between two vectors and stores the result 
	 * in a defined vector object.
	 * 
	 * @param vectorA Vector to be checked for the minimal values.
	 * @param vectorB Vector to be checked for the minimal values.
	 * @param result Vector containing the minimal values of the passed ones.
	 * @return Vector containing the minimal values of the passed ones.
	 */
	public final static<Template extends Vector> Template min(Vector vectorA, Vector vectorB, Template result)
	{
		Check.nonNull(vectorA);
		Check.nonNull(vectorB);
		Check.nonNull(result);
		
		// Both operands must have the result's dimension.
		Check.intValue(vectorA.getDimension(), result.getDimension());
		Check.intValue(vectorB.getDimension(), result.getDimension());
		
		// Each component is read before it is written, so result may alias an operand. A NaN
		// component propagates to the result.
		for (int i = 0; i < result.getDimension(); ++i)
			result.set(i, Math.min(vectorA.get(i), vectorB.get(i)));
		
		return result;
	}
	
	/**
	 * Calculates for each entry in a matrix the maximal value of another passed in
	 * matrix and stores the result in a new dense matrix.
	 * 
	 * @param matrixA Matrix to be checked for the maximum values.
	 * @param matrixB Matrix to be checked for the maximum values.
	 * @return Matrix containing the maximal values of both passed matrices.
	 */
	public static Matrix max(Matrix matrixA, Matrix matrixB)
	{
		Check.nonNull(matrixA);
		Check.nonNull(matrixB);
		
		// The result shape comes from matrixA, and the checked overload enforces matrixB's shape.
		int r = matrixA.getRowDimension();
		int c = matrixA.getColumnDimension();
		
		return max(matrixA, matrixB, new DenseMatrix(r, c));
	}
	
	/**
	 * Calculates for each entry in a matrix the maximal value of another passed in
	 * matrix and stores the result in a defined matrix.
	 * 
	 * @param matrixA Matrix to be checked for the maximum values.
	 * @param matrixB Matrix to be checked for the maximum values.
	 * @param result Matrices result holding the maximum values for passed matrices.
	 * @return Matrices result holding the maximum values for passed matrices.
	 */
	public final static<Template extends Matrix> Template max(Matrix matrixA, Matrix matrixB, Template result)
	{
		Check.nonNull(matrixA);
		Check.nonNull(matrixB);
		Check.nonNull(result);
		
		// Both operands must match the result's shape.
		Check.intValue(matrixA.getRowDimension(), result.getRowDimension());
		Check.intValue(matrixB.getRowDimension(), result.getRowDimension());
		Check.intValue(matrixA.getColumnDimension(), result.getColumnDimension());
		Check.intValue(matrixB.getColumnDimension(), result.getColumnDimension());
		
		// Each entry is read before it is written, so result may alias an operand. Math.max
		// returns NaN if either entry is NaN.
		for (int i = 0; i < result.getRowDimension(); ++i)
			for (int j = 0; j < result.getColumnDimension(); ++j)
				result.set(i, j, Math.max(matrixA.get(i, j), matrixB.get(i, j)));
		
		return result;
	}
	
	/**
	 * Calculates for each entry the maximum between two vectors and stores the result 
	 * in a new dense vector.
	 * 
	 * @param vectorA Vector to be checked for the maximal values.
	 * @param vectorB Vector to be checked for the maximal values.
	 * @return Vector containing the maximal values of the passed ones.
	 */
	public final static Vector max(Vector vectorA, Vector vectorB)
	{
		Check.nonNull(vectorA);
		Check.nonNull(vectorB);
		
		// The length is taken from vectorA, and the checked overload rejects a differing vectorB.
		int d = vectorA.getDimension();
		return max(vectorA, vectorB, new DenseVector(d));
	}
	
	/**
	 * Calculates for each entry the maximum between two vectors and stores the result 
	 * in a defined vector object.
	 * 
	 * @param vectorA Vector to be checked for the maximal values.
	 * @param vectorB Vector to be checked for the maximal values.
	 * @param result Vector containing the maximal values of the passed ones.
	 * @return Vector containing the maximal values of the passed ones.
	 */
	public final static<Template extends Vector> Template max(Vector vectorA, Vector vectorB, Template result)
	{
		Check.nonNull(vectorA);
		Check.nonNull(vectorB);
		Check.nonNull(result);
		
		// Both operands must have the result's dimension.
		Check.intValue(vectorA.getDimension(), result.getDimension());
		Check.intValue(vectorB.getDimension(), result.getDimension());
		
		// Each component is read before it is written, so result may alias an operand.
		for (int i = 0; i < result.getDimension(); ++i)
			result.set(i, Math.max(vectorA.get(i), vectorB.get(i)));
		
		return result;
	}
	
	/**
	 * Solves a linear system that is described by two matrix arguments. The problem
	 * is solved by using the {@link Decompositions.LUDecomposition} for a quadratic matrix
	 * or the {@link Decompositions.QRDecomposition} otherwise.
	 * 
	 * @param matrixA Matrix that specifies the coefficients configuration of the equation system.
	 * @param matrixB Matrix that takes the result values of the equation system.
	 * @return Solution matrix defined by the system.
	 */
	public static Matrix solve(Matrix matrixA, Matrix matrixB)
	{
		Check.nonNull(matrixA);
		Check.nonNull(matrixB);
		
		// Square systems use LU decomposition and all other shapes use QR decomposition, chosen
		// only by matrixA's shape.
		Matrix result = (matrixA.getRowDimension() == matrixA.getColumnDimension()) ?
			new Decompositions.LUDecomposition(matrixA).solve(matrixB) :
			new Decompositions.QRDecomposition(matrixA).solve(matrixB);
		
		return result;
	}
}

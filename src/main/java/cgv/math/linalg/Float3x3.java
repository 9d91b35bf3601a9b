package cgv.math.linalg;

import cgv.Check;

import java.io.Serializable;

/**
 * Matrix implementation for 3x3 matrices supporting the datatype float. The elements are
 * stored row by row; element (i,j) is row i and column j, as in Float4x4.
 * 
 * @see Matrix, Float2x2, Float4x4, DenseMatrix, SparseMatrix, MatrixImplementation
 */
public class Float3x3 extends MatrixImplementation<Float3x3> implements Serializable
{
	/** Serialization identifier of the current version. <br><br> Public Constant: 20090430L */
	public static final long serialVersionUID = 20090430L;

	/** Number of rows and columns. Constant: 3 */
	protected static final int SIZE = 3;

	/** The nine elements, row by row. */
	protected float[] elem = new float[SIZE * SIZE];

	/**
	 * Creator method for new instances.
	 * 
	 * @return a new zero matrix
	 */
	protected Float3x3 create()
	{
		// A zero matrix of the same fixed size.
		return new Float3x3();
	}

	/**
	 * Creates a zero matrix.
	 */
	public Float3x3()
	{
		//nothing to do
	}

	/**
	 * Creates a new matrix from a Matrix with three rows and three columns.
	 * 
	 * @param matrix Matrix to copy
	 */
	public Float3x3(Matrix matrix)
	{
		Check.nonNull(matrix);
		// The source must have exactly three rows and three columns.
		Check.intValue(matrix.getRowDimension(), SIZE);
		Check.intValue(matrix.getColumnDimension(), SIZE);
		for (int i = 0; i < SIZE; i++)
			for (int j = 0; j < SIZE; j++)
				set(i, j, matrix.get(i, j));
	}

	/**
	 * Creates a new matrix from an array: values[i][j] goes to row i and column j.
	 * 
	 * @param values array of three rows of three elements
	 */
	public Float3x3(double[][] values)
	{
		Check.nonNull(values);
		Check.intValue(values.length, SIZE);
		for (int i = 0; i < SIZE; i++)
		{
			// Java arrays can be ragged, so each row's length is checked separately.
			Check.intValue(values[i].length, SIZE);
			for (int j = 0; j < SIZE; j++)
				set(i, j, values[i][j]);
		}
	}

	/**
	 * Creates a new matrix from its elements, row by row.
	 */
	public Float3x3(double m11, double m12, double m13, double m21, double m22, double m23, double m31, double m32, double m33)
	{
		// The arguments are row by row: m12 is row 0, column 1.
		this(new double[][] {{m11, m12, m13}, {m21, m22, m23}, {m31, m32, m33}});
	}

	public int getColumnDimension()
	{
		return SIZE;
	}

	public int getRowDimension()
	{
		return SIZE;
	}

	/**
	 * @param i row of the element (0 to 2)
	 * @param j column of the element (0 to 2)
	 * @return the value at that position
	 */
	public double get(int i, int j)
	{
		Check.intRange(i, 0, SIZE - 1);
		Check.intRange(j, 0, SIZE - 1);
		// Row by row: (2,1) is elem[7].
		return elem[i * SIZE + j];
	}

	/**
	 * @param i row of the element (0 to 2)
	 * @param j column of the element (0 to 2)
	 * @param value new value, narrowed to float
	 */
	public void set(int i, int j, double value)
	{
		Check.intRange(i, 0, SIZE - 1);
		Check.intRange(j, 0, SIZE - 1);
		elem[i * SIZE + j] = (float)value;
	}

	/**
	 * @return the inverse of this matrix, computed with the LU decomposition
	 */
	public Float3x3 inverse()
	{
		// The general result is copied into a new Float3x3, which narrows it to float.
		return new Float3x3(super.inverse());
	}

	/**
	 * multiply this matrix with an other
	 * 
	 * @param matrix matrix to multiply with this
	 * @return new matrix this * matrix
	 */
	public Float3x3 multiply(Float3x3 matrix)
	{
		// The cast selects the Matrix overload; the result is copied into a new Float3x3.
		return new Float3x3(super.multiply((Matrix)matrix));
	}
}

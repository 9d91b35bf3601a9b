package cgv.math.linalg;

import cgv.Check;

import java.io.Serializable;

/**
 * Matrix implementation for 2x2 matrices supporting the datatype float. The elements are
 * stored row by row; element (i,j) is row i and column j, as in Float4x4.
 * 
 * @see Matrix, Float3x3, Float4x4, DenseMatrix, SparseMatrix, MatrixImplementation
 */
public class Float2x2 extends MatrixImplementation<Float2x2> implements Serializable
{
	/** Serialization identifier of the current version. <br><br> Public Constant: 20090430L */
	public static final long serialVersionUID = 20090430L;

	/** Number of rows and columns. Constant: 2 */
	protected static final int SIZE = 2;

	/** The four elements, row by row. */
	protected float[] elem = new float[SIZE * SIZE];

	/**
	 * Creator method for new instances.
	 * 
	 * @return a new zero matrix
	 */
	protected Float2x2 create()
	{
		// A zero matrix of the same fixed size.
		return new Float2x2();
	}

	/**
	 * Creates a zero matrix.
	 */
	public Float2x2()
	{
		//nothing to do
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
	 * @param i row of the element (0 to 1)
	 * @param j column of the element (0 to 1)
	 * @return the value at that position
	 */
	public double get(int i, int j)
	{
		// Both indices are checked before the flat index is formed; otherwise (0,2) would silently
		// reach elem[2], which is (1,0).
		Check.intRange(i, 0, SIZE - 1);
		Check.intRange(j, 0, SIZE - 1);
		// Row by row: (1,0) is elem[2] and (1,1) is elem[3].
		return elem[i * SIZE + j];
	}

	/**
	 * @param i row of the element (0 to 1)
	 * @param j column of the element (0 to 1)
	 * @param value new value, narrowed to float
	 */
	public void set(int i, int j, double value)
	{
		Check.intRange(i, 0, SIZE - 1);
		Check.intRange(j, 0, SIZE - 1);
		// Narrowed to float, so a later get may not return the exact value set.
		elem[i * SIZE + j] = (float)value;
	}

}

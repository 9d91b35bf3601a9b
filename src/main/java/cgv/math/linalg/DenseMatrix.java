package cgv.math.linalg;

import java.io.Serializable;

/**
 * A <code>DenseMatrix</code> stores all <code>rows * columns</code> components in a two
 * dimensional array: the first index is the row, the second the column.
 * 
 * @see Matrix, SparseMatrix, MatrixImplementation
 */
public class DenseMatrix extends MatrixImplementation <DenseMatrix> implements Serializable 
{
	/**
	 * Any change to the fields makes previously serialized instances incompatible unless this
	 * value is kept in step.
	 */
	public final static long serialVersionUID = 20090430;

	/** The components, row by row. */
	protected double[][] values;

	/**
	 * A new zero matrix with the same dimensions.
	 */
	@Override protected DenseMatrix create() {return new DenseMatrix(getRowDimension(), getColumnDimension());}

	/**
	 * Creates a zero matrix with <code>r</code> rows and <code>c</code> columns.
	 * @param r rows
	 * @param c columns
	 */
	public DenseMatrix(int r, int c)
	{
		// Both dimensions must be at least 1.
		cgv.Check.intRange(r,1,Integer.MAX_VALUE);
		cgv.Check.intRange(c,1,Integer.MAX_VALUE);

		// Both dimensions are at least 1, so values[0] always exists; getColumnDimension relies on
		// that.
		values = new double[r][c];
	}

	public int getRowDimension()
	{
		return values.length;
	}

	public int getColumnDimension()
	{
		return values[0].length;
	}

	public double get(int i, int j)
	{
		// No own bounds check: an index out of range throws ArrayIndexOutOfBoundsException from
		// the array.
		return values[i][j];
	}

	public void set(int i, int j, double value)
	{
		values[i][j] = value;
	}
}

package cgv.math.linalg;

import cgv.math.FloatingPoint;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A <code>SparseMatrix</code> is a matrix with most of the matrix components equal to zero.
 * The sparse matrix is stored in a large array with <code>rows * columns</code> components if the sparse matrix is 
 * implemented as a <code>DenseMatrix</code>. Since most of the components of the sparse matrix 
 * are zero, a lot of memory is wasted. The following class keep the positions and values of the 
 * non-zero entries in a <code>HashMap</code> which might consume less space to store sparse matrices. 
 * If the ratio zero values to non-zero values is high, it might be useful to use a <code>SparseMatrix</code> 
 * instead of a <code>Dense Matrix</code>.
 * 
 * <p> Not all matrix operations had been implemented. Moreover, some these methods might be slower than the
 * same operation for <code>DenseMatrix</code> objects (note that the difference in speed increases with the 
 * dimensionality of the problem). Sparse matrices had been implemented for small matrices, they can
 * require more space than DenseMatrices. </p>
 */
public class SparseMatrix extends MatrixImplementation <SparseMatrix> 	implements Serializable 
{
	/**
	 * Any change to the fields makes previously serialized instances incompatible unless this
	 * value is kept in step.
	 */
	public final static long serialVersionUID = 20090430;
	
	/**
	 * Holds only the non-zero entries. Any key that is missing reads as 0.
	 */
	protected HashMap <Integer, Double> map; //map<SparseMatrix.key(i,j), value>
	protected int m,n; 
	
	/**
	 * Computes a unique key value for an element <code>i, j</code> in the matrix. For small i and j, no 
	 * key collisions will occur.
	 * @param i
	 * @param j
	 * @return
	 */
	protected int key(int i, int j)
	{
		return i + j * m;
	}
	
	@Override protected SparseMatrix create() {return new SparseMatrix(m,n);}
	
	/**
	 * Creates a zero sparse matrix with <code>r</code> rows and <code>c</code> columns.
	 * @param r rows
	 * @param c columns
	 */
	public SparseMatrix(int r, int c)
	{
		// Both dimensions must be at least 1.
		cgv.Check.intRange(r,1,Integer.MAX_VALUE);
		cgv.Check.intRange(c,1,Integer.MAX_VALUE);
		
		map = new HashMap<Integer, Double>();
		m = r;
		n = c;
	}
	
	/**
	 * Creates a sparse matrix with <code>m</code> rows and <code>n</code> columns.
	 * @param matrix constrcuts a sparse matrix from a given matrix 
	 */
	public SparseMatrix(Matrix matrix)
	{
		cgv.Check.nonNull(matrix);
		
		m = matrix.getRowDimension();
		n = matrix.getColumnDimension();
		
		map = new HashMap<Integer, Double>();

		for(int i = 0; i < m; ++i)
			for(int j = 0; j < n; ++j)
				set(i, j, matrix.get(i, j));
	}
	
	/**
	 * Computes a sparse matrix object from an two dimensional array of components: the first index refers to the row index, the second index to the column index.
	 * @param matrix the size of the sparse matrix is the maximum of the number of rows and number of all columns (includes rows for which <code>matrix[i]</code> is not defined).
	 */
	public SparseMatrix(double[][] matrix)
	{
		// A ragged or null-containing array is accepted. The column count is the longest row, and
		// missing entries stay 0. An empty array still gives a 1x1 zero matrix, because row and
		// col start at 1.
		cgv.Check.nonNull(matrix);
	
		int row = Math.max(matrix.length, 1);
		int col = 1;
	
		for(int i = 0; i < matrix.length; ++i)
			if(matrix[i] != null)
				col = Math.max(col, matrix[i].length);
		
		m = row;
		n = col;
	  
		map = new HashMap<Integer, Double>();
		
		for(int i = 0; i < matrix.length; ++i)
			if(matrix[i] != null)
				for(int j = 0; j < matrix[i].length; ++j)
					set(i, j, matrix[i][j]);
	}
	
	/**
	 * Constructs a sparse matrix with <code>r</code> rows and <code>c</code> columns from a row packed array.
	 * @param r
	 * @param c
	 * @param values first entry belongs to <code>(0,0)</code>, second entry belongs to <code>(0,1)</code>, ...
	 */
	public SparseMatrix(int r, int c, double[] values)
	{
		cgv.Check.nonNull(values);
		
		cgv.Check.intRange(r,  1,  Integer.MAX_VALUE);
		cgv.Check.intRange(c,  1,  Integer.MAX_VALUE);
		
		m = r;
		n = c;
	
		map = new HashMap<Integer, Double>();
	
		int position = 0;
		for(int i = 0; i < r; ++i)
			for(int j = 0; j < c; ++j)
			{
				// position still advances when past the array end, so it keeps counting matrix
				// entries.
				if(position < values.length)
					set(i, j, values[position]);
	  
				position++;
			}
	}
	
	/**
	 * Returns the number of matrix columns.
	 * @return
	 */
	@Override
	public int getColumnDimension(){ return this.n; }

	/**
	 * Returns the number of matrix rows.
	 * @return
	 */
	@Override
	public int getRowDimension() { return m;  }

	/**
	 * Returns an element of the matrix.
	 * @param i
	 * @param j
	 * @return
	 */
	@Override
	public double get(int i, int j) 
	{
		cgv.Check.intRange(i,  0,  m-1);
		cgv.Check.intRange(j, 0, n - 1);
		
		if(map.containsKey(key(i,j)))
			return map.get(key(i,j));
		else
			return 0;
	}


	/**
	 * Sets the i, j component of the matrix.
	 * @param i
	 * @param j
	 * @param value
	 */
	public void set(int i, int j, double value)
	{
		cgv.Check.intRange(i, 0, m - 1);
		cgv.Check.intRange(j, 0, n - 1);
			
		// Values that FloatingPoint.equals treats as 0 are removed instead of stored. This keeps
		// the map limited to non-zero entries, and such values later read back as exactly 0.
		if(!FloatingPoint.equals(value, 0.0))
			map.put(key(i,j), value);
		else
			map.remove(key(i, j));

	}
}

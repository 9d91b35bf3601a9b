package cgv.math.linalg;

/**
 * Base class that implements every matrix operation through get and set alone, so a subclass only
 * supplies storage, the dimensions and create(). M is the concrete type that create() returns,
 * which lets add, subtract, multiply(double) and opposite return the subclass type.
 */
public abstract class MatrixImplementation <M extends  Matrix> implements Matrix
{
	abstract public int getColumnDimension();
	abstract public int getRowDimension();
	  
	abstract public void set(int i, int j, double values); 
	abstract public double get(int i, int j);
	
	/**
	 * Must return a new matrix of the same concrete type and the same row and column count as this
	 * one. The element-wise operations write into it at every index of this matrix.
	 */
	abstract protected M create();
	
	/**
	 * Chooses the fixed-size vector classes for dimensions 2, 3 and 4 and a DenseVector otherwise.
	 * Results therefore never share the caller's storage type; for example, getRow on a
	 * SparseMatrix returns a dense or fixed-size vector.
	 */
	static protected Vector create(int dimension) 
	{
		Vector result;
	  	
		switch(dimension)
		{
			case 2:
				result = new Float2();
				break;
			
			case 3:
				result = new Float3();
				break;
			
			case 4:
				result = new Float4();
				break;
			
			default:
				result = new DenseVector(dimension);
		}
		
		return result;
	}
	
	/**
	 * Same choice for matrices: fixed-size classes only when the matrix is square with side 2, 3
	 * or 4. A 2x3 result becomes a DenseMatrix.
	 */
	static protected Matrix create(int row, int col)
	{
		Matrix result;
		
		if(row == 2 && col == 2)
			result = new Float2x2();
		else
			if(row == 3 && col == 3)
				result = new Float3x3();
			else
				if(row == 4 && col == 4)
					result = new Float4x4();
      		else
       			result = new DenseMatrix(row, col);
		
		return result;
	}
	  
  
	/**
	 * Creates a vector which contains the values of the i-th column of the matrix.
	 * @param i
	 * @return a new vector with <code>this.getRowDimension()</code> entries 
	 */
	public Vector getColumn(int i)
	{
		// The column index is checked against the column count. The loop then reads all
		// getRowDimension() rows of that column.
		cgv.Check.intRange(i, 0, getColumnDimension() - 1);
	
		int n = getRowDimension(); 
		Vector result = create(n);
		
		for(int j = 0; j < n; ++j)
			result.set(j, get(j, i));
		
		return result;
	}
	
	/**
	 * Sets the i-th column values to the values stored in a vector.
	 * @param i
	 * @param vector
	 */
	public void setColumn(int i, Vector vector)
	{
		cgv.Check.intRange(i, 0, getColumnDimension() - 1);
		cgv.Check.nonNull(vector);
		// The vector length must equal the row count. Shorter or longer vectors fail before any
		// entry is written.
		cgv.Check.intValue(vector.getDimension(),  getRowDimension());
		
		int n = getRowDimension(); 
		
		for(int j = 0 ; j < n; ++j)
			set(j, i, vector.get(j));
	}
	
	/**
	 * Creates a vector which contains the values of the i-th row of the matrix.
	 * @param i
	 * @return a new vector with <code>this.getColumnDimension()</code> entries 
	 */
	public Vector getRow(int i)
	{
		cgv.Check.intRange(i, 0, getRowDimension() - 1);
		int n = getColumnDimension();
		
		Vector result = create(n);
		
		for(int j = 0; j < n; ++j)
			result.set(j, get(i, j));
		
		return result;
	}
	
	/**
	 * Sets the i-th row values to the values stored in a vector. The vector should have the same size as the dimension of a row.
	 * @param i
	 * @param vector
	 */
	public void setRow(int i, Vector vector)
	{
		cgv.Check.intRange(i,  0, getRowDimension() - 1);
		cgv.Check.nonNull(vector);
		// Checked before the loop, so a wrong-sized vector leaves the row unchanged rather than
		// partly written.
		cgv.Check.intValue(vector.getDimension(), getColumnDimension());
	  
		int n = getColumnDimension();
		
		for(int j = 0; j < n; ++j)
			set(i, j, vector.get(j));
	}
	
	/**
	 * For a non-square matrix the diagonal has min(rows, columns) entries. A 3x5 matrix gives a
	 * 3-vector of (0,0), (1,1) and (2,2).
	 */
	public Vector getDiagonal()
	{
		int dim = Math.min(getColumnDimension(), getRowDimension());
		
		Vector result = create(dim);
		
		for(int i = 0; i < dim; ++i)
			result.set(i, get(i, i));
		
		return result;
	}
	
	/**
	 * Expects exactly min(rows, columns) entries. Entries off the diagonal are not touched.
	 */
	public void setDiagonal(Vector vector)
	{
		cgv.Check.nonNull(vector);
		
		int dim = Math.min(getColumnDimension(), getRowDimension());
		cgv.Check.intValue(vector.getDimension(), dim);
		
		for(int i = 0; i < dim; ++i)
			set(i, i, vector.get(i));
	}
	
	/**
	 * i..j is the row range and k..l is the column range, both inclusive. Note the argument order:
	 * both row bounds come first. The end bounds may equal the start bounds but must not precede
	 * them. Rows 1..2 and columns 0..2 give a 2x3 result.
	 */
	public Matrix getSubMatrix(int i, int j, int k, int l)
	{
		cgv.Check.intRange(i, 0, getRowDimension() - 1);
		cgv.Check.intRange(k, 0, getColumnDimension() - 1);
		// The lower bound is i, not 0, so an end row before the start row is rejected instead of
		// producing a negative size.
		cgv.Check.intRange(j, i, getRowDimension() - 1);
		cgv.Check.intRange(l, k, getColumnDimension() - 1);
		
		Matrix result = create(j - i + 1, l - k + 1);
		
		for(int v = i; v <= j; ++v)
			for(int w = k; w <= l; ++w)
				result.set(v - i, w - k, get(v, w));
		
		return result;
	}
	
	/**
	 * (i, j) is where the upper left corner of the given matrix is placed. The whole matrix must
	 * fit, because the checks on its last row and column fail otherwise. A 2x2 block at (2,2) fits
	 * into a 4x4 matrix, but not into a 3x3 one.
	 */
	public void setSubMatrix(int i, int j, Matrix matrix)
	{
		cgv.Check.nonNull(matrix);
		cgv.Check.intRange(i, 0, getRowDimension() - 1);
		cgv.Check.intRange(j, 0, getColumnDimension() - 1);
		cgv.Check.intRange(i + matrix.getRowDimension() - 1, 0, getRowDimension() - 1);
		cgv.Check.intRange(j + matrix.getColumnDimension() - 1, 0, getColumnDimension() - 1);
		
		for(int k = 0; k < matrix.getRowDimension(); ++k)
			for(int l = 0; l < matrix.getColumnDimension(); ++l)
				set(i + k, j + l, matrix.get(k, l));
	}
	
	/**
	 * Creates a copy of this matrix. Elements of the matrix are stored in an array by row arrays. 
	 * So the first index corresponds to the row index. The second index to the column index.
	 * @return
	 */
	public double[][] getCopy()
	{ 
		int m = getRowDimension();
		int n = getColumnDimension();
		
		double[][] copy = new double[m][n];
		for(int i = 0; i < m; ++i)
			for(int j = 0; j < n; ++j)
				copy[i][j] = get(i, j);
		
		return copy;
	}
	
	/**
	 * Other than <code>getCopy()</code>, which returns a two dimensional array in which the first index corresponds to the row index
	 * and the second index to the column index, this method creates a copy of the matrix which is stored in one large array. The columns
	 * are stored one after another.
	 * @return
	 */
	public double[] getColumnPackedCopy()
	{
		// Entry (i, j) goes to index i + j*m, so each column is contiguous. For a 2x3 matrix,
		// (1,2) lands at 1 + 2*2 = 5.
		int m = getRowDimension();
		int n = getColumnDimension();
		
		double[] copy = new double[m * n];
		for(int i = 0; i < m; ++i)
			for(int j = 0; j < n; ++j)
				copy[i + j * m] = get(i, j);
	
		return copy;
	}

	/**
	 * The method <code>getRowPackedCopy</code> returns an array containing the matrix elements in a large one dimensional array. The index into this array
	 * contains the rows which have been concatenated. Opposed to the method <code>getColumnPackedCopy</code> the columns are not stretched out into the large
	 * array.
	 * @return
	 */
	public double[] getRowPackedCopy()
	{
		// Entry (i, j) goes to index i*n + j, so each row is contiguous. For a 2x3 matrix, (1,2)
		// lands at 1*3 + 2 = 5, and (0,2) lands at 2.
		int m = getRowDimension();
		int n = getColumnDimension();
		
		double[] copy = new double[m * n];
		for(int i = 0; i < m; ++i)
			for(int j = 0; j < n; ++j)
				copy[i * n + j] = get(i, j);
	
		return copy;
	}

	/**
	 * Adds a value to every component of the matrix and returns the sum of the given value and the matrix.
	 * @param value which should be added to the components of the matrix
	 * @return added
	 */
	public M add(double value)
	{
		M result = create();

		for(int i = 0; i < getRowDimension(); ++i)
			for(int j = 0; j < getColumnDimension(); ++j)
				result.set(i, j, get(i, j) + value);
		
		return result;
	}
	
	/**
	 * Adds two matrices and returns the a matrix with the sum of both matrices.
	 * @param matrix Matrix which is added to the considered matrix.
	 * @return added
	
	 */
	public M add(Matrix matrix)
	{
		cgv.Check.nonNull(matrix);
		cgv.Check.intValue(matrix.getColumnDimension(), getColumnDimension());
		cgv.Check.intValue(matrix.getRowDimension(), getRowDimension());
		
		M result = create();
		
		for(int i = 0; i < getRowDimension(); ++i)
			for(int j = 0; j < getColumnDimension(); ++j)
				result.set(i, j, get(i, j) + matrix.get(i, j));
				
		return result;
	}

	/**
	 * Subtracts a value from all components of the matrix.
	 * @param probe
	 * @return
	 */
	public M subtract(double probe)
	{
		M result = create();

		for(int i = 0; i < getRowDimension(); ++i)
			for(int j = 0; j < getColumnDimension(); ++j)
				result.set(i, j, get(i, j) - probe);
		
		return result;
	}
	
	/**
	 * Subtracts the given matrix from this matrix and returns the difference of both matrices.
	 * @param matrix Matrix which is subtracted from the considered matrix.
	 * @return
	 */
	public M subtract(Matrix matrix)
	{
		cgv.Check.nonNull(matrix);
		cgv.Check.intValue(matrix.getColumnDimension(), getColumnDimension());
		cgv.Check.intValue(matrix.getRowDimension(), getRowDimension());
		
		M result = create();
		
		for(int i = 0; i < getRowDimension(); ++i)
			for(int j = 0; j < getColumnDimension(); ++j)
				result.set(i, j, get(i, j) - matrix.get(i, j));
				
		return result;
	}

	/**
	 * Returns the matrix with every component multiplied by the given value.
	 * @param probe
	 * @return multiplied 
	 */
	public M multiply(double probe)
	{
		M result = create();

		for(int i = 0; i < getRowDimension(); ++i)
			for(int j = 0; j < getColumnDimension(); ++j)
				result.set(i, j, get(i, j) * probe);
		
		return result;
	}

	/**
	 * Computes the matrix-vector product of this matrix with the given vector.
	 * @param vector
	 * @return
	 */
	public Vector multiply(Vector vector)
	{
		cgv.Check.nonNull(vector);
		cgv.Check.intValue(vector.getDimension(), getColumnDimension());
		
		int n = getRowDimension();
		Vector result = create(n);

		for(int i = 0; i < n; ++i)
		{
			double sum = 0;
			
			for(int j = 0; j < getColumnDimension(); ++j)
				sum += get(i, j) * vector.get(j);
			
			result.set(i, sum);
		}	
		
		return result;
	}

	/**
	 * Computes the matrix-matrix product of this matrix and the given matrix.
	 * @param matrix 
	 * @return result
	 */
	public Matrix multiply(Matrix matrix)
	{
		// Inner dimensions must agree: an n x c matrix times a c x m matrix gives n x m. The
		// result is built by create(n, m), not create(), so it is not the subclass type M.
		cgv.Check.nonNull(matrix);
		cgv.Check.intValue(matrix.getRowDimension(), getColumnDimension());
		
		int n = getRowDimension();
		int m = matrix.getColumnDimension();
		int c = getColumnDimension();
		
		Matrix result = create(n, m);

		for(int i = 0; i < n; ++i)
			for(int j = 0; j < m; ++j)
			{
				double sum = 0;
				for(int k = 0; k < c; ++k)
					sum += get(i, k) * matrix.get(k, j);
				result.set(i,  j, sum);
			}
		
		return result;
	}

	/**
	 * Scales the matrix with the given value.
	 * @param factor
	 */
	public void scale(double factor)
	{
		for(int i = 0; i < getRowDimension(); ++i)
			for(int j = 0; j < getColumnDimension(); ++j)
				set(i, j, factor * get(i, j));
	}

	/**
	 * Computes the condition number of a matrix with respect to the two norm.
	 * @return condition number of the matrix.
	 */
	public double condition()
	{
		return new cgv.math.linalg.Decompositions.SingularValueDecomposition(this).condition();
	}

	/**
	 * Computes the determinant of a matrix. This method uses the LU decomposition. 
	 * If one wants to compute the determinants of more than one matrix, it is recommended
	 * to use the class {@link Decompositions.LUDecomposition} instead.
	 * @return determinant of the matrix.
	 */
	public double determinant()
	{
		return new cgv.math.linalg.Decompositions.LUDecomposition(this).determinant();
	}

	/**
	 * Returns the inverse of this matrix. This method solves the equation system M*inv(M) = I. For more than one solution
	 * use the LU decomposition {@link Decompositions.LUDecomposition} instead. 
	 * @return inversed
	 */
	public Matrix inverse()
	{
		Matrix identity = cgv.math.linalg.Arithmetics.identity(getRowDimension(), getColumnDimension());
		return cgv.math.linalg.Arithmetics.solve(this, identity); 
	}

	/**
	 * Computes the one norm of a matrix. 
	 * @return one norm
	 */
	public double norm1()
	{ 
		int m = getRowDimension();
		int n = getColumnDimension();
		
		double f = 0;
		
		for(int j = 0; j < n; ++j)
		{
			double s = 0;
			
			for(int i = 0; i < m; ++i)
				s += Math.abs(get(i, j));
		
			f = Math.max(f, s); 
		}
		
		return f;
	}
	
	/**
	 * Computes the two norm of a matrix.
	 * @return two norm
	 */
	public double norm2()
	{
		return new cgv.math.linalg.Decompositions.SingularValueDecomposition(this).norm2();
	}
	

	/**
	 * Computes the Frobenius norm (the norm induced by the Frobenius product) of the matrix. 
	 * The formula is given by ||M||_F = sqrt(sum_{i} sum_{j} M_ij^2 )
	 * @return Frobenius norm
	 */
	public double normF()
	{
		int m = getRowDimension();
		int n = getColumnDimension();
		
		double f = 0;
		
		for(int i = 0; i < m; ++i)
			for(int j = 0; j < n; ++j)
			{
				double b = get(i, j);
				
				double r;				
				if( Math.abs(f) > Math.abs(b))
				{
					r = b / f;
					r = Math.abs(f) * Math.sqrt( 1 + r * r );
				}
				else
					if( b != 0)
					{
						r = f / b;
						r = Math.abs(b) * Math.sqrt(1 + r * r);
					}
					else
						r = 0;
			
					// Runs for every entry, whichever branch computed r.
					f = r;
			}
		
		return f;
	}

	/**
	 * Computes the infinity norm of a matrix.
	 * @return infinity norm
	 * */
	public double normInf()
	{
		int m = getRowDimension();
		int n = getColumnDimension();
	 
		double f = 0;
		
		for(int i = 0; i < m; ++i)
		{
			double s = 0;
	
			for(int j = 0; j < n; ++j)
				s += Math.abs(get(i, j));
			
			f = Math.max(f, s);
		}
		
	  return f;
	}

	/**
	 * Returns the opposite matrix. The opposite matrix -M is the matrix in which every component has changed the signum. 
	 * @return oppoisite
	 */
	public M opposite()
	{
		M result = create();

		for(int i = 0; i < getRowDimension(); ++i)
			for(int j = 0; j < getColumnDimension(); ++j)
				result.set(i, j, -get(i, j));
		
		return result;
	}

	/**
	 * Computes the numerical rank of a matrix.
	 * @return
	 */
	public int rank()
	{
		return new cgv.math.linalg.Decompositions.SingularValueDecomposition(this).rank();
	}
	
	/**
	 * Computes the trace of a matrix: tr M = sum_i M_ii 
	 * @return sum_{i} M_{i,i}
	 */
	public double trace()
	{
		double t = 0;
		
		// Sums over min(rows, columns), so the trace is also defined for non-square matrices.
		for(int i = 0; i < Math.min(getColumnDimension(), getRowDimension()); ++i)
			t += get(i, i);
		
		return t;
	}

	/**
	 * Computes the transposed of this matrix and returns a new matrix. 
	 * @return transposed
	 */
	public Matrix transpose()
	{
		Matrix result = create(getColumnDimension(), getRowDimension());
		
		for(int i = 0; i < getRowDimension(); ++i)
			for(int j = 0; j < getColumnDimension(); ++j)
				result.set(j, i, get(i, j));
		
		return result;
	}
	
	/**
	 * Nested bracket form, row by row, such as [[1.0, 2.0], [3.0, 4.0]]. The last row and the last
	 * entry of each row are written outside the loops so that no trailing separator appears.
	 */
	public String toString()
	{
		int m = getRowDimension();
		int n = getColumnDimension();
		
		StringBuffer result = new StringBuffer();
		result.append("[");	 
		
		for(int i = 0; i < m-1; ++i)
		{	
			result.append("[");
			
			for(int j = 0; j < n-1; ++j)
				result.append(get(i, j)).append(", ");
		
			result.append(get(i, n-1)).append("], ");
		}
			
		result.append("[");
		
		for(int j = 0; j < n-1; ++j)
			result.append(get(m-1, j)).append(", ");
	
		result.append(get(m-1, n-1)).append("]]");
			
		return result.toString();
	}	
}

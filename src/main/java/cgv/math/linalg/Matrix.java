package cgv.math.linalg;

/**
 * Basic interface of a matrix
 *
 * @file Matrix.java
 * @code Java
 **/
public interface Matrix {
	
	/**
	 * get the number of columns for this matrix
	 * 
	 * @return the number of columns
	 */
	int getColumnDimension();
	
	/**
	 * get the number of rows for this matrix
	 * 
	 * @return the number of rows
	 */
	int getRowDimension();

	/**
	 * get the element at the column i and row j
	 * 
	 * @param i column of the element
	 * @param j row
	 * @return the value at that position
	 */
	double get(int i, int j);

	/**
	 * set the element at column i and row j
	 * 
	 * @param i column of the element to modify
	 * @param j row
	 * @param value new value for the element at that position
	 */
	void set(int i, int j, double value);

	/**
	 * Get a column 
	 * 
	 * @param col column to be get
	 * @return one of the column
	 */
	Vector getColumn(int col);
	
	/**
	 * Set a column 
	 * 
	 * @param col column to be set
	 * @param values vector to put the elements of this column
	 * @throws IndexOutOfBoundsException if it's not the good dimension
	 */
	void setColumn(int col, Vector values);
	
	/**
	 * Get a row 
	 * 
	 * @param row to be get
	 * @return one of the row
	 */
	Vector getRow(int row);
	
	/**
	 * Set a row 
	 * 
	 * @param row row to be set
	 * @param values vector to put the elements of this row
	 * @throws IndexOutOfBoundsException if it's not the good dimension
	 */
	void setRow(int row, Vector values);

	/**
	 * Get the diagonal element of the matrix
	 * 
	 * @return diagonal elements in the form of a vector.
	 */
	Vector getDiagonal();
	
	/**
	 * Set the diagonal element of the matrix
	 * 
	 * @param values the new diagonal elements as a vector
	 */ 
	void setDiagonal(Vector values);

	/**
	 * take a subset of this matrix
	 * 
	 * @param firstRow first row of the subset
	 * @param lastRow last row of the subset
	 * @param firstColumn first column of the subset
	 * @param lastColumn last column of the subset
	 * @return new object, that is the subset that int the bound [rowi to rowj, columnk to colum l]
	 * @throws IndexOutOfBoundsException if the subset has parameter bad value
	 */
	Matrix getSubMatrix(int firstRow, int lastRow, int firstColumn, int lastColumn);
	
	/**
	 * set a subset of this matrix
	 * 
	 * @param firstRow first row of the subset
	 * @param firstColumn first column of the subset
	 * @param matrix new values in the subset
	 * @throws IndexOutOfBoundsException if the subset has parameter bad value
	 */
	void setSubMatrix(int firstRow, int firstColumn, Matrix matrix);

	/**
	 * Calculate the condition number of the matrix (must be square and not singular)
	 * cond(this) = norm2(this) * norm2(this^-1)
	 * 
	 * @return the value of the condition number
	 */
	double condition();
	
	/**
	 * Calculate the determinant of the matrix
	 * 
	 * @return the value of the determinant
	 * @throws ArithmeticException if the matrix is not square
	 */
	double determinant();
	
	/**
	 * Calculate the norm 1 of the matrix
	 * = max(sum(abs(this(:,i)), 0 <= i < m))
	 * The maximum column sum
	 * 
	 * @return the norm 1 value
	 */
	double norm1();
	
	/**
	 * Calculate the norm 2 of the matrix
	 * = max(svd(this))
	 * (ie the largest singular value of the matrix)
	 * 
	 * @return the value of the norm 2
	 */
	double norm2();
	
	/**
	 * Calculate the Frobenius norm of the matrix
	 * = sqrt(sum(diag(transp(this)*this)))
	 * (ie the square root of the sum of the squared elements of the matrix)
	 * 
	 * @return the value of the Frobenius norm
	 */
	double normF();
	
	/**
	 * Calculate the infinity norm of the matrix
	 * = max(sum(abs(this(i, :))), 0 <= i < n)
	 * The maximum row sum
	 * 
	 * @return the infinity norm value
	 */
	double normInf();
	
	/**
	 * Return the rank of the matrix
	 * 
	 * @return the rank of the matrix
	 */
	int rank();
	
	/**
	 * return the trace of the matrix 
	 * trace(this)
	 * 
	 * @return the sum of all element on the diagonal
	 */
	double trace();
	

	/**
	 * return the inverse of this
	 * This = this^-1
	 * this * this' = I
	 * 
	 * @return new matrix inverse of this
	 * @throws ArithmeticException if this is singular
	 */
	Matrix inverse();
	
	/**
	 * return the transposed matrix
	 * This' = trans(This)
	 * This'(i,j) = This(j,i) do that can't have exception
	 * 
	 * @return new matrix that is the transposed of this
	 */
	Matrix transpose();
	
	/**
	 * Return the additive opposite of this
	 * 
	 * @return new matrix that is the additive opposite of this
	 */
	Matrix opposite();	
	
	/**
	 * Add a double to this object
	 * 
	 * @param value component to add to this object
	 * @return new object that sum every element of this matrix with the value
	 */
	Matrix add(double value);
	
	/**
	 * add a matrix to this object
	 * 
	 * @param matrix matrix to add to this
	 * @return new object that make each term of this matrix add with the corresponding term of the matrix to add
	 * @throws IndexOutOfBoundsException
	 */
	Matrix add(Matrix matrix);
	
	/**
	 * subtract a double to this object
	 * 
	 * @param value subtract to this object
	 * @return new object that subtract every element of this vector with the value
	 */
	Matrix subtract(double value);
	
	/**
	 * subtract a matrix to this object
	 * 
	 * @param matrix matrix to subtract to this
	 * @return new object that make each term of this matrix subtract with the corresponding term of the matrix to subtract
	 */
	Matrix subtract(Matrix matrix);
	
	/**
	 * Multiply this matrix with a value
	 * 
	 * @param value multiply to this
	 * @return new object that multiply every element of this matrix by the value
	 */
	Matrix multiply(double value);
	
	/**
	 * multiply this matrix with a vector
	 * new vector = Matrix * vector
	 * 
	 * @param vector vector to multiply with this
	 * @return new vector that is the matrix multiply with the vector
	 */
	Vector multiply(Vector vector);
	
	/**
	 * multiply this matrix with an other
	 * 
	 * @param matrix matrix to multiply with this or not
	 * @return new matrix this * matrix
	 */
	Matrix multiply(Matrix matrix);
	
	/**
	 * multiply this matrix by an double, that change the object
	 * 
	 * @param value multiply to this object
	 */
	void scale(double value);
	
	
	/**
	 * Return a copy (element by element) of this matrix
	 * Can be used to export this
	 * 
	 * @return an array of double that is a copy of this matrix
	 */
	double[][] getCopy();
	
	
	/**
	 * Return a copy (element by element) of this matrix
	 * Can be used to export this
	 * 
	 * @return an array of double that is a copy of this matrix
	 */
	double[] getColumnPackedCopy();
	
	/**
	 * Return a copy (element by element) of this matrix
	 * Can be used to export this
	 * 
	 * @return an array of double that is a copy of this matrix
	 */
	double[] getRowPackedCopy();
	
	
	/**
	 * return a string that is the matrix
	 * 
	 * @return the matrix in the form of a string
	 */
	String toString();

}

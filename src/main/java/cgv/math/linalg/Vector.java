package cgv.math.linalg;

/**
 * Common vector interface. Indices run from 0 to getDimension() - 1.
 */
public interface Vector 
{
	/**
	 * Returns the size of the vector.
	 * @return dimenstion
	 */
	public abstract int getDimension();

	/**
	 * Returns a vector component.
	 * @param i component in the vector
	 * @return component 
	 */
	public abstract double get(int i);

	/**
	 * Changes a vector component.
	 * @param i component in the vector
	 * @param d set component 
	 */	
	public abstract void set(int i, double d);
	
	/**
	 * Extracts a subvector from this vector by including all components between the i-th and j-th component of this vector.
	 * @param i start index
	 * @param j end index
	 * @return the subvector containing the elements <code>[i,j]</code>  
	 */
	public abstract Vector getSubVector(int i, int j);
	
	/**
	 * Sets the entries [i, i first dimension] to the values given in a vector. Eg. setSubvector(3, new Float3(2,3,4)) changes entry_3 to 2, ..., and entry_5 to 4.
	 * @param i start index
	 * @param vector vector to be set in this vector
	 */
	public abstract void setSubVector(int i, Vector vector);

	/**
	 * Returns the 1-norm of the vector.
	 * @return 1-norm 
	 */
	public abstract double norm1();
	
	/**
	 * Returns the 2-norm (Euclidean norm) of the vector.
	 * @return 2-norm 
	 */
	public abstract double norm2();
	
	/**
	 * Returns the infinity norm of the vector.
	 * @return infinity norm 
	 */
	public abstract double normInf();
	
	/**
	 * Normalizes the vector to have unit length. 
	 */
	public abstract void normalize();
	
	/**
	 * Multiplies each entry and changes the vector object.
	 * @param factor
	 */
	public abstract void scale(double factor);

	/**
	 * Adds the given value to every vector component. Returns a new vector.
	 * @param value value that is added to every component
	 * @return the new vector
	 */
	public abstract Vector add(double value);
	
	/**
	 * Adds two vectors. Returns a new vector.
	 * @param vector to be added
	 * @return the new vector
	 */
	public abstract Vector add(Vector vector);

	/**
	 * Subtracts the given value from every vector component. Returns a new vector.
	 * @param value value that is subtraced from every component
	 * @return the new vector
	 */
	public abstract Vector subtract(double value);

	/**
	 * Subtracts two vectors. Returns a new vector.
	 * @param vector to be subtraced
	 * @return the new vector
	 */
	public abstract Vector subtract(Vector vector);

	/**
	 * Multiplies the given value to every vector component. Returns a new vector.
	 * @param value value to be multiplied
	 * @return the new vector
	 */
	public abstract Vector multiply(double value);
	
	/**
	 * Computes the dot product of two vectors.
	 * @param vector
	 * @return the dot-product
	 */
	public abstract double multiply(Vector vector);

	/**
	 * Creates a copy of the vector components.
	 * @return a new array with the same values
	 */
	public abstract double[] getCopy();
		
	/**
	 * Creates a printable representation of this object. For large objects the string
	 * might be very long.
	 * @return a string representation of this object
	 */
	public abstract String toString();
}

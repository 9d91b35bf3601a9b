package cgv.math.linalg;

import cgv.Check;

import java.io.Serializable;

/**
 * Dense n-dimensional Vector. Restrictions: components values are not compressed and
 * the dimension of the vector is a non negative value of the integer range.
 * 
 * @see Vector, VectorImplementation
 */
public class DenseVector extends VectorImplementation<DenseVector> implements Serializable
{
	/** Serialization identifier of the current version. <br><br> Public Constant: 20090430L */
	public static final long serialVersionUID = 20090430L;
	
	/** Vector components are not compressed for this instance. */
	protected double[] array;
	
	/**
	 * Creator method for new instances with the dimension of this vector.
	 * 
	 * @return Method that returns the created instance.
	 */
	protected DenseVector create()
	{
		// The new vector has the same length as this one.
		return new DenseVector(array.length);
	}
	
	/**
	 * Creates a new vector with the specified dimension.
	 * 
	 * @param dim Non negative integer anticipating the vector dimension.
	 */
	public DenseVector(int dim)
	{
		// A dimension of 0 is accepted here, unlike the copying constructors below.
		Check.intRange(dim, 0, Integer.MAX_VALUE);
		array = new double[dim];
		for (int i = 0; i < dim; ++i)
			array[i] = 0;
	}
	
	/**
	 * Creates a new vector filled with the values from another one. The 
	 * new vector has at least one component.
	 * 
	 * @param vector Vector that provides the values.
	 */
	public DenseVector(Vector vector)
	{
		Check.nonNull(vector);
		// An empty source still yields a single component, left at zero.
		int n = Math.max(1, vector.getDimension());
		array = new double[n];
		for (int i = 0; i < vector.getDimension(); ++i)
			array[i] = vector.get(i);
	}
	
	/**
	 * Creates a new vector filled with the values from an array. The new
	 * vector has at least one component.
	 * 
	 * @param values Array of type double.
	 */
	public DenseVector(double[] values)
	{
		Check.nonNull(values);
		// An empty array still yields a single component, left at zero.
		int n = Math.max(1, values.length);
		array = new double[n];
		for (int i = 0; i < values.length; ++i)
			array[i] = values[i];
	}
	
	/**
	 * Retrieves dimension of the vector.
	 * 
	 * @return Integer indicating the number of vector components.
	 */
	public int getDimension()
	{
		return array.length;
	}
	
	/**
	 * Retrieves single component of the vector.
	 * 
	 * @param i Non negative integer representing the component index in the
	 * vector to be returned.
	 * @return The value of the vector component indicated by the specified
	 * dimensional index.
	 */
	public double get(int i)
	{
		// With dimension 0 the allowed range is empty, so every index is rejected.
		Check.intRange(i, 0, getDimension() - 1);
		return array[i];
	}
	
	/**
	 * Assigns a value to a certain vector component.
	 * 
	 * @param i Non negative integer representing the component index in the
	 * vector to be assigned to.
	 * @param value The new value of the vector component.
	 */
	public void set(int i, double value)
	{
		Check.intRange(i, 0, getDimension() - 1);
		array[i] = value;
	}
}

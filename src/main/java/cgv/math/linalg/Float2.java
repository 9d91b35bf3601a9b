package cgv.math.linalg;

import cgv.Check;

import java.io.Serializable;

/**
 * Dense column vector implementation for the dimension 2 supporting the datatype float.
 * 
 * @see Vector, Float3, Float4, DenseVector, SparseVector, VectorImplementation
 */
public class Float2 extends VectorImplementation<Float2> implements Serializable
{
	/** Serialization identifier of the current version. <br><br> Public Constant: 20090430L */
	public static final long serialVersionUID = 20090430L;
	
	/** This class holds two float values. Constant: 2 */
	protected static final int SIZE = 2;

	/** Component with the dimensional index 0. */
	protected float m0;
	/** Component with the dimensional index 1. */
	protected float m1;
	
	/**
	 * Creator method for new instances.
	 * 
	 * @return Method that returns the created instance.
	 */
	protected Float2 create()
	{
		return new Float2();
	}
	
	/**
	 * Creates a new vector where all components are initialized with the default values.
	 */
	public Float2()
	{
		this.m0 = 0.0f;		this.m1 = 0.0f;		
	}

	/**
	 * Creates a new object and fills each component with the value of the passed
	 * one. If the given object has not the same dimension as this, an invalid value
	 * exception is thrown.
	 * 
	 * @param vector Vector, that provides the array filling values.
	 */
	public Float2(Vector vector)
	{
		Check.nonNull(vector);
		// The source must have exactly two components.
		Check.intValue(vector.getDimension(), SIZE);
		for (int i = 0; i < SIZE; ++i)
			set(i, vector.get(i));
	}

	/**
	 * Creates a new object and fills each component with the value of the passed
	 * one. If the given array has not the same dimension as this, an invalid value
	 * exception is thrown.
	 * 
	 * @param values Array, that provides the filling values.
	 */
	public Float2(double[] values)
	{
		Check.nonNull(values);
		// The array must have exactly two entries.
		Check.intValue(values.length, SIZE);
		for (int i = 0; i < SIZE; ++i)
			set(i, values[i]);
	}
	
	/**
	 * Creates a new object and fills each component with the value of the passed
	 * one. If the given array has not the same dimension as this, an invalid value
	 * exception is thrown.
	 * 
	 * @param values Array, that provides the filling values.
	 */
	public Float2(float[] values)
	{
		Check.nonNull(values);
		Check.intValue(values.length, SIZE);
		for (int i = 0; i < SIZE; ++i)
			set(i, values[i]);
	}
	
	/**
	 * Creates a new vector and sets all components to the specified values.
	 * 
	 * @param x Value for the dimensional index 0.
	 * @param y Value for the dimensional index 1.
	 */
	public Float2(float x, float y)
	{
		// The two components are stored as float.
		this.m0 = x;		this.m1 = y;		
	}
	
	/**
	 * Creates a new vector and sets all components to the specified values.
	 * 
	 * @param x Value for the dimensional index 0.
	 * @param y Value for the dimensional index 1.
	 */
	public Float2(double x, double y)
	{
		// The double arguments are narrowed to float, so precision beyond float is lost.
		this.m0 = (float)x;		this.m1 = (float)y;		
	}
	
	/**
	 * Retrieves dimension of the vector.
	 * 
	 * @return Integer indicating the number of vector components.
	 */
	public int getDimension()
	{
		return SIZE;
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
		// The index is checked first, so the switch always matches a case and the initial 0 is
		// never returned.
		Check.intRange(i, 0, SIZE - 1);
		double result = 0;
		switch (i)
		{
			case 0: result = m0;	break;
			case 1: result = m1;	break;
		}
		return result;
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
		// The index is checked first. The value is narrowed to float, so a later get may not
		// return exactly the value that was set.
		Check.intRange(i, 0, SIZE - 1);
		switch (i)
		{
			case 0: m0 = (float)value;	break;
			case 1: m1 = (float)value;	break;
		}
	}

	/**
	 * This sets both components at once, with the same narrowing to float as set(int, double).
	 */
	public void set(double x, double y)
	{
		this.m0 = (float) x;	this.m1 = (float) y;
	}

	public double x()
	{
		return m0;
	}

	public double y()
	{
		return m1;
	}

}

package cgv.math.linalg;

import cgv.math.FloatingPoint;

/**
 * Base class that builds every vector operation on get and set. V is the concrete type that
 * create() returns.
 */
public abstract class VectorImplementation<V extends Vector> implements Vector 
{
	public abstract int getDimension();
	public abstract void set(int i, double d);
	public abstract double get(int i);
	
	/**
	 * Must return a new zero vector of the same concrete type and dimension.
	 */
	abstract V create();
	
	/**
	 * Same choice as MatrixImplementation.create(int): fixed-size types for dimensions 2 to 4, and
	 * DenseVector otherwise.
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
	 * Inclusive bounds, with j >= i. A range of 1..3 gives a 3-vector.
	 */
	public Vector getSubVector(int i, int j) 
	{
		cgv.Check.intRange(i, 0, getDimension() - 1);
		cgv.Check.intRange(j, i, getDimension() - 1);
	
		Vector result = create(j - i + 1);
		
		for(int v = i; v <= j; ++v)
			result.set(v - i, get(v));
		
		return result;
	}

	public void setSubVector(int i, Vector vector)
	{
		cgv.Check.nonNull(vector);
		// The end index i + length may equal the dimension, because the last written index is one
		// less. A Float3 written at index 3 needs a dimension of at least 6.
		cgv.Check.intRange(i + vector.getDimension(), 0, getDimension());
		
		for(int k = 0; k < vector.getDimension(); ++k)
			set(i + k, vector.get(k));
	}
	
	/**
	 * Gets a deep copy of this vector. The methods creates a new instance.
	 * @return a new double array storing the values of the vector
	 */
	public double[] getCopy()
	{
		double[] copy = new double[getDimension()];
	
		for(int i = 0; i < getDimension(); ++i)
			copy[i] = get(i);
		
		return copy;
	}

	/**
	 * Computes the 1-norm, i.e, computes the sum of the absolute value of each component.
	 * @return norm
	 */
	public double norm1()
	{
		double result = 0; 
		for(int i = 0; i < getDimension(); ++i)
			result += Math.abs(get(i));
		
		return result;
	}

	/**
	 * Returns the Euclidean norm of the vector (for double arrays/vectors the 2-norm is the default choice). 
	 * Warning: the method might suffer from possible overflow!
	 * @return norm
	 */
	public double norm2()
	{
		double result = 0; 
		for(int i = 0; i < getDimension(); ++i)
			result += get(i) * get(i);
		
		return Math.sqrt(result);
	}

	/**
	 * Computes the infinity norm, i.e,  max_i abs(x_i))
	 * @return norm
	 */
	public double normInf()
	{
		// Absolute values are never negative, so 0 works as the start value and is also the result
		// for dimension 0.
		double result = 0;
		for(int i = 0; i < getDimension(); ++i)
			result = Math.max(result, Math.abs(get(i)));
		
		return result;
	}

	/**
	 * Normalizes the vector to have unit length. If the vector has length (almost) zero nothing is done.
	 */
	public void normalize()
	{
		// A (near) zero length would divide by zero, so such vectors are left unchanged.
		double length = norm2();
		if(!FloatingPoint.equals(length, 0))
		{
			double factor = 1 / length;
			for(int i = 0; i < getDimension(); ++i)
				set(i, factor * get(i));
		}		
	}
	
	/**
	 * Scales the entries of the vector by multiplying each entry with factor. In other words, the values of this vector
	 * are changed.
	 * @param factor
	 */
	public void scale(double factor)
	{
		for(int i = 0; i < getDimension(); ++i)
			set(i, factor * get(i));
	}

	/**
	 * Adds the given value to every vector component. Returns a new vector.
	 * @param value
	 * @return the new vector
	 */
	public V add(double value)
	{
		V result = create();
		for(int i = 0; i < getDimension(); ++i)
			result.set(i, get(i) + value);
		
		return result;
	}
	
	/**
	 * Adds two vectors. If the two vectors have different dimensions, an exception wil be thrown.
	 * @param vector
	 * @return the new vector
	 */
	public V add(Vector vector)
	{
		cgv.Check.nonNull(vector);
		cgv.Check.intValue(vector.getDimension(), getDimension());
			
		V result = create();
		for(int i = 0; i < getDimension(); ++i)
			result.set(i, get(i) + vector.get(i));
		
		return result;
	}

	/**
	 * Subtracts the given value from every vector component. Returns a new vector.
	 * @param value
	 * @return the new vector with <code>this.get()[i] - value, i = 0..</code>components.
	 */
	public V subtract(double value)
	{
		V result = create();
		
		for(int i = 0; i < getDimension(); ++i)
			result.set(i, get(i) - value);
		
		return result;
	}

	/**
	 * Subtracts two vectors. Example: <code>new Float3(3,0,2).subtract(new Float3(2,3,3))</code> returns <code>[1,-3,-1].</code>
	 * @param vector
	 * @return the new vector
	 */
	public V subtract(Vector vector)
	{
		cgv.Check.nonNull(vector);
		cgv.Check.intValue(vector.getDimension(), getDimension());
		
		V result = create();
		for(int i = 0; i < getDimension(); ++i)
			result.set(i, get(i) - vector.get(i));
	
		return result;
	}

	/**
	 * Multiplies the given value to every vector component. Returns a new vector.
	 * @param value
	 * @return the new vector
	 */
	public V multiply(double value)
	{
		V result = create();
		for(int i = 0; i < getDimension(); ++i)
			result.set(i, get(i) * value);
		
		return result;
	}
	
	/**
	 * Computes the dot product of two vectors.
	 */
	public double multiply(Vector vector)
	{
		cgv.Check.nonNull(vector);
		cgv.Check.intValue(vector.getDimension(), getDimension());
			
		double result = 0;
		for(int i = 0; i < getDimension(); ++i)
			result += get(i) * vector.get(i);
		
		return result;
	}

	/**
	 * A zero-dimension vector prints as [].
	 */
	public String toString()
	{
		int n = getDimension();
		StringBuffer result = new StringBuffer();
			
		result.append("[");	 
		
		for(int j = 0; j < n-1; ++j)
			result.append(get(j)).append(", ");
	
		result.append(n > 0 ? String.valueOf(get(n-1)) : "").append("]");
			
		return result.toString();
	}
}

package cgv.math.linalg;

import cgv.math.FloatingPoint;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Vector that stores only its non-zero components in a hash map. Missing indices read as 0.
 */
public class SparseVector extends VectorImplementation <SparseVector> implements Serializable
{
	public static final long serialVersionUID = 20090430;
	
	protected HashMap<Integer,Double> map; 
	protected int n;
		
	@Override protected SparseVector create() {return new SparseVector(n);}
	
	/**
	 * Creates a new sparse vector.
	 * @param dim
	 */
	public SparseVector(int dim)
	{
		// Unlike the array constructor, this one allows a dimension of 0.
		cgv.Check.intRange(dim, 0, Integer.MAX_VALUE);
		
		map = new HashMap<Integer, Double>();
		n = dim;
	}

	/**
	 * Creates a new sparse vector.
	 * @param vector
	 */
	public SparseVector(Vector vector)
	{
		cgv.Check.nonNull(vector);
		
		map = new HashMap<Integer, Double>();
		n = vector.getDimension();
		
		for(int i = 0; i < getDimension(); ++i)
			set(i, vector.get(i));
	}

	/**
	 * Creates a new sparse vector.
	 * @param vector
	 */
	public SparseVector(double[] vector) 
	{
		cgv.Check.nonNull(vector);
		
		map = new HashMap<Integer, Double>();
		// An empty array still gives dimension 1, holding a single 0.
		n = Math.max(1, vector.length);
	  
		for(int i = 0; i < vector.length; ++i)
			set(i, vector[i]);
	}
	
	/**
	 * Returns the dimension of the vector.
	 * @return
	 */
	@Override
	public int getDimension() { return n; }

	/**
	 * Returns the i-th component of the vector.
	 * @param i
	 * @return
	 */
	@Override
	public double get(int i)
	{
		cgv.Check.intRange(i,  0,  getDimension() - 1);
	
		if(map.containsKey(i))
			return map.get(i);
		else
			return 0;
	}

	/**
	 * Sets the i-th component of the vector.
	 * @param i
	 * @param value
	 */
	@Override
	public void set(int i, double value)
	{
		cgv.Check.intRange(i, 0, getDimension() - 1);

		// Near-zero values are dropped from the map, so they read back as exactly 0.
		if(!FloatingPoint.equals(value, 0))
			map.put(i, value);
		else
			map.remove(i);
	}
}

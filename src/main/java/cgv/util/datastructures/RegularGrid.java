package cgv.util.datastructures;

import java.util.ArrayList;

/**
 * This class implements a regular grid sparse array data structure.
 * The space is divided into cubes of a certain size and objects are sorted into the cells of this discrete solution space.
 * The cell index is retrieved from hashing the index tripple (x,y,z).
 * A key is composed of a three dimensional vector or point.
 * Key points may have positive, zero or negative components.
 * The hashing of the parameter key results in a unique index for every grid cell. 
 */
public class RegularGrid<ValueType>
{
	/**
	 * The local attribute size stores the size of a cubical grid cell.
	 */
	protected double size;

	/**
	 * Sparse array which holds the object cells of the grid.
	 */
	protected SparseArray<ArrayList<KeyValue<ValueType>>> grid;

	/**
	 * Internal class KeyValue.
	 */
	protected static class KeyValue<Value>
	{
		/**
		 * Construct a KeyValue object from a key and a value.
		 */
		KeyValue(final double[] aKey, final Value aValue)
		{
			key   = aKey;
			value = aValue;
		}

		Value    value;
		double[] key;
	}

	/**
	 * Constructor.
	 */
	public RegularGrid(final double cubeSize)
	{
		// Clamped to a tiny positive value so the divisions in indexOf and hashOf never divide by
		// zero or flip sign.
		size = Math.max(cubeSize, Float.MIN_VALUE);

		final ArrayList<KeyValue<ValueType>> emptyGridCell = new ArrayList<KeyValue<ValueType>>();

		grid = new SparseArray<ArrayList<KeyValue<ValueType>>>(emptyGridCell);
	}

	/**
	 * Inserts an object into the grid; the data type of the key values has to be float or double. 
	 * 
	 * @param key			The key value or 3d-coordinate of the object to insert. 
	 * @param value	The object to insert in the grid.
	 */
	public void insert(final double[] key, final ValueType value)
	{
		if (key == null || key.length != 3 || value == null)
			throw new IllegalArgumentException("Parameters are out of range or null.");

		final long hash = hashOf(key);

		// The sparse array hands out its shared empty default list for a new cell, so the cell
		// is copied, extended and stored under its own hash.
		final ArrayList<KeyValue<ValueType>> gridCell = new ArrayList<KeyValue<ValueType>>(grid.get(hash));

		// Duplicate keys are kept; search returns the last inserted, delete removes the last
		// inserted.
		gridCell.add(new KeyValue(key, value));
		grid.set(hash, gridCell);
	}

	/**
	 * Delete an object at the specified position in grid.
	 * 
	 * @param key			The key value (coordinate) of the object to delete. 
	 */
	public void delete(final double[] key)
	{
		if (key == null || key.length != 3)
			throw new IllegalArgumentException("Parameters are out of range or null.");

		final long hash = hashOf(key);

		int objectToDelete = -1;

		final ArrayList<KeyValue<ValueType>> gridCell = grid.get(hash);

		for (int i = 0; i < gridCell.size(); i++)
		{
			// Keys are compared exactly per component, so a point is found only with exactly the
			// same coordinates, not merely the same cell.
			if (equal(gridCell.get(i).key, key))
				objectToDelete = i;
		}

		if (objectToDelete != -1)
			gridCell.remove(objectToDelete);
	}

	/**
	 * Get an object at the specified position in grid.
	 * 
	 * @param key			The key value (coordinate) to find the object in the grid. 
	 * 
	 * @return The object to search at the specified position or null if the object does not exist.
	 */
	public ValueType search(final double[] key)
	{
		if (key == null || key.length != 3)
			throw new IllegalArgumentException("Parameters are out of range or null.");

		ValueType result = null;

		final long hash = hashOf(key);

		final ArrayList<KeyValue<ValueType>> gridCell = grid.get(hash);

		for (KeyValue<ValueType> keyValue : gridCell)
		{
			if (equal(keyValue.key, key))
				result = keyValue.value;
		}

		return result;
	}

	/**
	 * Calculates the index of the object cell for given 3d-coordinate.
	 * 
	 * @return The index tripple containing the effective grid cell indices.
	 */
	protected Tripple<Integer, Integer, Integer> indexOf(final double[] key)
	{
		final double x = key[0] / size;
		final double y = key[1] / size;
		final double z = key[2] / size;

		// This maps a negative coordinate to floor - 1, so -0.5 gives -1 but an exact -2.0 gives
		// -3, not floor(-2.0) = -2.
		final int ix = (x >= 0) ? (int) Math.round(Math.floor(Math.abs(x)))
		                        : (int) Math.round(-Math.floor(Math.abs(x)) - 1);

		final int iy = (y >= 0) ? (int) Math.round(Math.floor(Math.abs(y)))
		                        : (int) Math.round(-Math.floor(Math.abs(y)) - 1);

		final int iz = (z >= 0) ? (int) Math.round(Math.floor(Math.abs(z))) 
                              : (int) Math.round(-Math.floor(Math.abs(z)) - 1);
	  
		return new Tripple<Integer, Integer, Integer>(ix, iy, iz);
	}

	/**
	 * Hash a 3d-coordinate into a unique index for an object cell.
	 * 
	 * @return The hashed index tripple containing the effective grid cell indices. 
	 */
	protected long hashOf(final double[] key)
	{
		final double x = key[0] / size;
		final double y = key[1] / size;
		final double z = key[2] / size;
		
		final int ix = (x >= 0) ? (int) Math.round(Math.floor(Math.abs(x)))
		                        : (int) Math.round(-Math.floor(Math.abs(x)) - 1);

		final int iy = (y >= 0) ? (int) Math.round(Math.floor(Math.abs(y)))
		                        : (int) Math.round(-Math.floor(Math.abs(y)) - 1);

		final int iz = (z >= 0) ? (int) Math.round(Math.floor(Math.abs(z))) 
                              : (int) Math.round(-Math.floor(Math.abs(z)) - 1);

		return indices2hash(ix, iy, iz);
	}

	/**
	 * Hash an index tripple into a unique index for an object cell.
	 * 
	 * @return The hashed index tripple containing the effective grid cell indices. 
	 */
	protected static long indices2hash(int x, int y, int z)
	{
		// Sign bits get digit 1..8 in the lowest decimal place; a zero counts as non-negative.
		final int signum = 1 + (x >= 0 ? 1 : 0) + ((y >= 0) ? 2 : 0) + ((z >= 0) ? 4 : 0);

		x = x > 0 ? x : -x;
		y = y > 0 ? y : -y;
		z = z > 0 ? z : -z;
		
		long result = 0;
		
		long factor = 1;
		// Interleaves decimal digits x,y,z into groups of three per decade, e.g. (12, 3, 45) ->
		// 014 235 -> 14235, then *10 + sign digit 8 -> 142358. Large indices overflow long beyond
		// about six digits each.
		while ((x + y + z) > 0)
		{
			result += ((x % 10) * 100 + (y % 10) * 10 + (z % 10)) * factor;
			x = (int) (x / 10);
			y = (int) (y / 10);
			z = (int) (z / 10);
			factor *= 1000;
		}

		return result * 10 + signum;
	}

	/**
	 * Unhash an index tripple into an index tripple for an object cell.
	 *
	 * @return The hashed index tripple containing the effective grid cell indices. 
	 */
	protected static Tripple<Integer, Integer, Integer> hash2indices(long hash)
	{
		final long idx = hash;
		
		final int sign = (int) (idx % 10) - 1;

		hash /= 10;
				
		final int signX = (sign % 2) > 0 ? 1 : -1;
		// Decodes the sign digit from indices2hash: bit 0 = x, bit 1 = y, bit 2 = z non-negative.
		final int signZ = (sign / 4) > 0 ? 1 : -1;
		final int signY = ((sign / 2) % 2) > 0 ? 1 : -1;

		int resultX = 0;
		int resultY = 0;
		int resultZ = 0;
		
		int factor = 1;
		while (hash > 0) 
		{ 
			resultZ += (hash % 10) * factor; hash /= 10; 
			resultY += (hash % 10) * factor; hash /= 10; 
			resultX += (hash % 10) * factor; hash /= 10; 
			factor *= 10;
		}

		return new Tripple<Integer, Integer, Integer>(signX * resultX, signY * resultY, signZ * resultZ);
	}

	/**
	 * Compares two keys if they are equal.
	 * 
	 * @return true if the keys are equal or false if not.
	 */
	protected static boolean equal(final double[] key1, final double[] key2)
	{
		if (key1 == null || key2 == null)
			return false;

		if (key1.length != key2.length)
			return false;
		 
		for (int i = 0; i < key1.length; i++)
		{
			if (key1[i] != key2[i])
				return false;
		}
		 
		return true;
	}

	/**
	 * Computes the squared distance between two integer indexed grid cells.
	 * 
	 * @return The squared distance between two integer indexed grid cells.
	 */
	protected static double dist(int x1, int y1, int z1, int x2, int y2, int z2)
	{
		// Int arithmetic before widening to double, so very large index differences overflow.
		return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1) + (z2 - z1) * (z2 - z1);
	}
	
	/**
	 * Computes the squared distance between two integer indexed grid cells.
	 * 
	 * @return The squared distance between two integer indexed grid cells.
	 */
	protected static double dist(Tripple<Integer, Integer, Integer> p1,
	                             Tripple<Integer, Integer, Integer> p2)
	{
		return dist(p1.first.intValue(), p1.second.intValue(), p1.third.intValue(),
		            p2.first.intValue(), p2.second.intValue(), p2.third.intValue());
	}

	/**
	 * Computes the squared distance between two integer indexed grid cells.
	 * 
	 * @return The squared distance between two integer indexed grid cells.
	 */
	protected static double dist(int x, int y, int z, Tripple<Integer, Integer, Integer> p)
	{
		return dist(x, y, z, 
			          p.first.intValue(), p.second.intValue(), p.third.intValue());
	}

}

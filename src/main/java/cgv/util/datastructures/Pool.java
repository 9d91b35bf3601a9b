package cgv.util.datastructures;

import java.io.Serializable;

/**
 * Stub of a pool storing serializable objects under hierarchical string paths;
 * all operations are currently no-ops.
 * 
 */
public class Pool
{
	/**
	 * Constructor.
	 */
	public Pool()
	{
	}
	
	/**
	 * Insert an object and its path into the pool.
	 * 
	 * @param path		The path in the pool of the object.
	 * @param obj		The object to insert.
	 */
	public void insert(@SuppressWarnings("unused") final String[] path, @SuppressWarnings("unused") final Serializable obj)
	{
	}
	
	/**
	 * Delete an object at its path from the pool.
	 * 
	 * @param path		The path in the pool of the object.
	 * @param obj		The object to remove.
	 */
	public void delete(@SuppressWarnings("unused") final String[] path, @SuppressWarnings("unused") final Serializable obj)
	{
	}
	
	/**
	 * Replace an object at a given path.
	 * 
	 * @param path		The path in the pool of the object.
	 * @param obj		The new object.
	 */
	public void replace(@SuppressWarnings("unused") final String[] path, @SuppressWarnings("unused") final Serializable obj)
	{
	}
	
	/**
	 * Create the specified path.
	 * 
	 * @param path		The path to be created.
	 */
	public void createPath(@SuppressWarnings("unused") final String[] path)
	{
		
	}
	
	/**
	 * Delete the specified path including all nested sub-paths and objects, use this method very carefully.
	 * 
	 * @param path		The path or sub-path to be deleted.
	 */
	public void deletePath(@SuppressWarnings("unused") final String[] path)
	{
		
	}
	
	/**
	 * Check if the given object exists at the given path.
	 * 
	 * @param path		The path in the pool.
	 * @param obj		The object to check.
	 */
	public boolean exists(@SuppressWarnings("unused") final String[] path, @SuppressWarnings("unused") final Serializable obj)
	{
		// Always reports absence regardless of arguments.
		return false;
	}
	
	/**
	 * List all objects in the specified path.
	 * 
	 * @param path		The path in the pool.
	 */
	public String[] listObjects(@SuppressWarnings("unused") final String[] path)
	{
		// Returns null rather than an empty array, so callers must check for null.
		return null;
	}
	
	/**
	 * List all paths under the specified path.
	 * 
	 * @param path		The path in the pool.
	 */
	public String[] listPaths(@SuppressWarnings("unused") final String[] path)
	{
		// Returns null rather than an empty array, so callers must check for null.
		return null;
	}
	
	/**
	 * Create a snapshot of the current pool state.
	 */
	public void snapshot()
	{
	}
	
	/**
	 * Has no effect when run.
	 */
	public static void main(final String[] args)
	{
	}
	
}

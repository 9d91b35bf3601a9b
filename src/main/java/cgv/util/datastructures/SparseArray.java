package cgv.util.datastructures;

import java.util.HashMap;
import java.util.Map;

/**
 * This class implements a rudimentary <i>SparseArray</i> which simulates for 
 * a very large array of data entries only those entries in memory which are
 * not equal for a certain default value.
 */
public class SparseArray<T> {
	
	/**
	 * Map for simulating the array
	 */
	Map<Long, T> map;
	/**
	 * This default value also known as <i>null</i> in every normal array
	 * indicates values which are not in our map to simulate the array.
	 * In every other case an element of the array was set by the set method
	 * and the value in the array is present within our map under a certain
	 * key which is reconstructed from the index.
	 */
	private final T defaultVal;
	
	public SparseArray(T defaultValue) {
		this.map = new HashMap<Long, T>();
		this.defaultVal = defaultValue;
	}
	
	public T get(long i) {
		// A stored null cannot be told from an absent entry, so both give the default value.
		T result = map.get(i);
		return  result == null ? this.defaultVal : result;
	}
	
	public void set(long i, T val) {
		// Setting the default value drops the entry so only other values take memory; val must not
		// be null, because equals is called on it.
		if (val.equals(this.defaultVal)) {
			map.remove(i);
		} else {
			map.put(i, val);
		}
	}
}

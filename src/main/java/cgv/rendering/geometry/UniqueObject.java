package cgv.rendering.geometry;

/**
 * Every unique object has to implement this interface. 
 *
 */
public interface UniqueObject {
	/**
	 * Every unique object has to return it's ID.
	 */
	public int getID();
	
	/**
	 * Class for creating unique IDs for objects.
	 *
	 */
	public static class UniqueObjectIdentifier {
		/**
		 * Shared by all callers and not synchronized, so concurrent calls to generateID can return
		 * the same value.
		 */
		private static int counter = 0;
		
		/**
		 * Creates a unique ID.
		 */
		public static int generateID() {
			// no negative counters
			counter++;
			// After the increment overflows past Integer.MAX_VALUE the counter restarts at 1, so
			// no ID is ever zero or negative.
			if(counter < 0) counter = 1;
			
			// Post-increment returns the current value and advances the counter again, so IDs step
			// by two: the first call returns 1, the second 3.
			return counter++;
		}
	}
}

package cgv.util.datastructures;

/**
 * A boolean value that one thread sets and another reads.
 */
public class Flag {

	/**
	 * The field is volatile, so a value set in one thread is seen by the other without locking.
	 */
	protected volatile boolean value;

	public Flag(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}

package cgv.util.jvm;

/**
 * A checked exception thrown if reflectively accessing the java runtime
 * compiler facility fails.
 */
public class JavaCompilerException extends Exception {

	/**
	 * The serial version UID for serialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The contained compiler messages (if any).
	 */
	protected String[] diagnostics = null;

	/**
	 * Creates a new instance.
	 */
	public JavaCompilerException() {
		super();
		// The no-argument form stores an empty array, but the message-only form stores null.
		// Callers of getCompilerMessages must handle both.
		this.diagnostics = new String[0];
	}

	/**
	 * Create a new instance with message.
	 * 
	 * @param s
	 *            the detail message.
	 */
	public JavaCompilerException(String s) {
		super(s);
		this.diagnostics = null;
	}

	/**
	 * Create a new instance with message and compiler messages.
	 * 
	 * @param s
	 *            the detail message.
	 * @param messages
	 *            the compiler messages.
	 */
	public JavaCompilerException(String s, String[] messages) {
		super(s);
		// The array is stored as given, not copied.
		this.diagnostics = messages;
	}

	/**
	 * Access the compiler messages.
	 * 
	 * @return the compiler messages (if any).
	 */
	public String[] getCompilerMessages() {
		return this.diagnostics;
	}

}

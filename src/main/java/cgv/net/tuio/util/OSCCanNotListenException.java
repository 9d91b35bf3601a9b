/*
 * Checked exception type with an optional message and a fixed serialVersionUID for serialization.
 */
package cgv.net.tuio.util;

public class OSCCanNotListenException extends Exception {
	public static final long serialVersionUID = 20090323L;
	public OSCCanNotListenException() {
		super();
	}
	public OSCCanNotListenException(String s) {
		super(s);
	}
}

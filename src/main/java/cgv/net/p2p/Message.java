package cgv.net.p2p;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;

/**
 * A message between peers: its addressor, a text and optional binary data. On the wire it is one
 * line of text: the three parts in Base64, separated by '|'.
 */
public class Message {

	/** Separates the parts of a message on the wire; Base64 never contains it. */
	protected static final String SEPARATOR = "|";

	protected final String addressor;
	protected final String text;
	protected final byte[] data;

	/**
	 * @param addressor the name of the sender
	 * @param text the text of the message
	 * @param data binary data sent with the text, or null
	 */
	public Message(String addressor, String text, byte[] data) {
		this.addressor = addressor;
		this.text = text;
		this.data = data;
	}

	public String getAddressor() {
		return addressor;
	}

	public String getText() {
		return text;
	}

	/**
	 * @return the message as one line of text, read back by {@link #fromString(String)}
	 */
	public String toString() {
		// The parts are encoded before joining, so a '|' or a line break in the text cannot split
		// the message. A null addressor or text throws NullPointerException.
		return new StringBuffer(Base64.encode(addressor.getBytes(StandardCharsets.UTF_8)))
			.append(SEPARATOR).append(Base64.encode(text.getBytes(StandardCharsets.UTF_8)))
			.append(SEPARATOR).append(data == null ? "" : Base64.encode(data)).toString();
	}

	/**
	 * @param str a message as {@link #toString()} writes it
	 * @return the message
	 * @throws ParseException if str is not such a message
	 */
	public static Message fromString(String str) throws ParseException {
		// The limit -1 keeps trailing empty parts, so an empty data part still counts as the
		// third. A null string yields zero parts and the ParseException.
		String[] parts = (str == null) ? new String[0] : str.split("\\" + SEPARATOR, -1);
		if (parts.length != 3)
			throw new ParseException("A message has three parts: " + str, 0);
		return new Message(
				new String(Base64.decode(parts[0]), StandardCharsets.UTF_8),
				new String(Base64.decode(parts[1]), StandardCharsets.UTF_8),
				parts[2].length() == 0 ? null : Base64.decode(parts[2]));
	}

	/**
	 * Base64 coding of binary data.
	 */
	public static class Base64 {

		public static String encode(byte[] data) {
			return java.util.Base64.getEncoder().encodeToString(data);
		}

		/**
		 * @throws ParseException if str is not Base64
		 */
		public static byte[] decode(String str) throws ParseException {
			try {
				return java.util.Base64.getDecoder().decode(str);
			} catch (IllegalArgumentException e) {
				// The decoder's unchecked exception becomes the checked one of fromString; the
				// offset is 0 because the position is not known.
				throw new ParseException(e.getMessage(), 0);
			}
		}
	}
}

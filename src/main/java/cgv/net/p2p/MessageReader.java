package cgv.net.p2p;

/**
 * A message reader implements this interface. If such a reader is registered with the peer,
 * it will be notified of each incoming message it accepts.
 *
 */
public interface MessageReader {
	/**
	 * The accept method is used to determine whether the addessor is acceptable for a MessageReader.
	 * 
	 * @param addressor the addressor of the message
	 * @return true if this reader can read the message
	 */
	public boolean accept(String addressor);
	/**
	 *  Triggers notification of a new message from a peer
	 * 
	 * @param message the message
	 */
	public void message(Message message);
}

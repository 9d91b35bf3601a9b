package cgv.net.tuio.util;

import java.util.Date;

/**
 * Receives each OSC message with the time passed in.
 */
public interface OSCListener {
	void acceptMessage(Date time, OSCMessage message);
}

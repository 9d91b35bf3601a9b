/*
 * Callback that receives one OSC message together with a time.
 */
package cgv.net.tuio.util;

import com.illposed.osc.OSCMessage;

import java.util.Date;

public interface OSCListener {
	void acceptMessage(Date time, OSCMessage message);
}

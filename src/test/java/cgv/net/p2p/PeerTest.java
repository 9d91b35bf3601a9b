/*
 * Exercises peer-to-peer messaging over local sockets. A sender Peer delivers to a receiver Peer,
 * which hands each message to the registered MessageReader whose accept matches the addressor. A
 * send to a port where nothing listens must end unsent, leaving no sender thread behind.
 * sendMessage returns a Flag that becomes true on delivery, and waitFor polls it. The last two
 * tests check that Message.fromString throws ParseException on bad lines.
 */
package cgv.net.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cgv.util.datastructures.Flag;

import java.net.ServerSocket;
import java.text.ParseException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PeerTest {

	/** A port on this machine where nothing listens. */
	static int freePort() throws Exception {
		// Port 0 lets the system choose a free port. After close another socket may take it first.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	/**
	 * Up to 100 polls 50 ms apart, so at most about 5 seconds; the flag's final value is returned.
	 */
	static boolean waitFor(Flag flag) throws InterruptedException {
		for (int i = 0; i < 100 && !flag.getValue(); i++)
			Thread.sleep(50);
		return flag.getValue();
	}

	@Test
	public void messagesReachTheAcceptingReader() throws Exception {
		int port = freePort();
		Peer sender = new Peer(freePort());
		Peer receiver = new Peer(port);
		final LinkedBlockingQueue<Message> accepted = new LinkedBlockingQueue<Message>();
		final LinkedBlockingQueue<Message> refused = new LinkedBlockingQueue<Message>();
		receiver.registerMessageReader(new MessageReader() {
			public boolean accept(String addressor) { return addressor.equals("Paul"); }
			public void message(Message message) { accepted.add(message); }
		});
		// This reader accepts only "Mary", so it must get nothing.
		receiver.registerMessageReader(new MessageReader() {
			public boolean accept(String addressor) { return addressor.equals("Mary"); }
			public void message(Message message) { refused.add(message); }
		});
		receiver.start();
		sender.start();
		// Gives both peers time to start listening before the first send.
		Thread.sleep(200);
		try {
			// The text holds non-ASCII letters and < > |; | also separates the parts of a
			// serialized line, as the fromString inputs below show.
			assertTrue(waitFor(sender.sendMessage("127.0.0.1", port, new Message("Paul", "Gr\u00fc\u00dfe \u00a7 <>|", null))));
			Message message = accepted.poll(5, TimeUnit.SECONDS);
			assertEquals("Paul", message.getAddressor());
			assertEquals("Gr\u00fc\u00dfe \u00a7 <>|", message.getText());
			// The second send names the host as localhost instead of an address.
			assertTrue(waitFor(sender.sendMessage("localhost", port, new Message("Paul", "second", null))));
			assertEquals("second", accepted.poll(5, TimeUnit.SECONDS).getText());
			assertTrue(refused.isEmpty());
		} finally {
			// Stopping in finally frees both ports even when an assert fails.
			sender.stop();
			receiver.stop();
		}
		// Once stopped, the peer no longer holds its port.
		Thread.sleep(200);
		// Binding the port again throws if the receiver still holds it.
		new ServerSocket(port).close();
	}

	@Test
	public void messageToAMissingPeerEndsUndelivered() throws Exception {
		Peer sender = new Peer(freePort());
		Flag sent = sender.sendMessage("127.0.0.1", freePort(), new Message("Paul", "anyone?", null));
		// Gives the sender time to fail before the flag is read.
		Thread.sleep(2000);
		assertFalse(sent.getValue());
		// The sender thread has given up: no thread is left trying.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			assertFalse(thread instanceof Peer.MessageSender);
	}

	@Test(expected = ParseException.class)
	public void malformedLineIsRejected() throws ParseException {
		// The addressor part is valid base64, but the text part is not.
		Message.fromString("UGF1bA==|no base64 here!|");
	}

	@Test(expected = ParseException.class)
	public void lineWithoutAllPartsIsRejected() throws ParseException {
		// There is only one part and no separators.
		Message.fromString("UGF1bA==");
	}
}

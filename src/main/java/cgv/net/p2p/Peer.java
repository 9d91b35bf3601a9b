package cgv.net.p2p;

import cgv.util.datastructures.Flag;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * A peer is a node in a peer to peer network. 
 * You can receive messages and send messages to other peers.
 */
public class Peer {
	/**
	 * The send loop allows retry+1 attempts, so with 0 each message is tried once.
	 */
	private static final int retry = 0;		// how often to retry to send a message
	private static final int retryMS = 500;	// wait time in between retries, in milliseconds

	protected int port;							// port to listen at	
	protected IncomingConnectionHandler incoming;// the thread to handle connection requests
	protected MessageSender outgoing;			// the event handler to send messages
	protected MessageReceiver receiver;			// the event handle to read messages
	protected boolean running = false;			// whether the thread is running

	protected Vector<MessageReader> readers;	// the registered message readers

	protected int receivedMessages = 0;
	protected int sentMessages = 0;
	
	static Logger logger = Logger.getLogger("cgv.net.Peer"); 

	/**
	 * Creates a new peer. 
	 * The peer doesn't listen until you actually call the start() method.
	 * 
	 * @param portForIncomingMessages the port for incoming messages. Values between 1 and 1024 are reseved
	 */
	public Peer(int portForIncomingMessages) {
		// Ports up to 1024 are raised to 1025. sendMessage likewise rejects receiver ports below
		// 1025.
		port = Math.max(1025, portForIncomingMessages);
		incoming = new IncomingConnectionHandler();
		running = false;
		readers = new Vector<MessageReader>();
		// The default reader accepts every addressor and only logs. Since it is first in the list,
		// it is notified first.
		readers.add(new MessageReader() {										
			public boolean accept(String addressor) {
				return true;
			}
			public void message(Message message) {
				logger.info("received message <"+message.getAddressor()+"/"+message.getText()+">");				
			}
		});
	}

	/**
	 * Enables to receive messages and othter events to register.
	 */
	synchronized public void start() {
		logger.info("starting server on port "+port);	
		running = true;
		// A Thread can be started only once, so start() works once per Peer; a stopped peer cannot
		// be started again.
		incoming.start();
	}

	/**
	 * Stops the server from receiving messages
	 */
	synchronized public void stop() {
		logger.info("stopping server on port "+port);	
		running = false;
		// Closing the server socket ends a waiting accept() and frees the port.
		try {
			if (incoming.serverSocket!=null) incoming.serverSocket.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Is the peer still running?
	 * @return true if the peer is running
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * Get the number of messages this peer read so far.
	 */
	public int getNumberOfReceivedMessages() {
		return receivedMessages;
	}

	/**
	 * Get the number of messages this peer sent so far.
	 */
	public int getNumberOfSentMessages() {
		return sentMessages;
	}

	/**
	 * Sends a message to another peer node.
	 * 
	 * @param receiverAddress the address of the receiving host
	 * @param receiverPort the port of the receiving host
	 * @param message the message to be transmitted
	 * @return a flag that is set to true when the message has been sent
	 */
	synchronized public Flag sendMessage(String receiverAddress, int receiverPort, Message message)  {
		// The flag stays false for invalid arguments. Otherwise the sender thread sets it only
		// after the write has succeeded, so callers poll it.
		Flag result = new Flag(false);
		if (receiverAddress==null || receiverAddress.length()==0 || 
				receiverPort<1025 || 
				message==null) 
		{
			logger.warning("arguments are null/invalid");
			return result;
		}

		MessageSender sender = new MessageSender(receiverAddress, receiverPort, message, result);
		sender.start();
		// Counts sends started, not confirmed deliveries.
		sentMessages++;
		return result;
	}

	/**
	 * Registers a object that will be notified when a new message arrives.
	 * 
	 * @param a the object that will be notified.
	 */
	synchronized public void registerMessageReader(MessageReader a) {
		readers.add(a);
	}

	/**
	 * Removes a message listener from notification list.
	 * 
	 * @param a the listener to remove.
	 */
	synchronized public void removeMessageReader(MessageReader a) {
		readers.remove(a);
	}

	/**
	 * A background thread that handles connection requests.
	 */
	class IncomingConnectionHandler extends Thread {
		/**
		 * volatile because the handler thread writes it and stop() reads it from another thread.
		 */
		volatile ServerSocket serverSocket=null;

		public void run() {
			try {
				logger.info("started incoming connection handler thread");	
				serverSocket = new ServerSocket(port);
				// running is checked only between connections; stop() breaks a waiting accept() by
				// closing the socket.
				while (running) {
					Socket sock = serverSocket.accept();
					// Counts accepted connections, before their content is read or parsed.
					receivedMessages++;

					// The receiver gets the live readers list and copies it once the message has
					// been parsed.
					MessageReceiver rec = new MessageReceiver(sock, readers);
					rec.start();
				}
				logger.info("stopping incoming connection handler thread");	
				serverSocket.close();
				
			} catch (IOException e) {
				// After stop() the closed socket ends accept(); that is no failure.
				if (running) logger.warning("unable to open port");
				running = false;
			}
		}
	}
	
	/**
	 * A background thread that sends a single message.
	 */
	static class MessageSender extends Thread {
		
		String receiverAddress = "";
		int    receiverPort = 0;
		Message message = null;
		Flag   sent = null;
		
		MessageSender(String toAddress, int toPort, Message msg, Flag result)  {
			receiverAddress = toAddress;
			receiverPort = toPort;
			message = msg;
			sent = result;
		}
		
		public void run() {
			logger.info("sender #"+getId()+" started");	
			
			int counter = 0;
			boolean done = false;
			while (!done && counter <= retry) {
				Socket sock = null; 
				BufferedWriter wr = null;
				try {
					InetAddress addr = InetAddress.getByName(receiverAddress);
					SocketAddress sockaddr = new InetSocketAddress(addr, receiverPort);
					sock = new Socket();
					int timeoutMs = 5000;
					// Gives up connecting after 5 seconds with a SocketTimeoutException, which
					// counts as one failed attempt.
					sock.connect(sockaddr, timeoutMs);		
					
					wr = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream(), "UTF8"));
					wr.write(message.toString());
					wr.write("\n");
					wr.flush();
					// Closing the writer also closes the socket stream; the receiver takes that
					// end of stream as the end of the message.
					wr.close();
					
					done = true;
					sent.setValue(true);
				} catch (UnknownHostException e) {
					counter++;		
					logger.warning("sender #"+getId()+" cannot identify host");	
				} catch (SocketTimeoutException e) {
					counter++;
					logger.info("sender #"+getId()+" has a time out");
				} catch (IOException e) { 
					counter++;
					logger.info("sender #"+getId()+" has an unknown problem");
				}
				if (sock!=null) {
					try {
						sock.close();
					} catch (IOException exception) {
						logger.info("sender #"+getId()+" has an unknown problem");
					}
				}
				try {
					// Runs after a successful send too, so each sender thread lives at least
					// retryMS.
					Thread.sleep(retryMS);				
				} catch (InterruptedException e) {
				}
			}			
			logger.info("sender #"+getId()+" stopped");	
		}
	}
	
	/**
	 * A background thread that waits for a single message.
	 */
	static class MessageReceiver extends Thread {
		
		Socket socket = null;
		Vector<MessageReader> readers = null;
		
		MessageReceiver(Socket sock, Vector<MessageReader> messageReaders)  {
			socket = sock;	
			readers = messageReaders;
		}
		
		public void run() {
			logger.info("reader #"+getId()+" started");	
			
			try {
				// Decodes UTF-8, the same charset the sender writes.
				BufferedReader rd = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF8"));
				StringBuffer buffer = new StringBuffer();
				String str;
				// Reads until the sender closes the connection. readLine drops line terminators,
				// so the lines are joined with nothing between them.
				while ((str = rd.readLine())!=null) {
					buffer.append(str);
				}
				rd.close();

				Message msg = null;
				try {
					msg = Message.fromString(buffer.toString());
					
					// A copy, since readers may be removed while the message is handed on.
					MessageReader[] current = readers.toArray(new MessageReader[0]);
					for(int i=0; i < current.length ; ++i){						
						// Readers run on this receiver thread, in registration order.
						if(current[i].accept(msg.getAddressor())){
							current[i].message(msg);	
						}					
					}
					
				} catch (ParseException e) {
					logger.warning("message decoding failed");
				}	
				
			} catch (IOException e) {
				logger.warning("reader #"+getId()+" has lost connection");
			}
			if (socket!=null) {
				try {						
					socket.close();
				} catch (IOException exception) {
					logger.warning("reader #"+getId()+" has an unknown problem");
				}
			}
			
			
			logger.info("reader #"+getId()+" stopped");	
		}
	}
}

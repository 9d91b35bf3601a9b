package cgv.util;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;

/**
 * Pushed onto the system event queue so that update() can drain pending AWT events by hand.
 */
public class EventUtils extends EventQueue {

	// START singleton approach
	private static EventUtils instance = null;
	/**
	 * Set by init(); the first update() call installs the queue.
	 */
	private static boolean control = false;
	// END singleton approach	
	
	private static long time = 0;
	
	// TODO check whether this is still needed
	// TODO check whether the implementation is sufficient 
	protected static void init() {
		 time = System.currentTimeMillis();
		// START singleton approach
		instance = new EventUtils();
		// After push, this instance receives the events posted to the system queue.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(instance);
		control = true;
		// END singleton approach	
	}
	
	public static void update() {
		// Off the event thread, the event thread drains the queue itself: taking its last event
		// between peekEvent and getNextEvent below would block this thread for good.
		if (!EventQueue.isDispatchThread()) return;
		if (!control) {
			init();
		}
		
		// Throttles draining to at most once per 500 ms. Because init() stamps time, the first
		// call after init always returns here.
		if (System.currentTimeMillis() - time < 500) {
			return;
		}
		
		time = System.currentTimeMillis();
		
		int i = 0;
		// At most 50 events are drained per call, so one update() cannot block for long on a busy
		// queue.
		while(i < 50 && instance.peekEvent() != null) {
			i++;
			try {
				instance.dispatchEvent(instance.getNextEvent());
			} catch (Exception e) {
				// A failing event is only logged; draining continues with the next event.
				System.err.println("Exception from " + instance + ":: " + e);
			}
		}
	}
	
	protected void dispatchEvent(AWTEvent e) {
		try {
		super.dispatchEvent(e);
		} catch (NullPointerException npe){ npe.printStackTrace(); }
	}

}

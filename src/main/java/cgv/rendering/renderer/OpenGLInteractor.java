package cgv.rendering.renderer;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

/**
 * Combines the three AWT mouse listener interfaces so one object can be registered for clicks,
 * motion and wheel events.
 */
public interface OpenGLInteractor extends MouseListener, MouseMotionListener,
		MouseWheelListener
{
	// only a dummy interface to declare the base interface extension
}

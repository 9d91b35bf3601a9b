/*
 * Turns and moves the camera of a scene from mouse drags. Press and release track which button is
 * held, and every move or drag records the pointer position and its change. A drag applies that
 * change to the camera, which is replaced through scene.setCamera. Turning the wheel resets the
 * camera to a fixed view.
 */
package cgv.rendering.renderer;

import cgv.math.linalg.Float3;
import cgv.rendering.geometry.Camera;
import cgv.rendering.geometry.Scene;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

public class OpenGLInteractorSimple implements OpenGLInteractor
{
	protected Scene scene;
	
	protected int lastX;
	protected int lastY;
	protected int newX;
	protected int newY;
	protected int deltaX;
	protected int deltaY;

	protected int button;
	
	/**
	 * Divisor for pixel deltas: a 10-pixel drag gives a turn of 10 / 5.0 = 2.0.
	 */
	protected double mouseFactor = 5.0;

	/**
	 * Create a OpenGLInteractor that rotates and moves the camera of the scene
	 * passed to the instance.
	 * @param s the scene whose camera is controlled
	 */
	public OpenGLInteractorSimple(Scene s)
	{
		super();
		scene = s;

		lastX = 0;
		lastY = 0;
		newX = 0;
		newY = 0;
		deltaX = 0;
		deltaY = 0;
		button = 0;
	}
	
	/**
	 * Deltas are taken against the position from the previous move or drag event; for example, a
	 * previous newX of 100 and an event x of 110 give deltaX 10.
	 */
	protected void updateXY(MouseEvent e) {
		lastX = newX;
		lastY = newY;
		newX = e.getX();
		newY = e.getY();
		deltaX = newX - lastX;
		deltaY = newY - lastY;
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		return;
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
		return;
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		return;
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		// Only buttons 1 and 3 are recorded; pressing any other button keeps the current value.
		int pressed = e.getButton();
		if (pressed == MouseEvent.BUTTON1)
		    button = 1;
		if (pressed == MouseEvent.BUTTON3)
			button = 3;
		return;
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		button = 0;
		return;
	}

	/**
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {
		updateXY(e);
		if (button == 1) { // left mouse button
			// The dominant axis wins and a tie goes vertical: deltaX 3 and deltaY -3 give
			// turnUpAround(-0.6).
			if (Math.abs(deltaX) > Math.abs(deltaY)) {
				scene.setCamera(scene.getCamera().turnLeftAround(deltaX / mouseFactor));	
			} else {
				scene.setCamera(scene.getCamera().turnUpAround(deltaY / mouseFactor));
			}
		}
		if (button == 3) {
			// Only vertical motion moves the camera: deltaY 10 gives moveForward(0.5 * 10 / 5.0) =
			// 1.0.
			scene.setCamera(scene.getCamera().moveForward(0.5 * deltaY / mouseFactor));
		}
	}

	/**
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent e) {
		updateXY(e);
	}

	/**
	 * @see java.awt.event.MouseWheelListener#mouseWheelMoved(java.awt.event.MouseWheelEvent)
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		scene.setCamera(new Camera(new Float3(0,0,10), new Float3(0,0,0), new Float3(0,1,0), 1.0f));
		return;
	}
}

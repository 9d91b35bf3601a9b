/*
 * Drives OpenGLRenderer's panel with synthetic AWT mouse events and checks how the interactors
 * respond. A left-button drag must move the scene camera with OpenGLInteractorSimple and with a
 * scripted OpenGLInteractorBSH. A script that throws must leave an error that can be read once. A
 * second setScript must replace the handlers of the first. The eye point is compared before and
 * after the events to tell whether they had an effect.
 */
package cgv.rendering.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cgv.math.linalg.Float3;
import cgv.rendering.geometry.Scene;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class OpenGLRendererTest {

	/** Presses the left button at (10,10), drags to (40,12) and releases it on the panel. */
	static void drag(Component panel) {
		// Timestamps rise by 1 ms so the events read as press, two drags and release. The press
		// and release carry click count 1, the drags 0.
		long t = System.currentTimeMillis();
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON1));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, t + 1, InputEvent.BUTTON1_DOWN_MASK, 20, 11, 0, false, MouseEvent.BUTTON1));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, t + 2, InputEvent.BUTTON1_DOWN_MASK, 40, 12, 0, false, MouseEvent.BUTTON1));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, t + 3, 0, 40, 12, 1, false, MouseEvent.BUTTON1));
	}

	static boolean moved(Scene scene, Float3 eye) {
		// The eye counts as moved when norm2 of its offset from the saved point exceeds 1e-3.
		return scene.getCamera().getEyePoint().subtract(eye).norm2() > 1e-3;
	}

	@Test
	public void dragOnThePanelTurnsTheCameraWithEitherInteractor() throws Exception {
		Scene scene = new Scene();
		// Copied so the saved start does not follow the camera.
		Float3 eye = new Float3(scene.getCamera().getEyePoint());
		OpenGLRenderer renderer = new OpenGLRenderer(scene, new OpenGLInteractorSimple(scene), false);
		// The events go directly to the renderer's first child component.
		drag(renderer.getComponent(0));
		assertTrue(moved(scene, eye));

		// A fresh scene starts with the same camera, so the eye saved above still serves as the
		// start point.
		scene = new Scene();
		OpenGLInteractorBSH bsh = new OpenGLInteractorBSH(scene);
		bsh.setScript(OpenGLInteractorBSH.SimpleInteractorScript);
		renderer = new OpenGLRenderer(scene, bsh, false);
		drag(renderer.getComponent(0));
		assertTrue(moved(scene, eye));
		// An empty error means the script ran through the drag without failing.
		assertEquals("", bsh.getError());
	}

	@Test
	public void failingScriptSetsTheError() throws Exception {
		Scene scene = new Scene();
		OpenGLInteractorBSH bsh = new OpenGLInteractorBSH(scene);
		// The injected null dereference throws right after updateXY, during the drag.
		bsh.setScript(OpenGLInteractorBSH.SimpleInteractorScript.replace("updateXY(e);", "updateXY(e); Object o = null; o.toString();"));
		OpenGLRenderer renderer = new OpenGLRenderer(scene, bsh, false);
		drag(renderer.getComponent(0));
		String error = bsh.getError();
		assertFalse(error.isEmpty());
		// Reading the error clears it.
		assertEquals("", bsh.getError());
	}

	@Test
	public void aNewScriptReplacesTheOldHandlers() throws Exception {
		Scene scene = new Scene();
		Float3 eye = new Float3(scene.getCamera().getEyePoint());
		OpenGLInteractorBSH bsh = new OpenGLInteractorBSH(scene);
		// This first script would move the camera up on each handled event. The plain script set
		// next must drop it.
		bsh.setScript(OpenGLInteractorBSH.SimpleInteractorScript.replace("updateXY(e);", "updateXY(e); scene.setCamera(scene.getCamera().moveUp(1));"));
		bsh.setScript(OpenGLInteractorBSH.SimpleInteractorScript);
		OpenGLRenderer renderer = new OpenGLRenderer(scene, bsh, false);
		Component panel = renderer.getComponent(0);
		// A move with no button pressed: only the discarded script would move the camera here.
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 30, 10, 0, false));
		assertFalse(moved(scene, eye));
	}
}

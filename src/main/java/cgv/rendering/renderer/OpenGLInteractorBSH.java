/*
 * Runs mouse handling from a BeanShell script. setScript evaluates the script text in a fresh
 * interpreter that has the scene bound to the variable scene. It then asks the interpreter for an
 * OpenGLInteractor proxy whose calls go to the script's methods of the same names. Each Java mouse
 * handler forwards its event to that proxy when one exists and does nothing otherwise, so events
 * before a successful setScript are ignored. Exceptions from script handlers are kept in the error
 * field, which getError hands out and clears, while evaluation errors are rethrown by setScript.
 */
package cgv.rendering.renderer;

import bsh.EvalError;
import bsh.Interpreter;

import cgv.rendering.geometry.Scene;
import cgv.util.StringUtils;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.logging.Logger;

public class OpenGLInteractorBSH implements OpenGLInteractor
{
	private static Logger LOG = Logger.getLogger("cgv.rendering.renderer.OpenGLInteractorBSH");

	/**
	 * Sample script that defines all eight listener methods and reproduces the camera control of
	 * OpenGLInteractorSimple, except that its wheel handler is empty; its global variables keep
	 * their values between calls because they live in the interpreter.
	 */
	public static final String SimpleInteractorScript = "" +
	"// global variables\n" +
	"int lastX, lastY, newX, newY, deltaX, deltaY, button;\n" +
	"double mouseFactor = 5.0;\n" +
	"\n" +
	"void updateXY(MouseEvent e) {\n" +
	"   lastX = newX;\n" +
	"   lastY = newY;\n" +
	"   newX = e.getX();\n" +
	"   newY = e.getY();\n" +
	"   deltaX = newX - lastX;\n" +
	"   deltaY = newY - lastY;\n" +
	"}\n" +
	"\n" +
	"/**\n" +
	" * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)\n" +
	" */\n" +
	"void mouseClicked(MouseEvent e) {\n" +
	"   // do nothing\n" +
	"}\n" +
	"\n" +
	"/**\n" +
	" * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)\n" +
	" */\n" +
	"void mouseEntered(MouseEvent e) {\n" +
	"   // do nothing\n" +
	"}\n" +
	"\n" +
	"/**\n" +
	" * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)\n" +
	" */\n" +
	"void mouseExited(MouseEvent e) {\n" +
	"   // do nothing\n" +
	"}\n" +
	"\n" +
	"/**\n" +
	" * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)\n" +
	" */\n" +
	"void mousePressed(MouseEvent e) {\n" +
	"   int pressed = e.getButton();\n" +
	"   if (pressed == MouseEvent.BUTTON1)\n" +
	"      button = 1;\n" +
	"   if (pressed == MouseEvent.BUTTON3)\n" +
	"      button = 3;\n" +
	"}\n" +
	"\n" +
	"/**\n" +
	" * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)\n" +
	" */\n" +
	"void mouseReleased(MouseEvent e) {\n" +
	"   button = 0;\n" +
	"}\n" +
	"\n" +
	"/**\n" +
	" * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)\n" +
	" */\n" +
	"void mouseDragged(MouseEvent e) {\n" +
	"   updateXY(e);\n" +
	"   if (button == 1) {\n" +
	"      if (Math.abs(deltaX) > Math.abs(deltaY)) {\n" +
	"         scene.setCamera(scene.getCamera().turnLeftAround(deltaX / mouseFactor));\n" +
	"         // scene.setCamera(scene.getCamera().turnLeft(deltaX / mouseFactor));\n" +
	"      } else {\n" +
	"         scene.setCamera(scene.getCamera().turnUpAround(deltaY / mouseFactor));\n" +
	"         // scene.setCamera(scene.getCamera().turnUp(deltaY / mouseFactor));\n" +
	"      }\n" +
	"   }\n" +
	"\n" +
	"   if (button == 3) {\n" +
	"         scene.setCamera(scene.getCamera().moveForward(0.5 * deltaY / mouseFactor));\n" +
	"   }\n" +
	"}\n" +
	"\n" +
	"/**\n" +
	" * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)\n" +
	" */\n" +
	"void mouseMoved(MouseEvent e) {\n" +
	"   updateXY(e);\n" +
	"}\n" +
	"\n" +
	"/**\n" +
	" * @see java.awt.event.MouseWheelListener#mouseWheelMoved(java.awt.event.MouseWheelEvent)\n" +
	" */\n" +
	"void mouseWheelMoved(MouseWheelEvent e) {\n" +
	"}\n" +
	"";
	
	/**
	 * Replaced on every setScript call, including calls whose script then fails to evaluate.
	 */
	protected Interpreter beanshell;
	
	/**
	 * Text of the last script that evaluated without error; empty after construction or after a
	 * failed setScript.
	 */
	protected String interactor;
	
	protected Scene scene;
	
	/**
	 * Proxy the handlers delegate to; it is null until setScript succeeds and null again after a
	 * failed setScript, which turns every handler into a no-op.
	 */
	protected OpenGLInteractor bshinteractor;
	
	/**
	 * Text of the most recent exception from a script handler; a later failure overwrites an
	 * earlier one, and empty means nothing has failed since the last getError.
	 */
	protected String error = "";
	
	public OpenGLInteractorBSH(Scene geometry)
	{
		super();
		beanshell = new Interpreter();
		interactor = "";
		
		this.scene = geometry;
		bshinteractor = null;
	}

	public String getScript()
	{
		return interactor;
	}
	
	/**
	 * A null script is evaluated and stored as an empty string via defaultString. On EvalError
	 * both the stored text and the proxy are cleared before rethrowing, so the previous script
	 * stops handling events instead of staying active.
	 */
	public void setScript(String interactorScript) throws EvalError
	{
		try {
			// Each script gets its own interpreter, since one keeps the first definition of a
			// handler.
			beanshell = new Interpreter();
			// Bound before eval so that both top-level script code and later handler calls can
			// reference scene; the sample script's mouseDragged depends on it.
			beanshell.set("scene", scene);
			beanshell.eval(StringUtils.defaultString(interactorScript));
			interactor = StringUtils.defaultString(interactorScript);
			// The returned proxy dispatches each OpenGLInteractor call to the script method of
			// that name in this interpreter.
			bshinteractor = (OpenGLInteractor) beanshell.getInterface(OpenGLInteractor.class);
		} catch (EvalError e) {
			// something went wrong in evaluation of script
			interactor = "";
			bshinteractor = null;
			throw e;
		}
	}
	
	/**
	 * Returns the stored error and resets it, so each failure is reported once; a second call with
	 * no new failure in between yields an empty string.
	 */
	public String getError()
	{
		String result = error;
		error = "";
		return result;
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent event)
	{
		// Exceptions from the script are caught here, logged and kept as the error, so a broken
		// handler cannot escape into the AWT event thread; the same guard repeats in every
		// handler below.
		try {
			if (bshinteractor != null)
				bshinteractor.mouseClicked(event);
		} catch (Exception e) {
			LOG.warning("Unhandled exception:\n" + e);
			error = e.toString();
		}
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent event)
	{
		try {
			if (bshinteractor != null)
				bshinteractor.mouseEntered(event);
		} catch (Exception e) {
			LOG.warning("Unhandled exception:\n" + e);
			error = e.toString();
		}
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent event)
	{
		try {
			if (bshinteractor != null)
				bshinteractor.mouseExited(event);
		} catch (Exception e) {
			LOG.warning("Unhandled exception:\n" + e);
			error = e.toString();
		}
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent event)
	{
		try {
			if (bshinteractor != null)
				bshinteractor.mousePressed(event);
		} catch (Exception e) {
			LOG.warning("Unhandled exception:\n" + e);
			error = e.toString();
		}
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent event)
	{
		try {
			if (bshinteractor != null)
				bshinteractor.mouseReleased(event);
		} catch (Exception e) {
			LOG.warning("Unhandled exception:\n" + e);
			error = e.toString();
		}
	}

	/**
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent event)
	{
		try {
			// With the sample script, the drag handler measures its deltas from the position
			// recorded by the script's previous mouseMoved or mouseDragged call.
			if (bshinteractor != null)
				bshinteractor.mouseDragged(event);
		} catch (Exception e) {
			LOG.warning("Unhandled exception:\n" + e);
			error = e.toString();
		}
	}

	/**
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent event)
	{
		try {
			if (bshinteractor != null)
				bshinteractor.mouseMoved(event);
		} catch (Exception e) {
			LOG.warning("Unhandled exception:\n" + e);
			error = e.toString();
		}
	}

	/**
	 * @see java.awt.event.MouseWheelListener#mouseWheelMoved(java.awt.event.MouseWheelEvent)
	 */
	public void mouseWheelMoved(MouseWheelEvent event)
	{
		try {
			// The sample script's wheel handler is empty, so with that script the wheel leaves the
			// camera unchanged.
			if (bshinteractor != null)
				bshinteractor.mouseWheelMoved(event);
		} catch (Exception e) {
			LOG.warning("Unhandled exception:\n" + e);
			error = e.toString();
		}
	}
}//class

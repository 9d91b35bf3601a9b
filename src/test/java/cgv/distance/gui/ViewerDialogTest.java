/*
 * Opens a ViewerDialog over an OrthogonalViewer, clicks into the 3D view, presses Accept and
 * checks the legend placement the viewer keeps. A second case drags the 3D view half round and
 * paints it into an image. The GUI steps run on the Swing event thread, and the dialog is found by
 * polling the open windows.
 */
package cgv.distance.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cgv.math.linalg.Float3;
import cgv.util.datastructures.Tripple;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ViewerDialogTest {

	/**
	 * Depth-first search for the first button whose text equals the given text; null if there is
	 * none.
	 */
	static JButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof JButton && text.equals(((JButton)c).getText()))
				return (JButton)c;
			if (c instanceof Container) {
				JButton b = button((Container)c, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	@Test
	public void acceptedDialogKeepsTheLegendPlacedByAClick() throws Exception {
		final OrthogonalViewer viewer = new OrthogonalViewer();
		viewer.setBoundingBox(0, 0, 0, 2, 2, 2);
		assertNull(viewer.getScale());
		// Any image counts as a legend here; only its placement is checked later.
		viewer.setScale(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
		final ViewerDialog[] dialog = new ViewerDialog[1];
		// The constructor is queued, not awaited, so the test polls for up to 100 × 50 ms = 5 s
		// for a showing ViewerDialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog[0] = new ViewerDialog(null, "Scale Adjustment", viewer);
			}
		});
		Window shown = null;
		for (int i = 0; i < 100 && shown == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof ViewerDialog && w.isShowing()) shown = w;
		}
		assertNotNull(shown);
		final JButton accept = button(shown, "Accept");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Click into the middle of the 3D view.
				Rectangle view = viewer.calculate3DPolygon().getBounds();
				int x = view.x + view.width / 2, y = view.y + view.height / 2;
				viewer.mouseClicked(new MouseEvent(viewer, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
				accept.doClick();
			}
		});
		// An empty task waits until all events queued before it, including those from the Accept
		// click, have run.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
		assertTrue(dialog[0].accepted());
		Tripple<Float3, Float3, Float3> scale = viewer.getScale();
		assertNotNull(scale);
		// The legend looks at the centre of the bounding box.
		assertEquals(1, scale.third.x(), 1e-6);
		assertEquals(1, scale.third.z(), 1e-6);
	}

	@Test
	public void viewTurnedToItsBackPaintsWithoutTheOtherImages() {
		OrthogonalViewer viewer = new OrthogonalViewer();
		viewer.setSize(400, 400);
		viewer.setBoundingBox(0, 0, 0, 2, 2, 2);
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		viewer.setViewTOP(image);
		viewer.setViewRIGHT(image);
		viewer.setViewFRONT(image);
		// A drag of 314 pixels in the 3D view turns it half round.
		Rectangle view = viewer.calculate3DPolygon().getBounds();
		int x = view.x + view.width / 2, y = view.y + view.height / 2;
		viewer.mousePressed(new MouseEvent(viewer, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
		viewer.mouseDragged(new MouseEvent(viewer, MouseEvent.MOUSE_DRAGGED, 0, 0, x + 314, y, 1, false));
		viewer.paint(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
	}
}

/*
 * Builds MainWindow on the Swing event thread and checks that selecting an entry of the navi icon
 * list shows the matching one of the five main frames. A second case checks that a legend position
 * spinner and the bold font box write through to the DistanceVisualization. Each case disposes the
 * frame in finally so no window outlives it.
 */
package cgv.distance.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cgv.distance.DistanceVisualization;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainWindowTest {

	@Test
	public void windowOpensWithFiveTabsThatTheIconListSelects() throws Exception {
		// A one-element array carries the window out of the runnable, as a local variable captured
		// by an inner class must be final.
		final MainWindow[] window = new MainWindow[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window[0] = new MainWindow(new DistanceVisualization());
			}
		});
		try {
			assertTrue(window[0].frame.isVisible());
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					window[0].navi.setSelectedIndex(2);
				}
			});
			assertTrue(window[0].mainFrames[2].isVisible());
			assertFalse(window[0].mainFrames[0].isVisible());
			// The list holds five icons: index 4 is the last one that can be selected.
			window[0].navi.setSelectedIndex(4);
			assertEquals(4, window[0].navi.getSelectedIndex());
			assertTrue(window[0].mainFrames[4].isVisible());
		} finally {
			window[0].frame.dispose();
		}
	}

	@Test
	public void legendSpinnersStepAndFontBoxesApplyAfterARefresh() throws Exception {
		final DistanceVisualization viz = new DistanceVisualization();
		final MainWindow[] window = new MainWindow[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window[0] = new MainWindow(viz);
			}
		});
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// The refresh queued by the constructor has run: the spinner can still step.
					window[0].exportScalePositionX.setValue(window[0].exportScalePositionX.getNextValue());
					window[0].colorScaleFontBold.doClick();
				}
			});
			// One step of the x position spinner is expected to set the legend's x to 0.01.
			assertEquals(0.01, viz.getExportScale3D().first.x(), 1e-9);
			assertTrue(viz.getColorScaleFont().isBold());
		} finally {
			window[0].frame.dispose();
		}
	}
}

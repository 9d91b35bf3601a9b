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
}

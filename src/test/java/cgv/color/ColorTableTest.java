/*
 * Checks ColorTable and its pixmap export. It combines the colours of one table with the
 * transparency of another, reads the alarm scale's key colours and their reversal in the inverse
 * table, expects the index range to end at 100, and checks that ColorTable2Pixmap lays the gray
 * table out as columns from black to white.
 */
package cgv.color;

import static org.junit.Assert.assertEquals;

import cgv.math.linalg.Float4;
import cgv.util.datastructures.Pixmap;

import java.awt.Color;

import org.junit.Test;

public class ColorTableTest {

	@Test
	public void combineTakesColourFromTheFirstAndTransparencyFromTheSecond() {
		ColorTable gradient = ColorTable.ALARM_SCALE();
		ColorTable combined = ColorTable.combine(gradient, ColorTable.grayTransparentLinear(), "linear", true, true, true, false);
		assertEquals("linear", combined.getName());
		for (int i : new int[] {0, 50, 100}) {
			Float4 c = combined.getColor(i);
			assertEquals(gradient.getColor(i).x(), c.x(), 1e-6);
			assertEquals(gradient.getColor(i).y(), c.y(), 1e-6);
			// The transparency comes from the gray linear table, so alpha is index / 100: 0 at 0,
			// 0.5 at 50, 1 at 100. Only x and y are compared with the gradient.
			assertEquals(i / 100.0, c.w(), 1e-6);
		}
		assertEquals(0.75, ColorTable.grayTransparentConstant(25).getColor(60).w(), 0.01);
	}

	@Test
	public void tablesRunFromTheFirstToTheLastKeyColour() {
		ColorTable alarm = ColorTable.ALARM_SCALE();
		assertEquals(1.0, alarm.getColor(0).y(), 1e-6);	// green
		assertEquals(1.0, alarm.getColor(50).x(), 1e-6);	// yellow
		assertEquals(1.0, alarm.getColor(50).y(), 1e-6);
		assertEquals(0.0, alarm.getColor(100).y(), 1e-6);	// red
		ColorTable inverse = ColorTable.inverse(alarm);
		assertEquals(alarm.getColor(100).x(), inverse.getColor(0).x(), 0);
		// The inverse maps index i to 100 - i: 100 goes to 0, and 30 goes to 70.
		assertEquals(alarm.getColor(30).y(), inverse.getColor(70).y(), 0);
		// An alpha of 128 out of 255 is about 0.502, within 0.01 of 0.5. A single-colour table
		// gives it at any index, here 77.
		assertEquals(0.5, ColorTable.singleColor("one", new Color(0, 0, 255, 128)).getColor(77).w(), 0.01);
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void indicesEndAt100() {
		// Indices run from 0 to 100, 101 entries in all, so 101 is expected to throw.
		ColorTable.GRAY().getColor(101);
	}

	@Test
	public void swatchShowsTheTableFromLeftToRight() {
		// A width of 101 gives one column per table index. The rows checked (2, 0, 1) differ, so
		// each column is expected to hold one colour from top to bottom; column 50, the middle of
		// the gray ramp, is expected as 128 on each channel.
		Pixmap swatch = ColorTable2Pixmap.exportPixmap(ColorTable.GRAY(), 101, 3);
		assertEquals(Pixmap.BLACK, swatch.getPixel(0, 2));
		assertEquals(Pixmap.WHITE, swatch.getPixel(100, 0));
		assertEquals(Pixmap.color(128, 128, 128, 255), swatch.getPixel(50, 1));
	}
}

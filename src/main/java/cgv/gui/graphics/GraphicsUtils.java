package cgv.gui.graphics;

import java.awt.Graphics;

/**
 * Small drawing helpers.
 */
public class GraphicsUtils {

	/** Half the length of a cross's arms, in pixels. */
	public static final int CROSS_SIZE = 3;

	/**
	 * Draws a small cross marker centred at (x, y) in the current colour.
	 */
	public static void drawCross(Graphics g, int x, int y) {
		// The two diagonals form an X that reaches from x-3 to x+3 and from y-3 to y+3.
		g.drawLine(x - CROSS_SIZE, y - CROSS_SIZE, x + CROSS_SIZE, y + CROSS_SIZE);
		g.drawLine(x - CROSS_SIZE, y + CROSS_SIZE, x + CROSS_SIZE, y - CROSS_SIZE);
	}
}

package cgv.color;

import cgv.math.linalg.Float4;
import cgv.util.datastructures.Pixmap;

/**
 * Draws a colour table as a picture.
 */
public class ColorTable2Pixmap {

	/**
	 * @return a pixmap whose columns run through the table from index 0 (left) to 100 (right)
	 */
	public static Pixmap exportPixmap(ColorTable table, int width, int height) {
		Pixmap result = new Pixmap(width, height);
		for (int x = 0; x < width; x++) {
			// Integer division spreads the columns over the indices. Width 201 maps column 100 to
			// index 50, and the last column always maps to 100. Width 1 uses index 0 and avoids
			// dividing by zero.
			Float4 c = table.getColor(width > 1 ? x * (ColorTable.SIZE - 1) / (width - 1) : 0);
			// The [0,1] components are scaled back to 0..255 and rounded.
			int color = Pixmap.color((int)Math.round(c.x() * 255), (int)Math.round(c.y() * 255), (int)Math.round(c.z() * 255), (int)Math.round(c.w() * 255));
			for (int y = 0; y < height; y++)
				result.setPixel(x, y, color);
		}
		return result;
	}
}

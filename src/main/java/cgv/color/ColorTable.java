package cgv.color;

import cgv.math.linalg.Float4;

import java.awt.Color;
import java.io.Serializable;

/**
 * A named table of 101 RGBA colours, read at the indices 0 to 100. The components are in [0,1];
 * the fourth one is the opacity (1 = opaque). The static factories each return a new table.
 */
public class ColorTable implements Serializable {

	/** Serialization identifier of the current version. */
	public static final long serialVersionUID = 20090430L;

	/** Number of entries: the indices run from 0 to SIZE-1. Constant: 101 */
	public static final int SIZE = 101;

	/**
	 * Returned by getName and toString, and copied unchanged by inverse.
	 */
	protected final String name;

	/**
	 * Every constructor and factory fills all SIZE entries, so no entry stays null.
	 */
	protected final Float4[] colors = new Float4[SIZE];

	/**
	 * Creates an opaque table whose colours are spread evenly between the given key colours:
	 * the first at index 0, the last at index 100.
	 */
	protected ColorTable(String name, Color... keys) {
		this.name = name;
		// At least one key colour is needed: with none, keys[0] throws
		// ArrayIndexOutOfBoundsException.
		final int last = keys.length - 1;
		for (int i = 0; i < SIZE; i++) {
			// Where the index falls among the keys. With 3 keys (last = 2), index 25 gives 0.5,
			// halfway between keys 0 and 1.
			double position = last * i / (double)(SIZE - 1);
			// Capped at last-1 so index 100 stays in the final segment with t = 1, not past the
			// last key. With one key, k is 0 and b is that key again.
			int k = Math.min((int)position, Math.max(last - 1, 0));
			double t = position - k;
			Color a = keys[k], b = keys[Math.min(k + 1, last)];
			colors[i] = new Float4(
					mix(a.getRed(), b.getRed(), t), mix(a.getGreen(), b.getGreen(), t),
					mix(a.getBlue(), b.getBlue(), t), mix(a.getAlpha(), b.getAlpha(), t));
		}
	}

	/**
	 * Blends two 0..255 components and scales the result to [0,1]. With a = 0, b = 255 and t = 0.5
	 * it gives 0.5.
	 */
	private static double mix(int a, int b, double t) {
		return ((1 - t) * a + t * b) / 255.0;
	}

	public String getName() {
		return name;
	}

	/**
	 * @param index 0 to 100
	 * @return a copy of the RGBA colour at the index
	 */
	public Float4 getColor(int index) {
		// A copy, so callers cannot change the table through the result.
		return new Float4(colors[index]);
	}

	public String toString() {
		return name;
	}

	/** One colour at every index. */
	public static ColorTable singleColor(String name, Color color) {
		return new ColorTable(name, color);
	}

	/** The same colours in reverse order, under the same name. */
	public static ColorTable inverse(ColorTable table) {
		// The key colour only fills the array; every entry is replaced by a copy of the source
		// entry.
		ColorTable result = new ColorTable(table.name, Color.BLACK);
		for (int i = 0; i < SIZE; i++)
			result.colors[i] = new Float4(table.colors[SIZE - 1 - i]);
		return result;
	}

	/**
	 * Merges two tables channel by channel: each flag that is true takes its channel (red,
	 * green, blue, alpha) from the first table, each flag that is false from the second.
	 */
	public static ColorTable combine(ColorTable first, ColorTable second, String name, boolean r, boolean g, boolean b, boolean a) {
		// Starts black; every channel of every entry is overwritten below.
		ColorTable result = new ColorTable(name, Color.BLACK);
		boolean[] fromFirst = {r, g, b, a};
		for (int i = 0; i < SIZE; i++)
			for (int c = 0; c < 4; c++)
				result.colors[i].set(c, (fromFirst[c] ? first : second).colors[i].get(c));
		return result;
	}

	/**
	 * Gray with the same transparency at every index.
	 * @param percent transparency in percent: 0 is opaque, 100 invisible
	 */
	public static ColorTable grayTransparentConstant(int percent) {
		// Percent 25 gives round(255 * 75 / 100f) = 191. Outside 0..100 the alpha leaves 0..255,
		// and the Color constructor throws IllegalArgumentException.
		int alpha = Math.round(255 * (100 - percent) / 100f);
		return new ColorTable(new StringBuffer("Transparency ").append(percent).append("%").toString(), new Color(128, 128, 128, alpha));
	}

	/** Gray whose opacity grows with the square of the index: small distances stay clear longer. */
	public static ColorTable grayTransparentWeighted() {
		// Only the alpha is replaced. Index 50 gets 0.25 and index 100 gets 1.
		ColorTable result = new ColorTable("Transparency Weighted", Color.GRAY);
		for (int i = 0; i < SIZE; i++)
			result.colors[i].set(3, (i / 100.0) * (i / 100.0));
		return result;
	}

	/** Gray whose opacity grows linearly from invisible (index 0) to opaque (index 100). */
	public static ColorTable grayTransparentLinear() {
		// Only the alpha is replaced. Index 50 gets 0.5.
		ColorTable result = new ColorTable("Transparency Linear", Color.GRAY);
		for (int i = 0; i < SIZE; i++)
			result.colors[i].set(3, i / 100.0);
		return result;
	}

	/** Muted green through olive to muted red. */
	public static ColorTable REDDISH_GREEN() {
		// With three keys, the middle one sits exactly at index 50.
		return new ColorTable("Reddish Green", new Color(90, 180, 90), new Color(170, 170, 80), new Color(200, 80, 70));
	}

	/** Muted blue through gray to muted yellow. */
	public static ColorTable YELLOWISH_BLUE() {
		return new ColorTable("Yellowish Blue", new Color(80, 110, 200), new Color(160, 160, 150), new Color(220, 200, 70));
	}

	/** Gray to red. */
	public static ColorTable GRAY_RED() {
		return new ColorTable("Gray Red", Color.GRAY, Color.RED);
	}

	/** Gray to green. */
	public static ColorTable GRAY_GREEN() {
		return new ColorTable("Gray Green", Color.GRAY, Color.GREEN);
	}

	/** Gray to blue. */
	public static ColorTable GRAY_BLUE() {
		return new ColorTable("Gray Blue", Color.GRAY, Color.BLUE);
	}

	/** Green (no distance) through yellow to red (the largest distance). */
	public static ColorTable ALARM_SCALE() {
		return new ColorTable("Alarm Scale", Color.GREEN, Color.YELLOW, Color.RED);
	}

	/** The colours of a glowing body: black, red, yellow, white. */
	public static ColorTable BLACK_BODY_RADIATION() {
		return new ColorTable("Black Body Radiation", Color.BLACK, Color.RED, Color.YELLOW, Color.WHITE);
	}

	/** Blue through white to red. */
	public static ColorTable BLUE_RED() {
		return new ColorTable("Blue Red", Color.BLUE, Color.WHITE, Color.RED);
	}

	/** The hues from red to blue, without the way back through magenta. */
	public static ColorTable CLIPPED_HUE() {
		return new ColorTable("Clipped Hue", Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE);
	}

	/** The full hue circle, from red back to red. */
	public static ColorTable HUE() {
		// Seven keys give six segments, so key k is at about index 16.7 * k, and indices 0 and 100
		// are both red.
		return new ColorTable("Hue", Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED);
	}

	/** Black to white. */
	public static ColorTable GRAY() {
		return new ColorTable("Gray", Color.BLACK, Color.WHITE);
	}

	/** Black to green. */
	public static ColorTable GREEN() {
		return new ColorTable("Green", Color.BLACK, Color.GREEN);
	}

	/** Black to red. */
	public static ColorTable RED() {
		return new ColorTable("Red", Color.BLACK, Color.RED);
	}
}

package cgv.color;

import cgv.math.linalg.Float4;

/**
 * Writes a colour table as Wavefront materials: one material for each of its 101 entries.
 */
public class ColorTable2MTL {

	/**
	 * Read again on every writeMTL call, so later changes to the table show up in later output.
	 */
	protected final ColorTable table;

	public ColorTable2MTL(ColorTable table) {
		this.table = table;
	}

	/**
	 * @param prefix start of every material name
	 * @return the MTL text, one material named {@link #nameMTL(String, int)} per entry, with its
	 * colour as Kd and its opacity as d
	 */
	public String writeMTL(String prefix) {
		StringBuffer result = new StringBuffer();
		result.append("#\n# ").append(table.getName()).append("\n#\n\n");
		// Names come from nameMTL, so other files can refer to an entry by prefix and index.
		for (int i = 0; i < ColorTable.SIZE; i++) {
			Float4 c = table.getColor(i);
			result.append("newmtl ").append(nameMTL(prefix, i)).append("\n");
			result.append("illum 4\n");
			// The float casts print the stored float value briefly, for example 0.7 instead of
			// 0.699999988079071.
			result.append("Kd ").append((float)c.x()).append(" ").append((float)c.y()).append(" ").append((float)c.z()).append("\n");
			result.append("Ka 0.0 0.0 0.0\n");
			result.append("Ni 1.00\n");
			result.append("Ks 0.1 0.1 0.1\n");
			result.append("Ns 1.0\n");
			// d is the opacity: 1 is opaque, 0 invisible.
			result.append("d ").append((float)c.w()).append("\n\n");
		}
		return result.toString();
	}

	/**
	 * @return the name of the material for the entry index, as writeMTL writes it
	 */
	public static String nameMTL(String prefix, int index) {
		// Prefix "ct" and index 7 give "ct7".
		return new StringBuffer(prefix).append(index).toString();
	}
}

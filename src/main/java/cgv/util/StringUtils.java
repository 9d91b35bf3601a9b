package cgv.util;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The string helpers of the project: all of commons-lang's StringUtils, plus HTML escaping and
 * an abbreviation that keeps both ends of a string.
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {

	/**
	 * Escapes the characters of a string with HTML entities.
	 * 
	 * @param str the string, may be null
	 * @return the escaped string, null for null
	 */
	public static String escapeHtml(String str) {
		return StringEscapeUtils.escapeHtml(str);
	}

	/**
	 * Shortens a string to at most maxWidth characters by replacing its middle with "...". The
	 * ellipsis stands at the given position, in percent of the width: 0 keeps only the end, 100
	 * only the start, 33.3 a third from the start and two thirds from the end.
	 * 
	 * @param str the string, may be null
	 * @param position where the ellipsis goes, in percent (0 to 100)
	 * @param maxWidth largest length of the result, at least 4
	 * @return the abbreviated string, or str itself if it is short enough
	 */
	public static String abbreviate(String str, float position, int maxWidth) {
		// Four leaves room for the ellipsis and at least one character of the string.
		if (maxWidth < 4) {
			throw new IllegalArgumentException("Minimum abbreviation width is 4");
		}
		if (str == null || str.length() <= maxWidth) {
			return str;
		}
		final int keep = maxWidth - 3;
		// The position is clamped to 0 to 100 and rounded; maxWidth 10 keeps 7 characters, and
		// position 33.3 puts 2 of them before the ellipsis and 5 after. A NaN position gives 0, so
		// only the end is kept.
		final int head = Math.round(keep * Math.max(0f, Math.min(100f, position)) / 100f);
		return new StringBuffer(str.substring(0, head)).append("...").append(str.substring(str.length() - (keep - head))).toString();
	}
}

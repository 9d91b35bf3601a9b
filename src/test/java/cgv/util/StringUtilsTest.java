/*
 * Checks StringUtils.abbreviate. It keeps the start and end of a long name around "...", and
 * returns a short name or null unchanged.
 */
package cgv.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void abbreviateKeepsBothEnds() {
		String name = "a_very_long_file_name_of_a_mesh_that_was_exported_by_some_tool.obj";
		// Of the 47 kept characters, 33.3 percent is 15.65, which becomes 16 at the front and
		// leaves 31 for the end.
		String shown = StringUtils.abbreviate(name, 33.3f, 50);
		assertEquals(50, shown.length());
		// 47 characters are kept: 16 from the start, 31 from the end.
		assertEquals(name.substring(0, 16) + "..." + name.substring(name.length() - 31), shown);
		assertEquals("short.obj", StringUtils.abbreviate("short.obj", 33.3f, 50));
		assertEquals(null, StringUtils.abbreviate(null, 33.3f, 50));
	}
}

/*
 * Tests several general containers. RegularGrid buckets points by cell. SkipList is checked as an
 * ordered map, with a removing iterator and with a custom comparator kept through serialization.
 * SparseArray returns a default value, Pixmap serves as both an Icon and a BufferedImage, and
 * Properties matches dotted keys with ? and * patterns.
 */
package cgv.util.datastructures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JLabel;

import org.junit.Test;

public class DataStructuresTest {

	@Test
	public void gridKeepsEachCellApart() {
		// Cells have side 1.0: a and b fall in the cell [0,1)^3 and c in [5,6)^3.
		RegularGrid<String> grid = new RegularGrid<String>(1.0);
		double[] a = {0.2, 0.2, 0.2}, b = {0.7, 0.1, 0.3}, c = {5.5, 5.5, 5.5};
		grid.insert(a, "a");
		grid.insert(b, "b");
		grid.insert(c, "c");
		// grid and hashOf are reached directly; the bucket of a's cell holds both a and b.
		assertEquals(2, grid.grid.get(grid.hashOf(a)).size());
		assertEquals(1, grid.grid.get(grid.hashOf(c)).size());
		assertEquals("b", grid.search(b));
		grid.delete(b);
		// Deleting b must leave a, which shares its bucket, findable.
		assertNull(grid.search(b));
		assertEquals("a", grid.search(a));
		assertEquals("c", grid.search(c));
		// A cell never written reads as empty.
		assertEquals(0, grid.grid.get(grid.hashOf(new double[] {-9, 9, 0})).size());
	}

	@Test
	public void skipListIteratorRemovesWithoutSkipping() {
		SkipList<Integer, String> list = new SkipList<Integer, String>();
		// Keys are inserted out of order; the list sorts them, so firstKey is 1 and lastKey is 5.
		for (int k : new int[] {5, 1, 4, 2, 3})
			list.put(k, "v" + k);
		assertEquals(Integer.valueOf(1), list.firstKey());
		assertEquals(Integer.valueOf(5), list.lastKey());
		StringBuffer seen = new StringBuffer();
		for (Iterator<String> it = list.iterator(); it.hasNext();) {
			String v = it.next();
			seen.append(v);
			// Removing 2 and then its successor 3 checks that remove does not make the iterator
			// skip an entry; the seen string proves all five were visited.
			if (v.equals("v2") || v.equals("v3") || v.equals("v5"))
				it.remove();
		}
		assertEquals("v1v2v3v4v5", seen.toString());
		// Five keys minus the three removed leaves 2.
		assertEquals(2, list.size());
		assertFalse(list.containsKey(2));
		assertFalse(list.containsKey(3));
		assertEquals("v4", list.get(4));
		// put allows a null value, and a scan for values passes it.
		list.put(7, null);
		assertTrue(list.containsValue(null));
		assertFalse(list.containsValue("v9"));
	}

	@Test
	public void skipListKeepsItsOrderThroughSerialization() throws Exception {
		// With the reverse-order comparator the largest key comes first.
		SkipList<Integer, String> list = new SkipList<Integer, String>(16, 0.5, Collections.<Integer>reverseOrder());
		for (int k = 1; k <= 5; k++)
			list.put(k, "v" + k);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(list);
		out.close();
		@SuppressWarnings("unchecked")
		SkipList<Integer, String> copy = (SkipList<Integer, String>)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("v2", copy.get(2));
		copy.put(6, "v6");
		assertEquals(Integer.valueOf(6), copy.firstKey());
	}

	@Test
	public void sparseArrayGivesTheDefaultForMissingEntries() {
		SparseArray<String> array = new SparseArray<String>("none");
		// 1L << 40 is far beyond int range, so the index is a long.
		array.set(1L << 40, "far");
		assertEquals("far", array.get(1L << 40));
		assertEquals("none", array.get(7));
		array.set(1L << 40, "none");
		assertEquals("none", array.get(1L << 40));
	}

	@Test
	public void pixmapServesAsIconAndImage() {
		Pixmap pixmap = new Pixmap(4, 3, Pixmap.BLUE);
		pixmap.setPixel(1, 2, Pixmap.RED);
		// (9,9) lies outside the 4x3 pixmap, so the write has no effect and the read gives 0
		// instead of throwing.
		pixmap.setPixel(9, 9, Pixmap.RED);
		assertEquals(Pixmap.RED, pixmap.getPixel(1, 2));
		assertEquals(0, pixmap.getPixel(9, 9));
		BufferedImage image = pixmap.getImage(true);
		// The image holds red as 0xffff0000 and the blue fill as 0xff0000ff, with alpha fully set.
		assertEquals(0xffff0000, image.getRGB(1, 2));
		assertEquals(0xff0000ff, image.getRGB(0, 0));
		// Pixmap is accepted where Swing expects an Icon, with the pixmap's width.
		JLabel label = new JLabel(pixmap);
		assertEquals(4, label.getIcon().getIconWidth());
		// A Pixmap built from the image reads the same colour back.
		assertEquals(Pixmap.RED, new Pixmap(image).getPixel(1, 2));
	}

	@Test
	public void propertiesAreSearchedByLevels() {
		Properties props = new Properties();
		for (String key : new String[] {"1.25.3", "2.25.3", "1.4.3.1", "1.5.3.2", "2"})
			props.put(key, "value " + key);
		// ? matches exactly one level, so ?.?.? picks only the keys with three levels.
		assertEquals(new HashSet<String>(Arrays.asList("1.25.3", "2.25.3")), props.keySet("?.?.?"));
		// A trailing * matches any depth after the first level.
		assertEquals(new HashSet<String>(Arrays.asList("1.25.3", "1.4.3.1", "1.5.3.2")), props.keySet("1.*"));
		assertEquals(new HashSet<String>(Arrays.asList("1.4.3.1")), props.keySet("?.?.3.1"));
		// No key starts with 3, so the set is empty and get gives null.
		assertTrue(props.keySet("3.?").isEmpty());
		assertNull(props.get("3"));
		// keySortNum orders by level 1 as numbers: 4 < 5 < 25, where a text sort would put 25
		// before 4.
		assertEquals(Arrays.asList("1.4.3.1", "1.5.3.2", "1.25.3"), Arrays.asList(Properties.keySortNum(props.keyArray("1.*"), 1)));
	}

	@Test(expected = IllegalArgumentException.class)
	public void propertyKeysAllowOnlyValidCharacters() {
		// A slash is not allowed in a key.
		new Properties().put("a/b", "x");
	}
}

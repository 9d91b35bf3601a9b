/*
 * Fills an ArrayListXXL with the squares 0 to 81 and checks its long-indexed size, get, set,
 * searches, iteration and clear, including null elements.
 */
package cgv.util.xxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;

public class ArrayListXXLTest {

	@Test
	public void behavesLikeAListWithLongIndices() {
		ArrayListXXL<Integer> list = new ArrayListXXL<Integer>(2L);
		for (int i = 0; i < 10; i++)
			list.addXXL(i * i);
		assertEquals(10L, list.sizeXXL());
		assertEquals(Integer.valueOf(49), list.getXXL(7L));
		assertEquals(5L, list.indexOfXXL(25));
		// Index 5 held 25; afterwards 25 is gone and 3 occurs only at index 5.
		list.setXXL(5L, 3);
		assertEquals(5L, list.lastIndexOfXXL(3));
		assertTrue(list.containsXXL(81));
		assertFalse(list.containsXXL(25));
		int sum = 0;
		for (Iterator<Integer> it = list.iterator(); it.hasNext();)
			sum += it.next();
		// The sum leaves out the 0 at index 0 and has 3 in place of 25.
		assertEquals(1 + 4 + 9 + 16 + 3 + 36 + 49 + 64 + 81, sum);
		// A null element is passed over by the searches and can be found itself.
		list.setXXL(2L, null);
		list.setXXL(8L, null);
		// Index 2 now holds null, yet the search for 9 goes on past it to index 3.
		assertEquals(3L, list.indexOfXXL(9));
		assertEquals(-1L, list.indexOfXXL(100));
		assertEquals(7L, list.lastIndexOfXXL(49));
		assertEquals(8L, list.lastIndexOfXXL(null));
		list.clearXXL();
		assertTrue(list.isEmptyXXL());
	}
}

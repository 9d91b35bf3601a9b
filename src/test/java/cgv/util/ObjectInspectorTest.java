/*
 * Checks that ObjectInspector renders an object graph as HTML. Arrays, collections, enum values,
 * nested objects and cyclic references must all appear, strings must be HTML-escaped, and an
 * Enumeration must be walked to its elements.
 */
package cgv.util;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class ObjectInspectorTest {

	enum Colour { RED, GREEN }

	/**
	 * Holds one field of each kind the inspector must render; next lets two nodes point at each
	 * other.
	 */
	static class Node {
		String name;
		int[] numbers = {7, 11};
		ArrayList<String> tags = new ArrayList<String>(Arrays.asList("alpha", "beta"));
		Colour colour = Colour.GREEN;
		Node next;
		Node(String name) { this.name = name; }
	}

	@Test
	public void printsArraysCollectionsFieldsAndCycles() {
		Node a = new Node("first <a>"), b = new Node("second");
		a.next = b;
		// a and b now form a cycle, which print must still finish.
		b.next = a;
		String html = new ObjectInspector(a).print();
		// The < and > in a's name must come out as entities.
		for (String part : new String[] {"numbers", "11", "tags", "beta", "GREEN", "second", "first &lt;a&gt;"})
			assertTrue(part, html.contains(part));
		// The enumeration of a Vector is walked too.
		String elements = new ObjectInspector(new Vector<String>(Arrays.asList("x1", "y2")).elements()).print();
		assertTrue(elements, elements.contains("x1") && elements.contains("y2"));
	}

	@Test
	public void unreadableJdkFieldsShowAsTheirType() {
		// Without toString, the fields of a String are reached; Java 17 refuses to open them.
		String html = new ObjectInspector(new Node("plain"), 10, false).print();
		// The print must succeed, contain a red-coloured entry and still list the node's own
		// fields.
		assertTrue(html, html.contains("color=\"red\"") && html.contains("numbers"));
	}
}

/*
 * Exercises small Swing parts in cgv.gui: closing and detaching tabs added through TabContainer,
 * keyword colouring in TextEditor, selection events and layout of IconList, and Desktop driving
 * the real mouse pointer and keyboard. onEDT runs GUI work on the event thread and waits for it to
 * finish. The Desktop case needs a real screen, as it reads the pointer position and types into a
 * focused field.
 */
package cgv.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cgv.gui.editors.TextEditor;
import cgv.gui.lists.IconList;
import cgv.util.datastructures.Pixmap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

public class SwingPartsTest {

	static void onEDT(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Depth-first search returning the first component of the given type, or null.
	 */
	static <T extends Component> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container)c, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void tabsCanBeClosedAndDetached() throws Exception {
		final JFrame frame = new JFrame("tabs");
		final JTabbedPane tabs = new JTabbedPane();
		final JLabel one = new JLabel("one"), two = new JLabel("two");
		onEDT(new Runnable() { public void run() {
			frame.add(tabs);
			TabContainer.addTab(tabs, "One", one);
			TabContainer.addTab(tabs, "Two", two);
			frame.setSize(300, 200);
			frame.setVisible(true);
		} });
		try {
			assertEquals(2, tabs.getTabCount());
			// Each tab's header is a TabComponent with a close button and a maxi button, the
			// latter detaching the tab.
			final TabContainer.TabComponent first = (TabContainer.TabComponent)tabs.getTabComponentAt(0);
			onEDT(new Runnable() { public void run() { first.close.doClick(); } });
			assertEquals(1, tabs.getTabCount());
			// After the first tab is closed, the second moves to index 0.
			assertEquals(two, tabs.getComponentAt(0));
			final TabContainer.TabComponent second = (TabContainer.TabComponent)tabs.getTabComponentAt(0);
			onEDT(new Runnable() { public void run() { second.maxi.doClick(); } });
			assertEquals(0, tabs.getTabCount());
			// The detached tab lives on in a window of its own.
			assertTrue(SwingUtilities.getWindowAncestor(two) instanceof JFrame);
			assertEquals("Two", ((JFrame)SwingUtilities.getWindowAncestor(two)).getTitle());
			SwingUtilities.getWindowAncestor(two).dispose();
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void editorHighlightsKeywords() throws Exception {
		final TextEditor editor = new TextEditor();
		onEDT(new Runnable() { public void run() {
			editor.showLineNumbers(true);
			editor.showSyntaxHighlighted(true);
			editor.defineKeyword("class", Color.BLUE, true);
			editor.setText("public class A {\n}\n");
		} });
		assertEquals("public class A {\n}\n", editor.getText());
		StyledDocument doc = (StyledDocument)editor.getDocument();
		// "public " takes offsets 0 to 6, so offset 8 lies in "class" and offset 2 in "public".
		assertEquals(Color.BLUE, StyleConstants.getForeground(doc.getCharacterElement(8).getAttributes()));
		assertFalse(Color.BLUE.equals(StyleConstants.getForeground(doc.getCharacterElement(2).getAttributes())));
	}

	@Test
	public void iconListReportsSelections() throws Exception {
		IconList list = new IconList();
		for (int i = 0; i < 3; i++)
			list.addIcon(new Pixmap(10, 10, Pixmap.GRAY), new Pixmap(10, 10, Pixmap.RED));
		final ArrayList<Integer> events = new ArrayList<Integer>();
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) { events.add(e.getFirstIndex()); }
		});
		list.setSelectedIndex(2);
		list.setSelectedIndex(2);
		list.setSelectedIndex(0);
		// Selecting index 2 twice reports one event, not two.
		assertEquals("[2, 0]", events.toString());
		assertEquals(0, list.getSelectedIndex());
		// Adding or deleting an icon drops the selection and says so.
		list.addIcon(new Pixmap(10, 10, Pixmap.GRAY));
		list.setSelectedIndex(1);
		list.deleteIcon(3);
		// Adding an icon and deleting one each drop the selection and report -1; selecting 1 in
		// between reports 1.
		assertEquals("[2, 0, -1, 1, -1]", events.toString());
		// A new orientation lays the icons out anew: across 200 pixels the third one stands at
		// x = 162..172, y = 15..25.
		list.setSize(200, 40);
		// An empty task on the event thread lets the layout work queued by setSize run first.
		onEDT(new Runnable() { public void run() { } });
		list.setOrientation(0);
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 165, 20, 1, false));
		assertEquals(2, list.getSelectedIndex());
	}

	@Test
	public void desktopMovesTheCursorAndTypes() throws Exception {
		final JFrame frame = new JFrame("typing");
		final JTextField field = new JTextField(10);
		onEDT(new Runnable() { public void run() {
			frame.add(field);
			frame.setBounds(100, 100, 200, 80);
			frame.setVisible(true);
			field.requestFocus();
		} });
		try {
			// The frame sits at (100, 100) and is 200 × 80, so (150, 130) in screen coordinates
			// lies inside it; the click there keeps the focus in the text field.
			Desktop.setCursor(150, 130);
			Thread.sleep(200);
			Point p = MouseInfo.getPointerInfo().getLocation();
			assertEquals(new Point(150, 130), p);
			Desktop.setMousePressed(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			Desktop.setMouseReleased(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			Thread.sleep(200);
			Desktop.setKeyPressed(KeyEvent.VK_X);
			Desktop.setKeyReleased(KeyEvent.VK_X);
			// Waits up to 40 × 50 ms = 2 s for the typed key to arrive.
			for (int i = 0; i < 40 && field.getText().isEmpty(); i++)
				Thread.sleep(50);
			assertEquals("x", field.getText());
		} finally {
			frame.dispose();
		}
	}
}

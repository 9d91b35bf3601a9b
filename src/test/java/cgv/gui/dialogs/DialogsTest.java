/*
 * Checks ProgressDialog's mapping of progress values into a range, TextDialog saving its HTML
 * through a file chooser, and TextDialog showing an error page for a URL it cannot read. The
 * dialogs that wait for input are opened with invokeLater. The test then polls the open windows,
 * or the target file, until the expected state appears or about five seconds pass.
 */
package cgv.gui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DialogsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void progressIsScaledIntoTheRange() {
		ProgressDialog dialog = new ProgressDialog(null, "wait", "working");
		dialog.setRange(600, 200);
		dialog.progress(250);
		// With the range from 200 to 600, the value 250 out of 0 to 1000 lands at 200 + 250 / 1000
		// × 400 = 300.
		assertEquals(300, dialog.progressBar.getValue());
		// A value outside 0..1000 steps on by one; past the range's end it starts again.
		dialog.progress(-1);
		assertEquals(301, dialog.progressBar.getValue());
		dialog.progress(1000);
		dialog.progress(-1);
		// Progress 1000 reaches 600, the end of the range, so the next step starts again at 200.
		assertEquals(200, dialog.progressBar.getValue());
		dialog.close();
	}

	static JFileChooser chooser(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JFileChooser) return (JFileChooser)c;
			// Depth-first search; the branch that holds a chooser is searched a second time to
			// return it.
			if (c instanceof Container && chooser((Container)c) != null) return chooser((Container)c);
		}
		return null;
	}

	@Test
	public void textDialogShowsAndSavesHtml() throws Exception {
		final TextDialog[] dialog = new TextDialog[1];
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			dialog[0] = new TextDialog(null, "Report", 300, 200, true, false, "<html><body><h1>Result</h1>42</body></html>");
		} });
		// The dialog is already showing when the constructor returns.
		assertTrue(dialog[0].dialog.isShowing());
		// Press Save, then pick the file in the chooser it opens.
		SwingUtilities.invokeLater(new Runnable() { public void run() { dialog[0].save.doClick(); } });
		JFileChooser chooser = null;
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w.isShowing() && chooser(w) != null) chooser = chooser(w);
		}
		assertNotNull(chooser);
		final JFileChooser c = chooser;
		final File target = new File(folder.getRoot(), "report.html");
		// Setting the file and approving the selection acts as the user choosing report.html.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { c.setSelectedFile(target); c.approveSelection(); } });
		// The file is written after the chooser closes, so the test waits until it has content,
		// for up to 5 s.
		for (int i = 0; i < 100 && target.length() == 0; i++)
			Thread.sleep(50);
		String html = new String(Files.readAllBytes(target.toPath()));
		assertTrue(html, html.contains("Result") && html.contains("42"));
		dialog[0].close();
	}

	@Test
	public void unreadableUrlShowsTheErrorPage() throws Exception {
		final TextDialog[] dialog = new TextDialog[1];
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { try {
			// The file does not exist; its name holds a space, which the URI encodes.
			dialog[0] = new TextDialog(null, "Help", 300, 200, false, false, new File(folder.getRoot(), "no such.html").toURI().toURL());
		} catch (Exception e) { throw new RuntimeException(e); } } });
		// The page is loaded after the constructor returns, so the test waits 300 ms before
		// reading the text.
		Thread.sleep(300);
		String text = dialog[0].text.getText();
		assertTrue(text, text.contains("404 File not found error."));
		dialog[0].close();
	}
}

/*
 * Writes text and a serialized list through Write2File into a JUnit temporary folder and reads
 * both back with plain JDK calls to compare. A target whose parent folders do not exist must end
 * in an IOException.
 */
package cgv.util.exporter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Write2FileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesTextAndObjects() throws Exception {
		File text = new File(folder.getRoot(), "long.txt");
		StringBuffer content = new StringBuffer();
		// The 700 numbers with their spaces make 10*2 + 90*3 + 600*4 = 2,690 characters.
		for (int i = 0; i < 700; i++)
			content.append(i).append(' ');
		Write2File.writeTXT(text.getPath(), content);
		assertEquals(content.toString(), new String(Files.readAllBytes(text.toPath())));

		File object = new File(folder.getRoot(), "list.bin");
		Write2File.writeObject(object.getPath(), new ArrayList<String>(Arrays.asList("a", "b")));
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(object));
		assertEquals(Arrays.asList("a", "b"), in.readObject());
		in.close();
	}

	@Test(expected = IOException.class)
	public void unwritableFileIsReported() throws IOException {
		// The folders missing/dir are never created, so the file cannot be opened.
		Write2File.writeTXT(new File(folder.getRoot(), "missing/dir/x.txt").getPath(), "x");
	}
}

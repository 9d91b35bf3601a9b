/*
 * Writes OBJ text to a temporary file and checks what ImportOBJ.load(null) makes of it: vertices
 * with an optional w, meshes opened by o and g lines, and polygon corners turned into zero-based
 * vertex, texture and normal indices, with -1 where a part is absent. A missing file gives null,
 * and a face on an undefined vertex throws FileNotFoundException.
 */
package cgv.util.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportOBJTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	ImportOBJ.ContentOBJ load(String text) throws IOException {
		File file = folder.newFile();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return new ImportOBJ("", file.getAbsolutePath()).load(null);
	}

	@Test
	public void readsHomogeneousVerticesAndZeroBasedCorners() throws IOException {
		// The second vertex gives w = 2 while the others get 1, and the last face has four
		// corners, the fourth written as a positive index.
		ImportOBJ.ContentOBJ obj = load("# comment\nv 1 2 3\nv 2 4 6 2\nv 0 0 1\nvt 0 0\nvn 0 0 1\n"
				+ "o first\nf 1/1/1 2//1 3\ng second\nf -1 -2 -3 1\n");
		assertEquals(3, obj.vertices.size());
		assertEquals(1f, obj.vertices.get(0).w, 0);
		assertEquals(2f, obj.vertices.get(1).w, 0);
		assertEquals(6f, obj.vertices.get(1).z, 0);
		assertEquals(2, obj.meshes.size());
		assertEquals(1, obj.meshes.get(1).polygons.size());
		// Corner 1/1/1 becomes vertex 0; corner 2//1 has normal 0 and no texture index, so -1.
		assertEquals(0, obj.meshes.get(0).polygons.get(0).get(0).v);
		assertEquals(0, obj.meshes.get(0).polygons.get(0).get(1).n);
		assertEquals(-1, obj.meshes.get(0).polygons.get(0).get(1).t);
		// Negative numbers count back from the last vertex read.
		assertEquals(2, obj.meshes.get(1).polygons.get(0).get(0).v);
		assertEquals(4, obj.meshes.get(1).polygons.get(0).size());
	}

	@Test
	public void missingFileGivesNoContent() throws IOException {
		assertNull(new ImportOBJ(folder.getRoot().getPath(), "missing.obj").load(null));
	}

	@Test(expected = FileNotFoundException.class)
	public void undefinedVertexIsAnError() throws IOException {
		// Only one vertex is defined, so corners 2 and 3 refer to nothing.
		load("v 0 0 0\nf 1 2 3\n");
	}
}

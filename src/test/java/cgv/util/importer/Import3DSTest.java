/*
 * Builds a small 3DS file in memory from little-endian chunks, writes it to a temporary folder and
 * checks what Import3DS reads: one named object with a triangle mesh, its vertices, face corners,
 * an unscaled transformation, progress reports and a summary. A copy cut short by ten bytes must
 * give no content and an error summary. findNullTermination is checked on names with and without a
 * zero byte.
 */
package cgv.util.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Import3DSTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A chunk: its id, its length including the six header bytes, then the given parts. */
	static byte[] chunk(int id, byte[]... parts) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (byte[] part : parts)
			data.write(part, 0, part.length);
		// The header is a 2-byte id and a 4-byte length counting itself, so chunk(0x4120,
		// shorts(1, 0, 1, 2, 0)) has 10 data bytes and a length field of 16.
		return ByteBuffer.allocate(6 + data.size()).order(ByteOrder.LITTLE_ENDIAN)
				.putShort((short)id).putInt(6 + data.size()).put(data.toByteArray()).array();
	}

	/**
	 * Each value is cut to 16 bits, so -1 is written as the two bytes 0xFF 0xFF.
	 */
	static byte[] shorts(int... values) {
		ByteBuffer b = ByteBuffer.allocate(2 * values.length).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values) b.putShort((short)v);
		return b.array();
	}

	static byte[] floats(float... values) {
		ByteBuffer b = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
		for (float v : values) b.putFloat(v);
		return b.array();
	}

	/** One object "tri" with one triangle, its local matrix, and a key-frame node without tracks. */
	static byte[] model() {
		// The name carries its terminating zero byte, and the same bytes are used in both places
		// it appears.
		byte[] name = "tri\0".getBytes();
		// Vertex count 3 and the points (0,0,0), (2,0,0), (0,3,0); a face count of 1 with corners
		// 0, 1, 2 and a trailing 0; twelve floats forming an identity 3x3 and a zero row.
		byte[] mesh = chunk(0x4100,
				chunk(0x4110, shorts(3), floats(0, 0, 0, 2, 0, 0, 0, 3, 0)),
				chunk(0x4120, shorts(1, 0, 1, 2, 0)),
				chunk(0x4160, floats(1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0)));
		byte[] editor = chunk(0x3D3D, chunk(0x4000, name, mesh));
		byte[] keyframes = chunk(0xB000, chunk(0xB002, chunk(0xB010, name, shorts(0, 0, -1))));
		return chunk(0x4D4D, editor, keyframes);
	}

	File write(byte[] bytes) throws IOException {
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	@Test
	public void importsATriangleMesh() throws IOException {
		File file = write(model());
		Import3DS importer = new Import3DS(file.getParent(), file.getName());
		// The array lets the anonymous listener store the last promille value; -1 shows that no
		// report came.
		final int[] progress = {-1};
		Import3DS.Content3DS content = importer.load(new Importer.ProgressListener() {
			public void progress(int promille) { progress[0] = promille; }
		});
		assertEquals(1, content.objects.size());
		assertEquals("tri", content.objects.get(0).name);
		Import3DS.TriMesh3DS mesh = content.objects.get(0).meshes.get(0);
		assertEquals(3, mesh.vertices.length);
		// The third vertex is (0, 3, 0), so its y is 3.
		assertEquals(3f, mesh.vertices[2][1], 0);
		// Only the first three entries of the face are compared, so anything else the importer
		// keeps per face does not matter.
		assertEquals(Arrays.toString(new int[] {0, 1, 2}), Arrays.toString(Arrays.copyOf(mesh.faces[0], 3)));
		// A key-frame node without a scale track keeps the mesh's size.
		assertEquals(1f, mesh.transformation[0][0], 0);
		assertEquals(1f, mesh.transformation[2][2], 0);
		assertTrue(progress[0] > 0);
		assertTrue(importer.getSummary().startsWith("3DS Importer"));
	}

	@Test
	public void truncatedFileIsReported() throws IOException {
		byte[] model = model();
		// Cutting ten bytes leaves the length fields of the enclosing chunks pointing past the end
		// of the file.
		File file = write(Arrays.copyOf(model, model.length - 10));
		Import3DS importer = new Import3DS(file.getParent(), file.getName());
		assertNull(importer.load());
		assertTrue(importer.getSummary().contains("ERROR"));
	}

	@Test
	public void unterminatedNameEndsWithTheArray() {
		// Without a zero byte after index 1 the result is the last index, 2; with a zero at index
		// 2 it is 1, the index just before it.
		assertEquals(2, Import3DS.findNullTermination(new byte[] {'a', 'b', 'c'}, 1));
		assertEquals(1, Import3DS.findNullTermination(new byte[] {'a', 'b', 0, 'c'}, 1));
	}
}

package cgv.util.importer;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Importer for Wavefront OBJ files: the vertices (<code>v x y z [w]</code>) and the polygons
 * (<code>f</code>) of each object or group. Vertex numbers are 0-based here, while the file
 * counts from 1 (negative numbers count back from the last vertex read).
 *
 * @see Importer
 */
public class ImportOBJ extends Importer {

	/** This data structure stores the complete file content. */
	public static class ContentOBJ {
		public ArrayList<Float4OBJ> vertices = new ArrayList<Float4OBJ>();
		public ArrayList<MeshOBJ> meshes = new ArrayList<MeshOBJ>();
	}

	/** A vertex in homogeneous coordinates; w is 1 unless the file gives it. */
	public static class Float4OBJ {
		public float x, y, z, w;
	}

	/** A polygon corner: 0-based numbers of its vertex, texture coordinate and normal (-1 = none). */
	public static class Int3OBJ {
		/**
		 * A value of -1 means the corner has no texture coordinate or no normal.
		 */
		public int v, t = -1, n = -1;
	}

	/** The polygons of one object or group. */
	public static class MeshOBJ {
		public ArrayList<ArrayList<Int3OBJ>> polygons = new ArrayList<ArrayList<Int3OBJ>>();
	}

	protected ContentOBJ content;
	/**
	 * Texture coordinates and normals are only counted, not stored, so that references to them can
	 * still be range-checked.
	 */
	protected int textureCoordinates, normals;
	protected int lineNumber;

	public ImportOBJ(String base, String name) {
		super(base, name, "Wavefront Object (OBJ)", true);
	}

	/**
	 * Loads the file.
	 * 
	 * @param progress receives the progress, or null
	 * @return the content, or null if the file cannot be opened
	 * @throws FileNotFoundException if the file cannot be read or a line cannot be interpreted
	 */
	public ContentOBJ load(ProgressListener progress) throws FileNotFoundException {
		// A missing file gives null rather than an exception; open has already logged it.
		if (!open())
			return null;
		content = new ContentOBJ();
		// The counters are reset so that a second load on the same importer starts afresh.
		textureCoordinates = 0;
		normals = 0;
		lineNumber = 0;
		try {
			if (!readText(progress))
				throw new FileNotFoundException("unable to read OBJ file '" + fileBase + fileSept + fileName + "'");
		} catch (NumberFormatException | IndexOutOfBoundsException e) {
			close();
			throw new FileNotFoundException(new StringBuffer("line ").append(lineNumber).append(" of OBJ file '")
					.append(fileName).append("': ").append(e.getMessage()).toString());
		}
		logger.fine(fileType + " " + content.vertices.size() + " vertices, " + content.meshes.size() + " meshes");
		return content;
	}

	protected void processTextLine(String line) {
		// This is counted before parsing, so an error names the failing line, counting from 1.
		++lineNumber;
		// A blank line yields a single empty word and is ignored, as are comments and unknown
		// keywords.
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("v")) {
			Float4OBJ vertex = new Float4OBJ();
			// A vertex with fewer than three numbers throws IndexOutOfBoundsException, which load
			// reports with the line.
			vertex.x = Float.parseFloat(words[1]);
			vertex.y = Float.parseFloat(words[2]);
			vertex.z = Float.parseFloat(words[3]);
			vertex.w = (words.length > 4) ? Float.parseFloat(words[4]) : 1f;
			content.vertices.add(vertex);
		} else if (words[0].equals("vt")) {
			++textureCoordinates;
		} else if (words[0].equals("vn")) {
			++normals;
		} else if (words[0].equals("o") || words[0].equals("g")) {
			// Every o or g line starts a new mesh, even one that gets no faces.
			content.meshes.add(new MeshOBJ());
		} else if (words[0].equals("f")) {
			// Faces before any o or g go into an implicit first mesh.
			if (content.meshes.isEmpty())
				content.meshes.add(new MeshOBJ());
			ArrayList<Int3OBJ> polygon = new ArrayList<Int3OBJ>();
			for (int i = 1; i < words.length; i++) {
				// The limit -1 keeps empty parts: "1//3" gives "1", "" and "3", a normal without a
				// texture coordinate.
				String[] refs = words[i].split("/", -1);
				Int3OBJ corner = new Int3OBJ();
				// References are resolved against the vertices read so far, so a face can only
				// refer to earlier vertices.
				corner.v = index(refs[0], content.vertices.size());
				if (refs.length > 1 && refs[1].length() > 0)
					corner.t = index(refs[1], textureCoordinates);
				if (refs.length > 2 && refs[2].length() > 0)
					corner.n = index(refs[2], normals);
				polygon.add(corner);
			}
			content.meshes.get(content.meshes.size() - 1).polygons.add(polygon);
		}
	}

	/**
	 * @return the 0-based index of an OBJ reference: 1 is the first element read so far, -1 the last
	 */
	protected static int index(String reference, int count) {
		int i = Integer.parseInt(reference);
		// With count 10: 1 gives 0, 10 gives 9, -1 gives 9 and -10 gives 0; 0 and 11 throw.
		int result = (i < 0) ? count + i : i - 1;
		if (result < 0 || result >= count)
			throw new IndexOutOfBoundsException("reference " + reference + " to an element that is not defined");
		return result;
	}
}

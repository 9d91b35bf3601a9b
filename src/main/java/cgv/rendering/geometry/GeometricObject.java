package cgv.rendering.geometry;

import cgv.math.linalg.Float3;
import cgv.math.linalg.Float4;
import cgv.math.linalg.Float4x4;

import java.io.Serializable;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

/**
 * A polygon mesh of triangles or quads with optional normals, colours and texture coordinates per
 * vertex, and the index of its material in the scene. The arrays are kept as given; the getters
 * hand them out as buffers for OpenGL.
 */
public class GeometricObject implements UniqueObject, Serializable {

	public static final long serialVersionUID = 20090221L;

	/**
	 * Each new object draws its own id; a deserialized object keeps the stored id, since field
	 * initializers do not run then.
	 */
	private final int id = UniqueObjectIdentifier.generateID();

	protected final boolean triangles;
	protected final float[] vertices;
	protected final int[] faceIndices;
	protected final float[] normals;
	/** RGBA, four floats per vertex. */
	protected final float[] colors;
	protected final float[] textureCoordinates;
	protected final int materialID;

	/**
	 * @param triangles true: 3 indices per face (triangles), false: 4 per face (quads)
	 * @param vertices xyz per vertex
	 * @param faceIndices 3 or 4 vertex indices per face
	 * @param normals xyz per vertex, or null
	 * @param colors rgb or rgba per vertex, or null; rgb is made opaque rgba
	 * @param textureCoordinates uv per vertex, or null
	 * @param materialID index of the material in the scene, negative for none
	 */
	public GeometricObject(boolean triangles, float[] vertices, int[] faceIndices, float[] normals, float[] colors, float[] textureCoordinates, int materialID) {
		this.triangles = triangles;
		this.vertices = vertices;
		this.faceIndices = faceIndices;
		this.normals = normals;
		this.textureCoordinates = textureCoordinates;
		this.materialID = materialID;
		int n = vertices.length / 3;
		// Only exactly three floats per vertex are widened; two vertices, for example, turn 6
		// floats into 8 with alpha 1. Any other length, RGBA included, is kept as given.
		if (colors != null && colors.length == 3 * n && n > 0) {
			this.colors = new float[4 * n];
			for (int i = 0; i < n; i++) {
				System.arraycopy(colors, 3 * i, this.colors, 4 * i, 3);
				this.colors[4 * i + 3] = 1.0f;
			}
		} else
			this.colors = colors;
	}

	public int getID() {
		return id;
	}

	/** @return true for triangles, false for quads */
	public boolean getPrimitiveType() {
		return triangles;
	}

	public int getNumberOfVertices() {
		return vertices.length / 3;
	}

	public int getNumberOfFaces() {
		// Integer division drops a trailing incomplete face.
		return faceIndices.length / (triangles ? 3 : 4);
	}

	public FloatBuffer getVertices() {
		// The buffer shares the array, so writes through it change the mesh.
		return FloatBuffer.wrap(vertices);
	}

	public IntBuffer getFaceIndices() {
		return IntBuffer.wrap(faceIndices);
	}

	/** @return the normals, or null */
	public FloatBuffer getNormals() {
		return normals == null ? null : FloatBuffer.wrap(normals);
	}

	/** @return the RGBA colours, or null */
	public FloatBuffer getColors() {
		return colors == null ? null : FloatBuffer.wrap(colors);
	}

	/** @return the texture coordinates, or null */
	public FloatBuffer getTextureCoordinates() {
		return textureCoordinates == null ? null : FloatBuffer.wrap(textureCoordinates);
	}

	/** @return the index of the material in the scene, negative for none */
	public int getMaterialID() {
		return materialID;
	}

	/**
	 * @return the faces as triangles (a quad gives two), transformed into world space
	 */
	public ArrayList<GeometricPrimitive> getPrimitives(Float4x4 transformation) {
		ArrayList<GeometricPrimitive> result = new ArrayList<GeometricPrimitive>();
		int corners = triangles ? 3 : 4;
		for (int f = 0; f < getNumberOfFaces(); f++) {
			Float3[] p = new Float3[corners];
			for (int k = 0; k < corners; k++) {
				// The face indices must be valid vertex numbers, or the array access throws.
				int v = faceIndices[corners * f + k];
				Float4 point = transformation.multiply(new Float4(vertices[3 * v], vertices[3 * v + 1], vertices[3 * v + 2], 1.0f));
				// Dividing by w returns from homogeneous coordinates; a point mapped to w = 0
				// gives infinities or NaN.
				p[k] = new Float3(point.x() / point.w(), point.y() / point.w(), point.z() / point.w());
			}
			result.add(new GeometricPrimitive(p[0], p[1], p[2]));
			if (!triangles)
				result.add(new GeometricPrimitive(p[0], p[2], p[3]));
		}
		return result;
	}
}

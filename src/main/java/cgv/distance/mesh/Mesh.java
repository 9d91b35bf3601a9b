package cgv.distance.mesh;

import cgv.math.linalg.Float3;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Vertices and Faces of a mesh. Provides only functionalities to
 * add and retrieve vertices and faces. Additional methods are defined
 * in the class {@link MeshCalculation}.
 *
 */
public class Mesh implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A triangle or higher defined by at least 3 vertices.
	 */
	public static class Face implements Serializable {
		
		private static final long serialVersionUID = 1L;

		/**
		 * IDs of the vertices of the face.
		 */
		private int[] vertexIDs;
		
		/**
		 * Constructs a face from vertices defined by ids.
		 * The IDs should exist in the surrounding mesh.
		 * Fewer than 3 ids give an empty face.
		 */
		public Face(int[] vertexIndices) {
			// Null and fewer than three ids both produce a face with zero vertices instead of an
			// error.
			if ( vertexIndices==null ) vertexIDs=new int[0];
			else if ( vertexIndices.length<3 ) vertexIDs=new int[0];
			else {
				// The ids are copied, so later changes to the caller's array do not affect the
				// face.
				vertexIDs = new int[vertexIndices.length];
				for ( int i=0; i<vertexIDs.length; i++ ) 
					vertexIDs[i] = vertexIndices[i];
			}
		}
		
		public int vertices() {
			return vertexIDs.length;
		}
		
		public int getVertexID(int index) {
			// An out-of-range index returns -1 rather than throwing; passing -1 on to
			// Mesh.getVertex returns null.
			if ( index<0 || index>=vertexIDs.length ) return -1;
			return vertexIDs[index];
		}
	}

	/**
	 * All points of a mesh.
	 */
	protected ArrayList<Float3> vertices = new ArrayList<Float3>();
	
	/**
	 * All faces which builds a mesh.
	 */
	protected ArrayList<Face> faces = new ArrayList<Face>();

	/**
	 * Add vertex
	 */
	public int addVertex(Float3 v) {
		// A null vertex is not stored and -1 is returned instead of an index.
		if ( v==null ) return -1;
		
		// The returned index equals the list position, which is the id that faces refer to.
		final int position = vertices.size();
		vertices.add(v);
		
		return position;
	}
	
	/**
	 * Add face
	 */
	public int addFace(Face f) {
		// A null face is not stored and -1 is returned.
		if ( f==null ) return -1;
		
		final int position = faces.size();
		faces.add(f);
		
		return position;
	}
	
	/**
	 * Get vertex for index
	 */
	public Float3 getVertex(int index) {
		if ( index<0 || index>=vertices.size() ) return null;
		return vertices.get(index);
	}
	
	/**
	 * Get face for index
	 */
	public Face getFace(int index) {
		if ( index<0 || index>=faces.size() ) return null;
		return faces.get(index);
	}
	
	/**
	 * Returns the number of vertices of a mesh.
	 */
	public int vertices() {
		return vertices.size();
	}
	
	/**
	 * Returns the number of faces of a mesh.
	 */
	public int faces() {
		return faces.size();
	}
}

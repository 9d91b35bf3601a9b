/*
 * Wraps a jmesh PolyMesh in one protected field and forwards each public method except
 * getPolyMeshInstance to it unchanged, so vertices, edges and faces are created, deleted, queried
 * and edited through integer handles that the wrapped mesh issues. The constructors differ only in
 * where that mesh comes from: a new one from MeshFactory, or the result of MeshCopierOp.cloneMesh
 * applied to a given mesh. Subclasses reach the field directly to attach extra per-element data.
 */
package cgv.rendering.geometry.surfaces;

import java.util.Collection;

import jmesh.mesh.MeshElementIterator;
import jmesh.mesh.MeshFactory;
import jmesh.mesh.PolyMesh;
import jmesh.operation.util.MeshCopierOp;

public class PolygonalMesh {
	/**
	 * The wrapper's only state; every method reads or changes this instance, and the handles it
	 * returns index into this same mesh.
	 */
	protected PolyMesh mesh;
	
	public PolygonalMesh() {
		// Builds the wrapped mesh through MeshFactory, passing null as its single argument.
		mesh = MeshFactory.createPolyMesh(null);
	}
	
	public PolygonalMesh(PolyMesh polymesh) {
		// Stores what MeshCopierOp.cloneMesh returns rather than the given mesh, so this wrapper
		// does not hold the caller's reference.
		mesh = MeshCopierOp.cloneMesh(polymesh);
	}
	
	public PolygonalMesh(PolygonalMesh polymesh) {
		// Reads the other wrapper's protected field directly and clones it the same way, so the
		// two wrappers hold different PolyMesh references.
		mesh = MeshCopierOp.cloneMesh(polymesh.mesh);
	}

	public PolyMesh getPolyMeshInstance() {
		// Hands out the wrapped instance itself, so changes made through the returned object are
		// seen by this wrapper and its subclasses.
		return mesh;
	}

	
	
	public int createVertex(){
		// Returns the new vertex's integer handle; the overload below also passes a coordinate
		// array for its position.
		return mesh.createVertex();
	}
	public int createVertex(double[] point){
		return mesh.createVertex(point);
	}

	
	public int createEdge(){
		return mesh.createEdge();
	}
	public int createEdge(int v1, int v2){
		return mesh.createEdge(v1, v2);
	}

	
	public int createFace(){
		return mesh.createFace();
	}
	public int createFaceOnVertices(int[] vertices){
		// Passes the vertex handles in array order; the fixed-count overloads below do the same
		// for three and four vertices.
		return mesh.createFaceOnVertices(vertices);
	}
	
	/**
	 * Creates a new triangular face on the given 3 vertices and returns
	 * the handle of the created face.
	 * 
	 * @param v1 handle of the first vertex
	 * @param v2 handle of the second vertex
	 * @param v3 handle of the third vertex
	 * 
	 * @return the handle of the created face
	 */
	public int createFaceOnVertices(int v1, int v2, int v3){
		return mesh.createFaceOnVertices(v1, v2, v3);
	}


	public int createFaceOnVertices(int v1, int v2, int v3, int v4){
		return mesh.createFaceOnVertices(v1, v2, v3, v4);
	}

	public int createTriangulatedFaceOnVertices(int[] vertices){
		return mesh.createTriangulatedFaceOnVertices(vertices);
	}

	
	public int createFaceOnEdges(int[] edges){
		return mesh.createFaceOnEdges(edges);
	}

	
	public boolean deleteVertex(int v){
		return mesh.deleteVertex(v);
	}

	public boolean deleteVertexAndDependendencies(int v, boolean deleteIsolatedVertices){
		return mesh.deleteVertexAndDependendencies(v, deleteIsolatedVertices);
	}
	
	public boolean deleteEdge(int e){
		return mesh.deleteEdge(e);
	}

	public boolean deleteEdgeAndDependendencies(int e, boolean deleteIsolatedVertices){
		return mesh.deleteEdgeAndDependendencies(e, deleteIsolatedVertices);
	}

	public boolean deleteFace(int f){
		return mesh.deleteFace(f);
	}
	public boolean deleteFaceAndDependendencies(int f, boolean deleteIsolatedVertices){
		return mesh.deleteFaceAndDependendencies(f, deleteIsolatedVertices);
	}
	
	
	public int getNumOfVertices(){
		return mesh.getNumOfVertices();
	}
	public int getNumOfEdges(){
		return mesh.getNumOfEdges();
	}
	public int getNumOfFaces(){
		return mesh.getNumOfFaces();
	}
	
	
	/**
	 * The varargs flag is forwarded as an array; a call with no argument passes an empty array,
	 * leaving any default to the wrapped mesh.
	 */
	public MeshElementIterator getVerticesIter(boolean... readOnlyUsage){
		return mesh.getVerticesIter(readOnlyUsage);
	}
	public MeshElementIterator getEdgesIter(boolean... readOnlyUsage){
		return mesh.getEdgesIter(readOnlyUsage);
	}
	public MeshElementIterator getFacesIter(boolean... readOnlyUsage){
		return mesh.getFacesIter(readOnlyUsage);
	}

	
	public int getEdgeOfVertices(int v1, int v2){
		return mesh.getEdgeOfVertices(v1, v2);
	}
	
	
	public Collection<Integer> getAdjacentVerticesOfVertex(int v, boolean... readOnlyUsage){
		return mesh.getAdjacentVerticesOfVertex(v, readOnlyUsage);
	}
	public MeshElementIterator getIncidentEdgesOfVertexIter(int v, boolean... readOnlyUsage){
		return mesh.getIncidentEdgesOfVertexIter(v, readOnlyUsage);
	}
	public MeshElementIterator getIncidentFacesOfVertexIter(int v, boolean... readOnlyUsage){
		return mesh.getIncidentFacesOfVertexIter(v, readOnlyUsage);
	}
	/**
	 * Unlike the Iter variants, these take no readOnlyUsage flag and return a Collection of
	 * handles.
	 */
	public Collection<Integer> getIncidentEdgesOfVertex(int v){
		return mesh.getIncidentEdgesOfVertex(v);
	}
	public Collection<Integer> getIncidentFacesOfVertex(int v){
		return mesh.getIncidentFacesOfVertex(v);
	}

	
	public MeshElementIterator getIncidentVerticesOfEdgeIter(int e, boolean... readOnlyUsage){
		return mesh.getIncidentVerticesOfEdgeIter(e, readOnlyUsage);
	}
	public MeshElementIterator getIncidentFacesOfEdgeIter(int e, boolean... readOnlyUsage){
		return mesh.getIncidentFacesOfEdgeIter(e, readOnlyUsage);
	}
	public Collection<Integer> getIncidentVerticesOfEdge(int e){
		return mesh.getIncidentVerticesOfEdge(e);
	}
	public Collection<Integer> getIncidentFacesOfEdge(int e){
		return mesh.getIncidentFacesOfEdge(e);
	}


	/**
	 * Looks a face up by exactly three edge handles; the array overload below accepts any number.
	 */
	public int getFaceOfEdges(int e1, int e2, int e3){
		return mesh.getFaceOfEdges(e1, e2, e3);
	}
	
	
	/**
	 * Returns the handle of the face which is bounded by the given edges.
	 * 
	 * @param edges the edges handles to search for
	 * @return the handle of the face containing the given edges
	 */
	public int getFaceOfEdges(int[] edges){
		return mesh.getFaceOfEdges(edges);
	}
	

	public MeshElementIterator getIncidentVerticesOfFaceIter(int f, boolean... readOnlyUsage){
		return mesh.getIncidentVerticesOfFaceIter(f, readOnlyUsage);
	}
	public MeshElementIterator getIncidentEdgesOfFaceIter(int f, boolean... readOnlyUsage){
		return mesh.getIncidentEdgesOfFaceIter(f, readOnlyUsage);
	}
	public Collection<Integer> getIncidentVerticesOfFace(int f){
		return mesh.getIncidentVerticesOfFace(f);
	}
	public Collection<Integer> getIncidentEdgesOfFace(int f){
		return mesh.getIncidentEdgesOfFace(f);
	}
	public Collection<Integer> getAdjacentFacesOfFace(int f){
		return mesh.getAdjacentFacesOfFace(f);
	}
	public MeshElementIterator getAdjacentFacesOfFaceIter(int f, boolean... readOnlyUsage){
		return mesh.getAdjacentFacesOfFaceIter(f, readOnlyUsage);
	}


	public boolean isVertexIncidentToEdge(int v, int e){
		return mesh.isVertexIncidentToEdge(v, e);
	}

	public boolean isVertexIncidentToFace(int v, int f){
		return mesh.isVertexIncidentToFace(v, f);
	}

	public boolean isEdgeIncidentToFace(int e, int f){
		return mesh.isEdgeIncidentToFace(e, f);
	}

	
	/**
	 * Both substitution methods return the wrapped mesh's boolean as is; nothing is changed here
	 * before or after the call.
	 */
	public boolean substituteVertexInEdgesAndFaces(int v_original, int v_new){
		return mesh.substituteVertexInEdgesAndFaces(v_original, v_new);
	}

	public boolean substituteEdgeInFaces(int e_original, int e_new){
		return mesh.substituteEdgeInFaces(e_original, e_new);
	}

	
	
	/**
	 * Positions are double arrays and face colors float arrays, passed straight to and from the
	 * wrapped mesh.
	 */
	public double[] getVertexPoint(int v){
		return mesh.getVertexPoint(v);		
	}
	
	public void setVertexPoint(int v, double[] point){
		mesh.setVertexPoint(v, point);
	}
	
	
    public float[] getFaceColor(int f){
    	return mesh.getFaceColor(f);
    }

    public void setFaceColor(int f, float[] color){
    	mesh.setFaceColor(f, color);
    }
    

    
    
	  /**
	   * Lets callers check a handle, for example one that may have been deleted, before passing it
	   * to the methods above.
	   */
	  public boolean isValidVertexHandle(int v){
	    	return mesh.isValidVertexHandle(v);
	    }
	  	public boolean isValidEdgeHandle(int e){
	    	return mesh.isValidEdgeHandle(e);
	    }
	    public boolean isValidFaceHandle(int f){
	    	return mesh.isValidFaceHandle(f);
	    }



}

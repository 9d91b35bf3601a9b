package cgv.rendering.subdivision;

import cgv.rendering.geometry.surfaces.SubdivisionSurface;

import java.util.Collection;
import java.util.HashMap;

import jmesh.mesh.MeshElementIterator;

/**
 * This class provides an implementation of the Extended 
 * Catmull Clark Subdivision algorithm using the double crease
 * rule. It works on a subdivision surface object which must
 * provide the necessary helper methods for full subdivision
 * capabilities.  
 */
public class ExtendedCCSubDivision {
	
	private SubdivisionSurface origMesh;
	private SubdivisionSurface workMesh;
	
	/**
	 * The crease rule to use
	 */
	private CatmullClarkDoubleCreases rule;
	
	/**
	 * The newly inserted face points
	 */
	private HashMap<Integer, Integer> newFacePoints = new HashMap<Integer, Integer>();
	
	/**
	 * The newly inserted edge points
	 */
	private HashMap<Integer, Integer> newEdgePoints = new HashMap<Integer, Integer>();
	
	/**
	 * Create a new instance of this algorithm.
	 * @param start_mesh    The mesh on which the algorithm should be executed. The
	 * 						algorithm works on a copy of the input mesh and does not affect it.
	 */
	public ExtendedCCSubDivision(SubdivisionSurface start_mesh) {
		
		// Two separate copies: origMesh stays as the input, and only workMesh is changed by
		// subdivision.
		origMesh = new SubdivisionSurface(start_mesh);
		workMesh = new SubdivisionSurface(start_mesh);
		rule = new CatmullClarkDoubleCreases(workMesh);
		
	}
	
	/**
	 * Performs a single iteration of subdivision.
	 */
	public void subdivideOnce() {
		addVerticesAndReshape();
		// Runs after the sub-edge crease values are set, so every sharpness drops by one per level
		// and is clamped at 0. Negative counts are left untouched.
		decreaseCreaseCounts();
		cleanupInsertLists();
	}
	
	/**
	 * Performs iterations of subdivision.
	 * @param iterations   number of iterations
	 */
	public void subdivide(int iterations) {
		
		for (int i=0; i<iterations; i++) {
			subdivideOnce();
		}
	}
	
	/**
	 * Access the original mesh.
	 * @return A copy of the original mesh that is unaffected
	 * 		   by the algorithm
	 */
	public SubdivisionSurface getOriginal() {
		return new SubdivisionSurface(origMesh);
	}
	
	/**
	 * Access the result of the algorithm.
	 * @return A copy of the current state of the working mesh as calculated
	 *         by the algorithm 
	 */
	public SubdivisionSurface getResult() {
		return new SubdivisionSurface(workMesh);
	}
	
	/**
	 * Access the working mesh.
	 * @param readOnly   When set to true, the actual working mesh is 
	 * 					 returned for performance
	 * @return The current working mesh
	 */
	public SubdivisionSurface getResult(boolean readOnly) {
		if (readOnly) {
			// Callers get the live mesh, which the next subdivision changes.
			return workMesh;
		} else {
			return getResult();
		}
	}
	
	/**
	 * Add new vertices and recalculate positions of existing ones.
	 */
	private void addVerticesAndReshape() {
		// The order matters: edge points read face points, vertex moves read both, and new faces
		// need all of them before cleanup deletes the old edges and faces.
		insertFacePoints();
		insertEdgePoints();
		moveOriginalVertices();
		createNewFaces();
		cleanup();
	}
	
	/**
	 * Decrease crease count of all creases in the subdivision
	 * mesh. 
	 */
	private void decreaseCreaseCounts() {
		
		MeshElementIterator iter = workMesh.getEdgesIter(true);
		
		while (iter.hasNext()) {
			int edgeID = iter.next();
			
			// Only positive counts are decremented, so negative, never-smoothed creases stay
			// negative.
			if (workMesh.getCreaseCount(edgeID) > 0) {
				double value = workMesh.getCreaseCount(edgeID);
				workMesh.setCreaseCount(edgeID, Math.max(value-1,0));
			}
		}
	}
	
	/**
	 * Create face points in the middle of each face.
	 */
	private void insertFacePoints() {
		
		MeshElementIterator iter = workMesh.getFacesIter(true);
		
		while (iter.hasNext()) {
			int faceID = iter.next();
			double[] pos = rule.newFacePointPos(faceID);
			
			int newPointID = workMesh.createVertex(pos);
			newFacePoints.put(faceID, newPointID);
			workMesh.setNew(newPointID, true);
		}
	}
	
	/**
	 * Create an edge point for each edge.
	 */
	private void insertEdgePoints() {
		MeshElementIterator iter = workMesh.getEdgesIter(true);
		
		while (iter.hasNext()) {
			int edgeID = iter.next();
			double[] pos = rule.newEdgePointPos(edgeID, newFacePoints);
			
			int newPointID = workMesh.createVertex(pos);
			newEdgePoints.put(edgeID, newPointID);
			workMesh.setNew(newPointID, true);
		}
	}

	/**
	 * Move the original vertices to their new position.
	 */
	private void moveOriginalVertices() {
		
		HashMap<Integer, double[]> newPositions = 
			new HashMap<Integer, double[]>();
		
		MeshElementIterator iter = workMesh.getVerticesIter(true);
		
		while (iter.hasNext()) {
			int vertexID = iter.next();
			
			// Skips the points inserted this round; only original vertices are moved.
			if (!workMesh.getNew(vertexID)) {
				newPositions.put(vertexID, rule.movedVertexPointPos(vertexID, newFacePoints));
			}
		}
		
		// Positions are applied only after all are computed, so every rule reads the old positions
		// of its neighbours.
		for (Integer v : newPositions.keySet()) {
			workMesh.setVertexPoint(v, newPositions.get(v));
		}
	}

	/**
	 * Create new faces in addition to the already existing original faces.
	 */
	private void createNewFaces() {
		
		// Iterates the original faces; each corner gets a quad of vertex, edge point, face point,
		// edge point.
		MeshElementIterator iter = workMesh.getFacesIter(false);
		
		while (iter.hasNext()) {
			int faceID = iter.next();
			int centerID = newFacePoints.get(faceID);
			
			for (Integer vertex : workMesh.getIncidentVerticesOfFace(faceID)) {
				
				Collection<Integer> allEdges = workMesh.getIncidentEdgesOfVertex(vertex);
				// Leaves the two edges of this face that meet at the corner.
				allEdges.retainAll(workMesh.getIncidentEdgesOfFace(faceID));	
				Integer[] edges = allEdges.toArray(new Integer[0]);
				
				if (edges.length < 2) {
					System.err.println("Not enough edges to create new face" +
									   " (Maybe a degenerated input face?)!");
					continue;
				}
				
				int[] newFace = new int[4];
				newFace[0] = vertex;
				newFace[1] = newEdgePoints.get(edges[0]);
				newFace[2] = centerID;
				newFace[3] = newEdgePoints.get(edges[1]);
				
				workMesh.createFaceOnVertices(newFace);
			}
		}
		
		// new crease edge values
		HashMap<Integer, Double> subEdgeCreaseValues =
			new HashMap<Integer, Double>();
		
		// set crease count of sub edges that lie on crease
		iter = workMesh.getEdgesIter(true);
		while (iter.hasNext()) {
			int edgeID = iter.next();
			
			if (workMesh.isCreaseEdge(edgeID)) {				
				
				// loop sub edges incident to edge point
				for (Integer edgePoint : workMesh.getIncidentVerticesOfEdge(edgeID)) {
					
					// Crease values are collected first and set later, so that subEdgeCreaseValue
					// never sees a sub edge that was already updated.
					double creaseCount = rule.subEdgeCreaseValue(edgeID, edgePoint);
					// The sub edge links the new edge point to one endpoint of the old crease
					// edge.
					int subEdge = workMesh.getEdgeOfVertices(newEdgePoints.get(edgeID), edgePoint);
					
					subEdgeCreaseValues.put(subEdge, creaseCount);
					
				}
			}
		}
		
		// set crease counts of sub edges
		for (Integer subEdge : subEdgeCreaseValues.keySet()) {
			workMesh.setCreaseCount(subEdge, subEdgeCreaseValues.get(subEdge));
		}
	}

	/**
	 * Reset the new flags of all vertices and delete the original
	 * edges and faces.
	 */
	private void cleanup() {
		MeshElementIterator iter = workMesh.getVerticesIter(true);
		
		while (iter.hasNext()) {
			int vertexID = iter.next();
			workMesh.setNew(vertexID, false);
		}
		
		// The old edges are exactly the keys of newEdgePoints; deleting them leaves only the
		// subdivided mesh.
		for (Integer edge : newEdgePoints.keySet()) {
			workMesh.deleteEdge(edge);
		}
		
		for (Integer face : newFacePoints.keySet()) {
			workMesh.deleteFace(face);
		}
	}
	
	/**
	 * Clear the inserted point position lists. 
	 */
	private void cleanupInsertLists() {
		newFacePoints.clear();
		newEdgePoints.clear();
	}

}

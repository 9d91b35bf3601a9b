package cgv.rendering.subdivision;

import cgv.rendering.geometry.surfaces.SubdivisionSurface;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * This class implements integral crease subdivision rule for Catmull Clark 
 * subdivision surfaces. This class is used internally by the subdivision 
 * algorithm and should not be used directly.
 */
class CatmullClarkIntCreases {

	private SubdivisionSurface mesh;
	
	/**
	 * Creates a new instance of this rule for use with subdivision algorithm.
	 * @param workMesh  The mesh to use
	 */
	public CatmullClarkIntCreases(SubdivisionSurface workMesh) {
		mesh = workMesh;
	}

	/**
	 * Calculate the new position of a face point.
	 * @param faceID   The face's ID
	 * @return The calculated position
	 */
	public double[] newFacePointPos(int faceID) {
		
		double[] pos = {0,0,0};
		
		for (Integer v : mesh.getIncidentVerticesOfFace(faceID)) {
			pos = VectorMath.add(pos, mesh.getVertexPoint(v));		
		}
		
		pos = VectorMath.div(pos, mesh.getIncidentVerticesOfFace(faceID).size());
		
		return pos;
	}
	
	/**
	 * Calculate the new position of an edge point.
	 * @param edgeID   The edge's ID
	 * @param facePoints  The face point vertex IDs by face ID
	 * @return The calculated position
	 */
	public double[] newEdgePointPos(int edgeID, HashMap<Integer, Integer> facePoints) {
		
		double creaseCount = mesh.getCreaseCount(edgeID);
		
		// Every non-zero count, negative or positive, fractional or whole, gives a sharp midpoint
		// here, with no blending.
		if (creaseCount == 0) { // edge is not a crease
			
			return newSmoothEdgePointPos(edgeID, facePoints);
			
		} else { // edge is crease
			
			return newCreaseEdgePointPos(edgeID);
		}
	}
	
	/**
	 * Calculate the new position of a vertex point.
	 * @param vertexID  The vertex's ID
	 * @param facePoints  The face point vertex IDs by face ID
	 * @return The calculated position
	 */
	public double[] movedVertexPointPos(int vertexID, HashMap<Integer, Integer> facePoints) {
		
		if (!mesh.getIsCorner(vertexID)) {
			
			Collection<Integer> creaseEdges = mesh.getCreaseEdgesOfVertex(vertexID);	
			
			// Zero or one crease edge is treated as smooth. Corners, and vertices with three or
			// more crease edges, keep their old position below.
			if (creaseEdges.size() <= 1) { // vertex is not on a crease
				
				return movedSmoothVertexPos(vertexID, facePoints);
				
			} else if (creaseEdges.size() == 2) {  // vertex is on a crease
				
				return movedCreaseVertexPos(vertexID, creaseEdges);
			}
		} 
		
		// for all other vertices, return old position
		return mesh.getVertexPoint(vertexID);
	}

	/**
	 * Get new crease count for sub edge incident to edge point and old edge.
	 * @param edgeID   ID of old edge
	 * @param edgePointID  ID of edge point
	 * @return New crease count
	 */
	public double subEdgeCreaseValue(int edgeID, int edgePointID) {
		
		// The sub edge inherits the parent's count unchanged. The per-level decrement happens
		// afterwards in the subdivision algorithm.
		double creaseValue = mesh.getCreaseCount(edgeID);

		return creaseValue;
	}
	
	/*
	 * Calculate the new position of an edge point for a smooth edge.
	 */
	private double[] newSmoothEdgePointPos(int edgeID, HashMap<Integer, Integer> facePoints) {
		
		Integer[] edgePoints = mesh.getIncidentVerticesOfEdge(edgeID).toArray(new Integer[0]);
		Integer[] faces = mesh.getIncidentFacesOfEdge(edgeID).toArray(new Integer[0]);
		
		double[] pos = {0,0,0};
		
		// A border edge has only one face, so there is no second face point to average; it falls
		// back to the midpoint.
		if (faces.length < 2) {
			
			System.err.println("Border edges must be crease! (" + edgeID + ")");
			return newCreaseEdgePointPos(edgeID);
			
		} 
		
		pos = VectorMath.add(pos, mesh.getVertexPoint(edgePoints[0]));
		pos = VectorMath.add(pos, mesh.getVertexPoint(edgePoints[1]));
		// Needs the face points of both incident faces to be in facePoints already, so face points
		// must be inserted before edge points.
		pos = VectorMath.add(pos, mesh.getVertexPoint(facePoints.get(faces[0])));
		pos = VectorMath.add(pos, mesh.getVertexPoint(facePoints.get(faces[1])));
		pos = VectorMath.div(pos, 4);
		
		return pos;
	}

	/*
	 * Calculate the new position of an edge point for a crease edge.
	 */
	private double[] newCreaseEdgePointPos(int edgeID) {
		
		Integer[] edgePoints = mesh.getIncidentVerticesOfEdge(edgeID).toArray(new Integer[0]);
		
		double[] pos = {0,0,0};
		pos = VectorMath.add(pos, mesh.getVertexPoint(edgePoints[0]));
		pos = VectorMath.add(pos, mesh.getVertexPoint(edgePoints[1]));
		pos = VectorMath.div(pos, 2);
		
		return pos;
	}

	/*
	 * Calculate the modified position of an old vertex on a smooth vertex.
	 */
	private double[] movedSmoothVertexPos(int vertexID, HashMap<Integer, Integer> facePoints) {
		
		Collection<Integer> faces = mesh.getIncidentFacesOfVertex(vertexID);
		Collection<Integer> edgePoints = mesh.getAdjacentVerticesOfVertex(vertexID, true);
		
		int edgeCount = edgePoints.size();
		// For valence n, edge and face sums each get weight 1/n², and the old vertex gets (n-2)/n.
		double f = 1.0 / (edgeCount * edgeCount);
		
		double[] edgeSum = {0, 0, 0};
		for (Integer edgePoint : edgePoints) {
			edgeSum = VectorMath.add(edgeSum, mesh.getVertexPoint(edgePoint));
		}
		edgeSum = VectorMath.mul(edgeSum, f);
		
		double[] faceSum = {0, 0, 0};
		for (Integer face : faces) {
			faceSum = VectorMath.add(faceSum, mesh.getVertexPoint(facePoints.get(face)));
		}
		faceSum = VectorMath.mul(faceSum, f);
		
		double[] pos = VectorMath.mul(mesh.getVertexPoint(vertexID),
				((double) (edgeCount - 2)) / edgeCount);
		pos = VectorMath.add(pos, edgeSum);
		pos = VectorMath.add(pos, faceSum);
		
		return pos;
	}
	
	/*
	 * Calculate new position for a vertex point on a crease.
	 */
	private double[] movedCreaseVertexPos(int vertexID, Collection<Integer> creaseEdges) {
		
		HashSet<Integer> edgePoints = new HashSet<Integer>();
		
		// collect edge points that belong to crease edges
		for (Integer creaseEdge : creaseEdges) {
			edgePoints.addAll(mesh.getIncidentVerticesOfEdge(creaseEdge));
		}
		// What remains are the two far ends of the crease edges, which feed the 6:1:1 over 8
		// crease rule.
		edgePoints.remove(Integer.valueOf(vertexID));
		
		double[] pos = VectorMath.mul(mesh.getVertexPoint(vertexID), 6);
		for (Integer edgePoint : edgePoints) {
			pos = VectorMath.add(pos, mesh.getVertexPoint(edgePoint));
		}
		pos = VectorMath.div(pos, 8);
		
		return pos;
	}

}

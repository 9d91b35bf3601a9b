package cgv.rendering.subdivision;

import cgv.rendering.geometry.surfaces.SubdivisionSurface;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * This class implements double crease subdivision rule for Catmull Clark 
 * subdivision surfaces. This class is used internally by the subdivision 
 * algorithm and should not be used directly.
 */
class CatmullClarkDoubleCreases {

	private SubdivisionSurface mesh;
	
	/**
	 * Creates a new instance of this rule for use with subdivision algorithm.
	 * @param workMesh  The mesh to use
	 */
	public CatmullClarkDoubleCreases(SubdivisionSurface workMesh) {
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
		
		// Crease counts are fractional here: 0 is smooth, values in (0,1) blend smooth and sharp,
		// 1 or more is fully sharp. Negative counts fall to the sharp branch.
		double creaseCount = mesh.getCreaseCount(edgeID);
		
		if (creaseCount == 0) { // edge is not a crease
			
			return newSmoothEdgePointPos(edgeID, facePoints);
			
		} else if (creaseCount > 0 && creaseCount < 1) { // edge is semi sharp
			
			double[] smoothPos = newSmoothEdgePointPos(edgeID, facePoints);
			double[] creasePos = newCreaseEdgePointPos(edgeID);
			
			// Linear blend by the crease count, e.g. a count of 0.25 gives 75% of the smooth point
			// plus 25% of the edge midpoint.
			double[] pos = VectorMath.mul(smoothPos, 1 - creaseCount);
			pos = VectorMath.add(pos, VectorMath.mul(creasePos, creaseCount));
			
			return pos;
			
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
			
			// Only a vertex with exactly two crease edges gets the crease rule. Corners, and
			// vertices with three or more crease edges, fall through and keep their old position.
			if (creaseEdges.size() <= 1) { // vertex is not on a crease
				
				return movedSmoothVertexPos(vertexID, facePoints);
				
			} else if (creaseEdges.size() == 2) {  // vertex is on a crease
				
				double averageCrease = 0;
				
				for (Integer edge : creaseEdges) {
					
					double edgeCrease = mesh.getCreaseCount(edge);
					
					// A negative crease on either edge makes the vertex fully sharp at once,
					// without averaging.
					if (edgeCrease < 0) { // negative creases are not smoothed
						return movedCreaseVertexPos(vertexID, creaseEdges);
					} else {
						averageCrease += edgeCrease;
					}
				}
				
				// Example: crease counts 0.5 and 1.5 average to 1.0, so the vertex is treated as
				// fully sharp even though one edge alone is semi sharp.
				averageCrease /= creaseEdges.size();
				
				if (averageCrease >= 1) { // totally sharp edges
				
					return movedCreaseVertexPos(vertexID, creaseEdges);
					
				} else { // semi sharp edges
					
					double[] pos = VectorMath.mul(movedSmoothVertexPos(vertexID, facePoints), 
							1 - averageCrease);
					
					pos = VectorMath.add(pos, VectorMath.mul(movedCreaseVertexPos(vertexID, 
							creaseEdges), averageCrease));
					
					return pos;
				}
			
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
		
		double creaseValueA = mesh.getCreaseCount(edgeID);
		
		if (creaseValueA < 0) { // negative creases are not smoothed
			return -1;
		}
		
		Collection<Integer> creaseNeighbours = mesh.getCreaseEdgesOfVertex(edgePointID);
		// Drops the edge itself so only the other crease edges at the edge point are averaged.
		// Boxing is needed because remove(int) on a List would remove by index.
		creaseNeighbours.remove(Integer.valueOf(edgeID));
	
		double creaseValueB = 0;
		
		if (creaseNeighbours.size() > 0) {
			for (Integer creaseEdge : creaseNeighbours) {
				
				double neighbourCrease = mesh.getCreaseCount(creaseEdge);
				
				if (neighbourCrease < 0) { // negative creases are not smoothed
					return -1;
				}
				
				creaseValueB += neighbourCrease;
			}
			
			// average other incident edges
			creaseValueB /= creaseNeighbours.size();
		}
		
		// Weighted 3:1 toward the parent edge, e.g. A = 2 and a neighbour average of 1 give (6 +
		// 1) / 4 = 1.75. With no other crease edge, B stays 0 and the result is 3A/4.
		double creaseValue = (3 * creaseValueA + creaseValueB) / 4;
		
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
		// The neighbours at this point are the edge points already inserted on this vertex's
		// edges; the edge-point weight here is the usual 1/n² for valence n.
		Collection<Integer> edgePoints = mesh.getAdjacentVerticesOfVertex(vertexID, true);
		
		int edgeCount = edgePoints.size();
		// Example: valence 4 gives f = 1/16 and an old-vertex weight of (4-2)/4 = 1/2.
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
		// Removing the vertex leaves the two far ends of the crease edges, giving the 6:1:1 over 8
		// crease rule. If those ends were the same vertex, only one would remain and the weights
		// would no longer sum to 1.
		edgePoints.remove(Integer.valueOf(vertexID));
		
		// The old vertex weighs 6 of 8, e.g. neighbours at 0 and 2 with the vertex at 1 stay at (6
		// + 0 + 2) / 8 = 1.
		double[] pos = VectorMath.mul(mesh.getVertexPoint(vertexID), 6);
		for (Integer edgePoint : edgePoints) {
			pos = VectorMath.add(pos, mesh.getVertexPoint(edgePoint));
		}
		pos = VectorMath.div(pos, 8);
		
		return pos;
	}

}

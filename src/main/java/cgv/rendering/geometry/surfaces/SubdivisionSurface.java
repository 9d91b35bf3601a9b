/*
 * Extends the mesh wrapper with three per-element properties: a new-vertex flag, an edge crease
 * count and a vertex corner flag. Every constructor builds the wrapped mesh through the parent and
 * then adds whichever of these properties is missing, so the typed getters and setters can cast
 * the looked-up property without checking. checkTags turns border edges into permanent creases,
 * using the same crease count that isCreaseEdge and getCreaseEdgesOfVertex read.
 */
package cgv.rendering.geometry.surfaces;

import java.util.ArrayList;
import java.util.List;

import jmesh.mesh.MeshElementIterator;
import jmesh.mesh.PolyMesh;
import jmesh.properties.BooleanProperty;
import jmesh.properties.DoubleProperty;

public class SubdivisionSurface extends PolygonalMesh{

	public SubdivisionSurface() {
		super();

		createSubdivisionProperties();
	}

	public SubdivisionSurface(PolygonalMesh polymesh) {
		super(polymesh);

		createSubdivisionProperties();
	}

	public SubdivisionSurface(PolyMesh polymesh) {
		super(polymesh);

		createSubdivisionProperties();
	}


	
	
	/**
	 * These names are the keys both for creating the properties and for every later lookup.
	 */
	public static final String INTERNAL_NEW_VERTEX_PROPERTY = "_newVertex";
	public static final String EDGE_CREASE_COUNT_PROPERTY = "edgeCreaseCount";
	public static final String VERTEX_CORNER_PROPERTY = "vertexCorner";

	/**
	 * marks border edges (edges with exactly one incident face) that are not yet creases as permanent creases.
	 */
	public void checkTags() {
		MeshElementIterator iter = mesh.getEdgesIter(true);

		while (iter.hasNext()) {
			int edgeID = iter.next();
			// Border means exactly one incident face; an edge already holding a non-zero count,
			// such as 3, keeps it.
			if(mesh.getIncidentFacesOfEdge(edgeID).size() == 1 && !isCreaseEdge(edgeID)) {
				// -1 marks the edge as a crease for every iteration, as the property description
				// states.
				setCreaseCount(edgeID, -1);
			}
		}
	}

	public boolean getNew(int vertexID) {
		return ((BooleanProperty) mesh.getVertexPropertyByName(INTERNAL_NEW_VERTEX_PROPERTY)).getValue(vertexID);
	}

	public void setNew(int vertexID, boolean newValue) {
		((BooleanProperty) mesh.getVertexPropertyByName(INTERNAL_NEW_VERTEX_PROPERTY)).setValue(vertexID, newValue);
	}

	public double getCreaseCount(int edgeID) {
		return ((DoubleProperty) mesh.getEdgePropertyByName(EDGE_CREASE_COUNT_PROPERTY)).getValue(edgeID);
	}

	public void setCreaseCount(int edgeID, double newValue) {
		((DoubleProperty) mesh.getEdgePropertyByName(EDGE_CREASE_COUNT_PROPERTY)).setValue(edgeID, newValue);
	}
	
	public void setCreaseCount(int aID, int bID, double newValue) {
		// Finds the edge joining the two vertices, then writes its count through the edge-handle
		// overload.
		int edgeID = mesh.getEdgeOfVertices(aID, bID);
		setCreaseCount(edgeID, newValue);
	}

	
	public boolean isCreaseEdge(int edgeID) {
		double creaseCount = getCreaseCount(edgeID);
		// Any non-zero value counts: -1 and a positive count such as 2 both give true; only 0
		// gives false.
		if (creaseCount != 0) return true;
		return false;
	}

	public List<Integer> getCreaseEdgesOfVertex(int vertexID) {
		List<Integer> result = new ArrayList<Integer>();
		for (int edge : mesh.getIncidentEdgesOfVertex(vertexID)) {
			if (isCreaseEdge(edge)) {
				result.add(edge);
			}
		}
		return result;
	}

	public boolean getIsCorner(int vertexID) {
		return ((BooleanProperty) mesh.getVertexPropertyByName(VERTEX_CORNER_PROPERTY)).getValue(vertexID);
	}

	public void setIsCorner(int vertexID, boolean isCorner) {
		((BooleanProperty) mesh.getVertexPropertyByName(VERTEX_CORNER_PROPERTY)).setValue(vertexID, isCorner);
	}

	private void createSubdivisionProperties() {
		// Each property is created only when its name is absent, so an existing property of that
		// name is left as it is rather than recreated.
		if (!mesh.getVertexPropertyNames().contains(INTERNAL_NEW_VERTEX_PROPERTY)) 
			mesh.createVertexProperty(BooleanProperty.class, 0.75f, INTERNAL_NEW_VERTEX_PROPERTY,
					"true if this vertex was inserted during the current iteration", true);

		if (!mesh.getEdgePropertyNames().contains(EDGE_CREASE_COUNT_PROPERTY)) 
			mesh.createEdgeProperty(DoubleProperty.class, 1.0f, EDGE_CREASE_COUNT_PROPERTY,
					"How many iterations is the edge treated as crease (-1 == forever)", true);

		if (!mesh.getVertexPropertyNames().contains(VERTEX_CORNER_PROPERTY)) 
			mesh.createVertexProperty(BooleanProperty.class, 0.25f, VERTEX_CORNER_PROPERTY,
					"true if this vertex should be treated as a corner", true);

	}
}

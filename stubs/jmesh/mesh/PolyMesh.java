/*
 * Stand-in for the jmesh library, which no registry serves: only what cgv's PolygonalMesh and
 * SubdivisionSurface call, written for this project.
 */
package jmesh.mesh;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A polygon mesh of vertices, edges and faces addressed by int handles. A handle stays valid
 * until its element is deleted and is never given to another element. Each face keeps its
 * vertices in order, and its edge i joins its vertices i and i+1. The iterators walk over the
 * handles as they were when the iterator was made, so the mesh may change meanwhile.
 */
public class PolyMesh implements Serializable {

	private static final long serialVersionUID = 1L;

	protected static class Vertex implements Serializable {
		private static final long serialVersionUID = 1L;
		double[] point = {0, 0, 0};
		final LinkedHashSet<Integer> edges = new LinkedHashSet<Integer>();
		final LinkedHashSet<Integer> faces = new LinkedHashSet<Integer>();
	}

	protected static class Edge implements Serializable {
		private static final long serialVersionUID = 1L;
		int v1 = -1, v2 = -1;
		final LinkedHashSet<Integer> faces = new LinkedHashSet<Integer>();
	}

	protected static class Face implements Serializable {
		private static final long serialVersionUID = 1L;
		final ArrayList<Integer> vertices = new ArrayList<Integer>();
		final ArrayList<Integer> edges = new ArrayList<Integer>();
		float[] color = null;
	}

	/** The elements by handle; null where one was deleted. */
	protected final ArrayList<Vertex> vertices = new ArrayList<Vertex>();
	protected final ArrayList<Edge> edges = new ArrayList<Edge>();
	protected final ArrayList<Face> faces = new ArrayList<Face>();
	protected int numVertices = 0, numEdges = 0, numFaces = 0;

	/** The properties by name. */
	protected final LinkedHashMap<String, Object> vertexProperties = new LinkedHashMap<String, Object>();
	protected final LinkedHashMap<String, Object> edgeProperties = new LinkedHashMap<String, Object>();

	// ---------------------------------------------------------------- creation

	public int createVertex() {
		vertices.add(new Vertex());
		++numVertices;
		return vertices.size() - 1;
	}

	public int createVertex(double[] point) {
		int v = createVertex();
		setVertexPoint(v, point);
		return v;
	}

	public int createEdge() {
		edges.add(new Edge());
		++numEdges;
		return edges.size() - 1;
	}

	/** @return a new edge between the two vertices */
	public int createEdge(int v1, int v2) {
		int e = createEdge();
		Edge edge = edges.get(e);
		edge.v1 = v1;
		edge.v2 = v2;
		vertex(v1).edges.add(e);
		vertex(v2).edges.add(e);
		return e;
	}

	public int createFace() {
		faces.add(new Face());
		++numFaces;
		return faces.size() - 1;
	}

	/**
	 * @return a new face on the vertices in order; the edges between them are made where missing
	 */
	public int createFaceOnVertices(int[] vertexHandles) {
		int f = createFace();
		Face face = faces.get(f);
		for (int i = 0; i < vertexHandles.length; i++) {
			int a = vertexHandles[i], b = vertexHandles[(i + 1) % vertexHandles.length];
			int e = getEdgeOfVertices(a, b);
			if (e < 0)
				e = createEdge(a, b);
			face.vertices.add(a);
			face.edges.add(e);
			vertex(a).faces.add(f);
			edge(e).faces.add(f);
		}
		return f;
	}

	public int createFaceOnVertices(int v1, int v2, int v3) {
		return createFaceOnVertices(new int[] {v1, v2, v3});
	}

	public int createFaceOnVertices(int v1, int v2, int v3, int v4) {
		return createFaceOnVertices(new int[] {v1, v2, v3, v4});
	}

	/**
	 * Splits the polygon into a fan of triangles around its first vertex.
	 * @return the first triangle
	 */
	public int createTriangulatedFaceOnVertices(int[] vertexHandles) {
		int first = -1;
		for (int i = 1; i + 1 < vertexHandles.length; i++) {
			int f = createFaceOnVertices(vertexHandles[0], vertexHandles[i], vertexHandles[i + 1]);
			if (first < 0)
				first = f;
		}
		return first;
	}

	/**
	 * @param edgeHandles a closed chain of edges, each sharing a vertex with the next
	 * @return a new face on the edges and the vertices they join
	 */
	public int createFaceOnEdges(int[] edgeHandles) {
		int n = edgeHandles.length;
		int[] vertexHandles = new int[n];
		for (int i = 0; i < n; i++) {
			Edge e = edge(edgeHandles[i]), next = edge(edgeHandles[(i + 1) % n]);
			// the vertex this edge shares with the next one ends it; the other one starts it
			vertexHandles[i] = (e.v2 == next.v1 || e.v2 == next.v2) ? e.v1 : e.v2;
		}
		int f = createFace();
		Face face = faces.get(f);
		for (int i = 0; i < n; i++) {
			face.vertices.add(vertexHandles[i]);
			face.edges.add(edgeHandles[i]);
			vertex(vertexHandles[i]).faces.add(f);
			edge(edgeHandles[i]).faces.add(f);
		}
		return f;
	}

	// ---------------------------------------------------------------- deletion

	/** Deletes the vertex; edges and faces on it lose it. */
	public boolean deleteVertex(int v) {
		if (!isValidVertexHandle(v))
			return false;
		Vertex vertex = vertices.set(v, null);
		--numVertices;
		for (int e : vertex.edges) {
			Edge edge = edges.get(e);
			if (edge.v1 == v) edge.v1 = -1;
			if (edge.v2 == v) edge.v2 = -1;
		}
		for (int f : vertex.faces)
			faces.get(f).vertices.removeAll(Arrays.asList(v));
		return true;
	}

	/** Deletes the vertex with its edges and faces. */
	public boolean deleteVertexAndDependendencies(int v, boolean deleteIsolatedVertices) {
		if (!isValidVertexHandle(v))
			return false;
		// Deleting the edges deletes their faces; the vertex itself may go as isolated on the way.
		for (int e : new ArrayList<Integer>(vertex(v).edges))
			deleteEdgeAndDependendencies(e, deleteIsolatedVertices);
		return !isValidVertexHandle(v) || deleteVertex(v);
	}

	/** Deletes the edge; its vertices stay and faces on it lose it. */
	public boolean deleteEdge(int e) {
		if (!isValidEdgeHandle(e))
			return false;
		Edge edge = edges.set(e, null);
		--numEdges;
		if (edge.v1 >= 0) vertices.get(edge.v1).edges.remove(e);
		if (edge.v2 >= 0) vertices.get(edge.v2).edges.remove(e);
		for (int f : edge.faces)
			faces.get(f).edges.removeAll(Arrays.asList(e));
		return true;
	}

	/** Deletes the edge with its faces, and with vertices left without edges if asked. */
	public boolean deleteEdgeAndDependendencies(int e, boolean deleteIsolatedVertices) {
		if (!isValidEdgeHandle(e))
			return false;
		Edge edge = edge(e);
		for (int f : new ArrayList<Integer>(edge.faces))
			deleteFace(f);
		deleteEdge(e);
		if (deleteIsolatedVertices)
			deleteIfIsolated(edge.v1, edge.v2);
		return true;
	}

	/** Deletes the face; its vertices and edges stay. */
	public boolean deleteFace(int f) {
		if (!isValidFaceHandle(f))
			return false;
		Face face = faces.set(f, null);
		--numFaces;
		for (int v : face.vertices)
			vertices.get(v).faces.remove(f);
		for (int e : face.edges)
			edges.get(e).faces.remove(f);
		return true;
	}

	/** Deletes the face with edges left without faces, and with vertices left without edges if asked. */
	public boolean deleteFaceAndDependendencies(int f, boolean deleteIsolatedVertices) {
		if (!isValidFaceHandle(f))
			return false;
		Face face = face(f);
		deleteFace(f);
		for (int e : face.edges) {
			Edge edge = edges.get(e);
			if (edge != null && edge.faces.isEmpty()) {
				deleteEdge(e);
				if (deleteIsolatedVertices)
					deleteIfIsolated(edge.v1, edge.v2);
			}
		}
		return true;
	}

	private void deleteIfIsolated(int... handles) {
		for (int v : handles)
			if (isValidVertexHandle(v) && vertex(v).edges.isEmpty() && vertex(v).faces.isEmpty())
				deleteVertex(v);
	}

	// ---------------------------------------------------------------- counts and iterators

	public int getNumOfVertices() {
		return numVertices;
	}

	public int getNumOfEdges() {
		return numEdges;
	}

	public int getNumOfFaces() {
		return numFaces;
	}

	/** Walks over a copy of the handles, so changes of the mesh do not disturb it. */
	protected static MeshElementIterator iterator(Collection<Integer> handles) {
		final Integer[] copy = handles.toArray(new Integer[0]);
		return new MeshElementIterator() {
			int next = 0;
			public boolean hasNext() { return next < copy.length; }
			public int next() { return copy[next++]; }
		};
	}

	protected static List<Integer> handles(List<?> elements) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < elements.size(); i++)
			if (elements.get(i) != null)
				result.add(i);
		return result;
	}

	/** @param readOnlyUsage not needed here: every iterator walks over a copy */
	public MeshElementIterator getVerticesIter(boolean... readOnlyUsage) {
		return iterator(handles(vertices));
	}

	public MeshElementIterator getEdgesIter(boolean... readOnlyUsage) {
		return iterator(handles(edges));
	}

	public MeshElementIterator getFacesIter(boolean... readOnlyUsage) {
		return iterator(handles(faces));
	}

	// ---------------------------------------------------------------- queries

	/** @return the edge between the two vertices, or -1 */
	public int getEdgeOfVertices(int v1, int v2) {
		if (!isValidVertexHandle(v1) || !isValidVertexHandle(v2))
			return -1;
		for (int e : vertex(v1).edges) {
			Edge edge = edges.get(e);
			if ((edge.v1 == v1 && edge.v2 == v2) || (edge.v1 == v2 && edge.v2 == v1))
				return e;
		}
		return -1;
	}

	/** @return the vertices joined to v by an edge */
	public Collection<Integer> getAdjacentVerticesOfVertex(int v, boolean... readOnlyUsage) {
		LinkedHashSet<Integer> result = new LinkedHashSet<Integer>();
		for (int e : vertex(v).edges) {
			Edge edge = edges.get(e);
			int other = (edge.v1 == v) ? edge.v2 : edge.v1;
			if (other >= 0)
				result.add(other);
		}
		return result;
	}

	public MeshElementIterator getIncidentEdgesOfVertexIter(int v, boolean... readOnlyUsage) {
		return iterator(vertex(v).edges);
	}

	public MeshElementIterator getIncidentFacesOfVertexIter(int v, boolean... readOnlyUsage) {
		return iterator(vertex(v).faces);
	}

	/** @return a new collection of the edges on v */
	public Collection<Integer> getIncidentEdgesOfVertex(int v) {
		return new ArrayList<Integer>(vertex(v).edges);
	}

	public Collection<Integer> getIncidentFacesOfVertex(int v) {
		return new ArrayList<Integer>(vertex(v).faces);
	}

	public MeshElementIterator getIncidentVerticesOfEdgeIter(int e, boolean... readOnlyUsage) {
		return iterator(getIncidentVerticesOfEdge(e));
	}

	public MeshElementIterator getIncidentFacesOfEdgeIter(int e, boolean... readOnlyUsage) {
		return iterator(edge(e).faces);
	}

	public Collection<Integer> getIncidentVerticesOfEdge(int e) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		Edge edge = edge(e);
		if (edge.v1 >= 0) result.add(edge.v1);
		if (edge.v2 >= 0) result.add(edge.v2);
		return result;
	}

	public Collection<Integer> getIncidentFacesOfEdge(int e) {
		return new ArrayList<Integer>(edge(e).faces);
	}

	/** @return a face that has all three edges, or -1 */
	public int getFaceOfEdges(int e1, int e2, int e3) {
		return getFaceOfEdges(new int[] {e1, e2, e3});
	}

	/** @return a face that has all the edges, or -1 */
	public int getFaceOfEdges(int[] edgeHandles) {
		if (edgeHandles.length == 0 || !isValidEdgeHandle(edgeHandles[0]))
			return -1;
		for (int f : edge(edgeHandles[0]).faces) {
			boolean all = true;
			for (int e : edgeHandles)
				all &= faces.get(f).edges.contains(e);
			if (all)
				return f;
		}
		return -1;
	}

	public MeshElementIterator getIncidentVerticesOfFaceIter(int f, boolean... readOnlyUsage) {
		return iterator(face(f).vertices);
	}

	public MeshElementIterator getIncidentEdgesOfFaceIter(int f, boolean... readOnlyUsage) {
		return iterator(face(f).edges);
	}

	/** @return the vertices of the face, in order */
	public Collection<Integer> getIncidentVerticesOfFace(int f) {
		return new ArrayList<Integer>(face(f).vertices);
	}

	public Collection<Integer> getIncidentEdgesOfFace(int f) {
		return new ArrayList<Integer>(face(f).edges);
	}

	/** @return the faces that share an edge with f */
	public Collection<Integer> getAdjacentFacesOfFace(int f) {
		LinkedHashSet<Integer> result = new LinkedHashSet<Integer>();
		for (int e : face(f).edges)
			result.addAll(edges.get(e).faces);
		result.remove(f);
		return result;
	}

	public MeshElementIterator getAdjacentFacesOfFaceIter(int f, boolean... readOnlyUsage) {
		return iterator(getAdjacentFacesOfFace(f));
	}

	public boolean isVertexIncidentToEdge(int v, int e) {
		return isValidEdgeHandle(e) && (edge(e).v1 == v || edge(e).v2 == v);
	}

	public boolean isVertexIncidentToFace(int v, int f) {
		return isValidFaceHandle(f) && face(f).vertices.contains(v);
	}

	public boolean isEdgeIncidentToFace(int e, int f) {
		return isValidFaceHandle(f) && face(f).edges.contains(e);
	}

	// ---------------------------------------------------------------- changes

	/** Puts vNew in place of vOriginal in all edges and faces on vOriginal. */
	public boolean substituteVertexInEdgesAndFaces(int vOriginal, int vNew) {
		if (!isValidVertexHandle(vOriginal) || !isValidVertexHandle(vNew))
			return false;
		Vertex original = vertex(vOriginal), replacement = vertex(vNew);
		for (int e : original.edges) {
			Edge edge = edges.get(e);
			if (edge.v1 == vOriginal) edge.v1 = vNew;
			if (edge.v2 == vOriginal) edge.v2 = vNew;
			replacement.edges.add(e);
		}
		for (int f : original.faces) {
			List<Integer> list = faces.get(f).vertices;
			list.replaceAll(v -> (v == vOriginal) ? vNew : v);
			replacement.faces.add(f);
		}
		original.edges.clear();
		original.faces.clear();
		return true;
	}

	/** Puts eNew in place of eOriginal in all faces on eOriginal. */
	public boolean substituteEdgeInFaces(int eOriginal, int eNew) {
		if (!isValidEdgeHandle(eOriginal) || !isValidEdgeHandle(eNew))
			return false;
		for (int f : edge(eOriginal).faces) {
			faces.get(f).edges.replaceAll(e -> (e == eOriginal) ? eNew : e);
			edge(eNew).faces.add(f);
		}
		edge(eOriginal).faces.clear();
		return true;
	}

	/** @return a copy of the vertex's point */
	public double[] getVertexPoint(int v) {
		return vertex(v).point.clone();
	}

	public void setVertexPoint(int v, double[] point) {
		vertex(v).point = point.clone();
	}

	/** @return the face's colour, or null */
	public float[] getFaceColor(int f) {
		return face(f).color;
	}

	public void setFaceColor(int f, float[] color) {
		face(f).color = color;
	}

	public boolean isValidVertexHandle(int v) {
		return v >= 0 && v < vertices.size() && vertices.get(v) != null;
	}

	public boolean isValidEdgeHandle(int e) {
		return e >= 0 && e < edges.size() && edges.get(e) != null;
	}

	public boolean isValidFaceHandle(int f) {
		return f >= 0 && f < faces.size() && faces.get(f) != null;
	}

	// ---------------------------------------------------------------- properties

	/** @return the vertex property of that name, or null */
	public Object getVertexPropertyByName(String name) {
		return vertexProperties.get(name);
	}

	/** @return the edge property of that name, or null */
	public Object getEdgePropertyByName(String name) {
		return edgeProperties.get(name);
	}

	public Collection<String> getVertexPropertyNames() {
		return new ArrayList<String>(vertexProperties.keySet());
	}

	public Collection<String> getEdgePropertyNames() {
		return new ArrayList<String>(edgeProperties.keySet());
	}

	/**
	 * Adds a property, an instance of the class, for every vertex.
	 * @param memoryHint not used by this stand-in
	 * @param description not kept by this stand-in
	 * @param copyWithMesh not used by this stand-in: properties are always copied
	 */
	@SuppressWarnings("rawtypes")
	public void createVertexProperty(Class propertyClass, float memoryHint, String name, String description, boolean copyWithMesh) {
		vertexProperties.put(name, instance(propertyClass));
	}

	/** Adds a property, an instance of the class, for every edge; see createVertexProperty. */
	@SuppressWarnings("rawtypes")
	public void createEdgeProperty(Class propertyClass, float memoryHint, String name, String description, boolean copyWithMesh) {
		edgeProperties.put(name, instance(propertyClass));
	}

	@SuppressWarnings("rawtypes")
	private static Object instance(Class propertyClass) {
		try {
			return propertyClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no property class: " + propertyClass, e);
		}
	}

	// ---------------------------------------------------------------- helpers

	/** @throws IllegalArgumentException for a handle that is not valid */
	private Vertex vertex(int v) {
		if (!isValidVertexHandle(v))
			throw new IllegalArgumentException("no vertex " + v);
		return vertices.get(v);
	}

	private Edge edge(int e) {
		if (!isValidEdgeHandle(e))
			throw new IllegalArgumentException("no edge " + e);
		return edges.get(e);
	}

	private Face face(int f) {
		if (!isValidFaceHandle(f))
			throw new IllegalArgumentException("no face " + f);
		return faces.get(f);
	}
}

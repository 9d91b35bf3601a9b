package cgv.rendering.subdivision;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cgv.rendering.geometry.surfaces.PolygonalMesh;
import cgv.rendering.geometry.surfaces.SubdivisionSurface;

import java.util.Arrays;
import java.util.HashSet;

import jmesh.mesh.MeshElementIterator;

import org.junit.Test;

public class SubdivisionTest {

	/** The unit cube; its vertex i is at (i&1, i>>1&1, i>>2&1). */
	static SubdivisionSurface cube() {
		SubdivisionSurface cube = new SubdivisionSurface();
		for (int i = 0; i < 8; i++)
			cube.createVertex(new double[] {i & 1, i >> 1 & 1, i >> 2 & 1});
		// Each face is ordered to face outward, e.g. 0,2,3,1 gives normal (0,0,-1), so every edge
		// is used once in each direction.
		int[][] faces = {{0, 2, 3, 1}, {4, 5, 7, 6}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 4, 6, 2}, {1, 3, 7, 5}};
		for (int[] face : faces)
			cube.createFaceOnVertices(face);
		return cube;
	}

	static int count(MeshElementIterator iter) {
		int n = 0;
		for (; iter.hasNext(); iter.next()) n++;
		return n;
	}

	@Test
	public void cubeSubdividesIntoQuads() {
		ExtendedCCSubDivision subdivision = new ExtendedCCSubDivision(cube());
		subdivision.subdivide(1);
		SubdivisionSurface once = subdivision.getResult();
		// One Catmull-Clark step: V = 8+12+6 = 26, E = 2*12 + 24 = 48, F = 6*4 = 24.
		assertEquals(26, once.getNumOfVertices());
		assertEquals(48, once.getNumOfEdges());
		assertEquals(24, once.getNumOfFaces());
		// This step works on the previous result, not on the original.
		subdivision.subdivide(1);
		SubdivisionSurface twice = subdivision.getResult();
		// Second step: V = 26+48+24 = 98, E = 2*48 + 96 = 192, F = 24*4 = 96.
		assertEquals(98, twice.getNumOfVertices());
		assertEquals(192, twice.getNumOfEdges());
		assertEquals(96, twice.getNumOfFaces());
		assertEquals(96, count(twice.getFacesIter(true)));
		// The smooth surface shrinks inside the cube and stays symmetric around its centre.
		double[] sum = new double[3];
		for (MeshElementIterator v = twice.getVerticesIter(true); v.hasNext();) {
			double[] p = twice.getVertexPoint(v.next());
			for (int k = 0; k < 3; k++) {
				assertTrue(p[k] > 0 && p[k] < 1);
				// Dividing by 98 gives the centroid, which symmetry puts at the cube's centre.
				sum[k] += p[k] / 98;
			}
		}
		assertArrayEquals(new double[] {0.5, 0.5, 0.5}, sum, 1e-9);
		// The original stays as it was.
		assertEquals(8, subdivision.getOriginal().getNumOfVertices());
	}

	@Test
	public void cornersStayAndCreasesKeepTheirEdge() {
		SubdivisionSurface cube = cube();
		// The edge from vertex 0 at (0,0,0) to vertex 1 at (1,0,0) is a crease for ever, and its
		// ends are corners.
		cube.setIsCorner(0, true);
		cube.setIsCorner(1, true);
		// The -1 keeps the crease at every level.
		cube.setCreaseCount(0, 1, -1);
		assertTrue(cube.isCreaseEdge(cube.getEdgeOfVertices(1, 0)));
		assertFalse(cube.isCreaseEdge(cube.getEdgeOfVertices(0, 4)));
		ExtendedCCSubDivision subdivision = new ExtendedCCSubDivision(cube);
		subdivision.subdivide(2);
		SubdivisionSurface result = subdivision.getResult();
		// Corners keep their exact position and their handles 0 and 1.
		assertArrayEquals(new double[] {0, 0, 0}, result.getVertexPoint(0), 0);
		assertArrayEquals(new double[] {1, 0, 0}, result.getVertexPoint(1), 0);
		// Every point on the crease stays on the edge: the two ends and three points between.
		HashSet<Double> onEdge = new HashSet<Double>();
		for (MeshElementIterator v = result.getVerticesIter(true); v.hasNext();) {
			int vertex = v.next();
			if (result.getCreaseEdgesOfVertex(vertex).isEmpty()) continue;
			double[] p = result.getVertexPoint(vertex);
			assertEquals(0, p[1], 1e-12);
			assertEquals(0, p[2], 1e-12);
			onEdge.add(p[0]);
		}
		// Two steps split the edge into four, giving five points.
		assertEquals(new HashSet<Double>(Arrays.asList(0.0, 0.25, 0.5, 0.75, 1.0)), onEdge);
		// Without the crease the edge's middle moves into the cube.
		ExtendedCCSubDivision smooth = new ExtendedCCSubDivision(cube());
		smooth.subdivide(1);
		// The edge point of edge e sits at 8 + 6 + e, after the original vertices and face points;
		// it averages (0,0,0), (1,0,0), (0.5,0.5,0) and (0.5,0,0.5), so its y is 0.125.
		assertTrue(smooth.getResult().getVertexPoint(8 + 6 + cube().getEdgeOfVertices(0, 1))[1] > 0.1);
	}

	@Test
	public void meshQueriesFollowTheTopology() {
		PolygonalMesh mesh = new PolygonalMesh(cube().getPolyMeshInstance());
		int e01 = mesh.getEdgeOfVertices(0, 1);
		assertEquals(e01, mesh.getEdgeOfVertices(1, 0));
		// Vertices 0 and 7 are opposite corners and share no edge.
		assertEquals(-1, mesh.getEdgeOfVertices(0, 7));
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 4)), new HashSet<Integer>(mesh.getAdjacentVerticesOfVertex(0)));
		assertEquals(2, mesh.getIncidentFacesOfEdge(e01).size());
		assertEquals(3, mesh.getIncidentFacesOfVertex(0).size());
		assertEquals(4, mesh.getAdjacentFacesOfFace(0).size());
		assertEquals(Arrays.asList(0, 2, 3, 1), mesh.getIncidentVerticesOfFace(0));
		// Deleting a face with its dependencies removes the edges no other face holds.
		assertTrue(mesh.deleteFaceAndDependendencies(0, false));
		// Every edge of face 0 is also held by a neighbour, so all 12 stay.
		assertEquals(5, mesh.getNumOfFaces());
		assertEquals(12, mesh.getNumOfEdges());
		assertEquals(1, mesh.getIncidentFacesOfEdge(e01).size());
		// Deleting a vertex with its dependencies takes its edges and faces.
		assertTrue(mesh.deleteVertexAndDependendencies(7, true));
		assertFalse(mesh.isValidVertexHandle(7));
		// Vertex 7 touches 3 faces and 3 edges: 5-3 = 2 faces and 12-3 = 9 edges remain.
		assertEquals(2, mesh.getNumOfFaces());
		assertEquals(9, mesh.getNumOfEdges());
		assertEquals(7, mesh.getNumOfVertices());
	}
}

/*
 * Stand-in for the jmesh library, which no registry serves: only what cgv's PolygonalMesh and
 * SubdivisionSurface call, written for this project.
 */
package jmesh.mesh;

/**
 * Walks over element handles (vertices, edges or faces) of a {@link PolyMesh}.
 */
public interface MeshElementIterator {

	public boolean hasNext();

	/** @return the next element handle */
	public int next();
}

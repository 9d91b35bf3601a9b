/*
 * Stand-in for the jmesh library, which no registry serves: only what cgv's PolygonalMesh and
 * SubdivisionSurface call, written for this project.
 */
package jmesh.mesh;

/**
 * Creates meshes.
 */
public class MeshFactory {

	/**
	 * @param settings not used by this stand-in (the callers pass null)
	 * @return a new empty mesh
	 */
	public static PolyMesh createPolyMesh(Object settings) {
		return new PolyMesh();
	}
}

/*
 * Stand-in for the jmesh library, which no registry serves: only what cgv's PolygonalMesh and
 * SubdivisionSurface call, written for this project.
 */
package jmesh.operation.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jmesh.mesh.PolyMesh;

/**
 * Copies meshes.
 */
public class MeshCopierOp {

	/**
	 * @return a deep copy of the mesh: the same handles, points, colours and property values
	 */
	public static PolyMesh cloneMesh(PolyMesh mesh) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(mesh);
			out.close();
			return (PolyMesh)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("mesh cannot be copied", e);
		}
	}
}

/*
 * Stand-in for the jmesh library, which no registry serves: only what cgv's PolygonalMesh and
 * SubdivisionSurface call, written for this project.
 */
package jmesh.properties;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A boolean value for each element handle of one kind; false where none was set.
 */
public class BooleanProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final HashMap<Integer, Boolean> values = new HashMap<Integer, Boolean>();

	public boolean getValue(int handle) {
		Boolean value = values.get(handle);
		return (value == null) ? false : value;
	}

	public void setValue(int handle, boolean value) {
		values.put(handle, value);
	}
}

/*
 * Stand-in for the jmesh library, which no registry serves: only what cgv's PolygonalMesh and
 * SubdivisionSurface call, written for this project.
 */
package jmesh.properties;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A double value for each element handle of one kind; 0.0 where none was set.
 */
public class DoubleProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final HashMap<Integer, Double> values = new HashMap<Integer, Double>();

	public double getValue(int handle) {
		Double value = values.get(handle);
		return (value == null) ? 0.0 : value;
	}

	public void setValue(int handle, double value) {
		values.put(handle, value);
	}
}

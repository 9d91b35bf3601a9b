package cgv.rendering.geometry;

import cgv.math.linalg.Float3;

/**
 * A triangle in world space.
 */
public class GeometricPrimitive {

	protected final Float3 vertex0, vertex1, vertex2;

	public GeometricPrimitive(Float3 vertex0, Float3 vertex1, Float3 vertex2) {
		this.vertex0 = vertex0;
		this.vertex1 = vertex1;
		this.vertex2 = vertex2;
	}

	public Float3 getVertex0() {
		return vertex0;
	}

	public Float3 getVertex1() {
		return vertex1;
	}

	public Float3 getVertex2() {
		return vertex2;
	}

	/** @return the mean of the three vertices */
	public Float3 center() {
		// For example, (0,0,0), (3,0,0) and (0,3,0) give (1,1,0).
		return new Float3(vertex0.add(vertex1).add(vertex2).multiply(1.0 / 3.0));
	}
}

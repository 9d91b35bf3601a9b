/*
 * Checks geometry routines on inputs with known answers: principal curvatures fitted from sampled
 * points and normals of a surface, the area of a right triangle, and the overlap extent of two
 * axis-aligned boxes.
 */
package cgv.math.geometry;

import static org.junit.Assert.assertEquals;

import cgv.math.linalg.Float3;
import cgv.math.linalg.Float4;
import cgv.util.datastructures.Pair;

import java.util.ArrayList;

import org.junit.Test;

public class GeometryTest {

	@Test
	public void principalCurvaturesOfASampledSurface() {
		// z = x^2 + 0.25 y^2 + 3 x^3 has the curvatures 2 and 0.5 at the origin; the cubic term
		// only shows in the slopes of the neighbours.
		ArrayList<Float3> vertices = new ArrayList<Float3>();
		ArrayList<Float3> normals = new ArrayList<Float3>();
		// Twelve directions 30 degrees apart, at radii 0.05 and 0.10 (0.15 fails the loop test),
		// give 24 samples around the origin.
		for (int i = 0; i < 12; i++) {
			for (double r = 0.05; r < 0.11; r += 0.05) {
				double x = r * Math.cos(i * Math.PI / 6), y = r * Math.sin(i * Math.PI / 6);
				vertices.add(new Float3(x, y, x * x + 0.25 * y * y + 3 * x * x * x));
				// The surface normal is (-dz/dx, -dz/dy, 1), with dz/dx = 2x + 9x² and dz/dy =
				// 0.5y.
				Float3 normal = new Float3(-(2 * x + 9 * x * x), -0.5 * y, 1);
				normal.normalize();
				normals.add(normal);
			}
		}
		Pair<Float4, Float4> curvature = Curvature.curvature(new Float3(0, 0, 0), new Float3(0, 0, 1), vertices, normals);
		// Element 3 of each result holds the curvature; elements 0 to 2 hold its direction.
		assertEquals(2.0, curvature.first.get(3), 1e-3);
		assertEquals(0.5, curvature.second.get(3), 1e-3);
		// The direction of the larger curvature is the x axis.
		assertEquals(1.0, Math.abs(curvature.first.get(0)), 1e-3);
	}

	@Test
	public void areaOfARightTriangle() {
		// The legs are 3 along x and 4 along y, so the area is 3 × 4 / 2 = 6.
		assertEquals(6.0, Integral.area(new Float3(1, 1, 1), new Float3(4, 1, 1), new Float3(1, 5, 1)), 1e-6);
	}

	@Test
	public void overlapOfBoxes() {
		// The overlap per axis is x [1, 2] = 1, y [1.5, 2] = 0.5 and z [0, 1] = 1.
		Float3 overlap = Intersection.intersectAABB_AABB(new Float3(0, 0, 0), new Float3(2, 2, 2), new Float3(1, 1.5, -1), new Float3(3, 3, 1));
		assertEquals(1.0, overlap.x(), 1e-6);
		assertEquals(0.5, overlap.y(), 1e-6);
		assertEquals(1.0, overlap.z(), 1e-6);
		Float3 apart = Intersection.intersectAABB_AABB(new Float3(0, 0, 0), new Float3(1, 1, 1), new Float3(2, 0, 0), new Float3(3, 1, 1));
		// On x the boxes span [0, 1] and [2, 3], so they do not overlap and the x extent is 0.
		assertEquals(0.0, apart.x(), 0);
	}
}

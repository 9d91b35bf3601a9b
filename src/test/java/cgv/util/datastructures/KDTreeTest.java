/*
 * Checks KDTree against a linear scan: 500 seeded random 3-D points are inserted with their index
 * as value, and each of 200 random queries must return the index of the closest point. Keys of the
 * wrong length or already present must be rejected with IllegalArgumentException.
 */
package cgv.util.datastructures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Random;

import org.junit.Test;

public class KDTreeTest {

	@Test
	public void nearestMatchesBruteForce() {
		// A fixed seed makes the points and queries, and so any failure, repeat on each run.
		Random random = new Random(7);
		double[][] points = new double[500][3];
		KDTree<Integer> tree = new KDTree<Integer>(3);
		// A tree with nothing inserted answers null.
		assertNull(tree.nearest(new double[3]));
		for (int i = 0; i < points.length; i++) {
			for (int k = 0; k < 3; k++) points[i][k] = random.nextDouble();
			tree.insert(points[i], i);
		}
		for (int q = 0; q < 200; q++) {
			double[] query = {random.nextDouble(), random.nextDouble(), random.nextDouble()};
			int best = 0;
			for (int i = 1; i < points.length; i++)
				if (distance(points[i], query) < distance(points[best], query)) best = i;
			assertEquals(best, (int)tree.nearest(query));
		}
	}

	/**
	 * Squared distance keeps the same order as the true distance, which is all the comparison
	 * needs.
	 */
	private static double distance(double[] a, double[] b) {
		return (a[0]-b[0])*(a[0]-b[0]) + (a[1]-b[1])*(a[1]-b[1]) + (a[2]-b[2])*(a[2]-b[2]);
	}

	@Test(expected = IllegalArgumentException.class)
	public void wrongKeySizeIsRejected() {
		new KDTree<String>(3).insert(new double[] {1, 2}, "a");
	}

	@Test(expected = IllegalArgumentException.class)
	public void duplicateKeyIsRejected() {
		KDTree<String> tree = new KDTree<String>(2);
		tree.insert(new double[] {1, 2}, "a");
		tree.insert(new double[] {1, 2}, "b");
	}
}

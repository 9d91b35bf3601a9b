/*
 * Checks the random helpers statistically. Sphere points have unit length and a uniformly spread
 * height, two MersenneTwister instances with one seed give one stream, and Statistics.analyzeData
 * drops infinite values. The asserts read analyzeData's result by index: 0 minimum, 1 maximum, 2
 * mean, 3 deviation.
 */
package cgv.math.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cgv.math.linalg.Float3;
import cgv.math.statistics.Statistics;

import java.util.ArrayList;

import org.junit.Test;

public class RandomTest {

	@Test
	public void pointsLieOnTheUnitSphereAndCoverIt() {
		ArrayList<Double> heights = new ArrayList<Double>();
		for (int i = 0; i < 2000; i++) {
			Float3 p = Points.pointOnSphere();
			assertEquals(1.0, p.norm2(), 1e-6);
			heights.add(p.z());
		}
		// Uniform on the sphere means z is uniform in [-1,1]: mean 0, deviation 1/sqrt(3).
		assertEquals(0, Statistics.analyzeData(heights).get(2), 0.05);
		// With 2000 samples the standard error of these estimates is about 0.58/sqrt(2000),
		// roughly 0.013, well inside 0.05.
		assertEquals(1 / Math.sqrt(3), Statistics.analyzeData(heights).get(3), 0.05);
	}

	@Test
	public void mersenneTwisterRepeatsItsSequenceForASeed() {
		MersenneTwister a = new MersenneTwister(42), b = new MersenneTwister(42);
		ArrayList<Double> values = new ArrayList<Double>();
		for (int i = 0; i < 5000; i++) {
			// Every draw is taken from both generators in the same order so they stay in step; a
			// missing call on b would shift every later comparison.
			assertEquals(a.nextInt(), b.nextInt());
			int k = a.nextInt(7);
			b.nextInt(7);
			assertTrue(k >= 0 && k < 7);
			values.add(a.nextDouble());
			b.nextDouble();
		}
		assertEquals(0.5, Statistics.analyzeData(values).get(2), 0.02);
		// Seed 0 still gives numbers.
		MersenneTwister zero = new MersenneTwister(0);
		// This passes unless both of the first two outputs are zero.
		assertTrue(zero.nextInt() != 0 || zero.nextInt() != 0);
	}

	@Test
	public void statisticsSkipInfiniteValues() {
		ArrayList<Double> data = new ArrayList<Double>();
		for (double d : new double[] {1, 2, 3, 4, Double.POSITIVE_INFINITY})
			data.add(d);
		// With the infinity left out, four values remain: min 1, max 4, mean 2.5, and deviation
		// sqrt((1.5^2+0.5^2+0.5^2+1.5^2)/3) = sqrt(5/3).
		assertEquals(1, Statistics.analyzeData(data).get(0), 0);
		assertEquals(4, Statistics.analyzeData(data).get(1), 0);
		assertEquals(2.5, Statistics.analyzeData(data).get(2), 1e-12);
		assertEquals(Math.sqrt(5.0 / 3.0), Statistics.analyzeData(data).get(3), 1e-6);
	}
}

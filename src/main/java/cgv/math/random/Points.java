package cgv.math.random;

import cgv.math.linalg.Float3;

import java.util.Random;

/**
 * provides some functions to generate randomly distributed vectors.
 */
public class Points 	{

	/**
	 * The random number generator.
	 */
	protected static Random random = new Random(11011977);

	/**
	 * 
	 * Generate a randomly produced vector on the unit sphere with all components between 
	 * -1 and 1.
	 */
	public static Float3 pointOnSphere() {
		// A uniform z in [-1, 1) with a uniform angle gives points spread evenly over the sphere's
		// surface. r is the radius of the circle at height z, so x²+y²+z² = 1. With the fixed
		// seed, every run yields the same points.
		double z = 2.0*random.nextDouble()-1.0;
		double t = 2*Math.PI*random.nextDouble();
		double r = Math.sqrt(1.0-z*z);
		double x = r*Math.cos(t);
		double y = r*Math.sin(t);
		Float3 pt = new Float3(x, y, z);
		return pt;
	}

	public final static void main(String args[]) {
		for (int i=0; i<500; ++i)
			System.out.print(pointOnSphere()+", ");
	}
}

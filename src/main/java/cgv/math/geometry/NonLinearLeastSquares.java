package cgv.math.geometry;

import cgv.Check;

import java.io.Serializable;
import java.util.logging.Logger;

/**
 * Provides static methods for non-linear least squares calculation.
 * All methods are non-convergent in some cases, be aware of this!
 * These methods usually find local minima/maxima, so choose your
 * start parameters wisely and pray to deity of your choice.
 *
 */
public class NonLinearLeastSquares implements Serializable {
	
	
	/**
	 * Version UID of this class, for control of
	 * serialization.
	 */
	public static final long serialVersionUID = 20090221l;

	/**
	 * Used only to report that the iteration limit was reached.
	 */
	private static Logger LOG = Logger.getLogger("cgv.math.geometry.NonLinearLeastSquares");

	/**
	 * Fits a plane to a set of points.
	 * 
	 * The fit always returns a result, so make sure
	 * your points represent a plane as good as possible,
	 * to achieve valid results.
	 * 
	 * @param samples array with sample points.
	 * @return array with the coefficients a, b, c and d of the plane
	 */
	public static double[] fitPlane(double[][] samples) {
		// sanity checks
		Check.nonNull(samples);
		
		// Every sample needs exactly three coordinates. An empty array passes these checks and
		// leaves n at 0.
		for(int i = 0; i < samples.length; i++) {
			Check.intValue(samples[i].length, 3, "Sample point dimension is not three.");
		}
		
		int n = samples.length;
		
		// precompute the coefficients of the quadratic error function

		double coefficientAA = 0.0;
		// The summed error (a*x + b*y + c*z - d)^2 expands to a quadratic in a, b, c, d. These
		// sums are its coefficients, with cross terms carrying the factor 2 and d terms the factor
		// -2.
		for( int i = 0; i < n; i++ )
			coefficientAA += ( 1.0 * samples[i][0] * samples[i][0] );
		double coefficientBB = 0.0;
		for( int i = 0; i < n; i++ )
			coefficientBB += ( 1.0 * samples[i][1] * samples[i][1] );
		double coefficientCC = 0.0;
		for( int i = 0; i < n; i++ )
			coefficientCC += ( 1.0 * samples[i][2] * samples[i][2] );
		// The d^2 term appears once per sample, so its coefficient is the sample count.
		double coefficientDD = 1.0 * n;
		double coefficientAB = 0.0;
		for( int i = 0; i < n; i++ )
			coefficientAB += ( 2.0 * samples[i][0] * samples[i][1] );
		double coefficientAC = 0.0;
		for( int i = 0; i < n; i++ )
			coefficientAC += ( 2.0 * samples[i][0] * samples[i][2] );
		double coefficientAD = 0.0;
		for( int i = 0; i < n; i++ )
			coefficientAD += ( -2.0 * samples[i][0] );
		double coefficientBC = 0.0;
		for( int i = 0; i < n; i++ )
			coefficientBC += ( 2.0 * samples[i][1] * samples[i][2] );
		double coefficientBD = 0.0;
		for( int i = 0; i < n; i++ )
			coefficientBD += ( -2.0 * samples[i][1] );
		double coefficientCD = 0.0;
		for( int i = 0; i < n; i++ )
			coefficientCD += ( -2.0 * samples[i][2] );

		// a, b, c and d start at 1, lambda at 0. Only a local minimum is found, so the result
		// depends on this starting point.
		double a = 1.0;
		double b = 1.0;
		double c = 1.0;
		double d = 1.0;
		// create lambda for lagrange multiplicator
		double lambda = 0.0;
		

		double[] values0 = new double[] { a, b, c, d, lambda };
		double[] values1 = new double[] { a, b, c, d, lambda };
		// error0 starts above error1 so the inner loop runs at least once.
		double error0 = Double.POSITIVE_INFINITY;// A big value
		double error1 = Double.MAX_VALUE;// big value, but lower than Infinity

		double stepsize = 0.01;
		int counter = 0;
		// This limit counts inner iterations across all step sizes together.
		int counterLimit = 1000000;
		while (true) {
			// Each outer pass shrinks the step by a factor of 10, and iteration stops once it is
			// no longer above 1e-6.
			if( stepsize > 0.000001 && counter < counterLimit )
			{
				while( error0 > error1 && counter < counterLimit )
				{
					// create differentation and its absolute value
					double dA = diffA( coefficientAA, coefficientBB, coefficientCC,
						coefficientDD, coefficientAB, coefficientAC, coefficientAD,
						coefficientBC, coefficientBD, coefficientCD, values0[ 0 ],
						values0[ 1 ], values0[ 2 ], values0[ 3 ], values0[ 4 ] );
					double dB = diffB( coefficientAA, coefficientBB, coefficientCC,
						coefficientDD, coefficientAB, coefficientAC, coefficientAD,
						coefficientBC, coefficientBD, coefficientCD, values0[ 0 ],
						values0[ 1 ], values0[ 2 ], values0[ 3 ], values0[ 4 ] );
					double dC = diffC( coefficientAA, coefficientBB, coefficientCC,
						coefficientDD, coefficientAB, coefficientAC, coefficientAD,
						coefficientBC, coefficientBD, coefficientCD, values0[ 0 ],
						values0[ 1 ], values0[ 2 ], values0[ 3 ], values0[ 4 ] );
					double dD = diffD( coefficientAA, coefficientBB, coefficientCC,
						coefficientDD, coefficientAB, coefficientAC, coefficientAD,
						coefficientBC, coefficientBD, coefficientCD, values0[ 0 ],
						values0[ 1 ], values0[ 2 ], values0[ 3 ], values0[ 4 ] );
					double dL = diffLambda( values0[ 0 ], values0[ 1 ], values0[ 2 ],
						values0[ 3 ], values0[ 4 ] );
					// The gradient is normalized, so each step moves exactly stepsize in the
					// five-dimensional parameter space.
					double scale = stepsize / Math.sqrt( dA * dA + dB * dB + dC * dC
						+ dD * dD + dL * dL );
					values1[ 0 ] = values0[ 0 ] - scale * dA;
					values1[ 1 ] = values0[ 1 ] - scale * dB;
					values1[ 2 ] = values0[ 2 ] - scale * dC;
					values1[ 3 ] = values0[ 3 ] - scale * dD;
					values1[ 4 ] = values0[ 4 ] - scale * dL;
					// make sure, that sqrt( A^2 + B^2 + C^2 ) = 1
					double norm = Math.signum( values1[ 3 ] )
						/ Math.sqrt( values1[ 0 ] * values1[ 0 ] + values1[ 1 ]
							* values1[ 1 ] + values1[ 2 ] * values1[ 2 ] );
					for( int j = 0; j < 5; j++ )
					{
						values1[ j ] *= norm;
					}
					// update error
					double error = 0.0;
					for( int j = 0; j < n; j++ )
						error += dist2( samples[ j ][ 0 ], samples[ j ][ 1 ],
							samples[ j ][ 2 ], values0[ 0 ], values0[ 1 ],
							values0[ 2 ], values0[ 3 ] );
					// update loop parameters
					counter++;
					error0 = error1;
					error1 = error;
					// swap value buffers
					values0 = values1;
				}
				// error went higher -> make stepsize smaller
				stepsize *= 0.1;
				// increase the error0 parameter slighty, to allow a
				// continuation of the calculation
				error0 = error1 * 1.1;
			}
			else
			{
				break;
			}
		}
		
		// alert user if abort because of counter limit
		if (counter >= counterLimit)
			LOG.warning("The method 'fitPlane' did not converge. The results may be wrong.");
		
		return new double[] { values0[ 0 ], values0[ 1 ], values0[ 2 ], values0[ 3 ] };
	}
	
	// **************************************
	// *** Helper functions of the methods **
	// **************************************
	
	private static double diffA( double cAA, double cBB, double cCC, double cDD,
		double cAB, double cAC, double cAD, double cBC, double cBD, double cCD,
		double a, double b, double c, double d, double lambda )
	{
		// diffA through diffLambda are partial derivatives of the error minus lambda * (a^2 + b^2
		// + c^2 - 1), the Lagrangian for a unit-length normal.
		return 2.0 * cAA * a - 2.0 * lambda * a + cAB * b + cAC * c + cAD * d;
	}

	private static double diffB( double cAA, double cBB, double cCC, double cDD,
		double cAB, double cAC, double cAD, double cBC, double cBD, double cCD,
		double a, double b, double c, double d, double lambda )
	{
		return 2.0 * cBB * b - 2.0 * lambda * b + cAB * a + cBC * c + cBD * d;
	}

	private static double diffC( double cAA, double cBB, double cCC, double cDD,
		double cAB, double cAC, double cAD, double cBC, double cBD, double cCD,
		double a, double b, double c, double d, double lambda )
	{
		return 2.0 * cCC * c - 2.0 * lambda * c + cAC * a + cBC * b + cCD * d;
	}

	private static double diffD( double cAA, double cBB, double cCC, double cDD,
		double cAB, double cAC, double cAD, double cBC, double cBD, double cCD,
		double a, double b, double c, double d, double lambda )
	{
		return 2.0 * cDD * d + cAD * a + cBD * b + cCD * c;
	}

	private static double diffLambda( double a, double b, double c, double d,
		double lambda )
	{
		return 1.0 - a * a - b * b - c * c;
	}

	/**
	 * This is the squared residual of a point against the plane a*x + b*y + c*z = d. It equals the
	 * squared distance when (a, b, c) has unit length.
	 */
	private static double dist2( double px, double py, double pz, double a,
		double b, double c, double d )
	{
		double prod = px * a + py * b + pz * c - d;
		return prod * prod;
	}
	
}

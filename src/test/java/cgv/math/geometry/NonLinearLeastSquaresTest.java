/*
 * Checks fitPlane on two inputs: a fixed set of 30 scattered points whose fitted coefficients must
 * match stored values within 0.0001, and a grid of points lying exactly on a known plane whose
 * coefficients must come back normalized. Both tests read the result as a, b, c and d of the plane
 * a*x + b*y + c*z = d, the form whose squared residual fitPlane minimizes.
 */
package cgv.math.geometry;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test cases for {@link NonLinearLeastSquares}.
 *
 */
public class NonLinearLeastSquaresTest {

	/**
	 * Test of fitPlane method.
	 */
	@Test
	public void testFitPlane() {
		// setup test data
		double[][] points = new double[ 30 ][];
		// Each point is filled component by component as x, y, z; fitPlane rejects any row whose
		// length is not three.
		points[0] = new double[3];
		points[0][0] = 6.568381731;
		points[0][1] = 7.689463718;
		points[0][2] = 6.492867909;
		points[1] = new double[3];
		points[1][0] = -3.419914009;
		points[1][1] = 7.693014092;
		points[1][2] = 9.203692379;
		points[2] = new double[3];
		points[2][0] = 3.21264886;
		points[2][1] = 13.29915822;
		points[2][2] = 13.27419536;
		points[3] = new double[3];
		points[3][0] = 2.030363574;
		points[3][1] = 14.33105943;
		points[3][2] = 14.67474872;
		points[4] = new double[3];
		points[4][0] = 3.401298091;
		points[4][1] = 11.58016551;
		points[4][2] = 11.42374666;
		points[5] = new double[3];
		points[5][0] = 9.757522902;
		points[5][1] = 16.89409908;
		points[5][2] = 15.26327975;
		points[6] = new double[3];
		points[6][0] = 0.432143574;
		points[6][1] = 5.555893482;
		points[6][2] = 5.922690713;
		points[7] = new double[3];
		points[7][0] = 15.79790838;
		points[7][1] = 14.97136498;
		points[7][2] = 11.61358444;
		points[8] = new double[3];
		points[8][0] = 11.02275885;
		points[8][1] = 14.38889212;
		points[8][2] = 12.29809262;
		points[9] = new double[3];
		points[9][0] = 11.54317703;
		points[9][1] = 13.21459082;
		points[9][2] = 10.92786952;
		points[10] = new double[3];
		points[10][0] = 6.385332588;
		points[10][1] = 15.78066702;
		points[10][2] = 15.01177628;
		points[11] = new double[3];
		points[11][0] = 6.65299593;
		points[11][1] = 10.26444882;
		points[11][2] = 9.165246598;
		points[12] = new double[3];
		points[12][0] = 12.37332456;
		points[12][1] = 15.66733528;
		points[12][2] = 13.27023495;
		points[13] = new double[3];
		points[13][0] = 4.337809049;
		points[13][1] = 4.541954527;
		points[13][2] = 3.802826585;
		points[14] = new double[3];
		points[14][0] = 9.893393166;
		points[14][1] = 14.84653236;
		points[14][2] = 13.08320769;
		points[15] = new double[3];
		points[15][0] = 11.33341903;
		points[15][1] = 14.31669421;
		points[15][2] = 12.13832337;
		points[16] = new double[3];
		points[16][0] = 10.54757376;
		points[16][1] = 19.21280073;
		points[16][2] = 17.476206;
		points[17] = new double[3];
		points[17][0] = 14.45418094;
		points[17][1] = 17.54738103;
		points[17][2] = 14.67416288;
		points[18] = new double[3];
		points[18][0] = 8.272918869;
		points[18][1] = 11.13907132;
		points[18][2] = 9.641694775;
		points[19] = new double[3];
		points[19][0] = 13.39046091;
		points[19][1] = 19.73171959;
		points[19][2] = 17.24887129;
		points[20] = new double[3];
		points[20][0] = 8.00359715;
		points[20][1] = 14.03504254;
		points[20][2] = 12.74598548;
		points[21] = new double[3];
		points[21][0] = 1.318688699;
		points[21][1] = 1.863191439;
		points[21][2] = 1.817153915;
		points[22] = new double[3];
		points[22][0] = 6.340763408;
		points[22][1] = 9.934150869;
		points[22][2] = 8.90413793;
		points[23] = new double[3];
		points[23][0] = 8.704242283;
		points[23][1] = 16.76992707;
		points[23][2] = 15.41877389;
		points[24] = new double[3];
		points[24][0] = -1.193821452;
		points[24][1] = 9.998041332;
		points[24][2] = 11.01309768;
		points[25] = new double[3];
		points[25][0] = 2.733938698;
		points[25][1] = 11.06160926;
		points[25][2] = 11.06183191;
		points[26] = new double[3];
		points[26][0] = 13.84219197;
		points[26][1] = 16.48706474;
		points[26][2] = 13.73016526;
		points[27] = new double[3];
		points[27][0] = 2.071056097;
		points[27][1] = 12.13599562;
		points[27][2] = 12.36608302;
		points[28] = new double[3];
		points[28][0] = 11.21907517;
		points[28][1] = 17.67818059;
		points[28][2] = 15.68787894;
		points[29] = new double[3];
		points[29][0] = 1.650585926;
		points[29][1] = 6.17006682;
		points[29][2] = 6.235331702;
		
		// calculate the fit result
		double[] result = NonLinearLeastSquares.fitPlane( points );
		
		// verify result
		Assert.assertEquals( 0.18401439815107443, result[0], 0.0001 );
		// The expected normal has unit length (0.184² + 0.711² + 0.679² ≈ 1) and d is positive,
		// matching the scaling fitPlane applies after every step; because the search starts at (1,
		// 1, 1, 1) and only finds a local minimum, changing that start or the step schedule can
		// move these values.
		Assert.assertEquals( -0.7107123807990672, result[1], 0.0001 );
		Assert.assertEquals( 0.6789894056993965, result[2], 0.0001 );
		Assert.assertEquals( 0.1522729602883286, result[3], 0.0001 );
	}

	/**
	 * Points that lie exactly on 2x - y + 2z = 6 give that plane, with a unit normal.
	 */
	@Test
	public void testFitPlaneOnExactPoints() {
		// Fifteen points form a 5 by 3 grid, enough to pin down the plane without noise.
		double[][] points = new double[ 15 ][];
		for( int i = 0; i < 15; i++ ) {
			// x runs from -2 to 2 through i % 5, and the integer division i / 5 picks the row 0, 1
			// or 2, so y is -1, 0.5 or 2; for i = 7, x = 0 and y = 0.5.
			double x = i % 5 - 2.0, y = i / 5 * 1.5 - 1.0;
			// z is solved from 2x - y + 2z = 6, so every point lies on the plane; for i = 7, z =
			// 6.5 / 2 = 3.25.
			points[i] = new double[] { x, y, ( 6.0 - 2.0 * x + y ) / 2.0 };
		}
		double[] result = NonLinearLeastSquares.fitPlane( points );
		// Dividing 2x - y + 2z = 6 by the normal length 3 gives the expected unit coefficients and
		// d = 2, which is positive because fitPlane scales all coefficients by the sign of d.
		Assert.assertArrayEquals( new double[] { 2.0 / 3.0, -1.0 / 3.0, 2.0 / 3.0, 2.0 }, result, 1e-4 );
	}
}

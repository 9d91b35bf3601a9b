package cgv.distance;

import cgv.distance.gui.ProgressWindow;
import cgv.math.linalg.Arithmetics;
import cgv.math.linalg.Float3;
import cgv.util.datastructures.KDTree;

import java.util.ArrayList;

/**
 * In this class, distance calculations between point sets are defined. <p>
 * Each method gives the exact array lookup of corresponding points in the
 * other point set.
 *
 */
public class DistanceCalculations {

	/**
	 * Finds corresponding points in point set B for each point in point set A
	 * by using a k-d tree algorithm.
	 *
	 * Returns the array of corresponding ids; If the corresponding_id[ i ] = j,
	 * then j is the id of the point in point set B that corresponds to the
	 * point with id i in point set A.
	 */
	public static ArrayList<Integer> pointSetDistances(ArrayList<Float3> setA, ArrayList<Float3> setB, ProgressWindow progress) {
		KDTree<Integer> kdtree = new KDTree<Integer>(3);
		// A point that the tree rejects with IllegalArgumentException is skipped, so its index in
		// B is never returned.
		for ( int i=0; i<setB.size(); i++ ) try {
			kdtree.insert(setB.get(i).getCopy(), i);
		} catch ( IllegalArgumentException e ) {}

		ArrayList<Integer> list = new ArrayList<Integer>();

		for ( int i=0; i<setA.size(); i++ ) {
			list.add( kdtree.nearest(setA.get(i).getCopy()) );
			// Progress is reported in per mille: i=250 of 1000 points gives 250; the last call
			// reports just under 1000.
			if ( progress!=null ) progress.progress( i*1000/setA.size() );
		}

		return list;
	}

	/**
	 * Finds corresponding points in point set B for each point in point set A
	 * by using a brute force algorithm.
	 *
	 * Returns the array of corresponding ids; If the corresponding_id[ i ] = j,
	 * then j is the id of the point in point set B that corresponds to the
	 * point with id i in point set A.
	 */
	public static ArrayList<Integer> pointSetNormalDistances(ArrayList<Float3> setA, ArrayList<Float3> normalsA, double toleranceAngle, ArrayList<Float3> setB, ProgressWindow progress) {
		ArrayList<Integer> list = new ArrayList<Integer>();

		for ( int i=0; i<setA.size(); i++ ) {
			final Float3 pointA = setA.get(i);
			final Float3 normalA = normalsA.get(i);

			int index = -1;
			double distance = Double.MAX_VALUE;
			for ( int j=0; j<setB.size(); j++ ) {
				final Float3 pointB = setB.get(j);
				final Float3 vecAB = pointB.subtract(pointA);

				final double angleABN = angle(vecAB, normalA);

				// Both are degrees: the tolerance is given on the scale of angle(), [0,90].
				if ( angleABN<toleranceAngle ) {
					final double distAB = vecAB.norm2();
					if ( distAB<distance ) {
						distance = distAB;
						index = j;
					}
				}
			}

			// Stays -1 when no point of B lies within the cone around the normal of A, or when B
			// is empty.
			list.add( index );
			if ( progress!=null ) progress.progress( i*1000/setA.size() );
		}

		return list;
	}

	private static double angle(Float3 v1, Float3 v2) {
		// A zero-length vector gives NaN here; NaN passes through both clamps and never satisfies
		// the caller's less-than test.
		double cos = Arithmetics.multiply( v1,v2 ) / ( v1.norm2()*v2.norm2() );
		double angle = (180.0/Math.PI)*Math.acos(cos);
		// Folding angles above 90 makes the test ignore the sign of the normal: 120 degrees
		// becomes 60.
		if ( angle>90.0 ) angle=180.0-angle;
		return Math.max( Math.min(angle,90.0),0.0 );
	}
}

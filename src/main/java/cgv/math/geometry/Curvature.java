package cgv.math.geometry;

import cgv.Check;
import cgv.math.linalg.Arithmetics;
import cgv.math.linalg.Decompositions;
import cgv.math.linalg.DenseMatrix;
import cgv.math.linalg.DenseVector;
import cgv.math.linalg.Float3;
import cgv.math.linalg.Float3x3;
import cgv.math.linalg.Float4;
import cgv.math.linalg.Matrix;
import cgv.math.linalg.Vector;
import cgv.util.datastructures.Pair;

import java.util.ArrayList;

/**
 * Estimates principal curvatures at a vertex by fitting a cubic height field over the tangent
 * plane to the neighbor positions and normals, all expressed in a local frame.
 */
public class Curvature {
	
	/**
	 * Compute the local curvature from the given point.
	 * 
	 * Each returned vector holds a principal direction in its first three
	 * components and the matching principal curvature in the fourth; the
	 * direction with the larger curvature comes first.
	 */
	public static Pair<Float4, Float4> curvature(Float3 vertex, Float3 normal, ArrayList<Float3> neighborVertices, ArrayList<Float3> neighborNormals) {
		
		// check input
		Check.nonNull(vertex);
		Check.nonNull(normal);
		Check.nonNull(neighborVertices);
		Check.nonNull(neighborNormals);
		// Neighbor i pairs with normal i and contributes three rows below, so both lists must have
		// the same length.
		Check.intValue(neighborNormals.size(), neighborVertices.size(), "The number of vertices has to be equal to the number of normals.");
		
		Float3 n = new Float3(normal);
		
		// create the local coordinate system using the normal as third axis
		Float3 t1 = Arithmetics.orthonormal(n);
		// The frame t1, t2, n has the normal as its third axis, so local z is height above the
		// tangent plane.
		Float3 t2 = Arithmetics.crossProd(n, t1);
		
		// transform the points to the local coordinate system
		Float3 translation = vertex.multiply(-1.0);
		Float3x3 transformation = new Float3x3();
		transformation.setColumn(0, t1);
		transformation.setColumn(1, t2);
		transformation.setColumn(2, n);
		// The frame matrix has t1, t2, n as columns, and its inverse maps world offsets and
		// normals into local coordinates.
		Float3x3 inverse = transformation.inverse();
		
		// setup matrix U and vector D
		Matrix u = new DenseMatrix(3*neighborVertices.size(), 7);
		Matrix d = new DenseMatrix(3*neighborVertices.size(), 1);
		
		for (int i=0; i<neighborVertices.size(); ++i) {
			// compute local tranformed coordinate of the vertex and its normal
			Vector t_vertex = inverse.multiply(neighborVertices.get(i).add(translation));
			Vector t_normal = inverse.multiply(neighborNormals.get(i));
			
			// extract relevant values
			double xi = t_vertex.get(0);
			double yi = t_vertex.get(1);
			double zi = t_vertex.get(2);
			double ai = t_normal.get(0);
			double bi = t_normal.get(1);
			double ci = t_normal.get(2);
			
			// copy values into matrices
			u.setRow( 3*i + 0, new DenseVector(new double[] {0.5*xi*xi, xi*yi, 0.5*yi*yi, xi*xi*xi, xi*xi*yi, xi*yi*yi, yi*yi*yi }) );
			// Rows 3i+1 and 3i+2 are the x and y derivatives of row 3i's polynomial. They are
			// matched to the slopes -a/c and -b/c implied by the neighbor normal.
			u.setRow( 3*i + 1, new DenseVector(new double[] { xi,   yi,   0.0,  3.0*xi*xi, 2.0*xi*yi,          yi*yi,        0.0 }) );
			u.setRow( 3*i + 2, new DenseVector(new double[] { 0.0,  xi,   yi,   0.0,         xi*xi, 2.0*xi*yi,     3.0*yi*yi }) );
			d.set( 3*i + 0, 0, zi );
			d.set( 3*i + 1, 0, -ai/ci );
			d.set( 3*i + 2, 0, -bi/ci );
		}
		
		// compute the weingarten map matrix
		Matrix utu = u.transpose().multiply(u);
		Matrix utd = u.transpose().multiply(d);
		Matrix abc = null;
		
		// first try cholesky decomposition, if failed use solve
		Decompositions.CholeskyDecomposition cholesky = new Decompositions.CholeskyDecomposition(utu);
		// Cholesky only applies to a symmetric positive definite matrix, so any other case goes to
		// the general solver.
		if (cholesky.isSymmetricPositiveDefinite()) {
			abc = cholesky.solve(utd);
		} else {
			abc = Arithmetics.solve(utu, utd);
		}
		
		// Only the quadratic coefficients build the symmetric matrix [[A, B], [B, C]]. The cubic
		// terms only absorb higher order variation.
		Matrix weingarten = new DenseMatrix(2,2);
		weingarten.set(0,0, abc.get(0,0));
		weingarten.set(1,0, abc.get(1,0));
		weingarten.set(0,1, abc.get(1,0));
		weingarten.set(1,1, abc.get(2,0));
		
		// compute the eigen values of the weigarten map for the curvature principle
		Decompositions.EigenvalueDecomposition eigen = new Decompositions.EigenvalueDecomposition(weingarten);
		
		Matrix eigenvects = eigen.getEigenvectorMatrix();
		Vector eigenvalues = eigen.getDiagonalEigenvalues().getDiagonal();
		
		// combine the eigen values with the correct local principle directions and store them in the pairs
		Float4 direction1 = new Float4();
		Float4 direction2 = new Float4();
		
		Float4 axis1 = new Float4();
		Float4 axis2 = new Float4();
		
		axis1.setSubVector(0, t1);
		axis2.setSubVector(0, t2);
		
		// Eigenvector components are coordinates in the t1/t2 plane. Scaling the axes maps them
		// back to a 3D direction whose fourth component is zero until the curvature is stored
		// there.
		axis1.scale( eigenvects.get(0,0) );
		axis2.scale( eigenvects.get(1,0) );
		
		direction1 = axis1.add(axis2);
		direction1.set(3, eigenvalues.get(0) );
		
		axis1 = new Float4();
		axis2 = new Float4();
		
		axis1.setSubVector(0, t1);
		axis2.setSubVector(0, t2);
		
		axis1.scale( eigenvects.get(0,1) );
		axis2.scale( eigenvects.get(1,1) );
		
		direction2 = axis1.add(axis2);
		direction2.set(3, eigenvalues.get(1) );
		
		// order the directions by correct order of the curvature values
		Pair<Float4, Float4> result = null;
		// When both curvatures are equal, direction2 is returned first.
		if (eigenvalues.get(0) > eigenvalues.get(1)) {
			result = new Pair<Float4, Float4>(direction1, direction2);
		} else {
			result = new Pair<Float4, Float4>(direction2, direction1);
		}
		
		return result;
	}
	
}

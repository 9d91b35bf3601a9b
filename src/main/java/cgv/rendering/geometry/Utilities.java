package cgv.rendering.geometry;

import cgv.util.datastructures.KDTree;

public class Utilities {

	/**
	 * Defines a function interface for colorizing the vertices of objects.
	 *
	 */
	public static interface Colorizer {
		/**
		 * Calculates the color value to a given point, the normal to the point and additional parameter (e.g. texture, or gradient) as RGB values.
		 * @param xyz the coordinates of the point
		 * @param nxyz the normal of the point
		 * @param uv to additional parameter (e.g. texture or gradient) (array length has to be two)
		 * @return an array of three values (RGB) for red, green and blue
		 */
		public float[] perVertex(float[] xyz, float[] nxyz, float[] uv);
	}
	
	/**
	 * A class which implements the Colorizer interface and colorizes the vertices by a prescribed gradient.
	 *
	 */
	public static class ColorizeByGradient implements Colorizer {
		/**
		 * Defaults give a black-to-white gradient; index 0 is the color at u = 0, index 1 the
		 * color at u = 1.
		 */
		protected float red0 = 0.0f, red1 = 1.0f;
		protected float green0 = 0.0f, green1 = 1.0f;
		protected float blue0 = 0.0f, blue1 = 1.0f;
		
		/**
		 * Creates a new colorizer with a gradient from black to white.
		 */
		public ColorizeByGradient() {
		}
		
		/**
		 * Creates a new colorizer with prescribed gradient.
		 * @param red0 the first one of the red values for the gradient
		 * @param green0 the first one of the green values for the gradient
		 * @param blue0 the first one of the blue values for the gradient
		 * @param red1 the second one of the red values for the gradient
		 * @param green1 the second one of the green values for the gradient
		 * @param blue1 the second one of the blue values for the gradient
		 */
		public ColorizeByGradient(float red0, float green0, float blue0, float red1, float green1, float blue1) {
			this.red0 = red0;
			this.green0 = green0;
			this.blue0 = blue0;
			this.red1 = red1;
			this.green1 = green1;
			this.blue1 = blue1;
		}
		
		/**
		 * Calculates the color value to a given point, the normal to the point and additional parameter (e.g. texture, or gradient) as RGB values.
		 * @param xyz the coordinates of the point
		 * @param nxyz the normal of the point
		 * @param uv to additional parameter (e.g. texture or gradient) (array length has to be two)
		 * @return an array of three values (RGB) for red, green and blue
		 */
		public float[] perVertex(float[] xyz, float[] nxyz, float[] uv) {
			// without additional parameters the middle of the gradient is used
			if(uv == null) return new float[] { (red0+red1)/2, (green0+green1)/2, (blue0+blue1)/2 };
			
			// Only the second component of uv drives the gradient, clamped to [0, 1]; uv[0] is
			// ignored.
			float u = Math.max(Math.min(uv[1], 1.0f), 0.0f);
			// Weight of the first color; with u already clamped, v is simply 1 - u, e.g. u = 0.25
			// gives v = 0.75.
			float v = Math.max(Math.min(1-u, 1.0f), 0.0f);			
			return new float[] { v*red0+u*red1, v*green0+u*green1, v*blue0+u*blue1 };
		}
	}
	
	public static final long serialVersionUID = 20090221L;
	
	/**
	 * This method checks vertices which must not be exactly the same, but they are.
	 * For those vertices it returns a index to equal ones, otherwise the same index as passed.
	 * The tolerance is 10^tolerance.
	 * @param objVertices vertex array with linear arrangement and X, Y, and Z coordinates
	 * @param tolerance the value for 10^tolerance for the accepted tolerance
	 * @return an array with indices to equal vertices or with the same indices for different vertices
	 */
	public static int[] nearbyVertices(float[] objVertices, int tolerance) {
		// the input should not be null and contain at least one vertex
		if(objVertices == null || objVertices.length < 3) return new int[0];
		
		// positions counter
		int numberOfVertices = objVertices.length / 3;
		
		// resulting ordering of vertices
		int[] result = new int[numberOfVertices];		
		
		// 10^tolerance
		double delta = Math.pow(10.0, tolerance);
		
		// counting of merged and new vertices
		int nSame = 0;
		// nNew starts at 1 because the first vertex is inserted before the loop; neither counter
		// is returned.
		int nNew = 1;
		
		// kd-tree for storing the new vertices
		KDTree<Integer> newVertices = new KDTree<Integer>(3);
		
		// insert the first vertex to the kd-tree and save it under the address 0
		newVertices.insert(new double[] {objVertices[0], objVertices[1], objVertices[2]}, 0);
		
		// compare all vertices with the others that are in the kd-tree
		for(int n = 0; n < numberOfVertices; ++n) {
			// find the nearest vertex to the outer loop in the kd-tree with points that not were already there
			double[] point = new double[] {objVertices[3*n+0], objVertices[3*n+1], objVertices[3*n+2]};
			// The tree only holds vertices kept so far, so the nearest one always has an index no
			// greater than n, and that index points into objVertices.
			int compAddr = newVertices.nearest(point);
			
			// get the coordinates
			double[] nearestPoint = new double[] {objVertices[3*compAddr+0], objVertices[3*compAddr+1], objVertices[3*compAddr+2]};
			
			// get the distance of the two points
			double distance = Math.sqrt((point[0]-nearestPoint[0])*(point[0]-nearestPoint[0]) + (point[1]-nearestPoint[1])*(point[1]-nearestPoint[1]) + (point[2]-nearestPoint[2])*(point[2]-nearestPoint[2]));
				
			// save the address in the resulting array and insert if the points are not the same up to the tolerance
			if(distance < delta) {
				// Vertex n maps onto an earlier kept vertex. Kept vertices always map to
				// themselves, so a chain never forms. The first vertex finds itself at distance 0
				// and maps to 0.
				result[n] = compAddr;
				++nSame;
			}
			else {
				// Only vertices outside the tolerance are inserted, so later vertices merge onto
				// the first vertex seen in a cluster. With tolerance -3, delta is 0.001.
				result[n] = n;
				newVertices.insert(point, n);
				++nNew;
			}
		}
		
		// return the resulting array
		return result;
	}
}

package cgv.distance.mesh;

import cgv.math.linalg.Arithmetics;
import cgv.math.linalg.Float3;
import cgv.math.linalg.Vector;
import cgv.util.importer.ImportOBJ;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A class for the creation of meshes.
 * 
 */
public class MeshFactory implements Serializable {

	/**
	 * Serialization id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Vertices for cylinder creation.
	 * 
	 */
	private static final double[] verticesC = {
		0.80902004, -0.58779, 0.019477993,
		0.30902, -0.95106, 0.019477993,
		-0.30902, -0.95106, 0.019477993,
		-0.80902004, -0.58779, 0.019477993,
		-1.0, 0.0, 0.019477993,
		-0.80902004, 0.58779, 0.019477993,
		-0.30902, 0.95106, 0.019477993,
		0.30902, 0.95106, 0.019477993,
		0.80902004, 0.58779, 0.019477993,
		1.0, 0.0, 0.019477993,
		0.80902004, -0.58779, 0.98052204,
		0.30902, -0.95106, 0.98052204,
		-0.30902, -0.95106, 0.98052204,
		-0.80902004, -0.58779, 0.98052204,
		-1.0, 0.0, 0.98052204,
		-0.80902004, 0.58779, 0.98052204,
		-0.30902, 0.95106, 0.98052204,
		0.30902, 0.95106, 0.98052204,
		0.80902004, 0.58779, 0.98052204,
		1.0, 0.0, 0.98052204,
		0.40451002, -0.29389, 0.0010440052,
		0.15451, -0.47553, 0.0010440052,
		-0.15451, -0.47553, 0.0010440052,
		-0.40451002, -0.29389, 0.0010440052,
		-0.5, 0.0, 0.0010440052,
		-0.40451002, 0.29389, 0.0010440052,
		-0.15451, 0.47553, 0.0010440052,
		0.15451, 0.47553, 0.0010440052,
		0.40451002, 0.29389, 0.0010440052,
		0.5, -0.0, 0.0010440052,
		0.70063, -0.50904, 0.008587003,
		0.26762, -0.82364, 0.008587003,
		-0.26762, -0.82364, 0.008587003,
		-0.70063, -0.50904, 0.008587003,
		-0.86603, -0.0, 0.008587003,
		-0.70063, 0.50904, 0.008587003,
		-0.26762, 0.82364, 0.008587003,
		0.26762, 0.82364, 0.008587003,
		0.70063, 0.50904, 0.008587003,
		0.86603, 0.0, 0.008587003,
		0.0, 0.0, 0.0,
		0.70063, -0.50904, 0.991413,
		0.26762, -0.82364, 0.991413,
		-0.26762, -0.82364, 0.991413,
		-0.70063, -0.50904, 0.991413,
		-0.86603, 0.0, 0.991413,
		-0.70063, 0.50904, 0.991413,
		-0.26762, 0.82364, 0.991413,
		0.26762, 0.82364, 0.991413,
		0.70063, 0.50904, 0.991413,
		0.86603, 0.0, 0.991413,
		0.40451002, -0.29389, 0.99895597,
		0.15451, -0.47553, 0.99895597,
		-0.15451, -0.47553, 0.99895597,
		-0.40451002, -0.29389, 0.99895597,
		-0.5, 0.0, 0.99895597,
		-0.40451002, 0.29389, 0.99895597,
		-0.15451, 0.47553, 0.99895597,
		0.15451, 0.47553, 0.99895597,
		0.40451002, 0.29389, 0.99895597,
		0.5, 0.0, 0.99895597,
		0.0, 0.0, 1.0,
	};
	
	/**
	 * Vertices for prism creation.
	 * 
	 */
	private static final double[] verticesP = {
		-0.508005, 0.989006, 0.915151,
		-0.508005, -0.989006, 0.915151,
		1.01601, 0.0, 0.915151,
		0.0, 0.0, 1.0029,
		-0.508005, -0.989006, 0.087986,
		-0.508005, 0.989006, 0.087986,
		1.01601, 0.0, 0.087986,
		0.0, 0.0, 0.0,
	};
	
	/**
	 * The faces of the cylinder, each given as its vertex count followed
	 * by its vertex numbers.
	 * 
	 */
	private static final int[] facesC = {
		4, 0, 1, 11, 10,
		4, 1, 2, 12, 11,
		4, 2, 3, 13, 12,
		4, 3, 4, 14, 13,
		4, 4, 5, 15, 14,
		4, 5, 6, 16, 15,
		4, 6, 7, 17, 16,
		4, 7, 8, 18, 17,
		4, 8, 9, 19, 18,
		4, 9, 0, 10, 19,
		
		10, 0, 9, 8, 7, 6, 5, 4, 3, 2, 1,
		10, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
		
		4, 20, 21, 31, 30,
		4, 21, 22, 32, 31,
		4, 22, 23, 33, 32,
		4, 23, 24, 34, 33,
		4, 24, 25, 35, 34,
		4, 25, 26, 36, 35,
		4, 26, 27, 37, 36,
		4, 27, 28, 38, 37,
		4, 28, 29, 39, 38,
		4, 29, 20, 30, 39,
		
		4, 30, 31, 1, 0,
		4, 31, 32, 2, 1,
		4, 32, 33, 3, 2,
		4, 33, 34, 4, 3,
		4, 34, 35, 5, 4,
		4, 35, 36, 6, 5,
		4, 36, 37, 7, 6,
		4, 37, 38, 8, 7,
		4, 38, 39, 9, 8,
		4, 39, 30, 0, 9,
		
		3, 21, 20, 40,
		3, 22, 21, 40,
		3, 23, 22, 40,
		3, 24, 23, 40,
		3, 25, 24, 40,
		3, 26, 25, 40,
		3, 27, 26, 40,
		3, 28, 27, 40,
		3, 29, 28, 40,
		3, 20, 29, 40,
		
		4, 10, 11, 42, 41,
		4, 11, 12, 43, 42,
		4, 12, 13, 44, 43,
		4, 13, 14, 45, 44,
		4, 14, 15, 46, 45,
		4, 15, 16, 47, 46,
		4, 16, 17, 48, 47,
		4, 17, 18, 49, 48,
		4, 18, 19, 50, 49,
		4, 19, 10, 41, 50,
	
		4, 41, 42, 52, 51,
		4, 42, 43, 53, 52,
		4, 43, 44, 54, 53,
		4, 44, 45, 55, 54,
		4, 45, 46, 56, 55,
		4, 46, 47, 57, 56,
		4, 47, 48, 58, 57,
		4, 48, 49, 59, 58,
		4, 49, 50, 60, 59,
		4, 50, 41, 51, 60,
		
		3, 51, 52, 61,
		3, 52, 53, 61,
		3, 53, 54, 61,
		3, 54, 55, 61,
		3, 55, 56, 61,
		3, 56, 57, 61,
		3, 57, 58, 61,
		3, 58, 59, 61,
		3, 59, 60, 61,
		3, 60, 51, 61,
	};
	
	/**
	 * The faces of the prism, each given as its vertex count followed
	 * by its vertex numbers.
	 * 
	 */
	private static final int[] facesP = {
		3, 3, 1, 0,
		3, 3, 2, 1,
		3, 3, 0, 2,
		3, 7, 5, 4,
		3, 7, 6, 5,
		3, 7, 4, 6,
		
		4, 0, 1, 4, 5,
		4, 1, 2, 6, 4,
		4, 2, 0, 5, 6,
	};
	
	/**
	 * Returns a cylinder.
	 * 
	 * @param start
	 * 		the start point of the cylinder
	 * @param end
	 * 		the end point of the cylinder
	 * @param radius
	 * 		the radius of the cylinder
	 * 
	 * @return
	 * 		the requested cylinder
	 */
	public static Mesh createCylinder(Float3 start, Float3 end, float radius) {
		return create(start, end, radius, verticesC, facesC);
	}
	
	/**
	 * Returns a prism.
	 * 
	 * @param start
	 * 		the start point of the prism
	 * @param end
	 * 		the end point of the prism
	 * @param radius
	 * 		the radius of the prism
	 * 
	 * @return
	 * 		the requested prism
	 */
	public static Mesh createPrism(Float3 start, Float3 end, float radius) {
		return create(start, end, radius, verticesP, facesP);
	}
	
	/**
	 * Returns a grid of quads bilinearly interpolated between the four
	 * corner vertices.
	 */
	public static Mesh createQuads(
			Float3 vertex00, Float3 vertex01, Float3 vertex10, Float3 vertex11,
			int cols, int rows) {

		Mesh result = new Mesh();
		
		// At least one column and one row of quads is always made; a grid of cols by rows quads
		// needs one more point than quads in each direction.
		int c = Math.max(1, cols) + 1;
		int r = Math.max(1, rows) + 1;
		
		int[][] points = new int[r][c];
		
		for (int i = 0; i < r; i++)
			for (int j = 0; j < c; j++) {
				// u runs from 0 at the first row to 1 at the last; with r=3 it takes 0, 0.5 and 1.
				double u = i / (r - 1.0);
				double v = j / (c - 1.0);
				
				Vector v00 = new Float3(vertex00);
				Vector v01 = new Float3(vertex01);
				Vector v10 = new Float3(vertex10);
				Vector v11 = new Float3(vertex11);
				
				// Weights the four corners bilinearly: vertex00 by (1-u)(1-v), vertex01 by (1-u)v,
				// vertex10 by u(1-v) and vertex11 by uv. The four weights always sum to 1.
				v00 = v00.multiply(1 - u);
				v01 = v01.multiply(1 - u);
				v10 = v10.multiply(u);
				v11 = v11.multiply(u);

				v00 = v00.multiply(1 - v);
				v10 = v10.multiply(1 - v);
				v01 = v01.multiply(v);
				v11 = v11.multiply(v);
				
				// Keeps the index returned for each grid point so the faces below can refer to it.
				points[i][j] = result.addVertex(new Float3(v00.add(v01).add(v10.add(v11))));
			}
		
		// Each quad lists its corners in the order (i,j), (i,j+1), (i+1,j+1), (i+1,j), so all
		// quads share one winding.
		for (int i = 0; i < r - 1; i++)
			for (int j = 0; j < c - 1; j++)
				result.addFace(new Mesh.Face(new int[] {
						points[i][j],
						points[i][j + 1],
						points[i + 1][j + 1],
						points[i + 1][j]}));
		
		return result;
	}
	
	/**
	 * Returns a mesh and moves, rotates and scales the vertices according
	 * to the specified values. 
	 * 
	 * @param start
	 * 		the start point of the mesh
	 * @param end
	 * 		current corresponding end point
	 * @param radius
	 * 		additional parameter for determining the size of the mesh
	 * @param vertices
	 * 		the vertices of the mesh
	 * @param faces
	 * 		the faces of the mesh
	 * 
	 * @return
	 * 		oriented mesh
	 */
	private static Mesh create(Float3 start, Float3 end, float radius, double[] vertices, int[] faces) {
		Mesh result = new Mesh();
		
		for (int i = 0; i < vertices.length / 3; i++) {
			// Uses the distance between start and end to scale the template heights, which lie
			// between 0 and 1, so the mesh spans exactly from start to end. When start equals end
			// the length is zero, and normalizing axisZ below has no direction to work with.
			double length = Arithmetics.subtract(start, end).norm2();
			
			double x = vertices[i * 3 + 0] * radius;
			double y = vertices[i * 3 + 1] * radius;
			// Template x and y are scaled by radius and only z by length, so the unit
			// cross-section keeps its shape for any axis length.
			double z = vertices[i * 3 + 2] * length;
			
			Float3 axisZ = end.subtract(start);
			axisZ.normalize();
			
			double az = 1;
			double ay = 1;
			double ax = 1;

			// Builds a vector perpendicular to axisZ: the component of largest magnitude is solved
			// so the dot product with (1,1,1)-style entries is zero, e.g. axisZ=(0,0,1) gives
			// az=-(0+0)/1=0, so axisX=(1,1,0) before normalizing. Dividing by the largest
			// component keeps the divisor nonzero for any nonzero axis.
			if ((Math.abs(axisZ.x()) >= Math.abs(axisZ.y())) && (Math.abs(axisZ.x()) >= Math.abs(axisZ.z())))
				ax = -(axisZ.y() + axisZ.z()) / axisZ.x();
			else
			if ((Math.abs(axisZ.y()) >= Math.abs(axisZ.x())) && (Math.abs(axisZ.y()) >= Math.abs(axisZ.z())))
				ay = -(axisZ.x() + axisZ.z()) / axisZ.y();
			else
				az = -(axisZ.x() + axisZ.y()) / axisZ.z();
			
			Float3 axisX = new Float3(ax, ay, az);
			axisX.normalize();
			
			// axisX and axisZ are both unit and perpendicular, so the cross product is already
			// unit length apart from rounding; normalizing removes that drift.
			Float3 axisY = Arithmetics.crossProd(axisX, axisZ);
			axisY.normalize();
			
			// The final vertex is start plus x, y and z along the local frame, so template z=0
			// lands on start and z=1 lands on end.
			Float3 vertex = new Float3(((Float3) start.add(axisX.multiply(x))).add(((Float3) axisY.multiply(y)).add(axisZ.multiply(z))));
			
			result.addVertex(vertex);
		}
		
		int position = 0;
		int number;

		// Reads the packed face list: a vertex count n followed by n vertex numbers, repeated to
		// the end of the array. The counts must match the data exactly, or the reads run past the
		// array or mix counts with vertex numbers.
		while (position < faces.length) {
			number = faces[position];
			
			int[] refs = new int[number];
			
			position++;
			
			for (int i = 0; i < number; i++) {
				refs[i] = faces[position];
				position++;
			}
			
			result.addFace(new Mesh.Face(refs));
		}
		
		return result;
	}

	/**
	 * Returns null when no OBJ content is given.
	 */
	public static Mesh create(ImportOBJ.ContentOBJ obj) {
		if (obj == null)
			return null;

		Mesh mesh = new Mesh();

		for (int i = 0; i < obj.vertices.size(); i++) {
			ImportOBJ.Float4OBJ objVertex = obj.vertices.get(i);

			// Divides by the homogeneous w to get Cartesian coordinates; a w of zero yields
			// infinite or NaN coordinates.
			Float3 smVertex = new Float3(
					objVertex.x / objVertex.w,
					objVertex.y / objVertex.w,
					objVertex.z / objVertex.w);

			mesh.addVertex(smVertex);
		}
		
		// Faces from all OBJ meshes are merged into one mesh that shares a single vertex list.
		for (int i = 0; i < obj.meshes.size(); i++) {
			ImportOBJ.MeshOBJ meshObj = obj.meshes.get(i);
			
			for (int j = 0; j < meshObj.polygons.size(); j++) {
				// Only the vertex number of each polygon corner is used; other per-corner data is
				// dropped.
				ArrayList<ImportOBJ.Int3OBJ> vertexList = meshObj.polygons.get(j);
				int[] vertexRefs = new int[vertexList.size()];
				
				for (int k = 0; k < vertexList.size(); k++)
					vertexRefs[k] = vertexList.get(k).v;
				
				Mesh.Face smFace = new Mesh.Face(vertexRefs);
				mesh.addFace(smFace);
			}
		}
		
		return mesh;
	}

}

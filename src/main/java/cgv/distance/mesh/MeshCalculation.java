/*
 * Per-mesh geometry helpers that each walk a Mesh once and return the results: face normals and
 * face centers in face order, edge lengths in face-then-edge order, and the bounding box over all
 * vertices. Each rejects a null mesh with IllegalArgumentException. When a ProgressWindow is
 * given, each reports per-mille progress i*1000/count after every element, so the last report is
 * just below 1000.
 */
package cgv.distance.mesh;

import cgv.distance.gui.ProgressWindow;
import cgv.math.linalg.Arithmetics;
import cgv.math.linalg.Float3;
import cgv.util.datastructures.Pair;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Calculations which belong to each single mesh separately.
 *
 */
public class MeshCalculation implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/** 
	 * Returns array of normals in the same order of faces.
	 */
	public static ArrayList<Float3> calculateFaceNormals(Mesh mesh, ProgressWindow progress) {
		if ( mesh==null ) throw new IllegalArgumentException("Parameter must not be null.");

		ArrayList<Float3> normals = new ArrayList<Float3>();
		
		for ( int i=0; i<mesh.faces(); i++ ) {
			final Mesh.Face face = mesh.getFace(i);
			Float3 normal = null;
			
			// A face that is not a triangle is split into a fan of triangles around the average of
			// its vertices. The unit normal of each triangle is added up and the sum normalized,
			// so every sub-triangle counts equally, whatever its area.
			if ( face.vertices()!=3 ) { // then we generate a center point
				Float3 centerPoint = new Float3();
				
				for ( int j=0; j<face.vertices(); j++ )
					centerPoint = centerPoint.add( mesh.getVertex( face.getVertexID(j) ) );

				centerPoint = new Float3( centerPoint.multiply( 1.0/face.vertices() ) );
			
				Float3 normalSum = new Float3();
				
				for ( int j=0; j<face.vertices(); j++ ) { // for all inner triangles add the normal
					int id2 = j;
					// Wraps the last vertex back to the first to close the fan; for a quad, j=3
					// pairs vertex 3 with vertex 0.
					int id3 = j+1; if ( id3>=face.vertices() ) id3 = 0;
					
					Float3 v2 = mesh.getVertex( face.getVertexID(id2) );
					Float3 v3 = mesh.getVertex( face.getVertexID(id3) );
 
					Float3 normalJ = Arithmetics.crossProd( Arithmetics.subtract(v2,centerPoint),Arithmetics.subtract(v3,centerPoint) );
					normalJ.normalize();
					
					normalSum = normalSum.add(normalJ);
				}
				
				normalSum.normalize();
				normal = normalSum;
			} else {
				final Float3 v1 = mesh.getVertex( face.getVertexID(0) );
				final Float3 v2 = mesh.getVertex( face.getVertexID(1) );
				final Float3 v3 = mesh.getVertex( face.getVertexID(2) );
				
				// The direction follows the vertex order by the right-hand rule: v1, v2, v3
				// counter-clockwise seen from outside gives a normal pointing outward.
				normal = Arithmetics.crossProd( Arithmetics.subtract(v2,v1),Arithmetics.subtract(v3,v1) );
				normal.normalize();
			}
			
			normals.add( normal );
			if ( progress!=null ) progress.progress( i*1000/mesh.faces() );
		}
		
		return normals;
	}
	
	/** 
	 * Returns array of centers in the same order of faces.
	 */
	public static ArrayList<Float3> calculateFaceCenters(Mesh mesh, ProgressWindow progress) {
		if ( mesh==null ) throw new IllegalArgumentException("Parameter must not be null.");

		ArrayList<Float3> centers = new ArrayList<Float3>();
		
		for ( int i=0; i<mesh.faces(); i++ ) {
			final Mesh.Face face = mesh.getFace(i);

			Float3 centerPoint = new Float3();
			for ( int j=0; j<face.vertices(); j++ )
				centerPoint = centerPoint.add( mesh.getVertex( face.getVertexID(j) ) );

			centerPoint = new Float3( centerPoint.multiply( 1.0/face.vertices() ) );
			centers.add( centerPoint );
			
			if ( progress!=null ) progress.progress( i*1000/mesh.faces() );
		}
			
		return centers;
	}

	/** 
	 * Returns array of edge lengths in the same order of faces.
	 */
	public static ArrayList<Double> calculateEdgeLength(Mesh mesh, ProgressWindow progress) {
		if ( mesh==null ) throw new IllegalArgumentException("Parameter must not be null.");

		ArrayList<Double> edges = new ArrayList<Double>();
		
		for ( int i=0; i<mesh.faces(); i++ ) {
			final Mesh.Face face = mesh.getFace(i);

			// A face adds as many lengths as it has vertices: the edges j-1 to j, then the closing
			// edge from the last vertex to the first. A triangle adds three entries, so the list
			// does not hold one value per face.
			for ( int j=1; j<face.vertices(); j++ )
				edges.add( Arithmetics.subtract( mesh.getVertex( face.getVertexID(j) ),mesh.getVertex( face.getVertexID(j-1) ) ).norm2() );

			edges.add( Arithmetics.subtract( mesh.getVertex( face.getVertexID(face.vertices()-1) ),mesh.getVertex( face.getVertexID(0) ) ).norm2() );

			if ( progress!=null ) progress.progress( i*1000/mesh.faces() );
		}
		
		return edges;
	}
	
	/**
	 * Calculates an axis aligned bounding box for given mesh and returns the calculated min and max.
	 */
	public static Pair<Float3,Float3> calculateAABB(Mesh mesh, ProgressWindow progress) {
		if ( mesh==null ) throw new IllegalArgumentException("Parameter must not be null.");
		
		// Min and max start from positiveMax and negativeMax and are narrowed component by
		// component by each vertex; with no vertices these start values are returned unchanged.
		Float3 min = new Float3( Arithmetics.positiveMax(3) );
		Float3 max = new Float3( Arithmetics.negativeMax(3) );
		
		for ( int i=0; i<mesh.vertices.size(); i++ ) {
			final Float3 point = mesh.vertices.get(i);
			min = Arithmetics.min( min, point, new Float3() );
			max = Arithmetics.max( max, point, new Float3() );
			if ( progress!=null ) progress.progress( i*1000/mesh.vertices.size() );
		}
		
		return new Pair<Float3,Float3>(min,max);
	}
}

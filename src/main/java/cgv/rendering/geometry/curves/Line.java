/*
 * Builds a mesh for a tube of fixed radius around a polyline. Line holds the center points plus
 * two settings, the vertices per ring and the radius, and draw reads all three each time it is
 * called. draw pads the polyline with one extra point at each end and computes a normal and
 * binormal for each point, carrying each frame on from the one before. It then places a ring of
 * vertices around each point and joins neighbouring rings into triangles or quads. A strip whose
 * first and last points are equal is treated as closed: its twist is spread over the rings and its
 * seam is welded.
 */
package cgv.rendering.geometry.curves;

import cgv.math.geometry.Distance;
import cgv.math.linalg.Arithmetics;
import cgv.math.linalg.Float3;
import cgv.rendering.geometry.GeometricObject;
import cgv.rendering.geometry.Utilities;

import java.util.ArrayList;

public class Line {
	/**
	 * Number of vertices per ring; the first and last vertex of a ring fall on the same angle, so
	 * a ring shows stepping-1 distinct positions.
	 */
	protected int stepping = 20;
	/**
	 * Distance of each ring vertex from its center point.
	 */
	protected double radius = 10.0;
	/**
	 * Center points of the tube; draw returns null while this is null.
	 */
	protected ArrayList<Float3> points = null;
	
	public Line() {
		
	}
	
	/**
	 * The list is stored as given, not copied, so later changes to it show up in the next draw.
	 */
	public Line(ArrayList<Float3> linestrip) {
		points = linestrip;
	}
	
	public int getStepping() {
		return stepping;
	}
	
	public void setStepping(int steps) {
		stepping = steps;
	}
	
	public double getRadius() {
		return radius;
	}
	
	public void setRadius(double size) {
		radius = size;
	}
	
	/**
	 * Needs at least two points, or a points.get call with a bad index throws. Consecutive equal
	 * points give a zero segment length and so non-finite tangents.
	 */
	public GeometricObject draw(boolean triquad, 
			boolean withNormals, boolean withTexture, 
			Utilities.Colorizer colorizer,
			int materialID) {
		// no points for generating curve?
		if(points == null) return null;
		
		// get number of points
		int pointsize = points.size();
		
		// distances between points on the line strip and border for frenet calculations
		double segmentLength[] = new double[pointsize+1];
		
		// define distances between points
		for(int i = 0; i < pointsize-1; ++i) {
			// segmentLength[i] is the length of the segment that ends at curve[i], so slots 0 and
			// pointsize are left for the padded end segments set below.
			segmentLength[i+1] = Math.sqrt(Distance.point2Point(points.get(i+1), points.get(i)));		
		}
				
		// is the line strip closed?
		boolean closed = false;
		
		// first and last point of the line strip
		Float3 start = points.get(0);
		// A closed strip repeats its first point as its last, so the neighbours of the seam are
		// the second and the second-to-last points.
		Float3 end = points.get(pointsize-1);
		
		// check if the start and end point are equal
		if(Arithmetics.equals(start, end)) 
			closed = true;
		
		// curve holds the points shifted by one, with a padding point at index 0 and at
		// pointsize+1, so every point has a neighbour on both sides for the tangent average.
		double curve[][] = new double[pointsize+2][3];
		for(int i = 0; i < pointsize; ++i) {
			curve[i+1][0] = points.get(i).x();
			curve[i+1][1] = points.get(i).y();
			curve[i+1][2] = points.get(i).z();
		}
			
		if(closed) {
			// Closed: the point before the start is the second-to-last point and the point after
			// the end is the second point, so the tangents at both ends match.
			curve[0][0] = points.get(pointsize-2).x();
			curve[0][1] = points.get(pointsize-2).y();
			curve[0][2] = points.get(pointsize-2).z();
			segmentLength[0] = segmentLength[points.size()-1];
			
			curve[points.size()+1][0] = points.get(1).x();
			curve[points.size()+1][1] = points.get(1).y();
			curve[points.size()+1][2] = points.get(1).z();
			segmentLength[points.size()] = segmentLength[1];
		}
		else {
			// Open: each padding point is the end point mirrored across its neighbour, e.g.
			// p0=(0,0,0) and p1=(1,0,0) give (-1,0,0), which keeps the end tangent straight.
			curve[0][0] = 2*points.get(0).x()-points.get(1).x();
			curve[0][1] = 2*points.get(0).y()-points.get(1).y();
			curve[0][2] = 2*points.get(0).z()-points.get(1).z();
			segmentLength[0] = segmentLength[1];
			
			curve[points.size()+1][0] = 2*points.get(pointsize-1).x()-points.get(pointsize-2).x();
			curve[points.size()+1][1] = 2*points.get(pointsize-1).y()-points.get(pointsize-2).y();
			curve[points.size()+1][2] = 2*points.get(pointsize-1).z()-points.get(pointsize-2).z();
			segmentLength[pointsize] = segmentLength[pointsize-1];
		}
			
		double[][] normal = new double[pointsize][3];
		double[][] binormal = new double[pointsize][3];
			
	    // creating the first two coordinate systems
		// first tangent
	    double xtangent0 = (curve[1][0]-curve[0][0])/segmentLength[0];
	    double ytangent0 = (curve[1][1]-curve[0][1])/segmentLength[0];
	    double ztangent0 = (curve[1][2]-curve[0][2])/segmentLength[0];

	    // second tangent
	    double xtangent1 = (curve[2][0]-curve[1][0])/segmentLength[1];
	    double ytangent1 = (curve[2][1]-curve[1][1])/segmentLength[1];
	    double ztangent1 = (curve[2][2]-curve[1][2])/segmentLength[1];

	    // estimation of the point between the two tangents 
	    // and the corresponding normalized tangent
	    double xtangent = xtangent0 + xtangent1;
        // The tangent at the first point is the sum of the incoming and outgoing tangents, scaled
        // to unit length.
        double ytangent = ytangent0 + ytangent1;
        double ztangent = ztangent0 + ztangent1;        
        double d = 1.0 / Math.sqrt(xtangent * xtangent + ytangent * ytangent + ztangent * ztangent);        
        xtangent *= d;
        ytangent *= d;
        ztangent *= d;
      	   	
        // define initial normal
        double xnormal = 1.0;
        double ynormal = 1.0;
        double znormal = 1.0;        
        // Starts from (1,1,1) and replaces the component where the tangent is largest so the dot
        // product is zero; e.g. tangent (1,0,0) gives (-1,1,1). Choosing the largest component
        // avoids dividing by a near-zero value.
        if (Math.abs(xtangent) >= Math.abs(ytangent) && 
        		Math.abs(xtangent) >= Math.abs(ztangent) )        	
	    	xnormal = (-(ytangent + ztangent) / xtangent);
	        else if (Math.abs(ytangent) >= Math.abs(xtangent) && 
	            		Math.abs(ytangent) >= Math.abs(ztangent) )	        	
	            ynormal = (-(xtangent + ztangent) / ytangent);
            else
                znormal = (-(xtangent + ytangent) / ztangent);

       // The vector found above becomes the first binormal after normalizing, and the first normal
       // is binormal × tangent.
       binormal[0][0] = xnormal;
       binormal[0][1] = ynormal;
       binormal[0][2] = znormal;

       d = 1.0 / Math.sqrt(binormal[0][0] * binormal[0][0] + binormal[0][1] * binormal[0][1] + binormal[0][2] * binormal[0][2]);
       binormal[0][0] *= d;
       binormal[0][1] *= d;
       binormal[0][2] *= d;
       
       normal[0][0] = (ynormal * d * ztangent) - (znormal * d * ytangent);
       normal[0][1] = (znormal * d * xtangent) - (xnormal * d * ztangent);
       normal[0][2] = (xnormal * d * ytangent) - (ynormal * d * xtangent);

       d = 1.0 / Math.sqrt(normal[0][0] * normal[0][0] + normal[0][1] * normal[0][1] + normal[0][2] * normal[0][2]);
       normal[0][0] *= d;
       normal[0][1] *= d;
       normal[0][2] *= d;
   
       // Each later frame is derived from the previous binormal, which keeps the rings from
       // twisting between neighbouring points.
       for (int i = 1; i < pointsize; i++)
       {
           xtangent0 = (curve[i + 1][0] - curve[i][0]) / segmentLength[i];
           ytangent0 = (curve[i + 1][1] - curve[i][1]) / segmentLength[i];
           ztangent0 = (curve[i + 1][2] - curve[i][2]) / segmentLength[i];

           xtangent1 = (curve[i + 2][0] - curve[i + 1][0]) / segmentLength[i + 1];
           ytangent1 = (curve[i + 2][1] - curve[i + 1][1]) / segmentLength[i + 1];
           ztangent1 = (curve[i + 2][2] - curve[i + 1][2]) / segmentLength[i + 1];

           xtangent = xtangent1 + xtangent0;
           ytangent = ytangent1 + ytangent0;
           ztangent = ztangent1 + ztangent0;
           d = Math.sqrt(xtangent * xtangent + ytangent * ytangent + ztangent * ztangent);

           // The normal and binormal computed from this tangent are normalized afterwards, so
           // scaling it does not change their direction.
           xtangent *= d;
           ytangent *= d;
           ztangent *= d;

           // normal[i] = binormal[i-1] × tangent and then binormal[i] = tangent × normal[i].
           normal[i][0] = binormal[i - 1][1] * ztangent - binormal[i - 1][2] * ytangent;
           normal[i][1] = binormal[i - 1][2] * xtangent - binormal[i - 1][0] * ztangent;
           normal[i][2] = binormal[i - 1][0] * ytangent - binormal[i - 1][1] * xtangent;

           d = 1.0 / Math.sqrt(normal[i][0] * normal[i][0] + normal[i][1] * normal[i][1] + normal[i][2] * normal[i][2]);
           normal[i][0] *= d;
           normal[i][1] *= d;
           normal[i][2] *= d;

           binormal[i][0] = ytangent * normal[i][2] - ztangent * normal[i][1];
           binormal[i][1] = ztangent * normal[i][0] - xtangent * normal[i][2];
           binormal[i][2] = xtangent * normal[i][1] - ytangent * normal[i][0];

           d = 1.0 / Math.sqrt(binormal[i][0] * binormal[i][0] + binormal[i][1] * binormal[i][1] + binormal[i][2] * binormal[i][2]);
           binormal[i][0] *= d;
           binormal[i][1] *= d;
           binormal[i][2] *= d;
        }

       int vertexCounter = 0;
       // One vertex per (point, step) pair, stored as xyz triples, with uv pairs for the texture
       // coordinates.
       float[] vertices = new float[3*stepping*pointsize];
       float[] normals = new float[3*stepping*pointsize];
       float[] colors = new float[3*stepping*pointsize];
       float[] textures = new float[2*stepping*pointsize];
       
       // mesh[step][point] maps a grid position to its vertex index; the face loop and the
       // closed-seam weld both read it.
       int[][] mesh = new int[stepping][pointsize];
       
       double xMittel, yMittel;
       double radians;
       double adj = 0;
       
       // For a closed strip, adj is the angle of the last normal measured in the first frame's
       // normal/binormal plane.
       if(closed) {
           radians = Math.atan2(normal[pointsize-1][0] * binormal[0][0] + normal[pointsize-1][1] * binormal[0][1] + normal[pointsize-1][2] * binormal[0][2],				
		           normal[pointsize-1][0] * normal[0][0] + normal[pointsize-1][1] * normal[0][1] + normal[pointsize-1][2] * normal[0][2]); 

	       adj = radians;
       }    
       
       for (int i = 0; i < pointsize; i++) {           
           for (int j = 0; j < stepping; j++) {
               // j runs from 0 to 2π in stepping-1 steps, so j=0 and j=stepping-1 coincide; e.g.
               // stepping=20 gives steps of 2π/19. Subtracting i*adj/(pointsize-1) turns ring i
               // back by its share of the twist, so the last ring is turned back by the whole of
               // adj.
               radians = ((j * (2.0f * Math.PI)) / (double)(stepping - 1))- (i * adj / (double)(pointsize - 1));

               xMittel = points.get(i).x();
               yMittel = points.get(i).y();
               double zMittel = points.get(i).z();
               
               vertices[3*vertexCounter+0] = (float)(xMittel + radius * normal[i][0]
                                   * Math.cos(radians) + radius * binormal[i][0]
                                   * Math.sin(radians));
               vertices[3*vertexCounter+1] = (float)(yMittel + radius * normal[i][1]
                                   * Math.cos(radians) + radius * binormal[i][1]
                                   * Math.sin(radians));
               vertices[3*vertexCounter+2] = (float)(zMittel + radius * normal[i][2]
                                   * Math.cos(radians) + radius * binormal[i][2]
                                   * Math.sin(radians));

               // The normal is the radius-scaled offset from the center and is not normalized.
               normals[3*vertexCounter+0] = (float)(radius * normal[i][0] * Math.cos(radians) + 
            		   radius * binormal[i][0] * Math.sin(radians));
               normals[3*vertexCounter+1] = (float)(radius * normal[i][1] * Math.cos(radians) + 
            		   radius * binormal[i][1] * Math.sin(radians));
               normals[3*vertexCounter+2] = (float)(radius * normal[i][2] * Math.cos(radians) + 
            		   radius * binormal[i][2] * Math.sin(radians));	
               
               // u goes around the ring from 0 to 1 and v along the line from 0 to 1;
               // ColorizeByGradient reads v to blend its two colours.
               textures[2*vertexCounter+0] = (float)(j * 1.0 / (double)(stepping - 1));
               textures[2*vertexCounter+1] = (float)(i * 1.0 / (double)(pointsize - 1));
               
               // Black is the default; a colorizer result with fewer than three entries, or null,
               // leaves it black.
               colors[3*vertexCounter+0] = 0.0f;
               colors[3*vertexCounter+1] = 0.0f;
               colors[3*vertexCounter+2] = 0.0f;
               
               // call colorizer if defined
               if(colorizer != null) {
            	   // get colors
            	   float[] rgb = colorizer.perVertex(
            			   new float[] {vertices[3*vertexCounter+0], vertices[3*vertexCounter+1], vertices[3*vertexCounter+2]},
            			   new float[] {normals[3*vertexCounter+0], normals[3*vertexCounter+1], normals[3*vertexCounter+2]},
            			   new float[] {textures[2*vertexCounter+0], textures[2*vertexCounter+1]}
       			);
            	   
            	   if(rgb != null && rgb.length >= 3) {
            		   colors[3*vertexCounter+0] = rgb[0];
            		   colors[3*vertexCounter+1] = rgb[1];
            		   colors[3*vertexCounter+2] = rgb[2];
            	   }
               }
               
               // Vertices are numbered ring by ring, so ring i starts at i*stepping.
               mesh[j][i] = vertexCounter;
               ++vertexCounter;               
           }	     
       }	    
	     
       if(closed) {        	 
           // Points the first ring's grid slots at the last ring's vertices. The faces at the seam
           // then share vertices, and the first ring's own vertices are no longer referenced.
           for (int i = 0; i < stepping; i++) 
                mesh[i][0] = mesh[i][pointsize - 1];
       }

       int indexcounter = 0;
       // (pointsize-1)*(stepping-1) faces, each stored as two triangles or one quad; e.g. 5 points
       // with stepping 20 give 76 faces and 456 triangle indices.
       int[] indices = new int[(pointsize-1)*(stepping-1)*(triquad ? 6 : 4)];
       
       for (int i = 1; i < stepping; i++) {	    	   
           for (int j = 1; j < pointsize; j++) {	        	  
        	   // triangles or quads?
        	   if(triquad) {
        		   // Each grid cell becomes two triangles sharing the diagonal from mesh[i-1][j-1]
        		   // to mesh[i][j], wound in the same order as the quad below.
        		   indices[6*indexcounter+0] = mesh[i-1][j-1];
	               indices[6*indexcounter+1] = mesh[i-1][j];
	               indices[6*indexcounter+2] = mesh[i][j];
	               indices[6*indexcounter+3] = mesh[i-1][j-1];
	               indices[6*indexcounter+4] = mesh[i][j];
	               indices[6*indexcounter+5] = mesh[i][j-1];
	               
	               // next face
	               ++indexcounter;
        	   }
        	   else {
        		   indices[4*indexcounter+0] = mesh[i-1][j-1];
	               indices[4*indexcounter+1] = mesh[i-1][j];
	               indices[4*indexcounter+2] = mesh[i][j];
	               indices[4*indexcounter+3] = mesh[i][j-1];	               
	               
	               // next face
	               ++indexcounter;
        	   }
           }
       }
	     
	   // Normals and texture coordinates are passed only when requested, and colors only when a
	   // colorizer was given.
	   return new GeometricObject(triquad, vertices, indices, withNormals ? normals : null, colorizer == null ? null : colors,  withTexture ? textures : null, materialID);
	}
}

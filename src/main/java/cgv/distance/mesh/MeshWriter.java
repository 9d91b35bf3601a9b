package cgv.distance.mesh;

import cgv.math.linalg.Float3;
import cgv.util.StringUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This class is used to store meshes into files.
 * The currently supported format is OBJ.
 * Materials can be assigned to the whole mesh or to each face.
 */
public class MeshWriter {
	
	/**
	 * The StringBuffer which stores the content of the OBJ-file.
	 */
	protected StringBuffer obj = null;
	/**
	 * The BufferedWriter which allows to write the content of
	 * the OBJ-file directly into a file on disk.
	 */
	protected BufferedWriter out = null;
	
	/**
	 * Stores the number of vertices written to the OBJ-file.
	 */
	protected int numberOfVertices = 0;
	/**
	 * Stores the number of faces wrttien into the OBJ-file.
	 */
	protected int numberOfFaces = 0;
	
	/**
	 * A flag to indicate an error when trying to write the OBJ-file into a file.
	 */
	protected boolean error = false;
	
	/**
	 * Creates a new MeshWriter which is able to create a new OBJ-file.
	 * The content of the OBJ-file is not directly written to a file but kept in memory.
	 */
	public MeshWriter() {
		// A non-null buffer selects in-memory mode. write() checks this field first, so out stays
		// null here.
		this.obj = new StringBuffer();
		numberOfVertices = 0;
		numberOfFaces = 0;
	}
	
	/**
	 * Creates a new MeshWriter which is able to create a new OBJ-file.
	 * The content of the OBJ-file is directly written to the specified file on disk.
	 * 
	 * @param filename - The name of the file into which the content of the new OBJ-file will be directly written.
	 * @throws IOException
	 */
	public MeshWriter(String filename) throws IOException {
		// Leaves obj null, so every write goes to the file. The file is only closed by writeOBJ().
		this.out = new BufferedWriter(new FileWriter(filename));
		numberOfVertices = 0;
		numberOfFaces = 0;
	}
	
	/**
	 * Writes a comment into the OBJ-file.
	 * 
	 * @param text - The text of the comment.
	 */
	public void writeComment(String text) {
		write(new StringBuffer("# ").append(StringUtils.defaultString(text)).append("\n").toString());
	}
	
	/**
	 * Writes a material library into the OBJ-file.
	 * The materials themselves are not written into the OBJ-file. They need to be
	 * copied into one file with name <name>.mtl .
	 * 
	 * @param name - The name of the material library. All materials in this material library
	 * 				 need to be stored in a file with name <name>.mtl .
	 */	
	public void writeMaterialLibrary(String name) {
		// An empty name would produce an "mtllib" line with no file.
		if ( name == null || name.length() < 1 )
			throw new IllegalArgumentException("Name must have a length of at least one character.");
		
		write(new StringBuffer("mtllib ").append(name).append("\n").toString());
	}
	
	/**
	 * Writes the given mesh into the OBJ-file with the specified material name.
	 * The name of the group to which the given mesh belongs can be specified, too.
	 * If name is omitted, an empty string is assumed.
	 * 
	 * @param name - The name of the group to which the given mesh belongs.
	 * @param mesh - The mesh that will be written into the OBJ-file.
	 * @param material - The name of the material.
	 */
	public void writeMesh(String name, Mesh mesh, String material) {
		ArrayList<String> materials = new ArrayList<String>();
		materials.add(material);
		this.writeMesh(name, mesh, materials);
	}
	
	/**
	 * Writes the given mesh into the OBJ-file. The mesh will be drawn as transparent mesh.
	 * The grade of transparency can be specified. The material name needs to be specified, too.
	 * The name of the group to which the given mesh belongs can be specified, too.
	 * A transparency of zero makes the faces invisible; larger values cover more of each face.
	 * If name is omitted, an empty string is assumed.
	 * 
	 * @param name - The name of the group that the given mesh belongs to.
	 * @param mesh - The mesh that will be written into the OBJ-file.
	 * @param material - The name of the material.
	 * @param transparency - The grade of transparency.
	 */
	public void writeMesh(String name, Mesh mesh, String material, double transparency) {
		ArrayList<String> materials = new ArrayList<String>();
		materials.add(material);
		ArrayList<Double> transparencies = new ArrayList<Double> ();
		transparencies.add(transparency);
		this.writeMesh(name, mesh, materials, transparencies);
	}
	
	/**
	 * Writes the given mesh into the OBJ-file. Each Face which belongs to the given mesh will be written
	 * into the OBJ-file. The order of the Faces must match the order of the corresponding materials within 
	 * the given list; faces beyond the end of the list use the first material.
	 * The name of the group to which the given mesh belongs can be specified, too.
	 * If name is omitted, an empty string is assumed.
	 * 
	 * @param name - The name of the group to which the given mesh belongs.
	 * @param mesh - The mesh that will be written into the OBJ-file.
	 * @param materials - The list of names of the materials.
	 */
	public void writeMesh(String name, Mesh mesh, ArrayList<String> materials) {
		
		if ( mesh == null )				
			throw new IllegalArgumentException("Mesh is not allowed to be null."); 
		
		String t = StringUtils.defaultString(name);
		
		// OBJ face indices are global and 1-based, so this mesh's local vertex IDs are shifted by
		// the count already written. A second mesh after a first of 8 vertices turns local ID 0
		// into index 9.
		int offset = this.numberOfVertices;
		
		// write vertices
		write(new StringBuffer("\n# vertices of mesh '").append(t).append("' \n\n").toString());
		
		for ( int i=0; i < mesh.vertices(); i++ ) {
			Float3 v = mesh.getVertex(i);
			write(new StringBuffer("v ").append((float)v.x()).append(" ").append((float)v.y()).append(" ").append((float)v.z()).append(" \n").toString());
			this.numberOfVertices++;
		}
		
		// write faces
		write(new StringBuffer("\n# faces of mesh '").append(t).append("' \n\n").toString());
		
		// No group line is written for a missing or empty name, so the faces stay in whatever
		// group was active before.
		if ( t.length() > 0 )
			write(new StringBuffer("g ").append(t).append("\n").toString());
						
		// Starting from the empty string means a first face whose material is empty writes no
		// usemtl line.
		String lastMaterial = "";
		for ( int i=0; i < mesh.faces(); i++ ) {
			Mesh.Face f = mesh.getFace(i);
			
			if (materials != null) {
				String material = "";
				if (i < materials.size()) {
					material = StringUtils.defaultString( materials.get(i));
				} else {
					// Faces past the end of the list reuse the first entry. An empty but non-null
					// list throws IndexOutOfBoundsException here.
					material = StringUtils.defaultString( materials.get(0));
				}
							
				// A usemtl line is emitted only when the material changes, so consecutive faces
				// that share a material produce one line. An empty name switches nothing but still
				// becomes lastMaterial.
				if ( !StringUtils.equals(material, lastMaterial) ) {
					lastMaterial = material;
					if ( material.length() > 0 )
						write(new StringBuffer("usemtl ").append(material).append("\n").toString());
				}
			}
			
			write("f ");
			
			for ( int j=0; j < f.vertices(); j++ )
				write(new StringBuffer(String.valueOf(f.getVertexID(j)+offset+1)).append(" ").toString());
				
			write("\n");
			
			this.numberOfFaces++;
		}
	}

	/**
	 * Writes the given mesh into the OBJ-file. The mesh will be drawn as transparent mesh.
	 * The grade of transparency can be specified. For each Face belonging to the given mesh a grade of transparency can be specified.
	 * The order of the grades of transparency must match the order of the Faces belonging to the mesh.
	 * A transparency of zero makes the faces invisible; larger values cover more of each face.
	 * If name is omitted, an empty string is assumed.
	 * Furthermore, the material name needs to be specified in order of the Faces belonging to the mesh.
	 * 
	 * @param name - The name of the group to which the given mesh belongs.
	 * @param mesh - The mesh that will be written into the OBJ-file.
	 * @param materials - The list of names of the materials.
	 * @param transparency - The list of grades of transparency.
	 */
	public void writeMesh(String name, Mesh mesh, ArrayList<String> materials, ArrayList<Double> transparency) {
		
		if ( mesh == null )				
			throw new IllegalArgumentException("Mesh is not allowed to be null."); 
		
		String t = StringUtils.defaultString(name);
		
		// Captured before any vertices are written. The original vertices keep indices offset+1 to
		// offset+n, and the inset points written per face come after them.
		int offset = this.numberOfVertices;
		
		// write vertices
		write(new StringBuffer("\n# vertices of mesh '").append(t).append("' \n\n").toString());
		
		for ( int i=0; i < mesh.vertices(); i++ ) {
			Float3 v = mesh.getVertex(i);
			write(new StringBuffer("v ").append((float)v.x()).append(" ").append((float)v.y()).append(" ").append((float)v.z()).append(" \n").toString());
			this.numberOfVertices++;
		}
		
		// write faces
		write(new StringBuffer("\n# faces of mesh '").append(t).append("' \n\n").toString());
		
		if ( t.length() > 0 )
			write(new StringBuffer("g ").append(t).append("\n").toString());
						
		String lastMaterial = "";
		for ( int i=0; i < mesh.faces(); i++ ) {
			Mesh.Face f = mesh.getFace(i);
			if (materials != null) {
				String material = "";
				if (i < materials.size()) {
					material = StringUtils.defaultString( materials.get(i));
				} else {
					material = StringUtils.defaultString( materials.get(0));
				}
							
				if ( !StringUtils.equals(material, lastMaterial) ) {
					lastMaterial = material;
					if ( material.length() > 0 )
						write(new StringBuffer("usemtl ").append(material).append("\n").toString());
				}
			}
			
			ArrayList<Integer> innerPointRefs = new ArrayList<Integer>();
			// compute new vertices
			for ( int j=0; j < f.vertices(); j++ ) {
				Float3 point = mesh.getVertex(f.getVertexID(j));
				
				int neighborL = j-1;
				int neighborR = j+1;
				if (neighborL < 0) {
					neighborL = f.vertices() - 1;
				}
				if (neighborR >= f.vertices()) {
					neighborR = 0;
				}

				Float3 pointL = mesh.getVertex(f.getVertexID(neighborL));
				Float3 pointR = mesh.getVertex(f.getVertexID(neighborR));
				Float3 vecL = (pointL.subtract(point));
				Float3 vecR = (pointR.subtract(point));
				
				double tr;
				// Same fallback as for materials: faces past the end of the list use the first
				// value. A null list throws NullPointerException, and an empty one throws
				// IndexOutOfBoundsException.
				if (i < transparency.size()) {
					tr = transparency.get(i).doubleValue();
				} else {
					tr = transparency.get(0).doubleValue();
				}
				// f(x) = 1/3 - 1/3*sqrt(1-x)
				double width = 0.3333333333333333-0.3333333333333333*Math.sqrt(1-tr);
				vecL = new Float3(vecL.multiply(width));
				vecR = new Float3(vecR.multiply(width));
				// The inset point is moved toward both neighbouring corners by the same fraction
				// of each edge.
				Float3 innerPoint = point.add(vecL).add(vecR);
				write(new StringBuffer("v ").append((float)innerPoint.x()).append(" ").append((float)innerPoint.y()).append(" ").append((float)innerPoint.z()).append(" \n").toString());
				this.numberOfVertices++;
				// Stored after the increment, so this is already the 1-based OBJ index of the
				// inset point just written and needs no offset later.
				innerPointRefs.add(this.numberOfVertices);
			}
			
			// compute faces for each vertex
			for ( int j=0; j < f.vertices(); j++ ) {
				int v1 = j;
				// Wraps around so that the last corner pairs with the first, closing the ring of
				// strips.
				int v2 = j+1>=f.vertices()?0:j+1;
				int v3 = j+1>=f.vertices()?0:j+1;
				int v4 = j;
				
				v1 = f.getVertexID(v1);
				v2 = f.getVertexID(v2);
				v3 = innerPointRefs.get(v3).intValue();
				v4 = innerPointRefs.get(v4).intValue();
				
				// Each quad runs along outer edge v1 to v2 and back along the inset edge v3 to v4,
				// so one polygon with k corners becomes k quads and the centre stays open.
				write(new StringBuffer("f ").append(v1+offset+1).append(" ").append(v2+offset+1).append(" ").append(v3).append(" ").append(v4).append(" \n").toString());
				this.numberOfFaces++;
			}
		}
	}
	
	
	/**
	 * Writes the given String into the OBJ-file.
	 * The given String must be a valid OBJ file description, otherwise the OBJ file may become corrupt.
	 * 
	 * @param dontUse - Do not use this function. It is only the minimum requirement of a correct OBJ file description.
	 */
	public void writeDirectly( String dontUse ) {
		write( dontUse );
	}	//	public void writeDirectly( String dontUse )
	
	
	/**
	 * Appends the given String to the in-memory buffer, or writes it into the opened file.
	 * If writing to the file fails, the error flag is set.
	 * 
	 * @param different - The text to write.
	 */
	private void write( String different ) {
		if ( this.obj != null )
			this.obj.append( different );
		else {
			try {
				this.out.write( different );
			}	catch ( IOException e ) {	this.error = true;	}
		} 
	}	//	private void write( String different )
	
	
	/**
	 * Finishes the OBJ-file. Returns the in-memory content, or closes the file on disk
	 * and returns an empty StringBuffer.
	 * 
	 * @throws IOException if an earlier write to the file failed.
	 */
	public StringBuffer writeOBJ() throws IOException {
		
		// After a failed write the file is closed before the error is reported.
		if ( this.error ) {
			this.out.close();
			throw new IOException( "Unable to write file" );
		}
		
		if ( this.obj != null )
			return this.obj;
		else {
			// In file mode the content has already gone to disk, so only an empty buffer is
			// returned. Calling this twice closes the writer twice.
			this.out.close();
			return new StringBuffer();
		}
		
	}	//	public StringBuffer writeOBJ() throws IOException
}

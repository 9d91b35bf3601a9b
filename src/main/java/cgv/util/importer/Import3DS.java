/*
 * Reads a binary 3DS file fully into memory and walks its chunk tree to build a Content3DS of
 * named objects, triangle meshes and materials. load reads the bytes and reports per-mille
 * progress, then hands them to parse3DS. parse3DS checks the main header and starts a chain of
 * parse methods, one per chunk level; most of them read one little-endian chunk header (a 2-byte
 * id and a 4-byte length that counts the 6-byte header), handle that id and recurse to the next
 * sibling. The methods share the summary buffer, where errors and warnings collect, and the
 * content being built. Materials and objects are appended in file order, face lists resolve
 * material names against the materials read so far, and keyframe nodes multiply transforms into
 * meshes of objects already read. Malformed data is mostly reported as a summary warning rather
 * than thrown.
 */
package cgv.util.importer;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Importer for 3DS files.
 * The loaded content is returned as Content3DS containing Object3DS and Material3DS entries.
 *
 * @see Importer
 * */
public class Import3DS	extends Importer
{
	/** This data structure stores the complete file content. */
	public static class Content3DS {
		/**
		 * Scale factor from the EDIT_MASTERSCALE chunk; it defaults to 1 and is only stored here,
		 * not applied to the vertices by this importer.
		 */
		public float							masterScale;
		/**
		 * Objects in the order their EDIT_OBJECT chunks appear; keyframe nodes find them by name,
		 * so a node only affects objects read before it.
		 */
		public ArrayList<Object3DS>		objects;
		/**
		 * Materials in file order; a face's material index (faces[i][3]) is a position in this
		 * list.
		 */
		public ArrayList<Material3DS>		materials;

		/**
		 * Empty result with scale 1, which parse3DS fills and which is returned as is for a file
		 * with no editor chunks.
		 */
		public Content3DS() {
			masterScale = 1.0f;
			objects = new ArrayList<Object3DS>();
			materials = new ArrayList<Material3DS>();
		}
	}

	/** This data structure stores the object content. */
	public static class Object3DS {
		/**
		 * Null-terminated name from the object chunk, compared with keyframe node names in
		 * parseKEYOBJECT.
		 */
		public String					name;
		/**
		 * One entry per OBJ_TRIMESH sub-chunk of the object; lights and cameras add none, so the
		 * list may be empty.
		 */
		public ArrayList<TriMesh3DS>	meshes;

		public Object3DS() {
			name = "";
			meshes = new ArrayList<TriMesh3DS>();
		}
	}

	/** This data structure stores the mesh data. */
	public static class TriMesh3DS {
		/**
		 * One row of three floats (x, y, z) per vertex, read from TRI_VERTEXLIST; it stays 0x0
		 * until that chunk is seen.
		 */
		public float[][]					vertices;
		/**
		 * One (u, v) pair per vertex from TRI_FACEMAPPING, with -1 left in rows that a truncated
		 * chunk did not reach.
		 */
		public float[][]					vertexMaps;
		/**
		 * Each row holds three vertex indices and, in slot 3, the index into Content3DS.materials,
		 * or -1 when no material group names the face.
		 */
		public int[][]						faces;
		/**
		 * 4x4 matrix from TRI_MATRIX with the translation in the last row, later left-multiplied
		 * by keyframe transforms; it stays 0x0 when the mesh has no matrix chunk.
		 */
		public float[][]					transformation;

		public TriMesh3DS() {
			vertices = new float[0][0];
			vertexMaps = new float[0][0];
			faces = new int[0][0];
			transformation = new float[0][0];
		}
	}

	/** This data structure stores the material data. */
	public static class Material3DS {
		/**
		 * Name taken from MAT_NAME; face lists match material groups against this exact string.
		 */
		public String				name;
		/**
		 * Raw 2-byte value of MAT_SHADING, not interpreted here.
		 */
		public int					shading;
		/**
		 * Colors are three floats clamped to 0..1 by parseCOLOR, black by default, and -1 in each
		 * slot when the color sub-chunk has an unknown type.
		 */
		public float[]				ambient;
		public float[]				diffuse;
		public float[]				specular;
		/**
		 * Percent values such as this come from parsePERCENT: integer percentages are divided by
		 * 100 (75 gives 0.75), float percentages are stored as read, and -1 marks an unreadable or
		 * unknown sub-chunk.
		 */
		public float				shininess;
		public float				transparency;
		public float				transparencyOff;
		public float				reflectBlur;
		/**
		 * Set to 1 by a bare MAT_SELFILLUM chunk or to a percent by MAT_SELFILLUM2, whichever
		 * comes last in the file.
		 */
		public float				selfillum;
		/**
		 * Each map is replaced by a fresh MaterialMap3DS when its chunk appears, so a repeated map
		 * chunk discards the values of the earlier one.
		 */
		public MaterialMap3DS		textureMap;
		public MaterialMap3DS		bumpMap;
		public MaterialMap3DS		opacityMap;
		public MaterialMap3DS		reflectionMap;
		public MaterialMap3DS		shininessMap;

		public Material3DS() {
			name = "";
			shading = 0;
			ambient = new float[] {0.0f, 0.0f, 0.0f};
			diffuse = new float[] {0.0f, 0.0f, 0.0f};
			specular = new float[] {0.0f, 0.0f, 0.0f};
			shininess = 0.0f;
			transparency = 0.0f;
			transparencyOff = 0.0f;
			reflectBlur = 0.0f;
			selfillum = 0.0f;
			textureMap = new MaterialMap3DS();
			bumpMap = new MaterialMap3DS();
			opacityMap = new MaterialMap3DS();
			reflectionMap = new MaterialMap3DS();
			shininessMap = new MaterialMap3DS();
		}
	}

	/** This data structure stores the material map data. */
	public static class MaterialMap3DS {
		/**
		 * File name of the map image, empty when no MAT_MAPNAME sub-chunk was read.
		 */
		public String			image ;
		/**
		 * Strength as a fraction; for example a stored 2-byte 50 becomes 0.5.
		 */
		public float			amount;
		/**
		 * Raw 2-byte tiling flags, not interpreted here.
		 */
		public int				tiling;
		/**
		 * Scales default to 1 and offsets and rotation to 0, so a map chunk without these
		 * sub-chunks keeps an unscaled, unshifted mapping.
		 */
		public float			uScale;
		public float			vScale;
		public float			uOffset;
		public float			vOffset;
		public float			rotate;

		public MaterialMap3DS() {
			image = "";
			amount = 0.0f;
			tiling = 0;
			uScale = 1.0f;
			vScale = 1.0f;
			uOffset = 0.0f;
			vOffset = 0.0f;
			rotate = 0.0f;
		}
	}

	// ++++++++++++++++++++++++++++++++++++++
	// need for debug feedback
	// ++++++++++++++++++++++++++++++++++++++
	protected StringBuffer	summary = new StringBuffer();

	/**
	 * Evaluated once when the class is initialised; because it is static final, changing the
	 * logger level later does not switch the guarded FINE messages on or off, while the unguarded
	 * logger.fine calls still check the level each time.
	 */
	private final static boolean logging =	logger.isLoggable(Level.FINE);// for debug

	// ++++++++++++++++++++++++++++++++++++++
	// 3DS tags
	// ++++++++++++++++++++++++++++++++++++++

	// --- 0x4d4d CHUNKS ---

	protected final static int MAIN3DS				= 0x4d4d; // 19789

	/**
	 * Chunk ids are compared with the 2-byte little-endian value at the start of each chunk
	 * header; the decimal after each constant is the same value.
	 */
	protected final static int EDIT3DS				= 0x3d3d; // 15677
	protected final static int VERSION				= 0x0002;	//    2

	// --- 0x3d3d CHUNKS ---

	protected final static int EDIT_MASTERSCALE		= 0x0100;	//  256
	protected final static int EDIT_MESHVERSION		= 0x3d3e;	// 15678

	// -------------------------------------------------
	protected final static int EDIT_OBJECT			= 0x4000;	// 16384

	// -------------------------------------------------
	protected final static int OBJ_TRIMESH			= 0x4100;	// 16640

	// --- 0x4100 CHUNKS ---

	protected final static int TRI_VERTEXLIST		= 0x4110;	// 16656
	/**
	 * Material groups are found inside the face list data by parseTRI_FACELIST, not by the switch
	 * in parseOBJ_TRIMESH.
	 */
	protected final static int TRI_FACELIST			= 0x4120;	// 16672
	protected final static int TRI_MAT_GROUP		= 0x4130;	// 16688
	protected final static int TRI_FACEMAPPING		= 0x4140;	// 16704
	/**
	 * Smoothing groups have no case in parseOBJ_TRIMESH and fall through to its default there.
	 */
	protected final static int TRI_SMOOTH_GROUP		= 0x4150;	// 16720
	protected final static int TRI_MATRIX			= 0x4160;	// 16736
	protected final static int TRI_VISIBILITY		= 0x4165;	// 16741

	// -------------------------------------------------
	protected final static int OBJ_LIGHT			= 0x4600;	// 17920

	// --- 0x4600 CHUNKS ---

	protected final static int LIT_SPOT				= 0x4610;	// 17936

	// -------------------------------------------------
	protected final static int OBJ_CAMERA			= 0x4700;	// 18176

	// -------------------------------------------------
	protected final static int EDIT_MATERIAL		= 0xafff;	// 45055

	// --- 0xafff CHUNKS ---

	protected final static int MAT_NAME				= 0xa000; // 40960
	protected final static int MAT_AMBIENT			= 0xa010; // 40976
	protected final static int MAT_DIFFUSE			= 0xa020; // 40992
	protected final static int MAT_SPECULAR			= 0xa030; // 41008
	protected final static int MAT_SHININESS		= 0xa040; // 41024
	protected final static int MAT_SHININESS2		= 0xa041; // 41025
	protected final static int MAT_SHININESS3		= 0xa042; // 41026
	protected final static int MAT_TRANSPARENCY		= 0xa050; // 41040
	protected final static int MAT_TRANSPARENCY2	= 0xa051; // 41041
	protected final static int MAT_TRANSPARENCYOFF	= 0xa052; // 41042
	protected final static int MAT_REFLECTBLUR		= 0xa053; // 41043
	protected final static int MAT_SELFILLUM		= 0xa080; // 41088
	protected final static int MAT_SELFILLUM2		= 0xa084; // 41092
	protected final static int MAT_TWOSIDE			= 0xa081; // 41089
	/**
	 * Only read to build a log message in parseEDIT_MATERIAL; nothing is stored.
	 */
	protected final static int MAT_WIRESIZE			= 0xa087; // 41095 -- 4 byte float
	protected final static int MAT_FACEMAP			= 0xa088; // 41096
	protected final static int MAT_XPFALLIN			= 0xa08a; // 41098
	protected final static int MAT_SOFTEN			= 0xa08c; // 41100
	protected final static int MAT_SHADING			= 0xa100; // 41216

	protected final static int MAT_TEXMAP			= 0xa200; // 41472
	protected final static int MAT_OPACITYMAP		= 0xa210; // 41488
	protected final static int MAT_BUMPMAP			= 0xa230; // 41520
	protected final static int MAT_REFLMAP			= 0xa220; // 41504
	/**
	 * Read directly by parseMAP as a 2-byte integer percentage, the same way as INT_PERCENTAGE.
	 */
	protected final static int MAT_MAPAMOUNT		= 0xa252; // 41554
	protected final static int MAT_SHINEMAP			= 0xa33c; // 41788

	protected final static int MAT_MAPNAME			= 0xa300; // 41728
	protected final static int MAT_MAP_TILING		= 0xa351; // 41809
	protected final static int MAT_MAP_OPTS			= 0xa353; // 41811
	protected final static int MAT_MAP_USCALE		= 0xa354; // 41812
	protected final static int MAT_MAP_VSCALE		= 0xa356; // 41814
	protected final static int MAT_MAP_UOFFSET		= 0xa358; // 41816
	protected final static int MAT_MAP_VOFFSET		= 0xa35a; // 41818
	protected final static int MAT_MAP_ROTATE		= 0xa35c; // 41820

	// --- General CHUNKS ---

	protected final static int COLOR_F				= 0x0010;	// 16
	/**
	 * COLOR_24 and LIN_COLOR_24 hold one byte per channel, COLOR_F and LIN_COLOR_F three 4-byte
	 * floats; parseCOLOR treats each linear form like its plain one.
	 */
	protected final static int COLOR_24				= 0x0011;	// 17
	protected final static int LIN_COLOR_24			= 0x0012;	// 18
	protected final static int LIN_COLOR_F			= 0x0013;	// 19
	/**
	 * INT_PERCENTAGE holds a 2-byte integer and FLOAT_PERCENTAGE a 4-byte float; see parsePERCENT
	 * for how each is scaled.
	 */
	protected final static int INT_PERCENTAGE		= 0x0030;	// 48
	protected final static int FLOAT_PERCENTAGE		= 0x0031;	// 49

	protected final static int AMBIENT_LIGHT		= 0x2100; // 8448

	// --- 0xB000 CHUNKS ---
	protected final static int EDIT_KEYFRAME		= 0xb000;	// 45056

	// --- general tags of the 0xB000 block ---
	protected final static int KEY_HEADER			= 0xb00a;	// 45066

	// --- 0xB002 CHUNKS ---
	protected final static int KEY_OBJECT_NODE_TAG	= 0xb002;	// 45058

	// --- sub blocks tags of the 0xB002 block ---
	protected final static int KEY_NODE_HEADER		= 0xb010;	// 45072
	// -----------------------------------------------------------
	protected final static int KEY_PIVOT			= 0xb013;	// 45075
	// -----------------------------------------------------------
	protected final static int KEY_POS_TRACK_TAG	= 0xb020;	// 45088
	/**
	 * In parseKEYOBJECT a track changes the node transform only when the 4-byte value 16 bytes
	 * into its chunk equals 1.
	 */
	protected final static int KEY_ROT_TRACK_TAG	= 0xb021;	// 45089
	protected final static int KEY_SCL_TRACK_TAG	= 0xb022;	// 45090
	// -----------------------------------------------------------
	protected final static int KEY_NODE_ID			= 0xb030;	// 45104


	// ++++++++++++++++++++++++++++++++++++++
	// low-level conversion methods
	// ++++++++++++++++++++++++++++++++++++++

	protected static int bytes2int(byte b0, byte b1) {
		// Little-endian, with b0 as the low byte. Masking with 0xff stops sign extension, so the
		// result is always 0..65535; bytes 0x4d, 0x4d give 0x4d4d, the MAIN3DS id.
		int i = (((int)(b1&0xff))<<8)+(((int)(b0&0xff))<<0);

		return i;
	}

	/**
	 * Four bytes, little-endian, b0 lowest; for example 0x10, 0, 0, 0 gives 16. A set top bit in
	 * b3 makes the result negative, which the chunk walkers treat like a zero length through their
	 * chunklength > 0 checks.
	 */
	protected static int bytes2int(byte b0, byte b1, byte b2, byte b3) {
		int i = (((int)(b3&0xff))<<24)+(((int)(b2&0xff))<<16)+(((int)(b1&0xff))<<8)+(((int)(b0&0xff))<<0);

		return i;
	}

	/**
	 * Reinterprets the little-endian bits as an IEEE 754 float; bytes 00 00 80 3F form 0x3F800000,
	 * which is 1.0f.
	 */
	protected static float bytes2float(byte b0, byte b1, byte b2, byte b3) {
		float f = Float.intBitsToFloat(bytes2int(b0,b1,b2,b3));

		return f;
	}

	/**
	 * Same scheme as bytes2float with eight little-endian bytes and a double.
	 */
	protected static double bytes2double(byte b0, byte b1, byte b2, byte b3,byte b4, byte b5, byte b6, byte b7) {
		long i = (((long)(b7&0xff))<<56)+(((long)(b6&0xff))<<48)+(((long)(b5&0xff))<<40)+(((long)(b4&0xff))<<32)+(((long)(b3&0xff))<<24)+(((long)(b2&0xff))<<16)+(((long)(b1&0xff))<<8)+(((long)(b0&0xff))<<0);
		double d = Double.longBitsToDouble(i);

		return d;
	}

	/**
	 * Copies the bytes from start up to but not including end and decodes them with the platform
	 * default charset; start 4 and end 7 give three characters.
	 */
	protected static String bytes2String(byte[] array, int start, int end) {
		// Returns "" instead of throwing for a reversed range, a null array or an end past the
		// array length.
		if (start > end || array == null || array.length < end) {
			return "";
		}

		String name;
		byte[] namearray = new byte[ end-start ];

		for(int i=0; i<namearray.length; i++){
			namearray[i] = array[ start + i ];
		}

		name = new String(namearray);

		return name;
	}

	// length of the null-terminated string starting at offset
	protected static int findNullTermination(byte[] array, int offset) {
		int result = 0;

		// A string with no terminator ends at the end of the array.
		while (offset + result < array.length && array[ offset + result ] != 0) {
			// For example, bytes 'B', 'o', 'x', 0 at offset give 3; callers that read data after
			// the name add one more byte for the terminator.
			result++;
		}

		return result;
	}


	// ++++++++++++++++++++++++++++++++++++++
	// content
	// ++++++++++++++++++++++++++++++++++++++

	public Import3DS(String base, String name) {
		super(base, name, "3D Studio Max Description (3DS)",false);
	}

	/**
	 * Performs the loading of a 3DS file including
	 * the fill of the data structure via Content3DS
	 *
	 * @return Content3DS with the loaded data
	 * @throws FileNotFoundException
	 * */
	public Content3DS load() throws FileNotFoundException {
		// Loads with no progress reporting.
		return load(null);
	}

	/**
	 * Performs the loading of a 3DS file including
	 * the fill of the data structure via Content3DS
	 *
	 * @return Content3DS with the loaded data
	 * @throws FileNotFoundException
	 * */
	public Content3DS load(ProgressListener progress) throws FileNotFoundException {
		// Stays null when open() fails, so parse3DS reports "no input available" and load returns
		// null instead of throwing.
		byte[] result = (byte[])null;

		boolean connection = open();

		if(connection){
			int offset = 0;

			// Sized from resourceLength, so reading stops once that many bytes are in; the whole
			// file is kept because the parsers address it by absolute offsets.
			result = new byte[resourceLength];

			try {
				int numRead = 0;

				// read may deliver fewer bytes than asked, so the loop repeats until the buffer is
				// full or read returns -1; a stream that ends early leaves the remaining bytes
				// zero.
				while (offset < result.length
						&& (numRead = resourceStream.read(result, offset, result.length - offset)) >= 0) {
					offset += numRead;

					if (progress != null) {
						// The per-mille is capped at 999 so 1000 is never reported while reading;
						// it is worked out in long, so large files do not overflow.
						int promille = (int)((offset * 1000L) / result.length);
						// For example, 512 of 1024 bytes read gives 500; on the last read offset
						// equals the length, so 1000 is computed and 999 is reported.
						promille = (promille < 0) ? 0 : (promille >= 1000) ? 999 : promille;

						progress.progress(promille);
					}
				}
			} catch(Exception e) {
				// Any failure while reading closes the resource and is rethrown as
				// FileNotFoundException naming the file.
				close();
				throw new FileNotFoundException("unable to read binary file '"
						+ fileBase
						+ fileSept
						+ fileName
						+ "'");
			}
		}

		// Closed on both the success and the failed-open path before parsing, since parsing only
		// uses the byte array.
		close();

		logger.fine(fileType + " start interpreting 3DS file");

		// Parse problems do not throw; they go to the summary, and a null result means the header
		// was rejected or there was no input.
		return parse3DS(result);
	}

	/**
	 * Returning a human readable summary of
	 * the file content.
	 *
	 * @return short content information summary.
	 * */
	public String getSummary() {
		// Text written by the last parse3DS run; empty before any load, and restarted at the
		// beginning of each parse.
		return summary.toString();
	}

	// ignoring text lines for binary 3DS files -> empty
	protected void processTextLine(String line) {
		;
	}

	// ++++++++++++++++++++++++++++++++++++++
	// 3DS parser methods
	// ++++++++++++++++++++++++++++++++++++++

	private Content3DS parse3DS(byte[] file) {
		// A new buffer per parse keeps warnings of an earlier load out of this summary.
		summary = new StringBuffer();
		summary.append("3DS Importer \n\n");

		// Ten bytes or fewer cannot hold the 6-byte main header together with a full sub-chunk
		// header, so such input is rejected.
		if (file == null || file.length <= 10) {
			summary.append("ERROR: no input available \n");
			return null;
		}

		// Main header: a 2-byte id, then a 4-byte length that counts the header itself.
		int chunk = bytes2int(file[ 0 ],file[ 1 ]);
		int chunklength = bytes2int(file[ 2 ],file[ 3 ],file[ 4 ],file[ 5 ]);

		// The stated length must equal the buffer length exactly, so a 1000-byte buffer whose
		// header says 1200 returns null with a format error.
		if (chunk != MAIN3DS || file.length != chunklength) {
			summary.append("ERROR: 3DS format error \n");
			return null;
		}

		if (logging) {
			logger.fine(fileType + " MAIN CHUNK 0x4D4D (header 0:5, data 6:" + (chunklength-1) + ")");
		}

		Content3DS receiver = new Content3DS();

		// Children start right after the 6-byte header; chunkEnd is the index of the last byte
		// (length - 1), the inclusive end that every parse method uses.
		parseMAIN3DS(receiver, file, 6, chunklength-1);

		return  receiver;
	}

	/**
	 * Handles one top-level chunk at offset and then recurses to its next sibling, so the
	 * top-level sequence is walked with one call per chunk. Only editor and keyframer chunks are
	 * descended into; the version chunk is just logged.
	 */
	protected void parseMAIN3DS(Content3DS content, byte[] array, int offset, int chunkEnd) {
		if (array == null) {
			summary.append("ERROR: 3DS file empty \n");
			return;
		}

		try {
			int chunk = bytes2int(array[ offset ],array[ offset+1 ]);
			int chunklength = bytes2int(array[ offset+2 ],array[ offset+3 ],array[ offset+4 ],array[ offset+5 ]);

			// Child ranges passed down run from offset+6, just past this header, to
			// offset+chunklength-1, the last byte of this chunk.
			switch( chunk ) {
				case VERSION:
					if (logging) {
						logger.fine(fileType + " "
								+ "VERSION CHUNK 0x0002"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ", version " + bytes2int(array[ offset+6 ],array[ offset+7 ],array[ offset+8 ],array[ offset+9 ])
								+ ")");
					}

					break;

				case EDIT3DS:
					if (logging) {
						logger.fine(fileType + " "
								+ "3D EDITOR CHUNK 0x3D3D"
								+ " (header " + offset	+ ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1) + ")");
					}

					parseEDIT3DS(content, array, offset+6, offset + chunklength - 1);
					break;

				case EDIT_KEYFRAME:
					if(logging) {
						logger.fine(fileType + " "
								+ "KEYFRAMER CHUNK 0xB000"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ")");
					}

					parseKEYFRAMEDATA(content, array, offset+6, offset + chunklength - 1);
					break;

				default:
					if (logging) {
						logger.fine(fileType + " "
								+ "UNKNOWN CHUNK 0x" + Integer.toHexString(chunk)
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ", skipped)");
					}

					summary.append("WARNING: unknown tag in 3DS file \n");
					break;
			}

			// The next sibling starts at offset + chunklength. A zero or negative length would not
			// advance, so recursion stops there, as it does once the next start reaches chunkEnd;
			// for example range 6..99 with a 10-byte chunk at 6 continues at 16.
			if (chunklength > 0 && offset + chunklength < chunkEnd) {
				parseMAIN3DS(content, array, offset + chunklength, chunkEnd);
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			// A read past the array ends only this level: the warning is added, the siblings after
			// the bad chunk are dropped, and the caller carries on with its own siblings.
			summary.append("WARNING: 3DS file corrupt (0x4D4D) \n");
		}
	}

	/**
	 * Same sibling walk as parseMAIN3DS one level down, inside the editor chunk, building objects
	 * and materials in the order they appear.
	 */
	protected void parseEDIT3DS(Content3DS content, byte[] array, int offset, int chunkEnd) {
		try {
			int chunk = bytes2int(array[ offset ],array[ offset+1 ]);
			int chunklength = bytes2int(array[ offset+2 ],array[ offset+3 ],array[ offset+4 ],array[ offset+5 ]);

			switch( chunk ) {
				case EDIT_MESHVERSION:
					if (logging) {
						logger.fine(fileType + " "
								+ "   MESHVERSION CHUNK 0x3D3E"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ", version " + bytes2int(array[ offset+6 ],array[ offset+7 ],array[ offset+8 ],array[ offset+9 ])
								+ ")");
					}

					break;

				case EDIT_MASTERSCALE:
					// Read as one 4-byte float at the start of the chunk data; a later scale chunk
					// overwrites an earlier one.
					content.masterScale = bytes2float(array[ offset+6 ],array[ offset+7 ],array[ offset+8 ],array[ offset+9 ]);

					if (logging) {
						logger.fine(fileType + " "
								+ "   MASTERSCALE CHUNK 0x0100"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ", factor " + content.masterScale
								+ ")");
					}

					break;

				case EDIT_OBJECT:
					// The object name is null-terminated at the start of the data; "Box" followed
					// by 0 gives length 3, so the object's sub-chunks begin at offset+6+3+1.
					int chunknamelength = findNullTermination(array, offset+6);
					String chunkname = bytes2String(array,offset+6,offset+6+chunknamelength);

					Object3DS object = new Object3DS();
					object.name = chunkname;

					// Added before its sub-chunks are parsed, so the object stays in the result
					// even if they turn out corrupt.
					content.objects.add(object);

					if (logging) {
						logger.fine(fileType + " "
								+ "   OBJECT BLOCK 0x4000"
								+ " (header " + offset + ":" + (offset+5)
								+ ", name " + (offset+6) + ":" + (offset + 6  + chunknamelength)
								+ " '" + chunkname + "'"
								+ ", data " + (offset + 7 + chunknamelength) + ":" + (offset + chunklength - 1) + ")");
					}

					parseEDIT_OBJECT(content, object, array, offset + 7 + chunknamelength, offset + chunklength - 1);
					break;

				case EDIT_MATERIAL:
					Material3DS material = new Material3DS();
					// Added before parsing, so its index is fixed by file order; face lists
					// resolve names against this list as it stands then, and a material that
					// appears after the mesh using it is not found.
					content.materials.add(material);

					if (logging) {
						logger.fine(fileType + " "
								+ "   MATERIAL BLOCK 0xAFFF" +
								" (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1) + ")");
					}

					parseEDIT_MATERIAL(material, array, offset+6, offset + chunklength - 1);
					break;

				case EDIT_KEYFRAME:
					if (logging) {
						logger.fine(fileType + " "
								+ "   KEYFRAMER CHUNK 0xB000"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ")");
					}

					parseKEYFRAMEDATA(content, array, offset+6, offset + chunklength - 1);
					break;

				default:
					if (logging) {
						logger.fine(fileType + " "
								+ "   UNKNOWN CHUNK 0x" + Integer.toHexString(chunk)
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ", skipped)");
					}

					summary.append("WARNING: unknown tag in 3DS file \n");
					break;
			}

			if (chunklength > 0 && offset + chunklength < chunkEnd) {
				parseEDIT3DS(content, array, offset + chunklength, chunkEnd);
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			summary.append("WARNING: 3DS file corrupt (0x3D3D) \n");
		}
	}

	/**
	 * Walks material sub-chunks by sibling recursion and writes each recognised property into the
	 * given material; unknown ids add a summary warning.
	 */
	protected void parseEDIT_MATERIAL(Material3DS material, byte[] array, int offset, int chunkEnd) {
		try {
			int chunk = bytes2int(array[ offset ],array[ offset+1 ]);
			int chunklength = bytes2int(array[ offset+2 ],array[ offset+3 ],array[ offset+4 ],array[ offset+5 ]);

			switch (chunk ) {
				case MAT_NAME:
					// The name runs up to the byte before the chunk end, so its terminator is
					// dropped: a 10-byte chunk holding "Red" and 0 yields bytes offset+6 to
					// offset+8, i.e. "Red". Any bytes between an earlier terminator and the chunk
					// end are kept in the string.
					material.name = bytes2String(array, offset+6, offset+chunklength-1);

					if (logging) {
						logger.fine(fileType + " "
								+ "      MATERIAL NAME 0xA000"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ", name '" + bytes2String(array, offset+6, offset+chunklength-1) + "')");
					}

					break;

				case MAT_AMBIENT:
					if(logging) {
						logger.fine(fileType + " "
								+ "      AMBIENT COLOR 0xA010"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ")");
					}

					// Color chunks wrap a color sub-chunk, so parseCOLOR starts at this chunk's
					// data.
					material.ambient = parseCOLOR(array, offset+6, offset+chunklength-1);
					break;

				case MAT_DIFFUSE:
					if(logging) {
						logger.fine(fileType + " "
								+ "      DIFFUSE COLOR 0xA020"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ")");
					}

					material.diffuse = parseCOLOR(array, offset+6, offset+chunklength-1);
					break;

				case MAT_SPECULAR:
					if(logging) {
						logger.fine(fileType + " "
								+ "      SPECULAR COLOR 0xA030"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ")");
					}

					material.specular = parseCOLOR(array, offset+6, offset+chunklength-1);
					break;

				case MAT_SHININESS:
				case MAT_SHININESS2:
				case MAT_SHININESS3:
					if(logging) {
						logger.fine(fileType + " "
								+ "      SHININESS 0xA040 0xA041 0xA042"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ")");
					}

					// All three shininess ids write the same field; the last one in the file wins.
					material.shininess = parsePERCENT(array, offset+6, offset+chunklength-1);
					break;

				case MAT_SHADING:
					if(logging) {
						logger.fine(fileType + " "
								+ "      SHADING 0xA100"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ", value " + bytes2int(array[ offset+6 ],array[ offset+7 ])
								+ ")");
					}

					// Two bytes read straight after the header, with no wrapping sub-chunk.
					material.shading = bytes2int(array[ offset+6 ],array[ offset+7 ]);
					break;

				case MAT_TRANSPARENCY:
				case MAT_TRANSPARENCY2:
					if(logging) {
						logger.fine(fileType + " "
								+ "      TRANSPARENCY 0xA050 0xA051"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ")");

					}
					material.transparency = parsePERCENT(array, offset+6, offset+chunklength-1);
					break;

				case MAT_TRANSPARENCYOFF:
					if(logging) {
						logger.fine(fileType + " "
								+ "      TRANSPARENCY FALL OFF 0xA052"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ")");
					}

					material.transparencyOff = parsePERCENT(array, offset+6, offset+chunklength-1);
					break;

				case MAT_REFLECTBLUR:
					if(logging) {
						logger.fine(fileType + " "
								+ "      REFLECTION BLUR 0xA053"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ")");
					}

					material.reflectBlur = parsePERCENT(array, offset+6, offset+chunklength-1);
					break;

				case MAT_TWOSIDE:
					if(logging) {
						logger.fine(fileType + " "
								+ "      MATERIAL TWO SIDED 0xA081"
								+ " (header " + offset + ":" + (offset+5)
								+ ", no data, skipped)");
					}
					break;

				case MAT_WIRESIZE:
					if(logging) {
						logger.fine(fileType + " "
								+ "      WIRE SIZE 0xA087"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ", size '" + bytes2float(array[ offset+6 ],array[ offset+7 ],array[ offset+8 ],array[ offset+9 ]) + "'"
								+ ", skipped)");
					}
					break;

				case MAT_FACEMAP:
					if(logging) {
						logger.fine(fileType + " "
								+ "      FACE MAP 0xA088"
								+ " (header " + offset + ":" + (offset+5)
								+ ", no data, skipped)");
					}
					break;

				case MAT_XPFALLIN:
					if(logging) {
						logger.fine(fileType + " "
								+ "      XPF FALL IN 0xA08A"
								+ " (header " + offset + ":" + (offset+5)
								+ ", no data, skipped)");
					}
					break;

				case MAT_SOFTEN:
					if(logging) {
						logger.fine(fileType + " "
								+ "      MATERIAL SOFT 0xA08C"
								+ " (header " + offset + ":" + (offset+5)
								+ ", no data, skipped)");
					}
					break;

				case MAT_SELFILLUM:
					if(logging) {
						logger.fine(fileType + " "
								+ "      SELF ILLUMINATION 0xA080"
								+ " (header " + offset + ":" + (offset+5)
								+ ", no data)");
					}

					// This chunk carries no data, so its presence alone sets full
					// self-illumination.
					material.selfillum = 1.0f;
					break;

				case MAT_SELFILLUM2:
					if(logging) {
						logger.fine(fileType + " "
								+ "      SELF ILLUMINATION 0xA084"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ")");
					}

					material.selfillum = parsePERCENT(array, offset+6, offset+chunklength-1);
					break;

				case MAT_TEXMAP:
					if(logging) {
						logger.fine(fileType + " "
								+ "      TEXTURE MAP 0xA200"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ")");
					}

					// A fresh map object so that its defaults apply to anything the map chunk
					// leaves out.
					material.textureMap = new MaterialMap3DS();
					parseMAP(material.textureMap, array, offset+6, offset+chunklength-1);
					break;

				case MAT_OPACITYMAP:
					if(logging) {
						logger.fine(fileType + " "
								+ "      OPACITY MAP 0xA210"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ")");
					}

					material.opacityMap = new MaterialMap3DS();
					parseMAP(material.opacityMap, array, offset+6, offset+chunklength-1);
					break;

				case MAT_REFLMAP:
					if(logging) {
						logger.fine(fileType + " "
								+ "      REFLECTION MAP 0xA220"
								+ " (header " + offset + ":" + (offset+5)+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ")");
					}

					material.reflectionMap = new MaterialMap3DS();
					parseMAP(material.reflectionMap, array, offset+6, offset+chunklength-1);
					break;

				case MAT_BUMPMAP:
					if(logging) {
						logger.fine(fileType + " "
								+ "      BUMP MAP 0xA230"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ")");
					}

					material.bumpMap = new MaterialMap3DS();
					parseMAP(material.bumpMap, array, offset+6, offset+chunklength-1);
					break;

				case MAT_SHINEMAP:
					if(logging) {
						logger.fine(fileType + " "
								+ "      SHININESS MAP 0xA33C"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ")");
					}

					material.shininessMap = new MaterialMap3DS();
					parseMAP(material.shininessMap, array, offset+6, offset+chunklength-1);
					break;

				default:
					if(logging) {
						logger.fine(fileType + " "
								+ "      UNKNOWN CHUNK 0x" + Integer.toHexString(chunk)
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ", skipped)");
					}

					summary.append("WARNING: unknown tag in 3DS file \n");
					break;
			}

			if (chunklength > 0 && offset + chunklength < chunkEnd) {
				parseEDIT_MATERIAL(material, array, offset + chunklength, chunkEnd);
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			summary.append("WARNING: 3DS file corrupt (0xAFFF) \n");
		}
	}

	/**
	 * Reads the one color sub-chunk at offset and returns its channels in 0..1; only this first
	 * sub-chunk is looked at, so further color sub-chunks in the same parent are ignored.
	 */
	protected float[] parseCOLOR(byte[] array, int offset, int chunkEnd) {
		if (array == null) {
			return new float[] {-1.0f, -1.0f, -1.0f};
		}

		// Each channel stays -1 when the id is neither color form.
		float[] value = new float[] {-1.0f, -1.0f, -1.0f};

		try {
			int chunk = bytes2int(array[ offset ],array[ offset+1 ]);
			int chunklength = bytes2int(array[ offset+2 ],array[ offset+3 ],array[ offset+4 ],array[ offset+5 ]);

			switch( chunk ) {
				case LIN_COLOR_F:
				case COLOR_F:
					// Float channels are little-endian 4-byte floats at data bytes 0, 4 and 8,
					// then clamped, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
					value[ 0 ] = bytes2float(array[ offset+6 ],array[ offset+7 ],array[ offset+8 ],array[ offset+9 ]);
					value[ 1 ] = bytes2float(array[ offset+10 ],array[ offset+11 ],array[ offset+12 ],array[ offset+13 ]);
					value[ 2 ] = bytes2float(array[ offset+14 ],array[ offset+15 ],array[ offset+16 ],array[ offset+17 ]);
					value[ 0 ] = Math.min(Math.max(value[ 0 ], 0.0f), 1.0f);
					value[ 1 ] = Math.min(Math.max(value[ 1 ], 0.0f), 1.0f);
					value[ 2 ] = Math.min(Math.max(value[ 2 ], 0.0f), 1.0f);
					break;

				case COLOR_24:
				case LIN_COLOR_24:
					// Each byte is turned into 0..255 by bytes2int with a zero high byte and
					// divided by 255, so 0x80 gives 128/255, about 0.502; the clamp that follows
					// cannot change it.
					value[ 0 ] = (float)bytes2int(array[ offset+6 ], (byte)0)/255.0f;
					value[ 1 ] = (float)bytes2int(array[ offset+7 ], (byte)0)/255.0f;
					value[ 2 ] = (float)bytes2int(array[ offset+8 ], (byte)0)/255.0f;
					value[ 0 ] = Math.min(Math.max(value[ 0 ], 0.0f), 1.0f);
					value[ 1 ] = Math.min(Math.max(value[ 1 ], 0.0f), 1.0f);
					value[ 2 ] = Math.min(Math.max(value[ 2 ], 0.0f), 1.0f);
					break;
			}

			if(logging) {
				logger.fine(fileType + " "
						+ "         COLOR (header " + offset + ":" + (offset+5)
						+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
						+ ", color (" + value[ 0 ] + ", " + value[ 1 ] + ", " + value[ 2 ] + "))");
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			/* nothing */
			;
		}

		// A truncated chunk is ignored silently: channels assigned before the failing read keep
		// their values, not yet clamped, and the rest stay -1.
		return value;
	}

	/**
	 * Reads the one percent sub-chunk at offset and returns it, or -1 when the id is neither
	 * percent form or the data cannot be read; it catches every exception and adds no warning.
	 */
	protected float parsePERCENT(byte[] array, int offset, int chunkEnd) {
		if (array == null) {
			return -1.0f;
		}

		float value = -1.0f;

		try {
			int chunk = bytes2int(array[ offset ],array[ offset+1 ]);
			int chunklength = bytes2int(array[ offset+2 ],array[ offset+3 ],array[ offset+4 ],array[ offset+5 ]);

			switch( chunk ) {
				case INT_PERCENTAGE:
					// The integer is divided by 100, so 75 gives 0.75; nothing is clamped, and
					// values up to 65535 give up to 655.35.
					value = (float)bytes2int(array[ offset+6 ],array[ offset+7 ])/100;
					break;

				case FLOAT_PERCENTAGE:
					// A float percentage is returned as stored, without dividing by 100.
					value = bytes2float(array[ offset+6 ],array[ offset+7 ],array[ offset+8 ],array[ offset+9 ]);
					break;
			}

			if(logging) {
				logger.fine(fileType + " "
						+ "         PERCENT (header " + offset + ":" + (offset+2)
						+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
						+ ", value (" + value + "))");
			}
		} catch(Exception e) {
			/* nothing */;
		}

		return value;
	}

	/**
	 * Walks the sub-chunks of one map by sibling recursion and fills the given map; unknown ids
	 * add a summary warning.
	 */
	protected void parseMAP(MaterialMap3DS map, byte[] array, int offset, int chunkEnd) {
		try {
			int chunk = bytes2int(array[ offset ],array[ offset+1 ]);
			int chunklength = bytes2int(array[ offset+2 ],array[ offset+3 ],array[ offset+4 ],array[ offset+5 ]);

			switch( chunk ) {
				case MAT_MAPNAME:
					// The image name ends at the first zero byte, or at the end of the array when
					// there is none.
					int chunknamelength = findNullTermination(array, offset+6);
					String chunkname = bytes2String(array,offset+6,offset+6+chunknamelength);

					map.image = chunkname;

					if (logging) {
						logger.fine(fileType + " "
								+ "         MAT_MAPNAME 0xA300"
								+ " (header " + offset + ":" + (offset+2)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ", name '" + chunkname + "')");
					}

					break;

				case MAT_MAP_TILING:
					map.tiling = bytes2int(array[ offset+6 ],array[ offset+7 ]);

					if(logging) {
						logger.fine(fileType + " "
								+ "         MAT_MAP_TILING 0xA351"
								+ " (header " + offset + ":" + (offset+2)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ", value" + map.tiling
								+ ")");
					}

					break;

				case MAT_MAP_OPTS:
					if(logging) {
						logger.fine(fileType + " "
								+ "         MAT_MAP_OPTS 0xA353"
								+ " (header " + offset + ":" + (offset+2)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ", skipped)");
					}
					break;

				case MAT_MAPAMOUNT:
				case INT_PERCENTAGE:
					// Both ids read a 2-byte integer right after the header and divide it by 100,
					// so an amount of 100 becomes 1.0.
					map.amount = (float)bytes2int(array[ offset+6 ],array[ offset+7 ])/100;

					if(logging) {
						logger.fine(fileType + " "
								+ "         MAT_MAPAMOUNT 0xA252 0x0030"
								+ " (header " + offset + ":" + (offset+2)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ", value" + map.amount
								+ ")");
					}
					break;

				case MAT_MAP_USCALE:
					// Scales, offsets and rotation are each a single 4-byte float after the
					// header.
					map.uScale = bytes2float(array[ offset+6 ],array[ offset+7 ],array[ offset+8 ],array[ offset+9 ]);

					if(logging) {
						logger.fine(fileType + " "
								+ "         MAT_MAP_USCALE 0xA354"
								+ " (header " + offset + ":" + (offset+2)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ", value" + map.uScale
								+ ")");
					}

					break;

				case MAT_MAP_VSCALE:
					map.vScale = bytes2float(array[ offset+6 ],array[ offset+7 ],array[ offset+8 ],array[ offset+9 ]);

					if(logging) {
						logger.fine(fileType + " "
								+ "         MAT_MAP_VSCALE 0xA356"
								+ " (header " + offset + ":" + (offset+2)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ", value" + map.vScale
								+ ")");
					}

					break;

				case MAT_MAP_UOFFSET:
					map.uOffset = bytes2float(array[ offset+6 ],array[ offset+7 ],array[ offset+8 ],array[ offset+9 ]);

					if(logging) {
						logger.fine(fileType + " "
								+ "         MAT_MAP_UOFFSET 0xA358"
								+ " (header " + offset + ":" + (offset+2)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ", value" + map.uOffset
								+ ")");
					}

					break;

				case MAT_MAP_VOFFSET:
					map.vOffset = bytes2float(array[ offset+6 ],array[ offset+7 ],array[ offset+8 ],array[ offset+9 ]);

					if(logging) {
						logger.fine(fileType + " "
								+ "         MAT_MAP_VOFFSET 0xA35A"
								+ " (header " + offset + ":" + (offset+2)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ", value" + map.vOffset
								+ ")");
					}

					break;

				case MAT_MAP_ROTATE:
					map.rotate = bytes2float(array[ offset+6 ],array[ offset+7 ],array[ offset+8 ],array[ offset+9 ]);

					if(logging) {
						logger.fine(fileType + " "
								+ "         MAT_MAP_ROTATE 0xA35C"
								+ " (header " + offset + ":" + (offset+2)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ", value" + map.rotate
								+ ")");
					}

					break;

				default:
					if(logging) {
						logger.fine(fileType + " "
								+ "         UNKNOWN CHUNK 0x" + Integer.toHexString(chunk)
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ", skipped)");
					}

					summary.append("WARNING: unknown tag in 3DS file \n");
					break;
			}

			if (chunklength > 0 && offset + chunklength < chunkEnd) {
				parseMAP(map, array, offset + chunklength, chunkEnd);
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			summary.append("WARNING: 3DS file corrupt (0xAFFF sub) \n");
		}
	}

	/**
	 * Walks the sub-chunks of one named object by sibling recursion; triangle meshes are kept,
	 * while lights and cameras are skipped without a warning.
	 */
	protected void parseEDIT_OBJECT(Content3DS content, Object3DS object, byte[] array, int offset, int chunkEnd) {
		try {
			int chunk = bytes2int(array[ offset ],array[ offset+1 ]);
			int chunklength = bytes2int(array[ offset+2 ],array[ offset+3 ],array[ offset+4 ],array[ offset+5 ]);

			switch (chunk ) {
				case OBJ_TRIMESH:
					if (logging) {
						logger.fine(fileType + " "
								+ "      TRIANGULAR MESH 0x4100"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ")");
					}

					// Each mesh chunk adds a new mesh before parsing it, so a partly corrupt mesh
					// still appears with whatever arrays were read.
					TriMesh3DS mesh = new TriMesh3DS();
					object.meshes.add(mesh);

					parseOBJ_TRIMESH(content, mesh, array, offset + 6, offset + chunklength - 1);
					break;

				case OBJ_LIGHT:
					if (logging) {
						logger.fine(fileType + " "
								+ "      LIGHT 0x4600"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ", skipped)");
					}
					// ignored
					break;

				case OBJ_CAMERA:
					if (logging) {
						logger.fine(fileType + " "
								+ "      CAMERA 0x4700"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ", skipped)");
					}
					// ignored
					break;

				default:
					if (logging) {
						logger.fine(fileType + " "
								+ "      UNKNOWN CHUNK 0x" + Integer.toHexString(chunk)
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset + chunklength - 1)
								+ ", skipped)");
					}

					summary.append("WARNING: unknown tag in 3DS file \n");
					break;
			}

			if (chunklength > 0 && offset + chunklength < chunkEnd) {
				parseEDIT_OBJECT(content, object, array, offset + chunklength, chunkEnd);
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			summary.append("WARNING: 3DS file corrupt (0x4000) \n");
		}
	}

	/**
	 * Walks the sub-chunks of one triangle mesh and stores vertex, face, mapping and matrix data;
	 * a repeated chunk replaces the earlier array. Unknown ids are skipped without a summary
	 * warning, and face indices and mapping counts are not checked against the vertex count.
	 */
	protected void parseOBJ_TRIMESH(Content3DS content, TriMesh3DS mesh, byte[] array, int offset, int chunkEnd) {
		try {
			int chunk = bytes2int(array[ offset ],array[ offset+1 ]);
			int chunklength = bytes2int(array[ offset+2 ],array[ offset+3 ],array[ offset+4 ],array[ offset+5 ]);

			switch (chunk ) {
				case TRI_VERTEXLIST:
					if(logging) {
						logger.fine(fileType + " "
								+ "         VERTICES LIST 0x4110"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ")");
					}

					mesh.vertices = parseTRI_VERTEXLIST(array,offset+6,offset+chunklength-1);
					break;

				case TRI_FACELIST:
					if(logging) {
						logger.fine(fileType + " "
								+ "         FACES DESCRIPTION 0x4120"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ")");
					}

					// The content is passed in so that material groups inside the face list can be
					// turned into material indices.
					mesh.faces = parseTRI_FACELIST(content, array,offset+6,offset+chunklength-1);
					break;

				case TRI_FACEMAPPING:
					if(logging) {
						logger.fine(fileType + " "
								+ "         MAPPING COORDINATES 0x4140"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ")");
					}

					mesh.vertexMaps = parseTRI_FACEMAPPING(array,offset+6,offset+chunklength-1);
					break;

				case TRI_MATRIX:
					if(logging) {
						logger.fine(fileType + " "
								+ "         LOCAL COORDINATE SYSTEM 0x4160"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ")");
					}

					// Read here, before any keyframe node; parseKEYOBJECT later multiplies into
					// whatever this leaves.
					mesh.transformation = parseTRI_MATRIX(array,offset+6,offset+chunklength-1);
					break;

				case TRI_VISIBILITY:
					if(logging) {
						logger.fine(fileType + " "
								+ "         MESH OPTIONS 0x4165"
								+ " (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ")");
					}

					// visibility ignored for the moment
					break;

				default:
					if(logging) {
						logger.fine(fileType + " "
								+ "         UNKNOWN CHUNK 0x" +  Integer.toHexString(chunk) +
								" (header " + offset + ":" + (offset+5)
								+ ", data " + (offset+6) + ":" + (offset+chunklength-1)
								+ ", skipped)");
					}
					break;
			}

			if (chunklength > 0 && offset + chunklength < chunkEnd) {
				parseOBJ_TRIMESH(content, mesh, array, offset + chunklength, chunkEnd);
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			summary.append("WARNING: 3DS file corrupt (0x4100) \n");
		}
	}

	/**
	 * Reads a 2-byte vertex count, then 12 bytes per vertex; the count alone decides how far it
	 * reads.
	 */
	protected float[][] parseTRI_VERTEXLIST(byte[] array, int offset, int chunkEnd) {
		float[][] result = new float[0][0];

		try {
			int numberOfVertices = bytes2int(array[ offset+0 ],array[ offset+1 ]);

			// The count comes from two bytes, so there are at most 65535 rows.
			result = new float[numberOfVertices][];

			// Rows are zero-filled first, so if the data runs out the array keeps its full length
			// and the unread vertices stay at the origin.
			for( int i=0; i<numberOfVertices; i++ ) {
				result[i] = new float[3];

				result[i][0] = 0.0f;
				result[i][1] = 0.0f;
				result[i][2] = 0.0f;
			}

			for( int i=0; i<numberOfVertices; i++ ) {
				float x = 0.0f;
				float y = 0.0f;
				float z = 0.0f;

				// Vertex i starts at offset + 2 + i*12 and holds x, y and z as floats at +0, +4
				// and +8; for example vertex 2 starts at offset+26.
				x = bytes2float(array[ offset+2 + i*12 + 0 ],
						array[ offset+2 + i*12 + 1 ],
						array[ offset+2 + i*12 + 2 ],
						array[ offset+2 + i*12 + 3 ]);

				y = bytes2float(array[ offset+2 + i*12 + 4 ],
						array[ offset+2 + i*12 + 5 ],
						array[ offset+2 + i*12 + 6 ],
						array[ offset+2 + i*12 + 7 ]);

				z = bytes2float(array[ offset+2 + i*12 + 8 ],
						array[ offset+2 + i*12 + 9 ],
						array[ offset+2 + i*12 + 10 ],
						array[ offset+2 + i*12 + 11 ]);

				result[i][0] = x;
				result[i][1] = y;
				result[i][2] = z;
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			summary.append("WARNING: 3DS file corrupt (0x4110) \n");
		}

		return result;
	}

	/**
	 * Reads the faces, then scans the rest of the chunk for material groups that give listed faces
	 * a material index.
	 */
	protected int[][] parseTRI_FACELIST(Content3DS content,byte[] array,int offset,int chunkEnd) {
		int[][] result = new int[0][0];

		try {
			int numberOfFaces = bytes2int(array[ offset+0 ], array[ offset+1 ]);

			result = new int[numberOfFaces][];

			for (int i=0; i < numberOfFaces; i++) {
				result[i] = new int[4];

				result[i][0] = 0;
				result[i][1] = 0;
				result[i][2] = 0;
				// Slot 3 defaults to -1, meaning no material.
				result[i][3] = -1;
			}

			for (int i=0; i < numberOfFaces; i++) {
				// Each face takes 8 bytes: three 2-byte vertex indices, then two bytes not read
				// here.
				int vertex0 = bytes2int(array[ offset+2 + i*8 + 0 ], array[ offset+2 + i*8 + 1 ]);
				int vertex1 = bytes2int(array[ offset+2 + i*8 + 2 ], array[ offset+2 + i*8 + 3 ]);
				int vertex2 = bytes2int(array[ offset+2 + i*8 + 4 ], array[ offset+2 + i*8 + 5 ]);

				result[i][0] = vertex0;
				result[i][1] = vertex1;
				result[i][2] = vertex2;
				result[i][3] = -1;
			}

			// The faces end here; with 2 faces, for example, material groups are searched from
			// offset+18.
			int position = offset + 2 + numberOfFaces * 8;

			// Runs until the end of the face chunk, handling at most one material group per pass.
			while (position < chunkEnd) {
				boolean foundChunk = false;

				while (position < chunkEnd && !foundChunk) {
					// Steps one byte at a time until the two bytes at position form TRI_MAT_GROUP,
					// and the increment below still runs once more after the match.
					if(bytes2int(array[ position ],array[ position+1 ]) == TRI_MAT_GROUP) {
						foundChunk = true;
					}

					position++;
				}

				// With that increment, position is now two bytes past the group start, just after
				// the id; the +4 below skips the length field to reach the name. When no id was
				// found, position has passed chunkEnd and the outer loop ends.
				position++;

				if(foundChunk) {
					position = position + 4;

					int chunknamelength = findNullTermination(array, position);
					String chunkname = bytes2String(array,position,position+chunknamelength);

					// Skips the name and its terminating zero to reach the 2-byte face count.
					position = position + chunknamelength + 1;

					int materialIndex = -1;

					// Linear search over the materials read so far; with no break the last
					// material of that name wins, and an unmatched name leaves -1.
					for (int i=0; i < content.materials.size(); i++) {
						if (content.materials.get(i).name.equals(chunkname)) {
							materialIndex = i;
						}
					}

					int numberFaceIndices = bytes2int(array[ position ],array[ position+1 ]);

					position = position + 2;

					for (int i=0; i<numberFaceIndices; i++) {
						int faceIndex = bytes2int(array[ position+i*2 ],array[ position+i*2+1 ]);

						// A face index outside the face list throws and ends the scan with a
						// corrupt warning; faces assigned before it keep their material.
						result[faceIndex][3] = materialIndex;
					}

					// Moves past 2 bytes per listed face, so the search continues after this
					// group.
					position = position+numberFaceIndices*2;
				}
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			summary.append("WARNING: 3DS file corrupt (0x4120) \n");
		}

		return result;
	}

	/**
	 * Builds a 4x4 matrix from 12 floats: each group of three fills columns 0..2 of one row, so
	 * the last group lands in row 3, the translation, and column 3 stays 0, 0, 0, 1.
	 */
	protected float[][] parseTRI_MATRIX(byte[] array, int offset, int length) {
		// Starts as the identity.
		float[][] result = new float[4][4];

		for(int i=0; i<4; i++) {
			for(int j=0; j<4; j++) {
				if(i==j) {
					result[i][j] = 1.0f;
				} else {
					result[i][j] = 0.0f;
				}
			}
		}

		try {
			// All twelve floats are read before any is stored, so a chunk too short for them
			// leaves the identity unchanged.
			float m11 = bytes2float(array[ offset+0 ], array[ offset+1 ], array[ offset+2 ], array[ offset+3 ]);
			float m12 = bytes2float(array[ offset+4 ], array[ offset+5 ], array[ offset+6 ], array[ offset+7 ]);
			float m13 = bytes2float(array[ offset+8 ], array[ offset+9 ], array[ offset+10 ], array[ offset+11 ]);

			float m21 = bytes2float(array[ offset+12 ], array[ offset+13 ], array[ offset+14 ], array[ offset+15 ]);
			float m22 = bytes2float(array[ offset+16 ], array[ offset+17 ], array[ offset+18 ], array[ offset+19 ]);
			float m23 = bytes2float(array[ offset+20 ], array[ offset+21 ], array[ offset+22 ], array[ offset+23 ]);

			float m31 = bytes2float(array[ offset+24 ], array[ offset+25 ], array[ offset+26 ], array[ offset+27 ]);
			float m32 = bytes2float(array[ offset+28 ], array[ offset+29 ], array[ offset+30 ], array[ offset+31 ]);
			float m33 = bytes2float(array[ offset+32 ], array[ offset+33 ], array[ offset+34 ], array[ offset+35 ]);

			float m41 = bytes2float(array[ offset+36 ], array[ offset+37 ], array[ offset+38 ], array[ offset+39 ]);
			float m42 = bytes2float(array[ offset+40 ], array[ offset+41 ], array[ offset+42 ], array[ offset+43 ]);
			float m43 = bytes2float(array[ offset+44 ], array[ offset+45 ], array[ offset+46 ], array[ offset+47 ]);

			// Row i gets floats 3i to 3i+2; for example bytes offset+36 to offset+47 become the
			// bottom row.
			result[0][0] = m11;
			result[0][1] = m12;
			result[0][2] = m13;

			result[1][0] = m21;
			result[1][1] = m22;
			result[1][2] = m23;

			result[2][0] = m31;
			result[2][1] = m32;
			result[2][2] = m33;

			result[3][0] = m41;
			result[3][1] = m42;
			result[3][2] = m43;

		} catch(ArrayIndexOutOfBoundsException e) {
			/* nothing */
			;
		}

		return result;
	}

	/**
	 * Reads a 2-byte count of texture coordinates, then 8 bytes per vertex, u then v.
	 */
	protected float[][] parseTRI_FACEMAPPING(byte[] array,int offset,int chunkEnd) {
		float[][] result = new float[0][0];

		try {
			int numberOfVertices = bytes2int(array[ offset+0 ],array[ offset+1 ]);

			result = new float[numberOfVertices][];

			for( int i=0; i<numberOfVertices; i++ ) {
				result[i] = new float[2];

				// Pre-filled with -1 so coordinates that a truncated chunk did not reach can be
				// told apart.
				result[i][0] = -1.0f;
				result[i][1] = -1.0f;
			}

			for( int i=0; i<numberOfVertices; i++ ) {
				// Pair i starts at offset + 2 + i*8; for example pair 3 starts at offset+26.
				float u = bytes2float(array[ offset+2 + i*8+0 ],array[ offset+2 + i*8+1 ],array[ offset+2 + i*8+2 ],array[ offset+2 + i*8+3 ]);
				float v = bytes2float(array[ offset+2 + i*8+4 ],array[ offset+2 + i*8+5 ],array[ offset+2 + i*8+6 ],array[ offset+2 + i*8+7 ]);

				result[i][0] = u;
				result[i][1] = v;
			}
		} catch(Exception e) {
			// Any exception, not only an out-of-bounds read, gives this warning and returns what
			// was read.
			summary.append("WARNING: 3DS file corrupt (0x4140) \n");
		}

		return result;
	}

	/**
	 * Scans the keyframer data with a loop rather than recursion; recognised chunks move the
	 * position by their size, anything else moves it by one byte.
	 */
	protected void parseKEYFRAMEDATA(Content3DS content, byte[] array, int offset, int chunkEnd) {
		try {
			int position = offset;

			// Leaves room for a 6-byte header before reading one.
			while ( position+6 < chunkEnd) {
				int chunk = bytes2int(array[ position ],array[ position+1 ]);
				int chunklength = bytes2int(array[ position+2 ],array[ position+3 ],array[ position+4 ],array[ position+5 ]);

				switch (chunk) {
					// sub block header which is currently ignored
					case KEY_HEADER:
						// Skips only the 6-byte header of this chunk; its data bytes are then
						// passed over one by one by the default branch.
						position += 6;
						break;

					case KEY_OBJECT_NODE_TAG:
						// A zero or negative length would not advance the loop, so the whole
						// keyframer section is abandoned with a warning.
						if (chunklength <= 0) {
							summary.append("WARNING: 3DS file corrupt (0xB000) \n");
							return;
						}

						if(logging) {
							logger.fine(fileType + " "
									+ "   KEYFRAME OBJECT CHUNK 0xB002"
									+ " (header " + position + ":" + (position+5)
									+ ", data " + (position+6) + ":" + (position + chunklength - 1)
									+ ")");
						}

						// Each object node is parsed on its own, then the scan continues right
						// after it.
						parseKEYOBJECT(content, array, position+6, position + chunklength - 1);
						position += chunklength;
						break;

					// other tags of the 0xB000 block
					default:
						// Unknown bytes are stepped over singly, so a recognised id found at any
						// byte position is handled as a chunk.
						position++;
						break;
				}
			}
		} catch(Exception e) {
			summary.append("WARNING: 3DS file corrupt (0xB000) \n");
		}
	}

	/**
	 * Collects the node name, pivot and track values of one object node, then builds a transform
	 * and applies it to every mesh of each object with that name. Values whose chunks are absent
	 * keep their defaults: zero pivot, position and rotation, and unit scale.
	 */
	protected void parseKEYOBJECT(Content3DS content, byte[] array, int offset, int chunkEnd) {
		// An empty default name means a node without a header only affects objects whose name is
		// also empty.
		String meshName = "";

		float pivotX = 0.0f;
		float pivotY = 0.0f;
		float pivotZ = 0.0f;

		float positionX = 0.0f;
		float positionY = 0.0f;
		float positionZ = 0.0f;

		float rotationX = 0.0f;
		float rotationY = 0.0f;
		float rotationZ = 0.0f;
		float rotationW = 0.0f;

		// Without a scale track the node keeps its size.
		float scaleX = 1.0f;
		float scaleY = 1.0f;
		float scaleZ = 1.0f;

		try {
			int position = offset;

			while ( position+6 < chunkEnd) {
				int chunk = bytes2int(array[ position ],array[ position+1 ]);
				int chunklength = bytes2int(array[ position+2 ],array[ position+3 ],array[ position+4 ],array[ position+5 ]);

				// Stops the loop on lengths that would not move position forward.
				if (chunklength <= 0) {
					summary.append("WARNING: 3DS file corrupt (0xB002) \n");
					break;
				}

				int frame = 0;

				switch (chunk) {
					case KEY_NODE_HEADER:
						int chunknamelength = findNullTermination(array, position+6);
						// The name is null-terminated after the header; a later header chunk in
						// the same node replaces it.
						meshName = bytes2String(array,position+6,position+6+chunknamelength);

						if (logging) {
							logger.fine(fileType + " "
									+ "      KEYFRAME NODE HEADER 0xB010"
									+ " (header " + position + ":" + (position+5)
									+ ", data " + (position+6) + ":" + (position + chunklength - 1)
									+ ", name '" + meshName + "')");
						}

						position += chunklength;
						break;

					case KEY_PIVOT:
						// The pivot is three floats right after the header.
						pivotX = bytes2float(array[ position+6 ],array[ position+7 ],array[ position+8 ],array[ position+9 ]);
						pivotY = bytes2float(array[ position+10 ],array[ position+11 ],array[ position+12 ],array[ position+13 ]);
						pivotZ = bytes2float(array[ position+14 ],array[ position+15 ],array[ position+16 ],array[ position+17 ]);

						if(logging) {
							logger.fine(fileType + " "
									+ "      KEYFRAME PIVOT 0xB013"
									+ " (header " + position + ":" + (position+5)
									+ ", data " + (position+6) + ":" + (position + chunklength - 1)
									+ ", pivot " + pivotX + ", " + pivotY + ", " + pivotZ
									+ ")");
						}

						position += chunklength;
						break;

					case KEY_POS_TRACK_TAG:
						// The 4-byte value at position+16, 10 bytes into the data, decides whether
						// the track is used.
						frame = bytes2int(array[ position+16 ],array[ position+17 ],array[ position+18 ],array[ position+19 ]);

						// Only when it is 1 is the data read, as the last 12 bytes of the chunk:
						// x, y and z floats ending at position+chunklength-1. Any other value
						// keeps the defaults.
						if(frame == 1) {
							positionX = bytes2float(array[ position+chunklength - 12 ],array[ position+chunklength - 11 ],array[ position+chunklength - 10 ],array[ position+chunklength - 9 ]);
							positionY = bytes2float(array[ position+chunklength - 8  ],array[ position+chunklength - 7  ],array[ position+chunklength - 6  ],array[ position+chunklength - 5 ]);
							positionZ = bytes2float(array[ position+chunklength - 4  ],array[ position+chunklength - 3  ],array[ position+chunklength - 2  ],array[ position+chunklength - 1 ]);
						}

						if(logging) {
							logger.fine(fileType + " "
									+ "      KEYFRAME POSITION TRACK 0xB020"
									+ " (header " + position + ":" + (position+5)
									+ ", data " + (position+6) + ":" + (position + chunklength - 1)
									+ ", frame " + frame
									+ ", position " + positionX + ", " + positionY + ", " + positionZ
									+ ")");
						}
						position += chunklength;
						break;

					case KEY_ROT_TRACK_TAG:
						frame = bytes2int(array[ position+16 ],array[ position+17 ],array[ position+18 ],array[ position+19 ]);

						if(frame == 1) {
							// Rotation reads the last 16 bytes: first an angle, then the axis x,
							// y, z; the angle goes to cos and sin as radians.
							rotationW = bytes2float(array[ position+chunklength - 16 ],array[ position+chunklength - 15 ],array[ position+chunklength - 14 ],array[ position+chunklength - 13 ]);
							rotationX = bytes2float(array[ position+chunklength - 12 ],array[ position+chunklength - 11 ],array[ position+chunklength - 10 ],array[ position+chunklength - 9 ]);
							rotationY = bytes2float(array[ position+chunklength - 8  ],array[ position+chunklength - 7  ],array[ position+chunklength - 6  ],array[ position+chunklength - 5 ]);
							rotationZ = bytes2float(array[ position+chunklength - 4  ],array[ position+chunklength - 3  ],array[ position+chunklength - 2  ],array[ position+chunklength - 1 ]);
						}

						if(logging) {
							logger.fine(fileType + " "
									+ "      KEYFRAME ROTATION TRACK 0xB021"
									+ " (header " + position + ":" + (position+5) + ", data " + (position+6) + ":" + (position + chunklength - 1) + ", frame " + frame
									+ ", rotation " + rotationX + ", " + rotationY + ", " + rotationZ + ", " + rotationW + ")");
						}
						position += chunklength;
						break;

					case KEY_SCL_TRACK_TAG:
						frame = bytes2int(array[ position+16 ],array[ position+17 ],array[ position+18 ],array[ position+19 ]);

						if(frame == 1) {
							scaleX = bytes2float(array[ position+chunklength - 12 ],array[ position+chunklength - 11 ],array[ position+chunklength - 10 ],array[ position+chunklength - 9 ]);
							scaleY = bytes2float(array[ position+chunklength - 8  ],array[ position+chunklength - 7  ],array[ position+chunklength - 6  ],array[ position+chunklength - 5 ]);
							scaleZ = bytes2float(array[ position+chunklength - 4  ],array[ position+chunklength - 3  ],array[ position+chunklength - 2  ],array[ position+chunklength - 1 ]);
						}

						if(logging) {
							logger.fine(fileType + " "
									+ "      KEYFRAME SCALING TRACK 0xB022"
									+ " (header " + position + ":" + (position+5)
									+ ", data " + (position+6) + ":" + (position + chunklength - 1)
									+ ", frame " + frame
									+ ", scaling " + scaleX + ", " + scaleY + ", " + scaleZ
									+ ")");
						}

						position += chunklength;
						break;

					case KEY_NODE_ID:
						if(logging) {
							logger.fine(fileType + " "
									+ "      KEYFRAME NODE ID 0xB030"
									+ " (header " + position + ":" + (position+5)
									+ ", data " + (position+6) + ":" + (position + chunklength - 1)
									+ ", skipped)");
						}

						position += chunklength;
						break;

					default:
						if(logging) {
							logger.fine(fileType + " "
									+ "      UNKNOWN CHUNK 0x" + Integer.toHexString(chunk)
									+ " (header " + offset + ":" + (position+5)
									+ ", data " + (position+6) + ":" + (position + chunklength - 1)
									+ ", skipped)");
						}

						position += chunklength;
						break;
				}
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			// A truncated node still applies the values read before the failure, since the
			// transform is built after this block.
			summary.append("WARNING: 3DS file corrupt (0xB002) \n");
		}

		// Scale stays 1 when no scaling track with frame value 1 is present.
		float[][] matrixScale = {{scaleX, 0.0f,   0.0f,   0.0f},
				{0.0f,   scaleY, 0.0f,   0.0f},
				{0.0f,   0.0f,   scaleZ, 0.0f},
				{0.0f,   0.0f,   0.0f,   1.0f}};

		// Pivot and position are added and placed in the bottom row, matching the layout read by
		// parseTRI_MATRIX.
		float[][] matrixTranslation = {{1.0f, 0.0f, 0.0f, 0.0f},
				{0.0f, 1.0f, 0.0f, 0.0f},
				{0.0f, 0.0f, 1.0f, 0.0f},
				{pivotX + positionX, pivotY + positionY, pivotZ + positionZ, 1.0f}};

		// An angle of 0, as when there is no rotation track, gives the identity whatever the axis.
		float[][] matrixRotation = axisAngle2Matrix(rotationW, rotationX, rotationY, rotationZ);

		// Combined as R·(T·S), with the scale as the rightmost factor.
		float[][] keyTrans = multiply(matrixRotation,multiply(matrixTranslation,matrixScale));

		// update for each object on each mesh
		for(int i=0; i<content.objects.size(); i++) {
			// Every object with that name is changed, not only the first, but only objects already
			// in content at this point.
			if(content.objects.get(i).name.equals(meshName)) {
				logger.fine(fileType + " found mesh " + meshName);

				int meshCounter = content.objects.get(i).meshes.size();

				for(int j=0; j<meshCounter; j++) {
					float[][] currentTransformation = content.objects.get(i).meshes.get(j).transformation;

					// The key transform goes on the left of the mesh's current matrix. A mesh with
					// no matrix chunk still holds the 0x0 array, so multiply throws on its first
					// element and returns the identity for that mesh.
					float[][] newTransformation = multiply(keyTrans,currentTransformation);

					content.objects.get(i).meshes.get(j).transformation = newTransformation;
				}
			}
		}
	}

	// ++++++++++++++++++++++++++++++++++++++
	// methods for mathematical operations
	// ++++++++++++++++++++++++++++++++++++++

	// float wrappers around Math.cos/Math.sin
	private static float cos(float arg) {
		// Single-precision wrappers so the matrix code stays in float.
		return (float)Math.cos(arg);
	}

	private static float sin(float arg) {
		return (float)Math.sin(arg);
	}

	// standard matrix multiplication
	private static float[][] multiply(float[][] matA, float[][] matB) {
		// Starts as the identity; if either matrix is smaller than 4x4, the out-of-bounds
		// exception stops the computation, entries computed before it stay, and the rest keep
		// their identity values.
		float[][] result = {{1.0f,0.0f,0.0f,0.0f},
				{0.0f,1.0f,0.0f,0.0f},
				{0.0f,0.0f,1.0f,0.0f},
				{0.0f,0.0f,0.0f,1.0f}};

		try {
			// Entry [i][j] is row i of matA times column j of matB, written out for all 16
			// entries.
			result[0][0] = matA[ 0 ][ 0 ]*matB[ 0 ][ 0 ] + matA[ 0 ][ 1 ]*matB[ 1 ][ 0 ] + matA[ 0 ][ 2 ]*matB[ 2 ][ 0 ] + matA[ 0 ][ 3 ]*matB[ 3 ][ 0 ];
			result[0][1] = matA[ 0 ][ 0 ]*matB[ 0 ][ 1 ] + matA[ 0 ][ 1 ]*matB[ 1 ][ 1 ] + matA[ 0 ][ 2 ]*matB[ 2 ][ 1 ] + matA[ 0 ][ 3 ]*matB[ 3 ][ 1 ];
			result[0][2] = matA[ 0 ][ 0 ]*matB[ 0 ][ 2 ] + matA[ 0 ][ 1 ]*matB[ 1 ][ 2 ] + matA[ 0 ][ 2 ]*matB[ 2 ][ 2 ] + matA[ 0 ][ 3 ]*matB[ 3 ][ 2 ];
			result[0][3] = matA[ 0 ][ 0 ]*matB[ 0 ][ 3 ] + matA[ 0 ][ 1 ]*matB[ 1 ][ 3 ] + matA[ 0 ][ 2 ]*matB[ 2 ][ 3 ] + matA[ 0 ][ 3 ]*matB[ 3 ][ 3 ];

			result[1][0] = matA[ 1 ][ 0 ]*matB[ 0 ][ 0 ] + matA[ 1 ][ 1 ]*matB[ 1 ][ 0 ] + matA[ 1 ][ 2 ]*matB[ 2 ][ 0 ] + matA[ 1 ][ 3 ]*matB[ 3 ][ 0 ];
			result[1][1] = matA[ 1 ][ 0 ]*matB[ 0 ][ 1 ] + matA[ 1 ][ 1 ]*matB[ 1 ][ 1 ] + matA[ 1 ][ 2 ]*matB[ 2 ][ 1 ] + matA[ 1 ][ 3 ]*matB[ 3 ][ 1 ];
			result[1][2] = matA[ 1 ][ 0 ]*matB[ 0 ][ 2 ] + matA[ 1 ][ 1 ]*matB[ 1 ][ 2 ] + matA[ 1 ][ 2 ]*matB[ 2 ][ 2 ] + matA[ 1 ][ 3 ]*matB[ 3 ][ 2 ];
			result[1][3] = matA[ 1 ][ 0 ]*matB[ 0 ][ 3 ] + matA[ 1 ][ 1 ]*matB[ 1 ][ 3 ] + matA[ 1 ][ 2 ]*matB[ 2 ][ 3 ] + matA[ 1 ][ 3 ]*matB[ 3 ][ 3 ];

			result[2][0] = matA[ 2 ][ 0 ]*matB[ 0 ][ 0 ] + matA[ 2 ][ 1 ]*matB[ 1 ][ 0 ] + matA[ 2 ][ 2 ]*matB[ 2 ][ 0 ] + matA[ 2 ][ 3 ]*matB[ 3 ][ 0 ];
			result[2][1] = matA[ 2 ][ 0 ]*matB[ 0 ][ 1 ] + matA[ 2 ][ 1 ]*matB[ 1 ][ 1 ] + matA[ 2 ][ 2 ]*matB[ 2 ][ 1 ] + matA[ 2 ][ 3 ]*matB[ 3 ][ 1 ];
			result[2][2] = matA[ 2 ][ 0 ]*matB[ 0 ][ 2 ] + matA[ 2 ][ 1 ]*matB[ 1 ][ 2 ] + matA[ 2 ][ 2 ]*matB[ 2 ][ 2 ] + matA[ 2 ][ 3 ]*matB[ 3 ][ 2 ];
			result[2][3] = matA[ 2 ][ 0 ]*matB[ 0 ][ 3 ] + matA[ 2 ][ 1 ]*matB[ 1 ][ 3 ] + matA[ 2 ][ 2 ]*matB[ 2 ][ 3 ] + matA[ 2 ][ 3 ]*matB[ 3 ][ 3 ];

			result[3][0] = matA[ 3 ][ 0 ]*matB[ 0 ][ 0 ] + matA[ 3 ][ 1 ]*matB[ 1 ][ 0 ] + matA[ 3 ][ 2 ]*matB[ 2 ][ 0 ] + matA[ 3 ][ 3 ]*matB[ 3 ][ 0 ];
			result[3][1] = matA[ 3 ][ 0 ]*matB[ 0 ][ 1 ] + matA[ 3 ][ 1 ]*matB[ 1 ][ 1 ] + matA[ 3 ][ 2 ]*matB[ 2 ][ 1 ] + matA[ 3 ][ 3 ]*matB[ 3 ][ 1 ];
			result[3][2] = matA[ 3 ][ 0 ]*matB[ 0 ][ 2 ] + matA[ 3 ][ 1 ]*matB[ 1 ][ 2 ] + matA[ 3 ][ 2 ]*matB[ 2 ][ 2 ] + matA[ 3 ][ 3 ]*matB[ 3 ][ 2 ];
			result[3][3] = matA[ 3 ][ 0 ]*matB[ 0 ][ 3 ] + matA[ 3 ][ 1 ]*matB[ 1 ][ 3 ] + matA[ 3 ][ 2 ]*matB[ 2 ][ 3 ] + matA[ 3 ][ 3 ]*matB[ 3 ][ 3 ];
		} catch(ArrayIndexOutOfBoundsException e) {
		}

		return result;
	}

	// rotation matrix for a rotation by angle around the given axis
	private static float[][] axisAngle2Matrix(float angle, float axisX, float axisY, float axisZ) {
		// The axis is used as given, without normalising, so a non-unit axis gives a matrix that
		// is not a pure rotation.
		float[][] result = {{1.0f, 0.0f, 0.0f, 0.0f},
				{0.0f, 1.0f, 0.0f, 0.0f},
				{0.0f, 0.0f, 1.0f, 0.0f},
				{0.0f, 0.0f, 0.0f, 1.0f}};

		float c;
		float s;
		float t;
		float tmp1;
		float tmp2;

		// With angle 0, c is 1, s is 0 and t is 0, so every term below collapses to the identity.
		c = cos(angle);
		s = sin(angle);
		t = 1.0f - c;

		// c + axisX*axisX*(1.0f-c)
		result[0][0] = c+axisX*axisX*t;
		result[1][1] = c+axisY*axisY*t;
		result[2][2] = c+axisZ*axisZ*t;

		// axisX*axisY*t + axisZ*s
		tmp1 = axisX*axisY*t;
		tmp2 = axisZ*s;
		// These signs are the transpose of the usual column-vector axis-angle matrix, which fits
		// the row layout with the translation in the bottom row.
		result[0][1] = tmp1+tmp2;
		// axisX*axisY*t - axisZ*s
		result[1][0] = tmp1-tmp2;

		// axisX*axisZ*t - axisY*s
		tmp1 = axisX*axisZ*t;
		tmp2 = axisY*s;
		result[0][2] = tmp1-tmp2;
		// axisX*axisZ*t + axisY*s
		result[2][0] = tmp1+tmp2;

		// axisY*axisZ*t + axisX*s
		tmp1 = axisY*axisZ*t;
		tmp2 = axisX*s;
		result[1][2] = tmp1+tmp2;
		// axisY*axisZ*t - axisX*s
		result[2][1] = tmp1-tmp2;

		return result;
	}
}

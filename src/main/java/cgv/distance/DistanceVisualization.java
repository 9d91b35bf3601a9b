package cgv.distance;

import cgv.color.ColorTable;
import cgv.color.ColorTable2MTL;
import cgv.distance.gui.MainWindow;
import cgv.distance.gui.ProgressWindow;
import cgv.distance.mesh.Mesh;
import cgv.distance.mesh.MeshCalculation;
import cgv.distance.mesh.MeshFactory;
import cgv.distance.mesh.MeshWriter;
import cgv.math.FloatingPoint;
import cgv.math.Maths;
import cgv.math.linalg.Arithmetics;
import cgv.math.linalg.Float3;
import cgv.math.linalg.Float4;
import cgv.math.linalg.Vector;
import cgv.math.random.MersenneTwister;
import cgv.math.statistics.Statistics;
import cgv.util.StringUtils;
import cgv.util.datastructures.Pair;
import cgv.util.datastructures.Pixmap;
import cgv.util.datastructures.Tripple;
import cgv.util.datastructures.Tuple5;
import cgv.util.exporter.Write2File;
import cgv.util.importer.ImportOBJ;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class DistanceVisualization implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// ----------------------------------------------------------------------------
	// --- Attributes
	// ----------------------------------------------------------------------------
	
	// --- classification ---
	
	/**
	 * Classification type of this distance visualization. Valid values:
	 * SYMMETRIC, ASYMMETRIC and NODEFAULTS.
	 */
	protected int classificationType;
	
	// --- first mesh ---
	
	/**
	 * First triangle mesh. 
	 */
	protected Mesh mesh1 = null;

	/**
	 * File name of first mesh.
	 */
	protected String filename1 = "-";

	/**
	 * Number of vertices of first mesh.
	 */
	protected int numberOfVertices1 = 0;

	/**
	 * Number of faces of first mesh. 
	 */
	protected int numberOfFaces1 = 0;

	/**
	 * Axis aligned bounding box of first mesh.
	 */
	protected Pair<Float3,Float3> boundingBox1 = new Pair<Float3, Float3>(new Float3(), new Float3());
	
	// --- second mesh ---
	
	/**
	 * Second triangle mesh.
	 */
	protected Mesh mesh2 = null;

	/**
	 * File name of second mesh.
	 */
	protected String filename2 = "-";

	/**
	 * Number of vertices of second mesh.
	 */
	protected int numberOfVertices2 = 0;

	/**
	 * Number of faces of second mesh.
	 */
	protected int numberOfFaces2 = 0;

	/**
	 * Axis aligned bounding box of second mesh.
	 */
	protected Pair<Float3,Float3> boundingBox2 = new Pair<Float3, Float3>(new Float3(), new Float3());	
	
	// --- preview ---
	
	/**
	 * The preview image of the meshes seen from top.
	 */
	protected Pixmap previewTop = null;

	/**
	 * The preview image of the meshes seen from bottom.
	 */
	protected Pixmap previewBottom = null;

	/**
	 * The preview image of the meshes seen from front.
	 */
	protected Pixmap previewFront = null;

	/**
	 * The preview image of the meshes seen from back.
	 */
	protected Pixmap previewBack = null;

	/**
	 * The preview image of the meshes seen from left.
	 */
	protected Pixmap previewLeft = null;

	/**
	 * The preview image of the meshes seen from right.
	 */
	protected Pixmap previewRight = null;	
	
	// --- distance calculation ---

	/**
	 * The type of the distance calculation from mesh #1 to mesh #2.
	 */
	protected int distanceCalculationType1to2;

	/**
	 * The type of the distance calculation from mesh #2 to mesh #1.
	 */
	protected int distanceCalculationType2to1;

	/**
	 * The maximum angle in degree of the normal based distance 
	 * calculation from mesh #1 to mesh #2.
	 */
	protected int distanceCalculationAngle1;

	/**
	 * The maximum angle in degree of the normal based distance 
	 * calculation from mesh #2 to mesh #1.
	 */
	protected int distanceCalculationAngle2;
	
	// --- visualization ---
	
	/** 
	 * The default background image of the color scale.
	 */
	public static final String scaleBackground = MainWindow.scaleBackground;

	protected List<ColorTable> colorSchemeMesh1 = null;
	
	protected List<ColorTable> colorSchemeMesh1T = null;
	
	protected List<ColorTable> colorSchemeMesh2 = null;
	
	protected List<ColorTable> colorSchemeMesh2T = null;

	protected List<ColorTable> colorSchemeMeshV = null;
	
	protected int colorSelectionMesh1;
	
	protected int colorSelectionMesh1T;
	
	protected int colorSelectionMesh2;
	
	protected int colorSelectionMesh2T;
	
	protected int colorSelectionMeshV;
	
	/**
	 * File to use as background picture of the color scale.
	 */
	protected String colorLabelBackground = "";

	/**
	 * Font to use in the distance display.
	 */
	protected Font colorLabelFont = new Font("SansSerif", Font.PLAIN, 100);

	/**
	 * The range of the color table.
	 */
	protected double colorRange;
	
	protected String colorUnit = "";
	
	/**
	 * The unsigned labels used for the color table.
	 */
	protected String[] colorLabelsUnsigned = new String[] {
		StringUtils.repeat(" ", 30),
		StringUtils.repeat(" ", 30),
		StringUtils.repeat(" ", 30),
		StringUtils.repeat(" ", 30),
		StringUtils.repeat(" ", 30),
		StringUtils.repeat(" ", 30),
		StringUtils.repeat(" ", 30)
	};

	/**
	 * The signed labels used for the color table.
	 */
	protected String[] colorLabelsSigned = new String[] {
		StringUtils.repeat(" ", 30),
		StringUtils.repeat(" ", 30),
		StringUtils.repeat(" ", 30),
		StringUtils.repeat(" ", 30),
		StringUtils.repeat(" ", 30),
		StringUtils.repeat(" ", 30),
		StringUtils.repeat(" ", 30)
	};
	
	/**
	 * Boolean value that determines if the negative values are included in
	 * the information visualization.
	 */
	protected boolean colorsSigned;
	
	/**
	 * Boolean value that determines if the color scheme is mirrored.
	 */
	protected boolean colorsMirrored;

	// --- export ---

	/**
	 * Prefix for the export files.
	 */
	protected String exportFilePrefix;

	/**
	 * The index of the complexity in the export dialog.
	 */
	protected int exportComplexity;

	/**
	 * The number of this index reflects the percentage of triangles being exported.
	 */
	protected int exportPercentage;

	/**
	 * The number triangles to be exported.
	 */
	protected int exportCounter;

	/**
	 * Containing the 3D position, the 3D right vector and the 3D look at vector for the info bar.
	 */
	protected Tripple<Float3,Float3,Float3> exportScalePosition;

	protected boolean exportMesh1;

	protected boolean exportMesh2;

	protected boolean exportVisualsSymm;

	protected boolean exportVisualsAsymm1;

	protected boolean exportVisualsAsymm2;

	protected boolean exportScale;

	protected boolean exportTransparency;

	/**
	 * The group index.
	 * 0 = One Group
	 * 1 = 5 Groups
	 * 2 = 10 Groups
	 * 3 = 25 Groups
	 * 4 = 50 Groups
	 * 5 = 100 Groups
	 */
	protected int exportGroups;
	
	/**
	 * The export format, i.e. POV-Ray or OBJ.
	 */
	protected int exportFormat;
	
	// --- distance results ---
	
	/**
	 * List of center points for each face of the first mesh.
	 */
	protected ArrayList<Float3> centers1 = null;
	
	/**
	 * List of center points for each face of the second mesh.
	 */
	protected ArrayList<Float3> centers2 = null;
	
	/**
	 * List of normal vectors for each face of the first mesh.
	 */
	protected ArrayList<Float3> normals1 = null;

	/**
	 * List of normal vectors for each face of the second mesh.
	 */
	protected ArrayList<Float3> normals2 = null;

	/**
	 * List of nearest point indices in the second mesh for 
	 * each point of the first mesh.
	 */
	protected ArrayList<Integer> neighbors1 = null;

	/**
	 * List of nearest point indices in the first mesh for
	 * each point of the second mesh.
	 */
	protected ArrayList<Integer> neighbors2 = null;

	/**
	 * The distances from the first mesh to the second mesh
	 */
	protected ArrayList<Double> distances1 = null;
	
	/**
	 * The distances from the second mesh to the first mesh
	 */
	protected ArrayList<Double> distances2 = null;

	/**
	 * Contains minimum, maximum, average and standard deviation from distance1.
	 */
	protected Float4 oneSidedDistance1 = null;

	/**
	 * Contains minimum, maximum, average and standard deviation from distance2.
	 */
	protected Float4 oneSidedDistance2 = null;

	/**
	 * The two sided distance between mesh1 and mesh2.
	 */
	protected float twoSidedDistance = -1;

	/**
	 * Angle for normal based distances calculation between mesh #1 and #2
	 * <ul>
	 * 	<li>-1 means not calculated yet</li>
	 * 	<li>90 means spherical proximity</li>
	 * 	<li>otherwise it is interpreted as angle in degree</li>
	 * </ul>
	 */
	protected int angle1 = -1;

	/**
	 * Angle for normal based distances calculation between mesh #2 and #1
	 * <ul>
	 * 	<li>-1 means not calculated yet</li>
	 * 	<li>90 means spherical proximity</li>
	 * 	<li>otherwise it is interpreted as angle in degree</li>
	 * </ul>
	 */
	protected int angle2 = -1;
	
	/**
	 * HTML text with the distance-report.
	 */
	protected String distanceReport = "<html><body></body></html>";

	// ----------------------------------------------------------------------------
	// --- Constants
	// ----------------------------------------------------------------------------

	/** Flag used in {@link #setClassification(int)} method. */
	public static final int SYMMETRIC = +1;

	/** Flag used in {@link #setClassification(int)} method. */
	public static final int ASYMMETRIC = -1;
	
	/** Flag used in {@link #setClassification(int)} method. */
	public static final int NODEFAULTS = 0;
	
	/** Flag used in {@link #setDistanceCalculation1to2(int)} and
	 * {@link #setDistanceCalculation2to1(int)}. */
	public static final int SPHERICAL = 0;
	
	/** Flag used in {@link #setDistanceCalculation1to2(int)} and
	 * {@link #setDistanceCalculation2to1(int)}. */
	public static final int NORMAL = 1;
	
	/** Constant used in {@link #setExportGeometryComplexity(int)}. */
	public static final int SIMPLE   = 0;
	
	/** Constant used in {@link #setExportGeometryComplexity(int)}. */
	public static final int ADVANCED = 1;
	
	public static final int OPT4MAYA = 0;
	
	public static final int OPT4DEEPEXP = 1;
	
	public static final int OPT4MULTIVIEW = 2;
	
	// ----------------------------------------------------------------------------
	// --- color schemes
	// ----------------------------------------------------------------------------

	private static final ColorTable[] CT4MESHES_DEFAULTS = new ColorTable[] {

		ColorTable.singleColor("Monotone Bisque", new Color(0.85f, 0.75f, 0.65f)),
		ColorTable.singleColor("Monotone Honeydew", new Color(0.75f, 0.80f, 0.75f)),
		ColorTable.singleColor("Monotone Khaki", new Color(0.95f, 0.90f, 0.55f)),
		ColorTable.singleColor("Monotone Pale Goldenrod", new Color(0.93f, 0.90f, 0.66f)),
		ColorTable.singleColor("Monotone Tan", new Color(0.82f, 0.70f, 0.55f)),
		ColorTable.singleColor("Monotone Gray 80%", new Color(0.80f, 0.80f, 0.80f)),
		ColorTable.singleColor("Monotone Gray 60%", new Color(0.60f, 0.60f, 0.60f)),
		ColorTable.singleColor("Monotone Gray 40%", new Color(0.40f, 0.40f, 0.40f)),
		ColorTable.singleColor("Monotone Gray 20%", new Color(0.20f, 0.20f, 0.20f)),

		ColorTable.REDDISH_GREEN(),
		ColorTable.YELLOWISH_BLUE(),

		ColorTable.GRAY_RED(),
		ColorTable.GRAY_GREEN(),
		ColorTable.GRAY_BLUE()

	};

	private static final ColorTable[] CT4MESHES_ALL = new ColorTable[] {

		ColorTable.singleColor("Monotone Bisque", new Color(0.85f, 0.75f, 0.65f)),
		ColorTable.singleColor("Monotone Honeydew", new Color(0.75f, 0.80f, 0.75f)),
		ColorTable.singleColor("Monotone Khaki", new Color(0.95f, 0.90f, 0.55f)),
		ColorTable.singleColor("Monotone Pale Goldenrod", new Color(0.93f, 0.90f, 0.66f)),
		ColorTable.singleColor("Monotone Tan", new Color(0.82f, 0.70f, 0.55f)),
		ColorTable.singleColor("Monotone Gray 80%", new Color(0.80f, 0.80f, 0.80f)),
		ColorTable.singleColor("Monotone Gray 60%", new Color(0.60f, 0.60f, 0.60f)),
		ColorTable.singleColor("Monotone Gray 40%", new Color(0.40f, 0.40f, 0.40f)),
		ColorTable.singleColor("Monotone Gray 20%", new Color(0.20f, 0.20f, 0.20f)),

		ColorTable.REDDISH_GREEN(),
		ColorTable.YELLOWISH_BLUE(),

		ColorTable.GRAY_RED(),
		ColorTable.GRAY_GREEN(),
		ColorTable.GRAY_BLUE(),

		ColorTable.ALARM_SCALE(),
		ColorTable.BLACK_BODY_RADIATION(),
		
		ColorTable.BLUE_RED(),
		ColorTable.CLIPPED_HUE(),
		ColorTable.HUE(),

		ColorTable.GRAY(),
		ColorTable.GREEN(),
		ColorTable.RED() 

	};

	private static final ColorTable[] CT4VISUALS_DEFAULTS = new ColorTable[] {

		ColorTable.ALARM_SCALE(),
		ColorTable.BLACK_BODY_RADIATION(),

		ColorTable.GREEN(),
		ColorTable.RED(),

		ColorTable.REDDISH_GREEN(),
		ColorTable.YELLOWISH_BLUE() 

	};

	private static final ColorTable[] CT4VISUALS_ALL = new ColorTable[] {

		ColorTable.ALARM_SCALE(),
		ColorTable.BLACK_BODY_RADIATION(),

		ColorTable.GREEN(),
		ColorTable.RED(),

		ColorTable.REDDISH_GREEN(),
		ColorTable.YELLOWISH_BLUE(),

		ColorTable.BLUE_RED(),

		ColorTable.HUE(),
		ColorTable.CLIPPED_HUE(),

		ColorTable.GRAY(),
		ColorTable.GRAY_RED(),
		ColorTable.GRAY_GREEN(),
		ColorTable.GRAY_BLUE() 

	};

	private static final ColorTable[] CT4TRANSPARENCY = new ColorTable[] {

		ColorTable.grayTransparentConstant(0), // 100%
		ColorTable.grayTransparentConstant(25), // 75%
		ColorTable.grayTransparentConstant(50), // 50%
		ColorTable.grayTransparentConstant(75), // 25%
		ColorTable.grayTransparentWeighted(),
		ColorTable.grayTransparentLinear()

	};
	
	// ----------------------------------------------------------------------------
	// --- Methods
	// ----------------------------------------------------------------------------
	
	/**
	 * Primary constructor.
	 */
	public DistanceVisualization() {
		// The fields are set again here, and setClassification then overwrites the colour
		// selections and schemes.
		classificationType = SYMMETRIC;

		// --- first mesh ---
		mesh1 = null;
		filename1 = "-";
		numberOfVertices1 = 0;
		numberOfFaces1 = 0;
		boundingBox1 = new Pair<Float3, Float3>(new Float3(), new Float3());

		// --- second mesh ---
		mesh2 = null;
		filename2 = "-";
		numberOfVertices2 = 0;
		numberOfFaces2 = 0;
		boundingBox2 = new Pair<Float3, Float3>(new Float3(), new Float3());

		// distance calculation
		distanceCalculationType1to2 = SPHERICAL;
		distanceCalculationType2to1 = SPHERICAL;
		distanceCalculationAngle1 = 10;
		distanceCalculationAngle2 = 10;

		// --- visualization ---
		colorSelectionMesh1 = 0;
		colorSelectionMesh1T = 0;
		colorSelectionMesh2 = 0;
		colorSelectionMesh2T = 0;
		colorSelectionMeshV = 0;
		
		colorSchemeMesh1 = Collections.unmodifiableList(Arrays.asList(CT4MESHES_DEFAULTS));
		colorSchemeMesh2 = Collections.unmodifiableList(Arrays.asList(CT4MESHES_DEFAULTS));
		colorSchemeMeshV  = Collections.unmodifiableList(Arrays.asList(CT4VISUALS_DEFAULTS));

		// The transparent tables are built from the selected base colour, so they must be rebuilt
		// whenever that selection changes.
		colorSchemeMesh1T = createTransparencyColorTables(CT4MESHES_DEFAULTS[colorSelectionMesh1]);
		colorSchemeMesh2T = createTransparencyColorTables(CT4MESHES_DEFAULTS[colorSelectionMesh2]);		
		
		colorRange = 0;
		for (int i=0; i<colorLabelsSigned.length; i++) colorLabelsSigned[i] = StringUtils.repeat(" ", 30);
		for (int i=0; i<colorLabelsUnsigned.length; i++) colorLabelsUnsigned[i] = StringUtils.repeat(" ", 30);		
		colorsSigned = false;
		colorsMirrored = false;
		
		// --- export ---
		exportFilePrefix = "";
		exportComplexity = SIMPLE;
		exportPercentage = 75;
		exportCounter = 0;
		exportScalePosition = new Tripple<Float3, Float3, Float3>(new Float3(), new Float3(), new Float3());
		exportMesh1 = true;
		exportMesh2 = true;
		exportVisualsSymm = true;
		exportVisualsAsymm1 = true;
		exportVisualsAsymm2 = true;
		exportScale = true;
		exportTransparency = false;
		exportGroups = 1;
		exportFormat = OPT4MAYA;
		
		// --- distance results ---
		setClassification(SYMMETRIC);
		clearAllDistanceResults();
	}	
	
	/**
	 * Method to set a new classification type.
	 * @param classification
	 */
	public void setClassification(int classification) {
		if (classification > 0) {
			classificationType = SYMMETRIC;

			colorSelectionMesh1 = 2;
			colorSelectionMesh1T = 4;
			
			colorSelectionMesh2 = 4;
			colorSelectionMesh2T = 4;
			
			colorSelectionMeshV = 0;
			
			colorSchemeMesh1 = Collections.unmodifiableList(Arrays.asList(CT4MESHES_DEFAULTS));
			colorSchemeMesh2 = Collections.unmodifiableList(Arrays.asList(CT4MESHES_DEFAULTS));
			colorSchemeMeshV = Collections.unmodifiableList(Arrays.asList(CT4VISUALS_DEFAULTS));

			colorSchemeMesh1T = createTransparencyColorTables(CT4MESHES_DEFAULTS[colorSelectionMesh1]);
			colorSchemeMesh2T = createTransparencyColorTables(CT4MESHES_DEFAULTS[colorSelectionMesh2]);
			
		} else if (classification < 0) {
			classificationType = ASYMMETRIC;

			colorSelectionMesh1 = 2;
			colorSelectionMesh1T = 1;
			
			colorSelectionMesh2 = 9;
			colorSelectionMesh2T = 4;
			
			colorSelectionMeshV = 3;
			
			colorSchemeMesh1 = Collections.unmodifiableList(Arrays.asList(CT4MESHES_DEFAULTS));
			colorSchemeMesh2 = Collections.unmodifiableList(Arrays.asList(CT4MESHES_DEFAULTS));
			colorSchemeMeshV = Collections.unmodifiableList(Arrays.asList(CT4VISUALS_DEFAULTS));

			colorSchemeMesh1T = createTransparencyColorTables(CT4MESHES_DEFAULTS[colorSelectionMesh1]);
			colorSchemeMesh2T = createTransparencyColorTables(CT4MESHES_DEFAULTS[colorSelectionMesh2]);
			
		} else {
			classificationType = NODEFAULTS;

			colorSelectionMesh1 = 2;
			colorSelectionMesh1T = 5;
			
			colorSelectionMesh2 = 3;
			colorSelectionMesh2T = 5;
			
			colorSelectionMeshV = 8;
			
			colorSchemeMesh1 = Collections.unmodifiableList(Arrays.asList(CT4MESHES_ALL));
			colorSchemeMesh2 = Collections.unmodifiableList(Arrays.asList(CT4MESHES_ALL));
			colorSchemeMeshV = Collections.unmodifiableList(Arrays.asList(CT4VISUALS_ALL));

			// In NODEFAULTS the transparent tables still come from the default list and not from
			// CT4MESHES_ALL. Index 3 means the same entry in both lists.
			colorSchemeMesh1T = createTransparencyColorTables(CT4MESHES_DEFAULTS[colorSelectionMesh1]);
			colorSchemeMesh2T = createTransparencyColorTables(CT4MESHES_DEFAULTS[colorSelectionMesh2]);			
		}
	}

	/**
	 * Returns the classification type of this distance visualization.
	 * @return Classification type.
	 */
	public int getClassification() {
		return classificationType;
	}

	/**
	 * Set the first mesh for the distance analysis.
	 * @param filename filename of the OBJ file
	 * @param progress Progress dialog where the separate steps will be shown.
	 */
	public void setMesh1(String filename, ProgressWindow progress) throws FileNotFoundException {
		// mesh 1
		mesh1 = null;
		filename1 = "";
		numberOfVertices1 = 0;
		numberOfFaces1 = 0;
		boundingBox1 = new Pair<Float3, Float3>(new Float3(), new Float3());
		// old distance calculation results that may be available
		clearAllDistanceResults();
		if (StringUtils.isBlank(filename)) {
			throw new FileNotFoundException();
		}
		// mesh import
		ImportOBJ objImporter1 = new ImportOBJ("", filename);
		// The old mesh data and results are cleared first, so a failed load leaves an empty mesh
		// and no stale distances.
		mesh1 = MeshFactory.create( objImporter1.load(progress) );
		if (mesh1==null) throw new FileNotFoundException();
		// fill members
		filename1 = StringUtils.defaultString(filename);
		numberOfVertices1 = mesh1.vertices();
		numberOfFaces1 = mesh1.faces();
		boundingBox1 = MeshCalculation.calculateAABB(mesh1, null);
		// prepare visualization
		progress.setStatusMessage("Calculating mesh statistics ...");
		// Export counts and previews depend on both meshes, so both are recomputed after every
		// load.
		calculateTriangles();
		calculatePreview();
	}


	/**
	 * Set the second mesh for the distance analysis.
	 * @param filename filename of the OBJ file
	 * @param progress Progress dialog where the separate steps will be shown.
	 */
	public void setMesh2(String filename, ProgressWindow progress) throws FileNotFoundException {
		// mesh 2
		mesh2 = null;
		filename2 = "";
		numberOfVertices2 = 0;
		numberOfFaces2 = 0;
		boundingBox2 = new Pair<Float3, Float3>(new Float3(), new Float3());
		// old distance calculation results that may be available
		clearAllDistanceResults();
		if (StringUtils.isBlank(filename)) {
			throw new FileNotFoundException();
		}
		// mesh import
		ImportOBJ objImporter2 = new ImportOBJ("", filename);
		mesh2 = MeshFactory.create( objImporter2.load(progress) );
		if (mesh2==null) throw new FileNotFoundException();
		// fill members
		filename2 = StringUtils.defaultString(filename);
		numberOfVertices2 = mesh2.vertices();
		numberOfFaces2 = mesh2.faces();
		boundingBox2 = MeshCalculation.calculateAABB(mesh2, null);
		// prepare visualization
		progress.setStatusMessage("Calculating mesh statistics ...");
		calculateTriangles();
		calculatePreview();
	}

	/**
	 * Return information about the first mesh.
	 * @return Tuple with the following 5 elements<br>
	 *         1) Filename, 2) Number of vertices, 3) Number of faces, 
	 *         4) Minimum of bounding box, 5) Maximum of bounding box.
	 */
	public Tuple5<String, Integer, Integer, Float3, Float3> getMeshInfo1() {
		Tuple5<String, Integer, Integer, Float3, Float3> info =
			new Tuple5<String, Integer, Integer, Float3, Float3>(filename1, 
					                                             Integer.valueOf(numberOfVertices1),
					                                             Integer.valueOf(numberOfFaces1),
					                                             new Float3(boundingBox1.first),
					                                             new Float3(boundingBox1.second));
		return info;
	}

	/**
	 * Return information about the second mesh.
	 * @return Tuple with the following 5 elements<br>
	 *         1) Filename, 2) Number of vertices, 3) Number of faces, 
	 *         4) Minimum of bounding box, 5) Maximum of bounding box.
	 */
	public Tuple5<String, Integer, Integer, Float3, Float3> getMeshInfo2() {
		Tuple5<String, Integer, Integer, Float3, Float3> info =
			new Tuple5<String, Integer, Integer, Float3, Float3>(filename2, 
					                                             Integer.valueOf(numberOfVertices2),
					                                             Integer.valueOf(numberOfFaces2),
					                                             new Float3(boundingBox2.first),
					                                             new Float3(boundingBox2.second));
		return info;
	}

	/**
	 * Set the type of the calculation of the one-sided 
	 * distance from mesh #1 to mesh #2.
	 * @param type The origins of the distances in mesh #1 are found either
	 *             by using the normal vectors or a spherical be finding
	 *             the nearest points. 
	 */
	public void setDistanceCalculation1to2(int type) {
		if (type==NORMAL)
			distanceCalculationType1to2 = NORMAL;
		else
			distanceCalculationType1to2 = SPHERICAL;
	}

	/**
	 * Set the type of the calculation of the one-sided 
	 * distance from mesh #2 to mesh #1.
	 * @param type The origins of the distances in mesh #2 are found either
	 *             by using the normal vectors or a spherical be finding
	 *             the nearest points. 
	 */
	public void setDistanceCalculation2to1(int type) {
		if (type==NORMAL)
			distanceCalculationType2to1 = NORMAL;
		else
			distanceCalculationType2to1 = SPHERICAL;
	}

	/**
	 * Defines the angle of the normal based distance calculation from mesh #1 to
	 * mesh #2.
	 * @param angle Angle in degrees; values outside [0,89] are clamped.
	 */
	public void setDistanceNormalAngle1(int angle) {
		int normalangle = angle;
		if (normalangle < 0) normalangle = 0;
		// The angle is capped at 89. 90 is reserved for marking spherical proximity in angle1 and
		// angle2.
		if (normalangle > 89) normalangle = 89;
		distanceCalculationAngle1 = normalangle;		
	}
	
	/**
	 * Defines the angle of the normal based distance calculation from mesh #2 to
	 * mesh #1.
	 * @param angle Angle in degrees; values outside [0,89] are clamped.
	 */
	public void setDistanceNormalAngle2(int angle) {
		int normalangle = angle;
		if (normalangle < 0) normalangle = 0;
		if (normalangle > 89) normalangle = 89;
		distanceCalculationAngle2 = normalangle;
	}
	
	/**
	 * Returns the type of the distance calculation from mesh #1 to mesh #2 as 
	 * well as the normal based angle.
	 * @return The first element is the proximity type, the second the angle.
	 */
	public Pair<Integer,Integer> getDistanceCalculation1to2() {
		return new Pair<Integer, Integer>(Integer.valueOf(distanceCalculationType1to2), 
				                          Integer.valueOf(distanceCalculationAngle1));
	}
	
	/**
	 * Returns the type of the distance calculation from mesh #2 to mesh #1 as 
	 * well as the normal based angle.
	 * @return The first element is the proximity type, the second the angle.
	 */
	public Pair<Integer,Integer> getDistanceCalculation2to1() {
		return new Pair<Integer, Integer>(Integer.valueOf(distanceCalculationType2to1), 
				                          Integer.valueOf(distanceCalculationAngle2));
	}

	/**
	 * Returns the color schemes for the first mesh.
	 * @return A list of ColorTables used for the first mesh.
	 */
	public List<ColorTable> getColorSchemeSet4Mesh1() {
		return colorSchemeMesh1;
	}
	
	/**
	 * Returns the index of the color scheme for the first mesh in the {@link ColorTable} list.
	 * @return The index in the list.
	 */
	public int getColorSchemeSelection4Mesh1() {
		return colorSelectionMesh1;
	}
	
	/**
	 * Choose the index of the color scheme for the first mesh in the {@link ColorTable} list.
	 * Only valid indices of {@link #getColorSchemeSet4Mesh1()} are accepted.
	 * The transparent color schemes are rebuilt from the selected one.
	 * @param selectedIndex Index in the {@link ColorTable} list.
	 */
	public void setColorSchemeSelection4Mesh1(int selectedIndex) {
		if ( (selectedIndex>=0) && (selectedIndex<colorSchemeMesh1.size()) ) {
			colorSelectionMesh1 = selectedIndex;
			// Changing the base scheme rebuilds the transparent list, but colorSelectionMesh1T
			// keeps its index. That is valid, because every transparent list has the same length.
			this.colorSchemeMesh1T = createTransparencyColorTables(colorSchemeMesh1.get(selectedIndex));
		}
	}
	
	/**
	 * Returns the transparent color schemes for the first mesh.
	 * @return A list of ColorTables used for the first mesh.
	 */
	public List<ColorTable> getColorSchemeSet4Mesh1Transparent() {
		return colorSchemeMesh1T;
	}
	
	/**
	 * Returns the index of the transparent color scheme for the first mesh in the {@link ColorTable} list.
	 * @return The index in the list.
	 */
	public int getColorSchemeSelection4Mesh1Transparent() {
		return colorSelectionMesh1T;
	}
	
	/**
	 * Choose the index of the transparent color scheme for the first mesh in the {@link ColorTable} list.
	 * Only valid indices of {@link #getColorSchemeSet4Mesh1Transparent()} are accepted.
	 * @param selectedIndex Index in the {@link ColorTable} list.
	 */
	public void setColorSchemeSelection4Mesh1Transparent(int selectedIndex) {
		if ( (selectedIndex>=0) && (selectedIndex<colorSchemeMesh1T.size()))
			colorSelectionMesh1T = selectedIndex;
	}
	
	/**
	 * Returns the color schemes for the second mesh.
	 * @return A list of {@link ColorTable} used for the second mesh.
	 */
	public List<ColorTable> getColorSchemeSet4Mesh2() {
		return colorSchemeMesh2;
	}
	
	/**
	 * Returns the index of the color scheme for the second mesh in the {@link ColorTable} list.
	 * @return The index in the list.
	 */
	public int getColorSchemeSelection4Mesh2() {
		return colorSelectionMesh2;
	}
	
	/**
	 * Choose the index of the color scheme for the second mesh in the {@link ColorTable} list.
	 * Only valid indices of {@link #getColorSchemeSet4Mesh2()} are accepted.
	 * The transparent color schemes are rebuilt from the selected one.
	 * @param selectedIndex Index in the ColorTable list.
	 */
	public void setColorSchemeSelection4Mesh2(int selectedIndex) {
		if ( (selectedIndex>=0) && (selectedIndex<colorSchemeMesh2.size())) {
			colorSelectionMesh2 = selectedIndex;
			this.colorSchemeMesh2T = createTransparencyColorTables(colorSchemeMesh2.get(selectedIndex));
		}
	}
	
	/**
	 * Returns the transparent color schemes for the second mesh.
	 * @return A list of {@link ColorTable} used for the second mesh.
	 */
	public List<ColorTable> getColorSchemeSet4Mesh2Transparent() {
		return colorSchemeMesh2T;
	}
	
	/**
	 * Returns the index of the transparent color scheme for the second mesh in the {@link ColorTable} list.
	 * @return The index in the list.
	 */
	public int getColorSchemeSelection4Mesh2Transparent() {
		return colorSelectionMesh2T;
	}
	
	/**
	 * Choose the index of the transparent color scheme for the second mesh in the {@link ColorTable} list.
	 * Only valid indices of {@link #getColorSchemeSet4Mesh2Transparent()} are accepted.
	 * @param selectedIndex Index in the ColorTable list.
	 */
	public void setColorSchemeSelection4Mesh2Transparent(int selectedIndex) {
		if ( (selectedIndex>=0) && (selectedIndex<colorSchemeMesh2T.size()))
			colorSelectionMesh2T = selectedIndex;
	}
	
	/**
	 * Returns the ColorTables for the visual effects.
	 * @return A list of {@link ColorTable} used for the visual effects.
	 */
	public List<ColorTable> getColorSchemeSet4Visuals() {
		return colorSchemeMeshV;
	}
	
	/**
	 * Returns the index of the color scheme for the visuals in the {@link ColorTable} list.
	 * @return The index in the list.
	 */
	public int getColorSchemeSelection4Visuals() {
		return colorSelectionMeshV;
	}
	
	/**
	 * Choose the index of the color scheme for the visuals in the {@link ColorTable} list.
	 * Only valid indices of {@link #getColorSchemeSet4Visuals()} are accepted.
	 * @param selectedIndex Index in the ColorTable list.
	 */
	public void setColorSchemeSelection4Visuals(int selectedIndex) {
		if ( (selectedIndex>=0) && (selectedIndex<colorSchemeMeshV.size()))
			colorSelectionMeshV = selectedIndex;
	}

	/**
	 * Merge the input color table with all the transparency ColorTables
	 * @param ct input color table
	 * @return new list of merged color tables
	 */
	protected List<ColorTable> createTransparencyColorTables(ColorTable ct) {
		ColorTable[] result = new ColorTable[CT4TRANSPARENCY.length];
		for (int i=0; i<result.length; i++) {
			// Every transparent table blends ct with one entry of CT4TRANSPARENCY and takes that
			// entry's name, so the list length is always 6.
			result[i] = ColorTable.combine(ct, CT4TRANSPARENCY[i], CT4TRANSPARENCY[i].getName(), true, true, true, false);
		}
		return Collections.unmodifiableList(Arrays.asList(result));
	}

	/**
	 * Get the range of the color table.
	 * @return The range of the color table.
	 */
	public double getColorDistanceRange() {
		return colorRange;
	}
	
	/**
	 * Sets the color range for the distance information visualization.
	 * @param range Range of the distance information.
	 */
	public void setColorDistanceRange(double range) {
		
		// Rescales the label step to about three significant digits: shift grows while
		// range/10^shift exceeds 1000 and shrinks while it is below 100. Example: range 12345
		// gives shift 2 and range6 = round(2057.5/100)*100 = 2100, so colorRange becomes 12600. A
		// range of 0 or less keeps shift 0, since range/10^shift would never reach 100.
		int shift = 0;
		
		if (range > 1000) {
			while ((range/Math.pow(10, shift) > 1000)) shift++;
		} else {
			if (range > 0 && range < 100) {
				while ((range/Math.pow(10, shift) < 100)) shift--;
			} 
		}
		
		double range6 = range/6;
		range6 = Math.round(range6/Math.pow(10, shift))*Math.pow(10, shift);
		
		// Returns early when the rounded range equals the stored one, so labels set by hand with
		// setColorScaleText survive a recalculation that lands on the same range.
		if (FloatingPoint.equals((float)(range6*6), (float)colorRange)) return;
		
		colorRange = range6*6;
		
		// Label 0 is the top of the scale (6/6 of the range) and label 6 is always zero. The
		// unsigned and signed arrays get the same text here.
		colorLabelsUnsigned[0] = new StringBuffer(" ").append((float)(range6*6)).append(this.colorUnit).toString();
		colorLabelsUnsigned[1] = new StringBuffer(" ").append((float)(range6*5)).append(this.colorUnit).toString();
		colorLabelsUnsigned[2] = new StringBuffer(" ").append((float)(range6*4)).append(this.colorUnit).toString();
		colorLabelsUnsigned[3] = new StringBuffer(" ").append((float)(range6*3)).append(this.colorUnit).toString();
		colorLabelsUnsigned[4] = new StringBuffer(" ").append((float)(range6*2)).append(this.colorUnit).toString();
		colorLabelsUnsigned[5] = new StringBuffer(" ").append((float)(range6*1)).append(this.colorUnit).toString();
		colorLabelsUnsigned[6] = new StringBuffer(" 0.0").append(this.colorUnit).toString();
		
		colorLabelsSigned[0] = new StringBuffer(" ").append((float)(range6*6)).append(this.colorUnit).toString();
		colorLabelsSigned[1] = new StringBuffer(" ").append((float)(range6*5)).append(this.colorUnit).toString();
		colorLabelsSigned[2] = new StringBuffer(" ").append((float)(range6*4)).append(this.colorUnit).toString();
		colorLabelsSigned[3] = new StringBuffer(" ").append((float)(range6*3)).append(this.colorUnit).toString();
		colorLabelsSigned[4] = new StringBuffer(" ").append((float)(range6*2)).append(this.colorUnit).toString();
		colorLabelsSigned[5] = new StringBuffer(" ").append((float)(range6*1)).append(this.colorUnit).toString();
		colorLabelsSigned[6] = new StringBuffer(" 0.0").append(this.colorUnit).toString();
	}

	/**
	 * Set a new font for the distance information visualization.
	 * @param font Any font object.
	 */
	public void setColorScaleFont(Font font) {
		if (font != null) {
			colorLabelFont = font;
		}
	}
	
	/**
	 * Return the font for the distance info bar.
	 * @return The used font object.
	 */
	public Font getColorScaleFont() {
		return this.colorLabelFont;
	}
	
	/**
	 * Set the file name of an image for the background.
	 * @param name file name of the image displayed as background
	 */
	public void setColorLabelBackground(String name) {
		colorLabelBackground = StringUtils.defaultString(name);
	}
	
	/**
	 * Get the file name of an image for the background.
	 */
	public String getColorLabelBackground() {
		return colorLabelBackground;
	}
	
	/**
	 * Returns the text of the selected label.
	 * @param index Index of the label. Valid indices are 0, 1, 2, 3, 4, 5, or 6.
	 * @return Label information.
	 */
	public String getColorScaleText(int index) {
		// Both label arrays have seven entries. An index outside them returns the literal "ERROR"
		// instead of throwing.
		if ( (index < 0) || (index >= Math.min(colorLabelsSigned.length, colorLabelsUnsigned.length)) ) return "ERROR";
		return (colorsSigned ? colorLabelsSigned[index] : colorLabelsUnsigned[index] );
	}
	
	/**
	 * Set a custom information text for one distance information visualization
	 * @param index the index of the visualization.
	 * @param text A human readable text.
	 */
	public void setColorScaleText(int index, String text) {
		if ( (index < 0) || (index >= Math.min(colorLabelsSigned.length, colorLabelsUnsigned.length)) ) return;
		this.colorLabelsSigned[index] = StringUtils.defaultString(text);
		this.colorLabelsUnsigned[index] = StringUtils.defaultString(text);
	}
	
	/**
	 * Set a new unit to the information visualization.
	 * @param unit The new unit.
	 */
	public void setColorScaleUnit(String unit) {
		if (StringUtils.isEmpty(unit)) {
			this.colorUnit = "";
		} else {
			this.colorUnit = unit;
		}
		// Rebuilds every label from the stored colorRange without rounding again, so any custom
		// text set through setColorScaleText is overwritten whenever the unit changes.
		double range6 = this.colorRange/6;
		colorLabelsUnsigned[0] = new StringBuffer(" ").append((float)(range6*6)).append(this.colorUnit).toString();
		colorLabelsUnsigned[1] = new StringBuffer(" ").append((float)(range6*5)).append(this.colorUnit).toString();
		colorLabelsUnsigned[2] = new StringBuffer(" ").append((float)(range6*4)).append(this.colorUnit).toString();
		colorLabelsUnsigned[3] = new StringBuffer(" ").append((float)(range6*3)).append(this.colorUnit).toString();
		colorLabelsUnsigned[4] = new StringBuffer(" ").append((float)(range6*2)).append(this.colorUnit).toString();
		colorLabelsUnsigned[5] = new StringBuffer(" ").append((float)(range6*1)).append(this.colorUnit).toString();
		colorLabelsUnsigned[6] = new StringBuffer(" 0.0").append(this.colorUnit).toString();
		
		colorLabelsSigned[0] = new StringBuffer(" ").append((float)(range6*6)).append(this.colorUnit).toString();
		colorLabelsSigned[1] = new StringBuffer(" ").append((float)(range6*5)).append(this.colorUnit).toString();
		colorLabelsSigned[2] = new StringBuffer(" ").append((float)(range6*4)).append(this.colorUnit).toString();
		colorLabelsSigned[3] = new StringBuffer(" ").append((float)(range6*3)).append(this.colorUnit).toString();
		colorLabelsSigned[4] = new StringBuffer(" ").append((float)(range6*2)).append(this.colorUnit).toString();
		colorLabelsSigned[5] = new StringBuffer(" ").append((float)(range6*1)).append(this.colorUnit).toString();
		colorLabelsSigned[6] = new StringBuffer(" 0.0").append(this.colorUnit).toString();
	}
	
	/**
	 * Get the current unit for all information visualizations.
	 * @return The label for the current unit.
	 */
	public String getColorScaleUnit() {
		return this.colorUnit;
	}
	
	/**
	 * Get the status of the negative values in the information visualization.
	 * @return True, if the scale is signed, otherwise false.
	 */
	public boolean getColorVisualizationSigned() {
		return colorsSigned;
	}
	
	/**
	 * Activate or deactivate the use of negative values for the information visualization.
	 * @param flag Set to true for signed scale.
	 */
	public void setColorVisualizationSigned(boolean flag) {
		colorsSigned = flag;
	}
	
	/**
	 * Get the mirrored status.
	 * @return Returns true, if the mirrored setting is set.
	 */
	public boolean getColorVisualizationMirrored() {
		return colorsMirrored;
	}
	
	/**
	 * Set the mirrored flag for the color scheme.
	 * @param flag Set to true, if you want to mirror the color scheme.
	 */
	public void setColorVisualizationMirrored(boolean flag) {
		colorsMirrored = flag;
	}
	
	/**
	 * Sets the prefix for the export file.
	 * @param prefix prefix of exported files
	 */
	public void setExportPrefix(String prefix) {
		exportFilePrefix = StringUtils.defaultString(prefix);
	}

	
	/**
	 * Returns the prefix for the exported file.
	 * @return The prefix.
	 */
	public String getExportPrefix() {
		return exportFilePrefix;
	}

	/**
	 * Returns the names of the exported files.
	 * @return An array of strings with paths to the different files.
	 */
	public String[] getExportFiles() {
		String[] files;
		switch (exportFormat) {
		case OPT4MAYA: 
			files = new String[] {
				new StringBuffer(exportFilePrefix).append(".obj").toString(),
				new StringBuffer(exportFilePrefix).append(".mtl").toString(),
				new StringBuffer(exportFilePrefix).append(".png").toString()
			};
			break;
		case OPT4DEEPEXP:
			files = new String[0];
			break;
		default: files = new String[0];
		}
		return files;
	}
	
	/**
	 * Set the type of complexity used for the geometry export.
	 * 0 means simple, 1 means advanced.
	 * @param complexity Decides about the type of geometry used.
	 */
	public void setExportGeometryComplexity(int complexity) {
		if (complexity==SIMPLE) exportComplexity = SIMPLE;
		if (complexity==ADVANCED) exportComplexity = ADVANCED;
		calculateTriangles();
	}
	
	/**
	 * Return the value of the geometry complexity option of the distance analysis.
	 * @return Either 0 (simple) or 1 (advanced).
	 */
	public int getExportGeometryComplexity() {
		return exportComplexity;
	}

	/**
	 * Set the percentage factor for the geometry export.
	 * @param percent Percentage of the geometry being exported.
	 */
	public void setExportGeometryPercentage(int percent) {
		// Clamped to 0..100, because it is used as a fraction of the pairs to export.
		exportPercentage = Math.max(0, Math.min(100, percent));
		calculateTriangles();
	}
	
	/**
	 * Return the percentage factor for the geometry export.
	 * @return The percentage factor.
	 */
	public int getExportGeometryPercentage() {
		return exportPercentage;
	}
	
	/**
	 * Return the triangle counter for the geometry.
	 * @return Number of triangles being exported.
	 */
	public int getExportGeometryCounter() {
		return exportCounter;
	}
	
	/**
	 * Set a new vector that describes the 3D position information for the legend.
	 * @param value New vector for the 3D position.
	 */
	public void setExportScalePosition(Float3 value) {
		// A new Tripple is created instead of mutating the old one, so any reference previously
		// returned by getExportScale3D does not change.
		if (!Arithmetics.equals(exportScalePosition.first, value)) {
			Float3 position = value;
			Float3 right = exportScalePosition.second;
			Float3 lookAt = exportScalePosition.third;
			exportScalePosition = new Tripple<Float3, Float3, Float3>(position, right, lookAt);
		}
	}

	/**
	 * Set a new vector that describes the 3D right vector for the legend.
	 * @param value New vector for the 3D right vector.
	 */
	public void setExportScaleRight(Float3 value) {
		if (!Arithmetics.equals(exportScalePosition.second, value)) {
			Float3 position = exportScalePosition.first;
			Float3 right = value;
			Float3 lookAt = exportScalePosition.third;
			exportScalePosition = new Tripple<Float3, Float3, Float3>(position, right, lookAt);
		}
	}
	
	/**
	 * Set a new vector that describes the 3D look at vector for the legend.
	 * @param value New vector for the 3D look at vector.
	 */
	public void setExportScaleLookAt(Float3 value) {
		if (!Arithmetics.equals(exportScalePosition.third, value)) {
			Float3 position = exportScalePosition.first;
			Float3 right = exportScalePosition.second;
			Float3 lookAt = value;
			exportScalePosition = new Tripple<Float3, Float3, Float3>(position, right, lookAt);
		}
	}
	
	/**
	 * Returns a tuple containing the 3D information for the legend.
	 * @return Containing position, right vector and look at vector.
	 */
	public Tripple<Float3,Float3,Float3> getExportScale3D() {
		return exportScalePosition;
	}
	
	/**
	 * Return the preview from top of the two meshes.
	 * @return The requested {@link Pixmap} image.
	 */
	public Pixmap getPreviewTop() {
		return previewTop;
	}
	
	/**
	 * Return the preview from bottom of the two meshes.
	 * @return The requested {@link Pixmap} image.
	 */
	public Pixmap getPreviewBottom() {
		return previewBottom;
	}
	
	/**
	 * Return the preview from front of the two meshes.
	 * @return The requested {@link Pixmap} image.
	 */
	public Pixmap getPreviewFront() {
		return previewFront;
	}
	
	/**
	 * Return the preview from back of the two meshes.
	 * @return The requested {@link Pixmap} image.
	 */
	public Pixmap getPreviewBack() {
		return previewBack;
	}
	
	/**
	 * Return the preview from left of the two meshes.
	 * @return The requested {@link Pixmap} image.
	 */
	public Pixmap getPreviewLeft() {
		return previewLeft;
	}
	
	/**
	 * Return the preview from right of the two meshes.
	 * @return The requested {@link Pixmap} image.
	 */
	public Pixmap getPreviewRight() {
		return previewRight;
	}
	
	/**
	 * Sets a boolean value. True causes mesh1 to be exported, false ignores mesh 1.
	 * @param flag	boolean value
	 */
	public void setExportMesh1(boolean flag) {
		exportMesh1 = flag;
	}
	
	/**
	 * Sets a boolean value. True causes mesh2 to be exported, false ignores mesh 2.
	 * @param flag boolean value
	 */
	public void setExportMesh2(boolean flag) {
		exportMesh2 = flag;
	}
	
	/**
	 * Sets a boolean value. True causes the color scale to be exported, false ignores color scale.
	 * @param flag boolean value
	 */
	public void setExportScale(boolean flag) {
		exportScale = flag;
	}
	
	/**
	 * Sets a boolean value. True causes the visual effects for the two sided distance to be exported, false ignores visual effects.
	 * @param flag
	 */
	public void setExportVisualsSymm(boolean flag) {
		exportVisualsSymm = flag;
	}
	
	/**
	 * Sets a boolean value. True causes the visual effects for the one sided distance to be exported, false ignores visual effects.
	 * @param flag
	 */
	public void setExportVisualsAsymm1(boolean flag) {
		exportVisualsAsymm1 = flag;
	}
	
	/**
	 * Sets a boolean value. True causes the visual effects for the one sided distance to be exported, false ignores visual effects.
	 * @param flag
	 */
	public void setExportVisualsAsymm2(boolean flag) {
		exportVisualsAsymm2 = flag;
	}
	
	/**
	 * Gets the boolean flag, that specifies, if mesh1 is exported.
	 * @return boolean value, true if it is exported, false if not.
	 */
	public boolean getExportMesh1() {
		return exportMesh1;
	}
	
	/**
	 * Gets the boolean flag, that specifies, if mesh2 is exported.
	 * @return boolean value, true if it is exported, false if not.
	 */
	public boolean getExportMesh2() {
		return exportMesh2;
	}
	
	/**
	 * Gets the boolean flag, that specifies, if color scale is exported.
	 * @return boolean value, true if it is exported, false if not.
	 */
	public boolean getExportScale() {
		return exportScale;
	}
	
	/**
	 * Gets the boolean flag, that specifies, if visual effects for symmetric distances are exported.
	 * @return boolean value, true if it is exported, false if not.
	 */
	public boolean getExportVisualsSymm() {
		return exportVisualsSymm;
	}

	/**
	 * Gets the boolean flag, that specifies, if visual effects are exported.
	 * @return boolean value, true if it is exported, false if not.
	 */
	public boolean getExportVisualsAsymm1() {
		return exportVisualsAsymm1;
	}
	
	/**
	 * Gets the boolean flag, that specifies, if visual effects are exported.
	 * @return boolean value, true if it is exported, false if not.
	 */
	public boolean getExportVisualsAsymm2() {
		return exportVisualsAsymm2;
	}
	
	/**
	 * Sets the number of groups used for the visual elements.
	 * @param groups
	 */
	public void setExportGroups(int groups) {
		exportGroups = groups;
	}
	
	/**
	 * Returns the number of visual element groups.
	 * @return The value of groups for the visual elements.
	 */
	public int getExportGroups() {
		return exportGroups;
	}
	
	/**
	 * This function enables/disables the exported transparency of the colors.
	 * @param flag Set to true, to enable exported transparency of the colors.
	 */
	public void setExportSimulatedTransparency(boolean flag) {
		exportTransparency = flag;
	}
	
	/**
	 * Checks, if transparency export is enabled.
	 * @return True, if transparency export is enabled, otherwise false.
	 */
	public boolean getExportSimulatedTransparency() {
		return exportTransparency;
	}
	
	/**
	 * Sets the format for the exported files.
	 * @param format Format type.
	 */
	public void setExportFormat(int format) {
		exportFormat = format;
	}
	
	/**
	 * Returns the format of the exported files.
	 * @return Index, that specifies the format of the exported files.
	 */
	public int getExportFormat() {
		return exportFormat;
	}
	
	/**
	 * Get the distance report.
	 * @return HTML source code describing the distance calculations and results.
	 */
	public String getDistanceReport() {
		return distanceReport;
	}

	// --------------------------------------------------------------------------
	// --- private methods
	// --------------------------------------------------------------------------

	protected void calculateTriangles() {
		exportCounter = 0;
		if (exportComplexity==SIMPLE) {
			// Estimated number of exported triangles: the faces of both meshes plus 0.0075*9
			// (simple) or 0.0075*72 (advanced) triangles per face for each percent exported.
			// Example: 1000 faces in total at 75 percent gives 1000 + 1000*0.0675*75 = 6062.5,
			// rounded to 6063.
			exportCounter = (int) Math.round( numberOfFaces1 + numberOfFaces2 + (numberOfFaces1+numberOfFaces2) * 0.0075 * 9  * exportPercentage);
		} else {
			exportCounter = (int) Math.round( numberOfFaces1 + numberOfFaces2 + (numberOfFaces1+numberOfFaces2) * 0.0075 * 72 * exportPercentage);
		}
	}

	/**
	 * Clear all existing distance calculation results. To be called if a 
	 * new mesh is set or the calculation is (re)started.
	 */
	protected void clearAllDistanceResults() {
		// init chache for start values
		centers1 = new ArrayList<Float3>();
		centers2 = new ArrayList<Float3>();
		normals1 = new ArrayList<Float3>();
		normals2 = new ArrayList<Float3>();
		// clear neighborhood cache
		neighbors1 = new ArrayList<Integer>();
		neighbors2 = new ArrayList<Integer>();
		// init distances
		distances1 = new ArrayList<Double>();
		distances2 = new ArrayList<Double>();
		
		oneSidedDistance1 = new Float4();
		oneSidedDistance2 = new Float4();
		twoSidedDistance = -1;
		angle1 = -1;
		angle2 = -1;
		distanceReport = "<html><body></body></html>";
	}	
	
	/**
	 * Calculate the signed distance of the two meshes.
	 * @param progress Progress dialog where the separate steps will be shown.
	 * @return The distance-report in HTML format.
	 */
	public String calculateDistances(ProgressWindow progress) {
		// create distance view
		StringBuffer report = new StringBuffer();
		report.append("<html><head><style>body { font-family:'Helvetica', Helvetica, sanserif;font-size:10px; margin-left:30px; margin-top:5px; }</style></head><body>");
		report.append(new StringBuffer("<p align=\"right\"><small>").append(new Date().toString()).append("</small></p>").toString());
		report.append("<h1>Distance Calculation</h1>");
		// remove old data
		clearAllDistanceResults();		
		report.append("<h2>Mesh Details</h2>");
		report.append("<h3>Mesh #1</h3>");
		report.append(new StringBuffer("<dl>")
			.append("<dt>File name</dt><dd>").append(filename1).append("</dd>")
			.append("<dt>Number of vertices</dt><dd>").append(numberOfVertices1).append("</dd>")
			.append("<dt>Number of faces</dt><dd>").append(numberOfFaces1).append("</dd>")
			.append("<dt>Axis-aligned bounding box</dt>")
			.append("<dd>").append("[")
			.append((float)boundingBox1.first.x()).append(", ").append((float)boundingBox1.first.y()).append(", ").append((float)boundingBox1.first.z())
			.append("]<br>")
			.append("[")
			.append((float)boundingBox1.second.x()).append(", ").append((float)boundingBox1.second.y()).append(", ").append((float)boundingBox1.second.z())
			.append("]")
			.append("</dd></dl>")
		.toString());
		report.append("<h3>Mesh #2</h3>");
		report.append(new StringBuffer("<dl>")
			.append("<dt>File name</dt><dd>").append(filename2).append("</dd>")
			.append("<dt>Number of vertices</dt><dd>").append(numberOfVertices2).append("</dd>")
			.append("<dt>Number of faces</dt><dd>").append(numberOfFaces2).append("</dd>")
			.append("<dt>Axis-aligned bounding box</dt>")
			.append("<dd>").append("[")
			.append((float)boundingBox2.first.x()).append(", ").append((float)boundingBox2.first.y()).append(", ").append((float)boundingBox2.first.z())
			.append("]<br>")
			.append("[")
			.append((float)boundingBox2.second.x()).append(", ").append((float)boundingBox2.second.y()).append(", ").append((float)boundingBox2.second.z())
			.append("]")
			.append("</dd></dl>")
		.toString());
		report.append("");
		// --- update cache for the starting points ---
		progress.setStatusMessage("building cache ...");
		progress.setRange(0, 50);
		centers1 = MeshCalculation.calculateFaceCenters(mesh1, progress);
		progress.setRange(50, 100);
		centers2 = MeshCalculation.calculateFaceCenters(mesh2, progress);
		// --- update normal cache ---
		progress.setRange(100, 150);
		normals1 = MeshCalculation.calculateFaceNormals(mesh1, progress);
		progress.setRange(150, 200);
		normals2 = MeshCalculation.calculateFaceNormals(mesh2, progress);
		// --- two sided distance ---
		// first mesh to second mesh
		progress.setStatusMessage("calculating one sided distance #1 ...");
		progress.setRange(200, 500);
		if (distanceCalculationType1to2==SPHERICAL) {
			angle1 = 90;
			neighbors1 = DistanceCalculations.pointSetDistances(centers1, centers2, progress);
		} else {
			angle1 = distanceCalculationAngle1;
			neighbors1 = DistanceCalculations.pointSetNormalDistances(centers1, normals1, angle1, centers2, progress);
		}
		// second mesh to first mesh
		progress.setStatusMessage("calculating one sided distance #2 ...");
		progress.setRange(500, 800);
		if (distanceCalculationType2to1==SPHERICAL) {
			angle2 = 90;
			neighbors2 = DistanceCalculations.pointSetDistances(centers2, centers1, progress);
		} else {
			angle2 = distanceCalculationAngle2;
			neighbors2 = DistanceCalculations.pointSetNormalDistances(	centers2, normals2, angle2, centers1, progress);
		}
		// create the final distance array
		progress.setStatusMessage("calculating two sided distance ...");
		progress.setRange(800, 850);
		// neighbors1 is indexed like centers1 and normals1, so distances1 ends up with one entry
		// per face of mesh #1, in face order. The exporters rely on this when they look up
		// distances1.get(faceIndex).
		for (int i=0; i<neighbors1.size(); i++) {
			// calculate vectors between points
			int nearest = neighbors1.get(i);
			// A neighbour of -1 (no match) is stored as +infinity, which keeps the list aligned
			// with the faces. The infinity also flows into the statistics and the maximum.
			if (nearest == -1) {
				distances1.add(Double.POSITIVE_INFINITY);
			} else {
				Float3 distVector = centers2.get(nearest).subtract( centers1.get(i) );
				// the sign depends on the side of the normal vector
				Float3 normalVector = normals1.get(i);
				int sign = 1;
				// The sign is negative when the nearest point lies behind the face normal, i.e.
				// the dot product is below zero. A dot product of exactly zero counts as positive.
				if (Arithmetics.multiply(distVector, normalVector) < 0.0) sign = -1; 
				// add value
				distances1.add( Double.valueOf( distVector.norm2() * sign ) );
			}
			// Progress runs from 0 to 1000 inside the range set just before. i*1000 is int
			// arithmetic, so it overflows once a mesh has more than about 2.1 million faces.
			progress.progress(i*1000/neighbors1.size());	
		}
		progress.setRange(850, 900);
		for (int i=0; i<neighbors2.size(); i++) {
			// calculate vectors between points
			int nearest = neighbors2.get(i);
			if (nearest == -1) {
				distances2.add(Double.POSITIVE_INFINITY);
			} else {
				Float3 distVector = centers1.get(nearest).subtract( centers2.get(i) );
				// the sign depends on the side of the normal vector
				Float3 normalVector = normals2.get(i);
				int sign = 1;
				if (Arithmetics.multiply(distVector, normalVector) < 0.0) sign = -1; 
				// add value
				distances2.add( Double.valueOf(distVector.norm2() * sign) );
			}
			progress.progress(i*1000/neighbors2.size());	
		}
		// --- collect data und update gui ---
		//  general text and report
		report.append("<h2>Distance Details</h2>");
		// min, max, avg, std for distance 1		
		if (distances1.size()>2) {
			// At least three distances are needed to fill the statistics. Otherwise the Float4
			// stays zero and nothing about this direction appears in the report.
			oneSidedDistance1 = Statistics.analyzeData(distances1);
			report.append("<h3>One-sided signed distance (mesh #1 to mesh #2)</h3>");
			report.append("<dl>");
			report.append("<dt>Minimum</dt>");
			report.append(new StringBuffer("<dd>").append((float)oneSidedDistance1.get(0)).append("</dd>").toString());
			report.append("<dt>Maximum</dt>");
			report.append(new StringBuffer("<dd>").append((float)oneSidedDistance1.get(1)).append("</dd>").toString());
			report.append("<dt>Average</dt>");
			report.append(new StringBuffer("<dd>").append((float)oneSidedDistance1.get(2)).append("</dd>").toString());
			report.append("<dt>Std. deviation</dt>");
			report.append(new StringBuffer("<dd>").append((float)oneSidedDistance1.get(3)).append("</dd>").toString());
			report.append("</dl>");
		} else {
			oneSidedDistance1 = new Float4();
		}
		// min, max, avg, std for distance 2
		if (distances2.size()>2) {
			oneSidedDistance2 = Statistics.analyzeData(distances2);
			report.append("<h3>One-sided signed distance (mesh #2 to mesh #1)</h3>");
			report.append("<dl>");
			report.append("<dt>Minimum</dt>");
			report.append(new StringBuffer("<dd>").append((float)oneSidedDistance2.get(0)).append("</dd>").toString());
			report.append("<dt>Maximum</dt>");
			report.append(new StringBuffer("<dd>").append((float)oneSidedDistance2.get(1)).append("</dd>").toString());
			report.append("<dt>Average</dt>");
			report.append(new StringBuffer("<dd>").append((float)oneSidedDistance2.get(2)).append("</dd>").toString());
			report.append("<dt>Std. deviation</dt>");
			report.append(new StringBuffer("<dd>").append((float)oneSidedDistance2.get(3)).append("</dd>").toString());
			report.append("</dl>");
		} else {
			oneSidedDistance2 = new Float4();
		}
		// two sided distance to gui
		if ( (distances1.size()>2) && (distances2.size()>2) ) {
			// The largest absolute minimum or maximum over both directions. It is only computed
			// when both directions have statistics, otherwise it keeps the -1 set by
			// clearAllDistanceResults.
			twoSidedDistance = (float)Math.max(
				Math.max(Math.abs(oneSidedDistance1.get(0)), Math.abs(oneSidedDistance1.get(1))),
				Math.max(Math.abs(oneSidedDistance2.get(0)), Math.abs(oneSidedDistance2.get(1)))
			);
			report.append("<h3>Hausdorff distance</h3>");
			report.append("<dl>");
			report.append("<dt>Mesh distance</dt>");
			report.append(new StringBuffer("<dd>").append(twoSidedDistance).append("</dd>").toString());
			report.append("</dl>");
		}		
		report.append("</body></html>");
		distanceReport = report.toString();
		// adjust color range
		double range = 0;
		// The range of the colour scale depends on the classification. SYMMETRIC uses the larger
		// of |average|+|std. deviation| over both directions, ASYMMETRIC uses only mesh #2 to mesh
		// #1, and NODEFAULTS uses the two-sided distance, which can still be -1.
		if (classificationType==SYMMETRIC) {
			// find maximum abs(avg)+abs(std) for distances 1 and 2
			double range1 = Math.abs(oneSidedDistance1.get(2)) + Math.abs(oneSidedDistance1.get(3));			
			double range2 = Math.abs(oneSidedDistance2.get(2)) + Math.abs(oneSidedDistance2.get(3));
			range = Math.max(range1, range2);
		} else if (classificationType==ASYMMETRIC) {
			// abs(avg)+abs(std) for distances 2
			range = Math.abs(oneSidedDistance2.get(2)) + Math.abs(oneSidedDistance2.get(3));
		} else {
			// use 2 sided distance
			range = this.twoSidedDistance;
		}
		setColorDistanceRange(range);

		return distanceReport;
	}	
	
	/**
	 * Export all calculated data to files of a given format.
	 * @param progress Progress dialog where the separate steps will be shown.
	 * @return Null or error message.
	 */
	public String exportDistanceResults(ProgressWindow progress) {
		// Both distance lists must be non-empty, so calculateDistances has to run after both
		// meshes are loaded and before exporting.
		if ((distances1.size()<1) || (distances2.size()<1)) 
			return "Please start the distance calculation before exporting results.";
		if (StringUtils.isBlank(exportFilePrefix)) 
			return "Please set export file names before exporting results.";
		// --- different output writers ---
		if (exportFormat == OPT4MAYA) {
			return exportDistanceResults_OBJ(progress);
		} else if (exportFormat == OPT4DEEPEXP) {
			return exportDistanceResults_POV(progress);
		} else { 
			// An unknown format only advances the progress bar and then falls through to the error
			// message below.
			progress.progress(950); 
		}
		return "Please set export file format before exporting results.";
	}
	
	/**
	 * Export all calculated data to a files in POV-Ray file format.
	 * @param progress Progress window that shows the progress of the export.
	 * @return Null or error message.
	 */
	protected String exportDistanceResults_POV(ProgressWindow progress) {
		// set filenames
		String exportGeometryFile = new StringBuffer(exportFilePrefix).append(".pov").toString();
		String exportTextureFile = new StringBuffer(exportFilePrefix).append("_texture.png").toString();
		String exportColorFile = new StringBuffer(exportFilePrefix).append("_colors.pov").toString();
		String exportSurf1File = new StringBuffer(exportFilePrefix).append("_surf1.pov").toString();
		String exportSurf2File = new StringBuffer(exportFilePrefix).append("_surf2.pov").toString();
		String exportDistsFile = new StringBuffer(exportFilePrefix).append("_dists.pov").toString();		
		// colortables4distanceError and min/max values for rescaling
		ColorTable ct1 = (ColorTable) getColorSchemeSet4Mesh1Transparent().get(getColorSchemeSelection4Mesh1Transparent());
		ColorTable ct2 = (ColorTable) getColorSchemeSet4Mesh2Transparent().get(getColorSchemeSelection4Mesh2Transparent());
		ColorTable ct0 = (ColorTable) getColorSchemeSet4Visuals().get(getColorSchemeSelection4Visuals());
		
		// choose the mirrored color scheme via invers function
		if (colorsMirrored) {
			ct0 = ColorTable.inverse(ct0);
			ct1 = ColorTable.inverse(ct1);
			ct2 = ColorTable.inverse(ct2);
		}
		
		// --- export color table ---
		progress.setStatusMessage("writing color table ...");
		progress.setRange(0, 100);
		try (BufferedWriter out = new BufferedWriter(new FileWriter(exportColorFile))) {
			out.write("/* \n");
			out.write(" * ABSTAND \n");
			out.write(" * \n");
			out.write(" * Distance Calculation and Analysis Tool\n");
			out.write(" * (C) 2007, 2008, 2009 Alex Sample\n");
			out.write(" */ \n");
			out.write("  \n");

			for (int i=0; i<=100; i++) {
				float r = (float)ct1.getColor(i).get(0);
				float g = (float)ct1.getColor(i).get(1);
				float b = (float)ct1.getColor(i).get(2);
				// The table stores opacity in w, and POV-Ray transmit expects its complement.
				float a = (float)(1-ct1.getColor(i).get(3));
				out.write(new StringBuffer("#declare TEXTURE_SURFACE_1_").append(i).append(" = \n")
					.append("   texture { pigment { color rgb<").append(r).append(",").append(g).append(",").append(b).append("> ")
					.append("transmit ").append(a).append("} \n")
					.append("             ")
					.append("finish  { ambient 0.15")
					.append(" diffuse 0.85 ")
					.append("phong 0.5 } }\n"
					).toString());
				progress.progress(i*330);
			}
			out.write("  \n");
			for (int i=0; i<=100; i++) {
				float r = (float)ct2.getColor(i).get(0);
				float g = (float)ct2.getColor(i).get(1);
				float b = (float)ct2.getColor(i).get(2);
				float a = (float)(1-ct2.getColor(i).get(3));
				out.write(new StringBuffer("#declare TEXTURE_SURFACE_2_").append(i).append(" = \n")
					.append("   texture { pigment { color rgb<").append(r).append(",").append(g).append(",").append(b).append("> ")
					.append("transmit ").append(a).append("} \n")
					.append("             ")
					.append("finish  { ambient 0.15")
					.append(" diffuse 0.85 ")
					.append("phong 0.5 } }\n"
					).toString());
				progress.progress(333+i*330);
			}
			out.write("  \n");
			for (int i=0; i<=100; i++) {
				float r = (float)ct0.getColor(i).get(0);
				float g = (float)ct0.getColor(i).get(1);
				float b = (float)ct0.getColor(i).get(2);
				float a = (float)(1-ct0.getColor(i).get(3));
				out.write(new StringBuffer("#declare TEXTURE_DISTANCE_").append(i).append(" = \n")
					.append("   texture { pigment { color rgb<").append(r).append(",").append(g).append(",").append(b).append("> ")
					.append("transmit ").append(a).append("} \n")
					.append("             ")
					.append("finish  { ambient 0.15")
					.append(" diffuse 0.85 ")
					.append("phong 0.5 } }\n"
					).toString());
				progress.progress(666+i*330);
			}
			out.write("  \n");
		} catch (IOException e) { return new StringBuffer("Error in color export '").append(exportColorFile).append("'").toString(); }

		// --- export color legend ---
		java.awt.Image image = null;
		if (StringUtils.isBlank(colorLabelBackground)) image = MainWindow.loadImage(scaleBackground); else image = MainWindow.loadImage(colorLabelBackground);
		
		ImageIcon scaleTemplate = new ImageIcon(image);
		
		BufferedImage outImg = new BufferedImage(scaleTemplate.getIconWidth(), scaleTemplate.getIconHeight(), 
				BufferedImage.TYPE_INT_RGB);
		
		Graphics g = outImg.getGraphics();
		g.drawImage(scaleTemplate.getImage(), 0, 0, null);
		g.setColor(Color.WHITE);
		g.setFont(colorLabelFont);
		
		// get the size for the label font and use it to move the text
		FontMetrics fm = g.getFontMetrics(colorLabelFont);
		int fontOffset = fm.getAscent()/2;

		// The label pixel positions (y from 520 to 2450 in six steps of 321, x = 1300) are bound
		// to the layout of the background image.
		int base = 520;
		int top = 2450;
		int step = (top - base) / 6;
		
		for (int i = 0; i < 7; i++) {
			g.drawString(colorsSigned ? colorLabelsSigned[i] : colorLabelsUnsigned[i], 1300, base + i*step + fontOffset);
		}
		
		g.dispose();

		try {
			if (exportScale) ImageIO.write(outImg, "png", new File(exportTextureFile) );
		} catch (IOException e) { return "Error in png export"; }
		progress.progress(999);

		// --- write mesh 1 ---		
		Vector mesh1boundingBoxMin = new Float3(+Double.POSITIVE_INFINITY, +Double.POSITIVE_INFINITY, +Double.POSITIVE_INFINITY);
		// The box starts at +inf/-inf so that the first vertex replaces it. A mesh with no
		// vertices leaves the infinities, and they reach the light positions later.
		Vector mesh1boundingBoxMax = new Float3(-Double.POSITIVE_INFINITY, -Double.POSITIVE_INFINITY, -Double.POSITIVE_INFINITY);		
		progress.setStatusMessage("writing mesh #1 ...");
		progress.setRange(100, 200);
		try (BufferedWriter out = new BufferedWriter(new FileWriter(exportSurf1File))) {
			out.write("/* \n");
			out.write(" * ABSTAND \n");
			out.write(" * \n");
			out.write(" * Distance Calculation and Analysis Tool\n");
			out.write(" * (C) 2007, 2008, 2009 Alex Sample\n");
			out.write(" */ \n");
			out.write("  \n");
			out.write("mesh2 { \n");
			out.write("   vertex_vectors { \n");
			// ... number of vertices			
			out.write(new StringBuffer("      ").append(mesh1.vertices()).append(", \n").toString());
			// ... vertices ...
			out.write("      ");
			int vCounter = 0;
			while (vCounter < mesh1.vertices()) {
				mesh1boundingBoxMin = Arithmetics.min(mesh1boundingBoxMin, mesh1.getVertex(vCounter));
				mesh1boundingBoxMax = Arithmetics.max(mesh1boundingBoxMax, mesh1.getVertex(vCounter));
				// z is negated on every coordinate written to POV-Ray, presumably to switch
				// handedness. Normals, lights and the legend follow the same rule, so change them
				// all together or none.
				out.write(new StringBuffer("<").append(mesh1.getVertex(vCounter).x()).append(",")
						.append(mesh1.getVertex(vCounter).y()).append(",")
						.append(-1.0*mesh1.getVertex(vCounter).z()).append(">, ")
						.toString());
				vCounter++;
				if ((vCounter % 5) == 0) out.write("\n      ");
			}
			// ... material list ...
			out.write("   } \n");
			out.write("   texture_list { \n");
			// The count of 101 textures matches the colour indices 0 to 100 that each face refers
			// to.
			out.write("      101,\n");
			for (int i=0; i<=100; i++) {
				out.write(new StringBuffer("      texture { TEXTURE_SURFACE_1_").append(i).append("}, \n").toString());
			}
			out.write("   } \n");
			out.write("   face_indices { \n");
			// ... number of faces ...
			int fCounter = 0;
			for (int i = 0; i < mesh1.faces(); i++) {
				// Each face with n vertices is fanned into n-2 triangles around vertex 0, so this
				// header count has to match the fan loop below.
				fCounter = fCounter + (mesh1.getFace(i).vertices() -2);
			}
			out.write(new StringBuffer("      ").append(fCounter).append(", \n").toString());
			out.write("      ");
			fCounter = 0;
			while (fCounter < mesh1.faces()) {
				Mesh.Face face = mesh1.getFace(fCounter);
				double dist = distances1.get(fCounter);
				int color = 0;
				if (colorsSigned) {
					// Signed distances are mapped so that zero falls on colour 50: -colorRange
					// gives 0 and +colorRange gives 100. Unsigned distances use
					// |d|/colorRange*100. A colorRange of 0 yields infinity or NaN before the
					// clamp is applied.
					color = Maths.clamp(0, 100, (int)Math.round(50.0 + (dist/colorRange)*50.0));
				} else {
					dist = Math.abs(dist);
					color = Maths.clamp(0, 100, (int)Math.round((dist/colorRange)*100.0));
				}
				for (int i=0; i<face.vertices()-2; i++) {					
					out.write(new StringBuffer("<").append(face.getVertexID(0)).append(",")
							                       .append(face.getVertexID(i+1)).append(",")
							                       .append(face.getVertexID(i+2)).append(">,")
							.append(color).append(", ").toString());
				}
				fCounter++;
				if ( (fCounter % 5) == 0 ) {
					out.write("\n      ");
					progress.progress(fCounter*1000/mesh1.faces());
				}
			}
			// close file
			out.write("   } \n");
			out.write("} \n");
		} catch (IOException e) { return new StringBuffer("Error in mesh export '").append(exportSurf1File).append("'").toString(); }
		
		// --- write mesh 2 ---
		Vector mesh2boundingBoxMin = new Float3(+Double.POSITIVE_INFINITY, +Double.POSITIVE_INFINITY, +Double.POSITIVE_INFINITY);
		Vector mesh2boundingBoxMax = new Float3(-Double.POSITIVE_INFINITY, -Double.POSITIVE_INFINITY, -Double.POSITIVE_INFINITY);				
		progress.setStatusMessage("writing mesh #2 ...");
		progress.setRange(200, 300);
		try (BufferedWriter out = new BufferedWriter(new FileWriter(exportSurf2File))) {
			out.write("/* \n");
			out.write(" * ABSTAND \n");
			out.write(" * \n");
			out.write(" * Distance Calculation and Analysis Tool\n");
			out.write(" * (C) 2007, 2008, 2009 Alex Sample\n");
			out.write(" */ \n");
			out.write("  \n");
			out.write("mesh2 { \n");
			out.write("   vertex_vectors { \n");
			// ... number of vertices			
			out.write(new StringBuffer("      ").append(mesh2.vertices()).append(", \n").toString());
			// ... vertices ...
			out.write("      ");
			int vCounter = 0;
			while (vCounter < mesh2.vertices()) {
				mesh2boundingBoxMin = Arithmetics.min(mesh2boundingBoxMin, mesh2.getVertex(vCounter));
				mesh2boundingBoxMax = Arithmetics.max(mesh2boundingBoxMax, mesh2.getVertex(vCounter));
				out.write(new StringBuffer("<").append(mesh2.getVertex(vCounter).x()).append(",")
						.append(mesh2.getVertex(vCounter).y()).append(",")
						.append(-1.0*mesh2.getVertex(vCounter).z()).append(">, ")
						.toString());
				vCounter++;
				if ((vCounter % 5) == 0) out.write("\n      ");
			}
			// ... material list ...
			out.write("   } \n");
			out.write("   texture_list { \n");
			out.write("      101,\n");
			for (int i=0; i<=100; i++) {
				out.write(new StringBuffer("      texture { TEXTURE_SURFACE_2_").append(i).append("}, \n").toString());
			}
			out.write("   } \n");
			out.write("   face_indices { \n");
			// ... number of faces ...
			int fCounter = 0;
			for (int i = 0; i < mesh2.faces(); i++) {
				fCounter = fCounter + (mesh2.getFace(i).vertices() -2);
			}
			out.write(new StringBuffer("      ").append(fCounter).append(", \n").toString());
			out.write("      ");
			fCounter = 0;
			while (fCounter < mesh2.faces()) {
				Mesh.Face face = mesh2.getFace(fCounter);
				double dist = distances2.get(fCounter);
				int color = 0;
				if (colorsSigned) {
					color = Maths.clamp(0, 100, (int)Math.round(50.0 + (dist/colorRange)*50.0));
				} else {
					dist = Math.abs(dist);
					color = Maths.clamp(0, 100, (int)Math.round((dist/colorRange)*100.0));
				}
				for (int i=0; i<face.vertices()-2; i++) {					
					out.write(new StringBuffer("<").append(face.getVertexID(0)).append(",")
							                       .append(face.getVertexID(i+1)).append(",")
							                       .append(face.getVertexID(i+2)).append(">,")
							.append(color).append(", ").toString());
				}
				fCounter++;
				if ( (fCounter % 5) == 0 ) {
					out.write("\n      ");
					progress.progress(fCounter*1000/mesh2.faces());
				}
			}
			// close file
			out.write("   } \n");
			out.write("} \n");
		} catch (IOException e) { return new StringBuffer("Error in mesh export '").append(exportSurf2File).append("'").toString(); }

		// --- calcualte visual effects ---
		if ( exportVisualsSymm || exportVisualsAsymm1 || exportVisualsAsymm2 ) {
			progress.setStatusMessage("calculating distance visuals ...");
			progress.setRange(300, 400);
			// first, collect all pairs in list for each direction
			ArrayList<Pair<Integer,Integer> > symmDist = new ArrayList<Pair<Integer,Integer>>();
			ArrayList<Pair<Integer,Integer> > asymmDist1 = new ArrayList<Pair<Integer,Integer>>();
			ArrayList<Pair<Integer,Integer> > asymmDist2 = new ArrayList<Pair<Integer,Integer>>();
			for (int i=0; i<centers1.size(); i++) {
				int index2 = -1;
				int index3 = -1;
				int index1 = i;
				if ((index1>=0) && (index1 < neighbors1.size())) index2 = neighbors1.get(index1); 
				if ((index2>=0) && (index2 < neighbors2.size())) index3 = neighbors2.get(index2);
				// index3 is the neighbour of the neighbour. When it leads back to index1, the pair
				// is mutual and counts as symmetric. index2 is a face of mesh #2, so index3 is read
				// from neighbors2.
				if (index1 == index3) {
					if ((index1>=0) && (index2>=0)) symmDist.add(new Pair<Integer, Integer>(Integer.valueOf(index1), Integer.valueOf(index2)) );
				} else {
					if ((index1>=0) && (index2>=0)) asymmDist1.add(new Pair<Integer, Integer>(Integer.valueOf(index1), Integer.valueOf(index2)) );
				}
				progress.progress(i*1000/centers1.size());
			}
			progress.setRange(400, 500);
			for (int i=0; i<centers2.size(); i++) {
				int index2 = -1;
				int index3 = -1;
				int index1 = i;
				if ((index1>=0) && (index1 < neighbors2.size())) index2 = neighbors2.get(index1); 
				if ((index2>=0) && (index2 < neighbors1.size())) index3 = neighbors1.get(index2);
				if (index1 != index3) {
					// The pair is stored as (mesh #1 index, mesh #2 index), the same order as the
					// other lists, so centers1 and centers2 can be read the same way below.
					if ((index1>=0) && (index2>=0)) asymmDist2.add(new Pair<Integer, Integer>(Integer.valueOf(index2), Integer.valueOf(index1)) );
				}
				progress.progress(i*1000/centers2.size());
			}

			// radius of the prisms is a quarter of the smaller mean edge length
			progress.setRange(500, 550);
			Float4 length1 = Statistics.analyzeData(MeshCalculation.calculateEdgeLength(mesh1, progress));
			progress.setRange(550, 600);
			Float4 length2 = Statistics.analyzeData(MeshCalculation.calculateEdgeLength(mesh2, progress));
			// Prisms and cylinders use a quarter of the smaller mean edge length as their radius.
			// Example: mean edge lengths 2.0 and 1.2 give a radius of 0.3.
			float radius = (float)(Math.min(length1.get(2), length2.get(2)) / 4.0);

			//  --- write mesh distance ---
			try (BufferedWriter out = new BufferedWriter(new FileWriter(exportDistsFile))) {
				out.write("/* \n");
				out.write(" * ABSTAND \n");
				out.write(" * \n");
				out.write(" * Distance Calculation and Analysis Tool\n");
				out.write(" * (C) 2007, 2008, 2009 Alex Sample\n");
				out.write(" */ \n");
				out.write("  \n");
				// --- export symmetric ---
				progress.setStatusMessage("writing distance visuals ...");
				progress.setRange(600, 700);
				String[] groupnames = groupname(exportGroups);
				int index;
				// CUT THIS AS PERCENTAGE
				double percentageVisuals = ((double)exportPercentage) / 100;
				if (exportVisualsSymm) {
					// Roughly percentageVisuals of the pairs are written. Below 95 percent,
					// indices are drawn at random and can repeat; at 95 percent and above, the
					// pairs are taken in order.
					for (int i=0; i<symmDist.size()*percentageVisuals; i++) {
						// getNextInt(n) is expected to return an index below n. The loop bound can
						// reach about n*p, rounded up.
						if (percentageVisuals < 0.95) index = MersenneTwister.getNextInt(symmDist.size()); else index = i;
						Pair<Integer, Integer> pair = symmDist.get(index);
						Float3 point1 = centers1.get(pair.first.intValue());
						Float3 point2 = centers2.get(pair.second.intValue());
						// create prism or cylinder
						Mesh visuals;
						if (exportComplexity==SIMPLE)
							visuals = MeshFactory.createPrism(point1, point2, radius);
						else
							visuals = MeshFactory.createCylinder(point1, point2, radius);
						double dist = Arithmetics.subtract(point1, point2).norm2();
						// The colour index runs from 0 to 100 and is clamped. It also selects the
						// group name, which is why groupname() returns 101 entries.
						int color = Maths.clamp(0, 100, (int)Math.round((dist/colorRange)*100.0));
						String materialDist = new StringBuffer("TEXTURE_DISTANCE_").append(color).toString();
						String groupname = new StringBuffer("Distances_Symmetric_").append(groupnames[color]).toString();
						// Symmetric segments are written only when they are shorter than
						// colorRange. In the POV export the asymmetric ones are written regardless
						// of length.
						if (Math.abs(dist) < colorRange) writeMesh_POV(out, groupname, visuals, materialDist);
						progress.progress((int) Math.round((i * 1000.0 / symmDist.size()) * percentageVisuals) );
					}
				}
				progress.setRange(700, 800);
				// --- export asymmetric 1 ---
				if (exportVisualsAsymm1) {
					for (int i=0; i<asymmDist1.size()*percentageVisuals; i++) {
						if (percentageVisuals < 0.95) index = MersenneTwister.getNextInt(asymmDist1.size()); else index = i;
						Pair<Integer, Integer> pair = asymmDist1.get(index);
						Float3 point1 = centers1.get(pair.first.intValue());
						Float3 point2 = centers2.get(pair.second.intValue());
						// create prism or cylinder
						Mesh visuals;
						if (exportComplexity==SIMPLE)
							visuals = MeshFactory.createPrism(point1, point2, radius);
						else
							visuals = MeshFactory.createCylinder(point1, point2, radius);
						double dist = Arithmetics.subtract(point1, point2).norm2();
						int color = Maths.clamp(0, 100, (int)Math.round((dist/colorRange)*100.0));
						String materialDist = new StringBuffer("TEXTURE_DISTANCE_").append(color).toString();
						String groupname = new StringBuffer("Distances_Asymmetric1_").append(groupnames[color]).toString();
						writeMesh_POV(out, groupname, visuals, materialDist);
						progress.progress((int) Math.round((i * 1000.0 / asymmDist1.size()) * percentageVisuals));
					}				
				}
				progress.setRange(800, 900);
				// --- export asymmetric 2 ---
				if (exportVisualsAsymm2 ) {
					for (int i=0; i<asymmDist2.size()*percentageVisuals; i++) {
						if (percentageVisuals < 0.95) index = MersenneTwister.getNextInt(asymmDist2.size()); else index = i;
						Pair<Integer, Integer> pair = asymmDist2.get(index);
						Float3 point1 = centers1.get(pair.first.intValue());
						Float3 point2 = centers2.get(pair.second.intValue());
						// create prism or cylinder
						Mesh visuals;
						if (exportComplexity==SIMPLE)
							visuals = MeshFactory.createPrism(point1, point2, radius);
						else
							visuals = MeshFactory.createCylinder(point1, point2, radius);
						double dist = Arithmetics.subtract(point1, point2).norm2();
						int color = Maths.clamp(0, 100, (int)Math.round((dist/colorRange)*100.0));
						String materialDist = new StringBuffer("TEXTURE_DISTANCE_").append(color).toString();
						String groupname = new StringBuffer("Distances_Asymmetric2_").append(groupnames[color]).toString();
						writeMesh_POV(out, groupname, visuals, materialDist);				
						progress.progress((int) Math.round((i * 1000.0 / asymmDist2.size()) * percentageVisuals));
					}				
				}
			} catch (IOException e) { return new StringBuffer("Error in distance export '").append(exportDistsFile).append("'").toString(); }
		} else {
			// write empty file
			try (BufferedWriter out = new BufferedWriter(new FileWriter(exportDistsFile))) {
				
				out.write("/* \n");
				out.write(" * ABSTAND \n");
				out.write(" * \n");
				out.write(" * Distance Calculation and Analysis Tool\n");
				out.write(" * (C) 2007, 2008, 2009 Alex Sample\n");
				out.write(" */ \n");
				out.write("  \n");
				
			} catch (IOException e) { return new StringBuffer("Error in distance export '").append(exportDistsFile).append("'").toString(); }
		}
		
		// --- get scale parameters ---
		Float3 center = exportScalePosition.first;
		Float3 axis1 = exportScalePosition.second.subtract(center);
		Float3 normal = exportScalePosition.third.subtract(center);	
		Float3 axis2 = Arithmetics.crossProd(axis1, normal);
		axis2.normalize();
		// axis2 gets the length of axis1 times sqrt(2), which fixes the aspect ratio of the legend
		// rectangle. The drawn label image assumes this shape.
		axis2 = new Float3( axis2.multiply( axis1.norm2() * Math.sqrt(2) )); // DO NOT CHANGE THIS!
		normal.normalize();			
		Float3 posLowerLeft = center.subtract(axis1).subtract(axis2);
		axis1 = new Float3(axis1.multiply(2));
		axis2 = new Float3(axis2.multiply(2));
		// A very small offset along the normal, 1/100 of the axis2 length and pointing backwards,
		// places the colour quad slightly in front of the background quad.
		normal = new Float3( normal.multiply( axis2.norm2() / -100 ));
		// scale values
		Float3 quad00 = coords(posLowerLeft, axis1, axis2, normal, 0.025, 0.175, 1);
		Float3 quad01 = coords(posLowerLeft, axis1, axis2, normal, 0.300, 0.175, 1);
		Float3 quad11 = coords(posLowerLeft, axis1, axis2, normal, 0.300, 0.825, 1);
		Float3 quad10 = coords(posLowerLeft, axis1, axis2, normal, 0.025, 0.825, 1);
		normal.normalize();
		
		// --- assemble povray scene file ---
		progress.setRange(900, 1000);
		progress.setStatusMessage("write memory mapped files into file system ...");
		progress.progress(900);
		StringBuffer scene = new StringBuffer();
		scene.append("/* \n");
		scene.append(" * ABSTAND \n");
		scene.append(" * \n");
		scene.append(" * Distance Calculation and Analysis Tool\n");
		scene.append(" * (C) 2007, 2008, 2009 Alex Sample\n");
		scene.append(" */ \n");
		scene.append("  \n");
		scene.append("#include \"colors.inc\"\n");
		scene.append("background { color White }  \n");
		scene.append("  \n");
		scene.append("#declare BRIGHTNESS_GLOBAL = 2.0; \n");
		scene.append("#declare BRIGHTNESS_LOCAL  = 0.5; \n");
		scene.append("global_settings { ambient_light White * BRIGHTNESS_GLOBAL }  \n");
		Vector bbxMin, bbxMax, bbxCenter;
		bbxMin = Arithmetics.min(mesh1boundingBoxMin, mesh2boundingBoxMin);
		bbxMax = Arithmetics.max(mesh1boundingBoxMax, mesh2boundingBoxMax);
		bbxMin = Arithmetics.min(bbxMin, quad00);
		bbxMin = Arithmetics.min(bbxMin, quad01);
		bbxMin = Arithmetics.min(bbxMin, quad10);
		bbxMin = Arithmetics.min(bbxMin, quad11);
		bbxMax = Arithmetics.max(bbxMax, quad00);
		bbxMax = Arithmetics.max(bbxMax, quad01);
		bbxMax = Arithmetics.max(bbxMax, quad10);
		bbxMax = Arithmetics.max(bbxMax, quad11);
		// The lights stand at the corners of the box doubled around its centre.
		bbxCenter = bbxMax.add(bbxMin).multiply(0.5);
		bbxMin = bbxMin.subtract(bbxCenter).multiply(2.0).add(bbxCenter);
		bbxMax = bbxMax.subtract(bbxCenter).multiply(2.0).add(bbxCenter);
		scene.append(new StringBuffer("light_source { <").append(bbxMin.get(0)).append(",").append(bbxMin.get(1)).append(",").append(-1.0*bbxMin.get(2)).append("> color White * BRIGHTNESS_LOCAL } \n").toString());
		scene.append(new StringBuffer("light_source { <").append(bbxMin.get(0)).append(",").append(bbxMin.get(1)).append(",").append(-1.0*bbxMax.get(2)).append("> color White * BRIGHTNESS_LOCAL } \n").toString());
		scene.append(new StringBuffer("light_source { <").append(bbxMin.get(0)).append(",").append(bbxMax.get(1)).append(",").append(-1.0*bbxMin.get(2)).append("> color White * BRIGHTNESS_LOCAL } \n").toString());
		scene.append(new StringBuffer("light_source { <").append(bbxMin.get(0)).append(",").append(bbxMax.get(1)).append(",").append(-1.0*bbxMax.get(2)).append("> color White * BRIGHTNESS_LOCAL } \n").toString());
		scene.append(new StringBuffer("light_source { <").append(bbxMax.get(0)).append(",").append(bbxMin.get(1)).append(",").append(-1.0*bbxMin.get(2)).append("> color White * BRIGHTNESS_LOCAL } \n").toString());
		scene.append(new StringBuffer("light_source { <").append(bbxMax.get(0)).append(",").append(bbxMin.get(1)).append(",").append(-1.0*bbxMax.get(2)).append("> color White * BRIGHTNESS_LOCAL } \n").toString());
		scene.append(new StringBuffer("light_source { <").append(bbxMax.get(0)).append(",").append(bbxMax.get(1)).append(",").append(-1.0*bbxMin.get(2)).append("> color White * BRIGHTNESS_LOCAL } \n").toString());
		scene.append(new StringBuffer("light_source { <").append(bbxMax.get(0)).append(",").append(bbxMax.get(1)).append(",").append(-1.0*bbxMax.get(2)).append("> color White * BRIGHTNESS_LOCAL } \n").toString());
		scene.append("  \n");
		scene.append(new StringBuffer("#include \"").append(exportColorFile).append("\" \n").toString());
		scene.append("\n");
		scene.append(new StringBuffer("#include \"").append(exportSurf1File).append("\" \n").toString());
		scene.append(new StringBuffer("// box { <")
				.append((float)mesh1boundingBoxMin.get(0)).append(",")
				.append((float)mesh1boundingBoxMin.get(1)).append(",")
				.append((float)(-1.0*mesh1boundingBoxMin.get(2))).append("> , <")
				.append((float)mesh1boundingBoxMax.get(0)).append(",")
				.append((float)mesh1boundingBoxMax.get(1)).append(",")
				.append((float)(-1.0*mesh1boundingBoxMax.get(2))).append(" > pigment{ color Red } } \n").toString());
		scene.append("\n");
		scene.append(new StringBuffer("#include \"").append(exportSurf2File).append("\" \n").toString());
		scene.append(new StringBuffer("// box { <")
				.append((float)mesh2boundingBoxMin.get(0)).append(",")
				.append((float)mesh2boundingBoxMin.get(1)).append(",")
				.append((float)(-1.0*mesh2boundingBoxMin.get(2))).append("> , <")
				.append((float)mesh2boundingBoxMax.get(0)).append(",")
				.append((float)mesh2boundingBoxMax.get(1)).append(",")
				.append((float)(-1.0*mesh2boundingBoxMax.get(2))).append(" > pigment{ color Blue } } \n").toString());
		scene.append("\n");
		String gName = null; // for optimizing purposes
		String[] groupnames = groupname(exportGroups);
		if (exportVisualsSymm) {
			// gName skips repeated suffixes, because consecutive colour indices share a group
			// name. It starts as null in each loop, so the first suffix, even "", is declared.
			for (String suffix: groupnames) {
				if (!StringUtils.equals(suffix, gName)) {
					gName = suffix;
					scene.append(new StringBuffer("#declare Distances_Symmetric_").append(suffix).append("=1;\n").toString());
				}
			}
		}
		progress.progress(910);
		gName = null;
		if (exportVisualsAsymm1) {
			for (String suffix: groupnames) {
				if (!StringUtils.equals(suffix, gName)) {
					gName = suffix;
					scene.append(new StringBuffer("#declare Distances_Asymmetric1_").append(suffix).append("=1;\n").toString());
				}
			}
		}
		progress.progress(920);
		gName = null;
		if (exportVisualsAsymm2) {
			for (String suffix: groupnames) {
				if (!StringUtils.equals(suffix, gName)) {
					gName = suffix;
					scene.append(new StringBuffer("#declare Distances_Asymmetric2_").append(suffix).append("=1;\n").toString());
				}
			}
		}
		scene.append("\n");
		scene.append(new StringBuffer("#include \"").append(exportDistsFile).append("\" \n").toString());
		scene.append("  \n");
		// colors table
		Mesh colors = MeshFactory.createQuads(quad00, quad01, quad10, quad11, 1, 100);
		scene.append("mesh2 { \n");
		scene.append("   vertex_vectors { \n");
		// ... number of vertices			
		scene.append(new StringBuffer("      ").append(colors.vertices()).append(", \n").toString());
		// ... vertices ...
		scene.append("      ");
		int vCounter = 0;
		while (vCounter < colors.vertices()) {
			scene.append(new StringBuffer("<").append(colors.getVertex(vCounter).x()).append(",")
					.append(colors.getVertex(vCounter).y()).append(",")
					.append(-1.0* colors.getVertex(vCounter).z()).append(">, ")
					.toString());
			vCounter++;
			if ((vCounter % 5) == 0) scene.append("\n      ");
		}
		progress.progress(930);
		// ... material list ...
		scene.append("   } \n");
		scene.append("   texture_list { \n");
		scene.append("      101,\n");
		for (int i=0; i<=100; i++) {
			scene.append(new StringBuffer("      texture { TEXTURE_DISTANCE_").append(i).append("}, \n").toString());
		}
		scene.append("   } \n");
		scene.append("   face_indices { \n");
		// ... number of faces ...
		int fCounter = 0;
		for (int i = 0; i < colors.faces(); i++) {
			fCounter = fCounter + (colors.getFace(i).vertices() -2);
		}
		scene.append(new StringBuffer("      ").append(fCounter).append(", \n").toString());
		scene.append("      ");
		progress.progress(940);
		fCounter = 0;
		while (fCounter < colors.faces()) {
			Mesh.Face face = colors.getFace(fCounter);
			for (int i=0; i<face.vertices()-2; i++) {					
				scene.append(new StringBuffer("<").append(face.getVertexID(0)).append(",")
						                       .append(face.getVertexID(i+1)).append(",")
						                       .append(face.getVertexID(i+2)).append(">,")
						.append(fCounter).append(", ").toString());
			}
			fCounter++;
			scene.append("\n      ");
		}
		// close mesh
		scene.append("   } \n");
		scene.append("} \n");
		scene.append("  \n");
		progress.progress(950);
		// write quads
		Float3 back00 = coords(posLowerLeft, axis1, axis2, normal, 0, 0, 0);
		Float3 back01 = coords(posLowerLeft, axis1, axis2, normal, 1, 0, 0);
		Float3 back11 = coords(posLowerLeft, axis1, axis2, normal, 1, 1, 0);
		Float3 back10 = coords(posLowerLeft, axis1, axis2, normal, 0, 1, 0);
		scene.append("mesh { \n");
		scene.append("   triangle { \n      ");
		scene.append(new StringBuffer("<").append(back00.x()).append(",").append(back00.y()).append(",").append(-1.0*back00.z()).append(">, ").toString());
		scene.append(new StringBuffer("<").append(back10.x()).append(",").append(back10.y()).append(",").append(-1.0*back10.z()).append(">, \n").toString());
		scene.append(new StringBuffer("<").append(back11.x()).append(",").append(back11.y()).append(",").append(-1.0*back11.z()).append(">\n").toString());
		scene.append("      uv_vectors <0,0>, <0,1>, <1,1> \n");
		scene.append("   } \n");
		scene.append("   triangle { \n      ");
		scene.append(new StringBuffer("<").append(back00.x()).append(",").append(back00.y()).append(",").append(-1.0*back00.z()).append(">, ").toString());
		scene.append(new StringBuffer("<").append(back11.x()).append(",").append(back11.y()).append(",").append(-1.0*back11.z()).append(">, \n").toString());
		scene.append(new StringBuffer("<").append(back01.x()).append(",").append(back01.y()).append(",").append(-1.0*back01.z()).append(">\n").toString());
		scene.append("      uv_vectors <0,0>, <1,1>, <1,0> \n");
		scene.append("   } \n");
		scene.append("   texture {  \n");
		scene.append("      uv_mapping\n");
		scene.append("      pigment { \n");
		scene.append("         image_map { \n");
		scene.append(new StringBuffer("            png \"").append(exportTextureFile).append("\"\n").toString());
		scene.append("            map_type 0 \n");
		scene.append("         }\n");
		scene.append("      }\n");
		scene.append("   }\n");
		scene.append("}  \n");
		scene.append("  \n");
		progress.progress(960);
		// create view matrix
		Float3 axis3 = Arithmetics.crossProd(axis1, axis2);
		axis3.normalize();
		axis3 = axis3.multiply( axis1.norm2()  );
		scene.append(new StringBuffer("#declare LEGEND_CENTER = <")
			.append(center.x()).append(",")
			.append(center.y()).append(",")
			.append(-1.0*center.z()).append(">; \n")
		.toString());
		scene.append(new StringBuffer("#declare LEGEND_AXIS1  = <")
			.append(axis1.x()).append(",")
			.append(axis1.y()).append(",")
			.append(-1.0*axis1.z()).append(">; \n")
		.toString());
		scene.append(new StringBuffer("#declare LEGEND_AXIS2  = <")
			.append(axis2.x()).append(",")
			.append(axis2.y()).append(",")
			.append(-1.0*axis2.z()).append(">; \n")
		.toString());
		scene.append(new StringBuffer("#declare LEGEND_AXIS3  = <")
			.append(axis3.x()).append(",")
			.append(axis3.y()).append(",")
			.append(-1.0*axis3.z()).append(">; \n")
		.toString());
		axis1.normalize();
		axis2.normalize();
		axis3.normalize();		
		scene.append(new StringBuffer("#declare LEGEND_AXIS1_NORMED  = <")
			.append(axis1.x()).append(",")
			.append(axis1.y()).append(",")
			.append(-1.0*axis1.z()).append(">; \n")
		.toString());
		scene.append(new StringBuffer("#declare LEGEND_AXIS2_NORMED  = <")
			.append(axis2.x()).append(",")
			.append(axis2.y()).append(",")
			.append(-1.0*axis2.z()).append(">; \n")
		.toString());
		scene.append(new StringBuffer("#declare LEGEND_AXIS3_NORMED  = <")
			.append(axis3.x()).append(",")
			.append(axis3.y()).append(",")
			.append(-1.0*axis3.z()).append(">; \n")
		.toString());
		scene.append("  \n");
		scene.append("camera {  \n");
		scene.append("   location  LEGEND_CENTER + (-1*LEGEND_AXIS1) + (3*LEGEND_AXIS3)\n");
		scene.append("   sky       LEGEND_AXIS2\n");
		scene.append("// up        not set \n");
		scene.append("// right     not set \n");
		scene.append("// direction not set \n");
		scene.append("   angle     40 \n");
		scene.append("   look_at   LEGEND_CENTER + (-1*LEGEND_AXIS1) \n");
		scene.append("}  \n");
		scene.append("  \n");
		progress.progress(970);

		// ... write to file ...
		try {
			progress.progress(980);
			Write2File.writeTXT(exportGeometryFile, scene);			
		} catch (Exception e) { return "Error in POV export"; }
		return null;
	}
	
	protected void writeMesh_POV(BufferedWriter out, String groupname, Mesh visuals, String materialDist) throws IOException {
		out.write(new StringBuffer("#if (").append(groupname).append(") \n").toString());
		// --- create mesh, center between two points ---				
		out.write("   mesh2 { \n");
		out.write("      vertex_vectors { \n");
		// ... number of vertices			
		out.write(new StringBuffer("         ").append(visuals.vertices()).append(", \n").toString());
		// ... vertices ...
		out.write("         ");
		int vCounter = 0;
		while (vCounter < visuals.vertices()) {
			out.write(new StringBuffer("<").append(visuals.getVertex(vCounter).x()).append(",")
					.append(visuals.getVertex(vCounter).y()).append(",")
					.append(-1.0*visuals.getVertex(vCounter).z()).append(">, ")
					.toString());
			vCounter++;
			if ((vCounter % 5) == 0) out.write("\n         ");
		}
		// ... material list ...
		out.write("      } \n");
		out.write("      texture_list { \n");
		out.write("         1,\n");
		out.write(new StringBuffer("         texture { ").append(materialDist).append(" }, \n").toString());
		out.write("      } \n");
		out.write("      face_indices { \n");
		// ... number of faces ...
		int fCounter = 0;
		for (int i = 0; i < visuals.faces(); i++) {
			fCounter = fCounter + (visuals.getFace(i).vertices() -2);
		}
		out.write(new StringBuffer("         ").append(fCounter).append(", \n").toString());
		out.write("         ");
		fCounter = 0;
		while (fCounter < visuals.faces()) {
			Mesh.Face face = visuals.getFace(fCounter);
			for (int i=0; i<face.vertices()-2; i++) {					
				out.write(new StringBuffer("<").append(face.getVertexID(0)).append(",")
						                       .append(face.getVertexID(i+1)).append(",")
						                       .append(face.getVertexID(i+2)).append(">,")
						.append(0).append(", ").toString());
			}
			fCounter++;
			if ( (fCounter % 5) == 0 ) out.write("\n         ");
		}
		// close mesh
		out.write("      } \n");
		out.write("   } \n");
		out.write("#end \n");
		out.write("\n");
	}
	
	/**
	 * Export results as OBJ, MTL and PNG files.
	 * @param progress Progress dialog where the separate steps will be shown.
	 * @return Null or error message.
	 */
	protected String exportDistanceResults_OBJ(ProgressWindow progress) {
		// set filenames
		String exportGeometryFile = new StringBuffer(exportFilePrefix).append(".obj").toString();
		String exportMaterialFile = new StringBuffer(exportFilePrefix).append(".mtl").toString();
		String exportTextureFile = new StringBuffer(exportFilePrefix).append(".png").toString();

		
		// colortables4distanceError and min/max values for rescaling
		ColorTable ct1 = (ColorTable) getColorSchemeSet4Mesh1Transparent().get(getColorSchemeSelection4Mesh1Transparent());
		ColorTable ct2 = (ColorTable) getColorSchemeSet4Mesh2Transparent().get(getColorSchemeSelection4Mesh2Transparent());
		ColorTable ct0 = (ColorTable) getColorSchemeSet4Visuals().get(getColorSchemeSelection4Visuals());
		
		// choose the mirrored color scheme via invers function
		if (colorsMirrored) {
			ct0 = ColorTable.inverse(ct0);
			ct1 = ColorTable.inverse(ct1);
			ct2 = ColorTable.inverse(ct2);
		}
		
		// --- write OBJ to disk ---
			MeshWriter obj;
			try {
				obj = new MeshWriter(exportGeometryFile);
			} catch(IOException e2) { return new StringBuffer("Error in mesh export '").append(exportGeometryFile).append("'").toString(); }
			obj.writeComment("ABSTAND");
			obj.writeComment("");
			obj.writeComment("Distance Calculation and Analysis Tool");
			obj.writeComment("(C) 2007, 2008 Alex Sample");
			obj.writeComment("");
			obj.writeMaterialLibrary( new File(exportMaterialFile).getName() );
			// --- create distance colors for mesh1 ---
			if (exportMesh1) {
				progress.setStatusMessage("writing mesh #1 ...");
				progress.setRange(0, 100);
				ArrayList<String> materials = new ArrayList<String>();
				ArrayList<Double> transparency = new ArrayList<Double>();
				int color = 0;
				for (int i=0; i<distances1.size(); i++) {
					double dist = distances1.get(i);
					if (colorsSigned) {
						color = Maths.clamp(0, 100, (int)Math.round(50.0 + (dist/colorRange)*50.0));
					} else {
						dist = Math.abs(dist);
						color = Maths.clamp(0, 100, (int)Math.round((dist/colorRange)*100.0));
					}
					materials.add(ColorTable2MTL.nameMTL("SURFACE_1_", color));
					// The per-face transparency is taken from the same colour index as the
					// material name, so both lists stay aligned with the faces of the mesh.
					transparency.add(Double.valueOf(ct1.getColor(color).w()));
					progress.progress(i*1000/(distances1.size()));	
				}
				if (exportTransparency) obj.writeMesh("Surface_1", mesh1, materials, transparency); else obj.writeMesh("Surface_1", mesh1, materials);
			}
			// --- create distance colors for mesh2 ---
			if (exportMesh2) {
				progress.setStatusMessage("writing mesh #2 ...");
				progress.setRange(100, 200);
				ArrayList<String> materials = new ArrayList<String>();
				ArrayList<Double> transparency = new ArrayList<Double>();
				int color = 0;
				for (int i=0; i<distances2.size(); i++) {
					double dist = distances2.get(i);
					if (colorsSigned) {
						color = Maths.clamp(0, 100, (int)Math.round(50.0 + (dist/colorRange)*50.0));
					} else {
						dist = Math.abs(dist);
						color = Maths.clamp(0, 100, (int)Math.round((dist/colorRange)*100.0));
					}
					materials.add(ColorTable2MTL.nameMTL("SURFACE_2_", color));
					transparency.add(Double.valueOf(ct2.getColor(color).w()));
					progress.progress(i*1000/(distances2.size()));	
				}
				if (exportTransparency) obj.writeMesh("Surface_2", mesh2, materials, transparency); else obj.writeMesh("Surface_2", mesh2, materials);
			}
			// --- calcualte visual effects ---
			if ( exportVisualsSymm || exportVisualsAsymm1 || exportVisualsAsymm2 ) {
				progress.setStatusMessage("calculating distance visuals ...");
				progress.setRange(200, 300);
				// first, collect all pairs in list for each direction
				ArrayList<Pair<Integer,Integer> > symmDist = new ArrayList<Pair<Integer,Integer>>();
				ArrayList<Pair<Integer,Integer> > asymmDist1 = new ArrayList<Pair<Integer,Integer>>();
				ArrayList<Pair<Integer,Integer> > asymmDist2 = new ArrayList<Pair<Integer,Integer>>();
				for (int i=0; i<centers1.size(); i++) {
					int index2 = -1;
					int index3 = -1;
					int index1 = i;
					if ((index1>=0) && (index1 < neighbors1.size())) index2 = neighbors1.get(index1); 
					if ((index2>=0) && (index2 < neighbors2.size())) index3 = neighbors2.get(index2);
					if (index1 == index3) {
						if ((index1>=0) && (index2>=0)) symmDist.add(new Pair<Integer, Integer>(Integer.valueOf(index1), Integer.valueOf(index2)) );
					} else {
						if ((index1>=0) && (index2>=0)) asymmDist1.add(new Pair<Integer, Integer>(Integer.valueOf(index1), Integer.valueOf(index2)) );
					}
					progress.progress(i*1000/centers1.size());
				}
				progress.setRange(300, 400);
				for (int i=0; i<centers2.size(); i++) {
					int index2 = -1;
					int index3 = -1;
					int index1 = i;
					if ((index1>=0) && (index1 < neighbors2.size())) index2 = neighbors2.get(index1); 
					if ((index2>=0) && (index2 < neighbors1.size())) index3 = neighbors1.get(index2);
					if (index1 != index3) {
						if ((index1>=0) && (index2>=0)) asymmDist2.add(new Pair<Integer, Integer>(Integer.valueOf(index2), Integer.valueOf(index1)) );
					}
					progress.progress(i*1000/centers2.size());
				}
				// calculate mean edge length

				progress.setRange(400, 500);
				Float4 length1 = Statistics.analyzeData(MeshCalculation.calculateEdgeLength(mesh1, progress));
				progress.setRange(500, 600);
				Float4 length2 = Statistics.analyzeData(MeshCalculation.calculateEdgeLength(mesh2, progress));
				float radius = (float)(Math.min(length1.get(2), length2.get(2)) / 4.0);
				// --- export symmetric ---
				progress.setStatusMessage("writing distance visuals ...");
				progress.setRange(600, 700);
				String[] groupnames = groupname(exportGroups);
				int index;
				// CUT THIS AS PERCENTAGE
				double percentageVisuals = ((double)exportPercentage) / 100;
				if (exportVisualsSymm) {
					for (int i=0; i<symmDist.size()*percentageVisuals; i++) {
						if (percentageVisuals < 0.95) index = MersenneTwister.getNextInt(symmDist.size()); else index = i;
						Pair<Integer, Integer> pair = symmDist.get(index);
						Float3 point1 = centers1.get(pair.first.intValue());
						Float3 point2 = centers2.get(pair.second.intValue());
						// create prism or cylinder
						Mesh visuals;
						if (exportComplexity==SIMPLE)
							visuals = MeshFactory.createPrism(point1, point2, radius);
						else
							visuals = MeshFactory.createCylinder(point1, point2, radius);
						double dist = Arithmetics.subtract(point1, point2).norm2();
						int color = Maths.clamp(0, 100, (int)Math.round((dist/colorRange)*100.0));
						String materialDist = ColorTable2MTL.nameMTL("DISTANCE_", color);
						String groupname = new StringBuffer("Distances_Symmetric_").append(groupnames[color]).toString();
						if (Math.abs(dist) < colorRange) obj.writeMesh(groupname, visuals, materialDist);
						progress.progress((int) Math.round((i * 1000.0 / symmDist.size()) * percentageVisuals) );
					}
				}
				progress.setRange(700, 800);
				// --- export asymmetric 1 ---
				if (exportVisualsAsymm1) {
					for (int i=0; i<asymmDist1.size()*percentageVisuals; i++) {
						if (percentageVisuals < 0.95) index = MersenneTwister.getNextInt(asymmDist1.size()); else index = i;
						Pair<Integer, Integer> pair = asymmDist1.get(index);
						Float3 point1 = centers1.get(pair.first.intValue());
						Float3 point2 = centers2.get(pair.second.intValue());
						// create prism or cylinder
						Mesh visuals;
						if (exportComplexity==SIMPLE)
							visuals = MeshFactory.createPrism(point1, point2, radius);
						else
							visuals = MeshFactory.createCylinder(point1, point2, radius);
						double dist = Arithmetics.subtract(point1, point2).norm2();
						int color = Maths.clamp(0, 100, (int)Math.round((dist/colorRange)*100.0));
						String materialDist = ColorTable2MTL.nameMTL("DISTANCE_", color);
						String groupname = new StringBuffer("Distances_Asymmetric1_").append(groupnames[color]).toString();
						if (Math.abs(dist) < colorRange) obj.writeMesh(groupname, visuals, materialDist);
						progress.progress((int) Math.round((i * 1000.0 / asymmDist1.size()) * percentageVisuals));
					}				
				}
				progress.setRange(800, 900);
				// --- export asymmetric 2 ---
				if (exportVisualsAsymm2 ) {
					for (int i=0; i<asymmDist2.size()*percentageVisuals; i++) {
						if (percentageVisuals < 0.95) index = MersenneTwister.getNextInt(asymmDist2.size()); else index = i;
						Pair<Integer, Integer> pair = asymmDist2.get(index);
						Float3 point1 = centers1.get(pair.first.intValue());
						Float3 point2 = centers2.get(pair.second.intValue());
						// create prism or cylinder
						Mesh visuals;
						if (exportComplexity==SIMPLE)
							visuals = MeshFactory.createPrism(point1, point2, radius);
						else
							visuals = MeshFactory.createCylinder(point1, point2, radius);
						double dist = Arithmetics.subtract(point1, point2).norm2();
						int color = Maths.clamp(0, 100, (int)Math.round((dist/colorRange)*100.0));
						String materialDist = ColorTable2MTL.nameMTL("DISTANCE_", color);
						String groupname = new StringBuffer("Distances_Asymmetric2_").append(groupnames[color]).toString();
						if (Math.abs(dist) < colorRange) obj.writeMesh(groupname, visuals, materialDist);
						progress.progress((int) Math.round((i * 1000.0 / asymmDist2.size()) * percentageVisuals));
					}				
				}
			}
			// --- export scale ---
			// scale principal axes
			Float3 center = exportScalePosition.first;
			Float3 axis1 = exportScalePosition.second.subtract(center);
			Float3 normal = exportScalePosition.third.subtract(center);	
			// create axis #2
			Float3 axis2 = Arithmetics.crossProd(axis1, normal);
			axis2.normalize();
			axis2 = new Float3( axis2.multiply( axis1.norm2() * Math.sqrt(2) )); // DO NOT CHANGE THIS!
			// shift origin for bottom view
			Float3 posLowerLeft = center.subtract(axis1).subtract(axis2);
			axis1 = new Float3(axis1.multiply(2));
			axis2 = new Float3(axis2.multiply(2));
			// fix normal
			normal.normalize();					
			// The normal is normalized before it is scaled here. In the POV export the order is
			// the reverse, with a second normalization afterwards.
			normal = new Float3( normal.multiply( axis2.norm2() / (-100) ));
			// scale values
			Float3 quad00 = coords(posLowerLeft, axis1, axis2, normal, 0.025, 0.175, 1);
			Float3 quad01 = coords(posLowerLeft, axis1, axis2, normal, 0.300, 0.175, 1);
			Float3 quad11 = coords(posLowerLeft, axis1, axis2, normal, 0.300, 0.825, 1);
			Float3 quad10 = coords(posLowerLeft, axis1, axis2, normal, 0.025, 0.825, 1);
			Mesh colors = MeshFactory.createQuads(quad00, quad01, quad10, quad11, 1, 100);
			ArrayList<String> colorsLegend = new ArrayList<String>();
			for (int i=0; i<=100; i++) {
				colorsLegend.add(ColorTable2MTL.nameMTL("DISTANCE_", i));
			}
			if (exportScale) obj.writeMesh("Legend", colors, colorsLegend);
			java.awt.Image image = null;
			if (StringUtils.isBlank(colorLabelBackground)) image = MainWindow.loadImage(scaleBackground); else image = MainWindow.loadImage(colorLabelBackground);
			ImageIcon scaleTemplate = new ImageIcon(image);
			BufferedImage outImg = new BufferedImage(scaleTemplate.getIconWidth(), scaleTemplate.getIconHeight(), 
					BufferedImage.TYPE_INT_RGB);
			Graphics g = outImg.getGraphics();
			g.drawImage(scaleTemplate.getImage(), 0, 0, null);
			g.setColor(Color.WHITE);
			g.setFont(colorLabelFont);
			
			// get the size for the label font and use it to move the text
			FontMetrics fm = g.getFontMetrics(colorLabelFont);
			int fontOffset = fm.getAscent()/2;

			int base = 520;
			int top = 2450;
			int step = (top - base) / 6;
			
			for (int i = 0; i < 7; i++) {
				g.drawString(colorsSigned ? colorLabelsSigned[i] : colorLabelsUnsigned[i], 1300, base + i*step + fontOffset);
			}
			
			g.dispose();
			try {
				if (exportScale) ImageIO.write(outImg, "png", new File(exportTextureFile) );
			} catch (IOException e1) { return "error in png export"; }
			
			// write quad for the back
			Float3 back00 = coords(posLowerLeft, axis1, axis2, normal, 0, 0, 0);
			Float3 back01 = coords(posLowerLeft, axis1, axis2, normal, 1, 0, 0);
			Float3 back11 = coords(posLowerLeft, axis1, axis2, normal, 1, 1, 0);
			Float3 back10 = coords(posLowerLeft, axis1, axis2, normal, 0, 1, 0);	
			
			String objBack  = new StringBuffer("\n")
					.append("v ").append(back00.x()).append(" ").append(back00.y()).append(" ").append(back00.z()).append("\n")
					.append("v ").append(back01.x()).append(" ").append(back01.y()).append(" ").append(back01.z()).append("\n")
					.append("v ").append(back11.x()).append(" ").append(back11.y()).append(" ").append(back11.z()).append("\n")
					.append("v ").append(back10.x()).append(" ").append(back10.y()).append(" ").append(back10.z()).append("\n")
					.append("vt 0.0 0.0\n")
					.append("vt 1.0 0.0\n")
					.append("vt 1.0 1.0\n")
					.append("vt 0.0 1.0\n")
					.append("usemtl LEGEND\n")
					.append("f -4/-4 -3/-3 -2/-2 -1/-1\n")
			.toString();			
			// --- now, write the files on the disk ---
			try {
				progress.setStatusMessage("write memory mapped files into file system ...");
				progress.progress(925);
				if (exportScale) obj.writeDirectly(objBack);
				obj.writeOBJ();
			} catch (Exception e) { return "error message in obj export"; }
			// write materials
			progress.setStatusMessage("writing materials ...");
			progress.progress(10);
			StringBuffer mtl = new StringBuffer();
			mtl.append("# ABSTAND \n");
			mtl.append("# \n");
			mtl.append("# Distance Calculation and Analysis Tool \n");
			mtl.append("# (C) 2007, 2008 Alex Sample \n\n");
			try {
				String mtl0 = new ColorTable2MTL( ct0 ).writeMTL("DISTANCE_");
				String mtl1 = new ColorTable2MTL( ct1 ).writeMTL("SURFACE_1_");
				String mtl2 = new ColorTable2MTL( ct2 ).writeMTL("SURFACE_2_");
				mtl.append(mtl0);
				mtl.append(mtl1);
				mtl.append(mtl2);
				if (exportScale) {
					// write additional legend mtl here
					mtl.append("\n#\n");
					mtl.append("# define black and white \n");
					mtl.append("#\n\n");
					mtl.append("newmtl BLACK\n");
					mtl.append("illum 4\n");
					mtl.append("Kd 0.0 0.0 0.0\n");
					mtl.append("Ka 0.0 0.0 0.0\n");
					mtl.append("Ni 1.00\n");
					mtl.append("Ks 0.1 0.1 0.1\n");
					mtl.append("Ns 1.0\n");
					mtl.append("\n");
					mtl.append("newmtl WHITE\n");
					mtl.append("illum 4\n");
					mtl.append("Kd 1.0 1.0 1.0\n");
					mtl.append("Ka 0.5 0.5 0.5\n");
					mtl.append("Ni 1.00\n");
					mtl.append("Ks 0.1 0.1 0.1\n");
					mtl.append("Ns 1.0\n");
					mtl.append("\n");
					mtl.append("newmtl LEGEND\n");
					mtl.append("map_Kd ");
					mtl.append(new File(exportTextureFile).getName());
					mtl.append("\n");				
					mtl.append("Ka 0.0 0.0 0.0\n");
					mtl.append("Ni 1.00\n");
					mtl.append("Ks 0.1 0.1 0.1\n");
					mtl.append("Ns 1.0\n");
					mtl.append("\n\n");
				}
				Write2File.writeTXT(exportMaterialFile, mtl);
			} catch (IOException e) {
				return new StringBuffer("The file '").append(exportMaterialFile).append("' could not be written.").toString();
			}
			progress.progress(950);
		return null; // ends OK
	}
	
	/**
	 * This helper method translates the groups in Strings.
	 * @param groups Takes the group integer. 0 means single group, 1 stands for 5 groups, 2 for 10 groups, 3 for 25 groups, 4 for 50 groups, and 5 for 100 groups. 
	 * @return Array of group number names used in the export scene.
	 */
	private static String[] groupname(int groups) {
		// 101 entries, one for each colour index. With one group all names are empty. Otherwise
		// index i goes to group i/(100/g), and index 100 is always "max". Example: 5 groups gives
		// divisor 20, so indices 40–59 are named "2".
		String[] result = new String[101];
		for (int i=0; i<=100; i++) result[i] = "";
		NumberFormat format = new DecimalFormat("0");
		int g = 1;
		if (groups==1) g = 5;
		else if (groups==2) g = 10;
		else if (groups==3) {
			g = 25;
			format = new DecimalFormat("00");
		}
		else if (groups==4) {
			g = 50;
			format = new DecimalFormat("00");
		}
		else if (groups==5) {
			g = 100;
			format = new DecimalFormat("00");
		}
		else g = 1;
		if (g == 1) return result;
		int divisor = 100/g;
		for (int position = 0; position < g; position++)
			for (int i = 0; i < divisor; i++)
				result[position*divisor+i] = format.format(position);
		result[100] = "max";
		return result;
	}

	private Float3 coords(Float3 origin, Float3 axisX, Float3 axisY, Float3 axisZ, double x, double y, double z) {
		Float3 vecX = new Float3(axisX.multiply(x));
		Float3 vecY = new Float3(axisY.multiply(y));
		Float3 vecZ = new Float3(axisZ.multiply(z));
		return origin.add(vecX).add( vecY.add(vecZ) );
	}
	
	protected void calculatePreview() {
		// CACHE BOUNDINGBOXES, MINIMA AND MAXIMA
		Float3 minimum1 = boundingBox1.first;
		Float3 minimum2 = boundingBox2.first;
		Float3 maximum1 = boundingBox1.second;
		Float3 maximum2 = boundingBox2.second;
		
		// COMPUTE BOUNDING BOX
		double xMin = Math.min(minimum1.x(), minimum2.x());
		double yMin = Math.min(minimum1.y(), minimum2.y());
		double zMin = Math.min(minimum1.z(), minimum2.z());

		double xMax = Math.max(maximum1.x(), maximum2.x());
		double yMax = Math.max(maximum1.y(), maximum2.y());
		double zMax = Math.max(maximum1.z(), maximum2.z());
		
		double deltaX = xMax - xMin;
		double deltaY = yMax - yMin;
		double deltaZ = zMax - zMin;
		
		// CALCULATE SCALE FACTOR
		double size = 500;
		// The longest side of the combined box maps to 500 pixels. Both meshes flat in every
		// direction would divide by zero.
		double pixelFactor = size / Maths.max(deltaX, deltaY, deltaZ);
		
		// CREATE PIXELMAPS
		Pixmap top = new Pixmap((int) Math.round(pixelFactor * deltaX), (int) Math.round(pixelFactor * deltaY), Pixmap.WHITE);		
		Pixmap bottom = new Pixmap((int) Math.round(pixelFactor * deltaX), (int) Math.round(pixelFactor * deltaY), Pixmap.WHITE);
		Pixmap front = new Pixmap((int) Math.round(pixelFactor * deltaX), (int) Math.round(pixelFactor * deltaZ), Pixmap.WHITE);
		Pixmap back = new Pixmap((int) Math.round(pixelFactor * deltaX), (int) Math.round(pixelFactor * deltaZ), Pixmap.WHITE);
		Pixmap right = new Pixmap((int) Math.round(pixelFactor * deltaY), (int) Math.round(pixelFactor * deltaZ), Pixmap.WHITE);
		Pixmap left = new Pixmap((int) Math.round(pixelFactor * deltaY), (int) Math.round(pixelFactor * deltaZ), Pixmap.WHITE);
		
		// INITIALIZE Z-BUFFERS
		double topZ[][] = new double[top.getWidth()][top.getHeight()];
		double bottomZ[][] = new double[bottom.getWidth()][bottom.getHeight()];
		double frontZ[][] = new double[front.getWidth()][front.getHeight()];
		double backZ[][] = new double[back.getWidth()][back.getHeight()];
		double rightZ[][] = new double[right.getWidth()][right.getHeight()];
		double leftZ[][] = new double[left.getWidth()][left.getHeight()];
		
		// Top and bottom share dimensions, as do front/back and right/left, so one loop can
		// initialize each pair.
		for (int i = 0; i < top.getWidth(); i ++) for (int j = 0; j < top.getHeight(); j ++) topZ[i][j] = bottomZ[i][j] = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < front.getWidth(); i ++) for (int j = 0; j < front.getHeight(); j ++) frontZ[i][j] = backZ[i][j] = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < right.getWidth(); i ++) for (int j = 0; j < right.getHeight(); j ++) rightZ[i][j] = leftZ[i][j] = Double.NEGATIVE_INFINITY;
	
		// ADD ALL POINTS
		ArrayList<Float3> points = new ArrayList<Float3>();
		
		if (mesh1!= null) points.addAll(MeshCalculation.calculateFaceCenters(mesh1, null));
		if (mesh2!= null) points.addAll(MeshCalculation.calculateFaceCenters(mesh2, null));
	
		for (int i = 0; i < points.size(); i ++) {
			Float3 point = points.get(i);
			
			double x = point.x() - xMin;
			double y = point.y() - yMin;
			double z = point.z() - zMin;
				
			int u = (int) Math.round(pixelFactor * x);
			int v = (int) Math.round(pixelFactor * y);
			int w = (int) Math.round(pixelFactor * z);
				
			int color = trilinear(xMin, yMin, zMin, xMax, yMax, zMax, x, y, z);
				
			// Each view writes the depth so that larger values are closer to the viewer, and image
			// rows are flipped so that up points up.
			setPixel(top, topZ, u, top.getHeight() - 1 - v, z, color);
			setPixel(bottom, bottomZ, u, v, -z, color);
			setPixel(front, frontZ, u, front.getHeight() - 1 - w, -y, color);
			setPixel(back, backZ, back.getWidth() - 1 - u, back.getHeight() - 1 - w, y, color);
			setPixel(right, rightZ, v, right.getHeight() - 1 - w, x, color);
			setPixel(left, leftZ, left.getWidth() - 1 - v, left.getHeight() - 1 - w, -x, color);
		}
		previewTop = top;
		previewBottom = bottom;
		previewFront = front;
		previewBack = back;
		previewRight = right;
		previewLeft = left;		
	}
	
	private static void setPixel(Pixmap view, double buffer[][], int u, int v, double z, int c) {
		// Points that round to one pixel beyond the edge are dropped instead of throwing an
		// exception.
		if (u < 0 || v < 0) return;
		if (u >= buffer.length || v >= buffer[u].length) return;

		if (z > buffer[u][v]) {
			buffer[u][v] = z;
			view.setPixel(u, v, c);
		}
	}
	
	private static int trilinear(double xMin, double yMin, double zMin, double xMax, double yMax, double zMax, double x, double y, double z) {
		int low = 10;
		int high = 100;
		
		int c000 = Pixmap.color(low, low, low);
		int c001 = Pixmap.color(low, low, high);
		int c010 = Pixmap.color(low, high, low);
		int c011 = Pixmap.color(low, high, high);
		int c100 = Pixmap.color(high, low, low);
		int c101 = Pixmap.color(high, low, high);
		int c110 = Pixmap.color(high, high, low);
		int c111 = Pixmap.color(high, high, high);
		
		// A zero extent on any axis makes t NaN. Colours run from 10 to 100 per channel according
		// to the position in the box.
		double t1 = (x - xMin) / (xMax - xMin);
		double t2 = (y - yMin) / (yMax - yMin);
		double t3 = (z - zMin) / (zMax - zMin);
		
		int red = (int) Math.round((1-t1) * (1-t2) * (1-t3) * Pixmap.getRed(c000) +
								   (1-t1) * (1-t2) *    t3  * Pixmap.getRed(c001) +
								   (1-t1) *    t2  * (1-t3) * Pixmap.getRed(c010) +
						   		   (1-t1) *    t2  *    t3  * Pixmap.getRed(c011) +
								      t1  * (1-t2) * (1-t3) * Pixmap.getRed(c100) +
								      t1  * (1-t2) *    t3  * Pixmap.getRed(c101) +
								      t1  *    t2  * (1-t3) * Pixmap.getRed(c110) +
								      t1  *    t2  *    t3  * Pixmap.getRed(c111));
		
		int green = (int) Math.round((1-t1) * (1-t2) * (1-t3) * Pixmap.getGreen(c000) +
									 (1-t1) * (1-t2) *    t3  * Pixmap.getGreen(c001) +
									 (1-t1) *    t2  * (1-t3) * Pixmap.getGreen(c010) +
							   		 (1-t1) *    t2  *    t3  * Pixmap.getGreen(c011) +
									    t1  * (1-t2) * (1-t3) * Pixmap.getGreen(c100) +
									    t1  * (1-t2) *    t3  * Pixmap.getGreen(c101) +
									    t1  *    t2  * (1-t3) * Pixmap.getGreen(c110) +
									    t1  *    t2  *    t3  * Pixmap.getGreen(c111));
		
		int blue = (int) Math.round((1-t1) * (1-t2) * (1-t3) * Pixmap.getBlue(c000) +
									(1-t1) * (1-t2) *    t3  * Pixmap.getBlue(c001) +
									(1-t1) *    t2  * (1-t3) * Pixmap.getBlue(c010) +
							   		(1-t1) *    t2  *    t3  * Pixmap.getBlue(c011) +
									   t1  * (1-t2) * (1-t3) * Pixmap.getBlue(c100) +
									   t1  * (1-t2) *    t3  * Pixmap.getBlue(c101) +
									   t1  *    t2  * (1-t3) * Pixmap.getBlue(c110) +
									   t1  *    t2  *    t3  * Pixmap.getBlue(c111));
		
		return Pixmap.color(red, green, blue);
	}
	
	/**
	 * Serializes an object of type DistanceVisualization to a file
	 * @param distance object to serialize
	 * @param filename file to store distance vizualization
	 */
	public static void serialize(DistanceVisualization distance, String filename) {
		// A null object writes nothing. Write errors are only printed.
		if (distance==null) return;
		try
		 {
			ObjectOutput out = new ObjectOutputStream(new FileOutputStream(filename));
			out.writeObject(distance);
			out.close();
		}
		catch(IOException ex)
		{
			System.out.println(ex);
		}
	}
	
	/**
	 * Restores an object of type DistanceVisualization from a file
	 * @param filename file to read the distance vizualization from
	 * @return object of type DistanceVisualization or null
	 */
	public static DistanceVisualization deserialize(String filename) {
		DistanceVisualization result = null;
		File file = new File(filename);
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// Any read or class error returns null; the cause is printed.
			result = (DistanceVisualization)in.readObject();
		} catch (ClassNotFoundException e) {
			System.out.println(e);
		} catch (IOException e) {
			System.out.println(e);
		}
		return result;
	}
	
	/**
	 * constructs a filename for temporary data
	 * @return filename in user home folder
	 */
	public static String filename() {
		String path = System.getProperty("user.home");
		String filename = new StringBuffer(path)
			.append(File.separator)
			.append("DistanceVisualization.bin")
		.toString();
		return filename;
	}
}

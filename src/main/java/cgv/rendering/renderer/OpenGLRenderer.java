package cgv.rendering.renderer;

import cgv.math.linalg.Float3;
import cgv.math.linalg.Float4;
import cgv.math.linalg.Float4x4;
import cgv.rendering.geometry.Camera;
import cgv.rendering.geometry.GeometricObject;
import cgv.rendering.geometry.Light;
import cgv.rendering.geometry.Material;
import cgv.rendering.geometry.Perspective;
import cgv.rendering.geometry.Scene;
import cgv.rendering.geometry.Texture;
import cgv.rendering.geometry.UniqueObject;
import cgv.util.datastructures.CachedArrayIterator;

import com.sun.opengl.util.FPSAnimator;

import java.awt.BorderLayout;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLJPanel;
import javax.media.opengl.glu.GLU;
import javax.swing.JPanel;

public class OpenGLRenderer extends JPanel implements
		GLEventListener {

	
	
	/**
	 * Enum listing all anti aliasing modes
	 * NONE means no anti aliasing
	 */
	public static enum AntiAliasing {
		NONE,
		ANTIALIASING_2,
		ANTIALIASING_3,
		ANTIALIASING_4,
		ANTIALIASING_5,
		ANTIALIASING_6,
		ANTIALIASING_8,
		ANTIALIASING_9,
		ANTIALIASING_12,
		ANTIALIASING_16,
		ANTIALIASING_25
	}

	
	
	/**
	 * Enum listing all render mode options
	 */
	public static enum RenderMode {
		SOLID,
		WIREFRAME,
		POINTS,
		NORMAL,
		CURVATURE
	}
	
	
	
	/**
	 * OpenGL current render mode
	 */
	private RenderMode renderMode;
	
	/**
	 * Sets the current render mode
	 * @param renderMode		the new render mode
	 */
	public void setRenderMode(RenderMode renderMode){
		this.renderMode = renderMode;
	}
	
	/**
	 * Returns the current render mode
	 * @return					the current render mode
	 */
	public RenderMode getRenderMode(){
		return this.renderMode;
	}
	
	
	
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;
	
	
	
	/**
	 * OpenGL renderer component
	 */
	private GLJPanel openglComponent;
	
	
	
	/**
	 * Saves whether OpenGL faces are decorated with shadows
	 */
	private boolean withShadows = false;
	
	/**
	 * Sets if OpenGL faces should be decorated with shadows
	 * @param value						sets if OpenGL faces should be decorated with shadows
	 */
	public void setWithShadows(boolean value) {
		this.withShadows = value;
	}
	
	/**
	 * Returns if OpenGL faces will be decorated with shadows
	 * @return							if OpenGL faces will be decorated with shadows
	 */
	public boolean isWithShadows() {
		return this.withShadows;
	}
	
	
	
	/**
	 * Saves whether OpenGL shows a sorted mesh model
	 */
	private boolean withDepthSort = false;
	
	/**
	 * Sets if OpenGL will show a depth sorted mesh model
	 * @param value						sets if OpenGL will show a depth sorted mesh model
	 */
	public void setWithDepthSort(boolean value) {
		withDepthSort = value;
	}
	
	/**
	 * Returns if OpenGL will show a depth sorted mesh model
	 * @return							if OpenGL will show a depth sorted mesh model
	 */
	public boolean isWithDepthSort() {
		return withDepthSort;
	}
	
	
	
	/**
	 * Currently used anti aliasing mode
	 */
	private AntiAliasing antialiasing = AntiAliasing.NONE;
	
	
	
	/**
	 * Saves if a fatal OpenGL error occured; then nothing is rendered
	 */
	private boolean fatalError = false;
	
	/**
	 * OpenGL error stack, saves all the occured errors
	 */
	private ArrayList<String> openglError;
	
	/**
	 * True if the OpenGL context supports VBO rendering
	 */
	private Boolean vboSupported = null;
	
	
	
	/**
	 * OpenGL VBO map, maps the id of each geometric object to a
	 * vertex, face, normal, color and texture buffer
	 */
	private HashMap<Integer, ArrayList<Integer>> openglVBOs;
	
	
	
	/**
	 * OpenGL Texture map, maps the id of each texture to an OpenGL id
	 */
	private HashMap<Integer, Integer> openglTEXs;
	
	
	
	/**
	 * Animator driving the rendering of the scene
	 */
	private FPSAnimator timer;
	
	/**
	 * Frames per second used to render the scene
	 */
	private final static int framesPerSecond = 25;
	
	
	
	/**
	 * Referenced scene class
	 */
	private final Scene scene;
	
	/**
	 * Saves whether the renderer performs scene updates
	 */
	private boolean sceneUpdate = true;
	
	/**
	 * Hash value of the camera used to find changes in camera configuration
	 */
	private int cameraHash = 0;
	
	/**
	 * Hash value of the perspective used to find changes in perspective configuration
	 */
	private int perspectiveHash = 0;
	
	/**
	 * Saves the overlay position which is used to find changes in it
	 */
	private Scene.OverlayPosition overlayPositionHash = null;
	
	/**
	 * Saves the overlay scaling which is used to find changes in it
	 */
	private Scene.OverlayScaling overlayScaleHash = null;
	
	/**
	 * Saves the modus of the skybox
	 */
	private int skyboxHash = 0;
	
	/**
	 * Saves the id of the skyboxes vertex buffer object
	 */
	private int skyboxVBOV = 0;
	
	/**
	 * Saves the id of the skyboxes face vertex buffer object
	 */
	private int skyboxVBOF = 0;
	
	/**
	 * Saves the id of the skyboxes normal buffer object
	 */
	private int skyboxVBON = 0;
	
	/**
	 * Saves the id of the skyboxes texture buffer object
	 */
	private int skyboxVBOT = 0;
	
	/**
	 * Hash value of the window used to find changes in window setttings
	 */
	private int windowHash = 0;
	
	/**
	 * Hash values of all registered lights
	 */
	private HashSet<Integer> lightHash = new HashSet<Integer>();
	
	/**
	 * Hash values of all registered geometries
	 */
	private HashSet<Integer> geometryHash = new HashSet<Integer>();
	
	/**
	 * Hash values of all registered materials
	 */
	private HashSet<Integer> materialHash = new HashSet<Integer>();
	
	/**
	 * Hash values of all registered textures
	 */
	private HashSet<Integer> textureHash = new HashSet<Integer>();
	
	/**
	 * Hash values of all registered transformations
	 */
	private HashSet<Integer> transformationHash = new HashSet<Integer>();
	
	
	
	/**
	 * Returns the hash value for the referenced object
	 * @param obj						object for hashing
	 * @return							the id of the object, 0 for null
	 */
	private final static int hash(UniqueObject obj) {
		if(obj == null)
			return 0;
		int hashValue = obj.getID();
		return(hashValue);
	}
	
	
	
	/**
	 * Returns the hash value for the referenced matrix
	 * @param matrix					matrix for hashing
	 * @return							hash value of the matrix, 0 for null
	 */
	private final static int hash(Float4x4 matrix) {
		// Null matrices hash to 0, the same value used for null UniqueObjects.
		if(matrix == null)
			return 0;
		int hashValue = matrix.hashCode();
		// A non-null matrix never maps to 0, so it cannot be mistaken for a missing
		// transformation, which hashes to 0.
		if(hashValue == 0)
			return 123456789;
		return(hashValue);
	}
	
	
	
	/**
	 * Constructor of the OpenGL renderer, initializes all structures and variables
	 * @param reference			the partner scene class which will be displayed
	 */
	public OpenGLRenderer(Scene reference, OpenGLInteractor actor, boolean performUpdates) {
		this.openglError = new ArrayList<String>();
		this.fatalError = false;
		
		// Create OpenGL capabilities
		GLCapabilities caps = new GLCapabilities();
		caps.setAccumBlueBits(16);
		caps.setAccumGreenBits(16);
		caps.setAccumRedBits(16);
		caps.setAccumAlphaBits(16);
		caps.setDoubleBuffered(true);
		caps.setHardwareAccelerated(true);
		
		// Create OpenGL component
		openglComponent = new GLJPanel(caps);
		openglComponent.addGLEventListener(this);
		
		// OpenGL context errors
		if(caps.getAccumBlueBits() < 16 || caps.getAccumGreenBits() < 16 ||
				caps.getAccumRedBits() < 16 || caps.getAccumAlphaBits() < 16)
			this.openglError.add("init: opengl context has less than 16 accum bits");
		if(!caps.getDoubleBuffered())
			this.openglError.add("init: opengl context has no double buffering");
		if(!caps.getHardwareAccelerated())
			this.openglError.add("init: opengl context is not hardware accelerated");

		// Create structures
		this.openglVBOs = new HashMap<Integer, ArrayList<Integer> >();
		this.openglTEXs = new HashMap<Integer, Integer>();
		
		// Layout
		this.setLayout(new BorderLayout());
		this.add(this.openglComponent, BorderLayout.CENTER);
		
		// Save Scene
		this.scene = reference;
		this.sceneUpdate = performUpdates;
		
		// Adding interactor
		this.openglComponent.addMouseListener(actor);
		this.openglComponent.addMouseMotionListener(actor);
		this.openglComponent.addMouseWheelListener(actor);
	}
	
	
	
	/**
	 * Returns all errors that occured during rendering
	 * @return					all errors as error stack
	 */
	public ArrayList<String> getGLError() {
		return this.openglError;
	}
	
	/**
	 * Returns if an fatal error occured
	 * @return					if an fatal error occured
	 */
	public boolean getGLFatalError() {
		return this.fatalError;
	}
	
	
	
	/**
	 * Initializes all OpenGL library functions, registers geometric objects
	 * in VRAM and configure all program depended OpenGL parameters
	 */
	public void init(GLAutoDrawable drawable) {
		// A new context loses all GL objects, so the maps and the change sets are reset. The next
		// display then re-registers and redraws everything.
		this.openglVBOs = new HashMap<Integer, ArrayList<Integer> >();
		this.openglTEXs = new HashMap<Integer, Integer>();
		
		this.lightHash = new HashSet<Integer>();
		this.geometryHash = new HashSet<Integer>();
		this.materialHash = new HashSet<Integer>();
		this.textureHash = new HashSet<Integer>();
		this.transformationHash = new HashSet<Integer>();
		
		// Get OpenGL context
		GL gl = drawable.getGL();
		
		// Basic OpenGL configuration
		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);	// Sets the clear value for the color buffers.
		gl.glClearAccum(0.0f, 0.0f, 0.0f, 0.0f);	// Sets the clear value for the accumulation buffer.
		gl.glEnable(GL.GL_LIGHTING);				// Enables lighting calculations.
		gl.glDisable(GL.GL_CULL_FACE);				// Don't cull any faces
		gl.glEnable(GL.GL_BLEND);					// Enables blending
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
													// Parameter setting for blending function
		gl.glEnable(GL.GL_DEPTH_TEST);				// Enables depth testing.
		gl.glDepthFunc(GL.GL_LEQUAL);				// Determines how the depth values for pixels are compared.
		gl.glEnable(GL.GL_NORMALIZE);				// Normalizes normal vectors after transformation.
		gl.glLightModeli(GL.GL_LIGHT_MODEL_LOCAL_VIEWER,
				GL.GL_TRUE);						// If the value of pname is GL_TRUE, specular reflection calculations take
													// the actual location of the eye in eye coordinates, 
													// if GL_FALSE the z axis of the eye coordinates.
		gl.glLightModeli(GL.GL_LIGHT_MODEL_TWO_SIDE,
				GL.GL_FALSE);						// Determines if one- or two-sided lighting is calculated for front- 
													// and back-facing polygons.
		gl.glShadeModel(GL.GL_SMOOTH);				// Determines whether a flat color is used for an entire polygon or 
													// whether a gradient is filled across the polygon.

		// Enable max FPS as set; an animator from an earlier context stops first
		if(this.timer != null) this.timer.stop();
		this.timer = new FPSAnimator(drawable, framesPerSecond);
		// The animator calls display 25 times a second, so the change checks above run on every
		// tick.
		this.timer.start();
		
		// Checking for VBO
		if(this.vboSupported == null) {
			int[] iparam = new int[10];
			gl.glGetIntegerv(GL.GL_MAX_ELEMENTS_VERTICES, iparam, 0);
			int maxVertices = iparam[0];
			gl.glGetIntegerv(GL.GL_MAX_ELEMENTS_INDICES, iparam, 0);
			int maxFaces = iparam[0];
			
			boolean vbosupport = gl.isFunctionAvailable("glGenBuffersARB") &&
								 gl.isFunctionAvailable("glBindBufferARB") &&
								 gl.isFunctionAvailable("glBufferDataARB") &&
								 gl.isFunctionAvailable("glDeleteBuffersARB");
			
			// VBO rendering needs the ARB buffer functions and element limits of at least 2^20
			// vertices and indices.
			if(!vbosupport || maxVertices < 1048576 || maxFaces < 1048576) {
				this.openglError.add("init: opengl context does not support VBO rendering");
				this.vboSupported = Boolean.FALSE;
			} else
				this.vboSupported = Boolean.TRUE;
		}
		
		// Registering skybox
		registerSkyVBO(gl, null);
	}
	
	/**
	 * Display OpenGL
	 */
	public void display(GLAutoDrawable drawable) {
		// Referencing the scene
		if(this.scene == null || this.fatalError) {
			// On a fatal error or a missing scene the frame is only cleared, never drawn.
			drawable.getGL().glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT | GL.GL_ACCUM_BUFFER_BIT);
		        return;
		}

		// Updating time of the scene
		if(this.sceneUpdate)
			this.scene.updateTime(System.currentTimeMillis());
		
		// Checking for updates which need a update of the geometric objects in VRAM
		boolean viewChanged = false;
		Camera cam = this.scene.getCamera();
		Perspective pers = this.scene.getPerspective();
		// This is a cheap fingerprint of position and size. Different layouts can collide, for
		// example 0*0+100*50 and 0*0+50*100, and then no redraw is triggered.
		int shape = this.getX() * this.getY() + this.getWidth() * this.getHeight();
		if(OpenGLRenderer.hash(cam) != this.cameraHash) {
			viewChanged = true;
			this.cameraHash = OpenGLRenderer.hash(cam);
		}
		if(OpenGLRenderer.hash(pers) != this.perspectiveHash) {
			viewChanged = true;
			this.perspectiveHash = OpenGLRenderer.hash(pers);
		}
		if(shape != this.windowHash) {
			viewChanged = true;
			this.windowHash = shape;
		}
		
		// Checking for light updates
		boolean lightChanged = false;
		// A set of ids records only which lights exist. A light whose properties change while it
		// keeps its id does not count as a change.
		HashSet<Integer> lightSet = new HashSet<Integer>();
		CachedArrayIterator<Light> lightIter = this.scene.getLights();
		while(lightIter.next())
			lightSet.add(OpenGLRenderer.hash(lightIter.getElement()));
		if(!lightSet.equals(this.lightHash)) {
			lightChanged = true;
			this.lightHash = lightSet;
		}
		
		// Checking for material updates
		boolean materialChanged = false;
		HashSet<Integer> materialSet = new HashSet<Integer>();
		CachedArrayIterator<Material> materialIter = this.scene.getMaterials();
		while(materialIter.next())
			materialSet.add(OpenGLRenderer.hash(materialIter.getElement()));
		if(!materialSet.equals(this.materialHash)) {
			materialChanged = true;
			this.materialHash = materialSet;
		}
		
		// Checking for texture updates
		boolean textureChanged = false;
		HashSet<Integer> textureSet = new HashSet<Integer>();
		CachedArrayIterator<Texture> textureIter = this.scene.getTextures();
		while(textureIter.next())
			textureSet.add(OpenGLRenderer.hash(textureIter.getElement()));
		if(!textureSet.equals(this.textureHash)) {
			textureChanged = true;
			this.textureHash = textureSet;
		}
		
		// Checking for geometry updates
		boolean geometryChanged = false;
		boolean transformationChanged = false;
		HashSet<Integer> geometrySet = new HashSet<Integer>();
		HashSet<Integer> transformationSet = new HashSet<Integer>();
		CachedArrayIterator<GeometricObject> geometryIter = this.scene.getGeometries();
		while(geometryIter.next()) {
			int index = geometryIter.getElementIndex();
			geometrySet.add(OpenGLRenderer.hash(geometryIter.getElement()));
			// Transformations are compared as a set of hash values. Swapping two objects'
			// matrices, or two equal matrices, produces the same set and no redraw.
			transformationSet.add(OpenGLRenderer.hash(this.scene.getTransformation(index)));
		}
		if(!geometrySet.equals(this.geometryHash)) {
			geometryChanged = true;
			this.geometryHash = geometrySet;
		}
		if(!transformationSet.equals(this.transformationHash)) {
			transformationChanged = true;
			this.transformationHash = transformationSet;
		}
		
		// Checking for overlay updates
		boolean overlayChanged = false;
		// The overlay values are enum constants, so a reference comparison is enough to detect a
		// change.
		if(this.overlayPositionHash != this.scene.getOverlayPosition()) {
			overlayChanged = true;
			this.overlayPositionHash = this.scene.getOverlayPosition();
		}
		if(this.overlayScaleHash != this.scene.getOverlayScaling()) {
			overlayChanged = true;
			this.overlayScaleHash = this.scene.getOverlayScaling();
		}
		
		// Checking for skybox updates
		boolean skyboxChanged = false;
		if(this.skyboxHash != this.scene.getSkyboxModus()) {
			skyboxChanged = true;
			this.skyboxHash = this.scene.getSkyboxModus();
		}
		
		// Getting display and display helper (GLU)
		GL gl = drawable.getGL();
		GLU glu = new GLU();

		// Updating all changes
		if(geometryChanged)
			this.registerVBOs(gl, glu);
		if(textureChanged)
			this.registerTEXs(gl, glu);
		
		// Find out if we have to redraw
		boolean draw = false;
		if(viewChanged || transformationChanged || overlayChanged
				|| skyboxChanged || textureChanged || materialChanged || geometryChanged || lightChanged) {
			draw = true;
		}
		
		// We can skip this part
		if(!draw)
			return;
		
		// Cleaning the frame
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT | GL.GL_ACCUM_BUFFER_BIT);
		
		// Setting the OpenGL viewport
		// The viewport starts at the drawable's own corner, wherever the panel stands in its parent.
		int openGLFrameWidth = this.getWidth();
		int openGLFrameHeight = this.getHeight();
		gl.glViewport(0, 0, openGLFrameWidth, openGLFrameHeight);
		
		// Make the changes in the projection mode (here it is perspective)
		gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadIdentity();
        Perspective p = scene.getPerspective();
        // A panel height of 0 makes the aspect infinite or NaN, because the division is done in
        // float.
        float aspect = ((float) openGLFrameWidth) / openGLFrameHeight;
        glu.gluPerspective(p.getViewAngle(), aspect * p.getAspectRatio(),
        		p.getZNear(), p.getZFar());
        
        // Light positions are in world coordinates, so they go through this frame's camera and
        // not through whatever modelview the last frame left.
        Camera camera = scene.getCamera();
		Float3 eye = camera.getEyePoint();
		Float3 lookAt = camera.getLookAt();
		Float3 up = camera.getUpDirection();
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadIdentity();
        glu.gluLookAt(eye.get(0), eye.get(1), eye.get(2),
				lookAt.get(0), lookAt.get(1), lookAt.get(2),
				up.get(0), up.get(1), up.get(2));
        
        // Adding light to scene
        final int[] GL_LIGHT = {GL.GL_LIGHT0, GL.GL_LIGHT1, GL.GL_LIGHT2, GL.GL_LIGHT3,
        		GL.GL_LIGHT4, GL.GL_LIGHT5, GL.GL_LIGHT6, GL.GL_LIGHT7};
        lightIter.reset();
        int lightCounter = 0;
        // Only the first eight lights that are switched on get an OpenGL slot. A light that is off
        // does not use up a slot, and any further lights are ignored.
        while(lightIter.next() && lightCounter < GL_LIGHT.length) {
        	Light light = lightIter.getElement();
        	if(!light.isOn())
        		continue;

        	// The position is transformed by the camera's modelview loaded above.
        	gl.glLightfv(GL_LIGHT[lightCounter], GL.GL_POSITION, toFloatArray(light.getPosition()), 0);
        	gl.glLightfv(GL_LIGHT[lightCounter], GL.GL_AMBIENT, toFloatArray(light.getAmbientLight()), 0);
        	gl.glLightfv(GL_LIGHT[lightCounter], GL.GL_DIFFUSE, toFloatArray(light.getDiffuseLight()), 0);
        	gl.glLightfv(GL_LIGHT[lightCounter], GL.GL_SPECULAR, toFloatArray(light.getSpecularLight()), 0);
        	gl.glEnable(GL_LIGHT[lightCounter]);
        	
        	lightCounter++;
        }
        // Slots not filled this frame are switched off so lights from an earlier frame do not stay
        // active.
        for(int i = lightCounter; i < GL_LIGHT.length; i++)
        	gl.glDisable(GL_LIGHT[i]);

        // Glut viewer implementation
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadIdentity();
        
  	  	/*
  	  	 * For the later usage of lighting and normal vektors, we only use the 
  	  	 * the vector from eye to look at. Not the actual point values.
  	  	 */
		// Only the viewing direction is used here, so the sky stays centred on the eye and never
		// moves with translation. A zero-length direction, where eye equals lookAt, divides by
		// zero.
		Float3 lookDir = lookAt.subtract(eye);
		double scale = 1.0 / lookDir.norm2();
		lookDir = new Float3(lookDir.multiply(scale));
		
		glu.gluLookAt(0, 0, 0,
				lookDir.get(0), lookDir.get(1), lookDir.get(2),
				up.get(0), up.get(1), up.get(2));
		
		// Skybox Rendering
        if(this.scene.getSkyboxModus() > 0) {
        	// Depth writes are turned off so the sky never hides geometry drawn later. The mask is
        	// restored after the sky even if its texture is missing.
        	gl.glDepthMask(false);
        	
        	Texture sky = scene.getSkybox();
        	Integer openglID = this.openglTEXs.get(sky.getID());
        	if(openglID != null) {
        		// Setting global material
              	float[] material = {1.0f, 1.0f, 1.0f, 1.0f};
              	gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT, material, 0);
              	gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_DIFFUSE, material, 0);
              	gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, material, 0);
              	gl.glMaterialf(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, 100);
            	
            	gl.glEnable(GL.GL_TEXTURE_2D);
	    		gl.glBindTexture(GL.GL_TEXTURE_2D, openglID);
	    		gl.glTexEnvi(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_MODULATE);
	    		gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
	  	  		gl.glEnableClientState(GL.GL_NORMAL_ARRAY);
	  	  		gl.glEnableClientState(GL.GL_TEXTURE_COORD_ARRAY);
	  	  		gl.glBindBufferARB(GL.GL_ARRAY_BUFFER, this.skyboxVBOV);
	    		gl.glVertexPointer(3, GL.GL_FLOAT, 0, 0);
	    		gl.glBindBufferARB(GL.GL_ARRAY_BUFFER, this.skyboxVBON);
	    		gl.glNormalPointer(GL.GL_FLOAT, 0, 0);
	    		gl.glBindBufferARB(GL.GL_ARRAY_BUFFER, this.skyboxVBOT);
	    		gl.glTexCoordPointer(2, GL.GL_FLOAT, 0, 0);
	    		gl.glBindBufferARB(GL.GL_ELEMENT_ARRAY_BUFFER, this.skyboxVBOF);
	    		// The index count is 9604 quads' worth of indices, taken from the shared static
	    		// face array.
	    		gl.glDrawElements(GL.GL_QUADS, OpenGLRenderer.skyboxFaces.length, GL.GL_UNSIGNED_INT, 0);
	    		gl.glDisableClientState (GL.GL_VERTEX_ARRAY);
	    		gl.glDisableClientState (GL.GL_NORMAL_ARRAY);
	    		gl.glDisableClientState(GL.GL_TEXTURE_COORD_ARRAY);
	    		gl.glDisable(GL.GL_TEXTURE_2D);
        	}
        	gl.glDepthMask(true);
        }
        
       	// Having everything prepared, all the data now has be rendered by OpenGL
        gl.glMatrixMode(GL.GL_MODELVIEW);
        // The modelview is reset because the sky used a look-at from the origin. Geometry needs
        // the real eye position.
        gl.glLoadIdentity();
        glu.gluLookAt(eye.get(0), eye.get(1), eye.get(2),
				lookAt.get(0), lookAt.get(1), lookAt.get(2),
				up.get(0), up.get(1), up.get(2));
        
        // Render all geometries with their transformations
        CachedArrayIterator<GeometricObject> gIter = this.scene.getGeometries();
        CachedArrayIterator<Float4x4> tIter = this.scene.getTransformations();
        while(gIter.next()) {
        	tIter.next();
        	GeometricObject geo = gIter.getElement();
        	Float4x4 transformation = tIter.getElement();
        	
        	// Prepare material
        	Material mat = null;
        	// A negative material id falls back to the built-in chrome material.
        	if(geo.getMaterialID() < 0)
        		mat = Material.CHROME;
        	else
        		mat = scene.getMaterial(geo.getMaterialID());
        	Texture tex = null;
        	if(mat.getTextureRef() >= 0)
        		tex = this.scene.getTexture(mat.getTextureRef());
    		
        	// Set rendering material which is already configured
          	gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT, toFloatArray(mat.getAmbient()), 0);
          	gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_DIFFUSE, toFloatArray(mat.getDiffuse()), 0);
          	gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, toFloatArray(mat.getSpecular()), 0);
          	gl.glMaterialf(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, mat.getShininess());
          	
          	// Switch to texturing, if a texture is available
          	Integer textureID = null;
          	if(tex != null)
          		textureID = this.openglTEXs.get(tex.getID());
	    	
        	// Getting the VBO buffers
        	ArrayList<Integer> buffers = this.openglVBOs.get(geo.getID());
        	Integer vertexID = buffers.get(0);
        	Integer faceID = buffers.get(1);
        	Integer normalID = null;
        	Integer colorID = null;
        	Integer texcoordsID = null;
        	// The buffer offsets must mirror the null checks in registerVBO, in the same order.
        	int offset = 2;
        	if(geo.getNormals() != null)
        		normalID = buffers.get(offset++);
        	if(geo.getColors() != null)
        		colorID = buffers.get(offset++);
        	if(geo.getTextureCoordinates() != null)
        		texcoordsID = buffers.get(offset++);
        	
        	// Enable blending texture
        	if(textureID != null) {
        		gl.glEnable(GL.GL_TEXTURE_2D);
	    		gl.glBindTexture(GL.GL_TEXTURE_2D, textureID);
	    		gl.glTexEnvi(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_MODULATE);
        	}

        	// Enable buffers
        	gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
        	if(normalID != null)
	  	  		gl.glEnableClientState(GL.GL_NORMAL_ARRAY);
        	if(colorID != null) {
        		gl.glEnableClientState(GL.GL_COLOR_ARRAY);
        		// Vertex colors drive the material through GL_COLOR_MATERIAL only while a color
        		// array is bound. It is turned off again after the draw.
        		gl.glEnable(GL.GL_COLOR_MATERIAL);
        	}
        	if(texcoordsID != null)
        		gl.glEnableClientState(GL.GL_TEXTURE_COORD_ARRAY);
        	
        	// Bind buffers
	  		gl.glBindBufferARB(GL.GL_ARRAY_BUFFER, vertexID);
	    	gl.glVertexPointer(3, GL.GL_FLOAT, 0, 0);
	        if(normalID != null) {
		  		gl.glBindBufferARB(GL.GL_ARRAY_BUFFER, normalID);
		  		gl.glNormalPointer(GL.GL_FLOAT, 0, 0);
	        }
	        if(colorID != null) {
	        	gl.glBindBufferARB(GL.GL_ARRAY_BUFFER, colorID);
	        	gl.glColorPointer(4, GL.GL_FLOAT, 0, 0);
	        }
	        if(texcoordsID != null) {
		  		gl.glBindBufferARB(GL.GL_ARRAY_BUFFER, texcoordsID);
		  		gl.glTexCoordPointer(2, GL.GL_FLOAT, 0, 0);
	        }
	    	gl.glBindBufferARB(GL.GL_ELEMENT_ARRAY_BUFFER, faceID);
	    	
	    	// Rendering
	    	gl.glPushMatrix();
	  		// The matrix is pushed and popped so each object's transformation applies only to that
	  		// object.
	  		gl.glMultMatrixd(transformation.getColumnPackedCopy(), 0);
	    	// The primitive type here is true for triangles and false for quads. It decides both
	    	// the mode and the indices per face.
	    	if(geo.getPrimitiveType())
	    		gl.glDrawElements(GL.GL_TRIANGLES, 3 * geo.getNumberOfFaces(), GL.GL_UNSIGNED_INT, 0);
	    	else
	    		gl.glDrawElements(GL.GL_QUADS, 4 * geo.getNumberOfFaces(), GL.GL_UNSIGNED_INT, 0);
	    	gl.glPopMatrix();

	    	// Disable buffers
	    	gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
	    	if(normalID != null)
	    		gl.glDisableClientState(GL.GL_NORMAL_ARRAY);
        	if(colorID != null) {
	    		gl.glDisableClientState(GL.GL_COLOR_ARRAY);
	    		gl.glDisable(GL.GL_COLOR_MATERIAL);
        	}
        	if(texcoordsID != null)
	    		gl.glDisableClientState(GL.GL_TEXTURE_COORD_ARRAY);
	    	if(textureID != null)
	    		gl.glDisable(GL.GL_TEXTURE_2D);
        }
        
    	// OpenGL overlay configuration
        if(this.scene.getOverlayScaling() != Scene.OverlayScaling.NONE) {
        	Texture overlay = scene.getOverlay();
        	Integer overID = this.openglTEXs.get(overlay.getID());
        	if(overID != null) {
	        	float overWidth = overlay.getWidth();
	        	float overHeight = overlay.getHeight();

	        	// Make the changes in maxtix and replace the projection mode with an orthogonal one
	            gl.glMatrixMode(GL.GL_PROJECTION);
	   		    gl.glLoadIdentity();
	   		    glu.gluOrtho2D(0, openGLFrameWidth, 0, openGLFrameHeight);
	   		    // Depth testing is turned off so the overlay always lies on top. It is turned back
	   		    // on below, but only when the overlay texture exists.
	   		    gl.glDisable(GL.GL_DEPTH_TEST);
			    gl.glMatrixMode(GL.GL_MODELVIEW);
			    gl.glLoadIdentity();

	   		    // Switch to texturing
	   		    gl.glEnable(GL.GL_TEXTURE_2D);
    			gl.glBindTexture(GL.GL_TEXTURE_2D, overID);
        		gl.glTexEnvi(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_REPLACE);

	   		    // Scale if necessary
	   		    double scaleFactor = 1.0;
	   		    if(scene.getOverlayScaling() == Scene.OverlayScaling.NONE) {
	   		    	overWidth = 0.0f;
	   		    	overHeight = 0.0f;
	   		    }else if(this.scene.getOverlayScaling() == Scene.OverlayScaling.SCALE_VISIBLE) {
	   		    	// SCALE_VISIBLE fits the whole overlay inside the frame. For example, an
	   		    	// 800x600 frame and a 400x400 image give min(2, 1.5) = 1.5, so the image is
	   		    	// drawn at 600x600.
	   		    	scaleFactor = Math.min((openGLFrameWidth / overWidth), (openGLFrameHeight / overHeight));
	   		    	overWidth *= scaleFactor;
		   		    overHeight *= scaleFactor;
		   		    
	   		    } else if(this.scene.getOverlayScaling() == Scene.OverlayScaling.SCALE_COVERED) {
	   		    	// SCALE_COVERED fills the frame and may crop. With the same numbers, max(2,
	   		    	// 1.5) = 2, so the image is drawn at 800x800.
	   		    	scaleFactor = Math.max((openGLFrameWidth / overWidth), (openGLFrameHeight / overHeight));
	   		    	overWidth *= scaleFactor;
		   		    overHeight *= scaleFactor;
	   		    } else if(this.scene.getOverlayScaling() == Scene.OverlayScaling.SCALE_SCREEN) {
	   		    	overWidth = openGLFrameWidth;
	   		    	overHeight = openGLFrameHeight;
	   		    }
	   		    
	   		    // Screen rectangle of the overlay
	   		    float x1 = 0.0f, x2 = 0.0f;
	   	   		float y1 = 0.0f, y2 = 0.0f;   
	   		    
	   		    // Determines constrains of the texture projection applied later
			    if(scene.getOverlayPosition() == Scene.OverlayPosition.TOP_LEFT) {
		   		    x1 = 0.0f;
		   		    y1 = openGLFrameHeight - overHeight;
		   		    x2 = overWidth;
		   		    y2 = openGLFrameHeight;
	   		    } else if(scene.getOverlayPosition() == Scene.OverlayPosition.TOP_CENTER) {
	   		    	x1 = ((float) (openGLFrameWidth - overWidth)) / 2;
		   		    y1 = openGLFrameHeight - overHeight;
		   		    x2 = ((float) (openGLFrameWidth + overWidth)) / 2;
		   		    y2 = openGLFrameHeight;
	   		    } else if(scene.getOverlayPosition() == Scene.OverlayPosition.TOP_RIGHT) {
	   		    	x1 = openGLFrameWidth - overWidth;
		   		    y1 = openGLFrameHeight - overHeight;
		   		    x2 = openGLFrameWidth;
		   		    y2 = openGLFrameHeight;
	   		    } else if(scene.getOverlayPosition() == Scene.OverlayPosition.MIDDLE_LEFT) {
	   		    	x1 = 0.0f;
		   		    y1 = ((float) (openGLFrameHeight - overHeight)) / 2;
		   		    x2 = overWidth;
		   		    y2 = ((float) (openGLFrameHeight + overHeight)) / 2;
	   		    } else if(scene.getOverlayPosition() == Scene.OverlayPosition.MIDDLE_CENTER) {
	   		    	x1 = ((float) (openGLFrameWidth - overWidth)) / 2;
		   		    y1 = ((float) (openGLFrameHeight - overHeight)) / 2;
		   		    x2 = ((float) (openGLFrameWidth + overWidth))/ 2;
		   		    y2 = ((float) (openGLFrameHeight + overHeight)) / 2;
	   		    } else if(scene.getOverlayPosition() == Scene.OverlayPosition.MIDDLE_RIGHT) {
	   		    	x1 = openGLFrameWidth - overWidth;
		   		    y1 = ((float) (openGLFrameHeight - overHeight)) / 2;
		   		    x2 = openGLFrameWidth;
		   		    y2 = ((float) (openGLFrameHeight + overHeight)) / 2;
	   		    } else if(scene.getOverlayPosition() == Scene.OverlayPosition.BOTTOM_LEFT) {
	   		    	x1 = 0.0f;
		   		    y1 = 0.0f;
		   		    x2 = overWidth;
		   		    y2 = overHeight;
	   		    } else if(scene.getOverlayPosition() == Scene.OverlayPosition.BOTTOM_CENTER) {
	   		    	x1 = ((float) (openGLFrameWidth - overWidth)) / 2;
		   		    y1 = 0.0f;
		   		    x2 = ((float) (openGLFrameWidth + overWidth)) / 2;
		   		    y2 = overHeight;
	   		    } else if(scene.getOverlayPosition() == Scene.OverlayPosition.BOTTOM_RIGHT) {
	   		    	x1 = openGLFrameWidth - overWidth;
		   		    y1 = 0.0f;
		   		    x2 = openGLFrameWidth;
		   		    y2 = overHeight;
	   		    }

	   		    // Projection of texture onto screen rectangle
	   		    gl.glBegin(GL.GL_QUADS);
	   		    // The t coordinate is flipped relative to y, so texture row 0 appears at the top
	   		    // of the screen.
	   		    gl.glTexCoord2f(1.0f, 1.0f); gl.glVertex2f(x2, y1);
	   		    gl.glTexCoord2f(1.0f, 0.0f); gl.glVertex2f(x2, y2);
	   		    gl.glTexCoord2f(0.0f, 0.0f); gl.glVertex2f(x1, y2);
	   		    gl.glTexCoord2f(0.0f, 1.0f); gl.glVertex2f(x1, y1);
	   		    gl.glEnd();
	   		    
	   		    // Switch back and leave everything to normal
	   		    gl.glDisable(GL.GL_TEXTURE_2D);
	   		    gl.glEnable(GL.GL_DEPTH_TEST);
        	}
        }
	}
	
	

	/**
 	  * Registers all textures in the video ram, dont't use this method except in the init or display
 	  * method of the registered GLEventListener
 	  * A texture is set for all materials from the scene.
	  * @param gl						OpenGL pointer
 	  * @param glu						OpenGL utility function
 	  */
	private void registerTEXs(GL gl, GLU glu) {
		// This uses the same move-then-delete scheme as registerVBOs, keyed by texture id. Only
		// textures that are new since the last call are uploaded.
		HashMap<Integer, Integer> openglIDs = new HashMap<Integer, Integer>();
		
		CachedArrayIterator<Texture> texIter = this.scene.getTextures();
		while(texIter.next()) {
			Texture tex = texIter.getElement();
			Integer map = this.openglTEXs.get(tex.getID());
			if(map == null) {
				int id = registerTEX(gl, glu, tex);
				openglIDs.put(tex.getID(), id);
			} else {
				openglIDs.put(tex.getID(), map);
				this.openglTEXs.remove(tex.getID());
			}
		}
		
		// Delete all texs that are no longer needed
		for(Integer i : this.openglTEXs.values())
			deleteTEX(gl, glu, i);
		
		// Update texture map
		this.openglTEXs = openglIDs;
	}
	
	/**
 	  * Register all registered geometric objects in the video ram, dont't use this method except in the init or display
 	  * method of the registered GLEventListener
 	  * @param gl						OpenGL pointer
 	  * @param glu						OpenGL utility function
 	  */
	private void registerVBOs(GL gl, GLU glu) {
		// Ids of objects still in the scene are moved into a fresh map and removed from the old
		// one. Whatever remains in the old map afterwards belongs to removed objects and is
		// deleted. An unchanged object is never uploaded twice.
		HashMap<Integer, ArrayList<Integer> > openglIDs = new HashMap<Integer, ArrayList<Integer> >();
		
		CachedArrayIterator<GeometricObject> geomIter = this.scene.getGeometries();
		while(geomIter.next()) {
			GeometricObject geo = geomIter.getElement();
			ArrayList<Integer> map = this.openglVBOs.get(geo.getID());
			if(map == null) {
				ArrayList<Integer> ids = registerVBO(gl, glu, geo);
				openglIDs.put(geo.getID(), ids);
			} else {
				openglIDs.put(geo.getID(), map);
				this.openglVBOs.remove(geo.getID());
			}
		}
		
		// Delete all vbos that are no longer needed
		for(ArrayList<Integer> ids : this.openglVBOs.values())
			deleteVBO(gl, glu, ids);
		
		// Update VBOS
		this.openglVBOs = openglIDs;
	}
	
	/**
 	  * Registers a geometric object in the video RAM, dont't use this method except in the init or display
 	  * method of the registered GLEventListener
 	  * @param gl						OpenGL pointer
 	  * @param glu						OpenGL utility function
 	  * @param geometricObject			the geometric object
 	  * @return							a array of indices for registered geometry information
 	  */
	private ArrayList<Integer> registerVBO(GL gl, GLU glu, GeometricObject geometricObject) {
		// The order of ids in the result is fixed: vertex, face, then normals, colors and texture
		// coordinates, each only when present. display rebuilds the same offsets from the same
		// null checks, so both places must change together.
		ArrayList<Integer> result = new ArrayList<Integer>();
		// Vertices and faces always take two buffers. Each optional attribute adds one, so the
		// count ranges from 2 to 5.
		int buffer = 2;
		if(geometricObject.getNormals() != null)
			buffer++;
		if(geometricObject.getColors() != null)
			buffer++;
		if(geometricObject.getTextureCoordinates() != null)
			buffer++;

		// Allocate Vertex Buffer Objects
		IntBuffer ids = IntBuffer.allocate(buffer);
		gl.glGenBuffersARB(buffer, ids);
		
		// Pushing Vertex ARRAY (VBO) buffer into VRAM
	  	buffer = 0;
	  	FloatBuffer vertices = geometricObject.getVertices();
	  	int vertexNumber = geometricObject.getNumberOfVertices();
	  	gl.glBindBufferARB(GL.GL_ARRAY_BUFFER, ids.get(buffer));
	  	// The size is in bytes: 3 floats of 4 bytes per vertex. For example, 100 vertices give
	  	// 1200 bytes.
	  	gl.glBufferDataARB(GL.GL_ARRAY_BUFFER, 3 * 4 * vertexNumber, vertices, GL.GL_STATIC_DRAW);
	  	result.add(ids.get(buffer));
	  	
	  	// Pushing Face ELEMENT ARRAY (VBO) buffer into VRAM
	  	buffer++;
	  	IntBuffer faces = geometricObject.getFaceIndices();
	  	int faceNumer = geometricObject.getNumberOfFaces();
	  	int primitive = 3;
		if(!geometricObject.getPrimitiveType())
			primitive = 4;
	  	gl.glBindBufferARB(GL.GL_ARRAY_BUFFER, ids.get(buffer));
	  	// The size is in bytes: 4 bytes per index times 3 or 4 indices per face. For example, 10
	  	// triangles give 120 bytes, and 10 quads give 160.
	  	gl.glBufferDataARB(GL.GL_ARRAY_BUFFER, 4 * primitive * faceNumer, faces, GL.GL_STATIC_DRAW);
	  	result.add(ids.get(buffer));
	  	
	  	// Do the same stuff for the normals, if presented
	  	buffer++;
	  	FloatBuffer normals = geometricObject.getNormals();
	  	if(normals != null) {
	  		gl.glBindBufferARB(GL.GL_ARRAY_BUFFER, ids.get(buffer));
	  		// Normals are sized by the vertex count, so the object must supply exactly one normal
	  		// per vertex.
	  		gl.glBufferDataARB(GL.GL_ARRAY_BUFFER, 3 * 4 * vertexNumber, normals, GL.GL_STATIC_DRAW);
	  		result.add(ids.get(buffer));
	  		buffer++;
	  	}
	  	
	  	// Do the same stuff for the colors, if presented
	  	FloatBuffer colors = geometricObject.getColors();
	  	if(colors != null) {
	  		gl.glBindBufferARB(GL.GL_ARRAY_BUFFER, ids.get(buffer));
	  		// Colors are RGBA floats, 16 bytes per vertex, which matches the 4-component
	  		// glColorPointer in display.
	  		gl.glBufferDataARB(GL.GL_ARRAY_BUFFER, 4 * 4 * vertexNumber, colors, GL.GL_STATIC_DRAW);
	  		result.add(ids.get(buffer));
	  		buffer++;
	  	}
	  	
	  	// Do the same stuff for the texture coordinates, if presented
	  	FloatBuffer textures = geometricObject.getTextureCoordinates();
	  	if(textures != null) {
	  		gl.glBindBufferARB(GL.GL_ARRAY_BUFFER, ids.get(buffer));
	  		// Texture coordinates take 2 floats per vertex, 8 bytes, which matches the 2-component
	  		// glTexCoordPointer.
	  		gl.glBufferDataARB(GL.GL_ARRAY_BUFFER, 2 * 4 * vertexNumber, textures, GL.GL_STATIC_DRAW);
	  		result.add(ids.get(buffer));
	  		buffer++;
	  	}
	  	
	  	return(result);
	}
	
	
	
	
	
	/**
 	  * Registers a texture in the video RAM, dont't use this method except in the init or display
 	  * method of the registered GLEventListener
 	  * @param gl						OpenGL pointer
 	  * @param glu						OpenGL utility function
 	  * @param tex						the texture object
 	  * @return							the index of the loaded texture
 	  */
	private int registerTEX(GL gl, GLU glu, Texture tex) {
		// Determine a OpenGL id for the texture
		IntBuffer textureId = IntBuffer.allocate(1);
		// Every call allocates a new GL texture name. The caller owns it and must release it with
		// deleteTEX.
		gl.glGenTextures(1, textureId);
		gl.glBindTexture(GL.GL_TEXTURE_2D, textureId.get(0));
		
		// Setting repeat mode
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
        
        // Set texture environment to replacement of underlying texture in contrast to MODULATE
        gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_REPLACE);
		
        // Upload the texture data
        gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, tex.getWidth(), tex.getHeight(), 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, tex.getBytes());

		// Return value
		return(textureId.get(0));
	}
	
	
	
	/**
	 * Dimensions of the sky during rendering 
	 */
	private static float[] skyboxVertices;
	private static float[] skyboxNormals;
	private static float[] skyboxTextures;
	private static int[] skyboxFaces;
	
	static {
		// Initialize sky sphere
		int skyboxresolutionX = 50;
		int skyboxresolutionY = 50;
		int vertexCounter = 0;
		int normalCounter = 0;
		int textureCounter = 0;
		skyboxVertices = new float[3 * skyboxresolutionX * skyboxresolutionY];
		skyboxTextures = new float[2 * skyboxresolutionX * skyboxresolutionY];
		skyboxNormals = new float[3 * skyboxresolutionX * skyboxresolutionY];
		
		// The sphere is a 50 by 50 grid of vertices stored row by row, with i as the outer index.
		// Vertex (i, j) therefore sits at index i * 50 + j, which is what the face loop below
		// relies on.
		for(int i = 0; i < skyboxresolutionX; i++)
			for(int j = 0; j < skyboxresolutionY; j++) {
				// Parametrization of the sphere
				double phi = i * 2.0f * Math.PI / (skyboxresolutionX - 1);
				double psi = j * 1.0f * Math.PI / (skyboxresolutionY - 1);
				
				// Vertices and textures
				float scale = 75.0f;
				float x = (float) (Math.cos(phi) * Math.sin(psi));
				float y = (float) (Math.sin(phi) * Math.sin(psi));
				float z = (float) (Math.cos(psi));
				float u = (float) (i * 1.0 / (skyboxresolutionX - 1));
				float v = (float) (j * 1.0 / (skyboxresolutionY - 1));
				
				// Saving values
				OpenGLRenderer.skyboxVertices[vertexCounter++] = x * scale;
				OpenGLRenderer.skyboxNormals[normalCounter++] = x;
				OpenGLRenderer.skyboxTextures[textureCounter++] = u;
				OpenGLRenderer.skyboxVertices[vertexCounter++] = z * scale;
				OpenGLRenderer.skyboxNormals[normalCounter++] = z;
				OpenGLRenderer.skyboxTextures[textureCounter++] = v;
				OpenGLRenderer.skyboxVertices[vertexCounter++] = y * scale;
				OpenGLRenderer.skyboxNormals[normalCounter++] = y;
			}
		
		// Setup faces
		int faceCounter = 0;
		// There are 49 * 49 quads with four indices each, which gives 9604 indices. display draws
		// exactly skyboxFaces.length of them.
		OpenGLRenderer.skyboxFaces = new int[4 * (skyboxresolutionX - 1) * (skyboxresolutionY - 1)];
		for(int i = 0; i < skyboxresolutionX - 1; i++)
			for(int j = 0; j < skyboxresolutionY - 1; j++) {
				// Each quad walks (i,j), (i,j+1), (i+1,j+1), (i+1,j). For example i = 0, j = 0
				// gives the indices 0, 1, 51, 50.
				OpenGLRenderer.skyboxFaces[faceCounter++] = i * skyboxresolutionY + j;
				OpenGLRenderer.skyboxFaces[faceCounter++] = i * skyboxresolutionY + j + 1;
				OpenGLRenderer.skyboxFaces[faceCounter++] = (i + 1) * skyboxresolutionY + j + 1;
				OpenGLRenderer.skyboxFaces[faceCounter++] = (i + 1) * skyboxresolutionY + j;
			}
	}
	
	/**
 	  * Registers the sky sphere in the video RAM, dont't use this method except in the init or display
 	  * method of the registered GLEventListener
 	  * @param gl						OpenGL pointer
 	  * @param glu						OpenGL utility function
 	  */
	private void registerSkyVBO(GL gl, GLU glu) {
		// The sky is built as a quad object with normals and texture coordinates but no colors.
		// registerVBO therefore returns exactly four ids, in the order vertex, face, normal,
		// texture, which the four get calls below depend on.
		GeometricObject sky = new GeometricObject(false, OpenGLRenderer.skyboxVertices,
				OpenGLRenderer.skyboxFaces, OpenGLRenderer.skyboxNormals, null, skyboxTextures, -1);
		ArrayList<Integer> buffers = registerVBO(gl, glu, sky);
		
		// These ids are overwritten on every call. Calling this more than once per context leaves
		// the earlier buffers allocated.
		this.skyboxVBOV = buffers.get(0);
		this.skyboxVBOF = buffers.get(1);
		this.skyboxVBON = buffers.get(2);
		this.skyboxVBOT = buffers.get(3);
	}
	
	
	
	/**
 	  * Cleans all stored VBO in VRAM from given indices
 	  * @param gl						OpenGL pointer
 	  * @param glu						OpenGL utility function
 	  * @param ids						the registration ids
 	  */
	private void deleteVBO(GL gl, GLU glu, ArrayList<Integer> ids) {
		// Each id is deleted separately through a one-element buffer. rewind is needed because put
		// advances the position and GL reads from there.
		for(int i = 0; i < ids.size(); i++) {
			IntBuffer vboID = IntBuffer.allocate(1);
			vboID.put(ids.get(i));
			vboID.rewind();
	    	gl.glDeleteBuffersARB(1, vboID);
		}
	}
	
	/**
 	  * Cleans all stored texture in VRAM from given indices
 	  * @param gl						OpenGL pointer
 	  * @param glu						OpenGL utility function
 	  * @param id						the registration id
 	  */
	private void deleteTEX(GL gl, GLU glu, int id) {
		IntBuffer textureId = IntBuffer.allocate(1);
		// rewind moves the position back to 0 so the id just written is the one GL reads.
		textureId.put(id);
		textureId.rewind();
    	gl.glDeleteTextures(1, textureId);
	}
	
	/**
	 * Called by the drawable if the display settings have changed
	 */
	public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {}

	/**
	 * Called by the drawable reshaped
	 */
	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {}

	
	
	/**
	 * Transforms the <code>Float4</code> into a float array which can be 
	 * passed to OpenGL
	 * @param values			the float array which represents the <code>Float4</code>
	 * @return					the transformed float array
	 */
	private static float[] toFloatArray(Float4 values) {
		// A null value gives all zeros, which for a colour means black with zero alpha.
		float[] result = {0.0f, 0.0f, 0.0f, 0.0f};
		
		if(values != null) {
			for(int i = 0; i < 4; i++)
				result[i] = (float) values.get(i);
		}
		
		return result;
	}
}

package cgv.rendering.geometry;

import cgv.math.Maths;
import cgv.math.linalg.Float3;
import cgv.math.linalg.Float4;
import cgv.math.linalg.Float4x4;
import cgv.util.datastructures.CachedArray;
import cgv.util.datastructures.CachedArrayIterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Scene representation holding geometry with its transformations, materials,
 * textures, lights, camera and perspective. Modifications may be queued as
 * timed scene updates.
 */
public class Scene implements Serializable {
    
    //////
    //
    // Public static elements
    //
    //////
    
    public static final long serialVersionUID = 20090221L;
        
    /**
     * The placements of the scene lights.
     */
    public static enum LightSetting {
        LIGHT_1_CENTER,
        LIGHT_1_X,
        LIGHT_1_Y,
        LIGHT_1_Z,
        LIGHT_TETRAHEDRON,
        LIGHT_CUBE,
        LIGHT_OCTAHEDRON,
        CUSTOM
    }
        
    /**
     * Anchor of the 2D viewport overlay; the nine constants walk the rows top to bottom, left to
     * right.
     */
    public static enum OverlayPosition {
        TOP_LEFT,
        TOP_CENTER,
        TOP_RIGHT,
        MIDDLE_LEFT,
        MIDDLE_CENTER,
        MIDDLE_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_CENTER,
        BOTTOM_RIGHT
    }
    
    /**
     * Scaling mode of the overlay. NONE is the constructor default, while setOverlay switches to
     * NO_SCALING.
     */
    public static enum OverlayScaling {
        NONE,
        NO_SCALING,
        SCALE_COVERED,
        SCALE_SCREEN,
        SCALE_VISIBLE
    }
    
    //////
    //
    // Private members
    //
    //////
    
    private PriorityBlockingQueue<SceneUpdate> updates;
    
    /**
     * The order of the queued updates; serializable, as the queue writes it with the scene.
     */
    private interface UpdateOrder extends Comparator<SceneUpdate>, Serializable {}
    
    /**
     * Listeners are only stored here; the methods shown never notify them when updates are
     * applied.
     */
    private ArrayList<SceneUpdateListener> listeners;
    
    /**
     * Duplicates are kept, so adding a listener twice stores it twice and one remove drops one
     * entry.
     */
    public void addSceneUpdateListener(SceneUpdateListener listener) {
        listeners.add(listener);
    }
    
    public void removeSceneUpdateListener(SceneUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Holds the geometric object data of this scene.
     */
    protected CachedArray<GeometricObject> geometry;

    /**
     * Holds the transformations to be applied to the geometry of this scene.
     */
    protected CachedArray<Float4x4> transformations;

    /**
     * Holds the materials applicable to this scene.
     */
    protected CachedArray<Material> materials;

    /**
     * Holds the textures known for this scene.
     */
    protected CachedArray<Texture> textures;

    /**
     * Associates lights with this scene.
     */
    protected CachedArray<Light> lights;

    /**
     * Stores the position of a 2D-viewport overlay.
     */
    protected OverlayPosition overlayPosition;

    /**
     * Stores the scaling mode of a 2D-viewport overlay.
     */
    protected OverlayScaling overlayScaling;

    /**
     * Texture index of the 2D-viewport overlay.
     */
    protected int overlay;

    /**
     * Stores the skyBoxModus.
     */
    protected int skyboxModus;

    /**
     * Texture index of the skyBox.
     */
    protected int skybox;

    /**
     * Camera view port to this scene.
     */
    protected Camera camera;

    /**
     * Perspective for projective transformation into clip space.
     */
    protected Perspective perspective;

    /**
     * Creates an empty scene with a default camera, perspective and octahedron
     * light setup, and an empty update queue ordered by update time.
     */
    public Scene() {
        super();
        // Negative texture indices mean "no overlay" and "no skybox"; the getters return null
        // while they stay below zero.
        overlay = -1;
        skyboxModus = 0;
        skybox = -1;
        geometry = new CachedArray<GeometricObject>();
        transformations = new CachedArray<Float4x4>();
        materials = new CachedArray<Material>();
        textures = new CachedArray<Texture>();
        lights = new CachedArray<Light>();
        overlayPosition = OverlayPosition.TOP_LEFT;
        overlayScaling = OverlayScaling.NONE;
        camera = new Camera(new Float3(0.0f, 0.0f, 10.0f),
                new Float3(0.0f, 0.0f, 0.0f), new Float3(0.0f, 1.0f, 0.0f),
                1.0f);
        perspective = new Perspective(50.0f, 1.0f, 0.1f, 100.0f);
        // Replaces the light array outright, so the scene starts with the eight cube-corner lights
        // at full strength.
        xchangeLight(createLightSetup(LightSetting.LIGHT_OCTAHEDRON, 1.0f));
        
        // Orders updates by timestamp, earliest first. The long difference is clamped to half the
        // int range before the cast, so a gap beyond 2^31 ms cannot wrap and flip the sign; for
        // example times 0 and 5000000000 give -1073741823 rather than a positive value.
        Comparator<SceneUpdate> compare = new UpdateOrder() {
          public int compare(SceneUpdate up1, SceneUpdate up2) {
              int min = Integer.MIN_VALUE/2;
              int max = Integer.MAX_VALUE/2;
              return (int) Maths.clamp(min, max, (up1.getTime() - up2.getTime()));
          }
        };
        // 1024 is only the starting capacity; the queue grows as needed.
        updates = new PriorityBlockingQueue<SceneUpdate>(1024, compare);
        
        listeners = new ArrayList<SceneUpdateListener>();
    }
    
    
    /**
     * Only queues the update; nothing is applied until updateAll or updateTime runs.
     */
    public void update(SceneUpdate delta) {
        updates.add(delta);
    }
    
    /**
     * Applies every queued update in time order, regardless of its timestamp.
     */
    public void updateAll() {
        while (!updates.isEmpty()) {
            updates.remove().apply();
        }
    }
    
    /**
     * Drops all pending updates without applying them by swapping in a new empty queue with the
     * same ordering.
     */
    public void updateNone() {
        updates = new PriorityBlockingQueue<SceneUpdate>(1024, updates.comparator());
    }
    
    /**
     * Applies updates strictly older than time; one stamped exactly at time stays queued for a
     * later call.
     */
    public void updateTime(long time) {
        SceneUpdate head = updates.peek();
        while (head != null && head.getTime() < time) {
            updates.remove().apply();
            head = updates.peek();
        }
    }

    //////
    //
    // Class get- and set-methods
    //
    //////
    /**
     * Returns the perspective of this scene.
     */
    public Perspective getPerspective() {
        return perspective;
    }

    /**
     * Sets the perspective used in this scene.
     */
    public void setPerspective(Perspective p) {
        perspective = p;
    }

    /**
     * Returns the camera of this scene.
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * Sets the camera used in this scene.
     */
    public void setCamera(Camera c) {
        camera = c;
    }

    /**
     * Sets a texture as 2D viewport overlay and stores it at the internal
     * texture array.
     */
    public void setOverlay(Texture tex) {
        // The first overlay is appended to the shared texture list; later calls overwrite that
        // same slot, keeping the index stable.
        if (this.overlay < 0) {
            textures.add(tex);
            // indexOf returns the first equal entry, so the index can point at an earlier copy if
            // the same texture is already in the list.
            this.overlay = textures.indexOf(tex);
        } else {
            textures.set(this.overlay, tex);
        }

        // Setting a new overlay always resets scaling and position, overriding earlier choices.
        this.overlayScaling = OverlayScaling.NO_SCALING;
        this.overlayPosition = OverlayPosition.TOP_LEFT;
    }

    /**
     * Returns this scene's overlay texture, or null if none is set.
     */
    public Texture getOverlay() {
        if (this.overlay < 0) {
            return null;
        } else {
            // The stored index is not adjusted when textures are removed, so removeTexture can
            // make it point at another texture.
            return textures.get(this.overlay);
        }
    }

    /**
     * Sets the overlay position for this scene.
     */
    public void setOverlayPosition(OverlayPosition pos) {
        this.overlayPosition = pos;
    }

    /**
     * Sets the scaling method for this scene's overlay.
     */
    public void setOverlayScaling(OverlayScaling scale) {
        this.overlayScaling = scale;
    }

    /**
     * Returns the position of the overlay of this scene.
     */
    public OverlayPosition getOverlayPosition() {
        return this.overlayPosition;
    }

    /**
     * Returns the scaling of this scene's overlay.
     */
    public OverlayScaling getOverlayScaling() {
        return this.overlayScaling;
    }

    /**
     * Sets the texture to be used as skyBox for this scene and store it at the
     * internal texture array.
     */
    public void setSkybox(Texture tex) {
        // Same slot reuse as the overlay: the first call appends, later calls overwrite the stored
        // index.
        if (this.skybox < 0) {
            textures.add(tex);
            this.skybox = textures.indexOf(tex);
        } else {
            textures.set(this.skybox, tex);
        }

        // Setting a skybox also turns skybox mode on.
        this.skyboxModus = 1;
    }

    /**
     * Returns this scene's texture used as skyBox, or null if none is set.
     */
    public Texture getSkybox() {
        if (this.skybox < 0) {
            return null;
        } else {
            return textures.get(this.skybox);
        }
    }

    /**
     * Sets the skyBox modus for this scene.
     */
    public void setSkyboxModus(boolean modus) {
        if (modus) {
            this.skyboxModus = 1;
        } else {
            this.skyboxModus = 0;
        }
    }

    /**
     * Returns the skyBox modus for this scene.
     */
    public int getSkyboxModus() {
        return this.skyboxModus;
    }

    /**
     * Adds a new light to the scene.
     * 
     * @return index of the added light
     */
    public int addLight(Light l) {
        lights.add(l);
        // With duplicates in the list, indexOf returns the first match rather than the slot just
        // appended.
        return lights.indexOf(l);
    }

    /**
     * Removes the specified light from the scene.
     */
    public void removeLight(Light l) {
        lights.remove(l);
    }

    /**
     * Removes the light at the respective index from the internal array of
     * lights.
     */
    public void removeLight(int index) {
        lights.remove(index);
    }

    /**
     * Replaces the specified light with the new one.
     */
    public void xchangeLight(Light oldLight, Light newLight) {
        // If oldLight is absent, indexOf gives -1 and the set call fails on the index.
        xchangeLight(lights.indexOf(oldLight), newLight);
    }

    /**
     * Replaces the light at the given index with the new one.
     */
    public void xchangeLight(int oldLight, Light newLight) {
        lights.set(oldLight, newLight);
    }

    /**
     * Replaces all lights of this scene with the given light setup.
     */
    public void xchangeLight(ArrayList<Light> lightsetup) {
        // Makes a fresh array instead of clearing, so iterators already handed out keep seeing the
        // old lights.
        this.lights = new CachedArray<Light>();
        this.lights.addAll(lightsetup);
    }

    /**
     * Creates a predefined light setup whose colours are scaled by factor.
     * LIGHT_1_CENTER places one light at the origin, LIGHT_1_X, LIGHT_1_Y and
     * LIGHT_1_Z one light along the respective axis, LIGHT_TETRAHEDRON four
     * lights at alternating cube corners, LIGHT_CUBE six lights along the
     * coordinate axes and any other setting eight lights at the cube corners.
     */
    public static ArrayList<Light> createLightSetup(LightSetting set, float factor) {
        // Flat array of homogeneous 4-tuples (x, y, z, w), one per light. w = 1 gives a positional
        // light and w = 0 a direction.
        float[] lightpositions;
        ArrayList<Light> result = new ArrayList<Light>();
        if (set == LightSetting.LIGHT_1_CENTER) {
            lightpositions = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };
        } else if (set == LightSetting.LIGHT_1_X) {
            lightpositions = new float[] { 1.0f, 0.0f, 0.0f, 0.0f };
        } else if (set == LightSetting.LIGHT_1_Y) {
            lightpositions = new float[] { 0.0f, 1.0f, 0.0f, 0.0f };
        } else if (set == LightSetting.LIGHT_1_Z) {
            lightpositions = new float[] { 0.0f, 0.0f, 1.0f, 0.0f };
        } else if (set == LightSetting.LIGHT_TETRAHEDRON) {
            lightpositions = new float[] { +1.0f, +1.0f, +1.0f, 0.0f, -1.0f,
                    -1.0f, +1.0f, 0.0f, -1.0f, +1.0f, -1.0f, 0.0f, +1.0f,
                    -1.0f, -1.0f, 0.0f
            };
        } else if (set == LightSetting.LIGHT_CUBE) {
            lightpositions = new float[] { +1.0f, 0.0f, 0.0f, 0.0f, -1.0f,
                    0.0f, 0.0f, 0.0f, 0.0f, +1.0f, 0.0f, 0.0f, 0.0f, -1.0f,
                    0.0f, 0.0f, 0.0f, 0.0f, +1.0f, 0.0f, 0.0f, 0.0f, -1.0f,
                    0.0f
            };
        } else {
            lightpositions = new float[] { +1.0f, +1.0f, +1.0f, 0.0f, -1.0f,
                    +1.0f, +1.0f, 0.0f, +1.0f, -1.0f, +1.0f, 0.0f, -1.0f, -1.0f,
                    +1.0f, 0.0f, +1.0f, +1.0f, -1.0f, 0.0f, -1.0f, +1.0f, -1.0f,
                    0.0f, +1.0f, -1.0f, -1.0f, 0.0f, -1.0f, -1.0f, -1.0f, 0.0f
            };
        }

        // Every light shares the same three colour objects; scaling by factor 2 gives ambient 0.2,
        // diffuse 0.8 and specular 0.6 in RGB, and also scales alpha to 2.
        Float4 lightColorAmbient = new Float4(0.1f, 0.1f, 0.1f, 1.0f)
                .multiply(factor);
        Float4 lightColorDiffuse = new Float4(0.4f, 0.4f, 0.4f, 1.0f)
                .multiply(factor);
        Float4 lightColorSpecular = new Float4(0.3f, 0.3f, 0.3f, 1.0f)
                .multiply(factor);

        // Lights created = array length / 4; for example the cube-corner setting's 32 floats make
        // 8 lights.
        for (int i = 0; i < (lightpositions.length / 4); i++) {
            Light light = new Light(new Float4(lightpositions[i * 4 + 0],
                    lightpositions[i * 4 + 1], lightpositions[i * 4 + 2],
                    lightpositions[i * 4 + 3]), // position
                    lightColorAmbient, // ambient Color
                    lightColorDiffuse, // diffuse Color
                    lightColorSpecular, // specular Color
                    true
            );
            result.add(light);
        }
        return result;
    }
    
    /**
     * Adds a new object to the scene together with an identity transformation.
     * 
     * @return index of the added GeometricObject
     */
    public int addGeometry(GeometricObject obj) {
        // Geometry and transformations are appended together, so index i of one always belongs to
        // index i of the other.
        geometry.add(obj);
        // Row-major 4x4 identity, so new objects are placed untransformed.
        transformations.add(new Float4x4(new float[] { 1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f
        }));
        
        return geometry.indexOf(obj);
    }

    /**
     * Removes the specified object and its transformation from the scene.
     */
    public void removeGeometry(GeometricObject obj) {
        removeGeometry(geometry.indexOf(obj));
    }

    /**
     * Removes the geometry object and its transformation at the respective
     * index.
     */
    public void removeGeometry(int index) {
        // Both lists are removed at the same index to keep the geometry-to-transform pairing
        // aligned.
        geometry.remove(index);
        transformations.remove(index);
    }

    /**
     * Replaces the specified object with the new one.
     */
    public void xchangeGeometry(GeometricObject oldObj, GeometricObject newObj) {
        xchangeGeometry(geometry.indexOf(oldObj), newObj);
    }

    /**
     * Replaces the object at the given index with the new one.
     */
    public void xchangeGeometry(int oldObj, GeometricObject newObj) {
        // Only the object is swapped; its transformation at that index is kept.
        geometry.set(oldObj, newObj);
    }

    /**
     * Sets the transformation of the specified GeometricObject.
     */
    public void transformGeometry(GeometricObject obj, Float4x4 transform) {
        // If obj is absent, indexOf gives -1 and the set call fails on the index.
        transformGeometry(geometry.indexOf(obj), transform);
    }

    /**
     * Sets the transformation of the GeometricObject at the respective index.
     */
    public void transformGeometry(int index, Float4x4 transform) {
        transformations.set(index, transform);
    }

    /**
     * Adds a new material to the scene.
     * 
     * @return index of the added Material
     */
    public int addMaterial(Material mat) {
        materials.add(mat);
        return materials.indexOf(mat);
    }

    /**
     * Removes the specified material from the scene.
     */
    public void removeMaterial(Material mat) {
        materials.remove(mat);
    }

    /**
     * Removes the material at the respective index from the scene.
     */
    public void removeMaterial(int index) {
        materials.remove(index);
    }

    /**
     * Replaces the specified material with the new one.
     */
    public void xchangeMaterial(Material oldMaterial, Material newMaterial) {
        xchangeMaterial(materials.indexOf(oldMaterial), newMaterial);
    }

    /**
     * Replaces the material at the given index with the new one.
     */
    public void xchangeMaterial(int oldMaterial, Material newMaterial) {
        materials.set(oldMaterial, newMaterial);
    }

    /**
     * Adds a new texture to the scene.
     * 
     * @return index of the added Texture
     */
    public int addTexture(Texture tex) {
        textures.add(tex);
        return textures.indexOf(tex);
    }

    /**
     * Removes the specified texture from the scene.
     */
    public void removeTexture(Texture tex) {
        textures.remove(tex);
    }

    /**
     * Removes the texture at the respective index from the scene.
     */
    public void removeTexture(int index) {
        textures.remove(index);
    }

    /**
     * Replaces the specified texture with the new one.
     */
    public void xchangeTexture(Texture oldTex, Texture newTex) {
        xchangeTexture(textures.indexOf(oldTex), newTex);
    }

    /**
     * Replaces the texture at the given index with the new one.
     */
    public void xchangeTexture(int oldTex, Texture newTex) {
        textures.set(oldTex, newTex);
    }

    //
    // Lookup
    //
    /**
     * Looks up the index for the specified GeometricObject object.
     * 
     * @return index
     */
    public int getObjectIndex(GeometricObject obj) {
        return geometry.indexOf(obj);
    }

    /**
     * Looks up the index for the specified Material object.
     * 
     * @return index
     */
    public int getMaterialIndex(Material mat) {
        return materials.indexOf(mat);
    }

    /**
     * Looks up the transformation at the given index.
     * 
     * @return cgv.math.linalg.Float4x4
     */
    public Float4x4 getTransformation(int index) {
        return transformations.get(index);
    }

    /**
     * Looks up the material at the given index.
     * 
     * @return Material
     */
    public Material getMaterial(int index) {
        return materials.get(index);
    }

    /**
     * Looks up the texture at the given index.
     * 
     * @return Texture
     */
    public Texture getTexture(int index) {
        return textures.get(index);
    }

    /**
     * Returns the light associated to the respective index.
     * 
     * @return Light
     */
    public Light getLight(int index) {
        return lights.get(index);
    }

    // -------------------------------------------------------------------- //
    // - Iterators for the data structures associated to this scene - //
    // -------------------------------------------------------------------- //

    /**
     * Returns an iterator over the internal array of geometry objects.
     */
    public CachedArrayIterator<GeometricObject> getGeometries() {
        return geometry.getIterator();
    }

    /**
     * Returns an iterator over the internal array of transformations.
     */
    public CachedArrayIterator<Float4x4> getTransformations() {
        return transformations.getIterator();
    }

    /**
     * Returns an iterator over the internal array of lights.
     */
    public CachedArrayIterator<Light> getLights() {
        return lights.getIterator();
    }

    /**
     * Returns an iterator over the internal array of materials.
     */
    public CachedArrayIterator<Material> getMaterials() {
        return materials.getIterator();
    }

    /**
     * Returns an iterator over the internal array of textures.
     */
    public CachedArrayIterator<Texture> getTextures() {
        return textures.getIterator();
    }

}

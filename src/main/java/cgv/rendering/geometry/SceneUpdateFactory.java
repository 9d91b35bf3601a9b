package cgv.rendering.geometry;

import java.lang.reflect.Method;
import java.util.logging.Logger;

/**
 * Builds SceneUpdates that call a Scene method by name on the given scene.
 */
public class SceneUpdateFactory {
    
    private static Logger LOG = Logger.getLogger("cgv.geom.geometry.SceneUpdateFactory");
    
    public static final long serialVersionUID = 20090221L;
    
    /**
     * Stamped with the current wall-clock time, so the update runs at the next updateTime past
     * that moment.
     */
    public static SceneUpdate update(Scene scene, String method, Object parameter) {
        return update(scene, method, new Object[]{parameter}, System.currentTimeMillis());
    }
    
    public static SceneUpdate update(Scene scene, String method, Object parameter, long time) {
        return update(scene, method, new Object[]{parameter}, time);
    }
    
    public static SceneUpdate update(Scene scene, String method, Object[] parameters) {
        return update(scene, method, parameters, System.currentTimeMillis());
    }
    
    public static SceneUpdate update(Scene scene, String method, Object[] parameters, long time) {
        Class<Scene> cls = Scene.class;
        Method sceneMethod = null;
        // Lookup uses each argument's runtime class, so an exact match is required. Primitive
        // parameters such as int, or superclass and interface parameters, are not found, and a
        // null argument throws NullPointerException.
        Class[] paraCls = new Class[parameters.length];
        for (int i=0; i < paraCls.length; i++){
           paraCls[i] = parameters[i].getClass();
        }
        
        try {
            // getDeclaredMethod only finds methods declared on Scene itself, not inherited or
            // subclass methods.
            sceneMethod = cls.getDeclaredMethod(method, paraCls);
        } catch (Exception e) {
            LOG.warning("Unable to create scene update: " + e);
            throw new IllegalArgumentException("update type unknown");
        }
        
        SceneUpdate result = new SceneUpdate(time, scene, sceneMethod, parameters);
        return result;
    }
    
}

/*
 * Builds SceneUpdate objects that defer a call to a Scene method chosen by name. The
 * single-argument overloads wrap their argument in a one-element array, and overloads without a
 * time stamp the update with the current time in milliseconds. All of them end in the
 * four-argument form, which matches the method and throws IllegalArgumentException when none fits.
 * The update is only queued once it is passed to Scene.update.
 */
package cgv.rendering.geometry;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.logging.Logger;

public class SceneUpdateFactory {
    
    private static Logger LOG = Logger.getLogger("cgv.rendering.geometry.SceneUpdateFactory");
    
    public static final long serialVersionUID = 20090221L;
    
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
        Method sceneMethod = null;
        // The method is found by name and by arguments that its parameters accept; a primitive
        // parameter such as int accepts its wrapper, and a null argument any object parameter.
        // Only methods declared on Scene itself are searched.
        for (Method candidate : Scene.class.getDeclaredMethods()) {
            // Overloads are told apart only by argument types, so an Integer picks
            // removeLight(int) but not removeLight(Light); the first match in getDeclaredMethods
            // order wins.
            if (candidate.getName().equals(method) && accepts(candidate.getParameterTypes(), parameters)) {
                sceneMethod = candidate;
                break;
            }
        }
        if (sceneMethod == null) {
            LOG.warning("Unable to create scene update: no method " + method);
            throw new IllegalArgumentException("update type unknown");
        }
        
        return new SceneUpdate(time, scene, sceneMethod, parameters);
    }
    
    private static boolean accepts(Class<?>[] types, Object[] arguments) {
        if (types.length != arguments.length)
            return false;
        for (int i = 0; i < types.length; i++) {
            // MethodType.wrap turns a primitive such as int into its wrapper Integer, so
            // isInstance can test the boxed argument.
            Class<?> type = types[i].isPrimitive() ? MethodType.methodType(types[i]).wrap().returnType() : types[i];
            if (arguments[i] == null ? types[i].isPrimitive() : !type.isInstance(arguments[i]))
                return false;
        }
        return true;
    }
    
}

/*
 * Holds one deferred reflective call to a Scene method together with its timestamp.
 * SceneUpdateFactory builds it, Scene.update queues it ordered by getTime, and updateAll or
 * updateTime later calls apply, after which getResult reports the outcome.
 */
package cgv.rendering.geometry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

/**
 * A timed modification of a scene, applied by reflectively invoking a method
 * on its target.
 */
public class SceneUpdate {
    
    private static Logger LOG = Logger.getLogger("cgv.rendering.geometry.SceneUpdate");
    
    public static final long serialVersionUID = 20090221L;
    
    protected final long timestamp; 
    
    protected Method modification;
    
    protected Object target;
    
    protected Object[] params;
    
    /**
     * Stays -1 until apply runs or when the invocation fails, becomes 0 when the method returns
     * null (as a void method does), and otherwise holds the returned int.
     */
    protected int result;
    
    protected SceneUpdate(long time, Object reference, Method change, Object[] parameters){
        this.timestamp = time;
        this.modification = change;
        this.target = reference;
        this.params = parameters;
        this.result = -1;
    }
    
    protected void apply() {
        try {
            // Reflection boxes an int return value, so for addLight the Integer carrying the new
            // light's index is unboxed here.
            Object obj = modification.invoke(target, params);
            if (obj != null){
                this.result = ((Integer) obj).intValue();
            } else {
                this.result = 0;
            }
        } catch (IllegalArgumentException e) {
            LOG.warning("Scene update cannot be applied: " + e);
            result = -1;
        } catch (IllegalAccessException e) {
            LOG.warning("Scene update cannot be applied: " + e);
            result = -1;
        } catch (InvocationTargetException e) {
            LOG.warning("Scene update cannot be applied: " + e);
            result = -1;
        }
    }
    
    protected long getTime() {
        return this.timestamp;
    }
    
    public int getResult(){
        return result;
    }
    
}

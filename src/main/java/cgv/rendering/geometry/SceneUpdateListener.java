/*
 * Callback type that Scene keeps in its list of registered update listeners.
 */
package cgv.rendering.geometry;

public interface SceneUpdateListener {
    
    void performUpdate(SceneUpdate update);
    
}

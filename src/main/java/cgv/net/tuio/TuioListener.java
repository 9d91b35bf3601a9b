/*
 * Callback set for TUIO object and cursor additions, updates and removals, plus a refresh call
 * that carries a timestamp.
 */
package cgv.net.tuio;

public interface TuioListener {
    public void addTuioObject(TuioObject tobj);
    public void updateTuioObject(TuioObject tobj);
    public void removeTuioObject(TuioObject tobj);
    public void addTuioCursor(TuioCursor tcur);
    public void updateTuioCursor(TuioCursor tcur);
    public void removeTuioCursor(TuioCursor tcur);
    public void refresh(long timestamp);
}

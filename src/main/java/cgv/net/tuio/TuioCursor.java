/*
 * Cursor record that adds a finger id to the session id and position held by TuioContainer; the
 * copy constructor takes the source's finger id through getFingerID().
 */
package cgv.net.tuio;

public class TuioCursor extends TuioContainer {
    
    protected int finger_id;
    
      public TuioCursor(long sessionID, int fingerID, float xpos, float ypos) {
        super(sessionID,xpos,ypos);
        finger_id = fingerID;
      }
      
      public TuioCursor(TuioCursor tuioCursor) {
        super(tuioCursor);
        finger_id = tuioCursor.getFingerID();
      }
      
      public int getFingerID() {
        return finger_id;
      }
}

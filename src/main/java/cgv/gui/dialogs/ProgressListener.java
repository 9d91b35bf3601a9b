package cgv.gui.dialogs;

/**
 * This interface defines methods for receiving progress messages.<br>
 * <br>
 * <i>cgv.gui.dialogs.ProgressListener</i> defines methods that are
 * implemented by objects that listen to progress messages. They are 
 * called with the promille of the current progress.<br>
 * 
 * @see cgv.gui.dialogs.ProgressDialog
 */
public interface ProgressListener {

    /**
     * Processes a progress message that defines the progress as a promille 
     * value. Values within the valid promille range (0-1000) are interpreted 
     * as such, all other values may be ignored or used otherwise. This 
     * optional parameter is useful for objects that cannot easily compute 
     * their relative position against a maximum number, because the max number
     * is unknown. 
     * <br>Example: If an object parses a data stream, it may not know 
     * how large that stream is, but it may still get a hint on the position
     * within the data by determining how much of the stream it has read (e.g.
     * via a counting input stream).
     * 
     * @param promille the promille value or anything else
     */
    public void progress(int promille);
}

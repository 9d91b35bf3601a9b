package cgv.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * This class implements a progress dialog.<br>
 * <br>
 * <i>cgv.gui.dialogs.ProgressDialog</i> defines a progress dialog that
 * can be used to monitor a progressing task of any kind.
 * 
 * @see cgv.gui.dialogs.ProgressListener
 */
public class ProgressDialog
implements ProgressListener, Serializable {

    /** The version of this class for serialization purposes. */
    public static final long serialVersionUID = 20090221L;


    /* FIELDS */   
    
    /**
     * The dialog that is used.
     */
    protected JDialog dialog = null;
    
    /**
     * The label used for displaying the status message.
     */
    protected JLabel statusLabel = null;
    
    /**
     * The progress bar that is used.
     */
    protected JProgressBar progressBar = null;
    
    /**
     * The current value.
     */
    protected int value = 0;
    
    /**
     * The start value of the range.
     */
    protected int rangeStart = 0;
    
    /**
     * The end value of the range.
     */
    protected int rangeEnd = 1000;
           
    
    /* METHODS */
    
    /**
     * Creates a progress dialog. The dialog is made visible by this 
     * constructor, and the start value is already set.
     * 
     * @param parent the parent frame of this dialog
     * @param title the dialog title
     * @param message the initial status message
     */
    public ProgressDialog(Frame parent, String title, String message) {
        
        // Initialize dialog
        dialog = new JDialog(parent, (title == null ? " " : title), false);
        
        // Initialize status message
        statusLabel = new JLabel(message == null ? " " : message);
        
        // Initialize progress bar
        progressBar = new JProgressBar(0, 1000);
        
        // The content pane of a JDialog is a JPanel by default with a BorderLayout, which the
        // NORTH/CENTER placement below relies on.
        JPanel contents = (JPanel) dialog.getContentPane();
        contents.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        contents.add(statusLabel, BorderLayout.NORTH);
        contents.add(progressBar, BorderLayout.CENTER);
        
        // Closing via the window frame hides rather than disposes, consistent with close().
        dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        
        // The bar is created with 0..1000, so the initial value of 0 lies inside it regardless of
        // the range fields.
        progressBar.setValue(value);
        
        // Size is set before positioning, so the dialog is centred on its parent; a null parent
        // skips relative placement entirely.
        dialog.setSize(400, 90);
        if(parent != null)
            dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }
    
    /**
     * Changes the status message displayed in this dialog.
     * 
     * @param message the new status message
     */
    public void setStatusMessage(String message) {
        
        // A single space keeps the label's height when the message is null or cleared, so the
        // layout does not collapse.
        statusLabel.setText(message == null ? " " : message);
        statusLabel.repaint();
    }
    
    /**
     * Sets the progress range. The range values are clipped to 0-1000. If 
     * rangeEnd < rangeStart, they are automatically swapped.
     * 
     * @param rangeStart the start value of the range
     * @param rangeEnd the end value of the range
     */
    public void setRange(int rangeStart, int rangeEnd) {
        
        // Both bounds are clamped to 0..1000 after ordering, so a range of (-50, 2000) becomes
        // 0..1000 and (700, 300) becomes 300..700, matching the progress bar's fixed 0..1000
        // scale.
        this.rangeStart = Math.max (0, Math.min(1000, Math.min(rangeStart, rangeEnd)));
        this.rangeEnd = Math.max(0, Math.min(1000, Math.max(rangeStart, rangeEnd)));
    }
    
    /**
     * Sets the current progress. If the promille value is valid (0-1000), it is 
     * interpreted as a promille value, and scaled to the set range (e.g. if the
     * range is 0-500, a promille value of 100 sets the progress to 50).<br>
     * If it is not a valid promille value, it is ignored (useful, e.g., when
     * the maximum promille value is not known, and the position cannot be 
     * computed as a fraction of the max value), and the progress position is
     * incremented by one.<br>
     * 
     * @param promille the promille value or anything else
     */
    public void progress(int promille) {

        // A value in 0..1000 is scaled into the range, e.g. range 200..600 with promille 250 gives
        // 200 + 250*400/1000 = 300; integer division truncates toward rangeStart.
        if (promille >= 0 && promille <= 1000)
            value = rangeStart + promille * (rangeEnd -rangeStart) / 1000;
        else
            ++ value;
        
        // Out-of-range values wrap back to rangeStart, so repeated increments from an unknown
        // total cycle the bar instead of sticking at the end.
        if (value > rangeEnd || value < rangeStart)
            value = rangeStart;
        
        progressBar.setValue(value);
    }
    
    /**
     * Hides this dialog.
     */
    public void close() {
        
        // Only hides the dialog; the same instance can be shown again and keeps its last value.
        dialog.setVisible(false);
    }
}

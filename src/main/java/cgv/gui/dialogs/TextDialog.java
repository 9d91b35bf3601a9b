package cgv.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

/**
 * This class implements a dialog for displaying text of any kind.<br>
 * <br>
 * <i>cgv.gui.dialogs.TextDialog</i> defines a dialog that can be used to 
 * display text of any kind. The text can optionally be in HTML format, but is 
 * displayed only with simple formatting. Hyperlinks can optionally be followed.
 * <br>
 * Note: the text dialog can be initialized with normal text that is stored in 
 * a String, or with an URL, in which case the document is automatically loaded
 * from that URL. It displays a "404 File not found" error message, if the URL 
 * cannot be loaded. The dialog can be initialized with an URL that points to a 
 * local file.
 */
public class TextDialog 
implements Serializable {
    
    /** The version of this class for serialization purposes. */
    public static final long serialVersionUID = 20090221L;
    
    /* FIELDS */
    
    /**
     * The dialog that is used.
     */
    protected JDialog dialog = null;
    
    /**
     * The editor pane for the formatted text.
     */
    protected JEditorPane text = null;
    
    /**
     * The close button.
     */
    protected JButton close = null;

    /**
     * The save button.
     */
    protected JButton save = null;
    
    
    /* METHODS */
    
    /**
     * Creates a text dialog. The dialog is made visible by this constructor, 
     * and the text is already set. The dialog is resizable and non-modal.
     * 
     * @param parent the parent frame of this dialog
     * @param title the dialog title
     * @param width the initial width of the dialog
     * @param height the initial height of the dialog
     * @param withSaveFunctionality if true, the save button is available
     * @param followLinks true if the editor follows hyperlinks (including 
     * links to the same page)
     * @param html the text in HTML format to display
     */
    public TextDialog(Frame parent, String title, int width, int height, boolean withSaveFunctionality, boolean followLinks, String html) {
        
        // init shows the dialog before the text is set, so the content appears after the window is
        // already visible.
        init(parent, title, width, height, withSaveFunctionality, followLinks);
        
        // Initialize dialog text
        text.setText(html == null ? " " : html);
    }
    
    /**<pre>
     * Creates a text dialog. The dialog is made visible by this constructor, 
     * and the text is loaded from an URL. The dialog is resizable and non-modal.
     * </pre>
     * 
     * @param parent the parent frame of this dialog
     * @param title the dialog title
     * @param width the initial width of the dialog
     * @param height the initial height of the dialog
     * @param withSaveFunctionality if true, the save button is available
     * @param followLinks true if the editor follows hyperlinks (including 
     * links to the same page)
     * @param html the URL of the HTML text to display
     */
    public TextDialog(Frame parent, String title, int width, int height, boolean withSaveFunctionality, boolean followLinks, URL html) {
        
        // setPage loads an HTML page in the background, so the URL is opened once first; a
        // failure there is caught and replaced by the error page.
        init(parent, title, width, height, withSaveFunctionality, followLinks);
        
        try {
            // Initialize dialog text
            html.openStream().close();
            text.setPage(html);
        }
        catch (IOException e) {
            // Replaces the document with a fixed HTML error page so the dialog is never left
            // empty.
            text.setText("<html><head></head><body><h1>404 File not found error.</h1></body></html>");
        }
    }
    
    /**
     * Hides this dialog.
     */
    public void close() {

        dialog.setVisible(false);
    }
    
    /** 
     * Initializes the internal data structures and the contents pane of the
     * dialog for holding text in HTML format.
     * 
     * @param parent see constructor
     * @param title see constructor
     * @param width see constructor
     * @param height see constructor
     * @param withSaveFunctionality if true, the save button is available
     * @param followLinks see constructor
     */
    protected void init(Frame parent, String title, int width, int height, boolean withSaveFunctionality, boolean followLinks) {
        
        // Initialize frames for the dialogs
        dialog = new JDialog(parent, (title == null ? " " : title), false);
        
        dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        
        JPanel contents = (JPanel) dialog.getContentPane();
        contents.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));   
        
        text = new JEditorPane();
        text.setEditable(false);
        // The content type must be set before setText so that the string is parsed as HTML.
        text.setContentType("text/html");
        text.setFont(new Font("SansSerif", Font.PLAIN, 18));
        
        close = new JButton("Close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { close(); }
        });
        
        // The save button exists only when requested; save stays null otherwise, and the layout
        // below checks the same flag.
        if (withSaveFunctionality) {
            save = new JButton("Save");
            save.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { save(); }
            });
        }
        
        // Links are only followed when a listener is added; a read-only JEditorPane still fires
        // hyperlink events, which is what makes them clickable.
        if (followLinks) {
            HyperlinkListener hyperlinkListener = new TextDialogHyperlinkListener(text);
            text.addHyperlinkListener(hyperlinkListener);
        }
        
        JPanel pad = new JPanel();
        pad.setLayout(new BorderLayout());
        pad.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        pad.add(close, BorderLayout.EAST);
        if (withSaveFunctionality)
            pad.add(save, BorderLayout.WEST);
        
        contents.add(new JScrollPane(text), BorderLayout.CENTER);
        contents.add(pad, BorderLayout.SOUTH);
        
        // With a null parent the dialog is centered on the screen.
        dialog.setLocationRelativeTo(parent);
        // Width and height below 10 are raised to 10 so a zero or negative argument still yields a
        // visible window.
        dialog.setSize(Math.max(width, 10), Math.max(height, 10));
        dialog.setVisible(true);
    }

    /**
     * Saves the text to a file.
     */
    protected void save() {
        
        JFileChooser chooser = new JFileChooser();
        
        int result = chooser.showSaveDialog(dialog);
        if (result == JFileChooser.APPROVE_OPTION) {
            // The text is written as HTML source, since getText returns the markup of an HTML
            // content type.
            String filename = chooser.getSelectedFile().getAbsolutePath();
            // FileWriter uses the platform default encoding and overwrites an existing file without
            // asking; the file is closed on failure too.
            try (BufferedWriter out = new BufferedWriter(new FileWriter(filename))) {
                out.write(text.getText());
            }
            catch (IOException e) {
                // Any write failure is reported in a modal error box with a single OK button; the
                // selected file may be left partly written.
                String message = new StringBuffer("Unable to write file '").append(filename).append("'. \n").toString();
                String msgTitle = "ERROR";
                Object[] opts = {"OK"};
                JOptionPane.showOptionDialog(dialog, message, msgTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, opts, opts[0]);
            }
        }
    }
    
    
    /* INNER CLASS */
    
    /**
     * The listener for the hyperlinks in the text dialog.
     */
    protected static class TextDialogHyperlinkListener
    implements HyperlinkListener {
        
        /** The text editor pane that is associated with this listener. */
        JEditorPane editorPane;
        
        
        /**
         * Creates a hyperlink listener.
         * 
         * @param text the associated editor pane
         */
        protected TextDialogHyperlinkListener(JEditorPane text) {
            
            editorPane = text;
        }
        
        /**
         * Handles hyperlink events.
         * 
         * @param hyperlinkEvent the hyperlink event
         */
        public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
            
            HyperlinkEvent.EventType type = hyperlinkEvent.getEventType();
            URL url = hyperlinkEvent.getURL();
            // Only ACTIVATED events (clicks) act; ENTERED and EXITED are ignored.
            if (type != HyperlinkEvent.EventType.ENTERED) {
                if (type == HyperlinkEvent.EventType.ACTIVATED) {
                    
                    // Reference to same page?
                    if (hyperlinkEvent.getDescription().startsWith("#")) {
                        editorPane.scrollToReference(hyperlinkEvent.getDescription().substring(1));
                    }
                    else {
                        // The current document is kept so it can be restored if the new page fails
                        // to load.
                        Document doc = editorPane.getDocument();
                        try {
                            if (url != null) {
                                url.openStream().close();
                            }
                            editorPane.setPage(url);
                        } 
                        catch (IOException ioException) {
                            // Restoring the old document leaves the previous page visible after a
                            // failed link.
                            editorPane.setDocument(doc);
                            String message = new StringBuffer("Unable to open URL '").append(url).append("'. \n").toString();
                            String msgTitle = "ERROR";
                            Object[] opts = {"OK"};
                            JOptionPane.showOptionDialog(editorPane, message, msgTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, opts, opts[0]);
                        }
                    }
                }
            }
        }
    }
}

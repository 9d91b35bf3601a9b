package cgv.gui.editors;

import cgv.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * This class implements a text editor with optional line numbers, and syntax highlighting.<br>
 * <br>
 * <i>cgv.gui.editors.TextEditor</i> defines a text editor with optional 
 * line numbers, and with syntax highlighting. 
 */
public class TextEditor
extends JPanel {
    
    /** The version of this class for serialization purposes. */
    public static final long serialVersionUID = 20090221L;
    
    
    /**
     * This class implements a component which shows the line numbers next to
     * a given position.<br>
     * <br>
     * <i>cgv.gui.editors.TextEditor.LineNumber</i> defines a component
     * which shows the line numbers next to a given position. The text pane has
     * to be set before use.
     */
    protected class LineNumber
    extends JPanel {
        
        /** The version of this class for serialization purposes. */
        public static final long serialVersionUID = 20090221L;

        /**
         * Creates a panel for line numbers. The associated text pane field
         * and the scroll pane field have to be set up before use.
         */
        public LineNumber() {
            
            // The fixed 40 pixel width holds the four-character padded line numbers.
            setMinimumSize(new Dimension(40, 40));
            setPreferredSize(new Dimension(40, 40));
            setMinimumSize(new Dimension(40, 40));
            setBorder(BorderFactory.createEtchedBorder());
        }
        
        /**
         * Paints all visible line numbers on the panel.
         * 
         * @param g the graphics context
         */
        public void paint(Graphics g) {
            
            super.paint(g);
            
            // Prepare a rudimentary line-wise repainting
            // Calculate the first and last line to display
            int start = textPane.viewToModel(scrollPane.getViewport().getViewPosition());
            int positionX = scrollPane.getViewport().getViewPosition().x + textPane.getWidth();
            int positionY = scrollPane.getViewport().getViewPosition().y + textPane.getHeight();
            int end = textPane.viewToModel(new Point(positionX, positionY));        
            
            Document doc = textPane.getDocument();
            // Root element indexes are zero-based per paragraph (line), so 1 is added for display.
            int startline = doc.getDefaultRootElement().getElementIndex(start) + 1;
            int endline = doc.getDefaultRootElement().getElementIndex(end) + 1;
            
            int fontHeight = g.getFontMetrics(textPane.getFont()).getHeight();
            int fontDesc = g.getFontMetrics(textPane.getFont()).getDescent();
            // If modelToView fails, y stays -1 and the numbers are drawn above the visible area.
            int startingY = -1;
            try {
                // Converts the first visible line's top into panel coordinates and moves to a text
                // baseline, e.g. top 0, height 18, descent 4 gives y = 16.
                startingY = textPane.modelToView(start).y - scrollPane.getViewport().getViewPosition().y + fontHeight - fontDesc / 2;
            }
            catch (BadLocationException e) {}
            
            // Numbers are drawn in the editor font so their line spacing matches the text.
            g.setFont(textFont);
            int y = startingY;
            for (int line = startline; line <= endline; ++line) {
                // Numbers are right-aligned to width 4, e.g. line 7 becomes "   7".
                g.drawString(StringUtils.leftPad(Integer.toString(line), 4), 0, y);
                y += fontHeight;
            }
        }
    }


    /**
     * This class implements the text pane that is used in the editor.<br>
     * <br>
     * <i>cgv.gui.editors.TextEditor.TextArea</i> defines the text pane
     * that is used in the editor. The default method is extended such that
     * the displayed line-numbers are updated when the pane is repainted.
     */
    protected class TextArea
    extends JTextPane {
        
        /** The version of this class for serialization purposes. */
        public static final long serialVersionUID = 20090221L;
        
        /** 
         * Overrides the paint method of the pane to get the line numbers
         * repainted every time the text editor is repainted.
         * 
         * @param g the graphics context
         */
        public void paint(Graphics g) {
            
            // Each repaint of the text also repaints the numbers, keeping them in step with
            // scrolling and edits.
            super.paint(g);
            numberPanel.repaint();
        }
        
        /**
         * Tracks the viewport width only if the preferred width of the text
         * fits into the parent, so that longer lines are scrolled horizontally
         * instead of being wrapped.
         */
        public boolean getScrollableTracksViewportWidth() {
            
            // Inside the scroll viewport the pane tracks the viewport width only while its
            // preferred width fits, so long lines scroll horizontally instead of wrapping.
            Component parent = getParent();
            ComponentUI cui = getUI();
            
            // With no parent yet the pane tracks width by default.
            return parent != null ? (cui.getPreferredSize(this).width <= 
                parent.getSize().width) : true;
        }
    }
    
    
    /**
     * This class implements a document which can be syntax highlighted.<br>
     * <br>
     * <i>cgv.gui.editors.TextEditor.HighlightedDocument</i> defines a
     * document which can be syntax highlighted. Very simple colored keyword 
     * based highlighting can be done with this syntax highlighting.
     */
    protected class HighlightedDocument
    extends DefaultStyledDocument {
        
        /** The version of this class for serialization purposes. */
        public static final long serialVersionUID = 20090221L;
        
        /**
         * The style that is applied to the modified parts of the text.
         */
        protected MutableAttributeSet style;
    
        /**
         * Creates a simple default styled document.
         */
        protected HighlightedDocument() {
            
            // Default configuration set-up
            putProperty(DefaultEditorKit.EndOfLineStringProperty, "\n");
            
            // Initialize highlighting
            style = new SimpleAttributeSet();
        }
        
        /**
         * Overrides the method for inserting strings into the document, and
         * highlights all changed parts of the text that matched the supplied
         * keyword pattern.
         * 
         * @param offset the offset into the document to insert the content >=0, 
         * this value must not be larger than the current length returned by
         * getLength().
         * @param str the string to insert
         * @param attr the attributes to associate with the inserted content. 
         * This may be null if there are no attributes.
         */
        public void insertString(int offset, String str, AttributeSet attr)
            throws BadLocationException {
            
            // insert the string into the document
            super.insertString(offset, str, attr);
            
            // Highlighting...
            processChangedLines(offset, str.length());
        }

        /**
         * Overrides the method for removing strings from the document, and
         * highlights all changed parts of the text that matched the supplied
         * keyword pattern.
         * 
         * @param offset the offset into the document to remove the content >=0, 
         * this value must not be larger than the current length returned by
         * getLength().
         * @param length the number of characters to remove
         */
        public void remove(int offset, int length)
            throws BadLocationException {
            
            // remove the string from the document
            super.remove(offset, length);
            
            // Highlighting...
            processChangedLines(offset, length);
        }
        
        /**
         * Does the syntax highlighting after a change at the specified offset
         * with the given length. The whole document is highlighted again.
         * 
         * @param offset the offset into the document to replace the content >=0, 
         * this value must not be larger than the current length returned by
         * getLength().
         * @param length the number of characters to replace.
         */
        protected void processChangedLines(int offset, int length)
            throws BadLocationException {
            
            // The whole document text is rehighlighted on every change, independent of the offset
            // and length passed in, so cost grows with document size.
            String text = getText(0, getLength());
            
            // Clear highlighting
            highlightPattern(Color.black, 0, getLength(), true, false, false);
            
            // Check, if highlighting is switched on
            if (!withSyntaxHighlight)
                return;
            
            // Highlight keywords
            Set<String> keyw = patterns.keySet();
            // Keyword patterns are recompiled on every edit; HashMap order is arbitrary, so
            // overlapping patterns may be colored in any order.
            for (String keyword : keyw) {
                Color col = patterns.get(keyword);
                Pattern p = Pattern.compile(keyword);
                Matcher m = p.matcher(text);
                while(m.find())
                    highlightPattern(col, m.start(), m.end()- m.start(), true, true, false);
            }
            
            // Highlight multi-line comments
            if (multiLineCommentStart != null && multiLineCommentEnd != null) {
                // Comments are painted after keywords, so a keyword inside a comment ends up in
                // comment style.
                Matcher mlcStart = multiLineCommentStart.matcher(text);
                Matcher mlcEnd = multiLineCommentEnd.matcher(text);
                while (mlcStart.find()) {
                    // Each end search starts at the start match's end, so the first end after a
                    // start closes it; nested starts each pair with that same end.
                    if (mlcEnd.find(mlcStart.end()))
                        highlightPattern(commentColor, mlcStart.start(), mlcEnd.end() - mlcStart.start(), true, false, true);
                    else
                        highlightPattern(commentColor, mlcStart.start(), getLength() - mlcStart.start(), true, false, true);
                }
            }
                
            // Highlight single-line comments
            if (singleLineCommentStart != null) {
                Matcher slc = singleLineCommentStart.matcher(text);
                Element rootElement = getDefaultRootElement();
                while(slc.find()) {
                    // Highlight up to the end of the line containing the match
                    int line = rootElement.getElementIndex(slc.start());
                    // The line element's end offset includes its newline, so 1 is subtracted to
                    // stop the comment before it.
                    int endOffset = rootElement.getElement(line).getEndOffset() - 1;
                    highlightPattern(commentColor, slc.start(), endOffset - slc.start(), true, false, true);
                }
            }
        }
        
        /**
         * Highlights the part of the document specified by the starting index
         * and the length.
         * 
         * @param col the color for highlighting the pattern
         * @param begin the starting index in the document string for the pattern
         * @param length the length of the pattern substring
         * @param deleteRest if true, all existing highlighting attributes in the
         * substring defined by begin and length are deleted
         * @param bold if true, the substring is highlighted with bold font
         * @param italic if true, the substring is highlighted with italic font
         */
        protected void highlightPattern(Color col, int begin, int length, boolean deleteRest, boolean bold, boolean italic) {
            
            StyleConstants.setForeground(style, col);
            StyleConstants.setBold(style, bold);
            StyleConstants.setItalic(style, italic);
            // With deleteRest true the style replaces all attributes in the range instead of
            // merging with them.
            setCharacterAttributes(begin, length, style, deleteRest);
        }
    }


    /* FIELDS */   
    
    /**
     * The panel to display the line numbers.
     */
    protected LineNumber numberPanel;
    
    /**
     * The editor text pane.
     */
    protected TextArea textPane;
    
    /**
     * The scrollable panel for the editor text pane.
     */
    protected JScrollPane scrollPane;
    
    /**
     * The font for the text pane.
     */
    protected Font textFont;
    
    /**
     * Stores, if line numbers are displayed or not.
     */
    protected boolean withLineNumbers = true;
    
    /**
     * Stores, if the source code is displayed with syntax highlighting or
     * not.
     */
    protected boolean withSyntaxHighlight = false;
    
    /**
     * The pattern that defines the beginning of a multi line comment. The code
     * between this pattern and the first occurence of the next matching 
     * multiLineCommentEnd pattern is highlighted as comment.
     */
    protected Pattern multiLineCommentStart = null;
    
    /**
     * The pattern that defines the end of a multi line comment. The code
     * between the comment start pattern and the first following occurence of
     * the comment end pattern is highlighted as comment. No nested comment 
     * highlighting is possible.
     */
    protected Pattern multiLineCommentEnd = null;
    
    /**
     * The single line comment start pattern. The rest of the line from where
     * that pattern matches is highlighted as comment.
     */
    protected Pattern singleLineCommentStart = null;
    
    /**
     * The color for the comments.
     */
    protected Color commentColor = Color.BLACK;
    
    /**
     * The hashmap with the patterns that need to be higlighted and the 
     * color with which they should be higlighted.
     */
        protected HashMap<String, Color> patterns = null;

    
    /* METHODS */    
    
    /**
     * Creates a simple text editor widget.<br>
     * 
     * <br><em>NOTE:</em> To enable syntax highlighting, it has to be defined.
     * By default, no syntax highlighting is done, and line numbers are shown.
     * Use e.g. the showSyntaxHighlighted() and the showLineNumbers() methods to 
     * change this, and use defineKeyword(), defineKeywords(), and 
     * definePattern() methods to define the highlighting (or the 
     * defineSyntaxHighlight* methods for defining comments).
     */
    public TextEditor() 
    {   
        // Initialize the layout
        setLayout(new BorderLayout());
        
        // Initialize the panel for the numbers
        numberPanel = new LineNumber();
        
        // Initialize text pane
        textPane = new TextArea();
        
        // Initialize scroll pane
        scrollPane = new JScrollPane(textPane);
        
        // Default font
        textFont = new Font("Monospaced", Font.PLAIN, 15);
        // The font must be set before the editor kit and document are created, as the number panel
        // reads it for spacing.
        textPane.setFont(textFont);
        
        // Override the default editor kit with the highlighted editor kit
        StyledEditorKit highlightedStyledEditorKit = new StyledEditorKit() {
            public static final long serialVersionUID = 20090221L;
            
            public Document createDefaultDocument()
                {   return new HighlightedDocument(); }
            };
        // Setting the kit replaces the document with a new HighlightedDocument.
        textPane.setEditorKit(highlightedStyledEditorKit);
        
        // Set up patterns hashmap
        patterns = new HashMap<String, Color>();
        
        add(numberPanel, BorderLayout.WEST);
        add(scrollPane, BorderLayout.CENTER);
    }
    
    /**
     * Returns the text in the editor pane as String representation. 
     * 
     * @return the String representation of the text in the editor pane 
     */
    public String getText() {
        
        return textPane.getText();
    }
    
    /**
     * Writes the text into the editor pane from the String text.
     * 
     * @param text the text to write into the editor pane
     */
    public void setText(String text) {
        
        textPane.setText(text == null ? "" : text);
    }
    
    /**
     * Returns the content of the editor as Document.
     */
    public Document getDocument()
        { return textPane.getDocument(); }
    
    /**
     * Sets the content of the editor from a Document. The Document should be
     * of the syntax highlighting subclass to allow for the highlighting
     * to work properly from the start. 
     */
    public void setDocument(Document doc)
        { textPane.setDocument(doc); }

    /**
     * Gets the font for the text editor. Returns the font.
     * 
     * @return the font
     */
    public Font getFont() {
        
        return textFont;
    }
    
    /**
     * Sets the font for the text editor to the given font.
     * 
     * @param font the new font
     */
    public void setFont(Font font) {
        
        // A null font is ignored and the previous font stays.
        if(font == null)    return;
        
        textFont = font;
        
        // setFont can be called by the JPanel constructor before the fields exist, so the null
        // checks are needed.
        if(textPane != null)
            textPane.setFont(font);
            
        if(numberPanel != null)
            numberPanel.setFont(font);
        
        super.setFont(font);
    }
    
    /**
     * Shows the line numbers on the left-hand side of the source code editor.
     * 
     * @param onOff true, if the line numbers should be shown, false otherwise
     */
    public void showLineNumbers(boolean onOff) {
        
        withLineNumbers = onOff;
        if (withLineNumbers)
            numberPanel.setVisible(true);
        else
            numberPanel.setVisible(false);
    }
    
    /**
     * Switches the syntax highlighting of the source code in the text editor
     * on or off, accordingly.
     * 
     * @param onOff true, if the syntax highlighting should be enabled
     */
    public void showSyntaxHighlighted(boolean onOff) {

        // Only takes effect at the next edit, since highlighting is applied within insert and
        // remove.
        withSyntaxHighlight = onOff;
    }
    
    /**
     * This method sets the String pattern that is matched to find the start of
     * a multi line comment. The code up to the matching end pattern 
     * (first occurence) is highlighted as comment. The pattern is matched using
     * the functionality of the java.util.regex package. If the parameter is 
     * null or an empty string, any previous information is deleted.<pre>
     *  Possible examples:
     *    defineSyntaxHighlightMultiLineCommentStart("/\\*")             // C-language comment part
     *    defineSyntaxHighlightMultiLineCommentStart("<!--")             // XML/HTML comment part
     * </pre>
     * 
     * @param start the comment start expression or an empty String
     */
    public void defineSyntaxHighlightMultiLineCommentStart(String start) {
        
        // Pattern.compile throws on invalid regex syntax; an empty or null string turns the
        // feature off.
        if(start == null || start.length() == 0)
            multiLineCommentStart = null;
        else
            multiLineCommentStart = Pattern.compile(start);
    }
    
    /**
     * This method sets the String pattern that is matched to find the end of
     * a multi line comment. The code between the comment start pattern and the
     * first following occurence of the comment end pattern is highlighted as 
     * comment. The pattern is matched using the functionality of the 
     * java.util.regex package. If the parameter is null or an empty string, 
     * any previous information is deleted. 
     * 
     * <em>NOTE:</em> No nested comment highlighting is possible.
     * <pre>
     * Possible examples:
     *  defineSyntaxHighlightMultiLineCommentEnd("\\*&#47;")             // C-language comment part
     *  defineSyntaxHighlightMultiLineCommentEnd("-->")                  // XML/HTML comment part
     * </pre>
     * 
     * @param end the comment end expression or an empty String
     */
    public void defineSyntaxHighlightMultiLineCommentEnd(String end) {
        
        if(end == null || end.length() == 0)
            multiLineCommentEnd = null;
        else
            multiLineCommentEnd = Pattern.compile(end);
    }
    
    /**
     * Defines the start of a single-line comment. The rest of the line from 
     * where the pattern matches is highlighted as comment. The pattern
     * is matched using the functionality of the java.util.regex
     * package. If the parameter is null or an empty string, any 
     * previous information is deleted.<pre>
     * Possible examples:
     *  defineSyntaxHighlightSingleLineCommentStart("//")                // C-language comment part
     *  defineSyntaxHighlightSingleLineCommentStart("<!--.*-->")         // one line of an XML/HTML comment part
     * </pre>
     * 
     * @param start the comment start expression or an empty String
     */
    public void defineSyntaxHighlightSingleLineCommentStart(String start) {
        
        if(start == null || start.length() == 0)
            singleLineCommentStart = null;
        else
            singleLineCommentStart = Pattern.compile(start);
    }
    
    /**
     * Defines the color that is used when syntax highlighting the text as 
     * comment. If the color is null, black is used.
     * 
     * @param color the color
     */
    public void defineSyntaxHighlightCommentColor(Color color) {
        
        if(color == null)
            commentColor = java.awt.Color.BLACK;
        else
            commentColor = color;
    }

    /**
     * The defineKeyword method expects a string that is turned into the String
     * pattern "\\b" + key + "\\b" as a Pattern for regex.Pattern to define
     * the keyword for the syntax highlighting. For example, the String "modifier" 
     * defined as a keyword in this method, is transformed into a Pattern of the 
     * String "\\bmodifier\\b" and treated accordingly during syntax highlighting.
     * 
     * Note that the escape characters are also expected in the String key, that
     * is "public\\sclass\\sInterpreStGUI." would be a valid Pattern for the 
     * regex.Pattern class. The caseSensitive parameter defines, if the 
     * highlighting should be case-sensitive or not.
     * 
     * @param key the keyword for the syntax highlighting
     * @param color the color for highlighting the keyword
     * @param caseSensitive <em>true</em>, if the keyword is treated case-sensitive
     */
    public void defineKeyword(String key, Color color, boolean caseSensitive) {

        String pattern;
        if (!caseSensitive)
            pattern = new StringBuffer("(?i)\\b").append(key).append("\\b").toString();
        else
            pattern = new StringBuffer("\\b").append(key).append("\\b").toString();
        definePattern(pattern, color);
    }
    
    /**
     * This method expands the defineKeyword() method such that more than one
     * single keyword can be defined at once with one single call. The resulting
     * keyword patterns from this method are equal to the ones that are created
     * using multiple calls of the defineKeyword() method. For each keyword,
     * the prefix "\\b" and the suffix "\\b" are added to give these patterns.
     * 
     * For details on defining keywords and keyword patterns, refer to the 
     * defineKeyword() method.
     * 
     * @param keys the keywords for the syntax highlighting
     * @param color the color for highlighting the keyword
     * @param caseSensitive <em>true</em>, if the keyword is treated case-sensitive
     */
    public void defineKeywords(String[] keys, Color color, boolean caseSensitive) {
        
        // A null array throws; each key is added with the same color.
        for(int i = 0; i < keys.length; i++)
            defineKeyword(keys[i], color, caseSensitive);
    }
    
    /**
     * Defines an arbitrary pattern for the syntax highlight editor.<pre>
     * The definePattern method expects a string that is used as String pattern
     * for the regex.Pattern class. For example, if a the pattern is
     *     "findme"
     * the word findme is matched and highlighted with color. If the pattern is 
     *     "(?i)\\smodifier\\b"
     * the word modifier in upper-case or lowercase is highlighted, if it is
     * preceded by white space and ends at a word boundary.
     * Note that the escape chatacters are also expected in the String pattern,
     * that is "public\\sclass\\sInterpreStGUI." would be a valid Pattern for
     * the regex.Pattern class.
     * </pre>
     * 
     * @param pattern the pattern
     * @param color the color for highlighting
     */
    public void definePattern(String pattern, Color color) {
            
        // Patterns are keys, so defining the same pattern again replaces its color.
        patterns.put(pattern, color);
    }
    
    /**
     * Clears the Patterns, i.e., deletes all defined Patterns.
     */
    public void clearPattern() {
        
        // A new map drops all keyword patterns but leaves the comment patterns unchanged.
        patterns = new HashMap<String, Color>();
    }
}

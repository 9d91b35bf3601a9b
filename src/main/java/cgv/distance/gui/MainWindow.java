/*
 * Builds and runs the Swing main window of a two-mesh distance tool. A sidebar icon list switches
 * between five scrollable settings pages and a splash page, with Help and Quit buttons along the
 * bottom. The constructor picks a look and feel from the detected operating system, then calls
 * initializeGUI, arrangeGUI and connectGUI in that order, because each step works on the
 * components the previous one created. Every user edit is written into the shared
 * DistanceVisualization held in distViz. updateSettings then queues invokeUpdate on the event
 * thread, which copies the model back into all widgets while the noUpdate flag keeps the widget
 * listeners from writing those programmatic changes back. The nested OSXAdapter registers quit,
 * about and preferences handlers on macOS through reflection and a dynamic proxy.
 */
package cgv.distance.gui;

import cgv.color.ColorTable;
import cgv.distance.Abstand;
import cgv.distance.DistanceVisualization;
import cgv.gui.dialogs.TextDialog;
import cgv.gui.lists.IconList;
import cgv.math.linalg.Arithmetics;
import cgv.math.linalg.Float3;
import cgv.math.linalg.Vector;
import cgv.util.StringUtils;
import cgv.util.datastructures.Pair;
import cgv.util.datastructures.Tripple;
import cgv.util.datastructures.Tuple5;

import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implements ListSelectionListener so that selection changes in the sidebar arrive in
 * valueChanged, which swaps the visible page; everything else is wired with anonymous listeners in
 * connectGUI.
 */
public class MainWindow implements ListSelectionListener
{
    // system detection
    private static final int LINUX 			= 1;
    /**
     * Codes returned by system(); 0 stands for any operating system not matched there. The
     * look-and-feel choice, colorize and the macOS button offset each treat the two Mac codes or
     * the two Windows codes alike, while arrangeGUI singles out WINDOWS_VISTA and the handler
     * registration only MACOSX.
     */
    private static final int MACOS 			= 2;
    private static final int MACOSX 		= 3;
    private static final int WINDOWS_XP 	= 4;
    private static final int WINDOWS_VISTA 	= 5;

    /**
     * Classifies the os.name property by upper-case substring tests in the order Linux, Mac,
     * Windows. "Mac OS X" first matches MAC, giving MACOS, and its prefix then upgrades it to
     * MACOSX. "Windows Vista" gives WINDOWS_VISTA, while any other Windows name, such as "Windows
     * 7", falls to WINDOWS_XP. A missing property becomes an empty string through defaultString
     * and yields 0.
     */
    private static int system() {
    	String os = System.getProperty("os.name");
    	String OS = StringUtils.upperCase(StringUtils.defaultString(os));
    	int result = 0;
    	if (StringUtils.contains(OS, "LINUX")) result = LINUX; else
    	if (StringUtils.contains(OS, "MAC")) {
    		result = MACOS;
    		// Only a name starting with exactly this upper-cased prefix counts as OS X; any other
    		// Mac name stays MACOS.
    		if (OS.startsWith("MAC OS X")) result = MACOSX;
    	}
    	else if (StringUtils.contains(OS, "WINDOWS")) {
    		result = WINDOWS_XP;
    		if (StringUtils.contains(OS, "VISTA")) result = WINDOWS_VISTA;
    	}
    	else result = 0;
    	return result;
    }
    /**
     * Evaluated once when the class loads, so every platform check in constructors, layout and
     * colorize reads the same cached value.
     */
    private static final int SYSTEM = system();

    // blind version?
    private static boolean blind = false;

    // construction
    protected JFrame frame;

    // layout information
    protected static final int frameWidth = 780;
    /**
     * Initial window size in pixels; the constructor also sets a minimum of 700 by 500, so the
     * user can shrink the window only that far.
     */
    protected static final int frameHeight = 580;
    /**
     * The blind flag chooses between two title texts, and in the same way between two sets of
     * splash, legend icon and scale template image names below.
     */
    protected static final String title = blind ? "Abstand - \u00a9 2007-2009" : "Abstand - \u00a9 Sample Lab, Sampleland, 2007-2009";
    protected static final String style = "";
    /**
     * Built once in the constructor and only made visible by about() and preferences(), which the
     * macOS menu handlers call.
     */
    protected JDialog  aboutBox;
    protected JDialog  preferences;

    // tabbed pane (main pane)
    protected final int main = 6;
    /**
     * Indices 0 to 4 hold the five settings pages and index main-1 (5) the splash page. mainFrames
     * holds what actually sits in the content pane: a vertical scroll pane around each settings
     * page, and the splash panel itself.
     */
    protected JComponent[] mainPanels;
    protected JComponent[] mainFrames;
    /**
     * White background applied by colorize to almost every component, and directly to the sidebar
     * and the page panels.
     */
    protected static final Color mainColor = Color.WHITE;
    protected static final Color splashColor = Color.WHITE;
    /**
     * Sidebar with one entry per settings page; the index of the entry picks which element of
     * mainFrames valueChanged shows.
     */
    protected IconList navi;
    /**
     * Relative folder prefix prepended to every image name before loadImage resolves it as a file,
     * a class-path resource or a URL.
     */
    private static final String path = "images/";
    /**
     * Ten names used in pairs: entries 2k and 2k+1 are passed together to one addIcon call, giving
     * five sidebar entries for pages 0 to 4 in this order.
     */
    private static final String[] icons =
    		new String[] { "distance_icon1a.png","distance_icon1b.png","distance_icon2a.png","distance_icon2b.png","distance_icon3a.png","distance_icon3b.png","distance_icon4a.png","distance_icon4b.png","distance_icon5a.png","distance_icon5b.png" };
    private static final String screen = blind ? "blind_distance_splash.png" : "distance_splash.png";
    private static final String scaleIcon = blind ? "blind_distance_small.png" : "distance_small.png";

    // IMPORTANT: MAKE SURE THE IMAGES EXIST BEFORE USING THEM, AS FILENAMES ARE NOT ASSERTED!
    static final String scaleImage = blind ? "blind_distance_scale.png" : "distance_scale.png";
    /**
     * Full relative path of the default scale template; the template export button itself joins
     * path and scaleImage to load the same image.
     */
    public static final String scaleBackground = new StringBuffer("images/").append(scaleImage).toString();

    // help button pane
    protected JButton     help;
    protected JButton     exit;

    /**
     * Parsed from Abstand.MANUAL in the constructor. It stays null when that string is not a valid
     * URL, which sends helpButtonPressed to its offline page.
     */
    private static URL		MANUAL = null;

    // 1st tab (classification)
    protected JLabel          classificationTitle;
    protected JRadioButton    classificationSymmetricSettings;
    protected JTextArea       classificationText4SymmetricSettings;
    protected JRadioButton    classificationAsymmetricSettings;
    protected JTextArea       classificationText4AsymmetricSettings;
    protected JRadioButton    classificationWithoutDefaults;
    protected JTextArea       classificationText4NoDefaults;

    // 2nd tab (import)
    protected JLabel          meshTitle;
    protected JLabel          meshSubtitle1;
    protected JLabel          meshInfoFile1;
    protected JLabel          meshInfoVerts1;
    protected JLabel          meshInfoFaces1;
    protected JLabel          meshInfoAABB1a;
    protected JLabel          meshInfoAABB1b;
    protected JButton         meshLoad1;
    protected JLabel          meshSubtitle2;
    protected JLabel          meshInfoFile2;
    protected JLabel          meshInfoVerts2;
    protected JLabel          meshInfoFaces2;
    protected JLabel          meshInfoAABB2a;
    protected JLabel          meshInfoAABB2b;
    protected JButton         meshLoad2;

    // 3rd tab (distances)
    protected JLabel          distanceTitle;
    protected JLabel          distanceSubtitle1;
    protected JRadioButton    distanceType1Spherical;
    protected JRadioButton    distanceType1Normal;
    protected JSpinner        distanceType1NormalAngle;
    protected JLabel          distanceSubtitle2;
    protected JRadioButton    distanceType2Spherical;
    protected JRadioButton    distanceType2Normal;
    protected JSpinner        distanceType2NormalAngle;
    protected JLabel          distanceSubtitle3;
    protected JLabel          distanceFile;
    protected JButton         distanceExport;
    protected JButton         distanceCalculation;

    // 4th tab (colors)
    protected JLabel          colorTitle;
    protected JLabel          colorSubtitle1;
    protected JComboBox       colors4mesh1;
    protected JComboBox       colors4mesh1WithTransparency;
    protected JLabel          colorSubtitle2;
    protected JComboBox       colors4mesh2;
    protected JComboBox       colors4mesh2WithTransparency;
    protected JLabel          colorSubtitle3;
    protected JComboBox       colors4visuals;
    protected JLabel          colorSubtitle4;
    protected JSpinner        colorRangeMaximum;
    /**
     * Seven legend rows. Index i is labelled "Distance # (6-i)", so index 0 is the top row "# 6".
     * Each text field's edits go to setColorScaleText with the same index i.
     */
    protected JLabel[]        colorScaleLabels;
    protected JTextField[]    colorScaleTexts;
    protected JLabel          colorSubtitle5;
    protected JTextField      colorScaleUnit;
    protected JComboBox       colorScaleFont;
    protected JCheckBox       colorScaleFontBold;
    protected JCheckBox       colorScaleFontItalics;
    protected JLabel          colorScaleTemplateName;
    protected JButton         colorScaleTemplateChange;
    protected JButton         colorScaleTemplateCreate;
    protected JCheckBox       colorDistancesSigned;
    protected JCheckBox       colorDistancesMirrored;
    protected JButton         colorDistanceReport;
    /**
     * The last color-table lists copied into the five combo boxes. invokeUpdate compares by
     * reference and refills a combo only when the model hands back a different list object.
     */
    protected List<ColorTable> cacheMesh1 = null;
    protected List<ColorTable> cacheMesh1T = null;
    protected List<ColorTable> cacheMesh2 = null;
    protected List<ColorTable> cacheMesh2T = null;
    protected List<ColorTable> cacheMeshV = null;

    // 5th tab (export)
    protected JLabel          exportTitle;
    protected JButton         exportPrefixSelection;
    protected JLabel          exportPrefix;
    protected JLabel          exportSubtitle2;
    protected JRadioButton    exportVisualsSimple;
    protected JRadioButton    exportVisualsAdvanced;
    protected JSlider         exportPolygonPercentage;
    protected JLabel          exportPolygonCounter;
    protected JLabel          exportSubtitle3;
    protected JSpinner        exportScalePositionX;
    protected JSpinner        exportScalePositionY;
    protected JSpinner        exportScalePositionZ;
    protected JSpinner        exportScaleOrientationRightX;
    protected JSpinner        exportScaleOrientationRightY;
    protected JSpinner        exportScaleOrientationRightZ;
    protected JSpinner        exportScaleOrientationLookAtX;
    protected JSpinner        exportScaleOrientationLookAtY;
    protected JSpinner        exportScaleOrientationLookAtZ;
    protected JButton         exportScaleAdjustment;
    protected JLabel          exportSubtitle4;
    protected JCheckBox       exportMesh1;
    protected JCheckBox       exportMesh2;
    protected JCheckBox       exportVisualsSymm;
    protected JCheckBox       exportVisualsAsymm1;
    protected JCheckBox       exportVisualsAsymm2;
    protected JCheckBox       exportScale;
    protected JComboBox       exportHistogramGrouping;
    protected JLabel          exportSubtitle5;
    protected JCheckBox       exportSimulatedTransparency;
    protected JComboBox       exportOptimized4;
    protected JLabel          exportSubtitle6;
    protected JButton         export;

    // Instance of the distance visualization class
    /**
    *
    * The <code>DistanceVisualization</code> instance contained in this class holds
    * all data represented in the GUI.
    *
    */
    DistanceVisualization distViz = null;

    // Construction
    public MainWindow(DistanceVisualization distance)
    {
	// A null argument gets a fresh model, so every method below can use distViz without a null
	// check. The out-of-memory handlers later replace it the same way.
	distViz = (distance == null) ? new DistanceVisualization() : distance;

	// Use platform-dependent L&F
	if (SYSTEM == MACOS || SYSTEM == MACOSX || SYSTEM == WINDOWS_XP || SYSTEM == WINDOWS_VISTA)
	{
            // Set when the native look and feel cannot be loaded on macOS or Windows, so that the
            // Plastic look and feel is tried instead.
            boolean error = false;

    	// Lookup SYSTEM-L&F
	try {
	    	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
			error = true;
		} catch (InstantiationException e) {
			error = true;
		} catch (IllegalAccessException e) {
			error = true;
		} catch (UnsupportedLookAndFeelException e) {
			error = true;
		}

		// Only a failed native attempt reaches this fallback. A failure here as well is ignored,
		// and Swing keeps its current look and feel. Linux and unknown systems skip the native
		// attempt and go straight to Plastic in the else branch.
		if (error) try {
				// Use JGoodies L&F for SYSTEM
        		UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
			} catch (UnsupportedLookAndFeelException e)	{
    		}
        }
		else try { UIManager.setLookAndFeel(new PlasticXPLookAndFeel()); } catch (UnsupportedLookAndFeelException e) { }


	// Build window
	frame = new JFrame(title);
	frame.setSize(frameWidth,frameHeight);
	// Lower bound on resizing; under the SpringLayout set up below, the sidebar alone takes the
	// left 200 pixels and each page starts at x = 210.
	frame.setMinimumSize(new Dimension(700,500));
	// Closing is not automatic. The window listener below sends the close request to
	// quitButtonPressed, so the application ends only if the user confirms and Abstand.exit runs.
	frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	frame.setLocation(10,10);
	frame.addWindowListener(new WindowAdapter()
				{ public void windowClosing(WindowEvent evt)
				  { quitButtonPressed();
				  }
				}
			       );

	// About-Box & Preferences
	aboutBox = new JDialog(frame,"About Abstand");
	// Both dialogs use the same layout: a centred HTML label plus a footer line at
	// BorderLayout.SOUTH, with a fixed size of 350 by 200 pixels that cannot be resized.
	aboutBox.getContentPane().setLayout(new BorderLayout());
	aboutBox.getContentPane().add(new JLabel("<html><body><h1>Abstand</h1> distance visualization for geometric analysis </body></html>",SwingConstants.CENTER));
	aboutBox.getContentPane().add(new JLabel("<html><body>&copy; Sample Lab, Sampleland, 2007, 2008</body></html>",SwingConstants.CENTER),BorderLayout.SOUTH);
	aboutBox.setSize(350,200);
	aboutBox.setResizable(false);
	// The preferences dialog has an empty centre label, so it shows only the footer line.
	preferences = new JDialog(frame,"Preferences");
	preferences.getContentPane().setLayout(new BorderLayout());
	preferences.getContentPane().add(new JLabel("",SwingConstants.CENTER));
	preferences.getContentPane().add(new JLabel("<html><body>&copy; Sample Lab, Sampleland, 2007, 2008</body></html>",SwingConstants.CENTER),BorderLayout.SOUTH);
	preferences.setSize(350,200);
	preferences.setResizable(false);

	// Tabbed pane
	navi = new IconList();
	navi.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	navi.setBackground(mainColor);
	navi.setOrientation(SwingConstants.VERTICAL);
	// Each pair is loaded through loadImage, which waits until both images are decoded, before the
	// icons are built; pages 0 to 4 follow the order of these five calls.
	navi.addIcon(new ImageIcon(loadImage(new StringBuffer(path).append(icons[0]).toString())),new ImageIcon(loadImage(new StringBuffer(path).append(icons[1]).toString())));
	navi.addIcon(new ImageIcon(loadImage(new StringBuffer(path).append(icons[2]).toString())),new ImageIcon(loadImage(new StringBuffer(path).append(icons[3]).toString())));
	navi.addIcon(new ImageIcon(loadImage(new StringBuffer(path).append(icons[4]).toString())),new ImageIcon(loadImage(new StringBuffer(path).append(icons[5]).toString())));
	navi.addIcon(new ImageIcon(loadImage(new StringBuffer(path).append(icons[6]).toString())),new ImageIcon(loadImage(new StringBuffer(path).append(icons[7]).toString())));
	navi.addIcon(new ImageIcon(loadImage(new StringBuffer(path).append(icons[8]).toString())),new ImageIcon(loadImage(new StringBuffer(path).append(icons[9]).toString())));
	// Registered after all five entries exist; from then on each selection change reaches
	// valueChanged.
	navi.addListSelectionListener(this);

	// Quit button
	exit = new JButton(text("Quit"));
	// Both this button and the window close box go through quitButtonPressed, so both ask for
	// confirmation first.
	exit.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {quitButtonPressed();} });

        // Help-Panel
        try { MANUAL = new URL(Abstand.MANUAL); } catch (MalformedURLException e) { MANUAL = null; }
        help = new JButton(text("Help"));
	help.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {helpButtonPressed();} });

	// Panels
	mainPanels = new JComponent[main];
	for (int i=0; i<main; i++)
	{
	    mainPanels[i] = new JPanel();
	    mainPanels[i].setBackground(mainColor);
	}
	mainPanels[main-1].setBackground(splashColor);
	// initializeGUI must run first because arrangeGUI places, and connectGUI wires, the very
	// fields it creates. In any other order those methods would find the fields still null.
	initializeGUI();
	arrangeGUI();
	connectGUI();

	// Arrange Panels
	Container contentPane = frame.getContentPane();

	// Layout
	SpringLayout layout = new SpringLayout();
	// SpringLayout pins each child to the content pane's edges with pixel offsets, so the sidebar,
	// pages and buttons follow the frame when it is resized.
	contentPane.setLayout(layout);

	// Sidebar
	layout.putConstraint(SpringLayout.EAST,  navi, 200, SpringLayout.WEST, contentPane);
	// The sidebar spans from x = 10 to x = 200 and keeps a 10 pixel margin at the top and bottom,
	// whatever the frame size.
	layout.putConstraint(SpringLayout.WEST,  navi,  10, SpringLayout.WEST, contentPane);
	layout.putConstraint(SpringLayout.SOUTH, navi, -10, SpringLayout.SOUTH,contentPane);
	layout.putConstraint(SpringLayout.NORTH, navi,  10, SpringLayout.NORTH,contentPane);

	// Buttons
	final int offsetMac = ( SYSTEM == MACOS || SYSTEM == MACOSX) ? -20 : 0;
	// Buttons are anchored to the right and bottom edges. Help covers 305 to 155 pixels left of
	// the right edge and Quit covers 150 to 10, each 30 pixels tall. On macOS offsetMac is -20,
	// which moves them from the band 40 to 10 pixels above the bottom up to 60 to 30.
	layout.putConstraint(SpringLayout.EAST,  help, -155, SpringLayout.EAST, contentPane);
	layout.putConstraint(SpringLayout.WEST,  help, -305, SpringLayout.EAST, contentPane);
	layout.putConstraint(SpringLayout.SOUTH, help,  -10+offsetMac, SpringLayout.SOUTH,contentPane);
	layout.putConstraint(SpringLayout.NORTH, help,  -40+offsetMac, SpringLayout.SOUTH,contentPane);
	layout.putConstraint(SpringLayout.EAST,  exit, -10, SpringLayout.EAST, contentPane);
	layout.putConstraint(SpringLayout.WEST,  exit, -150, SpringLayout.EAST, contentPane);
	layout.putConstraint(SpringLayout.SOUTH, exit,  -10+offsetMac, SpringLayout.SOUTH,contentPane);
	layout.putConstraint(SpringLayout.NORTH, exit,  -40+offsetMac, SpringLayout.SOUTH,contentPane);

	// Main-Panel + exit-Panel
	mainFrames = new JComponent[main];
	// Builds mainFrames so that every page spans from x = 210 to 10 pixels short of the right
	// edge, and from 10 pixels below the top to 50 pixels above the bottom (70 on macOS). That
	// keeps the page clear of the button row.
	for (int i=0; i<main; i++)
	{
	    JComponent maincomponent;
	    // Only the five settings pages get a vertical scroll pane, scrolling 50 pixels per step.
	    // Horizontal scrolling is disabled, so their rows must fit the width. The splash panel at
	    // index main-1 is added as it is.
	    if (i<main-1)
	    {
		maincomponent = new JScrollPane(mainPanels[i],ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		((JScrollPane)maincomponent).getVerticalScrollBar().setUnitIncrement(50);
		((JScrollPane)maincomponent).getVerticalScrollBar().setBlockIncrement(50);
		maincomponent.setBackground(mainColor);
	    }
	    else {maincomponent = mainPanels[i];}
	    // Every page gets the same lowered etched frame with 10 pixels of inner padding.
	    maincomponent.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),BorderFactory.createEmptyBorder(10,10,10,10)));
	    layout.putConstraint(SpringLayout.EAST,  maincomponent, -10, SpringLayout.EAST, contentPane);
	    layout.putConstraint(SpringLayout.WEST,  maincomponent, 210, SpringLayout.WEST, contentPane);
	    layout.putConstraint(SpringLayout.SOUTH, maincomponent, -50+offsetMac, SpringLayout.SOUTH,contentPane);
	    layout.putConstraint(SpringLayout.NORTH, maincomponent, 10, SpringLayout.NORTH,contentPane);
	    mainFrames[i] = maincomponent;
	    // All six share the same bounds, so visibility alone decides which one the user sees.
	    contentPane.add(maincomponent);
	    // Everything starts hidden; the splash page alone is made visible after the loop.
	    maincomponent.setVisible(false);
	}
	contentPane.add(navi);
	contentPane.add(exit);
	contentPane.add(help);
	// The splash page is shown first. Selecting a sidebar entry later hides it, and it does not
	// come back, because navi has entries only for indices 0 to 4.
	mainFrames[main-1].setVisible(true);
	frame.setVisible(true);


// Mac OS X Handlers ________
// These need to:
// 0. Check for OS X, otherwise do nothing
// 1. Use reflection to make sure code continues to compile on non-OS X systems
// 2. In the event of an OS X system, use the proxy pattern to respond
// ************************************
	if (SYSTEM==MACOSX)
		try {
			// getDeclaredMethod looks up quit, about and preferences with no parameters on the
			// runtime class. If one is missing, the NoSuchMethodException skips its registration
			// and every registration after it.
			OSXAdapter.setQuitHandler(this,this.getClass().getDeclaredMethod("quit",(Class [])null));
			OSXAdapter.setAboutHandler(this ,this.getClass().getDeclaredMethod("about",(Class [])null));
			OSXAdapter.setPreferencesHandler(this,this.getClass().getDeclaredMethod("preferences",(Class [])null));
		} catch (NoSuchMethodException e) { /* Ignore bad methods. */ }

	// initialize GUI
	updateSettings();
    }

    // BUILDING BLOCKS OF THE GUI ------------------------------------------------------------------

    /**
    *
    * Initialize <em>all</em> components of the GUI.
    *
    */
    protected void initializeGUI()
    {
	// 1st tab (classification)
	classificationTitle               = new JLabel(section("Classification"));
	// The symmetric button starts selected in the widget; invokeUpdate later selects whichever
	// button matches distViz.getClassification().
	classificationSymmetricSettings   = new JRadioButton(subsection("Symmetric setting"),true);
	classificationText4SymmetricSettings = new JTextArea("The symmetric case is characterized by two meshes \n(#1 and #2), which describe the same object. \nBoth meshes are considered to have discrepancies \nand none of them represents the 'real' object.\n\nThe result will not depend on the order of the meshes.");
	classificationAsymmetricSettings  = new JRadioButton(subsection("Asymmetric setting"),false);
	classificationText4AsymmetricSettings = new JTextArea("The asymmetric setting takes two mashes and assumes \na nominal/actual value comparison. Mesh #1 will be \ninterpreted as nominal object, whereas mesh #2 will \nbe interpreted as actual value object.\n\nThe result depends on the order of the meshes.");
	classificationWithoutDefaults     = new JRadioButton(subsection("No defaults"),false);
	classificationText4NoDefaults = new JTextArea("Using no defaults all settings have to be set manually. \nPlease use the manual to select appropriate values.");

	// 2nd tab (import)
	meshTitle                         = new JLabel(section("Import Meshes"));
	meshSubtitle1                     = new JLabel(subsection("Mesh #1"));
	// The info labels start empty; invokeUpdate fills them with the file name, the vertex and face
	// counts and the two bounding box corners.
	meshInfoFile1                     = new JLabel(text(""));
	meshInfoVerts1                    = new JLabel(text(""));
	meshInfoFaces1                    = new JLabel(text(""));
	meshInfoAABB1a                    = new JLabel(text(""));
	meshInfoAABB1b                    = new JLabel(text(""));
	meshLoad1                         = new JButton(text("Import"));
	meshSubtitle2                     = new JLabel(subsection("Mesh #2"));
	meshInfoFile2                     = new JLabel(text(""));
	meshInfoVerts2                    = new JLabel(text(""));
	meshInfoFaces2                    = new JLabel(text(""));
	meshInfoAABB2a                    = new JLabel(text(""));
	meshInfoAABB2b                    = new JLabel(text(""));
	meshLoad2                         = new JButton(text("Import"));

	// 3rd tab (distances)
	distanceTitle                     =  new JLabel(section("Calculate Distances"));
	// The HTML entity renders as a right arrow, because subsection wraps the text in an HTML
	// document that Swing renders.
	distanceSubtitle1                 =  new JLabel(subsection("Mesh #1 &#8594; Mesh #2"));
	distanceType1Spherical            =  new JRadioButton(text("Spherical distance"),true);
	distanceType1Normal               =  new JRadioButton(text("Normal distance"));
	// SpinnerNumberModel takes value, minimum, maximum and step. The angle starts at 10 degrees
	// and moves in steps of 5 up to 80. Because the arguments are ints, the listener can cast the
	// value to Integer.
	distanceType1NormalAngle          =  new JSpinner(new SpinnerNumberModel(10,10,80,5));
	distanceSubtitle2                 =  new JLabel(subsection("Mesh #2 &#8594; Mesh #1"));
	distanceType2Spherical            =  new JRadioButton(text("Spherical distance"),true);
	distanceType2Normal               =  new JRadioButton(text("Normal distance"));
	distanceType2NormalAngle          =  new JSpinner(new SpinnerNumberModel(10,10,80,5));
	distanceSubtitle3                 =  new JLabel(subsection("Calculation Results"));
	// The dump label starts at the model's default file name; calculateButtonPressed serializes to
	// whatever path this label holds at that moment.
	distanceFile                      =  new JLabel(DistanceVisualization.filename());
	distanceExport                    =  new JButton(text("Dump File"));
	distanceCalculation               =  new JButton("Calculate");

	// 4th tab (colors)
	colorTitle                        =  new JLabel(section("Color Selection"));
	colorSubtitle1                    =  new JLabel(subsection("Scheme for Mesh #1"));
	// The color combos start empty; invokeUpdate fills them from the model's ColorTable lists and
	// selects the stored index.
	colors4mesh1                      =  new JComboBox<>();
	colors4mesh1WithTransparency      =  new JComboBox<>();
	colorSubtitle2                    =  new JLabel(subsection("Scheme for Mesh #2"));
	colors4mesh2                      =  new JComboBox<>();
	colors4mesh2WithTransparency      =  new JComboBox<>();
	colorSubtitle3                    =  new JLabel(subsection("Scheme for Distance Visualization"));
	colors4visuals                    =  new JComboBox<>();
	colorSubtitle4                    =  new JLabel(subsection("Distance Range"));
	// The maximum range starts at 1.0 with bounds 0 to 100000. Built from doubles, it yields
	// Double values, and its step size is replaced by the change listener after every edit.
	colorRangeMaximum                 =  new JSpinner(new SpinnerNumberModel(1.0d,0.0d,100000.0d,1.0d));
	colorScaleUnit                    =  new JTextField();
	// Lists the font family names installed on this machine, so the font combo offers only
	// families that can actually be created here.
	final String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	colorSubtitle5                    =  new JLabel(subsection("Color Scale Layout"));
	colorScaleFont                    =  new JComboBox<>(fonts);
	colorScaleFontBold                =  new JCheckBox(text("Bold"));
	colorScaleFontItalics             =  new JCheckBox(text("Italics"));
	colorScaleLabels                  =  new JLabel[7];
	// For i = 0 the label reads "Distance # 6" and for i = 6 "Distance # 0", so the rows count
	// down from top to bottom.
	for (int i=0; i<colorScaleLabels.length; i++) colorScaleLabels[i] = new JLabel(text("Distance # "+(6-i)));
	colorScaleTexts               =  new JTextField[7];
	for (int i=0; i<colorScaleTexts.length; i++) colorScaleTexts[i] = new JTextField();
	colorDistancesSigned              =  new JCheckBox(text("Visualize Signed Distances"));
	colorDistancesMirrored            =  new JCheckBox(text("Mirrored Scale"));
	colorScaleTemplateName            =  new JLabel();
	colorScaleTemplateChange          =  new JButton(text("Load template"));
	colorScaleTemplateCreate          =  new JButton(text("Export example template (PNG)"));
	colorDistanceReport               =  new JButton(text("Calculation Results"));

	// 5th tab (export)
	exportTitle                       =  new JLabel(section("Export Results"));
	exportPrefixSelection             =  new JButton(text("Set prefix"));
	exportPrefix                      =  new JLabel("");
	exportSubtitle2                   =  new JLabel(subsection("Geometry"));
	exportVisualsSimple               =  new JRadioButton(text("Simple Visualization Geometry"));
	exportVisualsAdvanced             =  new JRadioButton(text("Advanced Visualization Geometry"));
	// The value is pushed into setExportGeometryPercentage by its change listener and reset from
	// the model by every invokeUpdate.
	exportPolygonPercentage           =  new JSlider(SwingConstants.HORIZONTAL,0,100,75);				// Min,Max,Value
	exportPolygonCounter              =  new JLabel(text(""));
	exportSubtitle3                   =  new JLabel(subsection("Legend"));
	// All nine legend spinners start at 1.0, range over plus or minus 100000 and step by 0.01.
	// invokeUpdate overwrites them with the model's scale position, right vector and look-at
	// vector.
	exportScalePositionX              =  new JSpinner(new SpinnerNumberModel(1.0d,-100000d,100000d,0.01d));
	exportScalePositionY              =  new JSpinner(new SpinnerNumberModel(1.0d,-100000d,100000d,0.01d));
	exportScalePositionZ              =  new JSpinner(new SpinnerNumberModel(1.0d,-100000d,100000d,0.01d));
	exportScaleOrientationRightX      =  new JSpinner(new SpinnerNumberModel(1.0d,-100000d,100000d,0.01d));
	exportScaleOrientationRightY      =  new JSpinner(new SpinnerNumberModel(1.0d,-100000d,100000d,0.01d));
	exportScaleOrientationRightZ      =  new JSpinner(new SpinnerNumberModel(1.0d,-100000d,100000d,0.01d));
	exportScaleOrientationLookAtX     =  new JSpinner(new SpinnerNumberModel(1.0d,-100000d,100000d,0.01d));
	exportScaleOrientationLookAtY     =  new JSpinner(new SpinnerNumberModel(1.0d,-100000d,100000d,0.01d));
	exportScaleOrientationLookAtZ     =  new JSpinner(new SpinnerNumberModel(1.0d,-100000d,100000d,0.01d));
	exportScaleAdjustment             =  new JButton(text("Adjust Orientation"));
	exportSubtitle4                   =  new JLabel(subsection("Content"));
	exportMesh1                       =  new JCheckBox(text("Export mesh #1"));
	exportMesh2                       =  new JCheckBox(text("Export mesh #2"));
	exportVisualsSymm                 =  new JCheckBox(text("Export symmetric distances"));
	exportVisualsAsymm1               =  new JCheckBox(text("Export distances (1 to 2)"));
	exportVisualsAsymm2               =  new JCheckBox(text("Export distances (2 to 1)"));
	exportScale                       =  new JCheckBox(text("Export distance scale"));
	// The grouping listener stores the selected index, not the number: choosing "25" stores 3, and
	// invokeUpdate selects by that same index.
	String[] histoPicks               =  new String[] { "1","5","10","25","50","100" };
	exportHistogramGrouping           =  new JComboBox<>(histoPicks);
	exportSubtitle5                   =  new JLabel(subsection("Interoperability & File Settings"));
	exportSimulatedTransparency       =  new JCheckBox(text("Simulate Transparency"));
	// Index 0 is the OBJ entry and index 1 the POV entry; the index is what setExportFormat
	// receives and what invokeUpdate selects.
	exportOptimized4                  =  new JComboBox<>(new String[] { "OBJ - Autodesk Maya Object Format","POV - Persistence of Vision Raytracer" });
	exportSubtitle6                   =  new JLabel(subsection("Finish"));
	export                            =  new JButton(text("Create and write all files"));
    }


    /**
    * Arrange the different components contained in the GUI on the main panels.
    */
    protected void arrangeGUI()
    {
	// Platform Specifics
	boolean opaque = true;
	// On Windows Vista the color-table renderers are built with opaque set to false; every other
	// system passes true.
	if (SYSTEM == WINDOWS_VISTA) opaque = false;

	// Splash screen
	mainPanels[main-1].setLayout(new BorderLayout());
	// The splash image fills the centre of the last panel; it is loaded through loadImage, so it
	// is complete before the label is sized.
	mainPanels[main-1].add(new JLabel(new ImageIcon(loadImage(new StringBuffer(path).append(screen).toString()))),BorderLayout.CENTER);

	// 1st Tab (Classification)
	mainPanels[0].setLayout(new BoxLayout(mainPanels[0],BoxLayout.Y_AXIS));
	// Each row is wrapped by center, left or right in its own flow panel. The vertical BoxLayout
	// then stacks the rows, while each row keeps its own horizontal alignment.
	mainPanels[0].add(center(colorize(classificationTitle)));
	mainPanels[0].add(left(colorize(classificationSymmetricSettings)));
	colorize(classificationText4SymmetricSettings);
	// The explanatory text areas take the title label's font and are read-only, so they act as
	// multi-line labels indented 30 pixels on both sides.
	classificationText4SymmetricSettings.setFont(classificationTitle.getFont());
	classificationText4SymmetricSettings.setEditable(false);
	classificationText4SymmetricSettings.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[0].add(left(classificationText4SymmetricSettings));
	mainPanels[0].add(left(colorize(classificationAsymmetricSettings)));
	colorize(classificationText4AsymmetricSettings);
	classificationText4AsymmetricSettings.setFont(classificationTitle.getFont());
	classificationText4AsymmetricSettings.setEditable(false);
	classificationText4AsymmetricSettings.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[0].add(left(classificationText4AsymmetricSettings));

	mainPanels[0].add(left(colorize(classificationWithoutDefaults)));
	colorize(classificationText4NoDefaults);
	classificationText4NoDefaults.setFont(classificationTitle.getFont());
	classificationText4NoDefaults.setEditable(false);
	classificationText4NoDefaults.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[0].add(left(classificationText4NoDefaults));

	// 2nd Tab (Import)
	mainPanels[1].setLayout(new BoxLayout(mainPanels[1],BoxLayout.Y_AXIS));
	mainPanels[1].add(center(colorize(meshTitle)));
	mainPanels[1].add(left(colorize(meshSubtitle1)));
	mainPanels[1].add(left(colorize(meshInfoFile1)));
	colorize(meshInfoVerts1);
	// The 30 pixel left and right empty border indents these info rows under their subtitle, the
	// same way as the other pages.
	meshInfoVerts1.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[1].add(left(meshInfoVerts1));
	colorize(meshInfoFaces1);
	meshInfoFaces1.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[1].add(left(meshInfoFaces1));
	colorize(meshInfoAABB1a);
	meshInfoAABB1a.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[1].add(left(meshInfoAABB1a));
	colorize(meshInfoAABB1b);
	meshInfoAABB1b.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[1].add(left(meshInfoAABB1b));
	// The import button sits right-aligned below the four info rows of its mesh.
	mainPanels[1].add(right(colorize(meshLoad1)));
	mainPanels[1].add(left(colorize(meshSubtitle2)));
	mainPanels[1].add(left(colorize(meshInfoFile2)));
	colorize(meshInfoVerts2);
	meshInfoVerts2.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[1].add(left(meshInfoVerts2));
	colorize(meshInfoFaces2);
	meshInfoFaces2.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[1].add(left(meshInfoFaces2));
	colorize(meshInfoAABB2a);
	meshInfoAABB2a.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[1].add(left(meshInfoAABB2a));
	colorize(meshInfoAABB2b);
	meshInfoAABB2b.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[1].add(left(meshInfoAABB2b));
	mainPanels[1].add(right(colorize(meshLoad2)));

	// 3rd Tab (Distance)
	mainPanels[2].setLayout(new BoxLayout(mainPanels[2],BoxLayout.Y_AXIS));
	mainPanels[2].add(center(colorize(distanceTitle)));
	mainPanels[2].add(left(colorize(distanceSubtitle1)));
	distanceType1Spherical.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[2].add(left(colorize(distanceType1Spherical)));
	distanceType1Normal.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[2].add(left(colorize(distanceType1Normal)));

	// The angle label and spinner share one flow panel, so they stay on a single indented row
	// under the two radio buttons.
	final JPanel normalAnglePanel1 = new JPanel();
	colorize(normalAnglePanel1);
	final JLabel normalAngleLabel1 = new JLabel(text("Normal angle (degree)     "));
	colorize(normalAngleLabel1);
	normalAnglePanel1.add(normalAngleLabel1);
	colorize(distanceType1NormalAngle);
	normalAnglePanel1.add(distanceType1NormalAngle);
	normalAnglePanel1.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[2].add(left(normalAnglePanel1));

	mainPanels[2].add(left(colorize(distanceSubtitle2)));
	distanceType2Spherical.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[2].add(left(colorize(distanceType2Spherical)));
	distanceType2Normal.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[2].add(left(colorize(distanceType2Normal)));

	final JPanel normalAnglePanel2 = new JPanel();
	colorize(normalAnglePanel2);
	final JLabel normalAngleLabel2 = new JLabel(text("Normal angle (degree)     "));
	colorize(normalAngleLabel2);
	normalAnglePanel2.add(normalAngleLabel2);
	colorize(distanceType2NormalAngle);
	normalAnglePanel2.add(distanceType2NormalAngle);
	normalAnglePanel2.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[2].add(left(normalAnglePanel2));

	mainPanels[2].add(left(colorize(distanceSubtitle3)));
	// Shows the dump path next to its label; the Dump File and Calculate buttons sit together,
	// right-aligned, below it.
	final JPanel dumpPanel = new JPanel();
	colorize(dumpPanel);
	final JLabel dumpLabel = new JLabel(text("Distance Dump:     "));
	colorize(dumpLabel);
	dumpPanel.add(dumpLabel);
	colorize(distanceFile);
	dumpPanel.add(distanceFile);
	dumpPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[2].add(left(dumpPanel));
	final JPanel dumpButtonPanel = new JPanel();
	colorize(dumpButtonPanel);
	dumpButtonPanel.add(colorize(distanceExport));
	dumpButtonPanel.add(colorize(distanceCalculation));
	mainPanels[2].add(right(dumpButtonPanel));

	// 4th Tab (Colour)
	mainPanels[3].setLayout(new BoxLayout(mainPanels[3],BoxLayout.Y_AXIS));
	mainPanels[3].add(center(colorize(colorTitle)));
	mainPanels[3].add(left(colorize(colorSubtitle1)));

	// Each color combo gets a ComboBoxColorTableRenderer built with the platform's opaque setting.
	// Its maximum size is capped at 350 by 30 pixels so the BoxLayout does not stretch it across
	// the page.
	colors4mesh1.setRenderer(new ComboBoxColorTableRenderer(opaque));
	colors4mesh1.setMaximumSize(new Dimension(350,30));
	JPanel colors4mesh1Panel = new JPanel();
	colorize(colors4mesh1Panel);
	colorize(colors4mesh1);
	colors4mesh1Panel.add(colors4mesh1);
	colors4mesh1Panel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[3].add(left(colors4mesh1Panel));

	colors4mesh1WithTransparency.setRenderer(new ComboBoxColorTableRenderer(opaque));
	colors4mesh1WithTransparency.setMaximumSize(new Dimension(350,30));
	JPanel colors4mesh1TransparencyPanel = new JPanel();
	colorize(colors4mesh1TransparencyPanel);
	colorize(colors4mesh1WithTransparency);
	colors4mesh1TransparencyPanel.add(colors4mesh1WithTransparency);
	colors4mesh1TransparencyPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[3].add(left(colors4mesh1TransparencyPanel));


	mainPanels[3].add(left(colorize(colorSubtitle2)));

	colors4mesh2.setRenderer(new ComboBoxColorTableRenderer(opaque));
	colors4mesh2.setMaximumSize(new Dimension(350,30));
	JPanel colors4mesh2Panel = new JPanel();
	colorize(colors4mesh2Panel);
	colorize(colors4mesh2);
	colors4mesh2Panel.add(colors4mesh2);
	colors4mesh2Panel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[3].add(left(colors4mesh2Panel));

	colors4mesh2WithTransparency.setRenderer(new ComboBoxColorTableRenderer(opaque));
	colors4mesh2WithTransparency.setMaximumSize(new Dimension(350,30));
	JPanel colors4mesh2TransparencyPanel = new JPanel();
	colorize(colors4mesh2TransparencyPanel);
	colorize(colors4mesh2WithTransparency);
	colors4mesh2TransparencyPanel.add(colors4mesh2WithTransparency);
	colors4mesh2TransparencyPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[3].add(left(colors4mesh2TransparencyPanel));

	mainPanels[3].add(left(colorize(colorSubtitle3)));
	colors4visuals.setRenderer(new ComboBoxColorTableRenderer(opaque));
	colors4visuals.setMaximumSize(new Dimension(350,30));
	JPanel colors4visualsPanel = new JPanel();
	colorize(colors4visualsPanel);
	colorize(colors4visuals);
	colors4visualsPanel.add(colors4visuals);
	colors4visualsPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[3].add(left(colors4visualsPanel));

	mainPanels[3].add(left(colorize(colorSubtitle4)));
	Dimension labelDim = null;
	Dimension textDim = null;
	final JPanel rangePanel = new JPanel();
	colorize(rangePanel);
	final JLabel rangeLabel = new JLabel(text("Maximum Distance Range  "));
	colorize(rangeLabel);
	rangePanel.add(rangeLabel);
	colorize(colorRangeMaximum);
	rangePanel.add(colorRangeMaximum);
	rangePanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[3].add(left(rangePanel));
	// The width of the "Maximum Distance Range" label becomes the label width for the unit row and
	// all seven scale rows. The text fields get that width with the spinner's height, so the
	// columns line up.
	labelDim = rangeLabel.getPreferredSize();
	textDim  = new Dimension(labelDim.width,colorRangeMaximum.getPreferredSize().height);
	final JPanel unitPanel = new JPanel();
	colorize(unitPanel);
	final JLabel unitLabel = new JLabel(text("Distance Unit"));
	unitLabel.setPreferredSize(labelDim);
	colorize(unitLabel);
	unitPanel.add(unitLabel);
	colorize(colorScaleUnit);
	colorScaleUnit.setPreferredSize(textDim);
	unitPanel.add(colorScaleUnit);
	unitPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[3].add(left(unitPanel));
	colorize(colorDistancesSigned);
	colorDistancesSigned.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	// Both checkboxes start cleared here; invokeUpdate sets them from the model once it runs.
	colorDistancesSigned.setSelected(false);
	mainPanels[3].add(left(colorDistancesSigned));
	colorize(colorDistancesMirrored);
	colorDistancesMirrored.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	colorDistancesMirrored.setSelected(false);
	mainPanels[3].add(left(colorDistancesMirrored));
	mainPanels[3].add(right(colorize(colorDistanceReport)));

	colorize(colorSubtitle5);
	// Adds the seven scale rows in array order, so index 0 ("Distance # 6") is the top row on the
	// page.
	for (int i=0; i<colorScaleLabels.length; i++)
	{
		final JPanel scaleLabelPanel = new JPanel();
		colorize(scaleLabelPanel);
		colorScaleLabels[i].setPreferredSize(labelDim);
		colorize(colorScaleLabels[i]);
		scaleLabelPanel.add(colorScaleLabels[i]);
		colorScaleTexts[i].setPreferredSize(textDim);
		scaleLabelPanel.add(colorScaleTexts[i]);
		scaleLabelPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
		mainPanels[3].add(left(scaleLabelPanel));
	}

	final JPanel scaleFontPanel = new JPanel();
	colorize(scaleFontPanel);
	final JLabel scaleFontLabel = new JLabel(text("Scale font:   "));
        colorize(scaleFontLabel);
	scaleFontPanel.add(scaleFontLabel);
	colorize(colorScaleFont);
	scaleFontPanel.add(colorScaleFont);
	scaleFontPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[3].add(left(scaleFontPanel));
	// Bold and Italics sit in one row; both boxes and the font combo share the single font
	// listener in connectGUI.
	final JPanel faceFontPanel = new JPanel();
	colorize(faceFontPanel);
	final JLabel faceFontLabel = new JLabel(text("Font face:   "));
        colorize(faceFontLabel);
	faceFontPanel.add(faceFontLabel);
	colorize(colorScaleFontBold);
	colorScaleFontBold.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	faceFontPanel.add(colorScaleFontBold);
	colorize(colorScaleFontItalics);
	colorScaleFontItalics.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	faceFontPanel.add(colorScaleFontItalics);
	faceFontPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[3].add(left(faceFontPanel));

	final JPanel templatePanel = new JPanel();
	colorize(templatePanel);
	final JLabel templateLabel = new JLabel(text("Scale template:     "));
        colorize(templateLabel);
	templatePanel.add(templateLabel);
	colorize(colorScaleTemplateName);
	templatePanel.add(colorScaleTemplateName);
	templatePanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[3].add(left(templatePanel));
	final JPanel templateButtonPanel = new JPanel();
	colorize(templateButtonPanel);
	templateButtonPanel.add(colorize(colorScaleTemplateCreate));
	templateButtonPanel.add(colorize(colorScaleTemplateChange));
	mainPanels[3].add(right(templateButtonPanel));

	// 5th Tab (Export)
	mainPanels[4].setLayout(new BoxLayout(mainPanels[4],BoxLayout.Y_AXIS));
	mainPanels[4].add(center(colorize(exportTitle)));
	mainPanels[4].add(left(colorize(exportSubtitle2)));
	exportVisualsSimple.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[4].add(left(colorize(exportVisualsSimple)));
	exportVisualsAdvanced.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[4].add(left(colorize(exportVisualsAdvanced)));
	// This row holds only a heading label between the geometry radio buttons and the slider.
	final JPanel geometryPanel = new JPanel();
	colorize(geometryPanel);
	final JLabel geometryLabel = new JLabel(text("Visualization Geometry:"));
	colorize(geometryLabel);
	geometryPanel.add(geometryLabel);
	geometryPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[4].add(left(geometryPanel));
	colorize(exportPolygonPercentage);
	// The slider gets a fixed preferred size of 400 by 50, major ticks every 10 and minor ticks
	// every 5 percent.
	exportPolygonPercentage.setPreferredSize(new Dimension(400,50));
	exportPolygonPercentage.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	exportPolygonPercentage.createStandardLabels(25,0);
	exportPolygonPercentage.setMajorTickSpacing(10);
	exportPolygonPercentage.setMinorTickSpacing(5);
	exportPolygonPercentage.setPaintTicks(true);
	exportPolygonPercentage.setPaintLabels(true);
	mainPanels[4].add(left(exportPolygonPercentage));

	final JPanel polygonCounterPanel = new JPanel();
	colorize(polygonCounterPanel);
	final JLabel polygonCounterLabel = new JLabel(text("Polygon Counter:     "));
        colorize(polygonCounterLabel);
	polygonCounterPanel.add(polygonCounterLabel);
	colorize(exportPolygonCounter);
	polygonCounterPanel.add(exportPolygonCounter);
	polygonCounterPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[4].add(left(polygonCounterPanel));

	mainPanels[4].add(left(colorize(exportSubtitle3)));

	// Six rows by three columns with 10 pixel gaps. Each of the three headings takes a row with
	// two blank labels, and the X, Y and Z spinners fill the row below it: 18 cells in all.
	final JPanel positionPanel = new JPanel(new GridLayout(6,3,10,10));
	colorize(positionPanel);
	positionPanel.add(colorize(new JLabel(text("Position:"))));
	positionPanel.add(colorize(new JLabel(""))); positionPanel.add(colorize(new JLabel("")));
	positionPanel.add(exportScalePositionX    );
	positionPanel.add(exportScalePositionY    );
	positionPanel.add(exportScalePositionZ    );
	positionPanel.add(colorize(new JLabel(text("Orientation (right):"))));
	positionPanel.add(colorize(new JLabel(""))); positionPanel.add(colorize(new JLabel("")));
	positionPanel.add(exportScaleOrientationRightX    );
	positionPanel.add(exportScaleOrientationRightY    );
	positionPanel.add(exportScaleOrientationRightZ    );
	positionPanel.add(colorize(new JLabel(text("Orientation (look at):"))));
	positionPanel.add(colorize(new JLabel(""))); positionPanel.add(colorize(new JLabel("")));
	positionPanel.add(exportScaleOrientationLookAtX);
	positionPanel.add(exportScaleOrientationLookAtY);
	positionPanel.add(exportScaleOrientationLookAtZ);
	positionPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[4].add(left(positionPanel));
	mainPanels[4].add(right(colorize(exportScaleAdjustment)));

	mainPanels[4].add(left(colorize(exportSubtitle4)));
	// Three rows by two columns, filled row by row: mesh #1 beside symmetric distances, mesh #2
	// beside distances 1 to 2, and the scale beside distances 2 to 1.
	final JPanel contentPanel = new JPanel(new GridLayout(3,2,10,10));
	colorize(contentPanel);
	colorize(exportMesh1);
	contentPanel.add(left(exportMesh1));
	colorize(exportVisualsSymm);
	contentPanel.add(left(exportVisualsSymm));
	colorize(exportMesh2);
	contentPanel.add(left(exportMesh2));
	colorize(exportVisualsAsymm1);
	contentPanel.add(left(exportVisualsAsymm1));
	colorize(exportScale);
	contentPanel.add(left(exportScale));
	colorize(exportVisualsAsymm2);
	contentPanel.add(left(exportVisualsAsymm2));
	contentPanel.setBorder(BorderFactory.createEmptyBorder(0,25,0,25));
	mainPanels[4].add(left(contentPanel));

	// The grouping combo sits between two labels so the row reads as one sentence.
	final JPanel histogramPanel = new JPanel();
	colorize(histogramPanel);
	final JLabel histogramLabel1 = new JLabel(text("Group geometry according to histograms in "));
        colorize(histogramLabel1);
	histogramPanel.add(histogramLabel1);
	colorize(exportHistogramGrouping);
	histogramPanel.add(exportHistogramGrouping);
	final JLabel histogramLabel2 = new JLabel(text(" group(s)."));
        colorize(histogramLabel2);
	histogramPanel.add(histogramLabel2);
	histogramPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[4].add(left(histogramPanel));

	mainPanels[4].add(left(colorize(exportSubtitle5)));
	final JPanel formatPanel = new JPanel();
	colorize(formatPanel);
	final JLabel formatLabel = new JLabel(text("Export file format:   "));
        colorize(formatLabel);
	formatPanel.add(formatLabel);
	colorize(exportOptimized4);
	formatPanel.add(exportOptimized4);
	formatPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[4].add(left(formatPanel));

	// The prefix label shows the model's export prefix, set by invokeUpdate; the Set prefix button
	// added below changes it.
	final JPanel prefixPanel = new JPanel();
	colorize(prefixPanel);
	final JLabel prefixLabel = new JLabel(text("File Prefix:     "));
	colorize(prefixLabel);
	prefixPanel.add(prefixLabel);
	colorize(exportPrefix);
	prefixPanel.add(exportPrefix);
	prefixPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[4].add(left(prefixPanel));
	mainPanels[4].add(right(colorize(exportPrefixSelection)));

	// Export Transparency capable formats
	exportSimulatedTransparency.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));
	mainPanels[4].add(left(colorize(exportSimulatedTransparency)));

	mainPanels[4].add(left(colorize(exportSubtitle6)));
	mainPanels[4].add(right(colorize(export)));
    }


    /**
    * Connect the GUI elements and procedure model events with actions.
    */
    protected void connectGUI()
    {
	// 1st tab (classification)
	final ButtonGroup classificationGroup = new ButtonGroup();
	// The ButtonGroup keeps at most one classification button selected. The listener, not the
	// group, updates the model.
	classificationGroup.add(classificationWithoutDefaults);
	classificationGroup.add(classificationSymmetricSettings);
	classificationGroup.add(classificationAsymmetricSettings);
	// Shared by the three classification buttons and dispatched on their action commands. Anything
	// other than ASYM or SYMM, here NONE, means NODEFAULTS.
	final ActionListener classificationListener = new ActionListener() { public void actionPerformed(ActionEvent e) {
                // Ignores events caused by invokeUpdate setting the buttons, so a refresh cannot
                // write back into the model.
                if (noUpdate) return;
		int selection = 0;
		if (e.getActionCommand().equals("ASYM")) selection = DistanceVisualization.ASYMMETRIC;
		else if (e.getActionCommand().equals("SYMM")) selection = DistanceVisualization.SYMMETRIC;
		else selection = DistanceVisualization.NODEFAULTS;
		// Only a real change updates the model and queues a refresh; clicking the current setting
		// again does nothing.
		if (selection != distViz.getClassification())
		{
			distViz.setClassification(selection);
			updateSettings();
		}
	} };
	// These action commands are the exact strings the listener tests, so renaming one on either
	// side breaks the mapping.
	classificationSymmetricSettings.setActionCommand("SYMM");
	classificationSymmetricSettings.addActionListener(classificationListener);
	classificationWithoutDefaults.setActionCommand("NONE");
	classificationWithoutDefaults.addActionListener(classificationListener);
	classificationAsymmetricSettings.setActionCommand("ASYM");
	classificationAsymmetricSettings.addActionListener(classificationListener);

	// 2nd tab (import input meshes)
	meshLoad1.addActionListener   (new ActionListener() { public void actionPerformed(ActionEvent e) { loadButtonPressed(true);   } } );
	meshLoad2.addActionListener   (new ActionListener() { public void actionPerformed(ActionEvent e) { loadButtonPressed(false);  } } );

	// 3rd tab (distances)
	final ButtonGroup distanceGroup1 = new ButtonGroup();
	distanceGroup1.add(distanceType1Spherical);
	distanceGroup1.add(distanceType1Normal);
	final ButtonGroup distanceGroup2 = new ButtonGroup();
	distanceGroup2.add(distanceType2Spherical);
	distanceGroup2.add(distanceType2Normal);
	// Both direction listeners map the SPHERICAL command to SPHERICAL and every other command to
	// NORMAL. They compare the choice with the first element of the model's calculation pair for
	// their direction.
	final ActionListener distanceSelectionListener1 = new ActionListener() { public void actionPerformed(ActionEvent e) {
		if (noUpdate) return;
		final int selection =  e.getActionCommand().equals("SPHERICAL") ? DistanceVisualization.SPHERICAL : DistanceVisualization.NORMAL;
		if (selection != distViz.getDistanceCalculation1to2().first)
		{
			distViz.setDistanceCalculation1to2(selection);
			updateSettings();
		}
	} };
	final ActionListener distanceSelectionListener2 = new ActionListener() { public void actionPerformed(ActionEvent e) {
		if (noUpdate) return;
		final int selection =  e.getActionCommand().equals("SPHERICAL") ? DistanceVisualization.SPHERICAL : DistanceVisualization.NORMAL;
		if (selection != distViz.getDistanceCalculation2to1().first)
		{
			distViz.setDistanceCalculation2to1(selection);
			updateSettings();
		}
	} };
	distanceType1Spherical.setActionCommand("SPHERICAL");
	distanceType1Normal.setActionCommand("NORMAL");
	distanceType2Spherical.setActionCommand("SPHERICAL");
	distanceType2Normal.setActionCommand("NORMAL");
	distanceType1Spherical.addActionListener(distanceSelectionListener1);
	distanceType1Normal.addActionListener(distanceSelectionListener1);
	distanceType2Spherical.addActionListener(distanceSelectionListener2);
	distanceType2Normal.addActionListener(distanceSelectionListener2);
	// The angle is compared with the second element of the 1-to-2 pair, the same value
	// invokeUpdate writes back into this spinner.
	distanceType1NormalAngle.addChangeListener(new ChangeListener() { public void stateChanged(ChangeEvent e) {
		if (noUpdate) return;
		// The model was built from int arguments, so its value is an Integer and the cast holds.
		int angle = (Integer)distanceType1NormalAngle.getValue();
		if (angle != distViz.getDistanceCalculation1to2().second)
		{
			distViz.setDistanceNormalAngle1(angle);
			updateSettings();
		}
	} });
	distanceType2NormalAngle.addChangeListener(new ChangeListener() { public void stateChanged(ChangeEvent e) {
		if (noUpdate) return;
		int angle = (Integer)distanceType2NormalAngle.getValue();
		if (angle != distViz.getDistanceCalculation2to1().second)
		{
			distViz.setDistanceNormalAngle2(angle);
			updateSettings();
		}
	} });
	// Choosing a file only changes the label text. The model sees that path only when
	// calculateButtonPressed serializes to it. Cancelling resets the label to the default file
	// name.
	distanceExport.addActionListener(new ActionListener()  { public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		int result = chooser.showSaveDialog(frame);
		if (result == JFileChooser.APPROVE_OPTION)
		{
			String filename = chooser.getSelectedFile().getAbsolutePath();
			distanceFile.setText(filename);
		} else distanceFile.setText(DistanceVisualization.filename());
	} } );
	distanceCalculation.addActionListener(new ActionListener()  {public void actionPerformed(ActionEvent e) { calculateButtonPressed(); } } );

	// 4th tab (colors)
	colors4mesh1.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
		if (noUpdate) return;
		final int selection = colors4mesh1.getSelectedIndex();
		if (selection != distViz.getColorSchemeSelection4Mesh1())
		{
			distViz.setColorSchemeSelection4Mesh1(selection);
			updateSettings();
		}
	} } );
	
	colors4mesh1WithTransparency.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			if (noUpdate) return;
			final int selection = colors4mesh1WithTransparency.getSelectedIndex();
			if (selection != distViz.getColorSchemeSelection4Mesh1Transparent())
			{
				distViz.setColorSchemeSelection4Mesh1Transparent(selection);
				updateSettings();
			}
		} } );
	
	colors4mesh2.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
		if (noUpdate) return;
		final int selection = colors4mesh2.getSelectedIndex();
		if (selection != distViz.getColorSchemeSelection4Mesh2())
		{
			distViz.setColorSchemeSelection4Mesh2(selection);
			updateSettings();
		}
	} } );
	
	colors4mesh2WithTransparency.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			if (noUpdate) return;
			final int selection = colors4mesh2WithTransparency.getSelectedIndex();
			if (selection != distViz.getColorSchemeSelection4Mesh2Transparent())
			{
				distViz.setColorSchemeSelection4Mesh2Transparent(selection);
				updateSettings();
			}
		} } );
	
	colors4visuals.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
		if (noUpdate) return;
		final int selection = colors4visuals.getSelectedIndex();
		if (selection != distViz.getColorSchemeSelection4Visuals())
		{
			distViz.setColorSchemeSelection4Visuals(selection);
			updateSettings();
		}
	} } );
	colorRangeMaximum.addChangeListener(new ChangeListener() { public void stateChanged(ChangeEvent e) {
		if (noUpdate) return;
		// After each edit the step size follows 5 percent of the current value, with a floor of
		// 0.0001. A value of 20 steps by 1.0, and a value of 0 steps by 0.0001.
		final double value = (Double)colorRangeMaximum.getValue();
		((SpinnerNumberModel)colorRangeMaximum.getModel()).setStepSize(Math.max(value*0.05d,0.0001d));
		// Any nonzero difference counts as a change; equal values end here without a refresh.
		if (Math.abs(value-distViz.getColorDistanceRange()) > 0.0d)
		{
			distViz.setColorDistanceRange(value);
			updateSettings();
		}
	} });
	// Every insertion, removal or attribute change pushes the whole field text as the unit and
	// queues a refresh. While invokeUpdate sets the text, noUpdate stops these events.
	colorScaleUnit.getDocument().addDocumentListener(new DocumentListener() {
	    public void changedUpdate(final DocumentEvent e) { if (noUpdate) return;
	        distViz.setColorScaleUnit(colorScaleUnit.getText());
	        updateSettings();
	    }
	    public void insertUpdate(final DocumentEvent e) { if (noUpdate) return;
	        distViz.setColorScaleUnit(colorScaleUnit.getText());
	        updateSettings();
	    }
	    public void removeUpdate(final DocumentEvent e)	{ if (noUpdate) return;
	        distViz.setColorScaleUnit(colorScaleUnit.getText());
	        updateSettings();
	    }
	});
	// The checkbox state is compared with getColorVisualizationSigned, and the model changes only
	// when the two differ.
	colorDistancesSigned.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent e) {
		final boolean sign = colorDistancesSigned.isSelected();
		if (noUpdate) return;
		if (sign != distViz.getColorVisualizationSigned())
		{
			distViz.setColorVisualizationSigned(sign);
			updateSettings();
		}
	} } );
	colorDistancesMirrored.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent e) {
		if (noUpdate) return;
		final boolean selection = colorDistancesMirrored.isSelected();
		if (selection != distViz.getColorVisualizationMirrored())
		{
			distViz.setColorVisualizationMirrored(selection);
			updateSettings();
		}
	} } );
	// The seven scale text listeners each pass their own fixed index to setColorScaleText. Unlike
	// the unit field, they do not queue a refresh.
	colorScaleTexts[0].getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(final DocumentEvent e) { if (noUpdate) return;
				distViz.setColorScaleText(0,colorScaleTexts[0].getText()); }
			public void insertUpdate(final DocumentEvent e) { if (noUpdate) return;
				distViz.setColorScaleText(0,colorScaleTexts[0].getText()); }
			public void removeUpdate(final DocumentEvent e)	{ if (noUpdate) return;
				distViz.setColorScaleText(0,colorScaleTexts[0].getText()); }
	});
	colorScaleTexts[1].getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(final DocumentEvent e) { if (noUpdate) return;
				distViz.setColorScaleText(1,colorScaleTexts[1].getText()); }
			public void insertUpdate(final DocumentEvent e) { if (noUpdate) return;
				distViz.setColorScaleText(1,colorScaleTexts[1].getText()); }
			public void removeUpdate(final DocumentEvent e)	{ if (noUpdate) return;
				distViz.setColorScaleText(1,colorScaleTexts[1].getText()); }
	});
	colorScaleTexts[2].getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(final DocumentEvent e) { if (noUpdate) return;
				distViz.setColorScaleText(2,colorScaleTexts[2].getText()); }
			public void insertUpdate(final DocumentEvent e) { if (noUpdate) return;
				distViz.setColorScaleText(2,colorScaleTexts[2].getText()); }
			public void removeUpdate(final DocumentEvent e)	{ if (noUpdate) return;
				distViz.setColorScaleText(2,colorScaleTexts[2].getText()); }
	});
	colorScaleTexts[3].getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(final DocumentEvent e) { if (noUpdate) return;
				distViz.setColorScaleText(3,colorScaleTexts[3].getText()); }
			public void insertUpdate(final DocumentEvent e) { if (noUpdate) return;
				distViz.setColorScaleText(3,colorScaleTexts[3].getText()); }
			public void removeUpdate(final DocumentEvent e)	{if (noUpdate) return;
				distViz.setColorScaleText(3,colorScaleTexts[3].getText()); }
	});
	colorScaleTexts[4].getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(final DocumentEvent e) { if (noUpdate) return;
				distViz.setColorScaleText(4,colorScaleTexts[4].getText()); }
			public void insertUpdate(final DocumentEvent e) { if (noUpdate) return;
				distViz.setColorScaleText(4,colorScaleTexts[4].getText()); }
			public void removeUpdate(final DocumentEvent e)	{ if (noUpdate) return;
				distViz.setColorScaleText(4,colorScaleTexts[4].getText()); }
	});
	colorScaleTexts[5].getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(final DocumentEvent e) { if (noUpdate) return;
				distViz.setColorScaleText(5,colorScaleTexts[5].getText()); }
			public void insertUpdate(final DocumentEvent e) { if (noUpdate) return;
				distViz.setColorScaleText(5,colorScaleTexts[5].getText()); }
			public void removeUpdate(final DocumentEvent e)	{ if (noUpdate) return;
				distViz.setColorScaleText(5,colorScaleTexts[5].getText()); }
	});
	colorScaleTexts[6].getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(final DocumentEvent e) { if (noUpdate) return;
				distViz.setColorScaleText(6,colorScaleTexts[6].getText()); }
			public void insertUpdate(final DocumentEvent e) { if (noUpdate) return;
				distViz.setColorScaleText(6,colorScaleTexts[6].getText()); }
			public void removeUpdate(final DocumentEvent e)	{ if (noUpdate) return;
				distViz.setColorScaleText(6,colorScaleTexts[6].getText()); }
	});
	// Opens the model's current distance report in a 640 by 480 TextDialog, the same dialog
	// calculateButtonPressed shows after a calculation.
	colorDistanceReport.addActionListener(new ActionListener()  {public void actionPerformed(ActionEvent e) {
			new TextDialog(frame,"Results",640,480,true,false,distViz.getDistanceReport());
	} } );
	// The font name and the Bold and Italics boxes all set the legend font.
	final ActionListener fontListener = new ActionListener()  { public void actionPerformed(ActionEvent e) { if (noUpdate) return;
			// Rebuilds the font from all three controls on every change, so family and both style
			// boxes always end up in one Font.
			String selection = colorScaleFont.getSelectedItem().toString();
			// Font.BOLD is 1 and Font.ITALIC is 2, so both boxes give 3 and neither box gives
			// PLAIN, which is 0.
			int fontstyle = 0;
			if (colorScaleFontBold.isSelected())
				if (colorScaleFontItalics.isSelected())
					fontstyle = Font.BOLD + Font.ITALIC;
				else
					fontstyle = Font.BOLD;
			else
				if (colorScaleFontItalics.isSelected())
					fontstyle = Font.ITALIC;
				else
					fontstyle = Font.PLAIN;
			// The size is fixed at 100; only the family and the style come from the controls.
			Font font = new Font(selection,fontstyle,100);
			distViz.setColorScaleFont(font);
			updateSettings();
	} };
	colorScaleFont.addActionListener(fontListener);
	colorScaleFontBold.addActionListener(fontListener);
	colorScaleFontItalics.addActionListener(fontListener);
	// Draws the bundled scale template into an RGB BufferedImage of the same size, so that ImageIO
	// can write it as a PNG.
	colorScaleTemplateCreate.addActionListener(new ActionListener()  {public void actionPerformed(ActionEvent e) {
			ImageIcon scaleTemplate = new ImageIcon(loadImage(new StringBuffer(path).append(scaleImage).toString()));
			BufferedImage image = new BufferedImage(scaleTemplate.getIconWidth(),scaleTemplate.getIconHeight(),BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.drawImage(scaleTemplate.getImage(),0,0,null);
			JFileChooser chooser = new JFileChooser();
			int result = chooser.showSaveDialog(frame);
			if (result == JFileChooser.APPROVE_OPTION)
			{
				// defaultString turns a null path into an empty string before the suffix test.
				String filename = StringUtils.defaultString(chooser.getSelectedFile().getAbsolutePath());
				// Appends .png unless the last four characters, upper-cased, equal ".PNG".
				// "legend" becomes "legend.png", while "scale.Png" is kept as it is.
				if (!StringUtils.equals(StringUtils.upperCase(StringUtils.right(filename,4)),".PNG")) filename = new StringBuffer(filename).append(".png").toString();
				try {
					ImageIO.write(image,"png",new File(filename));
				} catch (IOException exception) {
					String message = "Unable to export scale template.";
					String msgTitle = "ERROR";
					Object[] opts = {"OK"};
					JOptionPane.showOptionDialog(frame,message,msgTitle,JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.ERROR_MESSAGE,null,opts,opts[0]);
					// A failed write returns before the success message, so the label background
					// stays unchanged.
					return;
				}
				String message = new StringBuffer("The scale template has been written to \n'").append(filename).append("'.\n").append("Now you can modify it according to your wishes.").toString();
				String msgTitle = "SUCCESS";
				Object[] opts = {"OK"};
				JOptionPane.showOptionDialog(frame,message,msgTitle,JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.INFORMATION_MESSAGE,null,opts,opts[0]);

				// Use the exported template as the new label background
				distViz.setColorLabelBackground(filename);
				updateSettings();
			}
	} } );
	// Any chosen file becomes the label background; its content is not checked here.
	colorScaleTemplateChange.addActionListener(new ActionListener()  {public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		int result = chooser.showOpenDialog(frame);
		if (result == JFileChooser.APPROVE_OPTION)
		{
			String filename = chooser.getSelectedFile().getAbsolutePath();
			distViz.setColorLabelBackground(filename);
			updateSettings();
		}
	} } );

	// 5th tab (export)
	exportPrefixSelection.addActionListener(new ActionListener()  {public void actionPerformed(ActionEvent e) {
		// The save dialog only picks a path. The chosen path becomes the export prefix, and no
		// file is written here.
		JFileChooser chooser = new JFileChooser();
		int result = chooser.showSaveDialog(frame);
		if (result == JFileChooser.APPROVE_OPTION)
		{
			String filename = chooser.getSelectedFile().getAbsolutePath();
			distViz.setExportPrefix(filename);
			updateSettings();
		}
	} } );
	final ButtonGroup group = new ButtonGroup();
	group.add(exportVisualsSimple);
	group.add(exportVisualsAdvanced);
	// SIMPLE maps to DistanceVisualization.SIMPLE and every other command to ADVANCED.
	final ActionListener defaults = new ActionListener() { public void actionPerformed(ActionEvent e) {
                if (noUpdate) return;
		final int selection = (e.getActionCommand().equals("SIMPLE")) ? DistanceVisualization.SIMPLE : DistanceVisualization.ADVANCED;
		if (selection != distViz.getExportGeometryComplexity())
		{
			distViz.setExportGeometryComplexity(selection);
			updateSettings();
		}
	} };
	exportVisualsSimple.setActionCommand("SIMPLE");
	exportVisualsSimple.addActionListener(defaults);
	exportVisualsAdvanced.setActionCommand("ADVANCED");
	exportVisualsAdvanced.addActionListener(defaults);
	// The slider fires while it is being dragged, so each distinct value it passes is stored and
	// queues a refresh, which also updates the polygon counter label.
	exportPolygonPercentage.addChangeListener(new ChangeListener() { public void stateChanged(ChangeEvent e) {
			if (noUpdate) return;
			final int percent = exportPolygonPercentage.getValue();
			if (percent != distViz.getExportGeometryPercentage())
			{
				distViz.setExportGeometryPercentage(percent);
				updateSettings();
			}
	} } );
	// The three position spinners share this listener, which rebuilds the whole vector from all
	// three current values. It stores the vector without queuing a refresh; the right and look-at
	// listeners below do the same.
	final ChangeListener positionListener = new ChangeListener() { public void stateChanged(ChangeEvent e) {
			if (noUpdate) return;
			distViz.setExportScalePosition(new Float3(((Number)exportScalePositionX.getValue()).doubleValue(),((Number)exportScalePositionY.getValue()).doubleValue(),((Number)exportScalePositionZ.getValue()).doubleValue()));
	} };
	exportScalePositionX.addChangeListener(positionListener);
	exportScalePositionY.addChangeListener(positionListener);
	exportScalePositionZ.addChangeListener(positionListener);
	final ChangeListener orientationRightListener = new ChangeListener() { public void stateChanged(ChangeEvent e) {
			if (noUpdate) return;
			distViz.setExportScaleRight(new Float3(((Number)exportScaleOrientationRightX.getValue()).doubleValue(),((Number)exportScaleOrientationRightY.getValue()).doubleValue(), ((Number)exportScaleOrientationRightZ.getValue()).doubleValue()));
	} };
	exportScaleOrientationRightX.addChangeListener(orientationRightListener);
	exportScaleOrientationRightY.addChangeListener(orientationRightListener);
	exportScaleOrientationRightZ.addChangeListener(orientationRightListener);
	final ChangeListener orientationLookAtListener = new ChangeListener() { public void stateChanged(ChangeEvent e) {
			if (noUpdate) return;
			distViz.setExportScaleLookAt(new Float3(((Number)exportScaleOrientationLookAtX.getValue()).doubleValue(),((Number)exportScaleOrientationLookAtY.getValue()).doubleValue(), ((Number)exportScaleOrientationLookAtZ.getValue()).doubleValue()));
	} };
	exportScaleOrientationLookAtX.addChangeListener(orientationLookAtListener);
	exportScaleOrientationLookAtY.addChangeListener(orientationLookAtListener);
	exportScaleOrientationLookAtZ.addChangeListener(orientationLookAtListener);
	exportScaleAdjustment.addActionListener(new ActionListener()  {public void actionPerformed(ActionEvent e) {
			scaleAdjustmentButtonPressed();
	} } );
	// The export checkboxes below follow the same guard, compare, set and refresh steps, each
	// against its own model getter.
	exportMesh1.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
		if (noUpdate) return;
		boolean selection = exportMesh1.isSelected();
		if (selection != distViz.getExportMesh1())
		{
			distViz.setExportMesh1(selection);
			updateSettings();
		}
	} });
	exportMesh2.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
		if (noUpdate) return;
		boolean selection = exportMesh2.isSelected();
		if (selection != distViz.getExportMesh2())
		{
			distViz.setExportMesh2(selection);
			updateSettings();
		}

	} });
	exportVisualsSymm.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
		if (noUpdate) return;
		boolean selection = exportVisualsSymm.isSelected();
		if (selection != distViz.getExportVisualsSymm())
		{
			distViz.setExportVisualsSymm(selection);
			updateSettings();
		}
	} });
	exportVisualsAsymm1.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
		if (noUpdate) return;
		boolean selection = exportVisualsAsymm1.isSelected();
		if (selection != distViz.getExportVisualsAsymm1())
		{
			distViz.setExportVisualsAsymm1(selection);
			updateSettings();
		}
	} });
	exportVisualsAsymm2.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
		if (noUpdate) return;
		boolean selection = exportVisualsAsymm2.isSelected();
		if (selection != distViz.getExportVisualsAsymm2())
		{
			distViz.setExportVisualsAsymm2(selection);
			updateSettings();
		}
	} });
	exportScale.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
		if (noUpdate) return;
		boolean selection = exportScale.isSelected();
		if (selection != distViz.getExportScale())
		{
			distViz.setExportScale(selection);
			updateSettings();
		}
	} });
	exportHistogramGrouping.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
		if (noUpdate) return;
		int selectedIndex = exportHistogramGrouping.getSelectedIndex();
		if (selectedIndex != distViz.getExportGroups())
		{
			distViz.setExportGroups(selectedIndex);
			updateSettings();
		}
	} });
	exportSimulatedTransparency.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
		if (noUpdate) return;
		boolean selection = exportSimulatedTransparency.isSelected();
		if (selection != distViz.getExportSimulatedTransparency())
		{
			distViz.setExportSimulatedTransparency(selection);
			updateSettings();
		}
	} });
	exportOptimized4.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
		if (noUpdate) return;
		int selection = exportOptimized4.getSelectedIndex();
		if (selection != distViz.getExportFormat())
		{
			distViz.setExportFormat(selection);
			updateSettings();
		}
	} });
	export.addActionListener(new ActionListener()  {public void actionPerformed(ActionEvent e) { exportButtonPressed(); } } );
    }


	// BUILDING BLOCKS FOR BACKGROUND ACTIONS ------------------------------------------------------

	public void about()
	{
		// Places the dialog 22 pixels right of and below the frame's top left corner;
		// preferences() does the same with its dialog.
		aboutBox.setLocation((int)frame.getLocation().getX()+22,(int)frame.getLocation().getY()+22);
		aboutBox.setVisible(true);
	}

	public void preferences()
	{
		preferences.setLocation((int)frame.getLocation().getX()+22,(int)frame.getLocation().getY()+22);
		preferences.setVisible(true);
	}

	/**
	 * Returns true only for Yes and does not exit by itself. Called through the macOS quit
	 * handler, callTarget turns this value into the event's handled flag.
	 */
	public boolean quit()
	{
		String message = "Do you really want to quit this application?";
		String msgTitle = "Confirmation Dialog";
		Object[] opts = {"Yes","No"};
		int answer = JOptionPane.showOptionDialog(frame,message,msgTitle,JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,opts,opts[0]);
		if (answer == JOptionPane.YES_OPTION) return true;
		else return false;
	}

	// TRICK SWINGs ASYNCHRONOUS LOAD BEHAVIOR
	public static Image loadImage(String address)
	{
    	// Toolkit loads images asynchronously. Waiting on a MediaTracker makes the image fully
    	// loaded, or failed, before it is returned, so callers can read its size at once.
    	Image result = null;

    	// Use Free MediaTracker
    	MediaTracker mt = new MediaTracker(new JPanel());
    	// The address is first treated as a file name.
    	result = Toolkit.getDefaultToolkit().getImage(address);
    	// A MediaTracker needs a component, so a throwaway JPanel serves; ID 1 groups this single
    	// image.
    	mt.addImage(result,+1);
    	// An interrupt only ends the wait early; the image is still returned.
    	try { mt.waitForAll(); } catch (InterruptedException e) { }
    	// ImageIcon reports a width and height of -1 for an image that failed to load, and that
    	// triggers the fallbacks below.
    	ImageIcon ico = new ImageIcon(result);
    	if (result==null || ico.getIconWidth()<0 || ico.getIconHeight()<0)
    	{
    		// Try Class Loader
    		URL imageURL = Thread.currentThread().getContextClassLoader().getResource(address);
    		// The fallbacks run in order: a class-path resource, then the address parsed as a URL,
    		// then the address with "file:" prepended. For example, "images/x.png" that is not on
    		// the class path has no protocol, so it becomes "file:images/x.png".
    		if (imageURL == null) {
    			try {
    				imageURL = new URL(address);
    			} catch (MalformedURLException e) {
    				try {
    					imageURL = new URL(new StringBuffer("file:").append(address).toString());
    				}
    				catch (MalformedURLException e2) { }
    			}
    		}
    		// The second load is waited for the same way, and its outcome is returned without a
    		// further check.
    		MediaTracker mt2 = new MediaTracker(new JPanel());
    		result = Toolkit.getDefaultToolkit().getImage(imageURL);
    		mt2.addImage(result,+1);
    		try { mt2.waitForAll(); } catch (InterruptedException e) { }
    	}
    	return result;
    }

	// Method which allows selective showing of the main-panels based on the icon-list selection.
	public void valueChanged(ListSelectionEvent e)
	{
		// Hides all six frames, shows the one at the event's first index and scrolls it to the
		// top. The cast to JScrollPane relies on that index being one of the five settings pages,
		// the only entries navi has.
		for (int i=0; i<main; i++) mainFrames[i].setVisible(false);
		mainFrames[e.getFirstIndex()].setVisible(true);
		((JScrollPane)mainFrames[e.getFirstIndex()]).getVerticalScrollBar().setValue(0);
	}


	// FORMATTING -----------------------------------------------------------------------------------

	// Flow-Layout (Left)
	protected static JComponent left(JComponent component)
	{
		// Wraps a component in a colorized flow panel; left, center and right differ only in
		// alignment.
		JPanel panel = new JPanel();
		colorize(panel);
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel.add(component);
		return panel;
	}


	// Flow-Layout (Center)
	protected static JComponent center(JComponent component)
	{
		JPanel panel = new JPanel();
		colorize(panel);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		panel.add(component);
		return panel;
	}

	// Flow-Layout (Right)
	protected static JComponent right(JComponent component)
	{
		JPanel panel = new JPanel();
		colorize(panel);
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panel.add(component);
		return panel;
	}

	// Various-Tags for HTML in :
	protected static String section(String sectionTitle)
	{
		// Wraps the title in an HTML document with an h1 heading, which Swing labels and buttons
		// render as HTML. section("Export Results") yields "<html><body><h1>Export
		// Results</h1></body></html>".
		return new StringBuffer("<html><body><h1>").append(sectionTitle).append("</h1></body></html>").toString();
	}

	protected static String subsection(String sectionTitle)
	{
		// Same as section, with an h2 heading.
		return new StringBuffer("<html><body><h2>").append(sectionTitle).append("</h2></body></html>").toString();
	}

	protected static String text(String text)
	{
		// Plain HTML body: text("Quit") gives "<html><body>Quit</body></html>". invokeUpdate wraps
		// the texts it sets in the same way.
		return new StringBuffer("<html><body>").append(text).append("</body></html>").toString();
	}

	protected static JComponent colorize(JComponent component)
	{
		// On Windows XP and Vista, buttons keep their look-and-feel background and every other
		// component turns white; on all other systems every component turns white. The argument is
		// returned so calls can be nested inside add.
		if (SYSTEM != WINDOWS_XP && SYSTEM != WINDOWS_VISTA) component.setBackground(mainColor);
		else if (!(component instanceof JButton)) component.setBackground(mainColor);
		return component;
	}


	//////////////////////////////////////////////////////////
	// Interaction callback method handlers
	//////////////////////////////////////////////////////////

	// Click-Behaviour for "Exit"-Button
	protected void quitButtonPressed()
	{
		// Closing the dialog without choosing gives CLOSED_OPTION, which, like No, leaves the
		// application running.
		String message = "Do you really want to quit this application?";
		String msgTitle = "Confirmation Dialog";
		Object[] opts = {"Yes","No"};
		int answer = JOptionPane.showOptionDialog(frame,message,msgTitle,JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,opts,opts[0]);
		if (answer == JOptionPane.YES_OPTION) Abstand.exit();
	}


	// Click-Behaviour for "Help"-Button
	protected void helpButtonPressed()
	{
		// Probes the manual URL by fetching its content. Any exception, including the one thrown
		// when MANUAL is null, sets hasNetwork to false.
		boolean hasNetwork = true;
		try {
			MANUAL.getContent();
		} catch (Exception e) {
            hasNetwork = false;
        }
		// When the probe succeeded, the manual URL itself is handed to TextDialog. Otherwise a
		// small HTML page is shown with the manual address as a link.
		if (MANUAL != null && hasNetwork)
		{
			new TextDialog(frame,"Help",800,600,false,true,MANUAL);
		}
		else new TextDialog(frame,"HELP",800,600,false,true,new StringBuffer("<html><head><style>body { font-family:'Helvetica', Helvetica, sanserif;font-size:10px; margin-left:30px; margin-top:5px; }</style></head><body><h1>Manual</h1>The manual is available online at <a href=\"").append(Abstand.MANUAL).append("\">").append(Abstand.MANUAL).append("</a>.</body></html>").toString());
	}


	// 2nd tab
	protected void loadButtonPressed(boolean mesh)
	{
		// Choose the mesh file
		JFileChooser chooser = new JFileChooser();
		int result = chooser.showOpenDialog(frame);
		if (result == JFileChooser.APPROVE_OPTION)
		{
			String filename = chooser.getSelectedFile().getAbsolutePath();

			// Load the mesh
			ProgressWindow progressLoading = new ProgressWindow(frame,"Please wait","Loading file ...");
			try	{
				if (mesh) distViz.setMesh1(filename,progressLoading);
				else distViz.setMesh2(filename,progressLoading);
			} catch (FileNotFoundException e) {
				String message = new StringBuffer("The file '").append(filename).append("' could not be opened. \n").append("Please check file existence and file permissions.").toString();
				String msgTitle = "ERROR";
				Object[] opts = {"OK"};
				JOptionPane.showOptionDialog(frame,message,msgTitle,JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.ERROR_MESSAGE,null,opts,opts[0]);
			} catch (OutOfMemoryError e) {
				// On running out of memory the whole model is dropped and replaced by a new one,
				// which discards the meshes and settings held by the old instance. Clearing the
				// reference before System.gc lets that collection reclaim it.
				distViz = null;
				System.gc();
				distViz = new DistanceVisualization();
				String message = new StringBuffer("The file '").append(filename).append("' could not be opened. \n").append("The system ran out of memory.").toString();
				String msgTitle = "ERROR";
				Object[] opts = {"OK"};
				JOptionPane.showOptionDialog(frame,message,msgTitle,JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.ERROR_MESSAGE,null,opts,opts[0]);
			}
			progressLoading.close();
		}
		// Runs even after a cancelled dialog or an error, so the pages always show the model's
		// current state.
		updateSettings();
	}


	// 3rd tab
	protected void calculateButtonPressed()
	{
		// The third element of a mesh info tuple is the face count, shown with " faces" by
		// invokeUpdate. Both meshes need at least one face before calculating.
		if (distViz.getMeshInfo1().third<1 || distViz.getMeshInfo2().third<1)
		{
			String message = "No input data available. \nPlease import some meshes.";
			String msgTitle = "ERROR";
			Object[] opts = {"OK"};
			JOptionPane.showOptionDialog(frame,message,msgTitle,JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.ERROR_MESSAGE,null,opts,opts[0]);
			return;
		}

		ProgressWindow progressCalculation = new ProgressWindow(frame,"Please wait","");

		// Calculate
		try {
			distViz.calculateDistances(progressCalculation);
		} catch (OutOfMemoryError e) {
			// As in loadButtonPressed, the model is replaced; the steps after the catch then run
			// on the new instance.
			distViz = null;
			System.gc();
			distViz = new DistanceVisualization();
			String message = "The distances could not be calculated. \nThe system ran out of memory.";
			String msgTitle = "ERROR";
			Object[] opts = {"OK"};
			JOptionPane.showOptionDialog(frame,message,msgTitle,JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.ERROR_MESSAGE,null,opts,opts[0]);
		}
		progressCalculation.setRange(900,1000);
		progressCalculation.setStatusMessage("Check data structures ...");
		// Writes the model to the path shown in the dump label, which is either set with the Dump
		// File button or left at the default name.
		DistanceVisualization.serialize(distViz,distanceFile.getText());
		progressCalculation.close();

		// Refresh GUI and show report
		updateSettings();
		// The report dialog opens after the refresh has been queued and shows the model's report.
		new TextDialog(frame,"Results",640,480,true,false,distViz.getDistanceReport());
	}


	// 5th tab
	protected void exportButtonPressed()
	{
		if (distViz.getMeshInfo1().third<1 || distViz.getMeshInfo2().third<1)
		{
			String message = "No input data available. \nPlease import some meshes.";
			String msgTitle = "ERROR";
			Object[] opts = {"OK"};
			JOptionPane.showOptionDialog(frame,message,msgTitle,JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.ERROR_MESSAGE,null,opts,opts[0]);
			return;
		}

		ProgressWindow progressExport = new ProgressWindow(frame,"Please wait","");

		// Export
		progressExport.setStatusMessage("Checking data structures ...");
		progressExport.progress(5);
		String errorMsg = null;
		try {
			// exportDistanceResults returns null on success and an error text otherwise; that
			// value picks one of the two dialogs below.
			errorMsg = distViz.exportDistanceResults(progressExport);
		} catch (OutOfMemoryError e) {
			distViz = null;
			System.gc();
			distViz = new DistanceVisualization();
			// The progress window is closed here because the early return skips the close after
			// the try.
			progressExport.close();
			String message = "The results could not be written. \nThe system ran out of memory.";
			String msgTitle = "ERROR";
			Object[] opts = {"OK"};
			JOptionPane.showOptionDialog(frame,message,msgTitle,JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.ERROR_MESSAGE,null,opts,opts[0]);
			return;
		}
		progressExport.close();

		// Report the result
		if (errorMsg == null)
		{
			String message = "The results have been written to files.";
			String msgTitle = "SUCCESS";
			Object[] opts = {"OK"};
			JOptionPane.showOptionDialog(frame,message,msgTitle,JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.INFORMATION_MESSAGE,null,opts,opts[0]);
		} else {
			String message = new StringBuffer("The results could not be written. \n").append(errorMsg).toString();
			String msgTitle = "ERROR";
			Object[] opts = {"OK"};
			JOptionPane.showOptionDialog(frame,message,msgTitle,JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.ERROR_MESSAGE,null,opts,opts[0]);
		}
	}


	// 5th tab
	protected void scaleAdjustmentButtonPressed()
	{
		// Check availability of meshes
		if (distViz.getMeshInfo1().third < 1 && distViz.getMeshInfo2().third < 1)
		{
			// Unlike calculation and export, adjusting the scale needs only one mesh with faces,
			// since the guard joins the two tests with &&.
			String message = "Please import some meshes.";
			String msgTitle = "ERROR";
			Object[] opts = {"OK"};
			JOptionPane.showOptionDialog(frame,message,msgTitle,JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.ERROR_MESSAGE,null,opts,opts[0]);
			return;
		}

		// Initialize VIEWER
		OrthogonalViewer viewer = new OrthogonalViewer();

		// Initialise bounding box(es)
		final Float3 bbmin =  Arithmetics.min((Vector)distViz.getMeshInfo1().fourth, (Vector)distViz.getMeshInfo2().fourth, new Float3());
		// The viewer's box is spanned by Arithmetics.min of both meshes' lower corners and
		// Arithmetics.max of both upper corners, each written into a new Float3.
		final Float3 bbmax =  Arithmetics.max((Vector)distViz.getMeshInfo1().fifth, (Vector)distViz.getMeshInfo2().fifth, new Float3());
		viewer.setBoundingBox(bbmin.x(),bbmin.y(),bbmin.z(),bbmax.x(),bbmax.y(),bbmax.z());

		// The small legend icon is the texture the viewer draws for the scale. It is set first
		// without a placement, and again with the stored position, right and look-at vectors when
		// the first two differ.
		final Image scaleTexture = loadImage(new StringBuffer(path).append(scaleIcon).toString());
		viewer.setScale(scaleTexture);
		// A legend placed before is shown where it stands; the default placement is all zero.
		final Tripple<Float3,Float3,Float3> scale3D = distViz.getExportScale3D();
		if (!Arithmetics.equals(scale3D.first, scale3D.second))
			viewer.setScale(scaleTexture, scale3D.first, scale3D.second, scale3D.third);
		// The six preview images come from the model's preview objects, each asked through
		// getImage(false).
		viewer.setViewTOP(distViz.getPreviewTop().getImage(false));
		viewer.setViewBOTTOM(distViz.getPreviewBottom().getImage(false));
		viewer.setViewFRONT(distViz.getPreviewFront().getImage(false));
		viewer.setViewBACK(distViz.getPreviewBack().getImage(false));
		viewer.setViewRIGHT(distViz.getPreviewRight().getImage(false));
		viewer.setViewLEFT(distViz.getPreviewLeft().getImage(false));

		// Execute VIEWER
		final ViewerDialog dialog = new ViewerDialog(frame,"Scale Adjustment",viewer);

		// Take over scale information
		if (dialog.accepted)
		{
			// Only an accepted dialog with a non-null scale is taken over. The three vectors go
			// straight to the model, and the refresh then writes them into the nine legend
			// spinners.
			Tripple<Float3,Float3,Float3> newScale = viewer.getScale();
			if (newScale != null)
			{
				distViz.setExportScalePosition(newScale.first);
				distViz.setExportScaleRight(newScale.second);
				distViz.setExportScaleLookAt(newScale.third);
				updateSettings();
			}
		}
	}

	// CALLBACK SYSTEM FOR DATA MODEL
	// prevent callbacks to change the data structure
	protected boolean noUpdate = false;

	/**
	 * Defers the refresh with invokeLater, so it runs on the event thread after the current
	 * handler returns. Several changes in a row each queue their own refresh.
	 */
	protected void updateSettings()
	{
		SwingUtilities.invokeLater(new Runnable() { public void run() { invokeUpdate(); } });
	}

	/**
	 * synchronized, so that two callers cannot interleave their copies of the model into the
	 * widgets.
	 */
	protected synchronized void invokeUpdate()
	{
		// Raised for the whole copy, so every listener in connectGUI ignores the events fired by
		// these setSelected, setValue, setText and item changes.
		noUpdate = true;

		// ------------- DECISIONS  -----------------

		// 1st tab
		final int classificationType = distViz.getClassification();
		// Any classification other than ASYMMETRIC or SYMMETRIC selects the No defaults button.
		switch(classificationType)
		{
			case DistanceVisualization.ASYMMETRIC:    classificationSymmetricSettings.setSelected(false);
						classificationAsymmetricSettings.setSelected(true);
						classificationWithoutDefaults.setSelected(false);
						break;
			case DistanceVisualization.SYMMETRIC:    classificationSymmetricSettings.setSelected(true);
						classificationAsymmetricSettings.setSelected(false);
						classificationWithoutDefaults.setSelected(false);
						break;
			default:    classificationSymmetricSettings.setSelected(false);
			        	classificationAsymmetricSettings.setSelected(false);
			        	classificationWithoutDefaults.setSelected(true);
			        	break;
		}

		// ------------- CALCULATIONS -----------------

		// 2nd tab
		Tuple5<String,Integer,Integer,Float3,Float3> meshInfo = null;
		Float3 min = null;
		Float3 max = null;
		meshInfo = distViz.getMeshInfo1();
		// Only the file name part of the stored path is shown, passed through
		// StringUtils.abbreviate with the arguments 33.3f and 50.
		meshInfoFile1.setText(text(StringUtils.abbreviate(new File(meshInfo.first).getName(),33.3f,50)));
		meshInfoVerts1.setText(text(new StringBuffer().append(meshInfo.second).append(" vertices").toString()));
		meshInfoFaces1.setText(text(new StringBuffer().append(meshInfo.third).append(" faces").toString()));
		min = meshInfo.fourth;
		max = meshInfo.fifth;
		// Corners are cast to float before being appended, giving text of the form "[0.0, -1.5,
		// 2.25]".
		meshInfoAABB1a.setText(text(new StringBuffer("[").append((float)min.x()).append(", ").append((float)min.y()).append(", ").append((float)min.z()).append("]").toString()));
		meshInfoAABB1b.setText(text(new StringBuffer("[").append((float)max.x()).append(", ").append((float)max.y()).append(", ").append((float)max.z()).append("]").toString()));
		meshInfo = distViz.getMeshInfo2();
		meshInfoFile2.setText(text(StringUtils.abbreviate(new File(meshInfo.first).getName(),33.3f,50)));
		meshInfoVerts2.setText(text(new StringBuffer().append(meshInfo.second).append(" vertices").toString()));
		meshInfoFaces2.setText(text(new StringBuffer().append(meshInfo.third).append(" faces").toString()));
		min = meshInfo.fourth;
		max = meshInfo.fifth;
		meshInfoAABB2a.setText(text(new StringBuffer("[").append((float)min.x()).append(", ").append((float)min.y()).append(", ").append((float)min.z()).append("]").toString()));
		meshInfoAABB2b.setText(text(new StringBuffer("[").append((float)max.x()).append(", ").append((float)max.y()).append(", ").append((float)max.z()).append("]").toString()));

		// ------------- PRESENTATION -----------------

		// 3rd tab
		Pair<Integer,Integer> distanceCalculationInfo = null;
		distanceCalculationInfo = distViz.getDistanceCalculation1to2();
		// Any calculation type other than SPHERICAL shows Normal distance as selected.
		if (distanceCalculationInfo.first == DistanceVisualization.SPHERICAL) { distanceType1Spherical.setSelected(true); distanceType1Normal.setSelected(false); }
		else {  distanceType1Spherical.setSelected(false); distanceType1Normal.setSelected(true); }
		// Setting the spinner to the second pair element fires a change event, which the noUpdate
		// guard drops.
		distanceType1NormalAngle.setValue(distanceCalculationInfo.second);
		distanceCalculationInfo = distViz.getDistanceCalculation2to1();
		if (distanceCalculationInfo.first == DistanceVisualization.SPHERICAL) { distanceType2Spherical.setSelected(true); distanceType2Normal.setSelected(false); }
		else {  distanceType2Spherical.setSelected(false); distanceType2Normal.setSelected(true); }
		distanceType2NormalAngle.setValue(distanceCalculationInfo.second);

		// 4th tab
		List<ColorTable> colors = null;
		colors = distViz.getColorSchemeSet4Mesh1();
		// Lists are compared by reference. A combo is cleared and refilled only when the model
		// returns a different list object, and the cache then remembers that object.
		if (colors != cacheMesh1)
		{
			colors4mesh1.removeAllItems();
			final Iterator<ColorTable> it = colors.iterator();
			while (it.hasNext()) colors4mesh1.addItem(it.next());
			cacheMesh1 = colors;
		}
		colors = distViz.getColorSchemeSet4Mesh1Transparent();
		if (colors != cacheMesh1T)
		{
			colors4mesh1WithTransparency.removeAllItems();
			final Iterator<ColorTable> it = colors.iterator();
			while (it.hasNext()) colors4mesh1WithTransparency.addItem(it.next());
			cacheMesh1T = colors;
		}
		colors = distViz.getColorSchemeSet4Mesh2();
		if (colors != cacheMesh2)
		{
			colors4mesh2.removeAllItems();
			final Iterator<ColorTable> it = colors.iterator();
			while (it.hasNext()) colors4mesh2.addItem(it.next());
			cacheMesh2 = colors;
		}
		colors = distViz.getColorSchemeSet4Mesh2Transparent();
		if (colors != cacheMesh2T)
		{
			colors4mesh2WithTransparency.removeAllItems();
			final Iterator<ColorTable> it = colors.iterator();
			while (it.hasNext()) colors4mesh2WithTransparency.addItem(it.next());
			cacheMesh2T = colors;
		}
		colors = distViz.getColorSchemeSet4Visuals();
		if (colors != cacheMeshV)
		{
			colors4visuals.removeAllItems();
			final Iterator<ColorTable> it = colors.iterator();
			while (it.hasNext()) colors4visuals.addItem(it.next());
			cacheMeshV = colors;
		}
		// Selections are set after all the refills, so each index refers to the current items.
		colors4mesh1.setSelectedIndex(distViz.getColorSchemeSelection4Mesh1());
		colors4mesh2.setSelectedIndex(distViz.getColorSchemeSelection4Mesh2());
		colors4mesh1WithTransparency.setSelectedIndex(distViz.getColorSchemeSelection4Mesh1Transparent());
		colors4mesh2WithTransparency.setSelectedIndex(distViz.getColorSchemeSelection4Mesh2Transparent());
		colors4visuals.setSelectedIndex(distViz.getColorSchemeSelection4Visuals());
		colorRangeMaximum.setValue(distViz.getColorDistanceRange());
		colorScaleUnit.setText(distViz.getColorScaleUnit());
		for (int i=0; i<colorScaleTexts.length; i++) colorScaleTexts[i].setText(distViz.getColorScaleText(i));
		colorDistancesSigned.setSelected(distViz.getColorVisualizationSigned());
		colorDistancesMirrored.setSelected(distViz.getColorVisualizationMirrored());
		// The font combo is selected by family name; the bold and italic boxes are read from the
		// same Font.
		colorScaleFont.setSelectedItem(distViz.getColorScaleFont().getFamily());
		colorScaleFontBold.setSelected(distViz.getColorScaleFont().isBold());
		colorScaleFontItalics.setSelected(distViz.getColorScaleFont().isItalic());
		colorScaleTemplateName.setText(distViz.getColorLabelBackground());

		// 5th tab
		exportPrefix.setText(text(StringUtils.abbreviate(distViz.getExportPrefix(),33.3f,50)));
		// Any complexity other than ADVANCED shows Simple as selected.
		final int geometryLevel = distViz.getExportGeometryComplexity();
		if (geometryLevel == DistanceVisualization.ADVANCED) { exportVisualsSimple.setSelected(false); exportVisualsAdvanced.setSelected(true); }
		else  { exportVisualsSimple.setSelected(true); exportVisualsAdvanced.setSelected(false); }
		exportPolygonPercentage.setValue(distViz.getExportGeometryPercentage());
		// The polygon count is formatted with the default locale's grouping; in an English locale
		// 1234567 becomes "1,234,567 polygons".
		exportPolygonCounter.setText(text(new StringBuffer(NumberFormat.getInstance().format(distViz.getExportGeometryCounter())).append(" polygons").toString()));
		// Each spinner receives a double from the Float3 components; the change events that follow
		// are dropped under noUpdate.
		final Tripple<Float3,Float3,Float3> scale = distViz.getExportScale3D();
		exportScalePositionX.setValue(scale.first.x());
		exportScalePositionY.setValue(scale.first.y());
		exportScalePositionZ.setValue(scale.first.z());
		exportScaleOrientationRightX.setValue(scale.second.x());
		exportScaleOrientationRightY.setValue(scale.second.y());
		exportScaleOrientationRightZ.setValue(scale.second.z());
		exportScaleOrientationLookAtX.setValue(scale.third.x());
		exportScaleOrientationLookAtY.setValue(scale.third.y());
		exportScaleOrientationLookAtZ.setValue(scale.third.z());
		exportMesh1.setSelected(distViz.getExportMesh1());
		exportMesh2.setSelected(distViz.getExportMesh2());
		exportScale.setSelected(distViz.getExportScale());
		exportVisualsSymm.setSelected(distViz.getExportVisualsSymm());
		exportVisualsAsymm1.setSelected(distViz.getExportVisualsAsymm1());
		exportVisualsAsymm2.setSelected(distViz.getExportVisualsAsymm2());
		exportSimulatedTransparency.setSelected(distViz.getExportSimulatedTransparency());
		// These combo indices come straight from the model, so they must stay within the item
		// lists built in initializeGUI.
		exportOptimized4.setSelectedIndex(distViz.getExportFormat());
		exportHistogramGrouping.setSelectedIndex(distViz.getExportGroups());
		// Lowered only after the last widget is set; from here on, user events update the model
		// again.
		noUpdate = false;
	}

	// MAC OS X SPECIFIC

	// OSXAdapter
	protected static class OSXAdapter implements InvocationHandler
	{
    	/**
    	 * The method to call on targetObject when the listener method named by proxySignature
    	 * fires.
    	 */
    	protected Object targetObject;
    	protected Method targetMethod;
    	protected String proxySignature;
    	/**
    	 * Application instance shared by all adapters. setHandler creates it on first use, and the
    	 * about and preferences setters use it to enable their menu items.
    	 */
    	static Object macOSXApplication;

	    // Pass this method an Object and Method equipped to perform application shutdown logic
	    	// The method passed should return a boolean stating whether or not the quit should occur
	    	public static void setQuitHandler(Object target, Method quitHandler)
		{
                	// The quit adapter answers handleQuit events; the target method's return value
                	// decides the handled flag.
                	setHandler(new OSXAdapter("handleQuit", target, quitHandler));
        	}

        	public static void setAboutHandler(Object target, Method aboutHandler)
        	{
            	      // The about item is enabled only when both target and method are given. With
            	      // either one null, no adapter is registered and the item is disabled.
            	      boolean enableAboutMenu = (target != null && aboutHandler != null);
            	      if (enableAboutMenu) { setHandler(new OSXAdapter("handleAbout", target, aboutHandler)); }

            	      try {
                		// Enabling works through reflection, so there is no compile-time link to
                		// the platform class; failures to find or call the method are ignored.
                		Method enableAboutMethod = macOSXApplication.getClass().getDeclaredMethod("setEnabledAboutMenu", new Class[] { boolean.class });
                		enableAboutMethod.invoke(macOSXApplication, new Object[] {Boolean.valueOf(enableAboutMenu)});
            	      } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) { }
        	}

        	public static void setPreferencesHandler(Object target, Method prefsHandler)
        	{
            	      boolean enablePrefsMenu = (target != null && prefsHandler != null);
            	      if (enablePrefsMenu) { setHandler(new OSXAdapter("handlePreferences", target, prefsHandler)); }

            		try {
                		Method enablePrefsMethod = macOSXApplication.getClass().getDeclaredMethod("setEnabledPreferencesMenu", new Class[] { boolean.class });
                		enablePrefsMethod.invoke(macOSXApplication, new Object[] { Boolean.valueOf(enablePrefsMenu) });
            	      } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) { }
        	}

        	public static void setFileHandler(Object target, Method fileHandler)
        	{
            	      // Registers an anonymous subclass for handleOpenFile. It reads the event's
            	      // file name and passes it as the single argument to the target method.
            	      setHandler(new OSXAdapter("handleOpenFile", target, fileHandler) {
                		// Override OSXAdapter.callTarget to send information on the
                		// file to be opened
                		public boolean callTarget(Object appEvent)
                		{
                    			// A null event, or any reflective failure, skips the call, but the
                    			// event is still reported as handled.
                    			if (appEvent != null)
                    			{
                        			try {
                            				Method getFilenameMethod = appEvent.getClass().getDeclaredMethod("getFilename", (Class[])null);
                            				String filename = (String)getFilenameMethod.invoke(appEvent, (Object[])null);
                            				this.targetMethod.invoke(this.targetObject, new Object[] { filename });
                        			} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) { }
                    			}
                    			return true;
                		}
				});
        	}

		public static void setHandler(OSXAdapter adapter)
		{
                	// Every step is reflective. If the eawt application class or its listener
                	// interface cannot be loaded, as on other systems, the exception is swallowed
                	// and nothing is registered.
                	try {
                		Class<?> 	applicationClass 			= Class.forName("com.apple.eawt.Application");
                		// Only the first call creates the application instance; later adapters add
                		// their listeners to the same one.
                		if (macOSXApplication == null) { macOSXApplication = applicationClass.getConstructor((Class[])null).newInstance((Object[])null); }
                		Class<?> 	applicationListenerClass 	= Class.forName("com.apple.eawt.ApplicationListener");
                		Method 		addListenerMethod 		= applicationClass.getDeclaredMethod("addApplicationListener", new Class[] { applicationListenerClass });

                		// Create a proxy object around this handler that can be reflectively added as an Apple ApplicationListener
                		Object osxAdapterProxy = Proxy.newProxyInstance(OSXAdapter.class.getClassLoader(), new Class[] { applicationListenerClass }, adapter);
                		// The proxy implements the listener interface and forwards each call on it
                		// to this adapter's invoke. Every registered adapter therefore sees every
                		// listener event and filters it itself.
                		addListenerMethod.invoke(macOSXApplication, new Object[] { osxAdapterProxy });
            		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException ex) { }
		}

    	protected OSXAdapter(String signature, Object target, Method handler)
    	{
			proxySignature				= signature;
			targetObject 		= target;
			targetMethod 		= handler;
		}

        public boolean callTarget(Object appleEvent) throws InvocationTargetException, IllegalAccessException
        {
            // The target is called with no arguments. A null result counts as handled; any other
            // result is parsed from its text, so only a value printing as "true", in any letter
            // case, gives true.
            Object result = targetMethod.invoke(targetObject, (Object[])null);
	    if (result == null) return true;
	    return Boolean.valueOf(result.toString());
        }

		// Called when OSXAdapter acts as the proxy's InvocationHandler
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			if (isCorrectMethod(method, args))
			{
				// The event is the sole argument, and its handled flag is set from callTarget's
				// answer.
				boolean handled = callTarget(args[0]);
				setApplicationEventHandled(args[0], handled);
			}
			// All of the ApplicationListener methods are void; return null for all invocations
			return null;
		}

		// Compare the method that was invoked to the handler previously specified
		protected boolean isCorrectMethod(Method method, Object[] args)
		{
			// Matches on the method name and exactly one argument. The quit adapter acts on
			// handleQuit and ignores handleAbout, which the about adapter answers.
			return (targetMethod != null && proxySignature.equals(method.getName()) && args.length == 1);
		}

    	// It is important for EAWT applications to notify the Apple implementation that
    	// the request was handled; otherwise the OSX UI is left in a blocked state
        // (it may cause the application to crash)
    	protected void setApplicationEventHandled(Object event, boolean handled)
    	{
			// A null event is skipped. Otherwise setHandled(boolean) is looked up and invoked
			// reflectively, and any failure is ignored.
			if (event != null)
			{
				try {
	    	    		final Method setHandledMethod = event.getClass().getDeclaredMethod("setHandled", boolean.class);
	    	    		setHandledMethod.invoke(event, Boolean.valueOf(handled));
	    		} catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException ex) { }
        	}
		}
	}
}

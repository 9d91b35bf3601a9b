package cgv.gui;

import cgv.Check;
import cgv.util.StringUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class TabContainer {
	
	protected static class TabComponentLabel extends JLabel {
		
		private static final long serialVersionUID = 1L;
		
		protected final String text;
		
		protected TabComponentLabel( String label ) {
			super( label );
			text = label;
		}	//  protected TabComponentLabel( String label )
		
		public void paint( Graphics g ) {
			super.paint( g );
		}	//  public void paint( Graphics g )
		
	}	//	protected static class TabComponentLabel extends JLabel
	
	
	protected static class TabComponentButton extends JButton {
		
		private static final long serialVersionUID = 1L;
		
		protected final Icon icon;
		
		protected TabComponentButton( Icon image ) {
			super();
			icon = image;
			if ( icon != null )
				setPreferredSize( new Dimension( icon.getIconWidth(), icon.getIconHeight() ) );
		}	//  protected TabComponentButton( Icon image )
		
		/**
		 * With an icon present, only the icon is drawn and it shifts one pixel while pressed. The
		 * default button painting is skipped entirely.
		 */
		public void paint( Graphics g ) {
			int offset = 0;
			if ( getModel().isPressed() ) offset = 1;
			if ( icon != null )
				icon.paintIcon( this, g, offset, offset );
			else
				super.paint( g );
		}	//	 public void paint( Graphics g )
		
	}	//	protected static class TabComponentButton extends JButton
	
	
	protected static class TabComponent extends JPanel {
		
		private static final long serialVersionUID = 1L;
		
		protected final JTabbedPane		tabs;
		protected final String			head;
		protected final Component		body;
		protected final TabComponentLabel	label;
		protected final TabComponentButton	maxi, close;
		
		protected TabComponent( JTabbedPane tabbedPane, String title, Component content ) {
			super( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
			
			tabs = tabbedPane;
			head = title;
			body = content;
			
			label = new TabComponentLabel( head );
			// The right inset of 20 keeps the title apart from the two buttons.
			label.setBorder( new EmptyBorder( 0, 0, 2, 20 ) );
			maxi = new TabComponentButton( UIManager.getIcon( "InternalFrame.maximizeIcon" ) );
			close = new TabComponentButton( UIManager.getIcon( "InternalFrame.closeIcon" ) );
			
			maxi.setToolTipText( "free this tab" );
			maxi.setContentAreaFilled( false );
			// Not focusable, so clicking the buttons does not take focus from the tab content.
			maxi.setFocusable( false );
			close.setToolTipText( "close this tab" );
			//Make the button look the same for all Laf's
			close.setContentAreaFilled( false );
			close.setFocusable( false );
			
			maxi.addActionListener(
					new ActionListener() {
						public void actionPerformed( ActionEvent e ) {
							maximize();
						}	//	public void actionPerformed( ActionEvent e )
					}	//	new ActionListener()
			);	//	maxi.addActionListener
			
			close.addActionListener(
					new ActionListener() {
						public void actionPerformed( ActionEvent e ) {
							close();
						}	//	public void actionPerformed( ActionEvent e )
					}	//	new ActionListener()
			);	//	close.addActionListener

			setOpaque( false );
			setBorder( BorderFactory.createEmptyBorder( 2, 0, 0, 0 ) );
			
			add( label );
			add( maxi );
			add( close );
		}	//	protected TabComponent( JTabbedPane tabbedPane, String title, Component content )
		
		protected void close() {
			tabs.remove( body );
		}	//	protected void close()
		
		/**
		 * The frame is created before the tab is removed so that the tab pane is still on screen
		 * when its location is read. Adding the body to the frame's content pane also detaches it
		 * from the tabs.
		 */
		protected void maximize() {
			new TabFrame( tabs, head, body );
			close();
		}	//	protected void maximize()
		
	}	//	protected static class TabComponent extends JPanel
	
	
	protected static class TabFrame implements WindowListener {
		
		protected final JTabbedPane		tabs;
		protected final String			head;
		protected final Component		body;
		protected final JFrame				frame;
		
		protected TabFrame( JTabbedPane tabbedPane, String title, Component content ) {
			
			tabs = tabbedPane;
			head = title;
			body = content;
			frame = new JFrame( head );
			// The frame is sized 30 pixels larger than the component's current size, and is placed
			// 30 pixels offset from the tab pane.
			frame.setSize( body.getWidth() + 30, body.getHeight() + 30 );
			Point position = tabs.getLocationOnScreen();
			frame.setLocation( position.x + 30, position.y + 30 );
			// closing is handled in windowClosing
			frame.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
			frame.getContentPane().add( body );
			frame.addWindowListener( this );
			frame.setVisible( true );

		}	//	protected TabFrame( JTabbedPane tabbedPane, String title, Component content )

		public void windowActivated( WindowEvent e ){}

		public void windowClosed( WindowEvent e ){}

		/**
		 * Closing the frame discards the content, while iconifying it returns the content to the
		 * tab pane.
		 */
		public void windowClosing( WindowEvent e ){
			frame.setVisible( false );
			frame.dispose();
		}	//	public void windowClosing( WindowEvent e )

		public void windowDeactivated( WindowEvent e ){}

		public void windowDeiconified( WindowEvent e ){}

		public void windowIconified( WindowEvent e ) {
			frame.setVisible( false );
			frame.dispose();
			// The content goes back as a new tab at the end, with new title buttons.
			addTab( tabs, head, body );
		}	//	public void windowIconified( WindowEvent e )

		public void windowOpened( WindowEvent e ){}
		
	}	//	protected static class TabFrame implements WindowListener
	
	
	@ SuppressWarnings	({"unchecked", "rawtypes" }	)
	public static void addTab( JTabbedPane tabpane, String title, Component component ) {
		
	    Check.nonNull( tabpane );
	    Check.nonNull( component );
	    
	    // The tab is added with its plain title first, so it exists even when the custom tab
	    // component cannot be installed.
	    int position = tabpane.indexOfComponent( tabpane.add( StringUtils.defaultString( title ), component ) );
	    
	    // setTabComponentAt is looked up reflectively; if it is unavailable the tab keeps its plain title
		try {
	    Class[] paramTypes = new Class[ 2 ];
	    paramTypes[ 0 ] = Integer.TYPE;
	    paramTypes[ 1 ] = Component.class;
	    Method setTabComponentAt = JTabbedPane.class.getMethod( "setTabComponentAt", paramTypes );
			// Any reflective failure is swallowed and the tab keeps its plain title, with no close
			// or free buttons.
			setTabComponentAt.invoke( /*receiver*/ tabpane, /*parms*/ Integer.valueOf( position ), new TabComponent( tabpane, StringUtils.defaultString( title ), component )	);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		}
	}	//	public static void addTab( JTabbedPane tabpane, String title, Component component )
	
}

package cgv.gui.lists;

import cgv.Check;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
  * IconList is a drawing area where icon are tiled. At any tile can 
  * be put at most one icon. 
  * 
  * It is possible to specify a icon to be drawn if a tile is selected.
  * It is also possible to interact by selecting a tile or an icon. 
  * 
  * Use method {@link #setSelectedIndex(int)} or {@link #getSelectedIndex()}
  * to select or get information about a component. You could also  
  * add and remove {@link javax.swing.event.ListSelectionListener} objects 
  * in order to be notified if the user does interact via the GUI.
  * **/
public class IconList extends JComponent {
  public static final long serialVersionUID = 20090221L;
  
  /**holds the current component width
   * @see #componentHeight
   * @see #getOrientation()
   */
  protected int componentWidth = 0;
  
  /**holds the current component height
   * @see #componentWidth
   * @see #getOrientation()
   */
  protected int componentHeight = 0;
  
  /**holds the current component orientation
   * true means vertical
   * false means horizontal
   * @see #setOrientation(int)
   * @see #getOrientation()
   */
  protected boolean componentOrientation = true;
  
  /**specifies the actual selected component
   * @see #getSelectedIndex()
   */
  protected int componentSelection = -1;
  
  /**maintains a list of listeners
   * @see #getListSelectionListeners()
   * @see #addListSelectionListener(ListSelectionListener)
   * @see #removeListSelectionListener(ListSelectionListener)
   */
  protected Vector<ListSelectionListener> listeners = 
    new Vector<ListSelectionListener>();
  
  /**Icons represents a tuple of several icon 
   * information.*/
  protected static class Icons {
    /**icon drawn when selected*/
    Icon activeIcon;
    /**icon drawn when not selected*/
    Icon inactiveIcon;
    
    /**left x-coordinate of the component (including icon) 
     * in the component.*/
    int geometryX0;
    /**right x-coordinate of the component (including icon) 
     * in the component.*/
    int geometryX1;
    /**upper y-coordinate of the component (including icon) 
     * in the component.*/
    int geometryY0;
    /**lower y-coordinate of the component (including icon) 
     * in the component.*/
    int geometryY1;
  }
  
  /**container to hold the descriptions of the components*/
  protected Vector<Icons> icons = new Vector<Icons>();
  
  /**This constructor defines a clickable iconlist. Icons are drawn 
   * according to the orientation in the best relation to each other.*/
  public IconList() {
    this(true);
  }
  
  /**This constructor defines a iconlist that could be or not be 
   * clicked on. Icons are drawn according to the 
   * orientation in the best relation to each other.
   * @param clickable signals if this IconList is clickable or not*/
  public IconList(boolean clickable) {
    super();
    /**adjust geometry according to new proportions*/
    this.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // Every resize re-lays out the icons. paint also re-lays them out if the stored size no
        // longer matches.
        calculateGeometry();
      }
    });
    if(clickable) {
      /**track an event and see if it hits the contour of an componentdescriptor.
       * if so, the corresponding component is set to the selected one.*/
      this.addMouseListener(new MouseAdapter() {
        
        @Override
        public void mouseClicked(MouseEvent e) {
          // Clicks are only tracked when the list is clickable. Otherwise the selection can change
          // only through setSelectedIndex.
          mouse(e.getX(), e.getY());
        }
      });
    } 
  }
  
  /**This method allows to add components to the list.
   * @param icon icon */
  public void addIcon(Icon icon) {
    Check.nonNull(icon);
    this.addIcon(icon, icon);
  }
  
  /**This method allows to add components to the list. 
   * @param inactiveIcon icon if not active
   * @param activeIcon icon if active*/
  public void addIcon(Icon inactiveIcon, Icon activeIcon) {
    Check.nonNull(inactiveIcon);
    Check.nonNull(activeIcon);
    // Adding an icon clears the selection, informing listeners and repainting, because existing
    // indices may no longer match what the user picked.
    this.setSelectedIndex(-1);
    /**create container with values*/
    Icons label = new Icons();
    label.activeIcon = activeIcon;
    label.inactiveIcon = inactiveIcon;
    label.geometryX0 = 0;
    label.geometryX1 = 0;
    label.geometryY0 = 0;
    label.geometryY1 = 0;    
    this.icons.add(label);
    this.calculateGeometry();
  }
  
  /**This method takes the argument to delete the component
   * and all corresponding information from
   *  {@link #icons}.
   * @param index of the component to be removed (starts with 0)*/
  public void deleteIcon(int index) {
    /**check arguments*/
    Check.intRange(index, 0, this.icons.size()-1);
    // The selection is cleared and listeners notified, even if the removed icon was not the
    // selected one.
    this.icons.remove(index);
    
    /**since index can change, neutralize selection*/
    this.setSelectedIndex(-1);

    /**update geometry*/
    this.calculateGeometry();
  }
  
  /**This method allows to define the layout of the component. 
   * At the moment orientation vertical and horizontal is supported. 
   * @param orientation 1 for vertical, any other value for horizontal*/
  public void setOrientation(int orientation) {
    /**set values*/
    if (orientation == 1) this.componentOrientation = true;
    else this.componentOrientation = false;
    /**lay the icons out anew*/
    this.calculateGeometry();
    this.repaint();
  }
  
  /**This method in order to get the actual orientation.
   * @return 1 for vertical, 0 for horizontal*/
  public int getOrientation() {
    if (this.componentOrientation) return 1;
    return 0;
  }
  
  /**This method returns the actual selected component
   * @return selected component*/
  public int getSelectedIndex() {
    return this.componentSelection;
  }
  
  /**This method selects the component with provided index
   * @param index of the component to be selected*/
  public void setSelectedIndex(int index) {
    /**tracks whether the selection changes*/
    boolean changed = false;
    
    /**check arguments. In order to specify the no component notation 
     * -1 could be used as selection index*/
    if(-1 <= index && index < this.icons.size()) {
      // Any index from -1 to size-1 is taken as given. Anything else is treated as -1 (no
      // selection) rather than rejected.
      if (this.componentSelection != index) changed = true;
      this.componentSelection = index;
    } else {
      if (this.componentSelection != -1) changed = true;
      this.componentSelection = -1;
    }
    
    /**repaint and inform listeners about change*/
    if (changed) {
      for (int i = 0; i < this.listeners.size(); i++) {
        // A new event is built for each listener, with first and last both set to the new
        // selection. For a deselection both are -1.
        this.listeners.get(i).valueChanged(
            new ListSelectionEvent(
                this, 
                this.componentSelection, this.componentSelection, false));
      }
      // Listeners are notified and the component repainted only when the selection actually
      // changes, so reselecting the same tile is silent.
      this.repaint();
    };
  }
  
  /**This method adds a {@link ListSelectionListener} listen for changes of {@link #componentSelection}.
   * @param listener to be added to this listenerlist*/
  public void addListSelectionListener(ListSelectionListener listener) {
    this.listeners.add(listener);
  }
  
  /**This method removes a {@link ListSelectionListener} listen for changes of {@link #componentSelection}.
   * @param listener to be removed from this listenerlist*/
  public void removeListSelectionListener(ListSelectionListener listener) {
    this.listeners.remove(listener);
  }
  
  /**This method returns all registered ListSelections. If no action is performed 
   * an empty Array is returned.
   * @return buffer containing all ListSelectionListeners*/
  public ListSelectionListener[] getListSelectionListeners() {
    // Returns a snapshot array, so changing the listener list afterwards does not affect the
    // returned array.
    ListSelectionListener[] buffer = new ListSelectionListener[this.listeners.size()];
    for(int i = 0; i < this.listeners.size(); i++) {
      buffer[i] = this.listeners.get(i);
    }
    return buffer;
  }
  
  /**Paint Component*/
  @Override
  public void paint(Graphics graphics) {
    /**get the component features*/
    super.paint(graphics);
    Insets insets = this.getInsets();
    int dx = 0, dy = 0;
    int width = this.getWidth();
    int height = this.getHeight();
    if (insets != null) {
      dx += insets.left;
      dy += insets.top;
      width = width - insets.left - insets.right;
      height = height - insets.top - insets.bottom;
    }
    
    /**draw background*/
    graphics.setColor(this.getBackground());
    graphics.fillRect(dx, dy, width, height);
    
    /**check geometry*/
    if((this.componentWidth != this.getWidth())
        || (this.componentHeight != this.getHeight())) this.calculateGeometry();
    
    /**plot labels*/
    for(int i = 0; i < this.icons.size(); i++) {
      /*get the actual component descriptor*/
      Icons ico = this.icons.get(i);
      /**if the component is selected, draw the corresponding icon*/
      if(i == this.componentSelection) {
        // Only the selected tile uses its active icon, and both icons are drawn at the tile's
        // top-left corner.
        ico.activeIcon.paintIcon(
            this,
            graphics, 
            ico.geometryX0, 
            ico.geometryY0);
      } 
      /**otherwise draw the inactive icon*/
      else {
        ico.inactiveIcon.paintIcon(
            this,
            graphics, 
            ico.geometryX0, 
            ico.geometryY0);
      }
    }
  }
  
  /**This method handles mouseevents and finds out containing component. 
   * If a component is found, the selection is changed.
   * @param x absolut x-coordinate
   * @param y absolut y-coordinate*/
  protected void mouse(int x, int y) {
    for(int i = 0; i < this.icons.size(); i++) {
      /*get the actual component descriptor*/
      Icons ico = this.icons.get(i);
      
      // The bounds are inclusive at both ends, so adjacent or overlapping tiles can both match.
      // Every hit calls setSelectedIndex, and the highest matching index ends up selected.
      if(  (ico.geometryX0 <= x) && (x <= ico.geometryX1) 
        && (ico.geometryY0 <= y) && (y <= ico.geometryY1)) {
        this.setSelectedIndex(i);
      }
    }
  }
  
  /**This method calculates geometry information for positioning the icons 
   * inside the component. The free space left by the icons is distributed 
   * evenly between them along the orientation, and each icon is centered 
   * across the orientation.*/
  protected void calculateGeometry() {
    
    /**get the component features*/
    int dx = 0, dy = 0;
    // The full size is stored before insets are removed, because paint compares these fields with
    // getWidth() and getHeight() to decide whether the layout is stale.
    int width = this.getWidth();
    int height = this.getHeight();
    
    /**update old values*/
    this.componentWidth = width;
    this.componentHeight = height;
    
    /**find out if a specified padding for the border is 
     * defined. if so, adjust width and height.*/
    Insets insets = this.getInsets();
    if (insets != null) {
      dx = insets.left;
      dy = insets.top;
      width = width - insets.left - insets.right;
      height = height - insets.top - insets.bottom;
    }
        
    /**calculate the total height and the total width of all icons*/
    int allIconsHeight = 0;
    for(int i = 0; i < icons.size(); i++) {
      // Each tile is sized by the larger of its active and inactive icon, so switching the
      // selection never changes the layout. Negative icon sizes count as 0 in the totals.
      allIconsHeight += Math.max(0, Math.max(this.icons.get(i).activeIcon.getIconHeight(), this.icons.get(i).inactiveIcon.getIconHeight()));
    }
    int allIconsWidth = 0;
    for(int i = 0; i < icons.size(); i++) {
      allIconsWidth += Math.max(0, Math.max(this.icons.get(i).activeIcon.getIconWidth(), this.icons.get(i).inactiveIcon.getIconWidth()));
    }
    
    /**calculate the free space between components depends on the height, which is equal to 
     * maximal height minus total elevation divided by the number of labels.*/
    double freeSpaceHeight = (height - allIconsHeight) * 1.0 / Math.max(1, this.icons.size());
    double freeSpaceWidth = (width - allIconsWidth) * 1.0 / Math.max(1, this.icons.size());
        
    /**init position occording to top*/
    double position;
    if(this.componentOrientation) position = dy + freeSpaceHeight / 2.;
    else position = dx + freeSpaceWidth / 2;
    
    /**place labels consecutivly with fixed gabe*/
    for(int i = 0; i < this.icons.size(); i++) {
      /**get actual component description*/
      Icons ico = this.icons.get(i);
      
      int icoHeight = Math.max(ico.activeIcon.getIconHeight(), ico.inactiveIcon.getIconHeight());
      int icoWidth = Math.max(ico.activeIcon.getIconWidth(), ico.inactiveIcon.getIconWidth());
      
      /**set coordinates (include dx)*/
      if(this.componentOrientation) {
        /**vertical orientation*/
    	ico.geometryY0 = (int)Math.round(position);
    	ico.geometryY1 = ico.geometryY0 + icoHeight;
    	// Centres the icon across the orientation using integer division. When the icon is wider
    	// than the space, it is clamped to 0, not to the inset, so it may cover the border.
    	ico.geometryX0 = Math.max(0, dx + (width - icoWidth) / 2);
        ico.geometryX1 = ico.geometryX0 + icoWidth;

        // The position is kept as a double and only rounded per icon, so rounding errors do not
        // add up along the row.
        position += icoHeight + freeSpaceHeight;
      } else {
        /**horizontal orientation*/
    	ico.geometryX0 = (int)Math.round(position);
    	ico.geometryX1 = ico.geometryX0 + icoWidth;
    	ico.geometryY0  = Math.max(0, dy + (height - icoHeight) / 2);
        ico.geometryY1 = ico.geometryY0 + icoHeight;
        
        position += icoWidth + freeSpaceWidth;
      }
    }
  }
}

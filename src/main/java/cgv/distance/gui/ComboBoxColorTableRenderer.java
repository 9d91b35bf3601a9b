/*
 * Draws each color table in a combo box list as a 300x35 preview image with the table's name
 * centred over it, using the list's selection colors for the selected entry.
 */
package cgv.distance.gui;

import cgv.color.ColorTable;
import cgv.color.ColorTable2Pixmap;
import cgv.util.datastructures.Pixmap;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ComboBoxColorTableRenderer extends JLabel implements ListCellRenderer {

	private static final long serialVersionUID = 1L;

	public ComboBoxColorTableRenderer(boolean opaque) {
		setOpaque(opaque);
		setHorizontalAlignment(CENTER);
		setVerticalAlignment(CENTER);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Any value other than a ColorTable or null makes this cast throw ClassCastException.
		ColorTable selectedColorTable = (ColorTable)value;

		if ( isSelected ) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		
		setVerticalTextPosition(CENTER);
		setHorizontalTextPosition(CENTER);

		// A null value gets a plain image of the same 300x35 size, so that row is as tall as the
		// others, and it is labelled "undefined".
		if ( selectedColorTable==null ) {
			setIcon(new Pixmap(300, 35, Pixmap.color(255,255,255,0)));
			setText("  undefined  ");
		} else {
			setIcon( ColorTable2Pixmap.exportPixmap(selectedColorTable,300,35) );
			setText( selectedColorTable.getName() );
		}
		
		// The same label is returned for every cell, so each call must set all of its properties
		// again.
		return this;
	}
}

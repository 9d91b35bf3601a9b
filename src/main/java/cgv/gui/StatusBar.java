/*
 * A Swing panel subclass that adds no fields or behavior of its own.
 */
package cgv.gui;

import javax.swing.JPanel;

public class StatusBar extends JPanel {

	private static final long serialVersionUID = 1L;
}

/*
 * Modal dialog that wraps an OrthogonalViewer with Accept and Discard buttons. Because it is modal
 * and made visible inside the constructor, construction blocks until a button disposes it. After
 * that, accepted() tells whether Accept was pressed.
 */
package cgv.distance.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ViewerDialog extends JDialog {

	static final long serialVersionUID = 1L;
	
	protected boolean accepted = false;
	
	public ViewerDialog(Frame frame, String title, OrthogonalViewer viewer) {
		super(frame,title,true);
		// Closing through the window frame only hides the dialog and leaves accepted false, so it
		// counts the same as Discard.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		
		JPanel contents = (JPanel)getContentPane();
		contents.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		
		JButton accept = new JButton("Accept");
		accept.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				accepted = true;
				dispose();
			}
		});
		
		JButton discard = new JButton("Discard");
		discard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel pad = new JPanel();
		pad.setLayout(new BorderLayout());
		pad.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
		pad.add(accept, BorderLayout.EAST);
		pad.add(discard, BorderLayout.WEST);
		
		// add viewer
		contents.add(viewer, BorderLayout.CENTER);
		contents.add(pad, BorderLayout.SOUTH);
		
		// Sized before being positioned, so the dialog is centred on the frame.
		setSize(640,480);
		setLocationRelativeTo(frame);
		// For a modal dialog this call blocks until the dialog is disposed or hidden, so the
		// caller can read accepted() as soon as the constructor returns.
		setVisible(true);
	}
	
	public boolean accepted() {
		return accepted;
	}
}

/*
 * Progress dialog that also serves as an importer progress listener; each per-mille value (0 to
 * 1000) goes to the dialog, then EventUtils.update() is called.
 */
package cgv.distance.gui;

import cgv.gui.dialogs.ProgressDialog;
import cgv.util.EventUtils;
import cgv.util.importer.Importer;

import java.awt.Frame;

public class ProgressWindow extends ProgressDialog implements Importer.ProgressListener {

	private static final long serialVersionUID = 1L;

	public ProgressWindow(Frame parent, String title, String message) {
		super(parent,title,message);
	}
	
	public void progress(int promille) {
		super.progress(promille);
		EventUtils.update();
	}
}

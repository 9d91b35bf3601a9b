/*
 * Starts the program: an optional first argument names a saved visualization that is deserialized
 * on the Swing event thread. A fresh DistanceVisualization is used when no file is given or
 * loading returns null, and the result is handed to a new MainWindow.
 */
package cgv.distance;

import cgv.distance.gui.MainWindow;

import javax.swing.SwingUtilities;

public class Abstand {
	static String filename = "";
	public static String MANUAL = "http://www.manual.example/Abstand/1.1/index.html;internal&action=HTML_PLAIN";

	public static void main(String[] args) {
		if ( args!=null && args.length>0 )
			filename = args[0];

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DistanceVisualization distViz = null;

				// Only names longer than one character are tried, so a single-character argument
				// is ignored.
				if ( filename.length()>1 ) {
					System.out.print(new StringBuffer(" importing file '").append(filename).append("' ").toString());
					distViz = DistanceVisualization.deserialize(filename);
					System.out.println(distViz==null? "failed":"done");
				}

				if ( distViz==null )
					distViz = new DistanceVisualization();

				new MainWindow(distViz);
			}
		});

	}

	public static void exit() {
		System.exit(0);
	}

}

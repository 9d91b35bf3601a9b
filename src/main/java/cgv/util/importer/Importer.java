package cgv.util.importer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

/**
 * Base class of the file importers. The file is found as fileBase + fileSept + fileName, first
 * on disk and then as a resource of the class path. A text importer reads it line by line through
 * {@link #readText(ProgressListener)}, which hands every line to {@link #processTextLine(String)};
 * a binary importer reads resourceStream itself.
 */
public abstract class Importer {

	/** Receives the progress of a loading operation. */
	public static interface ProgressListener {
		/**
		 * @param promille progress in per mille (0 to 1000)
		 */
		public void progress(int promille);
	}

	/** The logger of all importers. */
	protected static Logger logger = Logger.getLogger(Importer.class.getName());

	/** Folder of the file; empty for a name that is a whole path. */
	protected String fileBase;
	/** Separator between fileBase and fileName; empty when fileBase is empty. */
	protected String fileSept;
	protected String fileName;
	/** Human-readable description of the format, used as log prefix. */
	protected String fileType;
	/** True for a text format, read line by line. */
	protected boolean textMode;

	/** The open file, or null. */
	protected InputStream resourceStream;
	/** Length of the open file in bytes. */
	protected int resourceLength;

	protected Importer(String base, String name, String fileType, boolean textMode) {
		this.fileBase = (base == null) ? "" : base;
		// No separator is added when base is empty or already ends with one, so "models/" and
		// "a.obj" join as "models/a.obj".
		this.fileSept = (fileBase.length() == 0 || fileBase.endsWith("/") || fileBase.endsWith(File.separator)) ? "" : File.separator;
		this.fileName = name;
		this.fileType = fileType;
		this.textMode = textMode;
	}

	/**
	 * Opens the file.
	 * 
	 * @return false if it can be found neither on disk nor on the class path
	 */
	protected boolean open() {
		String path = fileBase + fileSept + fileName;
		try {
			File file = new File(path);
			if (file.isFile()) {
				resourceStream = new FileInputStream(file);
				resourceLength = (int)file.length();
			} else {
				// Class path names always use '/', so the platform separator is replaced.
				resourceStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(path.replace(File.separatorChar, '/'));
				if (resourceStream == null) {
					logger.warning(fileType + " file '" + path + "' not found");
					return false;
				}
				// For a resource, available() may give 0, and then readText reports no progress.
				resourceLength = resourceStream.available();
			}
		} catch (IOException e) {
			logger.warning(fileType + " file '" + path + "' cannot be opened: " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Closes the file if it is open.
	 */
	protected void close() {
		if (resourceStream != null) {
			try {
				resourceStream.close();
			} catch (IOException e) {
				logger.warning(fileType + " file '" + fileName + "' cannot be closed: " + e.getMessage());
			}
			resourceStream = null;
		}
	}

	/**
	 * Reads the open file of a text importer line by line into processTextLine and closes it.
	 * 
	 * @return false if the importer is not in text mode or the file cannot be read
	 */
	protected boolean readText(ProgressListener progress) {
		if (!textMode || resourceStream == null)
			return false;
		long read = 0;
		try {
			// The file is always read as UTF-8, independent of the platform default.
			BufferedReader reader = new BufferedReader(new InputStreamReader(resourceStream, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				processTextLine(line);
				// The +1 stands for the line break that readLine strips; characters are not bytes,
				// so this count only estimates the position.
				read += line.length() + 1;
				if (progress != null && resourceLength > 0)
					progress.progress((int)Math.min(999, read * 1000 / resourceLength));
			}
		} catch (IOException e) {
			logger.warning(fileType + " file '" + fileName + "' cannot be read: " + e.getMessage());
			return false;
		} finally {
			// The file is closed in every case, including when processTextLine throws, so
			// resourceStream is null afterwards.
			close();
		}
		return true;
	}

	/**
	 * Interprets one line of a text file; binary importers leave it empty.
	 */
	protected abstract void processTextLine(String line);
}

package cgv.util.jvm;

import cgv.Check;
import cgv.util.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * A simple framework to compile small Java programs from within a Java program,
 * provided the JVM supports the Java Compiler API.
 */
public class JavaCompiler {

	/**
	 * The directory where to store intermediate files.
	 */
	protected String tmpDirectory = "";

	/**
	 * The source code.
	 */
	protected String[] sources = new String[0];

	/**
	 * The classpath.
	 */
	protected String classPath = "";

	/**
	 * Create a new compiler framework instance.
	 */
	public JavaCompiler() {
	}

	/**
	 * Set the used temporary directory.
	 * 
	 * @param directory
	 *            the directory where to store files (excluding the final slash).
	 */
	public void setTemporaryDirectory(String directory) {
		tmpDirectory = StringUtils.defaultString(directory);
	}

	/**
	 * Access the used temporary directory.
	 * 
	 * @return the currently used directory where to store files (excluding the
	 *         final slash).
	 */
	public String getTemporaryDirectory() {
		return tmpDirectory;
	}

	/**
	 * Set the new sources.
	 * 
	 * @param sourcecode
	 *            an array of strings consisting of fully qualified java type
	 *            name and sourcecode alternating, for example.
	 * 
	 * <pre>
	 * String[] source = new String[2];
	 * source[0] = &quot;cgv.lang.cxx.ucode.test.Test1&quot;;
	 * source[1] = &quot;public class Test1 { public static void main(String[] args) { System.out.println(\&quot;Hello\&quot;); } }&quot;;
	 * </pre>
	 */
	public void setSources(String[] sourcecode) {
		if (sourcecode != null) {
			// Copies the array so that later changes to the caller's array do not alter the stored
			// sources.
			sources = new String[sourcecode.length];
			for (int i = 0; i < sources.length; i++) {
				sources[i] = sourcecode[i];
			}
		} else {
			sources = new String[0];
		}
	}

	/**
	 * Access the used sources.
	 * 
	 * @return an array of strings consisting of fully qualified java type name
	 *         and sourcecode alternating, for example.
	 */
	public String[] getSources() {
		// Returns a copy, so callers cannot modify the internal array through the result.
		String[] result = new String[sources.length];
		for (int i = 0; i < sources.length; i++) {
			result[i] = sources[i];
		}
		return result;
	}

	/**
	 * Set the new classpath.
	 * 
	 * @param path
	 *            the classpath to use for compilation (excluding the output
	 *            directory)
	 */
	public void setClasspath(String path) {
		classPath = StringUtils.defaultString(path);
	}

	/**
	 * Access the used classpath.
	 * 
	 * @return the classpath to use for compilation (excluding the output
	 *         directory)
	 */
	public String getClasspath() {
		return classPath;
	}

	/**
	 * Compile the given java source code. The code is written into files in
	 * the temporary directory and compiled there. The Java Compiler API
	 * (javax.tools) is accessed reflectively.
	 */
	@SuppressWarnings("unchecked")
	public void compile() throws IOException, JavaCompilerException {
		Logger log = Check.getLogger();
		log.fine("start compilation (10)");
		List<File> fileList = new ArrayList<File>();
		BufferedWriter out;
		String files = "";
		// Entries are read as (name, content) pairs. The division floors, so an odd trailing entry
		// is ignored. For example, 5 entries produce 2 files.
		for (int i = 0; i < sources.length / 2; i++) {
			String name = sources[2 * i];
			String content = sources[2 * i + 1];
			// The package of the name becomes a subdirectory path in the temporary directory.
			// "a.b.C" becomes the file "a/b/C.java", and javac puts a/b/C.class beside it.
			String javafile = getTemporaryDirectory() + File.separator
					+ name.replace('.', File.separatorChar) + ".java";
			new File(javafile).getParentFile().mkdirs();
			files = files + "\n - " + javafile;
			try {
				// FileWriter writes with the platform default charset.
				out = new BufferedWriter(new FileWriter(javafile));
				out.write(content);
				out.close();
				fileList.add(new File(javafile));
			} catch (IOException e) {
				log.warning("unable to export source file '" + javafile + "'");
				throw new IOException("unable to export source file '"
						+ javafile + "'");
			}
		}
		log.fine("exported files (1/10)" + files);
		boolean success = true;
		// The -classpath option is passed only when a non-blank classpath is set. Otherwise the
		// compiler uses its default.
		String[] options = StringUtils.isBlank(classPath) ? new String[0]
				: new String[] { "-classpath", classPath };
		Class<?> toolproviderClass;// ToolProvider
		Class<?> javacompilerClass;// JavaCompiler
		Class<?> javafileClass;// JavaFileManager
		Class<?> filemanagerClass;// StandardJavaFileManager
		Class<?> diagnosticscollectorClass;// DiagnosticCollector<JavaFileObject>
		Class<?> diagnosticslistenerClass;// DiagnosticListener<JavaFileObject>
		Class<?> taskClass;// JavaCompiler.CompilationTask
		try {
			// All javax.tools types are loaded by name, so this class can load on runtimes without
			// that API. A missing type surfaces as a JavaCompilerException, not a linkage error.
			toolproviderClass = Class.forName("javax.tools.ToolProvider");
			javacompilerClass = Class.forName("javax.tools.JavaCompiler");
			javafileClass = Class.forName("javax.tools.JavaFileManager");
			filemanagerClass = Class
					.forName("javax.tools.StandardJavaFileManager");
			diagnosticscollectorClass = Class.forName("javax.tools.DiagnosticCollector");
			diagnosticslistenerClass = Class.forName("javax.tools.DiagnosticListener");
			taskClass = Class.forName("javax.tools.JavaCompiler$CompilationTask");
		} catch (ClassNotFoundException e) {
			log.warning("unable to access compiler API " + e);
			throw new JavaCompilerException("unable to access compiler API ("
					+ e + ")");
		}
		log.fine("accessed compiler API (2/10)");
		Object diagnostics = null;
		List<?> diagnosticsList = null;
		try {

			Object javacompiler = toolproviderClass.getMethod(
					"getSystemJavaCompiler").invoke(null, new Object[0]);
			// getSystemJavaCompiler returns null when the running Java installation provides no
			// compiler.
			if (javacompiler == null) {
				log.warning("unable to access standard java compiler");
				throw new JavaCompilerException("unable to call compiler");
			}
			log.fine("accessed java compiler (3/10)");
			// The three null arguments select the default diagnostic listener, locale and charset.
			Object filemanager = javacompilerClass.getMethod(
					"getStandardFileManager",
					new Class[] {
							diagnosticslistenerClass,
							Locale.class,
							Charset.class })
					.invoke(javacompiler, new Object[3]); // null, null, null
			if (filemanager == null) {
				log.warning("unable to access java compiler file manager");
				throw new JavaCompilerException("unable to call compiler");
			}
			log.fine("accessed java compiler file manager (4/10)");
			// Converts the exported files into compilation units, in the order they were written.
			Object units = filemanagerClass.getMethod(
					"getJavaFileObjectsFromFiles",
					new Class[] { Iterable.class }).invoke(
					filemanager, new Object[] { fileList });
			if (units == null) {
				log.warning("unable to access java compiler units");
				throw new JavaCompilerException("unable to call compiler");
			}
			log.fine("accessed java compiler units (5/10)");
			diagnostics = diagnosticscollectorClass.getConstructor()
					.newInstance();
			if (diagnostics == null) {
				log.warning("unable to access java compiler messages");
				throw new JavaCompilerException("unable to call compiler");
			}
			log.fine("accessed java compiler messages (6/10)");
			Method method = javacompilerClass.getMethod("getTask", new Class[] {
					Writer.class, javafileClass,
					diagnosticslistenerClass,
					Iterable.class,
					Iterable.class,
					Iterable.class });
			// The argument order matches getTask. A null writer sends extra compiler output to
			// System.err. The second null means no class names for annotation processing.
			Object task = method.invoke(javacompiler, new Object[] { null,
					filemanager, diagnostics, Arrays.asList(options), null,
					units });
			if (task == null) {
				log.warning("unable to access java compiler task");
				throw new JavaCompilerException("unable to call compiler");
			}
			log.fine("accessed java compiler task (7/10)");
			// call returns a Boolean that is true only when compilation succeeded. Compile errors
			// do not throw; they are reported through the diagnostics.
			Object result = taskClass.getMethod("call").invoke(task, new Object[0]);
			if (result == null) {
				log.warning("unable to invoke java compiler task");
				throw new JavaCompilerException("unable to call compiler");
			}
			log.fine("invoked java compiler task (8/10)");
			diagnosticsList = (List<?>) diagnosticscollectorClass.getMethod(
					"getDiagnostics").invoke(diagnostics, new Object[0]);
			if (diagnosticsList == null) {
				log.warning("unable to access java compiler messages");
				throw new JavaCompilerException("unable to call compiler");
			}
			log.fine("accessed java compiler messages (9/10)");
			// success is assigned only after diagnosticsList has been checked as non-null, so the
			// error branch below can read it.
			success = ((Boolean) result).booleanValue();
		} catch (InstantiationException e) {
			throw new JavaCompilerException("unable to call compiler (" + e
					+ ")");
		} catch (IllegalArgumentException e) {
			throw new JavaCompilerException("unable to call compiler (" + e
					+ ")");
		} catch (SecurityException e) {
			throw new JavaCompilerException("unable to call compiler (" + e
					+ ")");
		} catch (IllegalAccessException e) {
			throw new JavaCompilerException("unable to call compiler (" + e
					+ ")");
		} catch (InvocationTargetException e) {
			throw new JavaCompilerException("unable to call compiler (" + e
					+ ")");
		} catch (NoSuchMethodException e) {
			throw new JavaCompilerException("unable to call compiler (" + e
					+ ")");
		}
		if (!success) {
			// Each diagnostic's string form becomes one compiler message carried by the exception.
			String[] errors = new String[diagnosticsList.size()];
			for (int i = 0; i < diagnosticsList.size(); i++) {
				errors[i] = diagnosticsList.get(i).toString();
			}
			throw new JavaCompilerException("compilation error", errors);
		}
		log.fine("compilation successful (10/10)");
	}

	/**
	 * A utility method to generate a temporary directory, useful for temporary
	 * storage if this code is used reflectively.
	 * 
	 * @param prefix
	 *            a prefix for the directory (for example, "myapplication")
	 * @return a directory located below the user home directory.
	 */
	public static String generateDirectory(String prefix) throws IOException {
		// A millisecond timestamp below user.home/prefix gives each call its own directory. mkdirs
		// also returns false if the directory already exists, so two calls in the same millisecond
		// fail.
		String tmpDir = System.getProperty("user.home") + File.separator
				+ prefix + File.separator + System.currentTimeMillis();
		if (!(new File(tmpDir).mkdirs())) {
			throw new IOException("unable to create directory '" + tmpDir + "'");
		}
		return tmpDir;
	}

	/**
	 * Whip a directory. Do not use this if some of your files are precious.
	 */
	public static void deleteDirectory(String prefix) {
		// Removes user.home/prefix as a whole, including every timestamped directory created by
		// generateDirectory.
		String tmpDir = System.getProperty("user.home") + File.separator
				+ prefix;
		deleteDir(new File(tmpDir));
	}

	/**
	 * Deletes depth first, because a directory can only be removed once it is empty. The first
	 * failure stops the walk and returns false, leaving the remaining entries in place.
	 */
	private static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

}

/*
 * Compiles Java sources given as name and text pairs with JavaCompiler into a temporary folder,
 * then loads and calls the result through a URLClassLoader. A source that does not compile must
 * throw JavaCompilerException carrying the compiler's messages.
 */
package cgv.util.jvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaCompilerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void compilesQualifiedClassesThatCanBeLoaded() throws Exception {
		JavaCompiler compiler = new JavaCompiler();
		compiler.setTemporaryDirectory(folder.getRoot().getPath());
		// The array alternates a fully qualified class name with its source text. Helper is
		// package-private, so Twice can call it only if both end up in the same package.
		compiler.setSources(new String[] {
				"demo.calc.Twice", "package demo.calc; public class Twice { public static int of(int x) { return Helper.add(x, x); } }",
				"demo.calc.Helper", "package demo.calc; class Helper { static int add(int a, int b) { return a + b; } }" });
		compiler.setClasspath(System.getProperty("java.class.path"));
		compiler.compile();
		URLClassLoader loader = new URLClassLoader(new URL[] {folder.getRoot().toURI().toURL()});
		Class<?> twice = loader.loadClass("demo.calc.Twice");
		// of(21) is Helper.add(21, 21) = 42, which also shows Helper was compiled and found.
		assertEquals(42, twice.getMethod("of", int.class).invoke(null, 21));
		loader.close();
		// The class file lies in folders named after the package, where the class loader looks for
		// it.
		assertTrue(new File(folder.getRoot(), "demo/calc/Twice.class").isFile());
	}

	@Test
	public void compilerMessagesComeWithTheException() throws Exception {
		JavaCompiler compiler = new JavaCompiler();
		compiler.setTemporaryDirectory(folder.getRoot().getPath());
		// Assigning a String to an int is a single type error, so exactly one message is expected.
		compiler.setSources(new String[] {"Broken", "public class Broken { int x = \"text\"; }"});
		try {
			compiler.compile();
			fail("compiled");
		} catch (JavaCompilerException e) {
			assertEquals(1, e.getCompilerMessages().length);
			// The message doubles as the assertion text, so a failure shows what the compiler
			// said.
			assertTrue(e.getCompilerMessages()[0], e.getCompilerMessages()[0].contains("Broken.java"));
		}
	}
}

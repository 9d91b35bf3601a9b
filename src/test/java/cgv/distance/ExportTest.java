/*
 * Exports calculated distance results and checks the written files. From OBJ with MTL materials
 * and a PNG legend, it reads the material names in use, the legend labels and the swap made by a
 * mirrored scale. From POV-Ray it reads the included files, the declared names and the light
 * positions. It also checks that export fails without a calculation or a prefix, and counts
 * symmetric and asymmetric connector groups. Each case builds its meshes through
 * DistanceVisualizationTest.load in this test's temporary folder, and every export writes files
 * named from the prefix "out".
 */
package cgv.distance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cgv.distance.gui.ProgressWindow;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ProgressWindow progress = new ProgressWindow(null, "test", "test");

	DistanceVisualization calculated() throws IOException {
		return calculated(0);
	}

	/** Two tetrahedra 0.1 apart on every axis, moved by d, calculated, with every part chosen for export. */
	DistanceVisualization calculated(double d) throws IOException {
		// The other test's folder rule is not run here, so it is given this test's folder; load
		// then writes the meshes into it.
		DistanceVisualizationTest meshes = new DistanceVisualizationTest();
		meshes.folder = folder;
		DistanceVisualization viz = meshes.load(DistanceVisualizationTest.tetrahedron(d, d, d), DistanceVisualizationTest.tetrahedron(d + 0.1, d + 0.1, d + 0.1));
		viz.calculateDistances(progress);
		viz.setExportMesh1(true);
		viz.setExportMesh2(true);
		viz.setExportScale(true);
		viz.setExportVisualsSymm(true);
		viz.setExportVisualsAsymm1(true);
		viz.setExportVisualsAsymm2(true);
		viz.setExportGeometryPercentage(100);
		// Files are named from the prefix, so exports land as out.obj, out.mtl, out.png, out.pov
		// and the out_*.pov includes.
		viz.setExportPrefix(new File(folder.getRoot(), "out").getPath());
		return viz;
	}

	String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), "UTF-8");
	}

	/**
	 * Collects capture group 1 of every match; a set, so a material used many times counts once.
	 */
	static Set<String> all(String regex, String text) {
		Set<String> result = new HashSet<String>();
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find())
			result.add(m.group(1));
		return result;
	}

	@Test
	public void exportsObjWithMaterialsAndLegend() throws IOException {
		DistanceVisualization viz = calculated();
		viz.setExportFormat(DistanceVisualization.OPT4MAYA);
		viz.setColorVisualizationSigned(true);
		viz.setColorDistanceRange(0.2);
		// A null result means the export succeeded; exportNeedsCalculationAndPrefix expects a
		// non-null result when it fails.
		assertNull(viz.exportDistanceResults(progress));
		String obj = read("out.obj"), mtl = read("out.mtl");
		assertTrue(obj.contains("mtllib out.mtl"));
		Set<String> materials = all("newmtl (\\S+)", mtl);
		Set<String> used = all("usemtl (\\S+)", obj);
		// Every material named by usemtl must be defined by newmtl in the library.
		assertTrue(materials.containsAll(used));
		assertTrue(used.contains("LEGEND"));
		// The range 0.2 is rounded to six label steps of 0.033: 0.198, the top label.
		assertEquals(0.198, viz.getColorDistanceRange(), 1e-9);
		assertEquals(" 0.198", viz.getColorScaleText(0));
		assertEquals(" 0.033", viz.getColorScaleText(5));
		// Signed: the distances -0.1732 and +0.1732 are the colours 50 -/+ 43.7.
		assertTrue(used.toString(), used.containsAll(Arrays.asList("SURFACE_1_6", "SURFACE_1_94", "SURFACE_2_6", "SURFACE_2_94")));
		// The legend picture carries the seven labels in white, from y = 520 down to 2450.
		BufferedImage legend = ImageIO.read(new File(folder.getRoot(), "out.png"));
		for (int label = 0; label < 7; label++)
			assertTrue("label " + label, white(legend, 520 + label * 321));

		// Unsigned: |d| / range * 100 = 87.5.
		viz.setColorVisualizationSigned(false);
		assertNull(viz.exportDistanceResults(progress));
		used = all("usemtl (SURFACE_1_\\d+)", read("out.obj"));
		// 0.1732 / 0.198 × 100 = 87.48, so both meshes use only material 87.
		assertEquals(new HashSet<String>(Arrays.asList("SURFACE_1_87")), used);
	}

	@Test
	public void mirroredScaleReversesTheMaterials() throws IOException {
		DistanceVisualization viz = calculated();
		viz.setExportFormat(DistanceVisualization.OPT4MAYA);
		assertNull(viz.exportDistanceResults(progress));
		String plain = read("out.mtl");
		viz.setColorVisualizationMirrored(true);
		assertNull(viz.exportDistanceResults(progress));
		String mirrored = read("out.mtl");
		assertEquals(kd(plain, "DISTANCE_0"), kd(mirrored, "DISTANCE_100"));
		// Without this check, a scale whose two ends had the same colour would pass the swap check
		// above.
		assertFalse(kd(plain, "DISTANCE_0").equals(kd(plain, "DISTANCE_100")));
	}

	static boolean white(BufferedImage image, int y) {
		// Looks for one pure-white pixel (alpha masked off) in the block x 1300..1799, y - 60..y +
		// 59. The image must be large enough for that block, or getRGB throws.
		for (int x = 1300; x < 1800; x++)
			for (int dy = -60; dy < 60; dy++)
				if ((image.getRGB(x, y + dy) & 0xffffff) == 0xffffff)
					return true;
		return false;
	}

	static String kd(String mtl, String material) {
		// The lazy line group stops at the first Kd line after the newmtl line. The newline right
		// after the name makes DISTANCE_0 match only that exact name, not DISTANCE_00 or the like.
		Matcher m = Pattern.compile("newmtl " + material + "\\n(?:.*\\n)*?(Kd [^\\n]*)").matcher(mtl);
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void exportsPovRayWithEveryGroupDeclared() throws IOException {
		DistanceVisualization viz = calculated();
		viz.setExportFormat(DistanceVisualization.OPT4DEEPEXP);
		// Each pass overwrites the same out.pov and out_dists.pov, so every group count is checked
		// on its own output.
		for (int groups = 0; groups <= 5; groups++) {
			viz.setExportGroups(groups);
			assertNull(viz.exportDistanceResults(progress));
			String pov = read("out.pov");
			for (String file : new String[] {"out_colors.pov", "out_surf1.pov", "out_surf2.pov", "out_dists.pov", "out_texture.png"})
				assertTrue(file, pov.contains(file) || file.endsWith("texture.png") && new File(folder.getRoot(), file).isFile());
			// POV-Ray 3.7 knows no "interpolate 0"; without the keyword the map is not interpolated.
			assertFalse(pov.contains("interpolate 0"));
			Set<String> declared = all("#declare (\\w+)\\s*=", pov);
			Set<String> tested = all("#if \\((\\w+)\\)", read("out_dists.pov"));
			assertFalse(tested.isEmpty());
			// Each name tested by #if in out_dists.pov must have a #declare in out.pov, for every
			// group count 0 to 5.
			assertTrue(groups + ": " + tested + " not in " + declared, declared.containsAll(tested));
		}
	}

	@Test
	public void povRayLightsSurroundTheCentreOfTheScene() throws IOException {
		// Mesh #1 spans [-2, -1] and mesh #2 spans [-1.9, -0.9] on each axis; with the legend at
		// the origin the scene spans [-2, 0], centre -1.
		DistanceVisualization viz = calculated(-2);
		viz.setExportFormat(DistanceVisualization.OPT4DEEPEXP);
		assertNull(viz.exportDistanceResults(progress));
		// The number groups allow an E, so coordinates written in exponent form are read too.
		Matcher m = Pattern.compile("light_source \\{ <([-\\dE.]+),([-\\dE.]+),([-\\dE.]+)>").matcher(read("out.pov"));
		double[] mean = new double[3];
		int lights = 0;
		for (; m.find(); lights++)
			for (int k = 0; k < 3; k++)
				mean[k] += Double.parseDouble(m.group(k + 1)) / 8;
		assertEquals(8, lights);
		// The scene spans the meshes, [-2, -0.9] on each axis, and the legend at the origin; z
		// is written negated.
		assertEquals(-1, mean[0], 1e-6);
		assertEquals(-1, mean[1], 1e-6);
		assertEquals(1, mean[2], 1e-6);
	}

	@Test
	public void exportNeedsCalculationAndPrefix() throws IOException {
		DistanceVisualization viz = new DistanceVisualization();
		// A fresh visualization has no calculated distances, so export is expected to return an
		// error.
		assertNotNull(viz.exportDistanceResults(progress));
		viz = calculated();
		viz.setExportPrefix("");
		assertNotNull(viz.exportDistanceResults(progress));
		// Neither failed export may leave any file starting with "out".
		assertEquals(0, folder.getRoot().listFiles((dir, name) -> name.startsWith("out")).length);
	}

	@Test
	public void connectorsAreSplitAndSampled() throws IOException {
		DistanceVisualization viz = calculated();
		viz.setExportFormat(DistanceVisualization.OPT4MAYA);
		assertNull(viz.exportDistanceResults(progress));
		// Every face of one tetrahedron and the same face of the other are each other's nearest:
		// all four pairs are symmetric.
		assertEquals(4, groups(read("out.obj"), "g Distances_Symmetric"));
		// The prefix also matches Distances_Asymmetric1 and Distances_Asymmetric2 lines, so this
		// counts both kinds.
		assertEquals(0, groups(read("out.obj"), "g Distances_Asymmetric"));
		// Below 95 percent the connectors are drawn at random: half of four is two.
		viz.setExportGeometryPercentage(50);
		assertNull(viz.exportDistanceResults(progress));
		assertEquals(2, groups(read("out.obj"), "g Distances_Symmetric"));
	}

	/** Three triangles with their centres at (x, 0.1, 0) for the given x. */
	static String triangles(double... xs) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < xs.length; i++) {
			result.append("v ").append(xs[i] - 0.1).append(" 0 0\nv ").append(xs[i] + 0.1).append(" 0 0\nv ").append(xs[i]).append(" 0.3 0\n");
			result.append("f ").append(3 * i + 1).append(' ').append(3 * i + 2).append(' ').append(3 * i + 3).append('\n');
		}
		return result.toString();
	}

	@Test
	public void mutualNearestPairsAreSymmetric() throws IOException {
		DistanceVisualizationTest meshes = new DistanceVisualizationTest();
		meshes.folder = folder;
		// Mesh #1 at 0, 1, 10 and mesh #2 at 0.4, 10.2, 20: the pairs 0-0.4 and 10-10.2 are each
		// other's nearest; 1 -> 0.4 (whose nearest is 0) and 20 -> 10 (whose nearest is 10.2) are not.
		DistanceVisualization viz = meshes.load(triangles(0, 1, 10), triangles(0.4, 10.2, 20));
		viz.calculateDistances(progress);
		viz.setColorDistanceRange(100);
		viz.setExportVisualsSymm(true);
		viz.setExportVisualsAsymm1(true);
		viz.setExportVisualsAsymm2(true);
		viz.setExportGeometryPercentage(100);
		viz.setExportPrefix(new File(folder.getRoot(), "out").getPath());
		viz.setExportFormat(DistanceVisualization.OPT4MAYA);
		assertNull(viz.exportDistanceResults(progress));
		String obj = read("out.obj");
		assertEquals(2, groups(obj, "g Distances_Symmetric"));
		assertEquals(1, groups(obj, "g Distances_Asymmetric1"));
		assertEquals(1, groups(obj, "g Distances_Asymmetric2"));
	}

	static int groups(String obj, String prefix) {
		// Counts lines that start with the prefix, so a shorter prefix also counts groups whose
		// names extend it.
		int result = 0;
		for (String line : obj.split("\n"))
			if (line.startsWith(prefix))
				result++;
		return result;
	}
}

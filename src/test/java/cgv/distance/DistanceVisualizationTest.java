/*
 * Loads two meshes written as OBJ text into a temporary folder, runs
 * DistanceVisualization.calculateDistances and checks the results. The cases are face-centre
 * distances, the HTML report, a serialize/deserialize round trip, the normal-angle mode, a missing
 * input file and the nearest-point search of DistanceCalculations. The tetrahedron text and the
 * load helper are also used by ExportTest, which sets the folder field itself.
 */
package cgv.distance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cgv.distance.gui.ProgressWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DistanceVisualizationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ProgressWindow progress = new ProgressWindow(null, "test", "test");

	/**
	 * Four vertices and four triangles, with 1-based vertex indices as in OBJ.
	 */
	static final String TETRAHEDRON = "v 0 0 0\nv 1 0 0\nv 0 1 0\nv 0 0 1\nf 1 3 2\nf 1 2 4\nf 1 4 3\nf 2 3 4\n";

	/** The tetrahedron moved by (dx, dy, dz). */
	static String tetrahedron(double dx, double dy, double dz) {
		// Only "v" lines are moved; "f" lines are copied, so the face indices still fit the moved
		// vertices.
		StringBuffer result = new StringBuffer();
		for (String line : TETRAHEDRON.split("\n")) {
			String[] w = line.split(" ");
			if (w[0].equals("v"))
				result.append("v ").append(Double.parseDouble(w[1]) + dx).append(' ').append(Double.parseDouble(w[2]) + dy)
					.append(' ').append(Double.parseDouble(w[3]) + dz).append('\n');
			else
				result.append(line).append('\n');
		}
		return result.toString();
	}

	File write(String name, String text) throws IOException {
		// TemporaryFolder.newFile throws if the name already exists, so load, with its fixed names
		// one.obj and two.obj, can run only once per folder.
		File file = folder.newFile(name);
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file;
	}

	DistanceVisualization load(String mesh1, String mesh2) throws IOException {
		DistanceVisualization viz = new DistanceVisualization();
		viz.setMesh1(write("one.obj", mesh1).getAbsolutePath(), progress);
		viz.setMesh2(write("two.obj", mesh2).getAbsolutePath(), progress);
		return viz;
	}

	@Test
	public void calculatesDistancesAndRestoresTheSession() throws IOException {
		DistanceVisualization viz = load(TETRAHEDRON, tetrahedron(0.1, 0.1, 0.1));
		assertEquals(4, (int)viz.getMeshInfo2().second);
		// 1.1 is the largest x of the moved mesh, 1 + 0.1.
		assertEquals(1.1, viz.getMeshInfo2().fifth.x(), 1e-6);
		String report = viz.calculateDistances(progress);
		// Every face centre moves by (0.1, 0.1, 0.1): |d| = sqrt(0.03).
		assertTrue(report, report.contains("<dt>Mesh distance</dt><dd>0.173205"));

		// The round trip through a file must keep the report text and the mesh information
		// unchanged.
		File dump = new File(folder.getRoot(), "session.bin");
		DistanceVisualization.serialize(viz, dump.getPath());
		DistanceVisualization restored = DistanceVisualization.deserialize(dump.getPath());
		assertNotNull(restored);
		assertEquals(report, restored.getDistanceReport());
		assertEquals(viz.getMeshInfo1().first, restored.getMeshInfo1().first);
	}

	@Test(timeout = 10000)
	public void noDefaultsWithoutTwoSidedDistanceEnds() throws IOException {
		// One face each: no statistics, so the two-sided distance stays -1.
		DistanceVisualization viz = load("v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n", "v 0 0 1\nv 1 0 1\nv 0 1 1\nf 1 2 3\n");
		viz.setClassification(DistanceVisualization.NODEFAULTS);
		viz.calculateDistances(progress);
		// Without a two-sided distance the colour range is expected to stay 0, and the call must
		// finish within the 10-second timeout.
		assertEquals(0, viz.getColorDistanceRange(), 0);
	}

	@Test(expected = FileNotFoundException.class)
	public void missingMeshFileIsReported() throws IOException {
		new DistanceVisualization().setMesh1(new File(folder.getRoot(), "missing.obj").getPath(), progress);
	}

	@Test
	public void normalModeAcceptsPartnersWithinTheAngleInDegrees() throws IOException {
		// Mesh #2 lies 1 below and 0.1 aside. Seen from the centre of the base face (normal along
		// z), its base face centre is 5.7 degrees off the normal and its slanted face centre,
		// which is nearer, 8.5 degrees.
		DistanceVisualization viz = load(TETRAHEDRON, tetrahedron(0, 0.1, -1));
		viz.setDistanceCalculation1to2(DistanceVisualization.NORMAL);
		viz.setDistanceNormalAngle1(10);
		viz.calculateDistances(progress);
		// Face 0 of mesh #1 is f 1 3 2, centre (1/3, 1/3, 0). The slanted face of mesh #2 has its
		// centre at (1/3, 1/3 + 0.1, -2/3), so the offset is (0, 0.1, -2/3): atan(0.1 / (2/3)) is
		// 8.5 degrees, inside 10.
		assertEquals(Math.sqrt(0.01 + 4.0 / 9.0), Math.abs(viz.distances1.get(0)), 1e-6);
		// Within 5 degrees there is no partner.
		viz.setDistanceNormalAngle1(5);
		viz.calculateDistances(progress);
		// Both candidates, at 5.7 and 8.5 degrees, lie outside 5 degrees, so the distance is
		// expected to be infinite.
		assertEquals(Double.POSITIVE_INFINITY, viz.distances1.get(0), 0);
	}

	@Test
	public void sphericalModeTakesTheNearestFaceCentre() {
		ArrayList<cgv.math.linalg.Float3> a = new ArrayList<cgv.math.linalg.Float3>();
		ArrayList<cgv.math.linalg.Float3> b = new ArrayList<cgv.math.linalg.Float3>();
		a.add(new cgv.math.linalg.Float3(0, 0, 0));
		a.add(new cgv.math.linalg.Float3(5, 5, 5));
		b.add(new cgv.math.linalg.Float3(4, 4, 4));
		b.add(new cgv.math.linalg.Float3(0.5, 0, 0));
		b.add(new cgv.math.linalg.Float3(0.5, 0, 0));
		// Each entry is the index in b of the nearest point of a. (0, 0, 0) is 0.5 from both b[1]
		// and b[2], and the first of the equal ones, 1, is expected; (5, 5, 5) is nearest to b[0].
		ArrayList<Integer> nearest = DistanceCalculations.pointSetDistances(a, b, null);
		assertEquals(1, (int)nearest.get(0));
		assertEquals(0, (int)nearest.get(1));
	}
}

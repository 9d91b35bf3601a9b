package cgv.rendering.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cgv.math.linalg.Float3;
import cgv.math.linalg.Float4;
import cgv.rendering.geometry.curves.Line;
import cgv.rendering.renderer.SVGRenderer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class SceneTest {

	/** A tube of radius 0.3 along three points, coloured from red to blue. */
	static GeometricObject tube(int materialID) {
		Line line = new Line(new ArrayList<Float3>(Arrays.asList(new Float3(-2, 0, 0), new Float3(0, 1, 0), new Float3(2, 0, 0))));
		line.setRadius(0.3);
		line.setStepping(9);
		return line.draw(true, true, false, new Utilities.ColorizeByGradient(1, 0, 0, 0, 0, 1), materialID);
	}

	@Test
	public void sceneRendersToSvg() {
		Scene scene = new Scene();
		int material = scene.addMaterial(Material.BLUE_RUBBER);
		scene.addLight(new Light(new Float4(0, 5, 5, 1), new Float4(0.1, 0.1, 0.1, 1), new Float4(1, 1, 1, 1), new Float4(1, 1, 1, 1), true));
		scene.addLight(new Light(new Float4(0, 0, -1, 0), new Float4(0, 0, 0, 1), new Float4(0.5, 0.5, 0.5, 1), new Float4(0, 0, 0, 1), false));
		GeometricObject tube = tube(material);
		scene.addGeometry(tube);
		scene.setCamera(new Camera(new Float3(0, 0, 8), new Float3(0, 0, 0), new Float3(0, 1, 0), 1.0f));
		// Three points, nine ring positions: 27 vertices, (3-1)*(9-1) cells of two triangles.
		assertEquals(27, tube.getNumberOfVertices());
		assertEquals(32, tube.getNumberOfFaces());
		// Line gives rgb; the object keeps rgba.
		assertEquals(4 * 27, tube.getColors().capacity());
		assertEquals(1.0f, tube.getColors().get(3), 0);

		String svg = new SVGRenderer(scene).render().toString();
		assertTrue(svg.startsWith("<?xml"));
		assertTrue(svg.trim().endsWith("</svg>"));
		Matcher points = Pattern.compile("[ML] ([-\\d.]+),([-\\d.]+)").matcher(svg);
		double minX = 1000, maxX = 0;
		// minX starts at 1000 and maxX at 0, so the first point replaces both.
		int count = 0;
		for (; points.find(); count++) {
			minX = Math.min(minX, Double.parseDouble(points.group(1)));
			maxX = Math.max(maxX, Double.parseDouble(points.group(1)));
		}
		// Each triangle is a closed path of four points.
		assertEquals(4 * 32, count);
		// Seen from z = 8 with 50 degrees, the tube spans the middle of the 1000 pixels.
		assertTrue(minX > 200 && minX < 400);
		assertTrue(maxX > 600 && maxX < 800);
	}

	@Test
	public void svgPaintsFarTrianglesFirst() {
		Scene scene = new Scene();
		// Quad 0 to 3 lies at z = -5, quad 4 to 7 at z = 2.
		float[] quads = {1, 0, -5, 2, 0, -5, 2, 1, -5, 1, 1, -5, 1, 0, 2, 2, 0, 2, 2, 1, 2, 1, 1, 2};
		// The near quad comes first in the object; the far one must be drawn first.
		scene.addGeometry(new GeometricObject(false, quads, new int[] {4, 5, 6, 7, 0, 1, 2, 3}, null, null, null, -1));
		String svg = new SVGRenderer(scene).render().toString();
		Matcher paths = Pattern.compile("d=\"M ([-\\d.]+),").matcher(svg);
		ArrayList<Double> firstX = new ArrayList<Double>();
		while (paths.find())
			firstX.add(Double.parseDouble(paths.group(1)));
		// Two triangles per quad make four paths; path 0 belongs to the far quad, path 3 to the
		// near one.
		assertEquals(4, firstX.size());
		// The far quad looks smaller: its corners are nearer to the centre at x = 500.
		assertTrue(Math.abs(firstX.get(0) - 500) < Math.abs(firstX.get(3) - 500));
	}

	@Test
	public void updatesApplyWhenTheirTimeHasCome() throws Exception {
		Scene scene = new Scene();
		scene.update(SceneUpdateFactory.update(scene, "addMaterial", Material.GOLD, 1000));
		SceneUpdate removal = SceneUpdateFactory.update(scene, "removeLight", Integer.valueOf(0), 2000);
		scene.update(removal);
		int lights = count(scene.getLights());
		// At time 1000 the update due at 1000 is not applied yet; it applies once the time passes
		// it.
		scene.updateTime(1000);
		assertEquals(0, count(scene.getMaterials()));
		scene.updateTime(1001);
		assertEquals(1, count(scene.getMaterials()));
		// The removal is due at 2000, so at 1001 it is still pending.
		assertEquals(lights, count(scene.getLights()));
		// Applies every pending update regardless of its time.
		scene.updateAll();
		// removeLight(int) has a primitive parameter.
		assertEquals(lights - 1, count(scene.getLights()));
		assertEquals(0, removal.getResult());
		// With its updates applied, the scene can be saved and read back.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// Serialization of the whole scene must work once its updates are applied.
		out.writeObject(scene);
		out.close();
		Scene copy = (Scene)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(lights - 1, count(copy.getLights()));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownUpdateIsRejected() {
		Scene scene = new Scene();
		// There is no removeLight taking a String, so the factory rejects the update.
		SceneUpdateFactory.update(scene, "removeLight", "not an index");
	}

	static int count(cgv.util.datastructures.CachedArrayIterator<?> iter) {
		int n = 0;
		while (iter.next()) n++;
		return n;
	}

	@Test
	public void indicesAndIdsOfSceneElements() {
		Scene scene = new Scene();
		GeometricObject a = tube(-1), b = tube(-1);
		assertEquals(0, scene.addGeometry(a));
		assertEquals(1, scene.addGeometry(b));
		assertTrue(a.getID() != b.getID());
		assertEquals(1, scene.getObjectIndex(b));
		scene.removeGeometry(a);
		// Removing a shifts b down from 1 to 0; a removed object gives -1.
		assertEquals(0, scene.getObjectIndex(b));
		assertEquals(-1, scene.getObjectIndex(a));
		assertEquals(0, scene.addMaterial(Material.BLUE_RUBBER));
		assertEquals(0, scene.getMaterialIndex(Material.BLUE_RUBBER));
		// Blue rubber's ambient colour is blue.
		assertTrue(Material.BLUE_RUBBER.getAmbient().get(2) > Material.BLUE_RUBBER.getAmbient().get(1));
	}

	@Test
	public void nearbyVerticesAreWelded() {
		float[] vertices = {0, 0, 0, 1, 0, 0, 0.0001f, 0, 0, 1, 0, 0.0001f, 0, 1, 0};
		// Each entry is the index of the vertex it is welded to: vertices 2 and 3 lie 0.0001 from
		// vertices 0 and 1.
		assertEquals(Arrays.toString(new int[] {0, 1, 0, 1, 4}), Arrays.toString(Utilities.nearbyVertices(vertices, -3)));
		// With the tube, the ring's seam vertices at 0 and 2 pi are welded together.
		int[] welded = Utilities.nearbyVertices(tube(-1).vertices, -4);
		// With nine ring positions, vertex 8 is the last of the first ring and lands on vertex 0.
		assertEquals(0, welded[8]);
	}

	@Test
	public void perspectiveClampsItsPlanes() {
		Perspective p = new Perspective(50, 1, -1, -5);
		// Negative near and far planes are clamped to 0.
		assertEquals(0, p.getZNear(), 0);
		assertEquals(0, p.getZFar(), 0);
		p = new Perspective(-10, 2, 0.5f, 0.2f, Perspective.ProjectionMode.CENTRAL);
		// A negative view angle is clamped to 0, and a far plane 0.2 in front of the near plane
		// 0.5 is raised to 0.5.
		assertEquals(0, p.getViewAngle(), 0);
		assertEquals(0.5, p.getZFar(), 0);
	}
}

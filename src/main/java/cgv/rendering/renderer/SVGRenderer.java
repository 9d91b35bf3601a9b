/*
 * Writes the scene as an SVG drawing of its triangles. render gathers the primitives of every
 * geometry under that geometry's scene transformation and orders them far to near for central
 * projection. It then builds projection and view matrices from the camera and perspective. Each
 * vertex is mapped through these matrices to image coordinates before the triangle goes to
 * SVGWriter.
 */
package cgv.rendering.renderer;

import cgv.math.linalg.Arithmetics;
import cgv.math.linalg.Float2;
import cgv.math.linalg.Float3;
import cgv.math.linalg.Float4;
import cgv.math.linalg.Float4x4;
import cgv.rendering.geometry.Camera;
import cgv.rendering.geometry.GeometricObject;
import cgv.rendering.geometry.GeometricPrimitive;
import cgv.rendering.geometry.Perspective;
import cgv.rendering.geometry.Scene;
import cgv.util.datastructures.CachedArrayIterator;
import cgv.util.datastructures.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SVGRenderer {
	
	protected Scene scene = null;
	
	public SVGRenderer(Scene scene2render) 
	{
		scene = scene2render;
	}

	public StringBuffer render()
	{
		Camera cam = scene.getCamera();
		Perspective per = scene.getPerspective();
		
		// read primitives from scene (really ugly)
		ArrayList<GeometricPrimitive> primitives = new ArrayList<GeometricPrimitive>();
		CachedArrayIterator<GeometricObject> geos = scene.getGeometries();
		while (geos.next()) {
			int index = geos.getElementIndex();
			GeometricObject obj = geos.getElement();
			Float4x4 objTrans = scene.getTransformation(index);

			primitives.addAll(obj.getPrimitives(objTrans));
		}
		// Painter's ordering: primitives are sorted by the norm2 of their center minus the eye
		// point, largest first, so nearer triangles are written later and drawn over farther ones;
		// other projection modes keep the gathering order.
		if (per.getMode() == Perspective.ProjectionMode.CENTRAL) {
			final Float3 central = cam.getEyePoint();
			Collections.sort(primitives,
					new Comparator<GeometricPrimitive>() {
						public int compare(GeometricPrimitive o1, GeometricPrimitive o2) {
							double l1 = o1.center().subtract(central).norm2();
							double l2 = o2.center().subtract(central).norm2();
							if (l1 < l2)
								return 1;
							if (l1 > l2)
								return -1;
							return 0;
						}
					});
		}
		
		// output all triangles with svg writer
		SVGWriter svg = new SVGWriter();
		svg.startSVG();
		svg.startSVGLayer();
		
		// Each project call rebuilds both matrices; first is the projection and second is the view
		// transform.
		Float4x4 projectionMatrix = project(cam, per).first;
		Float4x4 modelViewMatrix = project(cam, per).second;

		for (int i = 0; i < primitives.size(); i++) {
			Float3 A = primitives.get(i).getVertex0();
			Float3 B = primitives.get(i).getVertex1();
			Float3 C = primitives.get(i).getVertex2();

			Float2 a = project(A, projectionMatrix, modelViewMatrix);
			Float2 b = project(B, projectionMatrix, modelViewMatrix);
			Float2 c = project(C, projectionMatrix, modelViewMatrix);
			
			svg.printTriangle(a, b, c);
		}
		
		svg.endSVGLayer();
		svg.endSVG();
		return svg.close();
	}

	
	protected Pair<Float4x4, Float4x4> project(Camera camera, Perspective perspective) {
		// Cotangent of half the view angle given in degrees; a 90-degree angle gives f =
		// 1/tan(45°) = 1.
		float f = (float) (1.0 / Math.tan(perspective.getViewAngle() / 2.0 / 180.0 * Math.PI));
		float aspect = perspective.getAspectRatio();
		float zNear = perspective.getZNear();
		float zFar = perspective.getZFar();
		Float4x4 projection = new Float4x4(
				f/aspect, 0,  0, 0,
				0,        f,  0, 0,
				0,        0, (zFar+zNear)/(zNear-zFar), (2.0f*zFar*zNear)/(zNear-zFar),
				0,        0, -1, 0);
			
		
		// rotiere z-achse nach blickrichtung
		// rotiere uns nach oben
		// 9DOF system

		// z-direction
		Float3 F = camera.getLookAt().subtract(camera.getEyePoint());
		F.normalize();
		
		// up
		Float3 U = camera.getUpDirection();
		U.normalize();
		
		// side
		Float3 S = Arithmetics.crossProd(F,U);
		S.normalize();
		
		// Recomputing U from S and F makes the three axes orthonormal even when the given up
		// direction is not perpendicular to the view direction.
		U = Arithmetics.crossProd(S,F);
		
		Float4x4 modelRot = new Float4x4(
				   S.x(),  S.y(),  S.z(), 0.0,
				   U.x(),  U.y(),  U.z(), 0.0,
				-1*F.x(),-1*F.y(),-1*F.z(), 0.0,
				     0.0,    0.0,    0.0, 1.0);

		Float4x4 modelTrans = new Float4x4(
				1.0, 0.0, 0.0, -1*camera.getEyePoint().x(),
				0.0, 1.0, 0.0, -1*camera.getEyePoint().y(),
				0.0, 0.0, 1.0, -1*camera.getEyePoint().z(),
				0.0, 0.0, 0.0, 1.0);

		// The translation is applied first, moving the eye to the origin, and then the rotation
		// aligns S, U and -F with x, y and z.
		Float4x4 model = modelRot.multiply(modelTrans);
		return new Pair<Float4x4, Float4x4>(projection, model);
	}
	
	protected Float2 project(Float3 vertex, Float4x4 projection, Float4x4 model )
	{
		Float4 v = new Float4(vertex.x(), vertex.y(), vertex.z(), 1.0);
		Float4 vt = projection.multiply(model.multiply(v));
	
		//perspective divide
		vt = vt.multiply(1.0/vt.w());
		
		// Normalized coordinates in [-1, 1] map to 0..1000 with y flipped: x 0 goes to 500, and y
		// 1 goes to 0 at the top.
		Float2 result = new Float2((vt.x()+1.0)*500.0, (1.0-vt.y())*500.0);
		
		return result;
	}
}

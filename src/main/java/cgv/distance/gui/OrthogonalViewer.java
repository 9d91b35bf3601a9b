package cgv.distance.gui;

import cgv.gui.graphics.GraphicsUtils;
import cgv.math.FloatingPoint;
import cgv.math.linalg.Arithmetics;
import cgv.math.linalg.Float3;
import cgv.math.linalg.Float3x3;
import cgv.math.linalg.Matrix;
import cgv.util.datastructures.Pair;
import cgv.util.datastructures.Tripple;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Diese Klasse erstellt eine Anzeige mit Orthogonalprojektionen.
 * 
 */
public class OrthogonalViewer extends JComponent implements MouseWheelListener, MouseListener, MouseMotionListener {

	/**
	 * Versionsnummer.
	 * 
	 */
	static final long serialVersionUID = 1L;

	/**
	 * Eine Liste von Bildpunkten, die in der Ansicht dargestellt werden.
	 * 
	 */
	protected Vector<Pair<Float3, Color>> points;
	
	/**
	 * Das Bild, das im Hintergrund auf die Oberseite projeziert wird.
	 */
	protected transient Image imageTOP;

	/**
	 * Das Bild, das im Hintergrund auf die Unterseite projeziert wird.
	 */
	protected transient Image imageBOTTOM;

	/**
	 * Das Bild, das im Hintergrund auf die Vorderseite projeziert wird.
	 */
	protected transient Image imageFRONT;

	/**
	 * Das Bild, das im Hintergrund auf die Rückseite projeziert wird.
	 */
	protected transient Image imageBACK;

	/**
	 * Das Bild, das im Hintergrund auf die Rechte Seite projeziert wird.
	 */
	protected transient Image imageRIGHT;

	/**
	 * Das Bild, das im Hintergrund auf die Linke Seite projeziert wird.
	 */
	protected transient Image imageLEFT;

	/**
	 * Die Koordinaten der unteren linken vorderen Ecke.
	 */
	protected Float3 boundingBoxMin;

	/**
	 * Die Koordinaten der oberen rechten hinteren Ecke.
	 */
	protected Float3 boundingBoxMax;

	/**
	 * Eine Indikation, ob Hintergrundbilder gezeichnet werden sollen.
	 */
	protected boolean boundingBox;

	/**
	 * Das Zentrum der Ansicht.
	 */
	protected Float3 origin;

	/**
	 * Der Zoomfaktor (für die Ansicht).
	 */
	protected double scale = 1;

	/**
	 * Der Zoomfaktor (für die Manipulation).
	 */
	protected double zoom = 1;

	/**
	 * Die Drehmatrix für die 3D-Ansicht.
	 */
	protected Float3x3 rotation;

	/**
	 * Die x-Mausposition beim letzten Klick (-1 wenn nicht selektiert).
	 */
	protected int mouseX = -1;

	/**
	 * Die y-Mausposition beim letzten Klick (-1 wenn nicht selektiert).
	 */
	protected int mouseY = -1;

	/**
	 * Der Index des selektierten Punktes (-1 wenn keiner selektiert ist).
	 */
	protected int mouseSelection = -1;

	/**
	 * Die Fenstereinheit, in der sich die Mausposition befindet.
	 */
	protected int mousePosition = -1;

	/**
	 * Ein Zoomfaktor mit dem die Mausbewegung multipliziert wird.
	 */
	protected static final double mouseMoveFactor = 0.01;
	
	/**
	 * Das Bild mit der Farblegende.
	 */
	protected transient Image legende;
	
	/**
	 * Eine Indikation, ob die Farblegende verwendet werden soll.
	 */
	protected boolean legendUsed;
	
	/**
	 * Erstellt einen Viewer.
	 *
	 */
	public OrthogonalViewer() {
		// Create default values.
		points = new Vector<Pair<Float3,Color>>();
		// Indices 0 to 2 are reserved for the legend anchor, its right point and its look-at
		// point; setScale, drawScale, getScale and mouseClicked address them by index, so they
		// must exist before any addPoint call.
		points.add(new Pair<Float3,Color>(new Float3(), Color.BLACK));
		points.add(new Pair<Float3,Color>(new Float3(), Color.BLACK));
		points.add(new Pair<Float3,Color>(new Float3(), Color.BLACK));

		boundingBoxMin = new Float3();
		boundingBoxMax = new Float3();
		boundingBox = false;

		origin = new Float3();
		scale = 1;
		zoom = 1;

		rotation = new Float3x3(Arithmetics.identity(3, 3));
		Float3x3 defaultView = new Float3x3(new double[][] {
			{-0.7356406450271606, -0.6769973635673523, 0.02253100462257862},
			{0.1790742129087448, -0.22644968330860138, -0.9574207067489624},
			{-0.6532730460166931, 0.7002825140953064, -0.28781837224960327}
		});
		// The start view is this fixed rotation applied to the identity, so it equals the
		// defaultView matrix.
		rotation = defaultView.multiply(rotation);
		
		legendUsed = false;
		
		// Create listener.
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
	}

	/**
	 * Setzt das Bild für die Draufsicht.
	 * 
	 * @param image
	 *            das Projektionsbild.
	 */
	public void setViewTOP(Image image) {
		imageTOP = image;
	}

	/**
	 * Setzt das Bild für die Unterseite.
	 * 
	 * @param image
	 *            das Projektionsbild.
	 */
	public void setViewBOTTOM(Image image) {
		imageBOTTOM = image;
	}

	/**
	 * Setzt das Bild für die Vorderseite.
	 * 
	 * @param image
	 *            das Projektionsbild.
	 */
	public void setViewFRONT(Image image) {
		imageFRONT = image;
	}

	/**
	 * Setzt das Bild für die Rückseite.
	 * 
	 * @param image
	 *            das Projektionsbild.
	 */
	public void setViewBACK(Image image) {
		imageBACK = image;
	}

	/**
	 * Setzt das Bild für die Rechte Seite.
	 * 
	 * @param image
	 *            das Projektionsbild.
	 */
	public void setViewRIGHT(Image image) {
		imageRIGHT = image;
	}

	/**
	 * Setzt das Bild für die Linke Seite.
	 * 
	 * @param image
	 *            das Projektionsbild.
	 */
	public void setViewLEFT(Image image) {
		imageLEFT = image;
	}

	/**
	 * Setzt der Zoomfaktor.
	 * 
	 * @param factor
	 *            der Zoomfaktor.
	 */
	public void setZoom(double factor) {
		zoom = factor;
	}

	/**
	 * Setzt die Eckpunkte der BoundingBox. Per Default sind die Eckpunkte 0.
	 * 
	 * @param minX
	 *            der Wert in der X-Richtung für eine Ecke.
	 * @param minY
	 *            der Wert in der Y-Richtung für eine Ecke.
	 * @param minZ
	 *            der Wert in der Z-Richtung für eine Ecke.
	 * @param maxX
	 *            der Wert in der X-Richtung für die diagonal gegenüber
	 *            liegende Ecke.
	 * @param maxY
	 *            der Wert in der Y-Richtung für die diagonal gegenüber
	 *            liegende Ecke.
	 * @param maxZ
	 *            der Wert in der Z-Richtung für die diagonal gegenüber
	 *            liegende Ecke.
	 */
	public void setBoundingBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		// The corners are sorted per axis, so the arguments may be given in any order.
		boundingBoxMin = new Float3(Math.min(minX, maxX), Math.min(minY, maxY), Math.min(minZ, maxZ));
		boundingBoxMax = new Float3(Math.max(minX, maxX), Math.max(minY, maxY), Math.max(minZ, maxZ));

		Float3 size = boundingBoxMax.subtract(boundingBoxMin);
		// Only a box with positive volume enables the drawing. A box that is flat in any axis
		// turns the views off, and in that case scale, zoom and origin are left unchanged.
		if (size.x() * size.y() * size.z() > FloatingPoint.numericalPrecisionFloat()) {
			boundingBox = true;

			// Define default zoom.
			double dh = Math.max(boundingBoxMax.z() - boundingBoxMin.z(), boundingBoxMax.y() - boundingBoxMin.y());
			double dw = Math.max(boundingBoxMax.x() - boundingBoxMin.x(), boundingBoxMax.y() - boundingBoxMin.y());
			// Each quarter view gets 320 x 240 pixels for its longest edge. For example, with a
			// box of extents 10 by 4 by 6, dh = max(6, 4) = 6 and dw = max(10, 4) = 10, so scale =
			// min(40, 32) = 32.
			scale = Math.min(240 / dh, 320 / dw);
			zoom = 1;

			// Define default origin.
			origin = new Float3(Arithmetics.add(boundingBoxMin, boundingBoxMax).multiply(0.5));
		}
		else
			boundingBox = false;
	}

	/**
	 * Fügt einen Punkt für die Visualisierung hinzu.
	 * 
	 * @param point
	 *            der Punkt.
	 * @param color
	 *            seine Farbe für die Darstellung.
	 */
	public void addPoint(Float3 point, Color color) {
		if (point != null && color != null) {
			points.add(new Pair<Float3, Color>(point, color));
		}
	}

	/**
	 * Entfernt einen Punkt von der Visualisierung.
	 * 
	 * @param point
	 *            der Punkt.
	 */
	public void removePoint(Float3 point) {
		for (int i = 0; i < points.size(); ++i) {
			// The comparison uses identity, not equals, so only the same Float3 instance is
			// removed. The i-- compensates for the shift after removal so that consecutive matches
			// are all removed.
			if (points.get(i).first == point)
				points.remove(i--);
		}
	}
	
	/**
	 * Setzt die Farblegende.
	 * 
	 * @param texture
	 *            das Bild mit der Farblegende.
	 * @param position
	 *            die Position der Manipulation.
	 * @param right
	 *            die Position, die recht dazu liegt.
	 * @param lookAt
	 *            die Position, die auf die Fäche herunterschaut.
	 */
	public void setScale(Image texture, Float3 position, Float3 right, Float3 lookAt) {
		// All four arguments must be non-null. Otherwise the call does nothing, and neither the
		// image nor the points change.
		if (texture != null && position != null && right != null && lookAt != null) {
			legende = texture;
			points.set(0, new Pair<Float3,Color>(position, Color.RED));
			points.set(1, new Pair<Float3,Color>(right, Color.GREEN));
			points.set(2, new Pair<Float3,Color>(lookAt, Color.BLUE));
			legendUsed = true;
		}
	}

	/**
	 * Setzt die Farblegende neu.
	 * 
	 * @param texture
	 *            das Bild mit der Farblegende.
	 */
	public void setScale(Image texture) {
		// This resets the three reserved points and switches the legend off. A null texture keeps
		// the previous image.
		points.set(0, new Pair<Float3,Color>(new Float3(), Color.RED));
		points.set(1, new Pair<Float3,Color>(new Float3(), Color.GREEN));
		points.set(2, new Pair<Float3,Color>(new Float3(), Color.BLUE));
		
		if (texture != null)
			legende = texture;
		
		legendUsed = false;
	}
	
    /**
     * Liefert die Information über die Farbskalierung.
     * 
     * @return die Vektoren, die die Farbskalierung definieren oder null, falls diese leer ist.
     */
    public Tripple<Float3,Float3,Float3> getScale() {
    	// Null means the legend is inactive, not that the points are missing.
    	if ( ! legendUsed )
    		return null;
    	return new Tripple<Float3,Float3,Float3>(points.get(0).first, points.get(1).first, points.get(2).first);
    }
    
	/**
	 * Diese Klasse wird für die 2D Projektion verwendet.
	 * 
	 */
	protected static class XY {
		XY(int u, int v) {
			x = u;
			y = v;
		}

		int x, y;
	}

	/**
	 * Projeziert ein 3D-Punkt von oben auf seine Bildschirmposition.
	 * 
	 * @param width
	 *            die Breite des Anzeigefensters
	 * @param height
	 *            die Hoehe des Anzeigefensters
	 * @param x
	 *            die X-Koordinate des 3D-Punktes
	 * @param y
	 *            die Y-Koordinate des 3D-Punktes
	 * @param z
	 *            die Z-Koordinate des 3D-Punktes
	 * @return die Projektion des 3D-Punktes
	 */
	protected XY projectTOP(int width, int height, double x, double y, double z) {
		// The top view ignores z. It is centred on the lower-left quarter, with x running left to
		// right and y running bottom to top, because screen y grows downward.
		double dx = (origin.x() - x) * scale * zoom;
		double dy = (origin.y() - y) * scale * zoom;

		int u = width / 4;
		int v = height * 3 / 4;

		return new XY(u - (int) Math.round(dx), v + (int) Math.round(dy));
	}

	/**
	 * Projeziert ein 3D-Punkt von rechts auf seine Bildschirmposition.
	 * 
	 * @param width
	 *            die Breite des Anzeigefensters
	 * @param height
	 *            die Hoehe des Anzeigefensters
	 * @param x
	 *            die X-Koordinate des 3D-Punktes
	 * @param y
	 *            die Y-Koordinate des 3D-Punktes
	 * @param z
	 *            die Z-Koordinate des 3D-Punktes
	 * @return die Projektion des 3D-Punktes
	 */
	protected XY projectSIDE(int width, int height, double x, double y, double z) {
		double dy = (origin.y() - y) * scale * zoom;
		double dz = (origin.z() - z) * scale * zoom;

		int u = width * 3 / 4;
		int v = height / 4;

		return new XY(u - (int) Math.round(dy), v + (int) Math.round(dz));
	}

	/**
	 * Projeziert ein 3D-Punkt von vorne auf seine Bildschirmposition.
	 * 
	 * @param width
	 *            die Breite des Anzeigefensters
	 * @param height
	 *            die Hoehe des Anzeigefensters
	 * @param x
	 *            die X-Koordinate des 3D-Punktes
	 * @param y
	 *            die Y-Koordinate des 3D-Punktes
	 * @param z
	 *            die Z-Koordinate des 3D-Punktes
	 * @return die Projektion des 3D-Punktes
	 */
	protected XY projectFRONT(int width, int height, double x, double y, double z) {
		double dx = (origin.x() - x) * scale * zoom;
		double dz = (origin.z() - z) * scale * zoom;

		int u = width / 4;
		int v = height / 4;

		return new XY(u - (int) Math.round(dx), v + (int) Math.round(dz));
	}

	/**
	 * Projeziert ein 3D-Punkt auf seine Bildschirmposition.
	 * 
	 * @param width
	 *            die Breite des Anzeigefensters
	 * @param height
	 *            die Hoehe des Anzeigefensters
	 * @param x
	 *            die X-Koordinate des 3D-Punktes
	 * @param y
	 *            die Y-Koordinate des 3D-Punktes
	 * @param z
	 *            die Z-Koordinate des 3D-Punktes
	 * @return die Projektion des 3D-Punktes
	 */
	protected XY project3D(int width, int height, double x, double y, double z) {
		// The 3D view rotates around the box centre rather than around origin, and uses half the
		// scale without zoom, so panning and wheel zoom do not affect it.
		Float3 center = new Float3(Arithmetics.add(boundingBoxMax, boundingBoxMin).multiply(0.5));

		double dx = x - center.x();
		double dy = y - center.y();
		double dz = z - center.z();

		double p1 = rotation.get(0, 0) * dx + rotation.get(0, 1) * dy + rotation.get(0, 2) * dz;
		double p2 = rotation.get(1, 0) * dx + rotation.get(1, 1) * dy + rotation.get(1, 2) * dz;

		int u = width * 3 / 4;
		int v = height * 3 / 4;

		// Only the first two rotated rows are used, which gives an orthographic projection onto
		// the view plane.
		return new XY(u - (int) Math.round(p1 * scale * 0.5), v + (int) Math.round(p2 * scale * 0.5));
	}

	/**
	 * Liefert ein 3D-Punkt von seine Bildschirmposition (nur fuer die 3D
	 * Projektion). Hierzu wird der Punkt auf der Znear-Ebene projiziert.
	 * 
	 * @param width
	 *            die Breite des Anzeigefensters
	 * @param height
	 *            die Hoehe des Anzeigefensters
	 * @param x
	 *            die x Bildschirmposition.
	 * @param y
	 *            die y Bildschirmposition.
	 * @return der entsprechende 3D-Punkt.
	 */
	protected Float3 unproject2D(int width, int height, int x, int y) {
		Float3 center = new Float3(Arithmetics.add(boundingBoxMax, boundingBoxMin).multiply(0.5));

		int u = width * 3 / 4;
		int v = height * 3 / 4;

		// This inverts project3D for the first two coordinates. Depth is fixed at minus half the
		// box diagonal, which places the point on the near side of the box.
		double p1 = (u - x) * 2 / scale;
		double p2 = (y - v) * 2 / scale;
		// For a box with corners 0 and (3, 4, 0), the diagonal is 5, so p3 is -2.5.
		double p3 = -Arithmetics.subtract(boundingBoxMax, boundingBoxMin).norm2() / 2.0;

		Matrix inverse = rotation.inverse();

		double dx = inverse.get(0, 0) * p1 + inverse.get(0, 1) * p2 + inverse.get(0, 2) * p3;
		double dy = inverse.get(1, 0) * p1 + inverse.get(1, 1) * p2 + inverse.get(1, 2) * p3;
		double dz = inverse.get(2, 0) * p1 + inverse.get(2, 1) * p2 + inverse.get(2, 2) * p3;

		return new Float3(dx + center.x(), dy + center.y(), dz + center.z());
	}

	/**
	 * Berechnet ob ein Polygon auf dem Bildschirm sichtbar ist.
	 * 
	 * @param p1
	 *            der 1. Punkt des Polygons.
	 * @param p2
	 *            der 2. Punkt des Polygons.
	 * @param p3
	 *            der 3. Punkt des Polygons.
	 * @return ob der Polygon sichtbar ist.
	 */
	private boolean isVisible3D(Float3 p1, Float3 p2, Float3 p3) {
		// Calculate the normal of the polygon.
		double v1x = p2.get(0) - p1.get(0);
		double v2x = p3.get(0) - p1.get(0);
		double v1y = p2.get(1) - p1.get(1);
		double v2y = p3.get(1) - p1.get(1);
		double v1z = p2.get(2) - p1.get(2);
		double v2z = p3.get(2) - p1.get(2);

		// Calculate the cross product of the two vectors above, this
		// is the normal of the surface.
		double nx = v1y * v2z - v1z * v2y;
		double ny = v1z * v2x - v1x * v2z;
		double nz = v1x * v2y - v1y * v2x;

		// Transformation to the view kord system.
		double ntx = rotation.get(0, 0) * nx + rotation.get(0, 1) * ny + rotation.get(0, 2) * nz;
		double nty = rotation.get(1, 0) * nx + rotation.get(1, 1) * ny + rotation.get(1, 2) * nz;
		double ntz = rotation.get(2, 0) * nx + rotation.get(2, 1) * ny + rotation.get(2, 2) * nz;

		// Calculate the angle between the view vector and the normal.
		double viewx = 0;
		double viewy = 0;
		double viewz = 1;

		// There is no need to normalize these vectors because you are only
		// looking for a positive or negative sign.
		if (((viewx * ntx) + (viewy * nty) + (viewz * ntz)) >= 0) {
			return true;
		}

		return false;
	}

	/**
	 * Zeichnet ein Punkt mit einem Kreuz.
	 * 
	 * @param g
	 *            der definierte Grafikbereich.
	 * @param width
	 *            die Breite des Darstellungsbereichs der Komponente.
	 * @param height
	 *            die Höhe des Darstellungsbereichs der Komponente.
	 * @param x
	 *            die x-Koordinate der zu zeichnenden Punktes.
	 * @param y
	 *            die y-Koordinate der zu zeichnenden Punktes.
	 * @param z
	 *            die z-Koordinate der zu zeichnenden Punktes.
	 */
	protected void drawPoint(Graphics g, int width, int height, double x, double y, double z) {
		// Color Value
		Color color = g.getColor();

		// Die Punkten Positionen
		XY p1 = projectFRONT(width, height, x, y, z);
		XY p2 = projectTOP(width, height, x, y, z);
		XY p3 = projectSIDE(width, height, x, y, z);
		XY p4 = project3D(width, height, x, y, z);
		
		Polygon top = calculateTopPolygon();
		Polygon side = calculateSidePolygon();
		Polygon front = calculateFrontPolygon();
		Polygon d3 = calculate3DPolygon();

		boolean inFront = front.contains(p1.x, p1.y);
		boolean inTop = top.contains(p2.x, p2.y);
		boolean inSide = side.contains(p3.x, p3.y);
		boolean in3D = d3.contains(p4.x, p4.y);
		
		// Draw the guide lines
		g.setColor(new Color(255 - (255 - color.getRed()) / 3, 255 - (255 - color.getGreen()) / 3,
				255 - (255 - color.getBlue()) / 3));

		// Guide lines are drawn only when both projections fall inside their views, so a line
		// never reaches into a view in which its point is clipped.
		if (inFront && inTop)
			g.drawLine(p1.x, p1.y, p2.x, p2.y);
		if (inFront && inSide)
			g.drawLine(p1.x, p1.y, p3.x, p3.y);

		// Draw the point
		g.setColor(color);
		if (inFront)
			GraphicsUtils.drawCross(g, p1.x, p1.y);
		if (inTop)
			GraphicsUtils.drawCross(g, p2.x, p2.y);
		if (inSide)
			GraphicsUtils.drawCross(g, p3.x, p3.y);
		if (in3D)
			GraphicsUtils.drawCross(g, p4.x, p4.y);
	}

	/**
	 * Zeichnet mit anti-vertexing ein Bild.
	 * 
	 * @param g
	 *            der definierte Grafikbereich.
	 * @param image
	 *            das Bild.
	 * @param clippingArea
	 *            der Bereich in denn das Bild dargestellt werden darf.
	 * @param zero
	 *            erster Vergleichpunkt.
	 * @param axis1
	 *            zweiter Vergleichpunkt (i Richtung).
	 * @param axis2
	 *            dritter Vergleichpunkt (j Richtung).
	 */
	protected void drawImage(Graphics g, Image image, Shape clippingArea, XY zero, XY axis1, XY axis2) {
		// Height and width are swapped on purpose here: w holds the height and h holds the width.
		// Together with the transform below, this maps the image rotated so that it spans from
		// axis2 along the two edges to zero and axis1.
		double w = image.getHeight(this);
		double h = image.getWidth(this);
		
		AffineTransform transform = new AffineTransform(-(zero.x - axis1.x) / h, -(zero.y - axis1.y) / h,
				-(axis2.x - zero.x) / w, -(axis2.y - zero.y) / w, axis2.x, axis2.y);

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Setting the clip replaces any earlier clip on this Graphics, and the clip and rendering
		// hints stay in effect for the drawing calls that follow.
		g2.setClip(clippingArea);
		g2.drawImage(image, transform, this);
	}
	
	/**
	 * Zeichnet den Umriss eines Vierecks in eine 3D-Ansicht.
	 * 
	 * @param g
	 *            der definierte Grafikbereich.
	 * @param width
	 *            die Breite des Darstellungsbereichs der Komponente.
	 * @param height
	 *            die Höhe des Darstellungsbereichs der Komponente.
	 * @param A
	 *            der erste Punkt des Vierecks.
	 * @param B
	 *            der zweite Punkt des Vierecks.
	 * @param C
	 *            der dritte Punkt des Vierecks.
	 * @param D
	 *            der vierte Punkt des Vierecks.
	 */
	protected void drawImage3D(Graphics g, int width, int height, Float3 A, Float3 B, Float3 C, Float3 D) {
		// Calculate the positions of the intersection point.
		XY A3d = project3D(width, height, A.x(), A.y(), A.z());
		XY B3d = project3D(width, height, B.x(), B.y(), B.z());
		XY C3d = project3D(width, height, C.x(), C.y(), C.z());
		XY D3d = project3D(width, height, D.x(), D.y(), D.z());

		g.drawLine(A3d.x, A3d.y, B3d.x, B3d.y);
		g.drawLine(B3d.x, B3d.y, C3d.x, C3d.y);
		g.drawLine(C3d.x, C3d.y, D3d.x, D3d.y);
		g.drawLine(D3d.x, D3d.y, A3d.x, A3d.y);
	}

	/**
	 * Zeichnet mit anti-vertexing ein Viereck in eine 3D-Ansicht.
	 * 
	 * @param g
	 *            der definierte Grafikbereich.
	 * @param width
	 *            die Breite des Darstellungsbereichs der Komponente.
	 * @param height
	 *            die Höhe des Darstellungsbereichs der Komponente.
	 * @param image
	 *            das Bild.
	 * @param clippingArea
	 *            der Bereich in denn das Bild dargestellt werden darf.
	 * @param A
	 *            der erste Punkt des Vierecks.
	 * @param B
	 *            der zweite Punkt des Vierecks.
	 * @param C
	 *            der dritte Punkt des Vierecks.
	 * @param D
	 *            der vierte Punkt des Vierecks.
	 */
	protected void drawImage3D(Graphics g, int width, int height, Image image, Shape clippingArea, Float3 A, Float3 B,
			Float3 C, Float3 D) {
		// Calculate the positions of the intersection point.
		XY A3d = project3D(width, height, A.x(), A.y(), A.z());
		XY B3d = project3D(width, height, B.x(), B.y(), B.z());
		XY D3d = project3D(width, height, D.x(), D.y(), D.z());

		// A view without an image keeps only its outline.
		if (image != null) drawImage(g, image, clippingArea, A3d, B3d, D3d);
	}

	/**
	 * Zeichnet mit anti-vertexing die Farblegende.
	 * 
	 * @param g
	 *            der definierte Grafikbereich.
	 * @param width
	 *            die Breite des Darstellungsbereichs der Komponente.
	 * @param height
	 *            die Höhe des Darstellungsbereichs der Komponente.
	 */
	protected void drawScale(Graphics g, int width, int height) {
		Float3 center = points.get(0).first;
		Float3 axis1 = points.get(1).first.subtract(center);
		Float3 normal = points.get(2).first.subtract(center);
		// The second legend axis is perpendicular to both the right direction and the look-at
		// direction, with a length of sqrt(2) times the first axis. For a right vector of length
		// 1, the second axis has length about 1.414.
		Float3 axis2 = Arithmetics.crossProd(axis1, normal);
		axis2.normalize();
		axis2 = new Float3(axis2.multiply(axis1.norm2() * Math.sqrt(2)));

		// The three corners span the legend quad: the origin corner and the two edges used by
		// drawImage.
		Float3 posLowerLeft = center.subtract(axis1).subtract(axis2);
		Float3 posLowerRight = center.add(axis1).subtract(axis2);
		Float3 posUpperLeft = center.subtract(axis1).add(axis2);
		
		XY p = projectTOP(width, height, posLowerLeft.x(), posLowerLeft.y(), posLowerLeft.z());
		XY q = projectTOP(width, height, posUpperLeft.x(), posUpperLeft.y(), posUpperLeft.z());
		XY r = projectTOP(width, height, posLowerRight.x(), posLowerRight.y(), posLowerRight.z());
		
		drawImage(g, legende, calculateTopPolygon(), p, r, q);

		p = projectSIDE(width, height, posLowerLeft.x(), posLowerLeft.y(), posLowerLeft.z());
		q = projectSIDE(width, height, posUpperLeft.x(), posUpperLeft.y(), posUpperLeft.z());
		r = projectSIDE(width, height, posLowerRight.x(), posLowerRight.y(), posLowerRight.z());

		drawImage(g, legende, calculateSidePolygon(), p, r, q);

		p = projectFRONT(width, height, posLowerLeft.x(), posLowerLeft.y(), posLowerLeft.z());
		q = projectFRONT(width, height, posUpperLeft.x(), posUpperLeft.y(), posUpperLeft.z());
		r = projectFRONT(width, height, posLowerRight.x(), posLowerRight.y(), posLowerRight.z());
		
		drawImage(g, legende, calculateFrontPolygon(), p, r, q);
		
		// In the 3D view, the legend is drawn only when it faces the viewer, using the same corner
		// order as the orthogonal views.
		if (isVisible3D(posLowerLeft, posUpperLeft, posLowerRight)) {
			p = project3D(width, height, posLowerLeft.x(), posLowerLeft.y(), posLowerLeft.z());
			q = project3D(width, height, posUpperLeft.x(), posUpperLeft.y(), posUpperLeft.z());
			r = project3D(width, height, posLowerRight.x(), posLowerRight.y(), posLowerRight.z());

			drawImage(g, legende, calculate3DPolygon(), p, r, q);
		}
	}
	
	/**
	 * Definiert das Rechteck für die obere Ansicht.
	 * 
	 * @return das Polygon.
	 */
	protected Polygon calculateTopPolygon() {
		int offset = 3;
		int bottom = getInsets().bottom;
		int left = getInsets().left;
		int width = getWidth();
		int height = getHeight();
		Polygon topPolygon = new Polygon();

		topPolygon.addPoint(left + offset, height - bottom - offset);

		topPolygon.addPoint(width / 2 - offset, height - bottom - offset);

		topPolygon.addPoint(width / 2 - offset, height / 2 + offset);

		topPolygon.addPoint(left + offset, height / 2 + offset);
		
		return topPolygon;
	}

	/**
	 * Definiert das Rechteck für die Seitenansicht.
	 * 
	 * @return das Polygon.
	 */
	protected Polygon calculateSidePolygon() {
		int offset = 3;
		int top = getInsets().top;
		int right = getInsets().right;
		int width = getWidth();
		int height = getHeight();
		Polygon sidePolygon = new Polygon();

		sidePolygon.addPoint(width / 2 + offset, height / 2 - offset);

		sidePolygon.addPoint(width - right - offset, height / 2 - offset);

		sidePolygon.addPoint(width - right - offset, top + offset);

		sidePolygon.addPoint(width / 2 + offset, top + offset);
		
		return sidePolygon;
	}

	/**
	 * Definiert das Rechteck für die vordere Ansicht.
	 * 
	 * @return das Polygon.
	 */
	protected Polygon calculateFrontPolygon() {
		int offset = 3;
		int top = getInsets().top;
		int left = getInsets().left;
		int width = getWidth();
		int height = getHeight();
		Polygon frontPolygon = new Polygon();

		frontPolygon.addPoint(left + offset, height / 2 - offset);

		frontPolygon.addPoint(width / 2 - offset, height / 2 - offset);

		frontPolygon.addPoint(width / 2 - offset, top + offset);

		frontPolygon.addPoint(left + offset, top + offset);
		
		return frontPolygon;
	}

	/**
	 * Definiert das Rechteck für die 3D-Ansicht.
	 * 
	 * @return das Polygon.
	 */
	protected Polygon calculate3DPolygon() {
		int offset = 3;
		int bottom = getInsets().bottom;
		int right = getInsets().right;
		int width = getWidth();
		int height = getHeight();
		Polygon d3Polygon = new Polygon();

		d3Polygon.addPoint(width / 2 + offset, height - bottom - offset);

		d3Polygon.addPoint(width - right - offset, height - bottom - offset);

		d3Polygon.addPoint(width - right - offset, height / 2 + offset);

		d3Polygon.addPoint(width / 2 + offset, height / 2 + offset);
		
		return d3Polygon;
	}

	/**
	 * Definiert das Rechteck für die gesamte Figur.
	 * 
	 * @return das Polygon.
	 */
	protected Polygon calculateAllPolygon() {
		int top = getInsets().top;
		int bottom = getInsets().bottom;
		int left = getInsets().left;
		int right = getInsets().right;
		int width = getWidth();
		int height = getHeight();
		Polygon allPolygon = new Polygon();

		allPolygon.addPoint(left, height - bottom);

		allPolygon.addPoint(width - right, height - bottom);

		allPolygon.addPoint(width - right, top);

		allPolygon.addPoint(left, top);
		
		return allPolygon;
	}

	/**
	 * Überschreibt die paint Methode von JComponent und stellt hier die Ansichten dar.
	 * 
	 * @param g
	 *            der definierte Grafikbereich.
	 */
	public void paint(Graphics g) {
		super.paint(g);

		int offset = 3;
		int top = getInsets().top;
		int bottom = getInsets().bottom;
		int left = getInsets().left;
		int right = getInsets().right;
		int w = getWidth();
		int h = getHeight();

		// Initialize canvas.
		g.setColor(Color.WHITE);
		g.fillRect(left, top, w - left - right, h - top - bottom);

		// Draw frame.
		g.setColor(Color.GRAY);
		g.drawLine(w / 2, top + offset, w / 2, h - bottom - offset);
		g.drawLine(w / 2 - 1, top + offset, w / 2 - 1, h - bottom - offset);
		g.drawLine(left + offset, h / 2, w - right - offset, h / 2);
		g.drawLine(left + offset, h / 2 - 1, w - right - offset, h / 2 - 1);

		// The whole content, including the points, is drawn only with a valid box and the top,
		// right and front images set. The bottom, back and left images are passed to drawImage3D,
		// which leaves out a missing one.
		if (boundingBox && imageTOP != null && imageRIGHT != null && imageFRONT != null) {
			// Enable bicubic interpolation.
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			
			Polygon allPolygon = calculateAllPolygon();
			Polygon topPolygon = calculateTopPolygon();
			Polygon sidePolygon = calculateSidePolygon();
			Polygon frontPolygon = calculateFrontPolygon();
			Polygon d3Polygon = calculate3DPolygon();
			
			// Draw top views.
			g.setClip(topPolygon);

			XY image1MinUV = projectTOP(w, h, boundingBoxMin.x(), boundingBoxMin.y(), boundingBoxMin.z());
			XY image1MaxUV = projectTOP(w, h, boundingBoxMax.x(), boundingBoxMax.y(), boundingBoxMax.z());
			// Drawing from the projected min and max corners gives a positive width and height,
			// because x grows and y shrinks on screen as the coordinates grow.
			g.drawImage(imageTOP, image1MinUV.x, image1MaxUV.y, image1MaxUV.x - image1MinUV.x,
					image1MinUV.y - image1MaxUV.y, this);

			// Draw side views.
			g.setClip(sidePolygon);

			XY image2MinUV = projectSIDE(w, h, boundingBoxMin.x(), boundingBoxMin.y(), boundingBoxMin.z());
			XY image2MaxUV = projectSIDE(w, h, boundingBoxMax.x(), boundingBoxMax.y(), boundingBoxMax.z());
			g.drawImage(imageRIGHT, image2MinUV.x, image2MaxUV.y, image2MaxUV.x - image2MinUV.x,
					image2MinUV.y - image2MaxUV.y, this);

			// Draw front views.
			g.setClip(frontPolygon);

			XY image3MinUV = projectFRONT(w, h, boundingBoxMin.x(), boundingBoxMin.y(), boundingBoxMin.z());
			XY image3MaxUV = projectFRONT(w, h, boundingBoxMax.x(), boundingBoxMax.y(), boundingBoxMax.z());
			g.drawImage(imageFRONT, image3MinUV.x, image3MaxUV.y, image3MaxUV.x - image3MinUV.x,
					image3MinUV.y - image3MaxUV.y, this);

			// Draw the images
			g.setClip(d3Polygon);

			g.setColor(Color.ORANGE);
			Float3 v1 = new Float3(boundingBoxMin.x(), boundingBoxMin.y(), boundingBoxMin.z());
			Float3 v2 = new Float3(boundingBoxMax.x(), boundingBoxMin.y(), boundingBoxMin.z());
			Float3 v3 = new Float3(boundingBoxMin.x(), boundingBoxMax.y(), boundingBoxMin.z());
			Float3 v4 = new Float3(boundingBoxMax.x(), boundingBoxMax.y(), boundingBoxMin.z());
			Float3 v5 = new Float3(boundingBoxMin.x(), boundingBoxMin.y(), boundingBoxMax.z());
			Float3 v6 = new Float3(boundingBoxMax.x(), boundingBoxMin.y(), boundingBoxMax.z());
			Float3 v7 = new Float3(boundingBoxMin.x(), boundingBoxMax.y(), boundingBoxMax.z());
			Float3 v8 = new Float3(boundingBoxMax.x(), boundingBoxMax.y(), boundingBoxMax.z());

			g.setColor(Color.GRAY);
			// Each face is tested with corners ordered so that its outward normal faces the
			// viewer. This culls back faces so that only the three near faces are drawn.
			if (isVisible3D(v1, v2, v4)) {
				drawImage3D(g, w, h, imageBOTTOM, d3Polygon, v3, v4, v2, v1);
				drawImage3D(g, w, h, v3, v4, v2, v1);
			}
			if (isVisible3D(v1, v5, v6)) {
				drawImage3D(g, w, h, imageFRONT, d3Polygon, v1, v2, v6, v5);
				drawImage3D(g, w, h, v1, v2, v6, v5);
			}
			if (isVisible3D(v2, v6, v8)) {
				drawImage3D(g, w, h, imageRIGHT, d3Polygon, v2, v4, v8, v6);
				drawImage3D(g, w, h, v2, v4, v8, v6);
			}
			if (isVisible3D(v4, v8, v7)) {
				drawImage3D(g, w, h, imageBACK, d3Polygon, v4, v3, v7, v8);
				drawImage3D(g, w, h, v4, v3, v7, v8);
			}
			if (isVisible3D(v3, v7, v5)) {
				drawImage3D(g, w, h, imageLEFT, d3Polygon, v3, v1, v5, v7);
				drawImage3D(g, w, h, v3, v1, v5, v7);
			}
			if (isVisible3D(v5, v7, v8)) {
				drawImage3D(g, w, h, imageTOP, d3Polygon, v5, v6, v8, v7);
				drawImage3D(g, w, h, v5, v6, v8, v7);
			}

			// Draw the colour scale.
			if (legendUsed)
				drawScale(g, w, h);

			// Draw the points
			g.setClip(allPolygon);

			// The three reserved legend points are drawn only while the legend is active; user
			// points always start at index 3.
			for (int i = (legendUsed ? 0 : 3); i < points.size(); ++i) {
				g.setColor(points.get(i).second);
				Float3 p = points.get(i).first;
				drawPoint(g, w, h, p.x(), p.y(), p.z());
			}
		}
	}

	/**
	 * Berechnet die Mausbewegung.
	 * 
	 * @param e
	 *            der Mouse Wheel Event.
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (e.getWheelRotation() < 0) {
			// Wheel up multiplies zoom by 0.8 and wheel down multiplies it by 1.25, so one step
			// each way cancels out (0.8 * 1.25 = 1).
			zoom *= 0.8;
		} else {
			zoom *= 1.25;
		}

		repaint();
	}

	/**
	 * Berechnet den Mauseklick.
	 * 
	 * @param e
	 *            der Mouse Event.
	 */
	public void mouseClicked(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		// A click in the 3D view places the legend on the near plane under the cursor. Its right
		// point lies one twentieth of the window width further right, and it looks at the box
		// centre.
		if (calculate3DPolygon().contains(x, y)) {
			Float3 position = unproject2D(getWidth(), getHeight(), x, y);
			Float3 right = unproject2D(getWidth(), getHeight(), x + getWidth() / 20, y);
			Float3 lookAt = new Float3(Arithmetics.add(boundingBoxMax, boundingBoxMin).multiply(0.5));
			points.get(0).first = position;
			points.get(1).first = right;
			points.get(2).first = lookAt;
			
			// The legend becomes active only after an image for it has been set.
			if (legende != null)
				legendUsed = true;
			
			repaint();
		}
		else {
			// Reset the zoom.
			double dh = Math.max(boundingBoxMax.z() - boundingBoxMin.z(), boundingBoxMax.y() - boundingBoxMin.y());
			double dw = Math.max(boundingBoxMax.x() - boundingBoxMin.x(), boundingBoxMax.y() - boundingBoxMin.y());
			scale = Math.min(240 / dh, 320 / dw);
			zoom = 1;

			// Define default origin.
			origin = new Float3(Arithmetics.add(boundingBoxMin, boundingBoxMax).multiply(0.5));

			repaint();
		}
	}

	/**
	 * Signalisiert wenn die Maus in die Komponente gelangt.
	 * 
	 * @param e
	 *            der Mouse Event.
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * Signalisiert wenn die Maus die Komponente verlässt.
	 * 
	 * @param e
	 *            der Mouse Event.
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Signalisiert wenn die Maustaste gedrückt wurde.
	 * 
	 * @param e
	 *            der Mouse Event.
	 */
	public void mousePressed(MouseEvent e) {
		// Remember the current mouse position.
		mouseX = e.getX();
		mouseY = e.getY();

		Polygon topPolygon = calculateTopPolygon();
		Polygon sidePolygon = calculateSidePolygon();
		Polygon frontPolygon = calculateFrontPolygon();
		Polygon d3Polygon = calculate3DPolygon();

		// Find out in which viewing area the mouse is located.
		if (topPolygon.contains(mouseX, mouseY))
			mousePosition = 1;
		else if (sidePolygon.contains(mouseX, mouseY))
			mousePosition = 2;
		else if (frontPolygon.contains(mouseX, mouseY))
			mousePosition = 3;
		else if (d3Polygon.contains(mouseX, mouseY))
			mousePosition = 4;
		else
			mousePosition = -1;

		mouseSelection = -1;

		int width = getWidth();
		int height = getHeight();

		// The start value is the squared window diagonal, so any projected point inside the window
		// beats it. For an 800 x 600 window it is 1,000,000.
		int distance = width * width + height * height;
		int index = -1;

		// As in paint, the legend points count only while the legend is active.
		switch (mousePosition) {
		case 1:
			for (int i = (legendUsed ? 0 : 3); i < points.size(); i++) {
				Float3 p = points.get(i).first;
				XY q = projectTOP(width, height, p.x(), p.y(), p.z());
				int delta = (q.x - mouseX) * (q.x - mouseX) + (q.y - mouseY) * (q.y - mouseY);
				if (delta < distance) {
					index = i;
					distance = delta;
				}
			}
			break;
		case 2:
			for (int i = (legendUsed ? 0 : 3); i < points.size(); i++) {
				Float3 p = points.get(i).first;
				XY q = projectSIDE(width, height, p.x(), p.y(), p.z());
				int delta = (q.x - mouseX) * (q.x - mouseX) + (q.y - mouseY) * (q.y - mouseY);
				if (delta < distance) {
					index = i;
					distance = delta;
				}
			}
			break;
		case 3:
			for (int i = (legendUsed ? 0 : 3); i < points.size(); i++) {
				Float3 p = points.get(i).first;
				XY q = projectFRONT(width, height, p.x(), p.y(), p.z());
				int delta = (q.x - mouseX) * (q.x - mouseX) + (q.y - mouseY) * (q.y - mouseY);
				if (delta < distance) {
					index = i;
					distance = delta;
				}
			}
			break;

		}

		// The threshold applies to the squared pixel distance, so a point is picked only within
		// about 8 pixels (8 * 8 = 64 < 70). If the cursor lies in the 3D view or in no view, no
		// loop runs, distance keeps its start value and nothing is selected.
		if (distance < 70)
			mouseSelection = index;
	}

	/**
	 * Signalisiert wenn die Maustaste losgelassen wurde.
	 * 
	 * @param e
	 *            der Mouse Event.
	 */
	public void mouseReleased(MouseEvent e) {
		// Forget the previous mouse position.
		mouseX = -1;
		mouseY = -1;
		// Releasing the button ends both selection and panning until the next press.
		mouseSelection = -1;
		mousePosition = -1;
	}

	/**
	 * Signalisiert wenn die Maus im Frame gezogen wird.
	 * 
	 * @param e
	 *            der Mouse Event.
	 */
	public void mouseDragged(MouseEvent e) {
		// Get the current mouse position.
		int dx = e.getX() - mouseX;
		int dy = e.getY() - mouseY;
		mouseX = e.getX();
		mouseY = e.getY();

		// A press outside every view leaves mousePosition at -1, so the drag does nothing except
		// update the stored cursor position.
		if (mousePosition < 1)
			return;

		else if (mousePosition >= 1 && mousePosition <= 3) {
			Float3 move = null;
			// This converts screen pixels to model units. With scale 2 and zoom 1, a 10 pixel drag
			// moves by 5 units.
			double factor = 1.0 / (scale * zoom);

			if (mousePosition == 1)
				move = new Float3(-dx * factor, dy * factor, 0);
			else if (mousePosition == 2)
				move = new Float3(0, -dx * factor, dy * factor);
			else if (mousePosition == 3)
				move = new Float3(-dx * factor, 0, dy * factor);
			else
				move = new Float3();

			if (mouseSelection < 0) {
				origin = origin.add(move);
			} else if (mouseSelection >= 0 && mouseSelection < points.size()) {
				// Find the position of the current view.
				Polygon view;
				if (mousePosition == 1)
					view = calculateTopPolygon();
				else if (mousePosition == 2)
					view = calculateSidePolygon();
				else if (mousePosition == 3)
					view = calculateFrontPolygon();
				else
					view = new Polygon();

				if (view.contains(mouseX, mouseY)) {
					// Dragging a point subtracts the move while dragging empty space adds it to
					// the origin, so the point follows the cursor in the opposite sense to
					// panning; the change happens only while the cursor stays inside the view
					// where the drag began.
					points.get(mouseSelection).first = points.get(mouseSelection).first.subtract(move);

					// Index 0 anchors the legend, so moving it also shifts indices 1 and 2 by the
					// same amount, which keeps the legend's axis vectors unchanged.
					if (mouseSelection == 0) {
						points.get(1).first = points.get(1).first.subtract(move);
						points.get(2).first = points.get(2).first.subtract(move);
					}
				}
			}
		} else {
			// At 0.01 radians per pixel, a 100 pixel drag turns the view by about 0.57 degrees
			// times 100, or roughly 57 degrees.
			double phi = dx * mouseMoveFactor;
			double psi = -(dy * mouseMoveFactor);

			Float3x3 rotX = new Float3x3(new double[][] {
				{1, 0, 0},
				{0, Math.cos(psi), Math.sin(psi)},
				{0, -Math.sin(psi), Math.cos(psi)}
			});
			Float3x3 rotY = new Float3x3(new double[][] {
				{Math.cos(phi), 0, Math.sin(phi)},
				{0, 1, 0},
				{-Math.sin(phi), 0, Math.cos(phi)}
			});

			// Each drag step applies the new rotation on the left of the stored matrix, so it
			// turns the view about the screen axes rather than about the object's own axes.
			rotation = rotY.multiply(rotX.multiply(rotation));
		}

		repaint();
	}

	/**
	 * Signalisiert wenn die Maus bewegt wurde.
	 * 
	 * @param e
	 *            der Mouse Event.
	 */
	public void mouseMoved(MouseEvent e) {
	}
}

package cgv.rendering.renderer;

import cgv.math.linalg.Float2;
import cgv.math.linalg.Float3;
import cgv.util.StringUtils;

import java.awt.Color;
import java.util.Date;

/**
 * Class for creating and writing 2D vector SVG data for export.
 *
 * This class provides functionality to create and write svg-data with basic
 * geometrical shapes.
 *
 * Following shapes are available: <br> (0) triangle <br> (1) quad
 *
 */
public class SVGWriter {
    
    protected boolean contour = true;
    protected float contourSize = 1.0f;
    protected Float3 contourColor = null;
    protected boolean filling = true;
    protected Float3 fillingColor = null;
    
// id counter for generated elements
    protected long idCounter = 0;
// output buffer for svg objects
    protected StringBuffer svg;
// output buffer for the definition part
    protected StringBuffer definition;
// output buffer for the geometry
    protected StringBuffer geometry;

// SVG templates
// -------------------------------------------------------------------------------
// header
    private static final String SVG_HEADER =
            "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n" +
            "<!-- Created with SVG Renderer ** CGV ** EXAMPLELAB ** %TIME% -->\n" +
            "<svg\n" +
            "   xmlns:dc=\"http://purl.org/dc/elements/1.1/\"\n" +
            "   xmlns:cc=\"http://web.resource.org/cc/\"\n" +
            "   xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\n" +
            "   xmlns:svg=\"http://www.w3.org/2000/svg\"\n" +
            "   xmlns=\"http://www.w3.org/2000/svg\"\n" +
            "   width=\"1000\"\n" +
            "   height=\"1000\"\n" +
            "   version=\"1.0\">\n";
// closing
    private static final String SVG_CLOSE =
            "</svg>\n\n";
// defs part begin
    private static final String SVG_DEFS_START =
            "  <defs\n" +
            "     id=\"%ID%\">\n";
    private static final String SVG_GRADIENT =
            "    <linearGradient\n" +
            "       id=\"%ID%\"\n" +
            "       x1=\"%X1%\"\n" +
            "       y1=\"%Y1%\"\n" +
            "       x2=\"%X2%\"\n" +
            "       y2=\"%Y2%\"\n" +
            "       gradientUnits=\"userSpaceOnUse\">\n" +
            "      <stop\n" +
            "         style=\"stop-color:%COLOR%;stop-opacity:1\"\n" +
            "         offset=\"0\" />\n" +
            "      <stop\n" +
            "         style=\"stop-color:%COLOR%;stop-opacity:0\"\n" +
            "         offset=\"1\" />\n" +
            "    </linearGradient>\n";
// defs part end
    private static final String SVG_DEFS_END = "  </defs>\n";

// basic styles
    private static final String SVG_STYLE_STROKE =
            "stroke:%COLOR%;stroke-width:%SIZE%;" +
                                        "stroke-linecap:butt;" +
                                        "stroke-linejoin:miter;" +
                                        "stroke-opacity:1;" +
                                        "stroke-miterlimit:4;" +
                                        "stroke-dasharray:none;";
    private static final String SVG_STYLE_NO_STROKE = "stroke:none;";
    private static final String SVG_STYLE_FILL = "fill:%COLOR%;" +
                                                "fill-rule:evenodd;" +
                                                "fill-opacity:1";
    private static final String SVG_STYLE_GRAD_FILL =
            "fill:url(#%ID%);" +
            "fill-rule:evenodd;" +
            "fill-opacity:1";
    private static final String SVG_STYLE_NO_FILL = "fill:none";
// geometry
// triangles
    private static final String SVG_PATH_TRIANGLE =
            "    <path\n" +
            "       %STYLE%\n" +
            "       d=\"M %V1X%,%V1Y% L %V2X%,%V2Y% L %V3X%,%V3Y% L %V1X%,%V1Y% z\"\n" +
            "       id=\"%ID%\" />\n";
// quads
    private static final String SVG_PATH_QUAD =
            "    <path\n" +
            "       %STYLE%\n" +
            "       d=\"M %V1X%,%V1Y% L %V2X%,%V2Y% L %V3X%,%V3Y% L %V4X%,%V4Y% L %V1X%,%V1Y% z\"\n" +
            "       id=\"%ID%\" />\n";

    // ***********
    // * PUBLIC  *
    // ***********
    /**
     * Class Constructor.
     *
     * Creates an object for recording SVG objects with default colored shapes.
     *
     */
    public SVGWriter() {
        // init output buffer for svg objects
        svg = new StringBuffer();
        // init output buffer for the definition part
        definition = new StringBuffer();
        // init output buffer for the geometry
        geometry = new StringBuffer();
        // default settings
        idCounter = 42;

        // The constructor defaults differ from the field initializers, with 1.5 instead of 1.0 and
        // non-null colors. These values are the ones in effect.
        contour = true;
        contourSize = 1.5f;
        contourColor = new Float3(0, 0, 0);

        filling = true;
        fillingColor = new Float3(1, 1, 1);
    }

    /**
     * Returns if the contour is printed or not.
     *
     * @return <b>true</b> if the contour is printed, <b>false</b> else
     */
    public boolean isContour() {
        return contour;
    }

    /**
     * Turns printing of contour on or off.
     *
     * @param  onOff  activate or deactivate the printing of the contour
     *
     */
    public void setContour(boolean onOff) {
        contour = onOff;
    }

    /**
     * Returns the current contour size, that will be printed.
     *
     * @return the contour size
     */
    public float getContourSize() {
        return contourSize;
    }

    /**
     * Sets the contour size of the geometric shapes to be printed in SVG.
     *
     * @param  size  set contour size
     */
    public void setContourSize(float size) {
        contourSize = size;
    }

    /**
     * Returns the current color of the contour, that will be used from the
     * SVGWriter.
     *
     * @return a Float3 object containig the contour color
     */
    public Float3 getContourColor() {
        return (new Float3(contourColor));
    }

    /**
     * Sets the color of the contour of the geometric shapes to be printed in
     * SVG.
     *
     * @param  color  set contour color
     */
    public void setContourColor(Float3 color) {
        // A copy is stored, so later changes to the caller's object do not alter shapes drawn
        // afterwards. The getters also hand out copies.
        contourColor = new Float3(color);
    }

    /**
     * Returns if the filling is used or not.
     *
     * @return <b>true</b> if the filling is used, <b>false</b> else
     */
    public boolean isFilling() {
        return filling;
    }

    /**
     * Turns the usage of a background color for shapes on or off.
     *
     * @param  onOff  activate or deactivate background usage
     *
     */
    public void setFilling(boolean onOff) {
        filling = onOff;
    }

    /**
     * Returns the current color of fillings, that will be printed.
     *
     * @return a Float3 object containig the color for filling
     */
    public Float3 getFillingColor() {
        return (new Float3(fillingColor));
    }

    /**
     * Sets the color of the filling which the SVGWriter uses.
     *
     * @param  color  is used for filling the shapes
     */
    public void setFillingColor(Float3 color) {
        fillingColor = new Float3(color);
    }

    /**
     * Generates the svg-header to the SVGWriter object.
     *
     */
    public void startSVG() {
        // create header
        svg.append(set(SVG_HEADER, "%TIME%", "\n     " + (new Date()).toString()));

        // create start of definition part
        definition.append(set(SVG_DEFS_START, "%ID%", "DEFINITION" + idCounter));

        // Must run before any geometry is added. endSVG appends the definition buffer, and it
        // expects it to have been opened here.
        idCounter++;

    }
    
    /**
     * Closes the geometry part and the svg file itself by appending the string buffers to
     * the output buffer.
     *
     */
    public void endSVG() {
        // Defs are closed and emitted before the geometry, so gradient ids exist ahead of the
        // paths that use them. This must be called only once and after all shapes. Anything added
        // afterwards never reaches svg.
        definition.append(SVG_DEFS_END);

        // append defs part
        svg.append(definition);

        // append geometry part
        svg.append(geometry);

        // append end svg
        svg.append(SVG_CLOSE);
    }
    
    /**
     * Generates an svg subgroup of the geometry part in output buffer.
     *
     */
    public void startSVGLayer() {
        // Groups are not tracked, so each startSVGLayer needs a matching endSVGLayer before
        // endSVG, or the markup is unbalanced.
        geometry.append("  <g id=\"GROUP" + idCounter + "\">\n");
        idCounter++;
    }
    
    /**
     * Subgroup ends.
     *
     */
    public void endSVGLayer() {
        geometry.append("  </g>\n");
    }
    
    /**
     * Creates one triangle object with actual contour color and contour width.
     * Uses the filling color if it is on, otherwise no color is used.
     *
     * @param  a  first vertex
     *
     * @param  b  second vertex
     *
     * @param  c  third vertex
     *
     */
    public void printTriangle(Float2 a, Float2 b, Float2 c) {
        // A disabled contour is passed as width 0 and null color, and disabled filling as null.
        // The full overload turns these into stroke:none and fill:none.
        printTriangle(a, b, c,
                contour ? contourSize : 0.0f,
                contour ? contourColor : null,
                filling ? fillingColor : null);
    }
    
    /**
     * Creates one quad polygon object with actual contour color and contour
     * width.
     * Uses the filling color if it is on, otherwise no color is used.
     *
     * @param  a  first vertex
     *
     * @param  b  second vertex
     *
     * @param  c  third vertex
     *
     * @param  d  fourth vertex
     *
     */
    public void printQuad(Float2 a, Float2 b, Float2 c, Float2 d) {
        printQuad(a, b, c, d,
                contour ? contourSize : 0.0f,
                contour ? contourColor : null,
                filling ? fillingColor : null);
    }
    
    /**
     * Creates one triangle object with specified color-values.
     *
     * @param  a  first vertex
     *
     * @param  b  second vertex
     *
     * @param  c  third vertex
     *
     * @param  sizeContour  width of the contour, no contour if not positive
     *
     * @param  colorContour  color of the contour, no contour if null
     *
     * @param  colorFilling  color of the filling, no filling if null
     *
     */
    public void printTriangle(Float2 a, Float2 b, Float2 c, float sizeContour, Float3 colorContour, Float3 colorFilling) {
        String style = "style=\"";
        // contour
        if (sizeContour > 0.0f && colorContour != null) {
            // The stroke template ends in ';', so the fill part can be appended directly.
            style += set(set(SVG_STYLE_STROKE, "%COLOR%", color(colorContour)), "%SIZE%", sizeContour);
        } else {
            style += SVG_STYLE_NO_STROKE;
        }
        // filling
        if (colorFilling != null) {
            style += set(SVG_STYLE_FILL, "%COLOR%", color(colorFilling));
        } else {
            style += SVG_STYLE_NO_FILL;
        }
        // Closes the style attribute opened above. The %STYLE% placeholder in the path template
        // expects the complete attribute text.
        style += "\"";

        // create geometry code
        geometry.append(set(set(set(set(set(set(set(set(SVG_PATH_TRIANGLE,
                "%STYLE%", style),
                "%V1X%", a.x()), "%V1Y%", a.y()),
                "%V2X%", b.x()), "%V2Y%", b.y()),
                "%V3X%", c.x()), "%V3Y%", c.y()),
                "%ID%", "PATH" + idCounter));

        idCounter++;
    }

    /**
     * Creates one quad polygon object with specified color-values.
     *
     * @param  a  first vertex
     *
     * @param  b  second vertex
     *
     * @param  c  third vertex
     *
     * @param  d  fourth vertex
     *
     * @param  sizeContour  width of the contour, no contour if not positive
     *
     * @param  colorContour  color of the contour, no contour if null
     *
     * @param  colorFilling  color of the filling, no filling if null
     *
     */
    public void printQuad(Float2 a, Float2 b, Float2 c, Float2 d, float sizeContour, Float3 colorContour, Float3 colorFilling) {
        String style = "style=\"";
        // contour
        if (sizeContour > 0.0f && colorContour != null) {
            style += set(set(SVG_STYLE_STROKE, "%COLOR%", color(colorContour)), "%SIZE%", sizeContour);
        } else {
            style += SVG_STYLE_NO_STROKE;
        }
        // filling
        if (colorFilling != null) {
            style += set(SVG_STYLE_FILL, "%COLOR%", color(colorFilling));
        } else {
            style += SVG_STYLE_NO_FILL;
        }
        style += "\"";

        // create geometry code
        geometry.append(set(set(set(set(set(set(set(set(set(set(SVG_PATH_QUAD,
                "%STYLE%", style),
                "%V1X%", a.x()), "%V1Y%", a.y()),
                "%V2X%", b.x()), "%V2Y%", b.y()),
                "%V3X%", c.x()), "%V3Y%", c.y()),
                "%V4X%", d.x()), "%V4Y%", d.y()),
                "%ID%", "PATH" + idCounter));

        idCounter++;
    }

    /**
     * Creates one triangle object by using a symbolic gradient that results from
     * the three triangle points handed over as parameter.
     *
     * Each vertex gets a linear gradient running from its color at the vertex
     * to full transparency at the foot of the perpendicular on the opposite
     * side; the triangle is drawn three times, once with each gradient.
     *
     * @param  a  first vertex
     *
     * @param  b  second vertex
     *
     * @param  c  third vertex
     *
     * @param  sizeContour  width of the contour, no contour if not positive
     *
     * @param  colorContour  color of the contour, no contour if null
     *
     * @param  colorFillingA  color at vertex a
     *
     * @param  colorFillingB  color at vertex b
     *
     * @param  colorFillingC  color at vertex c
     *
     */
    public void printTriangle(Float2 a, Float2 b, Float2 c,
            float sizeContour, Float3 colorContour,
            Float3 colorFillingA, Float3 colorFillingB, Float3 colorFillingC) {
        final double Ax = a.x();
        final double Ay = a.y();
        final double Bx = b.x();
        final double By = b.y();
        final double Cx = c.x();
        final double Cy = c.y();

        // feet of the perpendiculars from each vertex onto the opposite side
        double h1 = (-Cx * Bx + Cx * Cx + Ax * Bx - Ax * Cx - Cy * By + Cy * Cy + Ay * By - Ay * Cy) /
                (Bx * Bx - 2 * Cx * Bx + Cx * Cx + By * By - 2 * Cy * By + Cy * Cy);
        // s1 = C + h1·(B - C), the foot of the perpendicular from A onto line BC.
        double h2 = 1 - h1;

        // Same numerator (A-C)·(B-C), here over |C-A|², so s2 = C + h3·(A - C) is the foot from B
        // onto line CA.
        double h3 = (-Cx * Bx + Cx * Cx + Ax * Bx - Ax * Cx - Cy * By + Cy * Cy + Ay * By - Ay * Cy) /
                (Cx * Cx - 2 * Cx * Ax + Ax * Ax + Cy * Cy - 2 * Cy * Ay + Ay * Ay);
        double h4 = 1 - h3;

        // Numerator is (A-B)·(B-C) over |A-B|². With h6 = 1 + h5, s3 = B + h5·(B - A), the foot
        // from C onto line AB. The sign differs from h2 and h4 on purpose, so do not change it to
        // 1 - h5.
        double h5 = (Ax * Bx - Bx * Bx + -Cx * Ax + Cx * Bx + Ay * By - By * By + -Cy * Ay + Cy * By) /
                (Ax * Ax - 2 * Ax * Bx + Bx * Bx + Ay * Ay - 2 * Ay * By + By * By);
        double h6 = 1 + h5;

        final Float2 s1 = new Float2(h1 * Bx + h2 * Cx, h1 * By + h2 * Cy);
        final Float2 s2 = new Float2(h3 * Ax + h4 * Cx, h3 * Ay + h4 * Cy);
        final Float2 s3 = new Float2(-h5 * Ax + h6 * Bx, -h5 * Ay + h6 * By);

        // Three ids are reserved up front, so the gradients and the paths that reference them by
        // "GRADIENT"+id agree. Together with the three path ids, each call advances idCounter by
        // 6.
        final long id1 = idCounter++;
        final long id2 = idCounter++;
        final long id3 = idCounter++;

        // create the gradient definitions
        // -------------------------------
        // for a
        definition.append(set(
                set(set(set(set(set(SVG_GRADIENT,
                "%ID%", "GRADIENT" + id1),
                "%X1%", a.x()), "%Y1%", a.y()),
                "%X2%", s1.x()), "%Y2%", s1.y()),
                "%COLOR%", color(colorFillingA)));
        // for b
        definition.append(set(
                set(set(set(set(set(SVG_GRADIENT,
                "%ID%", "GRADIENT" + id2),
                "%X1%", b.x()), "%Y1%", b.y()),
                "%X2%", s2.x()), "%Y2%", s2.y()),
                "%COLOR%", color(colorFillingB)));
        // for c
        definition.append(set(
                set(set(set(set(set(SVG_GRADIENT,
                "%ID%", "GRADIENT" + id3),
                "%X1%", c.x()), "%Y1%", c.y()),
                "%X2%", s3.x()), "%Y2%", s3.y()),
                "%COLOR%", color(colorFillingC)));

        // create geometry
        // ---------------
        // for a
        {
            // The triangle is drawn three times, each with one vertex's gradient. Each gradient
            // fades from opaque at its vertex to transparent at the opposite side, so the three
            // layers stack into the blended fill. The contour is stroked on every layer.
            String style = "style=\"";
            // contour
            if (sizeContour > 0.0f && colorContour != null) {
                style += set(set(SVG_STYLE_STROKE, "%COLOR%", color(colorContour)), "%SIZE%", sizeContour);
            } else {
                style += SVG_STYLE_NO_STROKE;
            }
            // filling
            style += set(SVG_STYLE_GRAD_FILL, "%ID%", "GRADIENT" + id1);

            style += "\"";
            // add to buffer
            geometry.append(set(set(set(set(set(set(set(set(SVG_PATH_TRIANGLE,
                    "%STYLE%", style),
                    "%V1X%", a.x()), "%V1Y%", a.y()),
                    "%V2X%", b.x()), "%V2Y%", b.y()),
                    "%V3X%", c.x()), "%V3Y%", c.y()),
                    "%ID%", "PATH" + idCounter));
            idCounter++;
        }
        // for b
        {
            String style = "style=\"";

            // contour
            if (sizeContour > 0.0f && colorContour != null) {
                style += set(set(SVG_STYLE_STROKE, "%COLOR%", color(colorContour)), "%SIZE%", sizeContour);
            } else {
                style += SVG_STYLE_NO_STROKE;
            }

            // filling
            style += set(SVG_STYLE_GRAD_FILL, "%ID%", "GRADIENT" + id2);

            style += "\"";
            // add to buffer
            geometry.append(set(set(set(set(set(set(set(set(SVG_PATH_TRIANGLE,
                    "%STYLE%", style),
                    "%V1X%", a.x()), "%V1Y%", a.y()),
                    "%V2X%", b.x()), "%V2Y%", b.y()),
                    "%V3X%", c.x()), "%V3Y%", c.y()),
                    "%ID%", "PATH" + idCounter));
            idCounter++;
        }
        // for c
        {
            String style = "style=\"";

            // contour
            if (sizeContour > 0.0f && colorContour != null) {
                style += set(set(SVG_STYLE_STROKE, "%COLOR%", color(colorContour)), "%SIZE%", sizeContour);
            } else {
                style += SVG_STYLE_NO_STROKE;
            }

            // filling
            style += set(SVG_STYLE_GRAD_FILL, "%ID%", "GRADIENT" + id3);

            style += "\"";
            // add to buffer
            geometry.append(set(set(set(set(set(set(set(set(SVG_PATH_TRIANGLE,
                    "%STYLE%", style),
                    "%V1X%", a.x()), "%V1Y%", a.y()),
                    "%V2X%", b.x()), "%V2Y%", b.y()),
                    "%V3X%", c.x()), "%V3Y%", c.y()),
                    "%ID%", "PATH" + idCounter));
            idCounter++;
        }
    }

    /**
     * Creates one quad object by using a smoothly varying gradient that results from
     * the four quad points handed over as parameter.
     *
     * @param  a  first vertex
     *
     * @param  b  second vertex
     *
     * @param  c  third vertex
     *
     * @param  d  fourth vertex
     *
     * @param  sizeContour  width of the contour, no contour if not positive
     *
     * @param  colorContour  color of the contour, no contour if null
     *
     * @param  colorFillingA  color at vertex a
     *
     * @param  colorFillingB  color at vertex b
     *
     * @param  colorFillingC  color at vertex c
     *
     * @param  colorFillingD  color at vertex d
     *
     */
    public void printQuad(Float2 a, Float2 b, Float2 c, Float2 d,
            float sizeContour, Float3 colorContour,
            Float3 colorFillingA, Float3 colorFillingB, Float3 colorFillingC, Float3 colorFillingD) {
        // find center
        final Float2 center = (a.add(b).add(c).add(d)).multiply(0.25);
        // The center gets the average of the four colors. The four triangles below share it, which
        // keeps the colors continuous across the split. Every color argument must be non-null here
        // because add is called on it. Each quad costs 4 × 6 = 24 ids.
        final Float3 color = (colorFillingA.add(colorFillingB).add(colorFillingC).add(colorFillingD)).multiply(0.25);

        // split in four triangles around the center
        printTriangle(a, b, center, sizeContour, colorContour, colorFillingA, colorFillingB, color);
        printTriangle(b, c, center, sizeContour, colorContour, colorFillingB, colorFillingC, color);
        printTriangle(c, d, center, sizeContour, colorContour, colorFillingC, colorFillingD, color);
        printTriangle(d, a, center, sizeContour, colorContour, colorFillingD, colorFillingA, color);
    }

    /**
     * Returns the actual svg as svg-file object. It uses the buffer to create
     * and returns one svg-document text.
     *
     * @return  svg-data
     */
    public StringBuffer close() {
        // Returns the live buffer, not a copy. It is complete only after endSVG, and later writes
        // on this object still change it.
        return svg;
    }

    // *************
    // * PRIVATE   *
    // *************
    /**
     * Returns an hex representation of given Color.
     *
     */
    private static String color(Float3 c) {
        // Null maps to black rather than failing, so a null gradient color still gives valid
        // markup.
        if (c == null) {
            return ("#000000");
        }

        // java.awt.Color's float constructor throws IllegalArgumentException for any component
        // outside 0..1, so colors must already be in that range.
        final Color color = new Color((float) c.x(), (float) c.y(), (float) c.z());
        // Packs the 8-bit channels as 0xRRGGBB. Integer.toHexString drops leading zeros, for
        // example pure blue gives "ff".
        final String hex = Integer.toHexString(color.getRed() * 65536 + color.getGreen() * 256 + color.getBlue());
        // Right-aligns the hex digits into six zeros, so "ff" becomes "#0000ff". At most six
        // digits can occur, because each channel is at most 255.
        StringBuffer result = new StringBuffer("000000");
        for (int i = 0; i < hex.length(); i++) {
            result.setCharAt(5 - i, hex.charAt(hex.length() - i - 1));
        }
        return ("#" + result);
    }

    /**
     * Replaces a string with another string in text.
     *
     * @param  text      Text in which the replacement will occurr.
     *
     * @param  keyword   Pattern to be replaced.
     *
     * @param  value     String to replace.
     *
     * @return  The new text.
     */
    private static String set(String text, String keyword, String value) {
        return StringUtils.replace(text, keyword, value);
    }
    
    /**
     * Replaces a string with a float value in text.
     *
     * @param  text      Text in which the replacement will occurr.
     *
     * @param  keyword   Pattern to be replaced.
     *
     * @param  value     Value to replace, written as float.
     *
     * @return  The new text.
     */
    private static String set(String text, String keyword, double value) {
        // Coordinates are narrowed to float before being turned into text. The output therefore
        // carries float precision, in Java's Float.toString form.
        return (set(text, keyword, "" + (float) value));
    }
}

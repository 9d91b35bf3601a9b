package cgv.rendering.geometry;

import cgv.util.StringUtils;
import cgv.util.datastructures.Pixmap;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Logger;

/**
 * A named texture backed by a copy of a pixmap.
 */
public class Texture implements UniqueObject {
    
    //////
    //
    // Public static elements
    //
    //////
    
    public static final long serialVersionUID = 20090221L;
    
    private static Logger LOG = Logger.getLogger("cgv.rendering.geometry.Texture");
    
    //////
    //
    // Private attributes
    //
    //////
    
    /**
     * This object's identifier (unique ID assigned by the constructor).
     */
    private final int id;
    
    //////
    //
    // Protected attributes
    //
    //////
    
    /**
     * This texture's name.
     */
    protected final String name;
    
    /**
     * This texture's pixel data.
     */
    protected final Pixmap pixels;
    
    /**
     * The pixmap is copied, so later changes to image do not affect this texture; a null name goes
     * through StringUtils.defaultString.
     */
    public Texture(String textureName, Pixmap image) {
        this.name = StringUtils.defaultString(textureName);
        this.pixels = new Pixmap(image);
        // The id comes from UniqueObjectIdentifier.generateID() on each construction, so two
        // textures built from the same name and pixmap still get separate ids.
        this.id = UniqueObjectIdentifier.generateID();
    }
    
    //////
    //
    // Accessors
    //
    //////
    
    /**
     * Returns the name of this texture.
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * Returns this texture's unique identifier.
     */
    public int getID() {
        return this.id;
    }
    
    public int getWidth() {
        return pixels.getWidth();
    }
    
    public int getHeight() {
        return pixels.getHeight();
    }
    
    public Image getImage() {
        return pixels.getImage(true);
    }
    
    /**
     * Returns the pixels with red and blue swapped in a direct buffer of
     * native byte order, or null if the buffer cannot be created.
     */
    public ByteBuffer getBytes() {
        // The pixmap's red is written into blue and blue into red, then the ARGB ints are packed
        // in native byte order. On a little-endian machine each pixel's bytes come out as R, G, B,
        // A, which suits an RGBA upload.
        boolean error = false;
        ByteBuffer bytes = null;
        try {
            // TYPE_INT_ARGB is needed because the cast to DataBufferInt below depends on an
            // int-backed raster.
            BufferedImage image = new BufferedImage(
                    pixels.getWidth(), 
                    pixels.getHeight(), 
                    BufferedImage.TYPE_INT_ARGB);
            for(int x = 0; x < pixels.getWidth(); x++) {
                for(int y = 0; y <  pixels.getHeight(); y++) {
                    int pixel = pixels.getPixel(x, y);
                    image.setRGB(x, y, Pixmap.color(
                            Pixmap.getBlue(pixel),
                            Pixmap.getGreen(pixel),
                            Pixmap.getRed(pixel),
                            Pixmap.getAlpha(pixel)
                            ));
                }
            }
            int[] data = ((DataBufferInt)image.getRaster().getDataBuffer()).getData();
            // Four bytes per pixel; a 256x256 texture allocates 262144 bytes.
            bytes = ByteBuffer.allocateDirect(data.length*4);
            bytes.order(ByteOrder.nativeOrder());
            // The relative put goes through an int view, so the byte buffer's own position stays
            // at 0.
            bytes.asIntBuffer().put(data, 0, data.length);
        } catch(Exception e) {
            LOG.warning("Unable to create ByteBuffer: " + e);
            error = true;
        }
        
        if(error) {
            return null;
        } else {
            return bytes;
        }
    }
}

package cgv.util.datastructures;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.Serializable;

import javax.swing.Icon;

/**
 * A simple pixel based image class storing colors in the int format AARRGGBB.
 * 
 */
public class Pixmap implements Icon, Serializable
{
	/**
	 * Row-major storage: pixel (x, y) lives at pixels[y * width + x], and pixels.length is always
	 * width * height.
	 */
	private static final long serialVersionUID = 1L;
	
	protected int width;
	protected int height;
	protected int[] pixels;
	
	/** Define color constants. */
	public static final int BLACK = color(0, 0, 0, 255);
	public static final int WHITE = color(255, 255, 255, 255);
	public static final int LIGHTGRAY = color(192, 192, 192, 255);
	public static final int GRAY = color(128, 128, 128, 255);
	public static final int DARKGRAY = color(64, 64, 64, 255);
	public static final int RED = color(255, 0, 0, 255);
	public static final int GREEN = color(0, 255, 0, 255);
	public static final int BLUE = color(0, 0, 255, 255);
	public static final int CYAN = color(0, 255, 255, 255);
	public static final int MAGENTA = color(255, 0, 255, 255);
	public static final int YELLOW = color(255, 255, 0, 255);

	/**
	 * Create an empty pixmap.
	 */
	public Pixmap()
	{
		this.width  = 0;
		this.height = 0;
		this.pixels = new int[0];
	}
	
	/**
	 * Create the pixmap and fill it with black (0xff000000).
	 * Negative values for width or height are allowed, the size will be zero in that case.
	 * 
	 * @param pixmapWidth	The width of the pixmap in pixels.
	 * @param pixmapHeight	The height of the pixmap in pixels.
	 */
	public Pixmap(final int pixmapWidth, final int pixmapHeight)
	{
		this.width  = Math.max(pixmapWidth, 0);
		this.height = Math.max(pixmapHeight, 0);
		
		// Width and height are clamped first, so a negative argument yields an empty array instead
		// of a NegativeArraySizeException.
		this.pixels = new int[width * height];
		
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = BLACK;
	}
	
	/**
	 * Create the pixmap and fill it with the specified color in the format AARRGGBB.
	 * Negative values for width or height are allowed, the size will be zero in that case.
	 * 
	 * @param pixmapWidth  The width of the pixmap in pixels.
	 * @param pixmapHeight The height of the pixmap in pixels.
	 * @param color        The color to fill the pixmap, as color hex code (0xaarrggbb).
	 */
	public Pixmap(final int pixmapWidth, final int pixmapHeight, final int color)
	{
		this.width  = Math.max(pixmapWidth, 0);
		this.height = Math.max(pixmapHeight, 0);
		
		this.pixels = new int[width * height];
		
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = color;
	}
	
	/**
	 * Create the pixmap and fill it with the specified color in the format AARRGGBB.
	 * Negative values for width or height are allowed, the size will be zero in that case.
	 * 
	 * @param pixmapWidth  The width of the pixmap in pixels.
	 * @param pixmapHeight The height of the pixmap in pixels.
	 * @param colors       The color values to fill the pixmap, as list of color hex codes (0xaarrggbb).
	 */
	public Pixmap(final int pixmapWidth, final int pixmapHeight, final int[] colors)
	{
		this.width  = Math.max(pixmapWidth, 0);
		this.height = Math.max(pixmapHeight, 0);
		
		this.pixels = new int[width * height];
		
		if (colors == null)
		{
			for (int i = 0; i < pixels.length; i++)
				pixels[i] = BLACK;
		}
		else
		{
			// A colors array shorter than width * height is tolerated: the out-of-range read
			// throws and the remaining pixels become black; extra entries are ignored.
			for (int i = 0; i < pixels.length; i++)
			{
				try
				{
					pixels[i] = colors[i];
				}
				catch (final Exception e)
				{
					pixels[i] = BLACK;
				}
			}
		}
	}
	
	/**
	 * Copy constructor.
	 * 
	 * @param image         The pixmap to be copied.
	 */
	public Pixmap(final Pixmap image)
	{
		if (image == null)
		{
			this.width  = 0;
			this.height = 0;
			this.pixels = new int[0];
			
			return;
		}
		
		this.width  = Math.max(image.width, 0);
		this.height = Math.max(image.height, 0);
		
		this.pixels = new int[width * height];
		
		// The source array is read defensively, so a source whose pixels array is shorter than its
		// width * height fills the rest with black.
		for (int i = 0; i < pixels.length; i++)
		{
			try
			{
				pixels[i] = image.pixels[i];
			}
			catch (final Exception e)
			{
				pixels[i] = BLACK;
			}
		}
	}
	
	/**
	 * Creates a Pixmap object and fills it with the RGB data form the specified Java image.
	 * 
	 * @param image           The java image to be converted.
	 */
	public Pixmap(final Image image)
	{
		if (image == null)
		{
			this.width  = 0;
			this.height = 0;
			this.pixels = new int[0];
			
			return;
		}
		
		// Passing null as observer means the size is -1 if the image is not loaded yet; the clamp
		// then gives an empty pixmap.
		this.width  = Math.max(image.getWidth(null), 0);
		this.height = Math.max(image.getHeight(null), 0);
		
		final int[] tmpPixels;
		
		try
		{
			tmpPixels = new int[width * height];
			
			final PixelGrabber pixelGrabber = new PixelGrabber(image, 0, 0, width, height, tmpPixels, 0, width);
			
			// grabPixels blocks until delivery finishes; the following loop additionally spins for
			// up to 5000 ms while ALLBITS is unset, busy-waiting on the CPU.
			pixelGrabber.grabPixels();
			
			long timeStart = System.currentTimeMillis();
			long timeNow = System.currentTimeMillis();
			
			while(((pixelGrabber.getStatus() & ImageObserver.ALLBITS) == 0) && (timeNow - timeStart < 5000))
				timeNow = System.currentTimeMillis();
			
			this.pixels = new int[width * height];

			for (int i = 0; i < tmpPixels.length; i++)
				pixels[i] = tmpPixels[i];
		}
		catch (final Exception e)
		{
			// Any failure, including an interrupted grab, leaves a consistent empty pixmap instead
			// of a partly filled one.
			this.width  = 0;
			this.height = 0;
			this.pixels = new int[0];
		}
	}
	
	/**
	 * Get the height of the pixmap in pixels.
	 * 
	 * @return The height of the pixmap in pixels.
	 */
	public int getHeight()
	{
		return height;
	}
	
	/**
	 * Get the width of the pixmap in pixels.
	 * 
	 * @return The width of the pixmap in pixels.
	 */
	public int getWidth()
	{
		return width;
	}
	
	/**
	 * Converts the Pixmap to java BufferedImage.
	 * 
	 * @param withAlpha       Defines if an alpha channel is used or not.
	 * 
	 * @return  The converted java image.
	 */
	public BufferedImage getImage(final boolean withAlpha)
	{
		BufferedImage result = null;
		
		// An empty pixmap yields null, because BufferedImage rejects a zero width or height;
		// callers must handle null.
		if (width * height == 0)
			return result;
			
		if (withAlpha)
			result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		else
			result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		
		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < height; y++)
			{
				final int c = getPixel(x, y);
				final int r = getRed(c);
				final int g = getGreen(c);
				final int b = getBlue(c);
				int a = getAlpha(c);
				
				// Without alpha the pixel is forced opaque, so a color such as 0x00ff0000 still
				// shows as pure red.
				if (withAlpha == false)
					a = 255;
				
				result.setRGB(x, y, color(r, g, b, a));
			}
		}
		
		return result;
	}
	
	/**
	 * Sets the color value for a specified pixel in the pixmap.
	 * 
	 * @param x               x pixel coordinate (0,...,width-1).
	 * @param y               y pixel coordinate (0,...,height-1).
	 * @param c               color encoded in the int format AARRGGBB.
	 */
	public void setPixel(final int x, final int y, final int c)
	{
		// Out-of-range writes are silently ignored rather than throwing.
		if (x < 0 || x >= width || y < 0 || y >= height)
			return;
		
		pixels[(y * width + x)] = c;
	}
	
	/**
	 * Sets the color value for a specified pixel in the pixmap.
	 * 
	 * @param x               x pixel coordinate (0,...,width-1).
	 * @param y               y pixel coordinate (0,...,height-1).
	 * @param r               red channel (0,...,255).
	 * @param g               green channel (0,...,255).
	 * @param b               blue channel (0,...,255).
	 * @param a               alpha channel (0,...,255).
	 */
	public void setPixel(final int x, final int y, final int r, final int g, final int b, final int a)
	{
		if (x < 0 || x >= width || y < 0 || y >= height)
			return;
		
		pixels[(y * width + x)] = color(r, g, b, a);
	}
	
	/**
	 * Get the color value for a specified pixel in the pixmap.
	 * 
	 * @param x               x pixel coordinate (0,...,width-1).
	 * @param y               y pixel coordinate (0,...,height-1).
	 * 
	 * @return                The pixel color in the AARRGGBB format.
	 */
	public int getPixel(final int x, final int y)
	{
		// Out-of-range reads return 0, which is fully transparent black, not BLACK (0xff000000).
		if (x < 0 || x >= width || y < 0 || y >= height)
			return 0;
			
		return pixels[(y * width + x)];
	}
	
	/**
	 * Check if the pixmap is empty (width=height=0).
	 * 
	 * @return true if the pixmap is empty (width=height=0).
	 */
	public boolean isEmpty()
	{
		// True when either dimension is zero, e.g. a 5 x 0 pixmap counts as empty.
		if (width * height == 0)
			return true;
		
		return false;
	}
	
	/**
	 * Encodes a given color represented by it's color components with default alpha value 255 in 32bit format AARRGGBB.
	 * 
	 * @param red, green, blue		The color components between 0 and 255.
	 * 
	 * @return The color in 32bit format: 8bit alpha, 8bit red, 8bit green, 8bit blue.
	 */
	public static int color(final int red, final int green, final int blue)
	{
		return color(red, green, blue, 255);
	}
	
	/**
	 * Encodes a given color represented by it's color components in 32bit format AARRGGBB.
	 * 
	 * @param red, green, blue		The color components between 0 and 255.
	 * @param alpha				The alpha value between 0 and 255.
	 * 
	 * @return The color in 32bit format: 8bit alpha, 8bit red, 8bit green, 8bit blue.
	 */
	public static int color(final int red, final int green, final int blue, final int alpha)
	{
		// Components are clamped before packing, so color(300, -5, 0, 255) gives 0xffff0000 rather
		// than bits leaking into neighboring channels.
		final int a = clamp(0, 255, alpha);
		final int r = clamp(0, 255, red);
		final int g = clamp(0, 255, green);
		final int b = clamp(0, 255, blue);
		
		final int value = ((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | ((b & 0xff) << 0);
		
		return value;
	}
	
	/**
	 * Decodes the red component of a given color represented in the 32bit format AARRGGBB.
	 * 
	 * @param c				The color in 32bit format: 8bit alpha, 8bit red, 8bit green, 8bit blue.
	 * 
	 * @return The red component of a given color represented in the 32bit format AARRGGBB.
	 */
	public static int getRed(final int c)
	{
		// The mask already limits the result to 0..255; the clamp never changes the value.
		return clamp(0, 255, (c >> 16) & 0xff);
	}

	/**
	 * Decodes the green component of a given color represented in the 32bit format AARRGGBB.
	 * 
	 * @param c				The color in 32bit format: 8bit alpha, 8bit red, 8bit green, 8bit blue.
	 * 
	 * @return The green component of a given color represented in the 32bit format AARRGGBB.
	 */
	public static int getGreen(final int c)
	{
		return clamp(0, 255, (c >> 8) & 0xff);
	}
	
	/**
	 * Decodes the blue component of a given color represented in the 32bit format AARRGGBB.
	 * 
	 * @param c				The color in 32bit format: 8bit alpha, 8bit red, 8bit green, 8bit blue.
	 * 
	 * @return The blue component of a given color represented in the 32bit format AARRGGBB.
	 */
	public static int getBlue(final int c)
	{
		return clamp(0, 255, (c >> 0) & 0xff);
	}
	
	/**
	 * Decodes the alpha channel of a given color represented in the 32bit format AARRGGBB.
	 * 
	 * @param c				The color in 32bit format: 8bit alpha, 8bit red, 8bit green, 8bit blue.
	 * 
	 * @return The alpha channel of a given color represented in the 32bit format AARRGGBB.
	 */
	public static int getAlpha(final int c)
	{
		return clamp(0, 255, (c >> 24) & 0xff);
	}
	
	/**
	 * Converts a given color represented in the 32bit format AARRGGBB into it's brightness value.
	 * 
	 * @param c				The color in 32bit format: 8bit alpha, 8bit red, 8bit green, 8bit blue.
	 * 
	 * @return The brightness value of the given color.
	 */
	public static int getGray(final int c)
	{
		// Luma weights sum to 1.0, so white gives round(255.0) = 255 and the result stays in
		// 0..255.
		return clamp(0, 255, (int) Math.round(0.299 * getRed(c) + 0.587 * getGreen(c) + 0.114 * getBlue(c)));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.Icon#getIconHeight()
	 */
	@Override
	public int getIconHeight()
	{
		return getHeight();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.Icon#getIconWidth()
	 */
	@Override
	public int getIconWidth()
	{
		return getWidth();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	public void paintIcon(final Component component, final Graphics graphics, final int x, final int y)
	{
		// The image is rebuilt on every paint; for an empty pixmap it is null and drawImage draws
		// nothing.
		final BufferedImage image = getImage(true);

		graphics.drawImage(image, x, y, null);
	}

	/**
	 * Clamp method.
	 * 
	 * @param a	The lower clamp.
	 * @param b	The upper clamp.
	 * @param x	The value to clamp.
	 * 
	 * @return The clamped value.
	 */
	private static int clamp(final int a, final int b, final int x)
	{
		// Argument order is (lower, upper, value), not the usual (value, lower, upper).
		return (x < a) ? a : (x > b) ? b : x;
	}
}

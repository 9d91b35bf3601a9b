/*
 * Holds an immutable surface description: ambient, diffuse and specular RGBA colors, a shininess
 * value, a transparency value and three integer map references, plus a name and an id from
 * UniqueObjectIdentifier. The public constructor normalizes its input by clamping colors and
 * transparency into 0 to 1 and raising negative shininess to zero. Every set method builds a fresh
 * instance through that constructor, copying the other fields via the getters. A private
 * constructor fills the static preset materials from ten-value arrays and skips that clamping.
 */
package cgv.rendering.geometry;

import cgv.math.linalg.Float4;
import cgv.util.StringUtils;

import java.io.Serializable;

/**
 * <p>This is a simple <code>Material</code> implementation. Each color component has an RGBA format. 
 * Each color value ranges from 0 to 1.</p>
 * 
 **/
public class Material
	implements Serializable, UniqueObject
{
	public static final long serialVersionUID = 20090221L;
	/**
	 * The field is assigned once per construction, so every instance, including each copy returned
	 * by a set method, gets whatever generateID returns for it rather than the id of the material
	 * it came from.
	 */
	protected final int id = UniqueObjectIdentifier.generateID();
	protected final String name;
	protected final float ambientR;
	protected final float ambientG;
	protected final float ambientB;
	protected final float ambientA;
	protected final float diffuseR;
	protected final float diffuseG;
	protected final float diffuseB;
	protected final float diffuseA;
	protected final float specularR;
	protected final float specularG;
	protected final float specularB;
	protected final float specularA;
	protected final float shine;
	protected final float transparent;
	/**
	 * The public constructor stores the three map references as given, with no check; materials
	 * built by the private constructor set all three to -1.
	 */
	protected final int textureMapRef;
	protected final int bumpMapRef;
	protected final int offsetMapRef;

	/**
	 * <p>Color components are clamped to the range 0.0 to 1.0; a <code>null</code> color
	 * yields all components set to 0.0.</p>
	 * 
	 * @param materialName
	 * @param ambient      indices are 0 to 3 for red, green, blue, alpha
	 * @param diffuse      indices are 0 to 3 for red, green, blue, alpha
	 * @param specular     indices are 0 to 3 for red, green, blue, alpha
	 * @param shininess    negative values are raised to 0.0
	 * @param transparency clamped to the range 0.0 to 1.0
	 */
	public Material(final String materialName, final Float4 ambient, final Float4 diffuse, final Float4 specular, final float shininess, final float transparency, final int textureRef, final int bumpRef, final int offsetRef)
	{
		// The private constructor assigns the name directly, so only this constructor and the set
		// methods pass the name through StringUtils.
		this.name = StringUtils.defaultString(materialName);
		// All three colors are handled the same way: a null Float4 sets all four components to
		// 0.0, alpha included. A non-null one has each of indices 0 to 3 cast to float and clamped
		// on its own.
		if (ambient != null)
		{
			// For example, an ambient of (1.5, -0.2, 0.4, 1.0) is stored as 1.0, 0.0, 0.4 and 1.0.
			this.ambientR = Material.clamp((float)ambient.get(0));
			this.ambientG = Material.clamp((float)ambient.get(1));
			this.ambientB = Material.clamp((float)ambient.get(2));
			this.ambientA = Material.clamp((float)ambient.get(3));
		}
		else
		{
			this.ambientR = 0.0f;
			this.ambientG = 0.0f;
			this.ambientB = 0.0f;
			this.ambientA = 0.0f;
		}
		if (diffuse != null)
		{
			this.diffuseR = Material.clamp((float)diffuse.get(0));
			this.diffuseG = Material.clamp((float)diffuse.get(1));
			this.diffuseB = Material.clamp((float)diffuse.get(2));
			this.diffuseA = Material.clamp((float)diffuse.get(3));
		}
		else
		{
			this.diffuseR = 0.0f;
			this.diffuseG = 0.0f;
			this.diffuseB = 0.0f;
			this.diffuseA = 0.0f;
		}
		if (specular != null)
		{
			this.specularR = Material.clamp((float)specular.get(0));
			this.specularG = Material.clamp((float)specular.get(1));
			this.specularB = Material.clamp((float)specular.get(2));
			this.specularA = Material.clamp((float)specular.get(3));
		}
		else
		{
			this.specularR = 0.0f;
			this.specularG = 0.0f;
			this.specularB = 0.0f;
			this.specularA = 0.0f;
		}
		// Only the lower bound applies to shininess, so -3 becomes 0.0 while 76.8 stays 76.8. A
		// preset's scaled shininess therefore passes through unchanged when a set method copies
		// it.
		this.shine = Math.max(0.0f, shininess);
		this.transparent = Material.clamp(transparency);
		this.textureMapRef = textureRef;
		this.bumpMapRef = bumpRef;
		this.offsetMapRef = offsetRef;
	}

	/**
	 * The array layout is ambient RGB at indices 0 to 2, diffuse RGB at 3 to 5, specular RGB at 6
	 * to 8 and a shininess factor at 9. An array shorter than ten values throws
	 * ArrayIndexOutOfBoundsException, and none of the values is clamped here.
	 */
	private Material(final String materialName, final float[] materialValues)
	{
		this.name = materialName;
		this.ambientR = materialValues[0];
		this.ambientG = materialValues[1];
		this.ambientB = materialValues[2];
		this.ambientA = 1.0f;
		this.diffuseR = materialValues[3];
		this.diffuseG = materialValues[4];
		this.diffuseB = materialValues[5];
		this.diffuseA = 1.0f;
		this.specularR = materialValues[6];
		this.specularG = materialValues[7];
		this.specularB = materialValues[8];
		this.specularA = 1.0f;
		// The factor is multiplied by 128, so the emerald factor 0.6 yields a shininess of 76.8
		// and the plastic factor 0.25 yields 32.0.
		this.shine = materialValues[9] * 128.0f; // range is 0.0 - 1.0
		// Like the three alpha components above, transparency is fixed at 1.0 here rather than
		// read from the array.
		this.transparent = 1.0f;
		this.textureMapRef = -1;
		this.bumpMapRef = -1;
		this.offsetMapRef = -1;
	}

	@Override
	public int getID()
	{
		return this.id;
	}

	public String getName()
	{
		return this.name;
	}

	/**
	 * Each call builds a new Float4 from the four stored floats, because the material keeps no
	 * Float4 of its own.
	 */
	public Float4 getAmbient()
	{
		return new Float4(this.ambientR, this.ambientG, this.ambientB, this.ambientA);
	}

	public Float4 getDiffuse()
	{
		return new Float4(this.diffuseR, this.diffuseG, this.diffuseB, this.diffuseA);
	}

	public Float4 getSpecular()
	{
		return new Float4(this.specularR, this.specularG, this.specularB, this.specularA);
	}

	public float getShininess()
	{
		return this.shine;
	}

	public float getTransparency()
	{
		return this.transparent;
	}

	public int getTextureRef()
	{
		return this.textureMapRef;
	}

	public int getBumpRef()
	{
		return this.bumpMapRef;
	}

	public int getOffsetRef()
	{
		return this.offsetMapRef;
	}

	/**
	 * Every set method leaves this instance untouched and returns a new material built through the
	 * public constructor. The passed value is normalized like constructor input, and the copied
	 * values, already in range, pass through the clamping unchanged. For example, setShininess(-2)
	 * on GOLD returns a material with shininess 0.0, while GOLD keeps 51.2.
	 */
	public Material setName(final String materialName)
	{
		return new Material(materialName, this.getAmbient(), this.getDiffuse(), this.getSpecular(), this.getShininess(), this.getTransparency(), this.getTextureRef(), this.getBumpRef(), this.getOffsetRef());
	}

	public Material setAmbient(final Float4 ambient)
	{
		return new Material(this.getName(), ambient, this.getDiffuse(), this.getSpecular(), this.getShininess(), this.getTransparency(), this.getTextureRef(), this.getBumpRef(), this.getOffsetRef());
	}

	public Material setDiffuse(final Float4 diffuse)
	{
		return new Material(this.getName(), this.getAmbient(), diffuse, this.getSpecular(), this.getShininess(), this.getTransparency(), this.getTextureRef(), this.getBumpRef(), this.getOffsetRef());
	}

	public Material setSpecular(final Float4 specular)
	{
		return new Material(this.getName(), this.getAmbient(), this.getDiffuse(), specular, this.getShininess(), this.getTransparency(), this.getTextureRef(), this.getBumpRef(), this.getOffsetRef());
	}

	public Material setShininess(final float shininess)
	{
		return new Material(this.getName(), this.getAmbient(), this.getDiffuse(), this.getSpecular(), shininess, this.getTransparency(), this.getTextureRef(), this.getBumpRef(), this.getOffsetRef());
	}

	public Material setTransparency(final float transparency)
	{
		return new Material(this.getName(), this.getAmbient(), this.getDiffuse(), this.getSpecular(), this.getShininess(), transparency, this.getTextureRef(), this.getBumpRef(), this.getOffsetRef());
	}

	public Material setTextureRef(final int textureIndex)
	{
		return new Material(this.getName(), this.getAmbient(), this.getDiffuse(), this.getSpecular(), this.getShininess(), this.getTransparency(), textureIndex, this.getBumpRef(), this.getOffsetRef());
	}

	public Material setBumpRef(final int bumpIndex)
	{
		return new Material(this.getName(), this.getAmbient(), this.getDiffuse(), this.getSpecular(), this.getShininess(), this.getTransparency(), this.getTextureRef(), bumpIndex, this.getOffsetRef());
	}

	public Material setOffsetRef(final int offsetIndex)
	{
		return new Material(this.getName(), this.getAmbient(), this.getDiffuse(), this.getSpecular(), this.getShininess(), this.getTransparency(), this.getTextureRef(), this.getBumpRef(), offsetIndex);
	}

	/**
	 * Values below 0.0 become 0.0 and values above 1.0 become 1.0, so 1.2 gives 1.0. NaN fails
	 * both comparisons and is returned as NaN.
	 */
	private static final float clamp(final float x)
	{
		return x < 0.0f ? 0.0f : (x > 1.0f ? 1.0f : x);
	}

	////
	// pre-defined material definitions
	public static final Material EMERALD = new Material("emerald", new float[] { 0.0215f, 0.1745f, 0.0215f, 0.0756f, 0.6142f, 0.0756f, 0.633f, 0.7278f, 0.633f, 0.6f });
	/**
	 * The presets are built during class initialization through the private constructor, in
	 * declaration order, and each one draws its own id.
	 */
	public static final Material JADE = new Material("jade", new float[] { 0.135f, 0.2225f, 0.1575f, 0.54f, 0.89f, 0.63f, 0.3162f, 0.3162f, 0.3162f, 0.1f });
	public static final Material OBSIDIAN = new Material("obsidian", new float[] { 0.0537f, 0.05f, 0.0662f, 0.1827f, 0.17f, 0.2252f, 0.3327f, 0.3286f, 0.3464f, 0.3f });
	public static final Material PEARL = new Material("pearl", new float[] { 0.25f, 0.2072f, 0.2072f, 1f, 0.829f, 0.829f, 0.2966f, 0.2966f, 0.2966f, 0.088f });
	public static final Material RUBY = new Material("ruby", new float[] { 0.1745f, 0.0117f, 0.0117f, 0.6142f, 0.0413f, 0.0413f, 0.7278f, 0.6269f, 0.6269f, 0.6f });
	public static final Material TURQUOISE = new Material("turquoise", new float[] { 0.1f, 0.1872f, 0.1745f, 0.396f, 0.7415f, 0.691f, 0.2972f, 0.3082f, 0.3066f, 0.1f });

	public static final Material BRASS = new Material("brass", new float[] { 0.3294f, 0.2235f, 0.0274f, 0.7803f, 0.5686f, 0.1137f, 0.9921f, 0.9411f, 0.8078f, 0.2179f });
	public static final Material BRONZE = new Material("bronze", new float[] { 0.2125f, 0.1275f, 0.054f, 0.714f, 0.4284f, 0.1814f, 0.3935f, 0.2719f, 0.1667f, 0.2f });
	public static final Material CHROME = new Material("chrome", new float[] { 0.25f, 0.25f, 0.25f, 0.4f, 0.4f, 0.4f, 0.7745f, 0.7745f, 0.7745f, 0.6f });
	public static final Material COPPER = new Material("copper", new float[] { 0.1912f, 0.0735f, 0.0225f, 0.7038f, 0.2704f, 0.0828f, 0.2567f, 0.1376f, 0.086f, 0.1f });
	public static final Material GOLD = new Material("gold", new float[] { 0.2472f, 0.1995f, 0.0745f, 0.7516f, 0.6064f, 0.2264f, 0.6282f, 0.5558f, 0.366f, 0.4f });
	public static final Material SILVER = new Material("silver", new float[] { 0.1922f, 0.1922f, 0.1922f, 0.5075f, 0.5075f, 0.5075f, 0.5082f, 0.5082f, 0.5082f, 0.4f });

	public static final Material BLACK_PLASTIC = new Material("black plastic", new float[] { 0.0f, 0.0f, 0.0f, 0.01f, 0.01f, 0.01f, 0.5f, 0.5f, 0.5f, 0.25f });
	public static final Material CYAN_PLASTIC = new Material("cyan plastic", new float[] { 0.0f, 0.1f, 0.06f, 0.0f, 0.5098f, 0.5098f, 0.5019f, 0.5019f, 0.5019f, 0.25f });
	public static final Material GREEN_PLASTIC = new Material("green plastic", new float[] { 0.0f, 0.0f, 0.0f, 0.1f, 0.35f, 0.1f, 0.45f, 0.55f, 0.45f, 0.25f });
	public static final Material BLUE_PLASTIC = new Material("blue plastic", new float[] { 0.0f, 0.0f, 0.0f, 0.1f, 0.1f, 0.35f, 0.45f, 0.45f, 0.55f, 0.25f });
	public static final Material RED_PLASTIC = new Material("red plastic", new float[] { 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.7f, 0.6f, 0.6f, 0.25f });
	public static final Material WHITE_PLASTIC = new Material("white plastic", new float[] { 0.0f, 0.0f, 0.0f, 0.55f, 0.55f, 0.55f, 0.7f, 0.7f, 0.7f, 0.25f });
	public static final Material YELLOW_PLASTIC = new Material("yellow plastic", new float[] { 0.0f, 0.0f, 0.0f, 0.5f, 0.5f, 0.0f, 0.6f, 0.6f, 0.5f, 0.25f });
	public static final Material MAGENTA_PLASTIC = new Material("magenta plastic", new float[] { 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.5f, 0.6f, 0.5f, 0.6f, 0.25f });

	/**
	 * The rubber factor 0.0781 scales to a shininess of about 10.0, since 0.0781 times 128 is
	 * 9.9968.
	 */
	public static final Material BLACK_RUBBER = new Material("black rubber", new float[] { 0.02f, 0.02f, 0.02f, 0.01f, 0.01f, 0.01f, 0.4f, 0.4f, 0.4f, 0.0781f });
	public static final Material CYAN_RUBBER = new Material("cyan rubber", new float[] { 0.0f, 0.05f, 0.05f, 0.4f, 0.5f, 0.5f, 0.04f, 0.7f, 0.7f, 0.0781f });
	public static final Material GREEN_RUBBER = new Material("green rubber", new float[] { 0.0f, 0.05f, 0.0f, 0.4f, 0.5f, 0.4f, 0.04f, 0.7f, 0.04f, 0.0781f });
	public static final Material BLUE_RUBBER = new Material("blue rubber", new float[] { 0.0f, 0.0f, 0.05f, 0.4f, 0.4f, 0.5f, 0.04f, 0.04f, 0.7f, 0.0781f });
	public static final Material RED_RUBBER = new Material("red rubber", new float[] { 0.05f, 0.0f, 0.0f, 0.5f, 0.4f, 0.4f, 0.7f, 0.04f, 0.04f, 0.0781f });
	public static final Material WHITE_RUBBER = new Material("white rubber", new float[] { 0.05f, 0.05f, 0.05f, 0.5f, 0.5f, 0.5f, 0.7f, 0.7f, 0.7f, 0.0781f });
	public static final Material YELLOW_RUBBER = new Material("yellow rubber", new float[] { 0.05f, 0.05f, 0.0f, 0.5f, 0.5f, 0.4f, 0.7f, 0.7f, 0.04f, 0.0781f });
	public static final Material MAGENTA_RUBBER = new Material("magenta rubber", new float[] { 0.05f, 0.0f, 0.05f, 0.5f, 0.4f, 0.5f, 0.7f, 0.04f, 0.7f, 0.0781f });
}

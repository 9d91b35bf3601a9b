package cgv.rendering.geometry;

import cgv.math.linalg.Float4;

import java.io.Serializable;

/**
 * A light source: a homogeneous position (w = 1 positional, w = 0 directional), its ambient,
 * diffuse and specular colours, and whether it is on.
 */
public class Light implements UniqueObject, Serializable {

	public static final long serialVersionUID = 20090221L;

	/**
	 * Each new light draws its own id; a deserialized light keeps the stored id.
	 */
	private final int id = UniqueObjectIdentifier.generateID();

	protected final Float4 position, ambient, diffuse, specular;
	protected final boolean on;

	/**
	 * All fields are final, so switching a light on or off takes a new Light, and with it a new
	 * id.
	 */
	public Light(Float4 position, Float4 ambient, Float4 diffuse, Float4 specular, boolean on) {
		this.position = position;
		this.ambient = ambient;
		this.diffuse = diffuse;
		this.specular = specular;
		this.on = on;
	}

	public int getID() {
		return id;
	}

	public boolean isOn() {
		return on;
	}

	public Float4 getPosition() {
		return position;
	}

	public Float4 getAmbientLight() {
		return ambient;
	}

	public Float4 getDiffuseLight() {
		return diffuse;
	}

	public Float4 getSpecularLight() {
		return specular;
	}
}

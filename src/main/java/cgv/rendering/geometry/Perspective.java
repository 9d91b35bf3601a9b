/*
 * Holds an immutable set of projection parameters: view angle, aspect ratio, near and far
 * distances and a ProjectionMode, plus an id from UniqueObjectIdentifier. Both constructors raise
 * a negative angle, ratio or near to 0.0 and raise far to at least the adjusted near. Each set
 * method returns a new instance through the five-argument constructor, so changed values get the
 * same normalization.
 */
package cgv.rendering.geometry;

import java.io.Serializable;

/**
 * This is a simple <code>Perspective</code> implementation. 
 *
 */
public class Perspective
	implements Serializable, UniqueObject
{
	/**
	 * The projection of a perspective.
	 */
	public static enum ProjectionMode
	{
		// central projection
		CENTRAL,
		
		// isometric projection
		ISOMETRIC
	}

	public static final long serialVersionUID = 20090221L;
	protected final int id = UniqueObjectIdentifier.generateID();
	protected final float viewAngle;
	protected final float aspectRatio;
	protected final float zNear;
	protected final float zFar;
	protected final ProjectionMode mode;

	public Perspective(final float angle, final float ratio, final float near, final float far) 
	{
		this.viewAngle   = Math.max(0.0f, angle);
		this.aspectRatio = Math.max(0.0f, ratio);
		this.zNear       = Math.max(0.0f, near);
		// zFar is raised to the clamped zNear. For example, near -1 and far -5 give zNear 0 and
		// zFar 0.
		this.zFar        = Math.max(this.zNear, far);
		this.mode        = ProjectionMode.CENTRAL;
	}

	public Perspective(final float angle, final float ratio, final float near, final float far, ProjectionMode mode)
	{
		this.viewAngle   = Math.max(0.0f, angle);
		this.aspectRatio = Math.max(0.0f, ratio);
		this.zNear       = Math.max(0.0f, near);
		this.zFar        = Math.max(this.zNear, far);
		// The mode is stored as given, so a null mode is kept and later returned by getMode.
		this.mode        = mode;
	}
	
	@Override
	public int getID()
	{
		return this.id;
	}
	
	public float getAspectRatio()
	{
		return this.aspectRatio;
	}

	public float getViewAngle()
	{
		return this.viewAngle;
	}

	public float getZNear()
	{
		return this.zNear;
	}

	public float getZFar()
	{
		return this.zFar;
	}
	
	public ProjectionMode getMode()
	{
		return this.mode;
	}

	public Perspective setViewAngle(final float angle)
	{
		return new Perspective(angle, this.aspectRatio, this.zNear, this.zFar, this.mode);
	}

	public Perspective setAspectRatio(final float ratio)
	{
		return new Perspective(this.viewAngle, ratio, this.zNear, this.zFar, this.mode);
	}

	/**
	 * Moving near past the current far drags far along with it. With near 1 and far 10,
	 * setZNear(20) gives near 20 and far 20, and a later setZFar(10) keeps far at 20.
	 */
	public Perspective setZNear(final float near)
	{
		return new Perspective(this.viewAngle, this.aspectRatio, near, this.zFar, this.mode);
	}

	public Perspective setZFar(final float far)
	{
		return new Perspective(this.viewAngle, this.aspectRatio,  this.zNear, far, this.mode);
	}
	
	public Perspective setMode(final ProjectionMode mode)
	{
		return new Perspective(this.viewAngle, this.aspectRatio, this.zNear, this.zFar, mode);
	}
}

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
	 * Enum emulation built on the retroweaver runtime Enum, with ordinals 0 and 1 for CENTRAL and
	 * ISOMETRIC.
	 */
	public static final class ProjectionMode
		extends net.sourceforge.retroweaver.runtime.java.lang.Enum
	{
		private ProjectionMode(String paramString, int paramInt)
		{
			super(paramString, paramInt);
		}
		
		private static final long serialVersionUID = 0;

		static
		{
			// central projection
			CENTRAL = new ProjectionMode("CENTRAL", 0);
			
			// isometric projection
			ISOMETRIC = new ProjectionMode("ISOMETRIC", 1);
			
			// VALUES must be filled before setEnumValues runs, because values() copies it.
			VALUES = new ProjectionMode[] { ProjectionMode.CENTRAL, ProjectionMode.ISOMETRIC };
			
			// Registers the constants with the runtime so that valueOf can resolve names. The
			// component class is computed lazily and cached in modeClass.
			ProjectionMode.setEnumValues(
				ProjectionMode.values(),
				ProjectionMode.modeClass != null
					? ProjectionMode.modeClass
					: (ProjectionMode.modeClass = new ProjectionMode[0].getClass().getComponentType())
			);
		}
		
		public static final ProjectionMode CENTRAL;
		public static final ProjectionMode ISOMETRIC;
		
		private static final ProjectionMode[] VALUES;
		
		private static Class modeClass;
		
		/**
		 * Returns a copy so callers cannot reorder or replace the shared array.
		 */
		public static ProjectionMode[] values()
		{
			ProjectionMode[] copy = new ProjectionMode[VALUES.length];
			System.arraycopy(VALUES, 0, copy, 0, VALUES.length);
			return copy;
		}
		
		public static ProjectionMode valueOf(String name)
		{
			return (ProjectionMode) net.sourceforge.retroweaver.runtime.java.lang.Enum.valueOf(
				ProjectionMode.modeClass != null
					? ProjectionMode.modeClass
					: (ProjectionMode.modeClass = new ProjectionMode[0].getClass().getComponentType()),
				name
			);
		}
	}

	public static final long serialVersionUID = 20090221L;
	/**
	 * A new ID is drawn for each instance, including each copy returned by a setter.
	 */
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
		// The mode is stored as given, so it can be null.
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

	/**
	 * Perspectives are immutable; each setter builds a new instance, so the clamping in the
	 * constructor is applied again.
	 */
	public Perspective setViewAngle(final float angle)
	{
		return new Perspective(angle, this.aspectRatio, this.zNear, this.zFar, this.mode);
	}

	public Perspective setAspectRatio(final float ratio)
	{
		return new Perspective(this.viewAngle, ratio, this.zNear, this.zFar, this.mode);
	}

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

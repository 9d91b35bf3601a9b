/*
 * Immutable camera made of an eye point, a look-at point, an up direction and a zoom factor, all
 * stored as final floats. Every setter, turn and move leaves this object untouched and returns a
 * new Camera, built either through the public constructor, which fills in defaults, or through the
 * protected one, which stores values as given. Turns and moves take the view direction as look
 * minus eye, normalize it and the up vector, use their cross product as a sideways axis, and
 * rotate or translate along these axes. When a needed vector has near-zero length, the operation
 * returns this unchanged, mostly after logging a warning.
 */
package cgv.rendering.geometry;

import cgv.math.FloatingPoint;
import cgv.math.linalg.Float3;

import java.io.Serializable;
import java.util.logging.Logger;

public class Camera implements Serializable, UniqueObject {

    public static final long serialVersionUID = 20090221L;

    // logger to send messages in case of errors
    private static Logger LOG = Logger.getLogger("cgv.rendering.geometry.Camera");

    // internal attributes
    protected final int id = UniqueObjectIdentifier.generateID();
    /**
     * Final fields make each instance immutable; eye and look are points, up is a direction vector
     * and factor is the zoom.
     */
    protected final float eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ, factor;

    // constructor
    public Camera(Float3 eyePoint, Float3 lookAt, Float3 upDirection, float zoom) {

	// initialize
	if (eyePoint!=null) {
	    // Each vector is read component by component through get(0), get(1) and get(2), then
	    // narrowed to float.
	    this.eyeX = (float)eyePoint.get(0);
	    this.eyeY = (float)eyePoint.get(1);
	    this.eyeZ = (float)eyePoint.get(2);
	} else {
	    // A null eye point becomes (0, 0, 10), a null look-at becomes the origin and a null up
	    // direction becomes (0, 1, 0), so all nulls give a camera ten units up the z axis looking
	    // at the origin.
	    this.eyeX = 0.0f;
	    this.eyeY = 0.0f;
	    this.eyeZ = 10.0f;	    
	}
	if (lookAt!=null) {
	    this.lookX = (float)lookAt.get(0);
	    this.lookY = (float)lookAt.get(1);
	    this.lookZ = (float)lookAt.get(2);
	} else {
	    this.lookX = 0.0f;
	    this.lookY = 0.0f;
	    this.lookZ = 0.0f;
	}
	if (upDirection!=null) {
	    this.upX = (float)upDirection.get(0);
	    this.upY = (float)upDirection.get(1);
	    this.upZ = (float)upDirection.get(2);
	} else {
	    this.upX = 0.0f;
	    this.upY = 1.0f;
	    this.upZ = 0.0f;	    
	}
	// Zero, negative and NaN zoom values all fail this test and fall back to 1.
	if (zoom>0) {
	    this.factor = zoom;
	} else {
	    this.factor = 1.0f;
	}

	{
	    // check degeneration
	    double lz1_1 = (double)(this.lookX-this.eyeX);
	    double lz2_1 = (double)(this.lookY-this.eyeY);
	    double lz3_1 = (double)(this.lookZ-this.eyeZ);
	    // Only the eye-to-look distance is checked; if it is near zero a warning is logged but the
	    // camera is still built, and later turns and forward or sideways moves return it
	    // unchanged.
	    double lz_1 = Camera.length(lz1_1, lz2_1, lz3_1);
	    if (FloatingPoint.equals(lz_1, 0))
		LOG.warning("Camera coordinate system is linearly dependent.");
	}
    }

    // constructor
    protected Camera(float eyePointX, float eyePointY, float eyePointZ, 
		     float lookAtX, float lookAtY, float lookAtZ, 
		     float upDirectionX, float upDirectionY, float upDirectionZ, float zoom) {

	// initialize
	this.eyeX = eyePointX;
	// Stores the components exactly as given, with no null defaults and no zoom check; the turn
	// and move methods call it with computed floats and the source's factor.
	this.eyeY = eyePointY;
	this.eyeZ = eyePointZ;
	this.lookX = lookAtX;
	this.lookY = lookAtY;
	this.lookZ = lookAtZ;
	this.upX = upDirectionX;
	this.upY = upDirectionY;
	this.upZ = upDirectionZ;
	this.factor = zoom;

	{
	    // check degeneration
	    double lz1 = (double)(this.lookX-this.eyeX);
	    double lz2 = (double)(this.lookY-this.eyeY);
	    double lz3 = (double)(this.lookZ-this.eyeZ);
	    double lz = Camera.length(lz1, lz2, lz3);
	    if (FloatingPoint.equals(lz, 0))
		LOG.warning("Camera coordinate system is linearly dependent.");
	}
    }

    // methods
    public int getID() {
	// The id is drawn from UniqueObjectIdentifier.generateID() at each construction, so every
	// camera returned by a setter, turn or move carries a newly generated id rather than its
	// source's.
	return this.id;
    }

    /**
     * Each getter builds a new Float3 from the stored floats on every call.
     */
    public Float3 getEyePoint() {
	return new Float3(this.eyeX, this.eyeY, this.eyeZ);
    }

    public Float3 getLookAt() {
	return new Float3(this.lookX, this.lookY, this.lookZ);
    }

    public Float3 getUpDirection() {
	return new Float3(this.upX, this.upY, this.upZ);
    }

    public float getZoom() {
	return this.factor;
    }

    /**
     * Despite the set prefix, these four methods return a new Camera through the public
     * constructor and leave this one unchanged; a null argument resets that part to its default
     * and a zoom of zero or less resets to 1.
     */
    public Camera setPosition(Float3 position) {
	return new Camera(position, this.getLookAt(), this.getUpDirection(), this.getZoom());
    }

    public Camera setLookAt(Float3 lookAt) {
	return new Camera(this.getEyePoint(), lookAt, this.getUpDirection(), this.getZoom());
    }

    public Camera setUpDirection(Float3 upDirection) {
	return new Camera(this.getEyePoint(), this.getLookAt(), upDirection, this.getZoom());
    }

    public Camera setZoom(float zoom) {
	return new Camera(this.getEyePoint(), this.getLookAt(), this.getUpDirection(), zoom);
    }

    /**
     * Rotates the view direction about the up axis by degree, keeping the eye fixed, the
     * eye-to-look distance and the stored up vector. For the default camera, turnLeft(90) moves
     * look-at from the origin to (-10, 0, 10).
     */
    public Camera turnLeft(double degree) {	
	// Linear dependence
	double lz1_1 = (double)(this.lookX-this.eyeX);
	double lz2_1 = (double)(this.lookY-this.eyeY);
	double lz3_1 = (double)(this.lookZ-this.eyeZ);
	double lz_1 = Camera.length(lz1_1, lz2_1, lz3_1);
	if (FloatingPoint.equals(lz_1, 0)) {
	    LOG.warning("Rotation is not possible, camera coordinate system is linearly dependent.");
	    return this;
	}
	// Linear dependence
	double uy1 = (double)(this.upX);
	double uy2 = (double)(this.upY);
	double uy3 = (double)(this.upZ);
	double uy = Camera.length(uy1, uy2, uy3);
	if (FloatingPoint.equals(uy, 0)) {
	    LOG.warning("Rotation is not possible, camera coordinate system is linearly dependent.");
	    return this;
	}
	// Normalize
	lz1_1 = lz1_1/lz_1;
	lz2_1 = lz2_1/lz_1;
	lz3_1 = lz3_1/lz_1;
	uy1 = uy1/uy;
	uy2 = uy2/uy;
	uy3 = uy3/uy;
	// X-axis
	double ux1 = uy2*lz3_1 - uy3*lz2_1;
	double ux2 = uy3*lz1_1 - uy1*lz3_1;
	double ux3 = uy1*lz2_1 - uy2*lz1_1;

	// Cosine / sine
	double u1 = Math.cos(degree*CONVERT);
	// CONVERT turns degrees into radians before the trigonometric calls.
	double u2 = Math.sin(degree*CONVERT);	

	// Rotation
	double rz1_1 = (lz1_1*u1 + ux1*u2);
	double rz2_1 = (lz2_1*u1 + ux2*u2);
	double rz3_1 = (lz3_1*u1 + ux3*u2);

	// Dividing by this length and multiplying by lz_1 restores the original eye-to-look distance
	// even when the sideways axis is shorter than unit length.
	double rz_1 = Camera.length(rz1_1, rz2_1, rz3_1);

	// Result
	return this.setLookAt(new Float3(
					 this.eyeX+(float)(lz_1*rz1_1/rz_1),
					 this.eyeY+(float)(lz_1*rz2_1/rz_1),
					 this.eyeZ+(float)(lz_1*rz3_1/rz_1)));
    }

    /**
     * Orbits the eye around the fixed look-at point about the up axis: the vector here runs from
     * look to eye and the angle is negated. For the default camera, turnLeftAround(90) moves the
     * eye from (0, 0, 10) to (-10, 0, 0), still ten units from the origin.
     */
    public Camera turnLeftAround(double degree) {
		// Linear dependence
		double lz1 = (double)(this.eyeX-this.lookX);
		double lz2 = (double)(this.eyeY-this.lookY);
		double lz3 = (double)(this.eyeZ-this.lookZ);
		double lz = Camera.length(lz1, lz2, lz3);
		if (FloatingPoint.equals(lz, 0)) {
		    LOG.warning("Rotation is not possible, camera coordinate system is linearly dependent.");
			return this;
		}
		// Linear dependence
		double uy1 = (double)(this.upX);
		double uy2 = (double)(this.upY);
		double uy3 = (double)(this.upZ);
		double uy = Camera.length(uy1, uy2, uy3);
		if (FloatingPoint.equals(uy, 0)) {
		    LOG.warning("Rotation is not possible, camera coordinate system is linearly dependent.");
			return this;
		}
		// Normalize
		lz1 = lz1/lz;
		lz2 = lz2/lz;
		lz3 = lz3/lz;
		uy1 = uy1/uy;
		uy2 = uy2/uy;
		uy3 = uy3/uy;
		// X-axis
		double ux1 = uy2*lz3 - uy3*lz2;
		double ux2 = uy3*lz1 - uy1*lz3;
		double ux3 = uy1*lz2 - uy2*lz1;
		// Cosine / sine
		double u1 = Math.cos(-degree*CONVERT);
		double u2 = Math.sin(-degree*CONVERT);
		// Rotation
		double rz1 = (lz1*u1 + ux1*u2);
		double rz2 = (lz2*u1 + ux2*u2);
		double rz3 = (lz3*u1 + ux3*u2);
		double rz = Camera.length(rz1, rz2, rz3);
		// Result
		return this.setPosition(new Float3(
					 this.lookX+(float)(lz*rz1/rz),
					 this.lookY+(float)(lz*rz2/rz),
					 this.lookZ+(float)(lz*rz3/rz)));
    }

    /**
     * Pitches the view: look-at and up are rotated together in the plane of view and up, keeping
     * the eye fixed, the eye-to-look distance and the up vector's original length. For the default
     * camera, turnUp(90) gives look-at (0, 10, 10) and up (0, 0, 1).
     */
    public Camera turnUp(double degree) {
		// Linear dependence
		double lz1_1 = (double)(this.lookX-this.eyeX);
		double lz2_1 = (double)(this.lookY-this.eyeY);
		double lz3_1 = (double)(this.lookZ-this.eyeZ);
		double lz_1 = Camera.length(lz1_1, lz2_1, lz3_1);
		if (FloatingPoint.equals(lz_1, 0)) {
		    LOG.warning("Rotation is not possible, camera coordinate system is linearly dependent.");
			return this;
		}
		// Linear dependence
		double uy1_1 = (double)(this.upX);
		double uy2_1 = (double)(this.upY);
		double uy3_1 = (double)(this.upZ);
		double uy_1 = Camera.length(uy1_1, uy2_1, uy3_1);
		if (FloatingPoint.equals(uy_1, 0)) {
		    LOG.warning("Rotation is not possible, camera coordinate system is linearly dependent.");
			return this;
		}
		// Normalize
		lz1_1 = lz1_1/lz_1;
		lz2_1 = lz2_1/lz_1;
		lz3_1 = lz3_1/lz_1;
		uy1_1 = uy1_1/uy_1;
		uy2_1 = uy2_1/uy_1;
		uy3_1 = uy3_1/uy_1;
		// Cosine / sine
		double u1 = Math.cos(-degree*CONVERT);
		double u2 = Math.sin(-degree*CONVERT);		
		// Rotation
		double rz1_1 = -(uy1_1*u2) + (lz1_1*u1);
		double rz2_1 = -(uy2_1*u2) + (lz2_1*u1);
		double rz3_1 = -(uy3_1*u2) + (lz3_1*u1);
		double rz_1 = Camera.length(rz1_1, rz2_1, rz3_1);

		// Matching rotation of up, up·cos(degree) − view·sin(degree), so an up vector
		// perpendicular to the view stays perpendicular to the new view.
		double uy1 = (uy1_1*u1) + (lz1_1*u2);
		double uy2 = (uy2_1*u1) + (lz2_1*u2);
		double uy3 = (uy3_1*u1) + (lz3_1*u2);

		// Both results are divided by their own lengths and scaled by lz_1 and uy_1 to keep the
		// original distance and up length, then stored through the protected constructor.
		double uy = Camera.length(uy1, uy2, uy3);

		// Result
		return new Camera(this.eyeX, this.eyeY, this.eyeZ, 
				  this.eyeX+(float)(lz_1*rz1_1/rz_1),
				  this.eyeY+(float)(lz_1*rz2_1/rz_1),
				  this.eyeZ+(float)(lz_1*rz3_1/rz_1),
				  (float)(uy_1*uy1/uy),
				  (float)(uy_1*uy2/uy),
				  (float)(uy_1*uy3/uy),
				  this.factor);
    }

    /**
     * Orbits the eye vertically around the fixed look-at point, rotating view and up together by
     * degree while keeping the distance. For the default camera, turnUpAround(90) moves the eye to
     * (0, 10, 0), looking down at the origin with up (0, 0, -1).
     */
    public Camera turnUpAround(double degree) {
	// Linear dependence
	double lz1_1 = (double)(this.lookX-this.eyeX);
	double lz2_1 = (double)(this.lookY-this.eyeY);
	double lz3_1 = (double)(this.lookZ-this.eyeZ);
	double lz_1 = Camera.length(lz1_1, lz2_1, lz3_1);
	if (FloatingPoint.equals(lz_1, 0)) {
	    LOG.warning("Rotation is not possible, camera coordinate system is linearly dependent.");
	    return this;
	}
	// Linear dependence
	double uy1_1 = (double)(this.upX);
	double uy2_1 = (double)(this.upY);
	double uy3_1 = (double)(this.upZ);
	double uy_1 = Camera.length(uy1_1, uy2_1, uy3_1);
	if (FloatingPoint.equals(uy_1, 0)) {
	    LOG.warning("Rotation is not possible, camera coordinate system is linearly dependent.");
	    return this;
	}
	// Normalize
	lz1_1 = lz1_1/lz_1;
	lz2_1 = lz2_1/lz_1;
	lz3_1 = lz3_1/lz_1;
	uy1_1 = uy1_1/uy_1;
	uy2_1 = uy2_1/uy_1;
	uy3_1 = uy3_1/uy_1;
	// Cosine / sine
	double u1 = Math.cos(degree*CONVERT);
	double u2 = Math.sin(degree*CONVERT);		
	// Rotation
	double rz1 = -(uy1_1*u2) + (lz1_1*u1);
	double rz2 = -(uy2_1*u2) + (lz2_1*u1);
	double rz3 = -(uy3_1*u2) + (lz3_1*u1);
	double rz = Camera.length(rz1, rz2, rz3);
	
	// Matching rotation of up, up·cos + view·sin, later rescaled to the original up length.
	double uy1 = (uy1_1*u1) + (lz1_1*u2);
	double uy2 = (uy2_1*u1) + (lz2_1*u2);
	double uy3 = (uy3_1*u1) + (lz3_1*u2);
	
	double uy = Camera.length(uy1, uy2, uy3);
	
	// Result
	return new Camera(this.lookX-(float)(lz_1*rz1/rz),
			  this.lookY-(float)(lz_1*rz2/rz),
			  this.lookZ-(float)(lz_1*rz3/rz),
			  this.lookX, 
			  this.lookY, 
			  this.lookZ,
			  (float)(uy_1*uy1/uy),
			  (float)(uy_1*uy2/uy),
			  (float)(uy_1*uy3/uy),
			  this.factor);
    }

    /**
     * Translates eye and look-at by stepSize along the unit view direction, so distance and
     * orientation are unchanged and negative steps move backward. For the default camera,
     * moveForward(4) gives eye (0, 0, 6) and look-at (0, 0, -4).
     */
    public Camera moveForward(double stepSize) {
	// Linear dependence
	double lz1 = (double)(this.lookX-this.eyeX);
	double lz2 = (double)(this.lookY-this.eyeY);
	double lz3 = (double)(this.lookZ-this.eyeZ);
	double lz = Camera.length(lz1, lz2, lz3);
	if (FloatingPoint.equals(lz, 0)) {
	    LOG.warning("Translation is not possible, camera coordinate system is linearly dependent.");
	    return this;
	}
	lz1 = lz1/lz;
	lz2 = lz2/lz;
	lz3 = lz3/lz;
	// Result
	return new Camera(this.eyeX+(float)(stepSize*lz1),
			  this.eyeY+(float)(stepSize*lz2),
			  this.eyeZ+(float)(stepSize*lz3),
			  this.lookX+(float)(stepSize*lz1),
			  this.lookY+(float)(stepSize*lz2),
			  this.lookZ+(float)(stepSize*lz3),
			  this.upX, 
			  this.upY, 
			  this.upZ,
			  this.factor);
    }

    /**
     * Same translation along the normalized up vector; only the up check applies, so this still
     * moves a camera whose eye and look-at coincide.
     */
    public Camera moveUp(double stepSize) {
		// Linear dependence
		double uy1 = (double)(this.upX);
		double uy2 = (double)(this.upY);
		double uy3 = (double)(this.upZ);
		double uy = Camera.length(uy1, uy2, uy3);
		if (FloatingPoint.equals(uy, 0)) {
		    LOG.warning("Translation is not possible, camera coordinate system is linearly dependent.");
			return this;
		}
		uy1 = uy1/uy;
		uy2 = uy2/uy;
		uy3 = uy3/uy;
		
		// Result
		return new Camera(this.eyeX+(float)(stepSize*uy1),
				  this.eyeY+(float)(stepSize*uy2),
				  this.eyeZ+(float)(stepSize*uy3),
				  this.lookX+(float)(stepSize*uy1),
				  this.lookY+(float)(stepSize*uy2),
				  this.lookZ+(float)(stepSize*uy3),
				  this.upX, 
				  this.upY, 
				  this.upZ,
				  this.factor);
    }

    /**
     * Translates eye and look-at along the sideways axis up × view, which points to the viewer's
     * left; moving the default camera by 2 gives eye (-2, 0, 10) and look-at (-2, 0, 0).
     */
    public Camera moveLeft(double stepSize) {
		// Linear dependence
		double lz1 = (double)(this.lookX-this.eyeX);
		double lz2 = (double)(this.lookY-this.eyeY);
		double lz3 = (double)(this.lookZ-this.eyeZ);
		double lz = Camera.length(lz1, lz2, lz3);
		if (FloatingPoint.equals(lz, 0)) {
		    LOG.warning("Translation is not possible, camera coordinate system is linearly dependent.");
			return this;
		}
		// Linear dependence
		double uy1 = (double)(this.upX);
		double uy2 = (double)(this.upY);
		double uy3 = (double)(this.upZ);
		double uy = Camera.length(uy1, uy2, uy3);
		if (FloatingPoint.equals(uy, 0)) {
		    LOG.warning("Translation is not possible, camera coordinate system is linearly dependent.");
			return this;
		}
		// Normalize
		lz1 = lz1/lz;
		lz2 = lz2/lz;
		lz3 = lz3/lz;
		uy1 = uy1/uy;
		uy2 = uy2/uy;
		uy3 = uy3/uy;
		// X-axis
		double ux1 = uy2*lz3 - uy3*lz2;
		double ux2 = uy3*lz1 - uy1*lz3;
		double ux3 = uy1*lz2 - uy2*lz1;
		// The axis is not normalized, so the step is stepSize times the sine of the up-view angle;
		// when up is parallel to the view the axis vanishes and this returns unchanged without a
		// warning.
		double ux = Camera.length(ux1, ux2, ux3);
		if (FloatingPoint.equals(ux, 0)) {
		    return this;
		}
		
		// Result
		return new Camera(this.eyeX+(float)(stepSize*ux1),
				  this.eyeY+(float)(stepSize*ux2),
				  this.eyeZ+(float)(stepSize*ux3),
				  this.lookX+(float)(stepSize*ux1),
				  this.lookY+(float)(stepSize*ux2),
				  this.lookZ+(float)(stepSize*ux3),
				  this.upX, 
				  this.upY, 
				  this.upZ, 
				  this.factor);
    }

    /**
     * Degrees-to-radians factor, π/180, applied to every turn angle.
     */
    private static final double CONVERT = Math.PI / 180;

    /**
     * Euclidean length computed in double but returned as float; every degeneracy check compares
     * it with zero through FloatingPoint.equals.
     */
    private static float length(double x, double y, double z) {
	return (float)Math.sqrt((x*x + y*y + z*z));
    }

}

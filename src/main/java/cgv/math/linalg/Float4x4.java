package cgv.math.linalg;

import cgv.Check;

import java.io.Serializable;

/**
 * Float4x4 matrix
 *
 * @file Float4x4.java
 * @code Java
 **/
public class Float4x4 extends MatrixImplementation<Float4x4> implements Serializable {
	
	/**
	 * Changing this value makes previously serialized Float4x4 instances fail to deserialize.
	 */
	public static final long serialVersionUID = 20090430L;
	
	/**
	 * dimension of the Float4x4
	 */
	protected static final int SIZE = 4;
	
	/**
	 * m11 element
	 */
	protected float elem00 = 0F;
	/**
	 * m12 element
	 */
	protected float elem01 = 0F;
	/**
	 * m13 element
	 */
	protected float elem02 = 0F;
	/**
	 * m14 element
	 */
	protected float elem03 = 0F;
	/**
	 * m21 element
	 */
	protected float elem10 = 0F;
	/**
	 * m22 element
	 */
	protected float elem11 = 0F;
	/**
	 * m23 element
	 */
	protected float elem12 = 0F;
	/**
	 * m24 element
	 */
	protected float elem13 = 0F;
	/**
	 * m31 element
	 */
	protected float elem20 = 0F;
	/**
	 * m32 element
	 */
	protected float elem21 = 0F;
	/**
	 * m33 element
	 */
	protected float elem22 = 0F;
	/**
	 * m34 element
	 */
	protected float elem23 = 0F;
	/**
	 * m41 element
	 */
	protected float elem30 = 0F;
	/**
	 * m42 element
	 */
	protected float elem31 = 0F;
	/**
	 * m43 element
	 */
	protected float elem32 = 0F;
	/**
	 * m44 element
	 */
	protected float elem33 = 0F;

	/**
	 * create new Float4x4
	 * 
	 * @return a new Float4x4
	 */
	protected Float4x4 create() {
		// The new matrix has all sixteen elements at 0.
		return new Float4x4();
	}

	/**
	 * create an empty Float4x4
	 */
	public Float4x4() {
		//nothing to do
	}
	
	
	/**
	 * create new Float4x4 from a Matrix interface
	 * the matrix have to have the good number of element
	 * 
	 * @param matrix Matrix interface to copy
	 */
	public Float4x4(Matrix matrix) {
		// chaining constructor
		this();

		// check non null
		// don't need to check if it can cast because the execption will be catch
		Check.nonNull(matrix);

		// copy the matrix
		// elements outside of the source bounds are skipped
		for (int i = 0; i < SIZE; i++) {
			// Each element is copied on its own, so an entry whose get or set throws stays 0 and
			// the copy goes on with the next one. A 3x3 source, for instance, fills the top-left
			// block and leaves row and column index 3 at 0.
			for (int j = 0; j < SIZE; j++) {
				try {
					// The source value is narrowed to float by set, so precision beyond float is
					// lost.
					double tmp = matrix.get(i, j);
					this.set(i,j,tmp);
				}
				catch(Exception e) {
					// not do something to integrity of the matrix
				}
			}
		}
	}

	/**
	 * Create a new Float4x4 from a double array give by column
	 * 
	 * @param values array of 16 elements
	 */
	public Float4x4(double[][] values) {
		// chaining constructor
		this();

		// check non null
		// don't need to check if it can cast because the execption will be catch
		Check.nonNull(values);

		// copy the matrix
		// elements outside of the source bounds are skipped
		for (int i = 0; i < SIZE; i++) {
			// A null or short inner array only leaves its missing entries at 0. Extra rows or
			// columns beyond 4 are ignored.
			for (int j = 0; j < SIZE; j++) {
				try {
					// values[i][j] goes to set(i,j), the same (i,j) order as get.
					double tmp = values[i][j];
					this.set(i,j,tmp);
				}
				catch(Exception e) {
					// not do something to integrity of the matrix
				}
			}
		}
	}
	
	/**
	 * Create a new Float4x4 from a Float array give by column
	 * 
	 * @param values array of 16 elements
	 */
	public Float4x4(float[][] values) {
		// chaining constructor
		this();

		// check non null
		// don't need to check if it can cast because the execption will be catch
		Check.nonNull(values);

		// copy the matrix
		// elements outside of the source bounds are skipped
		for (int i = 0; i < SIZE; i++) {
			// A null or short inner array only leaves its missing entries at 0. Extra rows or
			// columns beyond 4 are ignored.
			for (int j = 0; j < SIZE; j++) {
				try {
					// Widening float to double here and narrowing back in set loses nothing.
					double tmp = values[i][j];
					this.set(i,j,tmp);
				}
				catch(Exception e) {
					// not do something to integrity of the matrix
				}
			}
		}
	}
	
	

	/**
	 * Create a new Float4x4 from a column packed double
	 * 
	 * @param values array of 16 elements
	 */
	public Float4x4(double[] values) {
		// chaining constructor
		this();

		// check non null
		// don't need to check if it can cast because the execption will be catch
		Check.nonNull(values);

		// copy the matrix
		// elements outside of the source bounds are skipped
		int position = 0;
		// The outer index j is the first argument of set, so position p lands at set(p/4, p%4).
		// For example, position 6 goes to elem12. This is the same order in which get's index is
		// computed.
		for (int j = 0; j < SIZE; j++) {
			for (int i = 0; i < SIZE; i++) {
				try {
					// An array shorter than 16 leaves the remaining elements at 0. Entries past 16
					// are ignored.
					double tmp = values[position];
					this.set(j,i,tmp);
				}
				catch(Exception e) {
					// not do something to integrity of the matrix
				}
				// position advances outside the try, so a failed entry never shifts the later
				// values onto other elements.
				position++;
			}
		}
	}
	
	/**
	 * Create a new Float4x4 from a column packed float
	 * 
	 * @param values array of 16 elements
	 */
	public Float4x4(float[] values) {
		// chaining constructor
		this();

		// check non null
		// don't need to check if it can cast because the execption will be catch
		Check.nonNull(values);

		// copy the matrix
		// elements outside of the source bounds are skipped
		int position = 0;
		// Position p lands at set(p/4, p%4). For example, position 6 goes to elem12.
		for (int j = 0; j < SIZE; j++) {
			for (int i = 0; i < SIZE; i++) {
				try {
					// An array shorter than 16 leaves the remaining elements at 0. Entries past 16
					// are ignored.
					double tmp = values[position];
					this.set(j,i,tmp);
				}
				catch(Exception e) {
					// not do something to integrity of the matrix
				}
				// position advances outside the try, so a failed entry never shifts the later
				// values.
				position++;
			}
		}
	}

	/**
	 * Create a new Float4x4 from element
	 * 
	 * @param m11 element at the column 0, row 0
	 * @param m12 element at the column 1, row 0
	 * @param m13 element at the column 2, row 0
	 * @param m14 element at the column 3, row 0
	 * @param m21 element at the column 0, row 1
	 * @param m22 element at the column 1, row 1
	 * @param m23 element at the column 2, row 1
	 * @param m24 element at the column 3, row 1
	 * @param m31 element at the column 0, row 2
	 * @param m32 element at the column 1, row 2
	 * @param m33 element at the column 2, row 2
	 * @param m34 element at the column 3, row 2
	 * @param m41 element at the column 0, row 3
	 * @param m42 element at the column 1, row 3
	 * @param m43 element at the column 2, row 3
	 * @param m44 element at the column 3, row 3
	 */
	public Float4x4(float m11, float m12, float m13, float m14, float m21, float m22, float m23, float m24, float m31,
			float m32, float m33, float m34, float m41, float m42, float m43, float m44) {
		// chaining constructor
		this();

		// Parameter mXY is stored in elem(X-1)(Y-1), so m12 becomes elem01 and get(0,1) returns
		// it. The assignment order has no effect.
		elem00 = m11;
		elem10 = m21;
		elem20 = m31;
		elem30 = m41;
		elem01 = m12;
		elem11 = m22;
		elem21 = m32;
		elem31 = m42;
		elem02 = m13;
		elem12 = m23;
		elem22 = m33;
		elem32 = m43;
		elem03 = m14;
		elem13 = m24;
		elem23 = m34;
		elem33 = m44;
	}

	/**
	 * Create a new Float4x4 from element
	 * 
	 * @param m11 element at the column 0, row 0
	 * @param m12 element at the column 1, row 0
	 * @param m13 element at the column 2, row 0
	 * @param m14 element at the column 3, row 0
	 * @param m21 element at the column 0, row 1
	 * @param m22 element at the column 1, row 1
	 * @param m23 element at the column 2, row 1
	 * @param m24 element at the column 3, row 1
	 * @param m31 element at the column 0, row 2
	 * @param m32 element at the column 1, row 2
	 * @param m33 element at the column 2, row 2
	 * @param m34 element at the column 3, row 2
	 * @param m41 element at the column 0, row 3
	 * @param m42 element at the column 1, row 3
	 * @param m43 element at the column 2, row 3
	 * @param m44 element at the column 3, row 3
	 */
	public Float4x4(double m11, double m12, double m13, double m14, double m21, double m22, double m23, double m24,
			double m31, double m32, double m33, double m34, double m41, double m42, double m43, double m44) {
		// chaining constructor
		this();

		// Each double is narrowed to float. Values beyond float range become infinity.
		elem00 = (float) m11;
		elem10 = (float) m21;
		elem20 = (float) m31;
		elem30 = (float) m41;
		elem01 = (float) m12;
		elem11 = (float) m22;
		elem21 = (float) m32;
		elem31 = (float) m42;
		elem02 = (float) m13;
		elem12 = (float) m23;
		elem22 = (float) m33;
		elem32 = (float) m43;
		elem03 = (float) m14;
		elem13 = (float) m24;
		elem23 = (float) m34;
		elem33 = (float) m44;
	}

	/**
	 * get the number of column for this matrix class, it's a constant
	 * 
	 * @return the number of column
	 */
	public int getColumnDimension() {
		return SIZE;
	}

	/**
	 * get the number of row for this matrix class, it's a constant
	 * 
	 * @return the number of row
	 */
	public int getRowDimension() {
		return SIZE;
	}

	/**
	 * get the element at the column i and row j
	 * (i*4) + j
	 * 
	 * @param i column of the element (0 to 3)
	 * @param j row (0 to 3)
	 * @return the value at that position
	 */
	public final double get(int i, int j) {
		// check the parameter value
		Check.intRange(i,0,3);
		Check.intRange(j,0,3);

		// i*m2+j
		int index = (i * 4) + j;
		// For i and j in 0..3 the index runs 0..15 and each case reads exactly one field. Any
		// other index leaves result at 0.
		double result = 0;

		// The case number is i*4+j and the field name is elem followed by i and j. For example,
		// get(2,3) gives index 11, which is elem23.
		switch (index) {
		case 0:
			result = elem00;
			break;
		case 1:
			result = elem01;
			break;
		case 2:
			result = elem02;
			break;
		case 3:
			result = elem03;
			break;
		case 4:
			result = elem10;
			break;
		case 5:
			result = elem11;
			break;
		case 6:
			result = elem12;
			break;
		case 7:
			result = elem13;
			break;
		case 8:
			result = elem20;
			break;
		case 9:
			result = elem21;
			break;
		case 10:
			result = elem22;
			break;
		case 11:
			result = elem23;
			break;
		case 12:
			result = elem30;
			break;
		case 13:
			result = elem31;
			break;
		case 14:
			result = elem32;
			break;
		case 15:
			result = elem33;
		}
		return result;
	}

	/**
	 * set the element at column i and row j
	 * (i * 4) + j
	 * 
	 * @param i column of the element to modify (0 to 3)
	 * @param j row (0 to 3)
	 * @param value new value for the element at that position
	 */
	public final void set(int i, int j, double value) {
		// check the parameter value
		Check.intRange(i,0,3);
		Check.intRange(j,0,3);

		// i*m2+j
		int index = (i * 4) + j;

		// Same mapping as get: set(1,2,v) gives index 6 and writes elem12. An index outside 0..15
		// writes nothing.
		switch (index) {
		case 0:
			// Every write narrows to float, so a stored value read back through get can differ
			// from the value passed in.
			elem00 = (float) value;
			break;
		case 1:
			elem01 = (float) value;
			break;
		case 2:
			elem02 = (float) value;
			break;
		case 3:
			elem03 = (float) value;
			break;
		case 4:
			elem10 = (float) value;
			break;
		case 5:
			elem11 = (float) value;
			break;
		case 6:
			elem12 = (float) value;
			break;
		case 7:
			elem13 = (float) value;
			break;
		case 8:
			elem20 = (float) value;
			break;
		case 9:
			elem21 = (float) value;
			break;
		case 10:
			elem22 = (float) value;
			break;
		case 11:
			elem23 = (float) value;
			break;
		case 12:
			elem30 = (float) value;
			break;
		case 13:
			elem31 = (float) value;
			break;
		case 14:
			elem32 = (float) value;
			break;
		case 15:
			elem33 = (float) value;
		}
	}

	/**
	 * add a double to this object
	 * 
	 * @param value add to this object
	 * @return new object that sum every element of this matrix with the value
	 */
	public Float4x4 add(double value) {
		// The sums are computed in double and narrowed to float by the double constructor.
		return new Float4x4(
				elem00+value,elem01+value,elem02+value,elem03+value,
				elem10+value,elem11+value,elem12+value,elem13+value,
				elem20+value,elem21+value,elem22+value,elem23+value,
				elem30+value,elem31+value,elem32+value,elem33+value);
	}

	/**
	 * add a matrix to this object
	 * 
	 * @param matrix matrix to add to this
	 * @return new object that make each term of this matrix add with the corresponding term of the matrix to add
	 */
	public Float4x4 add(Float4x4 matrix) {
		return new Float4x4(
				elem00+matrix.elem00,elem01+matrix.elem01,elem02+matrix.elem02,elem03+matrix.elem03,
				elem10+matrix.elem10,elem11+matrix.elem11,elem12+matrix.elem12,elem13+matrix.elem13,
				elem20+matrix.elem20,elem21+matrix.elem21,elem22+matrix.elem22,elem23+matrix.elem23,
				elem30+matrix.elem30,elem31+matrix.elem31,elem32+matrix.elem32,elem33+matrix.elem33);
	}

	/**
	 * subtract a double to this object
	 * 
	 * @param value subtract to this object
	 * @return new object that subtract every element of this vector with the value
	 */
	public Float4x4 subtract(double value) {
		return new Float4x4(
				elem00-value,elem01-value,elem02-value,elem03-value,
				elem10-value,elem11-value,elem12-value,elem13-value,
				elem20-value,elem21-value,elem22-value,elem23-value,
				elem30-value,elem31-value,elem32-value,elem33-value);
	}

	/**
	 * subtract a matrix to this object
	 * 
	 * @param matrix matrix to subtract to this
	 * @return new object that make each term of this matrix subtract with the corresponding term of the matrix to subtract
	 */
	public Float4x4 subtract(Float4x4 matrix) {
		return new Float4x4(
				elem00-matrix.elem00,elem01-matrix.elem01,elem02-matrix.elem02,elem03-matrix.elem03,
				elem10-matrix.elem10,elem11-matrix.elem11,elem12-matrix.elem12,elem13-matrix.elem13,
				elem20-matrix.elem20,elem21-matrix.elem21,elem22-matrix.elem22,elem23-matrix.elem23,
				elem30-matrix.elem30,elem31-matrix.elem31,elem32-matrix.elem32,elem33-matrix.elem33);
	}

	/**
	 * Multiply this matrix with a value
	 * 
	 * @param value multiply to this
	 * @return new object that multiply every element of this matrix by the value
	 */
	public Float4x4 multiply(double value) {
		return new Float4x4(
				elem00*value,elem01*value,elem02*value,elem03*value,
				elem10*value,elem11*value,elem12*value,elem13*value,
				elem20*value,elem21*value,elem22*value,elem23*value,
				elem30*value,elem31*value,elem32*value,elem33*value);
	}

	/**
	 * multiply this matrix with a vector
	 * 
	 * @param vector vector to multiply with this
	 * @return new vector that is the matrix multiply with the vector
	 */
	public Float4 multiply(Float4 vector) {
		// Result component r is the dot product of the elements with first index r and (x, y, z,
		// w). For example, the first component is elem00*x + elem01*y + elem02*z + elem03*w.
		return new Float4(
				(elem00*vector.x())+(elem01*vector.y())+(elem02*vector.z())+(elem03*vector.w()),
				(elem10*vector.x())+(elem11*vector.y())+(elem12*vector.z())+(elem13*vector.w()),
				(elem20*vector.x())+(elem21*vector.y())+(elem22*vector.z())+(elem23*vector.w()),
				(elem30*vector.x())+(elem31*vector.y())+(elem32*vector.z())+(elem33*vector.w()));
	}
	
	/**
	 * multiply this matrix with an other
	 * 
	 * @param matrix matrix to multiply with this
	 * @return new matrix this * matrix
	 */
 	public Float4x4 multiply(Float4x4 matrix) {
 		// Entry (r,c) of the result is the sum over k of elem(r,k) * matrix.elem(k,c), passed in
 		// the constructor's m11..m44 order, so the product is this * matrix and the operands
 		// cannot be swapped.
 		return new Float4x4(
				elem00*matrix.elem00+elem01*matrix.elem10+elem02*matrix.elem20+elem03*matrix.elem30,
				elem00*matrix.elem01+elem01*matrix.elem11+elem02*matrix.elem21+elem03*matrix.elem31,
				elem00*matrix.elem02+elem01*matrix.elem12+elem02*matrix.elem22+elem03*matrix.elem32,
				elem00*matrix.elem03+elem01*matrix.elem13+elem02*matrix.elem23+elem03*matrix.elem33,
		    
		    elem10*matrix.elem00+elem11*matrix.elem10+elem12*matrix.elem20+elem13*matrix.elem30,
				elem10*matrix.elem01+elem11*matrix.elem11+elem12*matrix.elem21+elem13*matrix.elem31,
				elem10*matrix.elem02+elem11*matrix.elem12+elem12*matrix.elem22+elem13*matrix.elem32,
				elem10*matrix.elem03+elem11*matrix.elem13+elem12*matrix.elem23+elem13*matrix.elem33,
		    
		    elem20*matrix.elem00+elem21*matrix.elem10+elem22*matrix.elem20+elem23*matrix.elem30,
				elem20*matrix.elem01+elem21*matrix.elem11+elem22*matrix.elem21+elem23*matrix.elem31,
				elem20*matrix.elem02+elem21*matrix.elem12+elem22*matrix.elem22+elem23*matrix.elem32,
				elem20*matrix.elem03+elem21*matrix.elem13+elem22*matrix.elem23+elem23*matrix.elem33,
		    
		    elem30*matrix.elem00+elem31*matrix.elem10+elem32*matrix.elem20+elem33*matrix.elem30,
				elem30*matrix.elem01+elem31*matrix.elem11+elem32*matrix.elem21+elem33*matrix.elem31,
				elem30*matrix.elem02+elem31*matrix.elem12+elem32*matrix.elem22+elem33*matrix.elem32,
				elem30*matrix.elem03+elem31*matrix.elem13+elem32*matrix.elem23+elem33*matrix.elem33);
	}

	/**
	 * return the inverse of this
	 * This = this^-1
	 * this * this' = I
	 * 
	 * @return new matrix inverse of this
	 */
	public Float4x4 inverse() {
		// Compute the determinant
		double t14 = elem00 * elem11;
		// The products here are shared pieces of the cofactor expansion of the determinant. t42 +
		// t63 equals the value determinant() returns.
		double t15 = elem22 * elem33;
		double t17 = elem23 * elem32;
		double t19 = elem00 * elem21;
		double t20 = elem12 * elem33;
		double t22 = elem13 * elem32;
		double t24 = elem00 * elem31;
		double t25 = elem12 * elem23;
		double t27 = elem13 * elem22;
		double t29 = elem10 * elem01;
		double t32 = elem10 * elem21;
		double t33 = elem02 * elem33;
		double t35 = elem03 * elem32;
		double t37 = elem10 * elem31;
		double t38 = elem02 * elem23;
		double t40 = elem03 * elem22;

		double t42 = (t14 * t15 - t14 * t17 - t19 * t20 + t19 * t22
				+ t24 * t25 - t24 * t27 - t29 * t15
				+ t29 * t17 + t32 * t33 - t32 * t35
				- t37 * t38 + t37 * t40);
		double t43 = elem20 * elem01;
		double t46 = elem20 * elem11;
		double t49 = elem20 * elem31;
		double t50 = elem02 * elem13;
		double t52 = elem03 * elem12;
		double t54 = elem30 * elem01;
		double t57 = elem30 * elem11;
		double t60 = elem30 * elem21;
		double t63 = (t43 * t20 - t43 * t22 - t46 * t33 + t46 * t35 +
				t49 * t50 - t49 * t52 - t54 * t25 + t54 * t27 +
				t57 * t38 - t57 * t40 - t60 * t50 + t60 * t52);
		// t65 is 1/determinant, computed in double. A singular matrix gives no exception here: a
		// zero determinant makes t65 infinite, and the returned elements become infinite or NaN.
		double t65 = 1.0/(t42 + t63);
		
		// The products from here down are reused across several cofactors. Each returned entry is
		// its cofactor (the adjugate) times t65.
		double t71 = elem02*elem21;
		double t73 = elem03*elem21;
		double t75 = elem02*elem31;
		double t77 = elem03*elem31;
		double t81 = elem01*elem12;
		double t83 = elem01*elem13;
		double t85 = elem02*elem11;
		double t87 = elem03*elem11;
		
		double t101 = elem10*elem22;
		double t103 = elem10*elem23;
		double t105 = elem20*elem12;
		double t107 = elem20*elem13;
		double t109 = elem30*elem12;
		double t111 = elem30*elem13;
		double t115 = elem00*elem22;
		double t117 = elem00*elem23;
		double t119 = elem20*elem02;
		double t121 = elem20*elem03;
		double t123 = elem30*elem02;
		double t125 = elem30*elem03;
		double t129 = elem00*elem12;
		double t131 = elem00*elem13;
		double t133 = elem10*elem02;
		double t135 = elem10*elem03;

		// The sixteen arguments follow the m11..m44 order, so the first argument becomes elem00 of
		// the inverse.
		return new Float4x4((elem11*elem22*elem33-elem11*elem23*elem32 - elem21*elem12*elem33
                  +elem21*elem13*elem32+elem31*elem12*elem23-elem31*elem13*elem22)*t65,
                 -(elem01*elem22*elem33-elem01*elem23*elem32-t71*elem33
                  +t73*elem32+t75*elem23-t77*elem22)*t65,
                  (t81*elem33-t83*elem32-t85*elem33+t87*elem32+t75*elem13-t77*elem12)*t65,
                  (-t81*elem23+t83*elem22+t85*elem23-t87*elem22-t71*elem13+t73*elem12)*t65,
                 -(t101*elem33-t103*elem32-t105*elem33+t107*elem32+t109*elem23-t111*elem22)*t65,
                  (t115*elem33-t117*elem32-t119*elem33+t121*elem32+t123*elem23-t125*elem22)*t65,
                 -(t129*elem33-t131*elem32-t133*elem33+t135*elem32+t123*elem13-t125*elem12)*t65,
                 -(-t129*elem23+t131*elem22+t133*elem23-t135*elem22-t119*elem13+t121*elem12)*t65,
                  (t32*elem33-t103*elem31-t46*elem33+t107*elem31+t57*elem23-t111*elem21)*t65,
                 -(t19*elem33-t117*elem31-t43*elem33+t121*elem31+t54*elem23-t125*elem21)*t65,
                  (t14*elem33-t131*elem31-t29*elem33+t135*elem31+t54*elem13-t125*elem11)*t65,
                 -(t14*elem23-t131*elem21-t29*elem23+t135*elem21+t43*elem13-t121*elem11)*t65,
                  (-t32*elem32+t101*elem31+t46*elem32-t105*elem31-t57*elem22+t109*elem21)*t65,
                 -(-t19*elem32+t115*elem31+t43*elem32-t119*elem31-t54*elem22+t123*elem21)*t65,
                 -(t14*elem32-t129*elem31-t29*elem32+t133*elem31+t54*elem12-t123*elem11)*t65,
                  (t14*elem22-t129*elem21-t29*elem22+t133*elem21+t43*elem12-t119*elem11)*t65);
	}

	/**
	 * return the additive opposite of this
	 * 
	 * @return new matrix that is the additive opposite of this
	 */
	public Float4x4 opposite() {
		// Negating a float is exact, so opposite().opposite() equals this.
		return new Float4x4(
				-elem00,-elem01,-elem02,-elem03,
				-elem10,-elem11,-elem12,-elem13,
				-elem20,-elem21,-elem22,-elem23,
				-elem30,-elem31,-elem32,-elem33);
	}

	/**
	 * return the transposed matrix
	 * This' = trans(This)
	 * This'(i,j) = This(j,i) do that can't have exception
	 * 
	 * @return new matrix that is the transposed of this
	 */
	public Float4x4 transpose() {
		// Argument order swaps the two indices: elem10 is passed as m12 and ends up in elem01.
		return new Float4x4(
				elem00,elem10,elem20,elem30,
				elem01,elem11,elem21,elem31,
				elem02,elem12,elem22,elem32,
				elem03,elem13,elem23,elem33);
	}

	/**
	 * multiply this matrix by an double, that change the object
	 * 
	 * @param value multiply to this object
	 */
	public void scale(double value) {
		// Compound assignment computes in double and narrows back to float implicitly. This
		// mutates this matrix, unlike multiply(double), which returns a new one.
		elem00 *= value;
		elem01 *= value;
		elem02 *= value;
		elem03 *= value;
		elem10 *= value;
		elem11 *= value;
		elem12 *= value;
		elem13 *= value;
		elem20 *= value;
		elem21 *= value;
		elem22 *= value;
		elem23 *= value;
		elem30 *= value;
		elem31 *= value;
		elem32 *= value;
		elem33 *= value;
	}

	/**
	 * calculate the determinant of the matrix
	 * 
	 * @return the value of the determinant
	 */
	public double determinant() {
		// The full Laplace expansion uses 24 terms of four factors each, computed in float since
		// all operands are float. It is the same value that inverse divides by.
		return (elem00*elem11*elem22*elem33 - elem00*elem11*elem23*elem32 - elem00*elem21*elem12*elem33
				+elem00*elem21*elem13*elem32 + elem00*elem31*elem12*elem23 - elem00*elem31*elem13*elem22 - elem10*elem01*elem22*elem33
                + elem10*elem01*elem23*elem32 + elem10*elem21*elem02*elem33 - elem10*elem21*elem03*elem32 - elem10*elem31*elem02*elem23
                + elem10*elem31*elem03*elem22 + elem20*elem01*elem12*elem33 - elem20*elem01*elem13*elem32 - elem20*elem11*elem02*elem33
                + elem20*elem11*elem03*elem32 + elem20*elem31*elem02*elem13 - elem20*elem31*elem03*elem12 - elem30*elem01*elem12*elem23
                + elem30*elem01*elem13*elem22 + elem30*elem11*elem02*elem23 - elem30*elem11*elem03*elem22 - elem30*elem21*elem02*elem13
                + elem30*elem21*elem03*elem12); 
	}

	/**
	 * calculate the norm 1 of the matrix
	 * = max(sum(abs(this(:,i)), 0 <= i < m))
	 * The maximum column sum
	 * 
	 * @return the norm 1 value
	 */
	public double norm1() {
		// Each group of four holds elements sharing the second index (for example elem00, elem10,
		// elem20, elem30), and the larger of the four group sums is returned.
		return Math.max(Math.max(	Math.abs(elem00) + Math.abs(elem10) + Math.abs(elem20) + Math.abs(elem30), 
				                  	Math.abs(elem01) + Math.abs(elem11) + Math.abs(elem21) + Math.abs(elem31)),
				                 Math.max(Math.abs(elem02) + Math.abs(elem12) + Math.abs(elem22) + Math.abs(elem32),
				                    		Math.abs(elem03) + Math.abs(elem13) + Math.abs(elem23) + Math.abs(elem33)));
	}

	
	/**
	 * calculate the Frobenius norm of the matrix
	 * = sqrt(sum(diag(transp(this)*this)))
	 * (ie the square root of the sum of the squared elements of the matrix)
	 * 
	 * @return the value of the Frobenius norm
	 */
	public double normF() {
		// All sixteen squares are summed, so the result does not depend on index order. The
		// products are float, so very large elements can overflow to infinity before the square
		// root.
		return Math.sqrt(elem00*elem00 + elem10*elem10 + elem20*elem20 + elem30*elem30 + 
	            	    elem01*elem01 + elem11*elem11 + elem21*elem21 + elem31*elem31 + 
	            	    elem02*elem02 + elem12*elem12 + elem22*elem22 + elem32*elem32 +
	            	    elem03*elem03 + elem13*elem13 + elem23*elem23 + elem33*elem33);
	}

	
	/**
	 * calculate the infinity norm of the matrix
	 * = max(sum(abs(this(i, :))), 0 <= i < n)
	 * The maximum row sum
	 * 
	 * @return the infinity norm value
	 */
	public double normInf() {
		// Each group of four holds elements sharing the first index (for example elem00, elem01,
		// elem02, elem03), the counterpart of norm1's grouping.
		return Math.max(Math.max(	Math.abs(elem00) + Math.abs(elem01) + Math.abs(elem02) + Math.abs(elem03), 
				                  	Math.abs(elem10) + Math.abs(elem11) + Math.abs(elem12) + Math.abs(elem13)),
				                 Math.max(Math.abs(elem20) + Math.abs(elem21) + Math.abs(elem22) + Math.abs(elem23),
				                    		Math.abs(elem30) + Math.abs(elem31) + Math.abs(elem32) + Math.abs(elem33)));
	}
	
	/**
	 * return the trace of the matrix 
	 * 
	 * @return the sum of all element on the diagonal
	 */
	public double trace() {
		// The diagonal elements are those whose two indices are equal.
		return elem00 + elem11 + elem22 + elem33;
	}
	

}

package cgv.math;

import java.io.Serializable;

public class FloatingPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static int getRadixFloat() {
		return radixFloat;
	}
	
	public static int getRadixDouble() {
		return radixDouble;
	}
	
	public static float getMachinePrecisionFloat() {
		return machinePrecisionFloat;
	}
	
	public static double getMachinePrecisionDouble() {
		return machinePrecisionDouble;
	}
	
	
	/**This values is computed during class loading in order to 
	 * compensate floating number errors. It is the squared root of 
	 * machine precision.*/
	public static float numericalPrecisionFloat() {
		return numericalPrecisionFloat;
	}
	
	/**This values is computed during class loading in order to 
	 * compensate floating number errors. It is the squared root of 
	 * machine precision.*/
	public static double numericalPrecisionDouble() {
		return numericalPrecisionDouble;
	}
	
	
	public static boolean equals(double a, double b) {
		return equals(a, b, numericalPrecisionDouble());
	}
	
	public static boolean equals(double a, double b, double precision) {
		double norm = Math.max(Math.abs(a), Math.abs(b));
		// Two values are equal when their relative difference is below precision. If both
		// magnitudes are below precision, they count as equal regardless of their difference,
		// which handles values near zero. A NaN makes both tests fail and returns false.
		if(!(norm < precision))  
			if(!(Math.abs(a - b) < precision*norm))
				return false;
		return true;
	}
	
	public static boolean equals(float a, float b) {
		return equals(a, b, numericalPrecisionFloat());
	}
	
	public static boolean equals(float a, float b, float precision) {
		// The norm is computed in double, but the float precision still sets the tolerance.
		double norm = Math.max(Math.abs(a), Math.abs(b));
		if(!(norm < precision)) 
			if(!(Math.abs(a - b) < precision*norm))
				return false;
		return true;
	}
	
	
	/**Computes radix for IEEE 754 floating point numbers.*/
	private static int computeRadixFloat() {
		int radix = 0;
		float a = 1.0f;
		float tmp1, tmp2;
	  // Doubles a until a+1 is no longer exactly representable, that is, until the spacing of
	  // representable numbers at a exceeds 1.
	  do {
			a += a;
			tmp1 = a + 1;
			tmp2 = tmp1 - a;
		} while (tmp2 - 1.0 != 0);
	  
	  float b = 1.0f;
	  // The smallest power of two b that makes a+b differ from a reveals the spacing at a, which
	  // equals the radix.
	  while(radix == 0) {
	  	b += b;
	  	tmp1 = a + b;
	  	radix = (int)(tmp1 - a);
	  }
		return radix;
	}
	
	
	private static final int radixFloat = computeRadixFloat();
	
	/**Computes radix for IEEE 754 floating point numbers.*/
  private static int computeRadixDouble() {
    int radix = 0;
    double a = 1.0;
    double tmp1, tmp2;
    do {
      a += a;
      tmp1 = a + 1;
      tmp2 = tmp1 - a;
    } while (tmp2 - 1.0 != 0);

    double b = 1.0;
    while(radix == 0) {
      b += b;
      tmp1 = a + b;
      radix = (int)(tmp1 - a);
    }
    return radix;
  }
  
  private static final int radixDouble = computeRadixDouble();
	
  
	/**Computes machine precision for IEEE 754 floating point numbers.*/
	private static float computeMachinePrecisionFloat() {
		float floatingRadix = getRadixFloat();
		float inverseRadix = 1.0f/floatingRadix;
		float machinePrecision = 1.0f;
		float tmp = 1.0f+machinePrecision;
		// Divides by the radix until adding the value to 1 no longer changes 1. The result is the
		// first value lost in rounding.
		while ( tmp - 1.0f !=0.0f ) {
			machinePrecision *= inverseRadix;
			tmp = 1.0f+machinePrecision;
		}
		return machinePrecision;
	}
	
	/**
	 * Static fields initialise in textual order. The radix fields must stay above this line and
	 * the machine precisions above the square roots, or zeros would be read.
	 */
	private static final float machinePrecisionFloat = computeMachinePrecisionFloat();
	
	/**Computes machine precision for IEEE 754 floating point numbers.*/
	private static double computeMachinePrecisionDouble() {
	  double floatingRadix = getRadixDouble();
	  double inverseRadix = 1.0/floatingRadix;
	  double machinePrecision = 1.0;
	  double tmp = 1.0+machinePrecision;
	  while ( tmp - 1.0 !=0.0 ) {
	    machinePrecision *= inverseRadix;
	    tmp = 1.0+machinePrecision;
	  }
	  return machinePrecision;
	}
	
	private static final double machinePrecisionDouble = computeMachinePrecisionDouble();
	
	
	
	/**
	 * The square root of the machine precision gives a tolerance of about half the available
	 * digits.
	 */
	private static final float numericalPrecisionFloat = (float)Math.sqrt(machinePrecisionFloat);
	
	private static final double numericalPrecisionDouble = Math.sqrt(machinePrecisionDouble);
}

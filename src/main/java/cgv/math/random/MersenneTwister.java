package cgv.math.random;

import java.io.Serializable;

/**
 * Mersenne Twister.<br>
 * The output sequence has duplicates after 2^19937-1 values generated.
 * Every generated value is 'equally distributed in 623 dimensions'!
 * <br><br>
 *
 * The following constructors are implemented:
 * <pre>
 *     public MersenneTwister();
 *     public MersenneTwister(long seed);
 * </pre>
 */
public class MersenneTwister implements Serializable
{
    private static final long serialVersionUID = 1L;

    // length of the random sequence generated (mersennetwister seed)
    private final static int N               = 624;
    /**
     * N is the state size in 32-bit words; M is the offset of the older word mixed into each new
     * one, so N-M = 227.
     */
    private final static int M               = 397;
    private final static int MATRIX_A        = 0x9908b0df;  // constant vector a
    private final static int UPPER_MASK      = 0x80000000;  // most significant w-r bits
    private final static int LOWER_MASK      = 0x7fffffff;  // least significant r bits
    private final static int TEMPERING_MASK_B= 0x9d2c5680;
    private final static int TEMPERING_MASK_C= 0xefc60000;

    /**
     * Holds N state words. mersennetwisterI is the next word to temper and return; once it reaches
     * N, the whole array is regenerated before the next output.
     */
    private int mersennetwister[];
    private int mersennetwisterI;
    /**
     * Indexed by the low bit of y, so a set bit XORs in MATRIX_A and a clear bit XORs in 0, with
     * no branch.
     */
    private int mag01[];
    private double nextNextGaussian;

    private boolean haveNextNextGaussian;

    /**
     * Shared instance for the static getters. They lock on it because the instance methods do not
     * synchronize themselves.
     */
    private final static MersenneTwister DEFAULT = new MersenneTwister();

    public MersenneTwister () {
        super();
        setSeed(4357L);
    }

    public MersenneTwister(long seed) {
        super();
        setSeed(seed);
    }

    private void setSeed(long seed)
    {
        // initiate the variables
        haveNextNextGaussian = false;
        mersennetwister = new int[N];
        // The fill loop leaves mersennetwisterI at N, so the first nextInt regenerates all words
        // before it outputs anything.
        mersennetwisterI = 1;

        // create seed; a zero would leave the whole state zero, so it takes the default seed
        mersennetwister[0] = (int)seed != 0 ? (int)seed : 4357;
        while( mersennetwisterI < N ) {
            // The int multiplication wraps modulo 2^32; each word is the previous one times 69069.
            mersennetwister[mersennetwisterI] = 69069 * mersennetwister[mersennetwisterI-1];
            mersennetwisterI++;
        }

        // initialize mag01
        mag01 = new int[2];
        mag01[0] = 0;
        mag01[1] = MATRIX_A;
    }

    /**
     * Generates a random boolean with good
     * characteristics.
     *
     * @return                  the boolean
     */
    public boolean nextBoolean() {
        int y = nextInt();

        // True exactly when the sign bit of the tempered word is set.
        if (y >>> 31 != 0)
            return true;
        else
            return false;
    }

    /**
     * Generates a random byte with good
     * characteristics.
     *
     * @return                  the byte
     */
    public byte nextByte() {
        int y = nextInt();

        // Keeps the top 8 bits of the word.
        return (byte)(y >>> 24);
    }

    /**
     * Generates a random char with good
     * characteristics.
     *
     * @return                  the char
     */
    public char nextChar() {
        int y = nextInt();

        // Top 16 bits. As a char this ranges 0..65535; nextShort reinterprets the same bits as
        // -32768..32767.
        return (char)(y >>> 16);
    }

    /**
     * Generates a random short with good
     * characteristics.
     *
     * @return                  the short
     */
    public short nextShort() {
        int y = nextInt();

        return (short)(y >>> 16);
    }

    /**
     * Generates a random int with good
     * characteristics.
     *
     * @return                  the int
     */
    public int nextInt() {
        // standard mersennetwister algorithm
        if(mersennetwisterI >=N) {
            // All N words are regenerated in one pass. The first loop (kk 0..226) reads words kk+M
            // that are not yet replaced. The second (kk 227..622) reads kk+M-N, which were already
            // replaced in this pass. The last word wraps around to word 0.
            int kk;

            int y = 0;
            for (kk=0;kk<N-M;kk++) {
                // Top bit of word kk joined with the lower 31 bits of word kk+1.
                y = (mersennetwister[kk]&UPPER_MASK)|(mersennetwister[kk+1]&LOWER_MASK);
                mersennetwister[kk] = mersennetwister[kk+M] ^ (y >>> 1) ^ mag01[y & 0x1];
            }
            for (;kk<N-1;kk++) {
                y = (mersennetwister[kk]&UPPER_MASK)|(mersennetwister[kk+1]&LOWER_MASK);
                mersennetwister[kk] = mersennetwister[kk+(M-N)] ^ (y >>> 1) ^ mag01[y & 0x1];
            }

            y = (mersennetwister[N-1]&UPPER_MASK)|(mersennetwister[0]&LOWER_MASK);
            mersennetwister[N-1] = mersennetwister[M-1] ^ (y >>> 1) ^ mag01[y & 0x1];

            mersennetwisterI = 0;
        }

        // Tempering spreads the state bits over the output. The result covers all 32 bits and may
        // be negative.
        int y = mersennetwister[mersennetwisterI++];
        y ^= y >>> 11;
        y ^= (y << 7) & TEMPERING_MASK_B;
        y ^= (y << 15) & TEMPERING_MASK_C;
        y ^= (y >>> 18);

        return y;
    }

    /**
     * Returns a pseudorandom, uniformly distributed int value
     * between 0 (inclusive) and positiveInt (exclusive).
     *
     * @return                  the int between 0 and positiveInt (exclusive)
     */
    public int nextInt(int positiveInt) {
        // Bounds of 0 or below become 1, so such calls always return 0.
        int n = Math.max(1, positiveInt);

        // For powers of two this takes the top bits of a 31-bit draw. For example, n=8 gives
        // (8*bits)>>31, the top 3 bits, so 0..7.
        if ((n & -n) == n)  // i.e., n is a power of 2
            return (int)((n * (long)(nextInt() >>> 1)) >> 31);

        int bits, val;
        // Rejection sampling. bits-val is the start of the block of n values that contains bits.
        // If that block would run past Integer.MAX_VALUE, the sum wraps negative and the draw is
        // repeated, so every residue stays equally likely.
        do {
            bits = nextInt() >>> 1;
            val = bits % n;
        } while(bits - val + (n - 1) < 0);

        return val;
    }

    /**
     * Generates a random long with good
     * characteristics.
     *
     * @return                  the long
     */
    public long nextLong() {
        int y = nextInt();
        int z = nextInt();

        // z is sign-extended, so a negative z borrows from y's half. Each (y, z) pair still maps
        // to a distinct long.
        return ((long)y<<32)+(long)z;
    }

    /**
     * Generates a random float with good
     * characteristics.
     *
     * @return                  the float value between 0.0 and 1.0
     */
    public float nextFloat() {
        // The top 24 bits fit a float significand exactly. The result lies in [0, 1): at most
        // (2^24-1)/2^24, and 1.0 is never returned.
        int y = nextInt();

        // note: weird but fast
        return (y >>> 8) / ((1 << 24) * 1.0f);
    }

    /**
     * Generates a random double with good
     * characteristics.
     *
     * @return                  the double value between 0.0 and 1.0
     */
    public double nextDouble() {
        // Uses two words: 26 bits from y and 27 from z form a 53-bit integer, which is divided by
        // 2^53, giving [0, 1) exactly in a double.
        int y = nextInt();
        int z = nextInt();

        // note: weird but fast
        return (((long)(y >>> 6) << 27) + (z >>> 5)) / ((1L << 53) * 1.0);
    }

    /**
     * Returns the next pseudorandom, Gaussian ("normally") distributed
     * {@code double} value with mean {@code 0.0} and standard
     * deviation {@code 1.0} from this random number generator's sequence.
     * Values are generated in pairs by the polar method; the second
     * value of a pair is returned by the following call.
     *
     * @return  the next pseudorandom, Gaussian ("normally") distributed
     *          {@code double} value with mean {@code 0.0} and
     *          standard deviation {@code 1.0} from this random number
     *          generator's sequence
     */
    public double nextGaussian() {
        // Every second call returns the partner value cached by the previous call, without drawing
        // new words.
        if (haveNextNextGaussian) {
            haveNextNextGaussian = false;
            return nextNextGaussian;
        } else {
            double v1, v2, s;
            do {
                int y = nextInt();
                int z = nextInt();
                int w = nextInt();
                int u = nextInt();

                // Same 53-bit construction as nextDouble, scaled to [-1, 1).
                v1 = 2 * ((((long)(y >>> 6) << 27) + (z >>> 5)) / ((1L << 53) * 1.0)) - 1;
                v2 = 2 * ((((long)(w >>> 6) << 27) + (u >>> 5)) / ((1L << 53) * 1.0)) - 1;
                s = v1 * v1 + v2 * v2;
            } while (s >= 1);

            // Polar method: for a point inside the unit circle, v1*multiplier and v2*multiplier
            // are two independent standard normals. The second is cached for the next call.
            double multiplier = Math.sqrt(-2 * Math.log(s)/s);
            nextNextGaussian = v2 * multiplier;
            haveNextNextGaussian = true;
            return v1 * multiplier;
        }
    }

    /**
     * Return the next random boolean with this
     * Mersenne Twister generator.
     *
     * @return                  the random boolean
     */
    public static boolean getNextBoolean() {
        // Every static getter serializes on DEFAULT's monitor, so concurrent callers never
        // interleave state updates.
        synchronized(DEFAULT) {
            return DEFAULT.nextBoolean();
        }
    }

    /**
     * Returns the next random byte with this
     * Mersenne Twister generator.
     * With good characteristics.
     *
     * @return                  the random byte
     */
    public static byte getNextByte() {
        synchronized(DEFAULT) {
            return DEFAULT.nextByte();
        }
    }

    /**
     * Returns the next random char with this
     * Mersenne Twister generator.
     * With good characteristics.
     *
     * @return                  the random char
     */
    public static char getNextChar() {
        synchronized(DEFAULT) {
            return DEFAULT.nextChar();
        }
    }

    /**
     * Returns the next random short with this
     * Mersenne Twister generator.
     * With good characteristics.
     *
     * @return                  the random short
     */
    public static short getNextShort() {
        synchronized(DEFAULT) {
            return DEFAULT.nextShort();
        }
    }

    /**
     * Returns the next random int with this
     * Mersenne Twister generator.
     * With good characteristics.
     *
     * @return                  the random int
     */
    public static int getNextInt() {
        synchronized(DEFAULT) {
            return DEFAULT.nextInt();
        }
    }

    /**
     * Returns the next random int between 0 (inclusive) and positiveInt (exclusive)
     * with this Mersenne Twister generator.
     * With good characteristics.
     *
     * @return                  the int between 0 and positiveInt (exclusive)
     */
    public static int getNextInt(int n) {
        synchronized(DEFAULT) {
            return DEFAULT.nextInt(n);
        }
    }

    /**
     * Returns the next random long with this
     * Mersenne Twister generator.
     * With good characteristics.
     *
     * @return                  the random long
     */
    public static long getNextLong() {
        synchronized(DEFAULT) {
            return DEFAULT.nextLong();
        }
    }

    /**
     * Returns the next random float with this
     * Mersenne Twister generator.
     * With good characteristics.
     *
     * @return                  the random float
     */
    public static float getNextFloat() {
        synchronized(DEFAULT) {
            return DEFAULT.nextFloat();
        }
    }

    /**
     * Returns the next random double with this
     * Mersenne Twister generator.
     * With good characteristics.
     *
     * @return                  the random double
     */
    public static double getNextDouble() {
        synchronized(DEFAULT) {
            return DEFAULT.nextDouble();
        }
    }

    /**
     * Returns the next random gaussian double with this
     * Mersenne Twister generator.
     * With good characteristics.
     *
     * @return                  the random gaussian double
     */
    public static double getNextGaussian() {
        synchronized(DEFAULT) {
            return DEFAULT.nextGaussian();
        }
    }
}

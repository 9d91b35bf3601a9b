package cgv.util;

import java.nio.ByteBuffer;

/**
 * Conversions between numbers and their bytes, most significant byte first.
 */
public class ByteUtils {

	public static byte[] int2bytes(int value) {
		// Four bytes, most significant first: 1 gives 00 00 00 01.
		return ByteBuffer.allocate(Integer.SIZE / 8).putInt(value).array();
	}

	public static int bytes2int(byte[] bytes) {
		// Only the first four bytes are read; fewer throw BufferUnderflowException.
		return ByteBuffer.wrap(bytes).getInt();
	}

	public static byte[] long2bytes(long value) {
		return ByteBuffer.allocate(Long.SIZE / 8).putLong(value).array();
	}

	public static long bytes2long(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getLong();
	}

	/**
	 * The raw bits are kept, so every NaN comes back with the same bytes.
	 */
	public static byte[] double2bytes(double value) {
		return long2bytes(Double.doubleToRawLongBits(value));
	}

	public static double bytes2double(byte[] bytes) {
		// Bytes from double2bytes give back a bit-identical value.
		return Double.longBitsToDouble(bytes2long(bytes));
	}
}

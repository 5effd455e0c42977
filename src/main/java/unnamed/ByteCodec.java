package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Base of the device frame codecs: the byte helpers their encoders and decoders share. Floats are
 * 4-byte IEEE values, times and dates are BCD, 16-bit values go high byte first.
 */
public abstract class ByteCodec {

    // 4-byte float at offset, most significant byte first
    public static Double readFloatBE(byte[] data, int offset) {
        // A wrapped ByteBuffer is big-endian by default. It throws IndexOutOfBoundsException when
        // fewer than 4 bytes follow offset.
        return (double) ByteBuffer.wrap(data, offset, 4).getFloat();
    }

    // 4-byte float at offset, least significant byte first
    public static Double readFloatLE(byte[] data, int offset) {
        return (double) ByteBuffer.wrap(data, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
    }

    // 0x59 gives 59
    public static int fromBcd(byte value) {
        // The masks drop the sign that the shift brings in: 0x99 is -103, -103 >> 4 is -7, and -7
        // & 0x0F is 9, giving 99.
        return ((value >> 4) & 0x0F) * 10 + (value & 0x0F);
    }

    // 59 gives 0x59; values are 0..99
    public static byte toBcd(int value) {
        // For example, 59 gives 5 << 4 | 9 = 0x59.
        return (byte) ((value / 10) << 4 | value % 10);
    }

    // bits 8-15 of a 16-bit value
    public static byte highByte(int value) {
        return (byte) ((value >> 8) & 0xFF);
    }

    public static boolean toBoolean(int value) {
        return value != 0;
    }

    // text from offset up to the first zero byte or the end of the frame
    public static String readCString(byte[] data, int offset) {
        int end = offset;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        // The bytes are decoded with the platform default charset.
        return new String(data, offset, end - offset);
    }
}

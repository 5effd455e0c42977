package unnamed;

/**
 * Hex dump of a frame for the BLE log texts, e.g. {0x1A, 0x00, 0x2A} gives "1A 00 2A".
 */
public final class HexUtil {

    public static String toHexString(byte[] data) {
        // Null gives "", as does an empty array.
        if (data == null) return "";
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02X ", b));
        }
        // trim drops the space after the last byte.
        return builder.toString().trim();
    }
}

/*
 * Packs and unpacks modem settings. parseModemConfig appends each 0xB0 packet's text to the field
 * chosen by byte 1, and reads numeric settings from an 0xB1 packet. buildTextPacket produces 0xB0
 * packets and splits text longer than 17 characters into a 17-character part 0 and a part 1 with
 * the rest.
 */
package unnamed;

import java.util.List;

public final class TextProtocol extends ByteCodec {
    public static ModemConfig parseModemConfig(List<byte[]> packets) {
        ModemConfig config = new ModemConfig();

        for (byte[] packet : packets) {
            if (packet[0] == (byte) 0xB0) {
                // The low four bits pick the field, so the part flag that buildTextPacket sets in
                // bit 7 is ignored. Values 3, 4 and 9–15 are skipped.
                switch (packet[1] & 0x0F) {
                    case 0:
                        // The first part sets the field and later ones are appended, so parts must
                        // arrive in order.
                        config.apn = config.apn == null ? decodeText(packet) : config.apn + decodeText(packet);
                        break;
                    case 1:
                        config.webServer = config.webServer == null ? decodeText(packet) : config.webServer + decodeText(packet);
                        break;
                    case 2:
                        config.ftpServer = config.ftpServer == null ? decodeText(packet) : config.ftpServer + decodeText(packet);
                        break;
                    case 5:
                        config.ftpUserName = config.ftpUserName == null ? decodeText(packet) : config.ftpUserName + decodeText(packet);
                        break;
                    case 6:
                        config.ftpPassword = config.ftpPassword == null ? decodeText(packet) : config.ftpPassword + decodeText(packet);
                        break;
                    case 7:
                        config.webPing = config.webPing == null ? decodeText(packet) : config.webPing + decodeText(packet);
                        break;
                    case 8:
                        config.webPost = config.webPost == null ? decodeText(packet) : config.webPost + decodeText(packet);
                        break;
                    default:
                }
            } else if (packet[0] == (byte) 0xB1) {
                config.port = (packet[1] << 8) & 0xff00 | packet[2] & 0xff;
                config.timeout = packet[3] & 0xff;
                config.timeCheckIp = packet[4] & 0xff;
                config.retriesPingTime = packet[5] & 0xff;
                config.timeCheckConnectivity = packet[6] & 0xff;
                // Bit 0 of byte 7 is the LED flag and bit 1 the enabled flag, so 0x02 gives LED
                // off and enabled on.
                config.ledEnabled = toBoolean(packet[7] & 0x01);
                config.enabled = toBoolean((packet[7] >> 1) & 0x01);
            }
        }

        return config;
    }

    private static String decodeText(byte[] data) {
        // The text runs from byte 3 to the end of the packet. Byte 2, the total length, is not
        // used here.
        byte[] bytes = new byte[data.length - 3];
        System.arraycopy(data, 3, bytes, 0, bytes.length);
        return new String(bytes);
    }

    public static boolean isLong(String text) {
        return text != null && text.length() > 17;
    }

    public static byte[] buildTextPacket(String text, byte field, int part) {
        int size;
        if (part == 0) {
            if (isLong(text)) {
                size = 17;
            } else {
                size = safeLength(text);
            }
        } else {
            // Part 1 carries everything after the first 17 characters, so a 20-character text
            // gives 3. Call it only when isLong is true, since a shorter text makes size negative
            // and the allocation throws.
            size = safeLength(text) - 17;
        }

        byte[] data = new byte[3 + size];
        data[0] = -80;
        data[1] = (byte) (field | part << 7);
        // Both parts carry the full text length, cut to 8 bits, not the part length.
        data[2] = (byte) safeLength(text);

        if (text != null) {
            if (part != 0) {
                text = text.substring(17, text.length());
            }

            // The copy length comes from the char count, so the text must encode to one byte per
            // char for the bytes sent to match it.
            System.arraycopy(text.getBytes(), 0, data, 3, data.length - 3);
        }

        return data;
    }

    private static int safeLength(String text) {
        return text != null ? text.length() : 0;
    }

}

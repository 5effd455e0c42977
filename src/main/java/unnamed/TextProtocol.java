package unnamed;

import java.util.List;

public final class TextProtocol extends ByteCodec {
    public static ModemConfig parseStatus(List<byte[]> packets) {
        ModemConfig status = new ModemConfig();

        for (byte[] bs : packets) {
            // 0xB0 packets carry text split across packets; byte 1's low nibble picks the field,
            // and packets are appended in the order given.
            if (bs[0] == (byte) 0xB0) {
                switch (bs[1] & 0x0F) {
                    case 0:
                        status.apn = status.apn == null ? decodeText(bs) : status.apn + decodeText(bs);
                        break;
                    case 1:
                        status.webServer = status.webServer == null ? decodeText(bs) : status.webServer + decodeText(bs);
                        break;
                    case 2:
                        status.ftpServer = status.ftpServer == null ? decodeText(bs) : status.ftpServer + decodeText(bs);
                        break;
                    case 5:
                        status.ftpUserName = status.ftpUserName == null ? decodeText(bs) : status.ftpUserName + decodeText(bs);
                        break;
                    case 6:
                        status.ftpPassword = status.ftpPassword == null ? decodeText(bs) : status.ftpPassword + decodeText(bs);
                        break;
                    case 7:
                        status.webPing = status.webPing == null ? decodeText(bs) : status.webPing + decodeText(bs);
                        break;
                    case 8:
                        status.webPost = status.webPost == null ? decodeText(bs) : status.webPost + decodeText(bs);
                        break;
                    default:
                }
            } else if (bs[0] == (byte) 0xB1) {
                status.port = (bs[1] << 8) & 0xff00 | bs[2] & 0xff;
                status.timeout = bs[3] & 0xff;
                status.timeCheckIp = bs[4] & 0xff;
                status.retriesPingTime = bs[5] & 0xff;
                status.timeCheckConnectivity = bs[6] & 0xff;
                // Bit 0 of byte 7 is the LED flag and bit 1 the enable flag.
                status.ledEnabled = toBoolean(bs[7] & 0x01);
                status.enabled = toBoolean((bs[7] >> 1) & 0x01);
            }
        }

        return status;
    }

    private static String decodeText(byte[] data) {
        // Skips the 3 header bytes; the rest uses the platform default charset.
        byte[] bytes = new byte[data.length - 3];
        System.arraycopy(data, 3, bytes, 0, bytes.length);
        String text = new String(bytes);
        return new String(bytes);
    }

    public static boolean isLong(String text) {
        // Text longer than 17 characters needs a second packet.
        return text != null && text.length() > 17;
    }

    public static byte[] buildTextPacket(String text, byte code, int packet) {
        int size;
        if (packet == 0) {
            if (isLong(text)) {
                size = 17;
            } else {
                size = safeLength(text);
            }
        } else {
            // Second packet carries characters 17 onward, e.g. 25 characters leaves 8.
            size = safeLength(text) - 17;
        }

        byte[] data = new byte[3 + size];
        data[0] = -80;
        // The high bit of byte 1 marks the second packet; byte 2 always holds the full text
        // length.
        data[1] = (byte) (code | packet << 7);
        data[2] = (byte) safeLength(text);

        if (text != null) {
            if (packet != 0) {
                text = text.substring(17, text.length());
            }

            // The copy length is based on character count, so text whose bytes outnumber its
            // characters is cut off in the packet.
            System.arraycopy(text.getBytes(), 0, data, 3, data.length - 3);
        }

        return data;
    }

    private static int safeLength(String text) {
        return text != null ? text.length() : 0;
    }

}

package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ParamsProtocol extends ByteCodec {
    public List<byte[]> packets;

    public ParamsProtocol() {
        this.packets = new ArrayList<byte[]>();
    }

    /**
     * Later packets of the same kind overwrite earlier values; packet kinds not listed are
     * ignored.
     */
    public static ValueBlock parseParams(List<byte[]> packets) {
        ValueBlock params = new ValueBlock();
        for (byte[] packet : packets) {
            switch (packet[0]) {
                case (byte) 0xd0:
                    // Two-bit mode field; the other bit fields and byte 2 are read only when the
                    // mode is not zero, so they stay unset otherwise.
                    params.value3 = packet[1] & 0x3;

                    if (params.value3 != 0) {
                        params.value4 = (packet[1] >> 2) & 0x3;
                        params.value5 = (packet[1] >> 4) & 0x3;
                        params.value6 = (int) packet[2];
                    }
                    break;
                case (byte) 0xd1:
                    // 16-bit fields are big-endian and unsigned, 0 to 65535; single-byte fields
                    // keep their sign.
                    params.value7 = (packet[1]<<8)&0xff00 | (packet[2]&0xff);
                    params.value8 = (packet[3]<<8)&0xff00 | (packet[4]&0xff);
                    params.value9 = (int) packet[5];
                    break;
                case (byte) 0xd2:
                    params.value10 = (int) packet[1];
                    params.value11 = (packet[2]<<8)&0xff00 | (packet[3]&0xff);
                    params.value12 = (packet[4]<<8)&0xff00 | (packet[5]&0xff);
                    params.value13 = (packet[6]<<8)&0xff00 | (packet[7]&0xff);
                    params.value14 = (packet[8]<<8)&0xff00 | (packet[9]&0xff);
                    break;
                default:
            }
        }
        return params;
    }

    public static byte[] buildMasterParams(ValueBlock params) {
        return new byte[]{(byte) 0xd1,
                highByte(params.value7),
                (byte) (params.value7&0xff),
                highByte(params.value8),
                (byte) (params.value8&0xff),
                params.value9.byteValue(),
                0,
        };
    }

    public static byte[] buildSlaveParams(ValueBlock params) {
        return new byte[]{(byte) 0xd2,
                params.value10.byteValue(),
                highByte(params.value11),
                (byte) (params.value11&0xff),
                highByte(params.value12),
                (byte) (params.value12&0xff),
                highByte(params.value13),
                (byte) (params.value13&0xff),
                highByte(params.value14),
                (byte) (params.value14&0xff),
        };
    }
}

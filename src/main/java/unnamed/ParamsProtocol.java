/*
 * Converts between configuration packets and a ValueBlock. parseParams folds 0xd0 serial settings,
 * 0xd1 timing settings and 0xd2 address settings into one ValueBlock. The two build methods turn a
 * ValueBlock back into 0xd1 and 0xd2 packets.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ParamsProtocol extends ByteCodec {
    public List<byte[]> packets;

    public ParamsProtocol() {
        this.packets = new ArrayList<byte[]>();
    }

    public static ValueBlock parseParams(List<byte[]> packets) {
        ValueBlock params = new ValueBlock();
        for (byte[] packet : packets) {
            // The first byte tags the packet, and unknown tags are skipped. A later packet with
            // the same tag overwrites the fields an earlier one set.
            switch (packet[0]) {
                case (byte) 0xd0:
                    // Byte 1 packs mode in bits 0–1, parity in bits 2–3 and stop bits in bits 4–5,
                    // so 0x25 gives mode 1, parity 1 and stop bits 2. With mode 0 the other three
                    // fields are left as they were.
                    params.mode = packet[1] & 0x3;

                    if (params.mode != 0) {
                        params.parity = (packet[1] >> 2) & 0x3;
                        params.stopBits = (packet[1] >> 4) & 0x3;
                        params.baudRate = (int) packet[2];
                    }
                    break;
                case (byte) 0xd1:
                    // Two-byte fields are big-endian, so 0x01, 0xF4 gives 500.
                    params.pollingInterval = (packet[1]<<8)&0xff00 | (packet[2]&0xff);
                    params.timeout = (packet[3]<<8)&0xff00 | (packet[4]&0xff);
                    params.retries = (int) packet[5];
                    break;
                case (byte) 0xd2:
                    params.slaveAddress = (int) packet[1];
                    params.offsetAddressF2 = (packet[2]<<8)&0xff00 | (packet[3]&0xff);
                    params.offsetAddressF3 = (packet[4]<<8)&0xff00 | (packet[5]&0xff);
                    params.offsetAddressF5 = (packet[6]<<8)&0xff00 | (packet[7]&0xff);
                    params.offsetAddressF6 = (packet[8]<<8)&0xff00 | (packet[9]&0xff);
                    break;
                default:
            }
        }
        return params;
    }

    /**
     * Mirrors the 0xd1 layout parsed above, with a trailing 0 that parseParams never reads.
     * Retries keeps only its low 8 bits.
     */
    public static byte[] buildMasterParams(ValueBlock params) {
        return new byte[]{(byte) 0xd1,
                highByte(params.pollingInterval),
                (byte) (params.pollingInterval&0xff),
                highByte(params.timeout),
                (byte) (params.timeout&0xff),
                params.retries.byteValue(),
                0,
        };
    }

    /**
     * Mirrors the 0xd2 layout: the slave address byte, then the four offsets, each high byte
     * first.
     */
    public static byte[] buildSlaveParams(ValueBlock params) {
        return new byte[]{(byte) 0xd2,
                params.slaveAddress.byteValue(),
                highByte(params.offsetAddressF2),
                (byte) (params.offsetAddressF2&0xff),
                highByte(params.offsetAddressF3),
                (byte) (params.offsetAddressF3&0xff),
                highByte(params.offsetAddressF5),
                (byte) (params.offsetAddressF5&0xff),
                highByte(params.offsetAddressF6),
                (byte) (params.offsetAddressF6&0xff),
        };
    }
}

/*
 * Decodes a test-status frame into a new StatusReport: tenth-unit voltages from bytes 1 and 2,
 * eight flags from byte 3, four values from offsets 4 to 16 scaled by 1000, and a timestamp from
 * the local clock, not from the frame.
 */
package unnamed;

public final class ConfigParser extends ByteCodec {
    public static StatusReport parseTestStatus(byte[] reading) {
        StatusReport report = new StatusReport();

        // Masking makes the byte unsigned, so 0xC8 gives 20.0 instead of a negative value.
        report.batteryVoltage = (reading[1] & 0xFF) / 10.0;
        report.inputVoltage = (reading[2] & 0xFF) / 10.0;

        report.inputBit7 = (reading[3] & 0x80) >> 7 == 1;
        report.inputBit6 = (reading[3] & 0x40) >> 6 == 1;
        report.inputBit5 = (reading[3] & 0x20) >> 5 == 1;
        report.inputBit4 = (reading[3] & 0x10) >> 4 == 1;
        report.inputBit3 = (reading[3] & 0x08) >> 3 == 1;
        report.inputBit2 = (reading[3] & 0x04) >> 2 == 1;
        report.inputBit1 = (reading[3] & 0x02) >> 1 == 1;
        report.inputBit0 = (reading[3] & 0x01 ) == 1;

        double units = 1000;

        report.analogValue1 = readFloatBE(reading, 4) * units;
        report.analogValue2 = readFloatBE(reading, 8) * units;
        report.analogValue3 = readFloatBE(reading, 12) * units;
        report.analogValue4 = readFloatBE(reading, 16) * units;

        report.timestamp = DateUtils.currentDateTime();

        return report;
    }

}

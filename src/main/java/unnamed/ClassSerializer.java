package unnamed;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ClassSerializer extends ByteCodec {

    public static final String TAG = "adl";

    private LocalDatabase registry;
    private MapStyleConfig classDef;
    private List<byte[]> output;

    public ClassSerializer(Context context) {
        this.registry = LocalDatabase.getInstance(context);
    }

    /**
     * Operand byte for a function header. Address 23 adds the position of the overlay whose id
     * equals count, so the third overlay (index 2) gives 25. Address 1 uses the port of the sensor
     * found by count in the local database. Any other address is sent as it is, cut to its low
     * eight bits.
     */
    private byte encodeOperand(ModuleSettings node) {
        Integer operand;
        if (node.address.intValue() == 23) {
            operand = Integer.valueOf(23 + findIndex(23, node.count));
        } else if (node.address.intValue() == 1) {
            operand = registry.sensorDao.findByTreeNodeId(node.count).portIndex;
        } else {
            operand = node.address;
        }
        return operand.byteValue();
    }

    /**
     * Maps a target type to the four-bit code used in call records: 21 gives 1, 25 gives 2, 37
     * gives 3, and anything else gives 0. Switching on the Integer unboxes it, so a null operand
     * throws.
     */
    private static byte typeCode(Integer operand) {
        byte code = 0;
        switch (operand) {
            case 21:
                code = 1;
                break;
            case 25:
                code = 2;
                break;
            case 37:
                code = 3;
                break;
        }
        return code;
    }

    // position of the entry with the given id inside the list selected by type
    private int findIndex(Integer type, Integer pnum) {
        int i;
        switch (type) {
            case 23: {
                i = 0;
                List<DeviceConfig> entries = classDef.overlays;
                while (i < entries.size() && !entries.get(i).getNodeId().equals(pnum)) {
                    i++;
                }
            }
            break;
            case 37: {
                i = 0;
                List<FlaggedNode> features = classDef.groups;
                while (i < features.size() && !features.get(i).getNodeId().equals(pnum)) {
                    i++;
                }
            }
            break;
            default:
                i = 0;
        }
        return i;
    }

    // sensor records 0x60 - 0x63
    private void writeFieldInfos() {
        for (SensorNode field : classDef.markers) {
            byte[] info = new byte[20];
            info[0] = 0x60;
            info[1] = field.portIndex.byteValue();
            // The name starts at byte 2 and ends before the flag byte at 18. Unused bytes stay
            // zero.
            byte[] name = field.getName().getBytes();
            System.arraycopy(name, 0, info, 2, name.length);
            // Flag byte layout: bit 0 is always 1, bits 1-2 hold the format, bits 3-4 the mode,
            // and bit 5 the enabled flag. For example, enabled with mode 2 and format 1 gives 0x20
            // | 0x10 | 0x02 | 1 = 0x33.
            info[18] = (byte) ((field.enabled.booleanValue() ? 1 : 0) << 5 & 0x20 | field.mode.intValue() << 3 & 0x18
                    | field.getModbusFlag() << 1 & 6 | 1);
            // Average count goes in bits 6-7. A count of 3 turns 0x33 into 0xF3.
            if (field.averageCount != null) {
                info[18] = (byte) ((field.averageCount.intValue() & 3) << 6 | info[18]);
            }
            info[19] = field.precision.byteValue();
            output.add(info);

            byte[] unitInfo = new byte[20];
            unitInfo[0] = 0x61;
            unitInfo[1] = field.portIndex.byteValue();
            if (field.unit != null) {
                System.arraycopy(field.unit.getBytes(), 0, unitInfo, 2, field.unit.getBytes().length);
            }
            if (field.unitIndex != null) {
                unitInfo[14] = field.unitIndex.byteValue();
            }
            // thresholdHigh and filterTime are only read when thresholdLow is set, so they must
            // not be null in that case.
            if (field.thresholdLow != null) {
                unitInfo[15] = field.thresholdLow.byteValue();
                unitInfo[16] = field.thresholdHigh.byteValue();
                unitInfo[17] = highByte(field.filterTime.intValue());
                unitInfo[18] = (byte) (field.filterTime.intValue() & 0xff);
                if (field.getType().intValue() == 11) {
                    unitInfo[19] = field.extraMode.byteValue();
                }
            }
            output.add(unitInfo);

            if (field.getType().intValue() == 7 || field.getType().intValue() == 11) {
                byte[] data = new byte[20];
                data[0] = 0x62;
                data[1] = field.portIndex.byteValue();
                // Gain, low limit and zero offset are written only for enabled sensors. Disabled
                // ones leave bytes 2-13 zero, but the high limit is always written.
                if (field.enabled) {
                    byte[] gainValue = new byte[4];
                    // ByteBuffer writes big-endian by default, so every float in these records is
                    // sent most significant byte first.
                    ByteBuffer.wrap(gainValue).putFloat(field.gain.floatValue());
                    System.arraycopy(gainValue, 0, data, 2, 4);
                    byte[] lowValue = new byte[4];
                    ByteBuffer.wrap(lowValue).putFloat(field.lowLimit.floatValue());
                    System.arraycopy(lowValue, 0, data, 6, 4);
                    byte[] offsetValue = new byte[4];
                    ByteBuffer.wrap(offsetValue).putFloat(field.zeroOffset.floatValue());
                    System.arraycopy(offsetValue, 0, data, 10, 4);
                }
                byte[] highValue = new byte[4];
                ByteBuffer.wrap(highValue).putFloat(field.highLimit.floatValue());
                System.arraycopy(highValue, 0, data, 14, 4);
                // Only type 7 carries a delay. Type 11 leaves bytes 18-19 zero.
                if (field.getType().intValue() == 7) {
                    data[18] = highByte(field.delay.intValue());
                    data[19] = (byte) (field.delay.intValue() & 0xff);
                }
                output.add(data);
            } else if (field.getType().intValue() == 8 || field.getType().intValue() == 9) {
                // This record is 19 bytes long, one shorter than the 0x62 record.
                byte[] data = new byte[19];
                data[0] = 0x63;
                data[1] = field.portIndex.byteValue();
                // Type 8 sends gain and zero offset as 16-bit integers, so any fractional part is
                // dropped. Type 9 sends floats instead, leaves bytes 8-9 zero and adds the channel
                // index at byte 18.
                if (field.getType().intValue() == 8) {
                    data[2] = highByte(field.gain.intValue());
                    data[3] = (byte) (field.gain.intValue() & 0xff);
                    byte[] lowValue = new byte[4];
                    ByteBuffer.wrap(lowValue).putFloat(field.lowLimit.floatValue());
                    System.arraycopy(lowValue, 0, data, 4, 4);
                    data[8] = highByte(field.zeroOffset.intValue());
                    data[9] = (byte) (field.zeroOffset.intValue() & 0xff);
                    byte[] highValue = new byte[4];
                    ByteBuffer.wrap(highValue).putFloat(field.highLimit.floatValue());
                    System.arraycopy(highValue, 0, data, 10, 4);
                } else if (field.getType().intValue() == 9) {
                    byte[] baseValue = new byte[4];
                    ByteBuffer.wrap(baseValue).putFloat(field.gain.floatValue());
                    System.arraycopy(baseValue, 0, data, 4, 4);
                    byte[] rawValue = new byte[4];
                    ByteBuffer.wrap(rawValue).putFloat(field.rawValue.floatValue());
                    System.arraycopy(rawValue, 0, data, 10, 4);
                    byte[] lowValue = new byte[4];
                    ByteBuffer.wrap(lowValue).putFloat(field.lowLimit.floatValue());
                    System.arraycopy(lowValue, 0, data, 14, 4);
                    data[18] = field.channelIndex.byteValue();
                }
                output.add(data);
            }
        }
    }

    // measurement values of a channel, split into chunks of a mode dependent size
    private void writeArrayValues(byte groupKey, int groupType, int groupMode, Channel channel) {
        // The mode sets how many measurements fit in one record: 5 for mode 0, 4 for mode 3, and 2
        // for modes 1, 2 and 4.
        Integer modeSize = null;
        switch (channel.mode.intValue()) {
            case 0:
                modeSize = 5;
                break;
            case 1:
                modeSize = 2;
                break;
            case 2:
                modeSize = 2;
                break;
            case 3:
                modeSize = 4;
                break;
            case 4:
                modeSize = 2;
                break;
            default:
        }
        int segmentSize = modeSize;
        int segmentCount = channel.measurements.size();
        // Measurements are split into consecutive chunks. For example, mode 0 with 12 measurements
        // gives offsets 0, 5 and 10, with sizes 5, 5 and 2.
        for (int offset = 0; offset < segmentCount; offset += segmentSize) {
            List<Measurement> entries;
            if ((segmentCount - offset) < segmentSize) {
                entries = channel.measurements.subList(offset, segmentCount);
            } else {
                entries = channel.measurements.subList(offset, offset + segmentSize);
            }
            byte[] data = null;
            switch (channel.mode.intValue()) {
                case 0:
                    // Every record has a 4-byte header followed by a fixed-size entry per
                    // measurement: 3 bytes in mode 0, 4 in mode 3, 6 in modes 1 and 4, and 8 in
                    // mode 2.
                    data = new byte[4 + entries.size() * 3];
                    break;
                case 1:
                    data = new byte[4 + entries.size() * 6];
                    break;
                case 2:
                    data = new byte[4 + entries.size() * 8];
                    break;
                case 3:
                    data = new byte[4 + entries.size() * 4];
                    break;
                case 4:
                    data = new byte[4 + entries.size() * 6];
                    break;
                default:
            }
            if (data != null) {
                switch (channel.mode.intValue()) {
                    case 0:
                        data[0] = 0x44;
                        break;
                    case 1:
                        data[0] = 0x43;
                        break;
                    case 2:
                        data[0] = 0x45;
                        break;
                    case 3:
                        data[0] = 0x46;
                        break;
                    case 4:
                        data[0] = 0x47;
                        break;
                }
                data[1] = (byte) (channel.getModeFlag().byteValue() | groupKey);
                data[2] = (byte) (groupType << 2 | groupMode);
                // The total number of measurements goes in the upper four bits and the chunk's
                // starting offset in the lower bits. For example, 7 measurements at offset 5 give
                // 0x75.
                data[3] = (byte) (segmentCount << 4 | offset);

                int position = 4;
                switch (channel.mode.intValue()) {
                    case 0:
                        for (int i = 0; i < entries.size(); i++) {
                            // Minute comes before hour, and both are in BCD, which is taken from
                            // the entry's label.
                            data[position] = toBcd(DateUtils.parseMinute(entries.get(i).label));
                            data[position + 1] = toBcd(DateUtils.parseHour(entries.get(i).label));
                            data[position + 2] = entries.get(i).ordinal.byteValue();
                            position += 3;
                        }
                        break;
                    case 1:
                        for (int i = 0; i < entries.size(); i++) {
                            data[position] = toBcd(DateUtils.parseMinute(entries.get(i).label));
                            data[position + 1] = toBcd(DateUtils.parseHour(entries.get(i).label));
                            byte[] floatValue = new byte[4];
                            ByteBuffer.wrap(floatValue).putFloat(entries.get(i).end.floatValue());
                            System.arraycopy(floatValue, 0, data, position + 2, 4);
                            position += 6;
                        }
                        break;
                    case 2:
                        for (int i = 0; i < entries.size(); i++) {
                            byte[] floatValue1 = new byte[4];
                            ByteBuffer.wrap(floatValue1).putFloat(entries.get(i).start.floatValue());
                            System.arraycopy(floatValue1, 0, data, position, 4);
                            byte[] floatValue2 = new byte[4];
                            ByteBuffer.wrap(floatValue2).putFloat(entries.get(i).end.floatValue());
                            System.arraycopy(floatValue2, 0, data, position + 4, 4);
                            position += 8;
                        }
                        break;
                    case 3:
                        for (int i = 0; i < entries.size(); i++) {
                            data[position] = toBcd(DateUtils.parseMinute(entries.get(i).label));
                            data[position + 1] = toBcd(DateUtils.parseHour(entries.get(i).label));
                            data[position + 2] = highByte(entries.get(i).amount.intValue());
                            data[position + 3] = (byte) (entries.get(i).amount.intValue() & 0xff);
                            position += 4;
                        }
                        break;
                    case 4:
                        for (int i = 0; i < entries.size(); i++) {
                            byte[] floatValue = new byte[4];
                            ByteBuffer.wrap(floatValue).putFloat(entries.get(i).start.floatValue());
                            System.arraycopy(floatValue, 0, data, position, 4);
                            data[position + 4] = highByte(entries.get(i).amount.intValue());
                            data[position + 5] = (byte) (entries.get(i).amount.intValue() & 0xff);
                            position += 6;
                        }
                        break;
                }
            }

            output.add(data);
        }
    }

    // one record per run of consecutive entries with the same sensor id
    private void writeGroups(byte groupKey, int groupType, List<IntTriple> outputs) {
        int dataSize = outputs.size();
        if (dataSize > 0) {
            int segmentStart = 0;
            int segmentGroup = outputs.get(0).z;
            int segmentKey;
            for (int i = 1; i < dataSize; i++) {
                segmentKey = outputs.get(i).z;
                if (segmentKey != segmentGroup) {
                    output.add(makeIndexRecord(outputs.subList(segmentStart, i), groupType, groupKey));
                    segmentStart = i;
                }
                segmentGroup = segmentKey;
            }
            output.add(makeIndexRecord(outputs.subList(segmentStart, dataSize), groupType, groupKey));
        }
    }

    // day/month pairs of a channel
    private static byte[] makeBlockBytes(byte groupKey, int groupType, byte modeFlag, int groupMode, int blockIndex, List<Label> segmentData) {
        // Block index goes in bits 5-7, the owner index in bits 2-4 and the channel index in the
        // low bits. Each date adds a BCD day byte followed by a BCD month byte.
        byte[] data = new byte[3 + segmentData.size() * 2];
        data[0] = 0x42;
        data[1] = (byte) (groupKey | modeFlag);
        data[2] = (byte) (blockIndex << 5 | groupType << 2 | groupMode);
        int position = 3;
        for (int i = 0; i < segmentData.size(); i++) {
            data[position] = (byte) toBcd(DateUtils.parseDay(segmentData.get(i).name));
            data[position + 1] = (byte) toBcd(DateUtils.parseMonth(segmentData.get(i).name));
            position += 2;
        }
        return data;
    }

    /**
     * Byte 2 holds the part number in bits 6-7, the total part count in bits 4-5 and the item
     * count in the low four bits. Each item takes two bytes: the type code in the high nibble with
     * the target's index in the low nibble, then the value.
     */
    private byte[] makeCallRecord(ModuleSettings headerData, List<CompositeKey> segmentItems, Integer group, Integer timeout) {
        byte[] data = new byte[3 + segmentItems.size() * 2];
        data[0] = 0x71;
        data[1] = encodeOperand(headerData);
        int position = 3;
        // For 11 outputs, the first part gives 1<<6 | 2<<4 | 8 = 0x68 and the second gives 2<<6 |
        // 2<<4 | 3 = 0xA3.
        data[2] |= (group << 6) | (timeout << 4) | segmentItems.size();
        for (int i = 0; i < segmentItems.size(); i++) {
            CompositeKey job = segmentItems.get(i);
            data[position] = (byte) (typeCode(job.fifth) << 4 | findIndex(job.fifth, job.fourth));
            data[position + 1] = job.third.byteValue();
            position += 2;
        }
        return data;
    }

    /**
     * Same layout as the 0x71 record, except byte 1 holds the list type in its high nibble and the
     * port of the sensor named by count in its low bits. Type 0 is used for inputs and 1 for
     * outputs.
     */
    private byte[] makeCallRecordExt(ModuleSettings headerData, List<CompositeKey> segmentItems, Integer group, Integer timeout, Integer type) {
        byte[] data = new byte[3 + segmentItems.size() * 2];
        data[0] = 0x73;
        data[1] |= (type << 4) | findFieldIndex(headerData.count.intValue());

        data[2] |= (group << 6) | (timeout << 4) | segmentItems.size();
        int position = 3;
        for (int i = 0; i < segmentItems.size(); i++) {
            CompositeKey job = segmentItems.get(i);
            data[position] = (byte) (typeCode(job.fifth) << 4 | findIndex(job.fifth, job.fourth));
            data[position + 1] = job.third.byteValue();
            position += 2;
        }
        return data;
    }

    // up to two limits with a float value each
    private byte[] makeFieldRecord(List<AlarmLimit> floatPair, int signal, int port) {
        byte[] data = new byte[13];
        data[0] = 0x64;
        data[1] = (byte) port;
        // The port is taken from the first limit only, which is valid because every caller passes
        // a run that shares one sensor id.
        int nextSignal = findFieldIndex(floatPair.get(0).alarmId.intValue()).intValue() << 3;
        signal = signal | nextSignal;
        data[2] = (byte) signal;
        for (int i = 0; i < floatPair.size(); i++) {
            if (floatPair.get(i).delaySeconds.intValue() == 0) {
                data[3] = floatPair.get(i).thresholdLevel.byteValue();
                byte[] value = new byte[4];
                ByteBuffer.wrap(value).putFloat(floatPair.get(i).deadband.floatValue());
                System.arraycopy(value, 0, data, 4, 4);
            } else if (floatPair.get(i).delaySeconds.intValue() == 1) {
                data[8] = floatPair.get(i).thresholdLevel.byteValue();
                byte[] value = new byte[4];
                ByteBuffer.wrap(value).putFloat(floatPair.get(i).deadband.floatValue());
                System.arraycopy(value, 0, data, 9, 4);
            }
        }

        return data;
    }

    /**
     * Each overlay writes a 0x30 header, a 0x31 tolerance record and a 0x32 definition, followed
     * by its channels, limits and links tagged with section code 0. Its list index is used as its
     * key.
     */
    private void writeGlobals() {
        int globalCount = classDef.overlays.size();
        for (int baseIndex = 0; baseIndex < globalCount; baseIndex++) {
            DeviceConfig globalData = classDef.overlays.get(baseIndex);

            byte groupKey = (byte) baseIndex;
            byte[] header = new byte[20];
            header[0] = 0x30;
            header[1] = groupKey;
            // Bit 3 holds the secondary flag, bit 2 the primary flag and bits 0-1 the mode.
            header[2] = (byte) (((globalData.locked.booleanValue() ? 1 : 0) << 3) | ((globalData.paused.booleanValue() ? 1 : 0) << 2) | globalData.priority.intValue() & 3);
            byte[] name = globalData.getName().getBytes();
            System.arraycopy(globalData.getName().getBytes(), 0, header, 3, name.length);
            // Every header repeats the total number of overlays.
            header[19] = (byte) globalCount;
            output.add(header);

            byte[] tolerance = new byte[15];
            tolerance[0] = 0x31;
            tolerance[1] = groupKey;
            tolerance[2] = (byte) (globalData.threshold.intValue() << 4 | globalData.hold.intValue());
            byte[] setpointValue = new byte[4];
            ByteBuffer.wrap(setpointValue).putFloat(globalData.gain.floatValue());
            System.arraycopy(setpointValue, 0, tolerance, 3, 4);
            tolerance[7] = highByte(globalData.timeout.intValue());
            tolerance[8] = (byte) (globalData.timeout.intValue() & 0xff);
            tolerance[9] = highByte(globalData.interval.intValue());
            tolerance[10] = (byte) (globalData.interval.intValue() & 0xff);
            // Controller type 1 sends only the low limit, type 2 only the high limit, and type 3 both.
            // Any other type leaves bytes 11-14 zero.
            if (globalData.threshold.intValue() == 1 || globalData.threshold.intValue() == 3) {
                tolerance[11] = highByte(globalData.low.intValue());
                tolerance[12] = (byte) (globalData.low.intValue() & 0xff);
            }
            if (globalData.threshold.intValue() == 2 || globalData.threshold.intValue() == 3) {
                tolerance[13] = highByte(globalData.high.intValue());
                tolerance[14] = (byte) (globalData.high.intValue() & 0xff);
            }
            output.add(tolerance);

            byte[] definition = new byte[9];
            definition[0] = 0x32;
            definition[1] = groupKey;
            definition[2] = findFieldIndex(globalData.mode.intValue()).byteValue();
            byte[] floatValue = new byte[4];
            ByteBuffer.wrap(floatValue).putFloat(globalData.ratio.floatValue());
            System.arraycopy(floatValue, 0, definition, 3, 4);
            definition[7] = (byte) (0 | (globalData.active.booleanValue() ? 1 : 0));
            if (globalData.delay != null) {
                definition[8] = findFieldIndex(globalData.delay.intValue()).byteValue();
            }
            output.add(definition);

            writeMethods((byte) 0, baseIndex, globalData.alerts);
            writeMethods((byte) 0, baseIndex, globalData.warnings);
            writeMethods((byte) 0, baseIndex, globalData.faults);
            writeConstGroups((byte) 0, baseIndex, globalData.schedules);
            writeGroups((byte) 0, baseIndex, globalData.relays);
        }
    }

    // one record per run of consecutive limits with the same sensor id
    private void writeConstGroups(byte groupKey, int groupType, List<AlarmLimit> constants) {
        // Same run grouping as writeGroups, but keyed by the limit's sensor id.
        int dataSize = constants.size();
        if (dataSize > 0) {
            int segmentStart = 0;
            int segmentGroup = constants.get(0).alarmId;
            int segmentKey;
            for (int i = 1; i < dataSize; i++) {
                segmentKey = constants.get(i).alarmId;
                if (segmentKey != segmentGroup) {
                    output.add(makeFieldRecord(constants.subList(segmentStart, i), groupType, groupKey));
                    segmentStart = i;
                }
                segmentGroup = segmentKey;
            }
            output.add(makeFieldRecord(constants.subList(segmentStart, dataSize), groupType, groupKey));
        }
    }

    /**
     * Slots 0-4 of the entries map to bytes 3-7. Later entries with the same slot overwrite
     * earlier ones, and slots outside 0-4 are dropped.
     */
    private byte[] makeIndexRecord(List<IntTriple> warnings, int groupType, int groupKey) {
        byte[] data = new byte[8];
        data[0] = 0x65;
        data[1] = (byte) groupKey;
        int nextSignal = findFieldIndex(warnings.get(0).z.intValue()).intValue() << 3;
        groupType = groupType | nextSignal;
        data[2] = (byte) groupType;
        for (int i = 0; i < warnings.size(); i++) {
            if (warnings.get(i).y.intValue() == 0) {
                data[3] = warnings.get(i).x.byteValue();
            } else if (warnings.get(i).y.intValue() == 1) {
                data[4] = warnings.get(i).x.byteValue();
            } else if (warnings.get(i).y.intValue() == 2) {
                data[5] = warnings.get(i).x.byteValue();
            } else if (warnings.get(i).y.intValue() == 3) {
                data[6] = warnings.get(i).x.byteValue();
            } else if (warnings.get(i).y.intValue() == 4) {
                data[7] = warnings.get(i).x.byteValue();
            }
        }

        return data;
    }

    /**
     * Mirrors writeGlobals for the groups list, using 0xA0 and 0xA1 records and section code 3.
     * The threshold is sent as a 16-bit integer.
     */
    private void writeImports() {
        int groupCount = classDef.groups.size();
        for (int baseIndex = 0; baseIndex < groupCount; baseIndex++) {
            FlaggedNode gmap = classDef.groups.get(baseIndex);

            byte groupKey = (byte) baseIndex;
            byte[] header = new byte[20];
            header[0] = (byte) 0xA0;
            header[1] = groupKey;
            header[2] = (byte) (((gmap.locked.booleanValue() ? 1 : 0) << 3) | ((gmap.pinned.booleanValue() ? 1 : 0) << 2) | gmap.step.intValue() & 3);
            System.arraycopy(gmap.getName().getBytes(), 0, header, 3, gmap.getName().getBytes().length);
            header[19] = (byte) groupCount;
            output.add(header);

            byte[] definition = new byte[7];
            definition[0] = (byte) 0xA1;
            definition[1] = groupKey;
            definition[2] = findFieldIndex(gmap.width.intValue()).byteValue();
            definition[3] = highByte(gmap.depth.intValue());
            definition[4] = (byte) (gmap.depth.intValue() & 0xff);
            definition[5] = (byte) (gmap.dirty.booleanValue() ? 1 : 0);
            if (gmap.height != null) {
                definition[6] = findFieldIndex(gmap.height.intValue()).byteValue();
            }
            output.add(definition);

            writeMethods((byte) 3, baseIndex, gmap.nodesA);
            writeMethods((byte) 3, baseIndex, gmap.nodesB);
            writeMethods((byte) 3, baseIndex, gmap.nodesC);
            writeConstGroups((byte) 3, baseIndex, gmap.childItems);
            writeGroups((byte) 3, baseIndex, gmap.points);
        }
    }

    /**
     * Each channel writes a 0x40 schedule record, a 0x41 label record, up to three 0x42 date
     * blocks and then its measurement records.
     */
    private void writeMethods(byte groupKey, int groupType, List<Channel> filters) {
        for (int filterIndex = 0; filterIndex < filters.size(); filterIndex++) {
            int segmentCount = filters.size();
            Channel filter = filters.get(filterIndex);
            byte[] data;
            // Modes 2 and 4 take four extra bytes for visibility, precision and a sensor port.
            if (filter.mode.intValue() != 2 && filter.mode.intValue() != 4) {
                data = new byte[15];
            } else {
                data = new byte[15 + 4];
            }
            data[0] = 0x40;
            data[1] = (byte) (filter.getModeFlag().byteValue() | groupKey);
            // The enabled flag goes in bit 7, the channel count in bits 5-6, the owner index in
            // bits 2-4 and the channel's own index in the low bits.
            data[2] = (byte) ((segmentCount << 5 & 0x60) | (filter.enabled.booleanValue() ? 1 : 0) << 7 | groupType << 2 | filterIndex);
            // Day, month and two-digit year are each sent as BCD. A missing end date leaves bytes
            // 6-8 zero.
            data[3] = (byte) (toBcd(DateUtils.parseDay(filter.config.date)));
            data[4] = (byte) (toBcd(DateUtils.parseMonth(filter.config.date)));
            data[5] = (byte) (toBcd(DateUtils.parseYearShort(filter.config.date)));
            if (filter.config.title != null) {
                data[6] = (byte) (toBcd(DateUtils.parseDay(filter.config.title)));
                data[7] = (byte) (toBcd(DateUtils.parseMonth(filter.config.title)));
                data[8] = (byte) (toBcd(DateUtils.parseYearShort(filter.config.title)));
            }

            // bit 0 is set when there is no end date
            data[9] = (byte) (0 | (filter.config.title != null ? 0 : 1) | (filter.config.records.size() << 2));
            // Saturday uses bit 7 and Sunday bit 1, with the weekdays in between. Bit 0 is never
            // set.
            byte dayMask = (byte) ((filter.config.includeCharts.booleanValue() ? (byte) 1 : 0) << 7 |
                    (filter.config.includeSummary.booleanValue() ? (byte) 1 : 0) << 6 |
                    (filter.config.includeTotals.booleanValue() ? (byte) 1 : 0) << 5 |
                    (filter.config.includeNotes.booleanValue() ? (byte) 1 : 0) << 4 |
                    (filter.config.includeFooter.booleanValue() ? (byte) 1 : 0) << 3 |
                    (filter.config.includeHeader.booleanValue() ? (byte) 1 : 0) << 2 |
                    (filter.config.includePhotos.booleanValue() ? (byte) 1 : 0) << 1 | 0);
            data[10] = dayMask;
            // days of the month as a bit mask over bytes 11 - 14
            for (int i = 0; i < filter.config.groups.size(); i++) {
                int dm = filter.config.groups.get(i).value;
                if (dm > 0 && dm <= 7)
                    data[11] |= (int) Math.pow(2.0, dm);
                else if (dm >= 8 && dm <= 15)
                    data[12] |= (int) Math.pow(2.0, dm - 8);
                else if (dm >= 16 && dm <= 23)
                    data[13] |= (int) Math.pow(2.0, dm - 16);
                else if (dm >= 24 && dm <= 31)
                    data[14] |= (int) Math.pow(2.0, dm - 24);
            }

            if (filter.mode.intValue() == 2 || filter.mode.intValue() == 4) {
                data[15] = (byte) (filter.visible.booleanValue() ? (byte) 1 : 0);
                data[16] = highByte(filter.precision.intValue());
                data[17] = (byte) (filter.precision.intValue() & 0xff);
                data[18] = (byte) findFieldIndex(filter.type.intValue()).byteValue();
            }

            output.add(data);

            byte[] header = new byte[19];
            header[0] = 0x41;
            header[1] = (byte) (filter.getModeFlag().byteValue() | groupKey);
            header[2] = (byte) (groupType << 2 | filterIndex);
            System.arraycopy(filter.label.getBytes(), 0, header, 3, filter.label.getBytes().length);
            output.add(header);

            // dates are sent in blocks of at most eight
            List<Label> labels = filter.config.records;
            List<List> segments = new ArrayList<>();
            // Twenty dates give blocks of 8, 8 and 4. Every date past the sixteenth goes into the
            // third block.
            if (labels.size() > 0) {
                if (labels.size() <= 8) {
                    segments.add(labels.subList(0, labels.size()));
                } else if (labels.size() > 8 && labels.size() <= 16) {
                    segments.add(labels.subList(0, 8));
                    segments.add(labels.subList(8, labels.size()));
                } else if (labels.size() > 16) {
                    segments.add(labels.subList(0, 8));
                    segments.add(labels.subList(8, 16));
                    segments.add(labels.subList(16, labels.size()));
                }
            }

            for (int i = 0; i < segments.size(); i++) {
                output.add(makeBlockBytes(groupKey, groupType, filter.getModeFlag().byteValue(), filterIndex, i, segments.get(i)));
            }

            writeArrayValues(groupKey, groupType, filterIndex, filters.get(filterIndex));
        }
    }

    // port index of the sensor with the given id, 0 if none
    private Integer findFieldIndex(int type) {
        Integer pnum = 0;
        List<SensorNode> fields = classDef.markers;
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getNodeId().intValue() == type) {
                pnum = fields.get(i).portIndex;
            }
        }
        return pnum;
    }

    /**
     * Address 28 produces a 0x72 record followed by extended call records for the inputs and the
     * outputs. Every other address produces a 0x70 record followed by plain call records for the
     * outputs only.
     */
    private void writeFunctions() {
        for (ModuleSettings function : classDef.layers) {
            if (function.address.intValue() == 28) {
                byte[] data = new byte[18];
                data[0] = 0x72;
                data[1] = findFieldIndex(function.count.intValue()).byteValue();
                // Bit 7 is locked, bit 6 active, bit 5 inverted, bit 4 paused, bits 2-3 the mode,
                // and bit 0 is always 1.
                data[2] = (byte) (((function.locked.booleanValue() ? (byte) 1 : 0) << 7) |
                        ((function.active.booleanValue() ? (byte) 1 : 0) << 6) |
                        ((function.inverted.booleanValue() ? (byte) 1 : 0) << 5) |
                        ((function.paused.booleanValue() ? (byte) 1 : 0) << 4) |
                        (function.mode.intValue() & 3) << 2 | 0x1);
                // The offset is sent only when the function is active, and the scale only when it
                // is locked. Otherwise those four bytes stay zero.
                if (function.active) {
                    byte[] floatValue2 = new byte[4];
                    ByteBuffer.wrap(floatValue2).putFloat(function.offset.floatValue());
                    System.arraycopy(floatValue2, 0, data, 3, 4);
                }
                if (function.locked) {
                    byte[] floatValue3 = new byte[4];
                    ByteBuffer.wrap(floatValue3).putFloat(function.scale.floatValue());
                    System.arraycopy(floatValue3, 0, data, 7, 4);
                }
                // The 16-bit counters are written high byte first.
                data[11] = (byte) (((function.errorCount.intValue()) >> 8) & 0xff);
                data[12] = (byte) ((function.errorCount.intValue()) & 0xff);
                data[13] = (byte) (((function.retryCount.intValue()) >> 8) & 0xff);
                data[14] = (byte) ((function.retryCount.intValue()) & 0xff);
                data[15] = function.delay.byteValue();
                data[16] = (byte) (((function.timeout.intValue()) >> 8) & 0xff);
                data[17] = (byte) ((function.timeout.intValue()) & 0xff);

                output.add(data);

                // Lists longer than eight are split into a first part of eight and a second part
                // with the rest, and the part number and count are written into byte 2.
                if (!function.inputs.isEmpty()) {
                    if (function.inputs.size() > 8) {
                        output.add(makeCallRecordExt(function, function.inputs.subList(0, 8), 1, 2, 0));
                        output.add(makeCallRecordExt(function, function.inputs.subList(8, function.inputs.size()), 2, 2, 0));
                    } else {
                        output.add(makeCallRecordExt(function, function.inputs.subList(0, function.inputs.size()), 1, 1, 0));
                    }
                }

                if (!function.outputs.isEmpty()) {
                    if (function.outputs.size() > 8) {
                        output.add(makeCallRecordExt(function, function.outputs.subList(0, 8), 1, 2, 1));
                        output.add(makeCallRecordExt(function, function.outputs.subList(8, function.outputs.size()), 2, 2, 1));
                    } else {
                        output.add(makeCallRecordExt(function, function.outputs.subList(0, function.outputs.size()), 1, 1, 1));
                    }
                }
            } else {
                byte[] record = new byte[6];
                record[0] = 0x70;
                record[1] = encodeOperand(function);
                record[2] = highByte(function.errorCount.intValue());
                record[3] = (byte) (function.errorCount.intValue() & 0xff);
                // The mode goes in bits 3-4, paused in bit 1, and bit 0 is always 1. Byte 4 stays
                // zero.
                record[5] = (byte) ((function.mode.intValue() & 3) << 3 | (function.paused.booleanValue() ? (byte) 1 : 0) << 1 | 0x1);

                output.add(record);

                if (!function.outputs.isEmpty()) {
                    if (function.outputs.size() > 8) {
                        output.add(makeCallRecord(function, function.outputs.subList(0, 8), 1, 2));
                        output.add(makeCallRecord(function, function.outputs.subList(8, function.outputs.size()), 2, 2));
                    } else {
                        output.add(makeCallRecord(function, function.outputs.subList(0, function.outputs.size()), 1, 1));
                    }
                }
            }
        }
    }

    /**
     * Each call replaces classDef and output, so the private write and make methods only work
     * while a serialize call is running; the returned list is the same object the instance keeps
     * until the next call. Records come out in a fixed order: title, style, asset, sensors,
     * schedule, globals, imports, relay, functions, then a trailer.
     */
    public final List<byte[]> serialize(MapStyleConfig data) {
        classDef = data;
        output = new ArrayList<>();

        byte[] title = new byte[19];
        title[0] = 0x20;
        System.arraycopy(data.getName().getBytes(), 0, title, 1, data.getName().getBytes().length);
        output.add(title);

        byte[] style = new byte[10];
        style[0] = 0x23;
        if (data.geodesic) {
            // Enabled goes in bit 7, the high value is shifted left by three, and the low value
            // fills the low bits. A disabled half leaves its four bytes zero.
            style[1] = (byte) ((data.geodesic.booleanValue() ? 1 : 0) << 7 | data.pointRadius.intValue() << 3 | data.labelSize.intValue());
            style[2] = (byte) (data.tileSize.intValue() << 7 | data.labelOffset.intValue());
            style[3] = data.iconScale.byteValue();
            style[4] = data.iconAnchor.byteValue();
        }
        if (data.tilesEnabled) {
            style[5] = (byte) ((data.tilesEnabled.booleanValue() ? 1 : 0) << 7 | data.tileOpacity.intValue() << 3 | data.tileMinZoom.intValue());
            style[6] = (byte) (data.gridSpacing.intValue() << 7 | data.tileMaxZoom.intValue());
            style[7] = data.gridSize.byteValue();
            style[8] = data.gridPadding.byteValue();
        }
        style[9] = (byte) (data.cacheEnabled.booleanValue() ? 1 : 0);
        output.add(style);

        byte[] asset = new byte[6];
        asset[0] = 0x24;
        // Channel numbers are masked to five bits, so they range from 0 to 31. For example,
        // alternate enabled with mode 2 and channel 9 gives 0x80 | 0x40 | 0x09 = 0xC9.
        asset[1] = (byte) (data.fillAlpha.intValue() & 0x1f);
        if (data.clustered) {
            asset[2] = (byte) ((data.clustered.booleanValue() ? 1 : 0) << 7 | data.dashLength.intValue() & 0x1f);
        }
        if (data.animated) {
            asset[3] = (byte) ((data.animated.booleanValue() ? 1 : 0) << 7 | (data.cacheLevel.intValue() & 3) << 5 | data.zIndex.intValue() & 0x1f);
        }
        if (data.animated) {
            asset[3] = (byte) ((data.animated.booleanValue() ? 1 : 0) << 7 | (data.cacheLevel.intValue() & 3) << 5 | data.zIndex.intValue() & 0x1f);
        }
        // Backup and remote are checked for null, while the aux and alt flags are unboxed directly
        // and must be set.
        if (data.showLabels != null) {
            asset[4] = (byte) ((data.showLabels.booleanValue() ? 1 : 0) << 7 | data.minZoom.intValue() & 0x1f);
        }
        if (data.retina != null) {
            asset[5] = (byte) (data.maxZoom.intValue() & 0x1f | (data.retina.booleanValue() ? 1 : 0) << 7);
        }
        output.add(asset);

        writeFieldInfos();

        Schedule sched = classDef.layout;
        if (sched != null) {
            byte[] header = new byte[19];
            header[0] = 0x50;
            header[1] = 0x0;
            System.arraycopy(sched.getName().getBytes(), 0, header, 2, sched.getName().getBytes().length);
            header[18] = (byte) 0x1;
            output.add(header);
            // The last byte sets bit 0 when the mode is 4, because mode & 3 alone turns 4 into 0.
            output.add(new byte[]{0x51, 0x0, sched.mode.byteValue(), highByte(sched.rowHeight.intValue()), (byte)
                    (sched.rowHeight.intValue() & 0xff),
                    (byte) ((sched.hidden.booleanValue() ? (byte) 1 : 0) << 4 | (sched.frozen.booleanValue() ? (byte) 1 : 0) << 3 |
                            ((sched.columns.intValue() & 3) << 1) | (sched.columns.intValue() == 4 ? (byte) 1 : 0))});
            output.add(new byte[]{0x52, 0x0, (byte) (((sched.showGrid.booleanValue() ? 1 : 0) << 7) | ((sched.autoScale.booleanValue() ? 1 : 0) << 5) |
                    (sched.count.intValue() << 4) |
                    ((sched.showLabels.booleanValue() ? 1 : 0) << 3) | ((sched.showLegend.booleanValue() ? 1 : 0) << 1) | sched.offset.intValue()),
                    sched.colWidth.byteValue()});

            // The schedule's channels, limits and links use section code 1 and owner index 0.
            writeMethods((byte) 1, 0, sched.channels);
            writeConstGroups((byte) 1, 0, sched.sections);
            writeGroups((byte) 1, 0, sched.notes);
        }

        writeGlobals();
        writeImports();

        RelayNode map = classDef.spec;
        if (map != null) {
            byte[] record = new byte[20];
            record[0] = (byte) 0x80;
            record[1] = 0x0;
            System.arraycopy(map.getName().getBytes(), 0, record, 2, map.getName().getBytes().length);
            record[18] = (byte) 0x1;
            record[19] = (byte) (map.expanded.booleanValue() ? (byte) 0x1 : 0);
            output.add(record);

            // Relay content uses section code 2 and owner index 0.
            writeMethods((byte) 2, 0, map.children);
            writeConstGroups((byte) 2, 0, map.alarmLimits);
            writeGroups((byte) 2, 0, map.channels);
        }

        writeFunctions();

        // trailer with the number of records written before it
        output.add(new byte[]{0x21, highByte(output.size()), (byte) (output.size() & 0xff)});

        return output;
    }
}

package unnamed;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ClassSerializer extends ByteCodec {

    public static final String TAG = "adl";

    private LocalDatabase database;
    private MapStyleConfig config;
    private List<byte[]> output;

    public ClassSerializer(Context context) {
        this.database = LocalDatabase.getInstance(context);
    }

    /**
     * Operand byte for an alarm header. Type 23 adds the position of the function whose id
     * equals nodeId, so the third function (index 2) gives 25. Type 1 uses the port of the sensor
     * found by nodeId in the local database. Any other type is sent as it is, cut to its low
     * eight bits.
     */
    private byte encodeOperand(ModuleSettings alarm) {
        Integer operand;
        if (alarm.type.intValue() == 23) {
            operand = Integer.valueOf(23 + findIndex(23, alarm.nodeId));
        } else if (alarm.type.intValue() == 1) {
            operand = database.sensorDao.findByTreeNodeId(alarm.nodeId).portAddress;
        } else {
            operand = alarm.type;
        }
        return operand.byteValue();
    }

    /**
     * Maps a target type to the four-bit code used in call records: 21 gives 1, 25 gives 2, 37
     * gives 3, and anything else gives 0. Switching on the Integer unboxes it, so a null node type
     * throws.
     */
    private static byte typeCode(Integer nodeType) {
        byte code = 0;
        switch (nodeType) {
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
    private int findIndex(Integer type, Integer id) {
        int i;
        switch (type) {
            case 23: {
                i = 0;
                List<DeviceConfig> functions = config.functions;
                while (i < functions.size() && !functions.get(i).getNodeId().equals(id)) {
                    i++;
                }
            }
            break;
            case 37: {
                i = 0;
                List<FlaggedNode> dataLogChannels = config.dataLogChannels;
                while (i < dataLogChannels.size() && !dataLogChannels.get(i).getNodeId().equals(id)) {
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
    private void writeSensors() {
        for (SensorNode sensor : config.sensors) {
            byte[] info = new byte[20];
            info[0] = 0x60;
            info[1] = sensor.portAddress.byteValue();
            // The name starts at byte 2 and ends before the flag byte at 18. Unused bytes stay
            // zero.
            byte[] name = sensor.getName().getBytes();
            System.arraycopy(name, 0, info, 2, name.length);
            // Flag byte layout: bit 0 is always 1, bits 1-2 hold the modbus flag, bits 3-4 the port
            // type, and bit 5 the data conversion flag. For example, data conversion on with port
            // type 2 and modbus flag 1 gives 0x20 | 0x10 | 0x02 | 1 = 0x33.
            info[18] = (byte) ((sensor.dataConversion.booleanValue() ? 1 : 0) << 5 & 0x20 | sensor.portType.intValue() << 3 & 0x18
                    | sensor.getModbusFlag() << 1 & 6 | 1);
            // The modbus data order goes in bits 6-7. An order of 3 turns 0x33 into 0xF3.
            if (sensor.modbusDataOrder != null) {
                info[18] = (byte) ((sensor.modbusDataOrder.intValue() & 3) << 6 | info[18]);
            }
            info[19] = sensor.delay.byteValue();
            output.add(info);

            byte[] unitInfo = new byte[20];
            unitInfo[0] = 0x61;
            unitInfo[1] = sensor.portAddress.byteValue();
            if (sensor.unitsScalar != null) {
                System.arraycopy(sensor.unitsScalar.getBytes(), 0, unitInfo, 2, sensor.unitsScalar.getBytes().length);
            }
            if (sensor.unitsRate != null) {
                unitInfo[14] = sensor.unitsRate.byteValue();
            }
            // modbusFunctionCode and modbusFunctionAddress are only read when modbusSlaveAddress is
            // set, so they must not be null in that case.
            if (sensor.modbusSlaveAddress != null) {
                unitInfo[15] = sensor.modbusSlaveAddress.byteValue();
                unitInfo[16] = sensor.modbusFunctionCode.byteValue();
                unitInfo[17] = highByte(sensor.modbusFunctionAddress.intValue());
                unitInfo[18] = (byte) (sensor.modbusFunctionAddress.intValue() & 0xff);
                if (sensor.getType().intValue() == 11) {
                    unitInfo[19] = sensor.modbusDataType.byteValue();
                }
            }
            output.add(unitInfo);

            if (sensor.getType().intValue() == 7 || sensor.getType().intValue() == 11) {
                byte[] data = new byte[20];
                data[0] = 0x62;
                data[1] = sensor.portAddress.byteValue();
                // Min value reference, min value gives and max value reference are written only
                // with data conversion on. Otherwise bytes 2-13 stay zero, but the max value gives
                // is always written.
                if (sensor.dataConversion) {
                    byte[] minReferenceValue = new byte[4];
                    // ByteBuffer writes big-endian by default, so every float in these records is
                    // sent most significant byte first.
                    ByteBuffer.wrap(minReferenceValue).putFloat(sensor.minValueReference.floatValue());
                    System.arraycopy(minReferenceValue, 0, data, 2, 4);
                    byte[] minGivesValue = new byte[4];
                    ByteBuffer.wrap(minGivesValue).putFloat(sensor.minValueGives.floatValue());
                    System.arraycopy(minGivesValue, 0, data, 6, 4);
                    byte[] maxReferenceValue = new byte[4];
                    ByteBuffer.wrap(maxReferenceValue).putFloat(sensor.maxValueReference.floatValue());
                    System.arraycopy(maxReferenceValue, 0, data, 10, 4);
                }
                byte[] maxGivesValue = new byte[4];
                ByteBuffer.wrap(maxGivesValue).putFloat(sensor.maxValueGives.floatValue());
                System.arraycopy(maxGivesValue, 0, data, 14, 4);
                // Only type 7 carries a delay. Type 11 leaves bytes 18-19 zero.
                if (sensor.getType().intValue() == 7) {
                    data[18] = highByte(sensor.stabilizationTime.intValue());
                    data[19] = (byte) (sensor.stabilizationTime.intValue() & 0xff);
                }
                output.add(data);
            } else if (sensor.getType().intValue() == 8 || sensor.getType().intValue() == 9) {
                // This record is 19 bytes long, one shorter than the 0x62 record.
                byte[] data = new byte[19];
                data[0] = 0x63;
                data[1] = sensor.portAddress.byteValue();
                // Type 8 sends the min and max value references as 16-bit integers, so any
                // fractional part is dropped. Type 9 sends floats instead, leaves bytes 8-9 zero
                // and adds the pulse shape at byte 18.
                if (sensor.getType().intValue() == 8) {
                    data[2] = highByte(sensor.minValueReference.intValue());
                    data[3] = (byte) (sensor.minValueReference.intValue() & 0xff);
                    byte[] minGivesValue = new byte[4];
                    ByteBuffer.wrap(minGivesValue).putFloat(sensor.minValueGives.floatValue());
                    System.arraycopy(minGivesValue, 0, data, 4, 4);
                    data[8] = highByte(sensor.maxValueReference.intValue());
                    data[9] = (byte) (sensor.maxValueReference.intValue() & 0xff);
                    byte[] maxGivesValue = new byte[4];
                    ByteBuffer.wrap(maxGivesValue).putFloat(sensor.maxValueGives.floatValue());
                    System.arraycopy(maxGivesValue, 0, data, 10, 4);
                } else if (sensor.getType().intValue() == 9) {
                    byte[] minReferenceValue = new byte[4];
                    ByteBuffer.wrap(minReferenceValue).putFloat(sensor.minValueReference.floatValue());
                    System.arraycopy(minReferenceValue, 0, data, 4, 4);
                    byte[] maxFlowValue = new byte[4];
                    ByteBuffer.wrap(maxFlowValue).putFloat(sensor.maxFlow.floatValue());
                    System.arraycopy(maxFlowValue, 0, data, 10, 4);
                    byte[] minGivesValue = new byte[4];
                    ByteBuffer.wrap(minGivesValue).putFloat(sensor.minValueGives.floatValue());
                    System.arraycopy(minGivesValue, 0, data, 14, 4);
                    data[18] = sensor.pulseShape.byteValue();
                }
                output.add(data);
            }
        }
    }

    // rows of a time table, split into chunks of a type dependent size
    private void writeMeasurements(byte section, int ownerIndex, int tableIndex, Channel timeTable) {
        // The type sets how many rows fit in one record: 5 for type 0, 4 for type 3, and 2 for
        // types 1, 2 and 4.
        Integer rowsPerRecord = null;
        switch (timeTable.type.intValue()) {
            case 0:
                rowsPerRecord = 5;
                break;
            case 1:
                rowsPerRecord = 2;
                break;
            case 2:
                rowsPerRecord = 2;
                break;
            case 3:
                rowsPerRecord = 4;
                break;
            case 4:
                rowsPerRecord = 2;
                break;
            default:
        }
        int segmentSize = rowsPerRecord;
        int rowCount = timeTable.rows.size();
        // Rows are split into consecutive chunks. For example, type 0 with 12 rows gives offsets
        // 0, 5 and 10, with sizes 5, 5 and 2.
        for (int offset = 0; offset < rowCount; offset += segmentSize) {
            List<Measurement> rows;
            if ((rowCount - offset) < segmentSize) {
                rows = timeTable.rows.subList(offset, rowCount);
            } else {
                rows = timeTable.rows.subList(offset, offset + segmentSize);
            }
            byte[] data = null;
            switch (timeTable.type.intValue()) {
                case 0:
                    // Every record has a 4-byte header followed by a fixed-size entry per row: 3
                    // bytes in type 0, 4 in type 3, 6 in types 1 and 4, and 8 in type 2.
                    data = new byte[4 + rows.size() * 3];
                    break;
                case 1:
                    data = new byte[4 + rows.size() * 6];
                    break;
                case 2:
                    data = new byte[4 + rows.size() * 8];
                    break;
                case 3:
                    data = new byte[4 + rows.size() * 4];
                    break;
                case 4:
                    data = new byte[4 + rows.size() * 6];
                    break;
                default:
            }
            if (data != null) {
                switch (timeTable.type.intValue()) {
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
                data[1] = (byte) (timeTable.getTypeFlag().byteValue() | section);
                data[2] = (byte) (ownerIndex << 2 | tableIndex);
                // The total number of rows goes in the upper four bits and the chunk's starting
                // offset in the lower bits. For example, 7 rows at offset 5 give 0x75.
                data[3] = (byte) (rowCount << 4 | offset);

                int position = 4;
                switch (timeTable.type.intValue()) {
                    case 0:
                        for (int i = 0; i < rows.size(); i++) {
                            // Minute comes before hour, and both are in BCD, which is taken from
                            // the row's time.
                            data[position] = toBcd(DateUtils.parseMinute(rows.get(i).time));
                            data[position + 1] = toBcd(DateUtils.parseHour(rows.get(i).time));
                            data[position + 2] = rows.get(i).action.byteValue();
                            position += 3;
                        }
                        break;
                    case 1:
                        for (int i = 0; i < rows.size(); i++) {
                            data[position] = toBcd(DateUtils.parseMinute(rows.get(i).time));
                            data[position + 1] = toBcd(DateUtils.parseHour(rows.get(i).time));
                            byte[] floatValue = new byte[4];
                            ByteBuffer.wrap(floatValue).putFloat(rows.get(i).setPointValue.floatValue());
                            System.arraycopy(floatValue, 0, data, position + 2, 4);
                            position += 6;
                        }
                        break;
                    case 2:
                        for (int i = 0; i < rows.size(); i++) {
                            byte[] referenceValue = new byte[4];
                            ByteBuffer.wrap(referenceValue).putFloat(rows.get(i).referenceSensorValue.floatValue());
                            System.arraycopy(referenceValue, 0, data, position, 4);
                            byte[] setPointValue = new byte[4];
                            ByteBuffer.wrap(setPointValue).putFloat(rows.get(i).setPointValue.floatValue());
                            System.arraycopy(setPointValue, 0, data, position + 4, 4);
                            position += 8;
                        }
                        break;
                    case 3:
                        for (int i = 0; i < rows.size(); i++) {
                            data[position] = toBcd(DateUtils.parseMinute(rows.get(i).time));
                            data[position + 1] = toBcd(DateUtils.parseHour(rows.get(i).time));
                            data[position + 2] = highByte(rows.get(i).rate.intValue());
                            data[position + 3] = (byte) (rows.get(i).rate.intValue() & 0xff);
                            position += 4;
                        }
                        break;
                    case 4:
                        for (int i = 0; i < rows.size(); i++) {
                            byte[] floatValue = new byte[4];
                            ByteBuffer.wrap(floatValue).putFloat(rows.get(i).referenceSensorValue.floatValue());
                            System.arraycopy(floatValue, 0, data, position, 4);
                            data[position + 4] = highByte(rows.get(i).rate.intValue());
                            data[position + 5] = (byte) (rows.get(i).rate.intValue() & 0xff);
                            position += 6;
                        }
                        break;
                }
            }

            output.add(data);
        }
    }

    // one record per run of consecutive contact actions with the same sensor id
    private void writeLinks(byte section, int ownerIndex, List<IntTriple> contactActions) {
        int dataSize = contactActions.size();
        if (dataSize > 0) {
            int segmentStart = 0;
            int segmentSensorId = contactActions.get(0).sensorId;
            int sensorId;
            for (int i = 1; i < dataSize; i++) {
                sensorId = contactActions.get(i).sensorId;
                if (sensorId != segmentSensorId) {
                    output.add(makeLinkRecord(contactActions.subList(segmentStart, i), ownerIndex, section));
                    segmentStart = i;
                }
                segmentSensorId = sensorId;
            }
            output.add(makeLinkRecord(contactActions.subList(segmentStart, dataSize), ownerIndex, section));
        }
    }

    // day/month pairs of a time table
    private static byte[] makeDateBlock(byte section, int ownerIndex, byte typeFlag, int tableIndex, int blockIndex, List<Label> dates) {
        // Block index goes in bits 5-7, the owner index in bits 2-4 and the table index in the
        // low bits. Each date adds a BCD day byte followed by a BCD month byte.
        byte[] data = new byte[3 + dates.size() * 2];
        data[0] = 0x42;
        data[1] = (byte) (section | typeFlag);
        data[2] = (byte) (blockIndex << 5 | ownerIndex << 2 | tableIndex);
        int position = 3;
        for (int i = 0; i < dates.size(); i++) {
            data[position] = toBcd(DateUtils.parseDay(dates.get(i).date));
            data[position + 1] = toBcd(DateUtils.parseMonth(dates.get(i).date));
            position += 2;
        }
        return data;
    }

    /**
     * Byte 2 holds the part number in bits 6-7, the total part count in bits 4-5 and the action
     * count in the low four bits. Each action takes two bytes: the node type code in the high
     * nibble with the node's index in the low nibble, then the action.
     */
    private byte[] makeCallRecord(ModuleSettings alarm, List<CompositeKey> alarmActions, Integer part, Integer partCount) {
        byte[] data = new byte[3 + alarmActions.size() * 2];
        data[0] = 0x71;
        data[1] = encodeOperand(alarm);
        int position = 3;
        // For 11 outputs, the first part gives 1<<6 | 2<<4 | 8 = 0x68 and the second gives 2<<6 |
        // 2<<4 | 3 = 0xA3.
        data[2] |= (part << 6) | (partCount << 4) | alarmActions.size();
        for (int i = 0; i < alarmActions.size(); i++) {
            CompositeKey alarmAction = alarmActions.get(i);
            data[position] = (byte) (typeCode(alarmAction.nodeType) << 4 | findIndex(alarmAction.nodeType, alarmAction.nodeId));
            data[position + 1] = alarmAction.action.byteValue();
            position += 2;
        }
        return data;
    }

    /**
     * Same layout as the 0x71 record, except byte 1 holds the action type in its high nibble and
     * the port of the sensor named by the alarm's node id in its low bits. Type 0 is used for
     * inputs and 1 for outputs.
     */
    private byte[] makeCallRecordExt(ModuleSettings alarm, List<CompositeKey> alarmActions, Integer part, Integer partCount, Integer actionType) {
        byte[] data = new byte[3 + alarmActions.size() * 2];
        data[0] = 0x73;
        data[1] |= (actionType << 4) | findSensorPort(alarm.nodeId.intValue());

        data[2] |= (part << 6) | (partCount << 4) | alarmActions.size();
        int position = 3;
        for (int i = 0; i < alarmActions.size(); i++) {
            CompositeKey alarmAction = alarmActions.get(i);
            data[position] = (byte) (typeCode(alarmAction.nodeType) << 4 | findIndex(alarmAction.nodeType, alarmAction.nodeId));
            data[position + 1] = alarmAction.action.byteValue();
            position += 2;
        }
        return data;
    }

    // up to two sensor actions with a float threshold each
    private byte[] makeLimitRecord(List<AlarmLimit> sensorActions, int ownerIndex, int section) {
        byte[] data = new byte[13];
        data[0] = 0x64;
        data[1] = (byte) section;
        // The port is taken from the first sensor action only, which is valid because every caller
        // passes a run that shares one sensor id.
        int portBits = findSensorPort(sensorActions.get(0).sensorId.intValue()).intValue() << 3;
        ownerIndex = ownerIndex | portBits;
        data[2] = (byte) ownerIndex;
        for (int i = 0; i < sensorActions.size(); i++) {
            if (sensorActions.get(i).thresholdLevel.intValue() == 0) {
                data[3] = sensorActions.get(i).action.byteValue();
                byte[] value = new byte[4];
                ByteBuffer.wrap(value).putFloat(sensorActions.get(i).thresholdAction.floatValue());
                System.arraycopy(value, 0, data, 4, 4);
            } else if (sensorActions.get(i).thresholdLevel.intValue() == 1) {
                data[8] = sensorActions.get(i).action.byteValue();
                byte[] value = new byte[4];
                ByteBuffer.wrap(value).putFloat(sensorActions.get(i).thresholdAction.floatValue());
                System.arraycopy(value, 0, data, 9, 4);
            }
        }

        return data;
    }

    /**
     * Each function writes a 0x30 header, a 0x31 tolerance record and a 0x32 definition, followed
     * by its time tables, sensor actions and contact actions tagged with section code 0. Its list
     * index is used as its key.
     */
    private void writeFunctions() {
        int functionCount = config.functions.size();
        for (int baseIndex = 0; baseIndex < functionCount; baseIndex++) {
            DeviceConfig function = config.functions.get(baseIndex);

            byte key = (byte) baseIndex;
            byte[] header = new byte[20];
            header[0] = 0x30;
            header[1] = key;
            // Bit 3 holds remoteComActionEnabled, bit 2 remoteComModeEnabled and bits 0-1 the mode.
            header[2] = (byte) (((function.remoteComActionEnabled.booleanValue() ? 1 : 0) << 3) | ((function.remoteComModeEnabled.booleanValue() ? 1 : 0) << 2) | function.functionMode.intValue() & 3);
            byte[] name = function.getName().getBytes();
            System.arraycopy(function.getName().getBytes(), 0, header, 3, name.length);
            // Every header repeats the total number of functions.
            header[19] = (byte) functionCount;
            output.add(header);

            byte[] tolerance = new byte[15];
            tolerance[0] = 0x31;
            tolerance[1] = key;
            tolerance[2] = (byte) (function.controllerType.intValue() << 4 | function.functionType.intValue());
            byte[] toleranceValue = new byte[4];
            ByteBuffer.wrap(toleranceValue).putFloat(function.tolerance.floatValue());
            System.arraycopy(toleranceValue, 0, tolerance, 3, 4);
            tolerance[7] = highByte(function.retardation.intValue());
            tolerance[8] = (byte) (function.retardation.intValue() & 0xff);
            tolerance[9] = highByte(function.timeFactor.intValue());
            tolerance[10] = (byte) (function.timeFactor.intValue() & 0xff);
            // Controller type 1 sends only the reduce retardation, type 2 only the change pulse
            // length, and type 3 both.
            // Any other type leaves bytes 11-14 zero.
            if (function.controllerType.intValue() == 1 || function.controllerType.intValue() == 3) {
                tolerance[11] = highByte(function.reduceRetardation.intValue());
                tolerance[12] = (byte) (function.reduceRetardation.intValue() & 0xff);
            }
            if (function.controllerType.intValue() == 2 || function.controllerType.intValue() == 3) {
                tolerance[13] = highByte(function.changePulseLength.intValue());
                tolerance[14] = (byte) (function.changePulseLength.intValue() & 0xff);
            }
            output.add(tolerance);

            byte[] definition = new byte[9];
            definition[0] = 0x32;
            definition[1] = key;
            definition[2] = findSensorPort(function.inputSensorId.intValue()).byteValue();
            byte[] floatValue = new byte[4];
            ByteBuffer.wrap(floatValue).putFloat(function.fixedSetPoint.floatValue());
            System.arraycopy(floatValue, 0, definition, 3, 4);
            definition[7] = (byte) (0 | (function.remoteInputAnalogEnabled.booleanValue() ? 1 : 0));
            if (function.remoteAnalogId != null) {
                definition[8] = findSensorPort(function.remoteAnalogId.intValue()).byteValue();
            }
            output.add(definition);

            writeChannels((byte) 0, baseIndex, function.timeActionTables);
            writeChannels((byte) 0, baseIndex, function.timeSetPointTables);
            writeChannels((byte) 0, baseIndex, function.valueSetPointTables);
            writeLimits((byte) 0, baseIndex, function.sensorActions);
            writeLinks((byte) 0, baseIndex, function.contactActions);
        }
    }

    // one record per run of consecutive sensor actions with the same sensor id
    private void writeLimits(byte section, int ownerIndex, List<AlarmLimit> sensorActions) {
        // Same run grouping as writeLinks, but keyed by the sensor action's sensor id.
        int dataSize = sensorActions.size();
        if (dataSize > 0) {
            int segmentStart = 0;
            int segmentSensorId = sensorActions.get(0).sensorId;
            int sensorId;
            for (int i = 1; i < dataSize; i++) {
                sensorId = sensorActions.get(i).sensorId;
                if (sensorId != segmentSensorId) {
                    output.add(makeLimitRecord(sensorActions.subList(segmentStart, i), ownerIndex, section));
                    segmentStart = i;
                }
                segmentSensorId = sensorId;
            }
            output.add(makeLimitRecord(sensorActions.subList(segmentStart, dataSize), ownerIndex, section));
        }
    }

    /**
     * The pulse shape of each contact action is its slot: slots 0-4 map to bytes 3-7. Later
     * actions with the same slot overwrite earlier ones, and slots outside 0-4 are dropped.
     */
    private byte[] makeLinkRecord(List<IntTriple> contactActions, int ownerIndex, int section) {
        byte[] data = new byte[8];
        data[0] = 0x65;
        data[1] = (byte) section;
        int portBits = findSensorPort(contactActions.get(0).sensorId.intValue()).intValue() << 3;
        ownerIndex = ownerIndex | portBits;
        data[2] = (byte) ownerIndex;
        for (int i = 0; i < contactActions.size(); i++) {
            if (contactActions.get(i).pulseShape.intValue() == 0) {
                data[3] = contactActions.get(i).action.byteValue();
            } else if (contactActions.get(i).pulseShape.intValue() == 1) {
                data[4] = contactActions.get(i).action.byteValue();
            } else if (contactActions.get(i).pulseShape.intValue() == 2) {
                data[5] = contactActions.get(i).action.byteValue();
            } else if (contactActions.get(i).pulseShape.intValue() == 3) {
                data[6] = contactActions.get(i).action.byteValue();
            } else if (contactActions.get(i).pulseShape.intValue() == 4) {
                data[7] = contactActions.get(i).action.byteValue();
            }
        }

        return data;
    }

    /**
     * Mirrors writeFunctions for the data log channels, using 0xA0 and 0xA1 records and section
     * code 3.
     * The fixed rate is sent as a 16-bit integer.
     */
    private void writeDatalogChannels() {
        int dataLogChannelCount = config.dataLogChannels.size();
        for (int baseIndex = 0; baseIndex < dataLogChannelCount; baseIndex++) {
            FlaggedNode dataLogChannel = config.dataLogChannels.get(baseIndex);

            byte key = (byte) baseIndex;
            byte[] header = new byte[20];
            header[0] = (byte) 0xA0;
            header[1] = key;
            header[2] = (byte) (((dataLogChannel.remoteComActionEnabled.booleanValue() ? 1 : 0) << 3) | ((dataLogChannel.remoteComModeEnabled.booleanValue() ? 1 : 0) << 2) | dataLogChannel.mode.intValue() & 3);
            System.arraycopy(dataLogChannel.getName().getBytes(), 0, header, 3, dataLogChannel.getName().getBytes().length);
            header[19] = (byte) dataLogChannelCount;
            output.add(header);

            byte[] definition = new byte[7];
            definition[0] = (byte) 0xA1;
            definition[1] = key;
            definition[2] = findSensorPort(dataLogChannel.inputSensorId.intValue()).byteValue();
            definition[3] = highByte(dataLogChannel.fixedRate.intValue());
            definition[4] = (byte) (dataLogChannel.fixedRate.intValue() & 0xff);
            definition[5] = (byte) (dataLogChannel.remoteInputAnalogEnabled.booleanValue() ? 1 : 0);
            if (dataLogChannel.remoteAnalogId != null) {
                definition[6] = findSensorPort(dataLogChannel.remoteAnalogId.intValue()).byteValue();
            }
            output.add(definition);

            writeChannels((byte) 3, baseIndex, dataLogChannel.timeActionTables);
            writeChannels((byte) 3, baseIndex, dataLogChannel.timeRateTables);
            writeChannels((byte) 3, baseIndex, dataLogChannel.valueRateTables);
            writeLimits((byte) 3, baseIndex, dataLogChannel.sensorActions);
            writeLinks((byte) 3, baseIndex, dataLogChannel.contactActions);
        }
    }

    /**
     * Each time table writes a 0x40 time config record, a 0x41 name record, up to three 0x42 date
     * blocks and then its row records.
     */
    private void writeChannels(byte section, int ownerIndex, List<Channel> timeTables) {
        for (int tableIndex = 0; tableIndex < timeTables.size(); tableIndex++) {
            int tableCount = timeTables.size();
            Channel timeTable = timeTables.get(tableIndex);
            byte[] data;
            // Types 2 and 4 take four extra bytes for averageEnabled, average and a sensor port.
            if (timeTable.type.intValue() != 2 && timeTable.type.intValue() != 4) {
                data = new byte[15];
            } else {
                data = new byte[15 + 4];
            }
            data[0] = 0x40;
            data[1] = (byte) (timeTable.getTypeFlag().byteValue() | section);
            // The enabled flag goes in bit 7, the table count in bits 5-6, the owner index in
            // bits 2-4 and the table's own index in the low bits.
            data[2] = (byte) ((tableCount << 5 & 0x60) | (timeTable.enabled.booleanValue() ? 1 : 0) << 7 | ownerIndex << 2 | tableIndex);
            // Day, month and two-digit year are each sent as BCD. A missing end date leaves bytes
            // 6-8 zero.
            data[3] = toBcd(DateUtils.parseDay(timeTable.timeConfig.startDate));
            data[4] = toBcd(DateUtils.parseMonth(timeTable.timeConfig.startDate));
            data[5] = toBcd(DateUtils.parseYearShort(timeTable.timeConfig.startDate));
            if (timeTable.timeConfig.endDate != null) {
                data[6] = toBcd(DateUtils.parseDay(timeTable.timeConfig.endDate));
                data[7] = toBcd(DateUtils.parseMonth(timeTable.timeConfig.endDate));
                data[8] = toBcd(DateUtils.parseYearShort(timeTable.timeConfig.endDate));
            }

            // bit 0 is set when there is no end date
            data[9] = (byte) (0 | (timeTable.timeConfig.endDate != null ? 0 : 1) | (timeTable.timeConfig.dates.size() << 2));
            // Saturday uses bit 7 and Sunday bit 1, with the weekdays in between. Bit 0 is never
            // set.
            byte dayMask = (byte) ((timeTable.timeConfig.saturdayEnabled.booleanValue() ? 1 : 0) << 7 |
                    (timeTable.timeConfig.fridayEnabled.booleanValue() ? 1 : 0) << 6 |
                    (timeTable.timeConfig.thursdayEnabled.booleanValue() ? 1 : 0) << 5 |
                    (timeTable.timeConfig.wednesdayEnabled.booleanValue() ? 1 : 0) << 4 |
                    (timeTable.timeConfig.tuesdayEnabled.booleanValue() ? 1 : 0) << 3 |
                    (timeTable.timeConfig.mondayEnabled.booleanValue() ? 1 : 0) << 2 |
                    (timeTable.timeConfig.sundayEnabled.booleanValue() ? 1 : 0) << 1 | 0);
            data[10] = dayMask;
            // days of the month as a bit mask over bytes 11 - 14
            for (int i = 0; i < timeTable.timeConfig.days.size(); i++) {
                int day = timeTable.timeConfig.days.get(i).day;
                if (day > 0 && day <= 7)
                    data[11] |= (int) Math.pow(2.0, day);
                else if (day >= 8 && day <= 15)
                    data[12] |= (int) Math.pow(2.0, day - 8);
                else if (day >= 16 && day <= 23)
                    data[13] |= (int) Math.pow(2.0, day - 16);
                else if (day >= 24 && day <= 31)
                    data[14] |= (int) Math.pow(2.0, day - 24);
            }

            if (timeTable.type.intValue() == 2 || timeTable.type.intValue() == 4) {
                data[15] = (byte) (timeTable.averageEnabled.booleanValue() ? 1 : 0);
                data[16] = highByte(timeTable.average.intValue());
                data[17] = (byte) (timeTable.average.intValue() & 0xff);
                data[18] = findSensorPort(timeTable.referenceSensorId.intValue()).byteValue();
            }

            output.add(data);

            byte[] header = new byte[19];
            header[0] = 0x41;
            header[1] = (byte) (timeTable.getTypeFlag().byteValue() | section);
            header[2] = (byte) (ownerIndex << 2 | tableIndex);
            System.arraycopy(timeTable.name.getBytes(), 0, header, 3, timeTable.name.getBytes().length);
            output.add(header);

            // dates are sent in blocks of at most eight
            List<Label> dates = timeTable.timeConfig.dates;
            List<List> blocks = new ArrayList<>();
            // Twenty dates give blocks of 8, 8 and 4. Every date past the sixteenth goes into the
            // third block.
            if (dates.size() > 0) {
                if (dates.size() <= 8) {
                    blocks.add(dates.subList(0, dates.size()));
                } else if (dates.size() > 8 && dates.size() <= 16) {
                    blocks.add(dates.subList(0, 8));
                    blocks.add(dates.subList(8, dates.size()));
                } else if (dates.size() > 16) {
                    blocks.add(dates.subList(0, 8));
                    blocks.add(dates.subList(8, 16));
                    blocks.add(dates.subList(16, dates.size()));
                }
            }

            for (int i = 0; i < blocks.size(); i++) {
                output.add(makeDateBlock(section, ownerIndex, timeTable.getTypeFlag().byteValue(), tableIndex, i, blocks.get(i)));
            }

            writeMeasurements(section, ownerIndex, tableIndex, timeTables.get(tableIndex));
        }
    }

    // port index of the sensor with the given id, 0 if none
    private Integer findSensorPort(int sensorId) {
        Integer port = 0;
        List<SensorNode> sensors = config.sensors;
        for (int i = 0; i < sensors.size(); i++) {
            if (sensors.get(i).getNodeId().intValue() == sensorId) {
                port = sensors.get(i).portAddress;
            }
        }
        return port;
    }

    /**
     * Type 28 produces a 0x72 record followed by extended call records for the inputs and the
     * outputs. Every other type produces a 0x70 record followed by plain call records for the
     * outputs only.
     */
    private void writeAlarms() {
        for (ModuleSettings alarm : config.alarms) {
            if (alarm.type.intValue() == 28) {
                byte[] data = new byte[18];
                data[0] = 0x72;
                data[1] = findSensorPort(alarm.nodeId.intValue()).byteValue();
                // Bit 7 is belowActionThresholdEnabled, bit 6 aboveActionThresholdEnabled, bit 5
                // alarmRelayStage2Enabled, bit 4 alarmRelayStage1Enabled, bits 2-3 the reset mode,
                // and bit 0 is always 1.
                data[2] = (byte) (((alarm.belowActionThresholdEnabled.booleanValue() ? 1 : 0) << 7) |
                        ((alarm.aboveActionThresholdEnabled.booleanValue() ? 1 : 0) << 6) |
                        ((alarm.alarmRelayStage2Enabled.booleanValue() ? 1 : 0) << 5) |
                        ((alarm.alarmRelayStage1Enabled.booleanValue() ? 1 : 0) << 4) |
                        (alarm.resetMode.intValue() & 3) << 2 | 0x1);
                // Each action threshold is sent only when it is enabled. Otherwise its four bytes
                // stay zero.
                if (alarm.aboveActionThresholdEnabled) {
                    byte[] aboveThresholdValue = new byte[4];
                    ByteBuffer.wrap(aboveThresholdValue).putFloat(alarm.aboveActionThreshold.floatValue());
                    System.arraycopy(aboveThresholdValue, 0, data, 3, 4);
                }
                if (alarm.belowActionThresholdEnabled) {
                    byte[] belowThresholdValue = new byte[4];
                    ByteBuffer.wrap(belowThresholdValue).putFloat(alarm.belowActionThreshold.floatValue());
                    System.arraycopy(belowThresholdValue, 0, data, 7, 4);
                }
                // The 16-bit delays are written high byte first.
                data[11] = (byte) (((alarm.delayT1.intValue()) >> 8) & 0xff);
                data[12] = (byte) ((alarm.delayT1.intValue()) & 0xff);
                data[13] = (byte) (((alarm.delayT2.intValue()) >> 8) & 0xff);
                data[14] = (byte) ((alarm.delayT2.intValue()) & 0xff);
                data[15] = alarm.delayT2Iterations.byteValue();
                data[16] = (byte) (((alarm.delayT3.intValue()) >> 8) & 0xff);
                data[17] = (byte) ((alarm.delayT3.intValue()) & 0xff);

                output.add(data);

                // Lists longer than eight are split into a first part of eight and a second part
                // with the rest, and the part number and count are written into byte 2.
                if (!alarm.inputActions.isEmpty()) {
                    if (alarm.inputActions.size() > 8) {
                        output.add(makeCallRecordExt(alarm, alarm.inputActions.subList(0, 8), 1, 2, 0));
                        output.add(makeCallRecordExt(alarm, alarm.inputActions.subList(8, alarm.inputActions.size()), 2, 2, 0));
                    } else {
                        output.add(makeCallRecordExt(alarm, alarm.inputActions.subList(0, alarm.inputActions.size()), 1, 1, 0));
                    }
                }

                if (!alarm.outputActions.isEmpty()) {
                    if (alarm.outputActions.size() > 8) {
                        output.add(makeCallRecordExt(alarm, alarm.outputActions.subList(0, 8), 1, 2, 1));
                        output.add(makeCallRecordExt(alarm, alarm.outputActions.subList(8, alarm.outputActions.size()), 2, 2, 1));
                    } else {
                        output.add(makeCallRecordExt(alarm, alarm.outputActions.subList(0, alarm.outputActions.size()), 1, 1, 1));
                    }
                }
            } else {
                byte[] record = new byte[6];
                record[0] = 0x70;
                record[1] = encodeOperand(alarm);
                record[2] = highByte(alarm.delayT1.intValue());
                record[3] = (byte) (alarm.delayT1.intValue() & 0xff);
                // The reset mode goes in bits 3-4, alarmRelayStage1Enabled in bit 1, and bit 0 is
                // always 1. Byte 4 stays zero.
                record[5] = (byte) ((alarm.resetMode.intValue() & 3) << 3 | (alarm.alarmRelayStage1Enabled.booleanValue() ? 1 : 0) << 1 | 0x1);

                output.add(record);

                if (!alarm.outputActions.isEmpty()) {
                    if (alarm.outputActions.size() > 8) {
                        output.add(makeCallRecord(alarm, alarm.outputActions.subList(0, 8), 1, 2));
                        output.add(makeCallRecord(alarm, alarm.outputActions.subList(8, alarm.outputActions.size()), 2, 2));
                    } else {
                        output.add(makeCallRecord(alarm, alarm.outputActions.subList(0, alarm.outputActions.size()), 1, 1));
                    }
                }
            }
        }
    }

    /**
     * Each call replaces config and output, so the private write and make methods only work
     * while a serialize call is running; the returned list is the same object the instance keeps
     * until the next call. Records come out in a fixed order: title, misc settings, device
     * settings, sensors, valve, functions, datalog channels, relay, alarms, then a trailer.
     */
    public final List<byte[]> serialize(MapStyleConfig data) {
        config = data;
        output = new ArrayList<>();

        byte[] title = new byte[19];
        title[0] = 0x20;
        System.arraycopy(data.getName().getBytes(), 0, title, 1, data.getName().getBytes().length);
        output.add(title);

        byte[] miscSettings = new byte[10];
        miscSettings[0] = 0x23;
        if (data.dst1Enabled) {
            // Enabled goes in bit 7, the appearance order is shifted left by three, and the day of
            // the week fills the low bits. A disabled half leaves its four bytes zero.
            miscSettings[1] = (byte) ((data.dst1Enabled.booleanValue() ? 1 : 0) << 7 | data.dst1AppearanceOrder.intValue() << 3 | data.dst1DayOfTheWeek.intValue());
            miscSettings[2] = (byte) (data.dst1ChangeTime.intValue() << 7 | data.dst1Month.intValue());
            miscSettings[3] = data.dst1Hour.byteValue();
            miscSettings[4] = data.dst1MinutesToChange.byteValue();
        }
        if (data.dst2Enabled) {
            miscSettings[5] = (byte) ((data.dst2Enabled.booleanValue() ? 1 : 0) << 7 | data.dst2AppearanceOrder.intValue() << 3 | data.dst2DayOfTheWeek.intValue());
            miscSettings[6] = (byte) (data.dst2ChangeTime.intValue() << 7 | data.dst2Month.intValue());
            miscSettings[7] = data.dst2Hour.byteValue();
            miscSettings[8] = data.dst2MinutesToChange.byteValue();
        }
        miscSettings[9] = (byte) (data.ledEnabled.booleanValue() ? 1 : 0);
        output.add(miscSettings);

        byte[] deviceSettings = new byte[6];
        deviceSettings[0] = 0x24;
        // Times are masked to five bits, so they range from 0 to 31. For example, the data log
        // channel time enabled with send mode 2 and time 9 gives 0x80 | 0x40 | 0x09 = 0xC9.
        deviceSettings[1] = (byte) (data.deviceStatusTime.intValue() & 0x1f);
        if (data.eventLogTimeEnabled) {
            deviceSettings[2] = (byte) ((data.eventLogTimeEnabled.booleanValue() ? 1 : 0) << 7 | data.eventLogTime.intValue() & 0x1f);
        }
        if (data.dataLogChannelTimeEnabled) {
            deviceSettings[3] = (byte) ((data.dataLogChannelTimeEnabled.booleanValue() ? 1 : 0) << 7 | (data.dataLogChannelSendMode.intValue() & 3) << 5 | data.dataLogChannelTime.intValue() & 0x1f);
        }
        if (data.dataLogChannelTimeEnabled) {
            deviceSettings[3] = (byte) ((data.dataLogChannelTimeEnabled.booleanValue() ? 1 : 0) << 7 | (data.dataLogChannelSendMode.intValue() & 3) << 5 | data.dataLogChannelTime.intValue() & 0x1f);
        }
        // The FTP config and command flags are checked for null, while the event log and data log
        // channel flags are unboxed directly and must be set.
        if (data.ftpConfigEnabled != null) {
            deviceSettings[4] = (byte) ((data.ftpConfigEnabled.booleanValue() ? 1 : 0) << 7 | data.ftpConfigTime.intValue() & 0x1f);
        }
        if (data.ftpCmdEnabled != null) {
            deviceSettings[5] = (byte) (data.ftpCmdTime.intValue() & 0x1f | (data.ftpCmdEnabled.booleanValue() ? 1 : 0) << 7);
        }
        output.add(deviceSettings);

        writeSensors();

        Schedule valve = config.valve;
        if (valve != null) {
            byte[] header = new byte[19];
            header[0] = 0x50;
            header[1] = 0x0;
            System.arraycopy(valve.getName().getBytes(), 0, header, 2, valve.getName().getBytes().length);
            header[18] = 0x1;
            output.add(header);
            // The last byte sets bit 0 when the mode is 4, because mode & 3 alone turns 4 into 0.
            output.add(new byte[]{0x51, 0x0, valve.size.byteValue(), highByte(valve.minimumReactionTime.intValue()), (byte)
                    (valve.minimumReactionTime.intValue() & 0xff),
                    (byte) ((valve.remoteComActionEnabled.booleanValue() ? 1 : 0) << 4 | (valve.remoteComModeEnabled.booleanValue() ? 1 : 0) << 3 |
                            ((valve.mode.intValue() & 3) << 1) | (valve.mode.intValue() == 4 ? 1 : 0))});
            output.add(new byte[]{0x52, 0x0, (byte) (((valve.hasLatchClosingSolenoid.booleanValue() ? 1 : 0) << 7) | ((valve.hasContinuousClosingSolenoid.booleanValue() ? 1 : 0) << 5) |
                    (valve.continuousClosingSolenoidState.intValue() << 4) |
                    ((valve.hasLatchOpeningSolenoid.booleanValue() ? 1 : 0) << 3) | ((valve.hasContinuousOpeningSolenoid.booleanValue() ? 1 : 0) << 1) | valve.continuousOpeningSolenoidState.intValue()),
                    valve.timeReactionSolenoid.byteValue()});

            // The valve's time tables, sensor and contact actions use section code 1 and owner
            // index 0.
            writeChannels((byte) 1, 0, valve.timeActionTables);
            writeLimits((byte) 1, 0, valve.sensorActions);
            writeLinks((byte) 1, 0, valve.contactActions);
        }

        writeFunctions();
        writeDatalogChannels();

        RelayNode relay = config.relay;
        if (relay != null) {
            byte[] record = new byte[20];
            record[0] = (byte) 0x80;
            record[1] = 0x0;
            System.arraycopy(relay.getName().getBytes(), 0, record, 2, relay.getName().getBytes().length);
            record[18] = 0x1;
            record[19] = (byte) (relay.remoteComActionEnabled.booleanValue() ? 0x1 : 0);
            output.add(record);

            // Relay content uses section code 2 and owner index 0.
            writeChannels((byte) 2, 0, relay.timeActionTables);
            writeLimits((byte) 2, 0, relay.sensorActions);
            writeLinks((byte) 2, 0, relay.contactActions);
        }

        writeAlarms();

        // trailer with the number of records written before it
        output.add(new byte[]{0x21, highByte(output.size()), (byte) (output.size() & 0xff)});

        return output;
    }
}

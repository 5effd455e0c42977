/*
 * Decodes reply frames from a device into the Document held in device, updating its state
 * snapshot, slot list and alarm list in place. parseFunctionStatus finds or creates the slot for a
 * function id and fills its readings, while parseStatus refreshes the shared MonitorSnapshot and
 * removes slots whose bit is clear, so within this class slots appear only through function-status
 * frames. parseVersion writes into the same snapshot and parseAlarms rebuilds device.alarms;
 * buildRequest returns a fixed three-byte request. Every parser reads fixed offsets, so a frame
 * shorter than the highest index used throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

import com.tallevik.condor.R;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class PacketParser extends ByteCodec implements Serializable {
    public static final String TAG = "adk";

    /**
     * The single shared model: every parse method writes into it and returns parts of it, so
     * objects handed out earlier change when later frames arrive.
     */
    public Document device;
    public GeoPlace place;
    
    public PacketParser() {
        device = new Document();
    }

    public PacketParser(GeoPlace place) {
        this.place = place;
        device = new Document();
    }
    
    public static byte[] buildRequest() {
        // A new array is built on each call, so a caller may change it without affecting later
        // requests.
        return new byte[] { 0x10, 0x00, 0x00 };
    }

    /**
     * The frame's second byte selects the slot, and it is used both to look up an existing slot
     * and to index settings.functions. Because it is a signed byte, values of 0x80 and above come
     * out negative.
     */
    public final Slot parseFunctionStatus(byte[] reading) {
        Document doc = device;
        int slotId = reading[1];
        Slot slot = null;

        // Reuse the slot already known for this id, if any
        for (Iterator<Slot> it = doc.slots.iterator(); it.hasNext();) {
            Slot s = it.next();
            // Matches on the node id written by the creation branch below, so the second frame for
            // an id updates the same Slot instead of adding another.
            if (s.source.getNodeId().intValue() == slotId) {
                slot = s;
                break;
            }
        }

        if (slot == null) {
            slot = new Slot();
            // The slot's source is the settings entry at index slotId, so that list must hold an
            // entry for every id the device reports; setting its node id is what lets the loop
            // above find this slot next time.
            slot.source = doc.settings.functions.get(slotId);
            slot.source.setNodeId(slotId);
            doc.slots.add(slot);
        }

        int sensorPort = reading[2];
        // The sensor is looked up again on every frame, unlike referenceSensor, which changes only
        // when its gate bit is set.
        slot.sensor = doc.findSensorByPort(sensorPort);

        // Three values are read at offsets 3, 7 and 11, four bytes apart, leaving byte 15 for the
        // flag bits.
        slot.sensorValue = readFloatBE(reading, 3);
        slot.setpoint = readFloatBE(reading, 7);
        slot.referenceValue = readFloatBE(reading, 11);
        slot.valid = (reading[15] & 1) == 1;

        // Bit 1 of byte 15 gates the reference sensor's port, so slot.referenceSensor keeps its
        // previous value when the bit is clear. For example, 0x1E gives valid=false, gated=true and
        // reference port (0x1C>>2)=7.
        if ((reading[15] & 2) >> 1 == 1) {
            // Mask 28 keeps bits 4..2, so the reference port is always 0..7.
            int referencePort = (reading[15] & 28) >> 2;
            slot.referenceSensor = doc.findSensorByPort(referencePort);
        }

        // Byte 16 packs two 3-bit indexes: bits 5..3 are the action source and bits 2..0 the
        // setpoint source. For example, 0x2B gives action source 5 and setpoint source 3.
        slot.actionSourceIndex = (reading[16] & 56) >> 3;
        slot.setpointSourceIndex = reading[16] & 7;

        return slot;
    }

    public final MonitorSnapshot parseStatus(byte[] reading) {
        // Fields are written into device.state and that same object is returned, so nothing in the
        // snapshot is reset between frames except what this method overwrites.
        MonitorSnapshot status = device.state;

        // Unsigned tenths, as in the test-status frame: 0x7D gives 12.5.
        status.batteryVoltage = (reading[1] & 0xFF) / 10.0;

        int hour = fromBcd(reading[2]);
        int min = fromBcd(reading[3]);
        int sec = fromBcd(reading[4]);
        String time = DateUtils.formatTimeOfDay(hour, min, sec);

        // Date bytes run day, month, year from byte 5, the reverse of how they are printed, and
        // the two-digit year is offset by 2000.
        int year = 2000 + fromBcd(reading[7]);
        int month = fromBcd(reading[6]);
        int day = fromBcd(reading[5]);
        status.dateTime = DateUtils.formatDate(year, month, day) + ' ' + time;

        // Big-endian 32-bit value from bytes 8..11. Each byte is sign-extended when shifted, so
        // the masks drop the extra ones; without them a low byte of 0xF4 would set every upper
        // bit. Bytes 00 00 01 F4 give 500.
        status.cycleTimeMs = reading[8] << 24 & 0xFF000000 | reading[9] << 16 & 0xFF0000 | reading[10] << 8 & 0xFF00 | reading[11] & 0xFF;
        // Same scheme for a 16-bit value in bytes 12..13, so 03 E8 gives 1000.
        status.pulseTimeMs = reading[12] << 8 & 0xFF00 | reading[13] & 0xFF;

        // The top two bits of byte 14 give 0..3, for example 0xC0 gives 3 and 0x40 gives 1.
        status.valveState = (reading[14] & 0xC0) >> 6;

        // The remaining six bits of byte 14 are single flags, from bit 5 down to bit 0.
        status.alarmActive = (reading[14] & 0x20) >> 5 == 1;
        status.regulating = (reading[14] & 0x10) >> 4 == 1;
        status.powerOn = (reading[14] & 8) >> 3 == 1;
        status.batteryCharging = (reading[14] & 4) >> 2 == 1;
        status.batteryPresent = (reading[14] & 2) >> 1 == 1;
        status.statusBit0 = (reading[14] & 1) == 1;

        // Each state is 0 when its enable bit is clear, otherwise 1 or 2 depending on the upper bit
        if ((reading[15] & 8) >> 3 == 0) {
            status.closeLatchSolState = 0;
        } else {
            if ((reading[15] & 128) >> 7 == 1) {
                status.closeLatchSolState = 2;
            } else {
                status.closeLatchSolState = 1;
            }
        }

        if ((reading[15] & 4) >> 2 == 0) {
            status.openLatchSolState = 0;
        } else {
            if ((reading[15] & 64) >> 6 == 1) {
                status.openLatchSolState = 2;
            } else {
                status.openLatchSolState = 1;
            }
        }

        if ((reading[15] & 2) >> 1 == 0) {
            status.closeContSolState = 0;
        } else {
            if ((reading[15] & 32) >> 5 == 1) {
                status.closeContSolState = 2;
            } else {
                status.closeContSolState = 1;
            }
        }

        if ((reading[15] & 1) == 0) {
            status.openContSolState = 0;
        } else {
            if ((reading[15] & 16) >> 4 == 1) {
                status.openContSolState = 2;
            } else {
                status.openContSolState = 1;
            }
        }

        // A clear bit in the low five bits of byte 16 drops the slot with ids 0..4. A set bit
        // removes nothing and adds nothing, because slots are only created by parseFunctionStatus.
        boolean slot1isSet = (reading[16] & 1) != 0;
        // Bit n of byte 16 stands for slot id n, so 0x1A (bits 1, 3 and 4 set) removes ids 0 and
        // 2.
        if (!slot1isSet) {
            device.removeSlotById(0);
        }

        boolean slot2isSet = (reading[16] & 2) >> 1 != 0;
        if (!slot2isSet) {
            device.removeSlotById(1);
        }

        boolean slot3isSet = (reading[16] & 4) >> 2 != 0;
        if (!slot3isSet) {
            device.removeSlotById(2);
        }

        boolean slot4isSet = (reading[16] & 8) >> 3 != 0;
        if (!slot4isSet) {
            device.removeSlotById(3);
        }

        boolean slot5isSet = (reading[16] & 16) >> 4 != 0;
        if (!slot5isSet) {
            device.removeSlotById(4);
        }

        // The byte sign-extends before the shift, but & 7 keeps only its original bits 7..5, so
        // 0xE0 gives 7 rather than -1.
        status.actionIndex = reading[16] >> 5 & 7;
        // Byte 17 is the highest index read, so a status frame needs at least 18 bytes.
        status.auxFlag = (reading[17] & 1) != 0;

        return status;
    }

    public final MonitorSnapshot parseVersion(byte[] reading) {
        // Only bytes 12..14 are read. They are signed bytes, so values of 0x80 and above come out
        // negative.
        MonitorSnapshot status = device.state;
        status.versionMajor = reading[12];
        status.versionMinor = reading[13];
        status.versionPatch = reading[14];

        return status;
    }

    /**
     * This reuses and clears device.alarms, so the returned list is replaced on every call.
     * Entries are added in bit order, from byte 1 bit 0 up to byte 7 bit 3, which needs a frame of
     * at least 8 bytes. Each entry pairs an icon resource with a message resource.
     */
    public final List<IntPair> parseAlarms(byte[] reading) {
        List<IntPair> alarms = device.alarms;
        // Clearing first means an alarm whose bit is now clear drops out, and a frame with bytes
        // 1..7 all zero leaves the list empty.
        alarms.clear();

        // Byte 1 holds analog sensors 1..4 in bits 0..3 and digital sensors 1..4 in bits 4..7.
        if ((reading[1] & 0x01) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_input_sensor_alarm, R.string.alarm_status_analog_sensor_1));
        }
        if ((reading[1] & 0x02) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_input_sensor_alarm, R.string.alarm_status_analog_sensor_2));
        }
        if ((reading[1] & 0x04) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_input_sensor_alarm, R.string.alarm_status_analog_sensor_3));
        }
        if ((reading[1] & 0x08) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_input_sensor_alarm, R.string.alarm_status_analog_sensor_4));
        }
        if ((reading[1] & 0x10) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_input_sensor_alarm, R.string.alarm_status_digital_sensor_1));
        }
        if ((reading[1] & 0x20) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_input_sensor_alarm, R.string.alarm_status_digital_sensor_2));
        }
        if ((reading[1] & 0x40) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_input_sensor_alarm, R.string.alarm_status_digital_sensor_3));
        }
        // The byte sign-extends to int, but masking with 0x80 still leaves 128, so the > 0 test
        // also works for the top bit.
        if ((reading[1] & 0x80) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_input_sensor_alarm, R.string.alarm_status_digital_sensor_4));
        }

        // Byte 2 holds digital sensors 5 and 6, frequency sensors 1 and 2, the two low-battery
        // alarms with the battery icon, then the continuous-open solenoid faults.
        if ((reading[2] & 0x01) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_input_sensor_alarm, R.string.alarm_status_digital_sensor_5));
        }
        if ((reading[2] & 0x02) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_input_sensor_alarm, R.string.alarm_status_digital_sensor_6));
        }
        if ((reading[2] & 0x04) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_input_sensor_alarm, R.string.alarm_status_frequency_sensor_1));
        }
        if ((reading[2] & 0x08) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_input_sensor_alarm, R.string.alarm_status_frequency_sensor_2));
        }
        if ((reading[2] & 0x10) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_battery_alarm, R.string.alarm_status_low_battery_external_power));
        }
        if ((reading[2] & 0x20) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_battery_alarm, R.string.alarm_status_low_battery_no_external_power));
        }
        if ((reading[2] & 0x40) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_solenoid_alarm, R.string.alarm_status_solenoid_cont_open_not_connected));
        }
        if ((reading[2] & 0x80) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_solenoid_alarm, R.string.alarm_status_solenoid_cont_open_short_circuit));
        }

        // Byte 3 holds the continuous-close and latch solenoid faults, where bit 4 is latch-close
        // short circuit and bit 5 latch-close not connected, the opposite order to the other
        // pairs; then the input-sensor alarm and function 1 out of setpoint.
        if ((reading[3] & 0x01) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_solenoid_alarm, R.string.alarm_status_solenoid_cont_close_not_connected));
        }
        if ((reading[3] & 0x02) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_solenoid_alarm, R.string.alarm_status_solenoid_cont_close_short_circuit));
        }
        if ((reading[3] & 0x04) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_solenoid_alarm, R.string.alarm_status_solenoid_latch_open_not_connected));
        }
        if ((reading[3] & 0x08) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_solenoid_alarm, R.string.alarm_status_solenoid_latch_open_short_circuit));
        }
        if ((reading[3] & 0x10) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_solenoid_alarm, R.string.alarm_status_solenoid_latch_close_short_circuit));
        }
        if ((reading[3] & 0x20) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_solenoid_alarm, R.string.alarm_status_solenoid_latch_close_not_connected));
        }
        if ((reading[3] & 0x40) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_input_sensor_alarm, R.string.alarm_status_input_sensor));
        }
        if ((reading[3] & 0x80) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_setpoint_alarm, R.string.alarm_status_out_of_setpoint_function_1));
        }

        // Out-of-setpoint alarms for functions 2..5 continue in bits 0..3 of byte 4.
        if ((reading[4] & 0x01) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_setpoint_alarm, R.string.alarm_status_out_of_setpoint_function_2));
        }
        if ((reading[4] & 0x02) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_setpoint_alarm, R.string.alarm_status_out_of_setpoint_function_3));
        }
        if ((reading[4] & 0x04) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_setpoint_alarm, R.string.alarm_status_out_of_setpoint_function_4));
        }
        if ((reading[4] & 0x08) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_setpoint_alarm, R.string.alarm_status_out_of_setpoint_function_5));
        }

        // Pre-alarms run from byte 4 bit 4 to byte 5 bit 7: analog inputs 1..4, then digital 1..8.
        if ((reading[4] & 0x10) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_an1_pre_alarm));
        }
        if ((reading[4] & 0x20) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_an2_pre_alarm));
        }
        if ((reading[4] & 0x40) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_an3_pre_alarm));
        }
        if ((reading[4] & 0x80) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_an4_pre_alarm));
        }
        if ((reading[5] & 0x01) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig1_pre_alarm));
        }
        if ((reading[5] & 0x02) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig2_pre_alarm));
        }
        if ((reading[5] & 0x04) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig3_pre_alarm));
        }
        if ((reading[5] & 0x08) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig4_pre_alarm));
        }
        if ((reading[5] & 0x10) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig5_pre_alarm));
        }
        if ((reading[5] & 0x20) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig6_pre_alarm));
        }
        if ((reading[5] & 0x40) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig7_pre_alarm));
        }
        if ((reading[5] & 0x80) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig8_pre_alarm));
        }
        // Post-alarms repeat that order from byte 6 bit 0 to byte 7 bit 3; the upper four bits of
        // byte 7 are not read.
        if ((reading[6] & 0x01) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_an1_post_alarm));
        }
        if ((reading[6] & 0x02) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_an2_post_alarm));
        }
        if ((reading[6] & 0x04) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_an3_post_alarm));
        }
        if ((reading[6] & 0x08) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_an4_post_alarm));
        }
        if ((reading[6] & 0x10) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig1_post_alarm));
        }
        if ((reading[6] & 0x20) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig2_post_alarm));
        }
        if ((reading[6] & 0x40) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig3_post_alarm));
        }
        if ((reading[6] & 0x80) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig4_post_alarm));
        }
        if ((reading[7] & 0x01) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig5_post_alarm));
        }
        if ((reading[7] & 0x02) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig6_post_alarm));
        }
        if ((reading[7] & 0x04) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig7_post_alarm));
        }
        if ((reading[7] & 0x08) > 0) {
            alarms.add(new IntPair(R.mipmap.ic_out_of_range_alarm, R.string.alarm_status_out_of_range_dig8_post_alarm));
        }

        return alarms;
    }
}

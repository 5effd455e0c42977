/*
 * Turns one raw event-log packet into an EventRecord holding an index, a date-time string, a type
 * and a code. For known type/code pairs it also holds a localized details sentence, built from the
 * context's string resources and from function or valve names in the model. Bytes 1–10 are read
 * for every packet, while bytes from 11 on are read only as each case needs them. Pairs that no
 * case matches, and any type other than 0 or 2, leave details unset.
 */
package unnamed;

import android.content.Context;

import com.tallevik.condor.R;

public final class EventLogParser extends ByteCodec {
    /**
     * Source of the format strings and of words such as set/reset, start/stop and open/close.
     */
    private Context context;
    /**
     * Supplies the valve name and the function list that byte 11 indexes into.
     */
    private MapStyleConfig model;

    public EventLogParser(Context context, MapStyleConfig model) {
        this.context = context;
        this.model = model;
    }

    public final EventRecord parseEvent(byte[] bytes) {
        EventRecord record = new EventRecord();

        // The index is stored low byte first: bytes[1]=0x34 and bytes[2]=0x12 give 0x1234 (4660).
        // Masking with 0xff stops a byte such as 0x80 from sign-extending to -128.
        record.index = (bytes[2] << 8) & 0xff00 | bytes[1] & 0xff;
        // The time of day sits in bytes 3, 4 and 5 as hour, minute and second, each passed through
        // fromBcd.
        String time = DateUtils.formatTimeOfDay(fromBcd(bytes[3]), fromBcd(bytes[4]), fromBcd(bytes[5]));
        // The date runs backwards: day at byte 6, month at 7 and year at 8. The year byte is added
        // to 2000.
        String date = DateUtils.formatDate(fromBcd(bytes[8]) + 2000, fromBcd(bytes[7]), fromBcd(bytes[6]));
        record.dateTime = date + " " + time;

        // Type and code are signed byte casts, so bytes of 0x80 and above come out negative and
        // match no case.
        record.type = (int) bytes[9];
        record.code = (int) bytes[10];

        if (record.type == 0) {
            switch (record.code) {
                case 5:
                    // The reaction time is big-endian in bytes 12–13, the opposite byte order to
                    // the index in bytes 1–2.
                    record.details = String.format(this.context.getString(R.string.event_message_valve_reaction_time_changed),
                            this.model.valve.getName(),
                            (bytes[12] << 8) & 0xff00 | bytes[13] & 0xff);
                    break;
                case 6:
                    // Function names are looked up by the raw byte at 11, so details are set only
                    // when there are functions at all.
                    if (!this.model.functions.isEmpty()) {
                        // Byte 11 picks the function and bytes 12–15 give a float via readFloatBE.
                        // Bytes 16–17 and 18–19 are two big-endian 16-bit values.
                        record.details = String.format(this.context.getString(R.string.event_message_function_p_parameter_changed),
                                this.model.functions.get(bytes[11]).getName(),
                                readFloatBE(bytes, 12),
                                (bytes[16] << 8) & 0xff00 | bytes[17] & 0xff,
                                (bytes[18] << 8) & 0xff00 | bytes[19] & 0xff);
                    }
                    break;
                case 7:
                    if (!this.model.functions.isEmpty()) {
                        record.details = String.format(this.context.getString(R.string.event_message_function_i_parameter_changed),
                                this.model.functions.get(bytes[11]).getName(),
                                (bytes[12] << 8) & 0xff00 | bytes[13] & 0xff);
                    }
                    break;
                case 8:
                    if (!this.model.functions.isEmpty()) {
                        record.details = String.format(this.context.getString(R.string.event_message_function_d_parameter_changed),
                                this.model.functions.get(bytes[11]).getName(),
                                (bytes[12] << 8) & 0xff00 | bytes[13] & 0xff);
                    }
                    break;
                case 9:
                    if (!this.model.functions.isEmpty()) {
                        record.details = String.format(this.context.getString(R.string.event_message_function_setpoint_changed),
                                this.model.functions.get(bytes[11]).getName(),
                                readFloatBE(bytes, 12));
                    }
                    break;
                case 21:
                    if (!this.model.functions.isEmpty()) {
                        // The new time of day comes from bytes 11–13 and is paired with the
                        // record's own date from bytes 6–8. Like the function cases, it is set
                        // only when the model lists functions.
                        String newTime = DateUtils.formatTimeOfDay(fromBcd(bytes[11]),
                                fromBcd(bytes[12]),
                                fromBcd(bytes[13]));

                        String recordDate = DateUtils.formatDate(fromBcd(bytes[8]) + 2000,
                                fromBcd(bytes[7]),
                                fromBcd(bytes[6]));

                        record.details = String.format(this.context.getString(R.string.event_message_time_changed),
                                newTime,
                                recordDate);
                    }
                    break;
                case 23:
                    // Only a byte 11 of 7 reads as set, and every other value reads as reset.
                    // Codes 23 and 24 give identical text.
                    String action2 = bytes[11] == 7 ? this.context.getString(R.string.set_relay) : this.context.getString(R.string.reset_relay);
                    record.details = String.format(this.context.getString(R.string.event_message_relay), action2);
                    break;
                case 24:
                    String action3 = bytes[11] == 7 ? this.context.getString(R.string.set_relay) : this.context.getString(R.string.reset_relay);
                    record.details = String.format(this.context.getString(R.string.event_message_relay), action3);
                    break;
                case 25:
                    // A byte 11 of 0 means latch, and anything else means continuous. A byte 12 of
                    // 3 means open, and anything else means close.
                    String solenoidMode = bytes[11] == 0 ? this.context.getString(R.string.latch) : this.context.getString(R.string.continuous);
                    String solenoidAction = bytes[12] == 3 ? this.context.getString(R.string.open) : this.context.getString(R.string.close);
                    record.details = String.format(this.context.getString(R.string.event_message_solenoid_action), solenoidMode, solenoidAction);
                    break;
                default:
            }
        } else if (record.type == 2) {
            // Type 2 has its own code table. Code 4 is a relay action, and code 8 reuses the
            // setpoint text that type 0 gives code 9.
            switch (record.code) {
                case 4:
                    String relayAction = bytes[11] == 7 ? this.context.getString(R.string.set_relay) : this.context.getString(R.string.reset_relay);
                    record.details = String.format(this.context.getString(R.string.event_message_relay), relayAction);
                    break;
                case 6:
                    if (!this.model.functions.isEmpty()) {
                        String functionAction;
                        // Byte 11 decides both start/stop and which function is named, so start
                        // always names function 1.
                        if (bytes[11] == 1) {
                            functionAction = this.context.getString(R.string.start);
                        } else {
                            functionAction = this.context.getString(R.string.stop);
                        }
                        record.details = String.format(this.context.getString(R.string.event_message_function_act),
                                this.model.functions.get(bytes[11]).getName(),
                                functionAction);
                    }
                    break;
                case 7:
                    if (!this.model.functions.isEmpty()) {
                        // Byte 11 gives both the enabled flag and the function index.
                        boolean enabled = toBoolean(bytes[11]);
                        String enabledText = enabled ? this.context.getString(R.string.enabled) : this.context.getString(R.string.disabled);
                        record.details = String.format(this.context.getString(R.string.event_message_function_sp),
                                this.model.functions.get(bytes[11]).getName(),
                                enabledText);
                    }
                    break;
                case 8:
                    if (!this.model.functions.isEmpty()) {
                        record.details = String.format(this.context.getString(R.string.event_message_function_setpoint_changed),
                                this.model.functions.get(bytes[11]).getName(),
                                readFloatBE(bytes, 12));
                    }
                    break;
                case 9:
                    // Byte 11 is formatted as a signed number, so 0xFF appears as -1.
                    record.details = String.format(this.context.getString(R.string.event_message_valve_action), bytes[11]);
                    break;
                case 10:
                    record.details = String.format(this.context.getString(R.string.event_message_removed_actions_from), bytes[11]);
                    break;
                default:
            }
        }

        // details is left untouched when no branch set it, so callers must allow for that.
        return record;
    }

}

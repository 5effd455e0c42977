/*
 * Groups configuration option lists, each as a nested enum implementing
 * LabeledValues.LabeledValue. Every constant pairs an int value, returned by getValue, with an
 * Android string resource id from R.string, returned by getLabelResId, so a caller can show the
 * label while keeping the number. The int values are set by hand and often differ from ordinal(),
 * so code that stores or compares an option has to use getValue rather than the ordinal or the
 * declaration order. The outer class is abstract, holds no state and only serves as a namespace
 * for the enums.
 */
package unnamed;

import com.tallevik.condor.R;

public abstract class ConfigOptions {

    /**
     * Two send modes whose values 0 and 1 match their ordinals; no constant carries any other
     * number.
     */
    public enum DataLogSendMode implements LabeledValues.LabeledValue {

        POST(0, R.string.datalog_channel_send_mode_post),
        FTP(1, R.string.datalog_channel_send_mode_ftp);

        /**
         * The number the option stands for, fixed per constant by the argument in its declaration;
         * it is what getValue returns.
         */
        private int value;
        /**
         * Resource id in R.string for the constant's display text.
         */
        private int labelRes;

        /**
         * An enum constructor runs once per constant when the enum class initializes, copying the
         * two arguments from the constant list.
         */
        DataLogSendMode(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        /**
         * final stops a constant-specific class body from overriding the getter, so every constant
         * returns exactly the value given in its declaration.
         */
        @Override
        public final int getValue() {
            return this.value;
        }

        /**
         * Returns an R.string id, not text; turning it into a string needs a resource lookup by
         * the caller.
         */
        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Four orders numbered 0 to 3 in declaration order, so value and ordinal agree here; the label
     * resource names carry the same number zero-padded, as ORDER_2 uses modbus_data_order_02.
     */
    public enum ModbusDataOrder implements LabeledValues.LabeledValue {

        ORDER_0(0, R.string.modbus_data_order_00),
        ORDER_1(1, R.string.modbus_data_order_01),
        ORDER_2(2, R.string.modbus_data_order_02),
        ORDER_3(3, R.string.modbus_data_order_03);

        private int value;
        private int labelRes;

        ModbusDataOrder(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * The value is an index, not the rate: BD_9600 has value 2 and BD_19200 has value 3, so code
     * needing the bit rate has to map the index itself.
     */
    public enum ModbusBaudRate implements LabeledValues.LabeledValue {

        BD_2400(0, R.string.modbus_baudrate_2400),
        BD_4800(1, R.string.modbus_baudrate_4800),
        BD_9600(2, R.string.modbus_baudrate_9600),
        BD_19200(3, R.string.modbus_baudrate_19200);

        private int value;
        private int labelRes;

        ModbusBaudRate(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * SB_HALF sits between SB_ONE and SB_TWO, so value 1 selects the half setting and value 2
     * selects two; the value is not a count of stop bits.
     */
    public enum ModbusStopBits implements LabeledValues.LabeledValue {

        SB_ONE(0, R.string.modbus_stopbits_one),
        SB_HALF(1, R.string.modbus_stopbits_half),
        SB_TWO(2, R.string.modbus_stopbits_two);

        private int value;
        private int labelRes;

        ModbusStopBits(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * NONE takes 0, so a zero value selects no parity; ODD is 1 and EVEN is 2.
     */
    public enum ModbusParity implements LabeledValues.LabeledValue {

        NONE(0, R.string.modbus_parity_none),
        ODD(1, R.string.modbus_parity_odd),
        EVEN(2, R.string.modbus_parity_even);

        private int value;
        private int labelRes;

        ModbusParity(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * DISABLED takes 0, and the two enabled modes take 1 and 2.
     */
    public enum ModbusMode implements LabeledValues.LabeledValue {

        DISABLED(0, R.string.modbus_mode_disabled),
        MASTER_ENABLED(1, R.string.modbus_mode_master_enabled),
        SLAVE_ENABLED(2, R.string.modbus_mode_slave_enabled);

        private int value;
        private int labelRes;

        ModbusMode(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Five types numbered 0 to 4 in declaration order, with FLOAT last at 4.
     */
    public enum ModbusDataType implements LabeledValues.LabeledValue {

        UINT_16(0, R.string.modbus_data_type_uint16),
        UINT_32(1, R.string.modbus_data_type_uint32),
        INT_16(2, R.string.modbus_data_type_int16),
        INT_32(3, R.string.modbus_data_type_int32),
        FLOAT(4, R.string.modbus_data_type_float);

        private int value;
        private int labelRes;

        ModbusDataType(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Values 1 and 2 equal the digits in the constant and label names, not the ordinals: MFC_01
     * has ordinal 0 but value 1.
     */
    public enum ModbusReadCoilFunction implements LabeledValues.LabeledValue {

        MFC_01(1, R.string.modbus_function_code_01),
        MFC_02(2, R.string.modbus_function_code_02);

        private int value;
        private int labelRes;

        ModbusReadCoilFunction(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Continues ModbusReadCoilFunction's numbering with 3 and 4, so the two enums never share a
     * value; as there, ordinals are 0 and 1 while values equal the digits in the names.
     */
    public enum ModbusReadRegisterFunction implements LabeledValues.LabeledValue {

        MFC_03(3, R.string.modbus_function_code_03),
        MFC_04(4, R.string.modbus_function_code_04);

        private int value;
        private int labelRes;

        ModbusReadRegisterFunction(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Counts from 1: FIRST is 1 through FIFTH is 5, and MORE_THAN_FIFTH takes the next number, 6.
     */
    public enum OccurrenceIndex implements LabeledValues.LabeledValue {

        FIRST(1, R.string.first),
        SECOND(2, R.string.second),
        THIRD(3, R.string.third),
        FOURTH(4, R.string.fourth),
        FIFTH(5, R.string.fifth),
        MORE_THAN_FIFTH(6, R.string.more_than_fifth);

        private int value;
        private int labelRes;

        OccurrenceIndex(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * ADD is 0 and SUB is 1; no other operation has a constant.
     */
    public enum ArithmeticOperation implements LabeledValues.LabeledValue {

        ADD(0, R.string.add),
        SUB(1, R.string.sub);

        private int value;
        private int labelRes;

        ArithmeticOperation(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Months run 1 to 12, one above their ordinal: MARCH has ordinal 2 and value 3, so using
     * ordinal() in place of getValue would shift every month back by one.
     */
    public enum Month implements LabeledValues.LabeledValue {

        JANUARY(1, R.string.january),
        FEBRUARY(2, R.string.february),
        MARCH(3, R.string.march),
        APRIl(4, R.string.april),
        MAY(5, R.string.may),
        JUNE(6, R.string.june),
        JULY(7, R.string.july),
        AUGUST(8, R.string.august),
        SEPTEMBER(9, R.string.september),
        OCTOBER(10, R.string.october),
        NOVEMBER(11, R.string.november),
        DECEMBER(12, R.string.december);

        private int value;
        private int labelRes;

        Month(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * SUNDAY is declared last but has value 0, with MONDAY to SATURDAY as 1 to 6; values()
     * therefore starts at MONDAY, SUNDAY's ordinal is 6, and no weekday's ordinal equals its
     * value.
     */
    public enum Weekday implements LabeledValues.LabeledValue {

        MONDAY(1, R.string.monday),
        TUESDAY(2, R.string.tuesday),
        WEDNESDAY(3, R.string.wednesday),
        THURSDAY(4, R.string.thursday),
        FRIDAY_(5, R.string.friday),
        SATURDAY(6, R.string.saturday),
        SUNDAY(0, R.string.sunday);

        private int value;
        private int labelRes;

        Weekday(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Values 0 to 12 are indices in declaration order, not durations: TIME_15_MIN is 2 and
     * TIME_1_WEEK is 9.
     */
    public enum DataLogSendInterval implements LabeledValues.LabeledValue {

        TIME_1_MIN(0, R.string.datalog_channel_send_data_1_min),
        TIME_5_MIN(1, R.string.datalog_channel_send_data_5_min),
        TIME_15_MIN(2, R.string.datalog_channel_send_data_15_min),
        TIME_30_MIN(3, R.string.datalog_channel_send_data_30_min),
        TIME_1_H(4, R.string.datalog_channel_send_data_1_h),
        TIME_3_H(5, R.string.datalog_channel_send_data_3_h),
        TIME_6_H(6, R.string.datalog_channel_send_data_6_h),
        TIME_12_H(7, R.string.datalog_channel_send_data_12_h),
        TIME_24_H(8, R.string.datalog_channel_send_data_24_h),
        TIME_1_WEEK(9, R.string.datalog_channel_send_data_1_week),
        TIME_2_WEEK(10, R.string.datalog_channel_send_data_2_week),
        TIME_3_WEEK(11, R.string.datalog_channel_send_data_3_week),
        TIME_4_WEEK(12, R.string.datalog_channel_send_data_4_week);

        private int value;
        private int labelRes;

        DataLogSendInterval(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }
    }

    /**
     * Shares constant names and label resources with DataLogSendInterval but numbers them
     * differently, since IMMEDIATELY takes 0 and a 10 minute step is added: TIME_15_MIN is 3 here
     * against 2 there, and TIME_1_H is 5 against 4, so a value from one enum must not be looked up
     * in the other.
     */
    public enum DataLogImmediateInterval implements LabeledValues.LabeledValue {

        IMMEDIATELY(0, R.string.datalog_channel_send_data_0_min),
        TIME_5_MIN(1, R.string.datalog_channel_send_data_5_min),
        TIME_10_MIN(2, R.string.datalog_channel_send_data_10_min),
        TIME_15_MIN(3, R.string.datalog_channel_send_data_15_min),
        TIME_30_MIN(4, R.string.datalog_channel_send_data_30_min),
        TIME_1_H(5, R.string.datalog_channel_send_data_1_h),
        TIME_3_H(6, R.string.datalog_channel_send_data_3_h),
        TIME_6_H(7, R.string.datalog_channel_send_data_6_h),
        TIME_12_H(8, R.string.datalog_channel_send_data_12_h),
        TIME_24_H(9, R.string.datalog_channel_send_data_24_h);

        private int value;
        private int labelRes;

        DataLogImmediateInterval(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * CLOSE is 0 and OPEN is 1 here, unlike ValveCommandWithNone and ValveOpenCloseAction where
     * OPEN is 3 and CLOSE is 4, so a valve action number means something only together with the
     * enum that produced it.
     */
    public enum ValveAction implements LabeledValues.LabeledValue {

        CLOSE(0, R.string.close),
        OPEN(1, R.string.open),
        KEEP(2, R.string.keep),
        REGULATE(3, R.string.regulate),
        DYNAMIC(4, R.string.dynamic);

        private int value;
        private int labelRes;

        ValveAction(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Each value is the number in the constant name, so the values skip numbers (2, 3, 4, 6, 8 and
     * on) and differ from the ordinals: VALVE_6_IN has ordinal 3 and value 6.
     */
    public enum ValveSize implements LabeledValues.LabeledValue {

        VALVE_2_IN(2, R.string.valve_2_in),
        VALVE_3_IN(3, R.string.valve_3_in),
        VALVE_4_IN(4, R.string.valve_4_in),
        VALVE_6_IN(6, R.string.valve_6_in),
        VALVE_8_IN(8, R.string.valve_8_in),
        VALVE_10_IN(10, R.string.valve_10_in),
        VALVE_12_IN(12, R.string.valve_12_in),
        VALVE_14_IN(14, R.string.valve_14_in),
        VALVE_16_IN(16, R.string.valve_16_in),
        VALVE_18_IN(18, R.string.valve_18_in),
        VALVE_20_IN(20, R.string.valve_20_in),
        VALVE_24_IN(24, R.string.valve_24_in),
        VALVE_28_IN(28, R.string.valve_28_in),
        VALVE_32_IN(32, R.string.valve_32_in),
        VALVE_36_IN(36, R.string.valve_36_in);

        private int value;
        private int labelRes;

        ValveSize(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Same values, FIXED 0 and DYNAMIC 1, and same labels as FixedOrDynamic, but the two are
     * distinct types, so a constant of one cannot be passed where the other is expected;
     * converting goes through getValue.
     */
    public enum FixedOrDynamicOption implements LabeledValues.LabeledValue {

        FIXED(0, R.string.fixed),
        DYNAMIC(1, R.string.dynamic);

        private int value;
        private int labelRes;

        FixedOrDynamicOption(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * ALWAYS_START is declared first but has value 1 while ALWAYS_STOP has 0, so ordinal and value
     * are swapped for these two; DYNAMIC matches at 2.
     */
    public enum AlwaysStartStopMode implements LabeledValues.LabeledValue {

        ALWAYS_START(1, R.string.always_start),
        ALWAYS_STOP(0, R.string.always_stop),
        DYNAMIC(2, R.string.dynamic);

        private int value;
        private int labelRes;

        AlwaysStartStopMode(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Mirrors FixedOrDynamicOption value for value and label for label.
     */
    public enum FixedOrDynamic implements LabeledValues.LabeledValue {

        FIXED(0, R.string.fixed),
        DYNAMIC(1, R.string.dynamic);

        private int value;
        private int labelRes;

        FixedOrDynamic(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Same numbers and labels as AlwaysStartStopMode, including the swap of ordinal and value for
     * the first two constants.
     */
    public enum AlwaysStartStopPolicy implements LabeledValues.LabeledValue {

        ALWAYS_START(1, R.string.always_start),
        ALWAYS_STOP(0, R.string.always_stop),
        DYNAMIC(2, R.string.dynamic);

        private int value;
        private int labelRes;

        AlwaysStartStopPolicy(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * REDUCE is 0 and SUSTAIN is 1.
     */
    public enum ControlResponse implements LabeledValues.LabeledValue {

        REDUCE(0, R.string.reduce),
        SUSTAIN(1, R.string.sustain);

        private int value;
        private int labelRes;

        ControlResponse(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * P, PI, PD and PID take 0 to 3 in declaration order.
     */
    public enum ControllerType implements LabeledValues.LabeledValue {

        P(0, R.string.p_controller),
        PI(1, R.string.pi_controller),
        PD(2, R.string.pd_controller),
        PID(3, R.string.pid_controller);

        /**
         * Unlike most enums here the value field is public, so callers can read it directly as
         * well as through getValue.
         */
        public int value;
        private int labelRes;

        ControllerType(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * AUTOMATIC takes 0, so a zero value selects it; LOCAL_ONLY is 1.
     */
    public enum ControlSource implements LabeledValues.LabeledValue {

        AUTOMATIC(0, R.string.automatic),
        LOCAL_ONLY(1, R.string.local);

        private int value;
        private int labelRes;

        ControlSource(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Values 1 and 2 are skipped: NO_ACTION is 0 and the valve commands run 3 to 6. With
     * StartStopCommand on 1 and 2 and RelayCommand on 7 and 8, each number from 0 to 8 is used by
     * one of these commands only, so a single int tells them apart.
     */
    public enum ValveCommandWithNone implements LabeledValues.LabeledValue {

        NO_ACTION(0, R.string.no_action),
        OPEN(3, R.string.open),
        CLOSE(4, R.string.close),
        KEEP(5, R.string.keep),
        REGULATE(6, R.string.regulate);

        private int value;
        private int labelRes;

        ValveCommandWithNone(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Numbered 7 and 8, after the valve commands' 3 to 6.
     */
    public enum RelayCommand implements LabeledValues.LabeledValue {

        SET_RELAY(7, R.string.set_relay),
        RESET_RELAY(8, R.string.reset_relay);

        private int value;
        private int labelRes;

        RelayCommand(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * START is 1 and STOP is 2, filling the gap left in ValveCommandWithNone.
     */
    public enum StartStopCommand implements LabeledValues.LabeledValue {

        START(1, R.string.start),
        STOP(2, R.string.stop);

        private int value;
        private int labelRes;

        StartStopCommand(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Same values and labels as StartStopCommand.
     */
    public enum StartStopAction implements LabeledValues.LabeledValue {

        START(1, R.string.start),
        STOP(2, R.string.stop);

        private int value;
        private int labelRes;

        StartStopAction(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Matches ValveCommandWithNone without NO_ACTION: OPEN 3 through REGULATE 6 keep the same
     * numbers, so every value here names the same-named constant there.
     */
    public enum ValveOpenCloseAction implements LabeledValues.LabeledValue {

        OPEN(3, R.string.open),
        CLOSE(4, R.string.close),
        KEEP(5, R.string.keep),
        REGULATE(6, R.string.regulate);

        private int value;
        private int labelRes;

        ValveOpenCloseAction(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * RISE, FALL and CHANGE take 0 to 2; SignalEdge repeats these numbers and labels and adds two
     * more.
     */
    public enum EdgeType implements LabeledValues.LabeledValue {

        RISE(0, R.string.rise),
        FALL(1, R.string.fall),
        CHANGE(2, R.string.change);

        private int value;
        private int labelRes;

        EdgeType(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * ABOVE is 0 and BELOW is 1.
     */
    public enum ThresholdSide implements LabeledValues.LabeledValue {

        ABOVE(0, R.string.above),
        BELOW(1, R.string.below);

        private int value;
        private int labelRes;

        ThresholdSide(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * HIGH (3) and LOW (4) extend EdgeType's numbering, so every EdgeType value names the
     * same-named SignalEdge constant, while the reverse holds only for 0 to 2.
     */
    public enum SignalEdge implements LabeledValues.LabeledValue {

        RISE(0, R.string.rise),
        FALL(1, R.string.fall),
        CHANGE(2, R.string.change),
        HIGH(3, R.string.high),
        LOW(4, R.string.low);

        private int value;
        private int labelRes;

        SignalEdge(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * NONE is 0, and SECOND to MONTH take 1 to 5 in order of growing span.
     */
    public enum TimeUnitRate implements LabeledValues.LabeledValue {

        NONE(0, R.string.units_rate_non),
        SECOND(1, R.string.units_rate_sec),
        MINUTE(2, R.string.units_rate_min),
        HOUR(3, R.string.units_rate_hour),
        DAY(4, R.string.units_rate_day),
        MONTH(5, R.string.units_rate_month);

        /**
         * Public, like the value field of ControllerType.
         */
        public int value;
        private int labelRes;

        TimeUnitRate(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Values 10 and 11 continue after DigitalChannel's 4 to 9 and equal those of DIG7_TTL and
     * DIG8_TTL in IoChannel.
     */
    public enum TtlChannel implements LabeledValues.LabeledValue {

        DIG7_TTL(10, R.string.ttl7),
        DIG8_TTL(11, R.string.ttl8);

        private int value;
        private int labelRes;

        TtlChannel(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * DIG1 to DIG6 take 4 to 9, after the four analog channels; DIG3, for instance, has ordinal 2
     * here but value 6.
     */
    public enum DigitalChannel implements LabeledValues.LabeledValue {

        DIG1(4, R.string.dig1),
        DIG2(5, R.string.dig2),
        DIG3(6, R.string.dig3),
        DIG4(7, R.string.dig4),
        DIG5(8, R.string.dig5),
        DIG6(9, R.string.dig6);

        private int value;
        private int labelRes;

        DigitalChannel(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * AN1 to AN4 take 0 to 3, matching their ordinals.
     */
    public enum AnalogChannel implements LabeledValues.LabeledValue {

        AN1(0, R.string.an1),
        AN2(1, R.string.an2),
        AN3(2, R.string.an3),
        AN4(3, R.string.an4);

        private int value;
        private int labelRes;

        AnalogChannel(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

    /**
     * Joins AnalogChannel, DigitalChannel and TtlChannel with the same values and labels, so
     * ordinal and value agree for all twelve constants here, and a value from any of the three
     * names the same-named constant: DigitalChannel.DIG3's value 6 is IoChannel.DIG3.
     */
    public enum IoChannel implements LabeledValues.LabeledValue {

        AN1(0, R.string.an1),
        AN2(1, R.string.an2),
        AN3(2, R.string.an3),
        AN4(3, R.string.an4),

        DIG1(4, R.string.dig1),
        DIG2(5, R.string.dig2),
        DIG3(6, R.string.dig3),
        DIG4(7, R.string.dig4),
        DIG5(8, R.string.dig5),
        DIG6(9, R.string.dig6),

        DIG7_TTL(10, R.string.ttl7),
        DIG8_TTL(11, R.string.ttl8);

        private int value;
        private int labelRes;

        IoChannel(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }

        @Override
        public final int getValue() {
            return this.value;
        }

        /**
         * Returns the same R.string id as the matching constant in AnalogChannel, DigitalChannel
         * or TtlChannel, since each pair is declared with the same resource.
         */
        @Override
        public final int getLabelResId() {
            return this.labelRes;
        }

    }

}

package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tallevik.condor.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceFrameTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Clears a singleton's static "instance" field so the next getInstance builds a new object.
     */
    private static void reset(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Channel channel(int mode, boolean enabled, Measurement... rows) {
        Channel c = new Channel(mode);
        c.name = "T" + mode;
        c.enabled = enabled;
        // Only modes 2 and 4, the value set-point and value rate tables, carry an average and a
        // reference sensor.
        if (mode == 2 || mode == 4) {
            c.average = 200;
            c.referenceSensorId = 3;
        }
        c.rows.addAll(Arrays.asList(rows));
        return c;
    }

    /**
     * mode is stored in portType, and gain in minValueReference.
     */
    private static SensorNode sensor(int type, int port, int mode, double gain) {
        SensorNode s = new SensorNode();
        s.setType(type);
        s.setName("S" + port);
        s.portAddress = port;
        s.portType = mode;
        s.dataConversion = true;
        s.delay = 2;
        s.unitsScalar = "bar";
        s.unitsRate = 1;
        s.minValueReference = gain;
        s.minValueGives = 0.5;
        s.maxValueReference = 3.0;
        s.maxValueGives = 20.0;
        s.maxFlow = 0.25;
        s.pulseShape = 1;
        s.stabilizationTime = 30;
        return s;
    }

    /**
     * sensorId holds a port number, as in the device form. side 0 and 1 are the two threshold
     * levels.
     */
    private static AlarmLimit limit(int port, int side) {
        AlarmLimit a = new AlarmLimit();
        a.sensorId = port;
        a.action = 3;
        a.thresholdLevel = side;
        a.thresholdAction = 7.25;
        return a;
    }

    // A configuration as the device holds it: sensors by port, targets by list position.
    private static MapStyleConfig configuration() {
        MapStyleConfig c = new MapStyleConfig();
        c.setName("Orchard");
        c.dst1Enabled = true;
        c.dst1AppearanceOrder = 2;
        c.dst1DayOfTheWeek = 6;
        c.dst1ChangeTime = 1;
        c.dst1Month = 3;
        c.dst1Hour = 2;
        c.dst1MinutesToChange = 30;
        c.eventLogTimeEnabled = true;
        c.eventLogTime = 15;
        SensorNode modbus = sensor(11, 4, 0, 2.0);
        modbus.modbusDataOrder = 2;
        modbus.modbusSlaveAddress = 5;
        modbus.modbusFunctionCode = 3;
        modbus.modbusFunctionAddress = 100;
        modbus.modbusDataType = 1;
        // These are ports 1 to 4. The function's inputSensorId 1, the limits on port 2 and
        // remoteAnalogId 4 refer to them.
        c.sensors.addAll(Arrays.asList(sensor(7, 1, 0, 1.5), sensor(8, 2, 1, 100.0), sensor(9, 3, 2, 1.0), modbus));

        Schedule valve = new Schedule(new ConfigNode());
        valve.setName("Valve");
        valve.mode = 4;
        valve.hasLatchOpeningSolenoid = true;
        valve.continuousOpeningSolenoidState = 1;
        Channel morning = channel(0, true, new Measurement(6, 30, 1), new Measurement(7, 0, 0));
        morning.timeConfig.startDate = "2024-03-01";
        morning.timeConfig.endDate = "2024-09-30";
        morning.timeConfig.saturdayEnabled = false;
        morning.timeConfig.days.addAll(Arrays.asList(new Marker(1), new Marker(15), new Marker(31)));
        morning.timeConfig.dates.add(new Label("2024-05-01"));
        valve.timeActionTables.add(morning);
        valve.sensorActions.add(limit(1, 0));
        valve.contactActions.add(new IntTriple(5, 1, 2));
        c.valve = valve;

        DeviceConfig function = new DeviceConfig();
        function.setName("Pressure");
        function.functionMode = 1;
        function.remoteComModeEnabled = true;
        function.remoteComActionEnabled = false;
        function.functionType = 2;
        function.controllerType = 3;
        function.tolerance = 0.5;
        function.retardation = 60;
        function.timeFactor = 10;
        function.reduceRetardation = 20;
        function.changePulseLength = 30;
        function.inputSensorId = 1;
        function.fixedSetPoint = 4.5;
        function.remoteInputAnalogEnabled = true;
        function.remoteAnalogId = 4;
        function.timeActionTables.add(channel(0, true));
        function.timeSetPointTables.add(channel(1, true, Measurement.fromTimeSetPoint(8, 15, 2.5)));
        function.valueSetPointTables.add(channel(2, true, Measurement.fromValueSetPoint(1.0, 2.0)));
        function.sensorActions.addAll(Arrays.asList(limit(2, 0), limit(2, 1)));
        function.contactActions.add(new IntTriple(3, 0, 1));
        c.functions.add(function);

        FlaggedNode log = new FlaggedNode();
        log.setName("Log");
        log.mode = 2;
        log.remoteComModeEnabled = false;
        log.remoteComActionEnabled = true;
        log.inputSensorId = 2;
        log.fixedRate = 300;
        log.remoteInputAnalogEnabled = false;
        for (int i = 0; i < 4; i++) {
            log.timeActionTables.add(channel(0, i < 3));
        }
        log.timeRateTables.add(channel(3, true, Measurement.fromTimeRate(9, 45, 1200)));
        log.valueRateTables.add(channel(4, true, Measurement.fromValueRate(1.25, 60)));
        c.dataLogChannels.add(log);

        c.relay = new RelayNode();
        c.relay.setName("Relay");
        c.relay.remoteComActionEnabled = true;
        c.relay.timeActionTables.add(channel(0, true, new Measurement(12, 0, 7)));
        c.relay.sensorActions.add(limit(1, 0));
        c.relay.contactActions.add(new IntTriple(4, 2, 1));

        ModuleSettings sensorAlarm = new ModuleSettings(1, null);
        sensorAlarm.nodeId = 1;
        sensorAlarm.outputActions.addAll(Arrays.asList(new CompositeKey(1, 0, 0), new CompositeKey(0, 0, 2)));
        ModuleSettings range = new ModuleSettings(28, null);
        range.nodeId = 2;
        range.belowActionThresholdEnabled = true;
        range.aboveActionThresholdEnabled = true;
        range.alarmRelayStage2Enabled = false;
        range.aboveActionThreshold = 1.5;
        range.belowActionThreshold = 2.5;
        for (int i = 0; i < 11; i++) {
            (i < 2 ? range.inputActions : range.outputActions).add(new CompositeKey(i, 0, i % 2 == 0 ? 1 : 3));
        }
        ModuleSettings outOfSetPoint = new ModuleSettings(23, null);
        outOfSetPoint.nodeId = 0;
        c.alarms.addAll(Arrays.asList(sensorAlarm, range, outOfSetPoint));
        return c;
    }

    private MapStyleConfig storeAndLoad(LocalDatabase db, MapStyleConfig config) {
        // Saving and reloading gives the configuration database ids before it is serialized.
        return db.loadProject(db.saveProject(ctx, new ConfigNode(), config));
    }

    @Test
    public void configurationSerializesAndDecodesBackToTheSameValues() throws Exception {
        reset(LocalDatabase.class);
        LocalDatabase db = LocalDatabase.getInstance(ctx);
        List<byte[]> records = new ClassSerializer(ctx).serialize(storeAndLoad(db, configuration()));
        MapStyleConfig decoded = new BinaryRecordDecoder().parse(records);

        assertEquals(Integer.valueOf(30), decoded.functions.get(0).changePulseLength);
        assertFalse(decoded.dataLogChannels.get(0).timeActionTables.get(3).enabled);
        assertEquals(9, decoded.alarms.get(1).outputActions.size());
        // Stored again and serialized, the decoded configuration gives the same records.
        List<byte[]> again = new ClassSerializer(ctx).serialize(storeAndLoad(db, decoded));
        assertEquals(records.size(), again.size());
        for (int i = 0; i < records.size(); i++) {
            assertArrayEquals("record " + i, records.get(i), again.get(i));
        }
    }

    @Test
    public void monitorFramesFillSnapshotSlotsAndAlarms() {
        PacketParser parser = new PacketParser();
        DeviceConfig function = new DeviceConfig();
        SensorNode sensor = new SensorNode();
        sensor.portAddress = 2;
        parser.device.settings.functions.add(function);
        parser.device.settings.sensors.add(sensor);

        // 12.3 V, 13:45:30 15.06.24, cycle 300, pulse 50, open + alarm, open cont. solenoid active, slot 0, no action
        byte[] status = {0x11, 0x7B, 0x13, 0x45, 0x30, 0x15, 0x06, 0x24, 0, 0, 0x01, 0x2C, 0, 0x32, 0x60, 0x11, (byte) 0xE1, 1};
        MonitorSnapshot state = parser.parseStatus(status);
        assertEquals(12.3, state.batteryVoltage, 1e-9);
        assertEquals("2024-06-15 13:45:30", state.dateTime);
        assertEquals(Arrays.asList(300, 50, 1, 2, 0, 7), Arrays.asList(state.cycleTimeMs, state.pulseTimeMs,
                state.valveState, state.openContSolState, state.closeLatchSolState, state.actionIndex));
        assertTrue(state.alarmActive);

        // slot 0 from port 2, floats 1.5 / 2.5 / 2.0, valid, end port 2, indexes 5 and 3
        byte[] entry = {0x12, 0, 2, 0x3F, (byte) 0xC0, 0, 0, 0x40, 0x20, 0, 0, 0x40, 0, 0, 0, 0x0B, 0x2B};
        Slot slot = parser.parseFunctionStatus(entry);
        assertSame(function, slot.source);
        assertSame(sensor, slot.referenceSensor);
        assertEquals(2.5, slot.setpoint, 0);
        assertEquals(5, slot.actionSourceIndex);
        // A repeated entry frame returns the same slot instead of adding another.
        assertSame(slot, parser.parseFunctionStatus(entry));
        // Clearing the low bit of this status byte makes the next status frame empty the slot
        // list.
        status[16] = (byte) 0xE0;
        parser.parseStatus(status);
        assertTrue(parser.device.slots.isEmpty());

        List<IntPair> alarms = parser.parseAlarms(new byte[]{0x13, 0x01, 0, 0, 0, 0, 0, 0x08});
        assertEquals(2, alarms.size());
        assertEquals(R.string.alarm_status_out_of_range_dig8_post_alarm, alarms.get(1).y);
    }

    @Test
    public void modbusAndModemFramesEncodeAndDecode() {
        ValueBlock params = new ValueBlock();
        params.pollingInterval = 1000;
        params.timeout = 300;
        params.retries = 3;
        params.slaveAddress = 17;
        params.offsetAddressF2 = 0x0102;
        params.offsetAddressF3 = 0x0304;
        params.offsetAddressF5 = 5;
        params.offsetAddressF6 = 0xFFFF;
        byte[] d1 = ParamsProtocol.buildMasterParams(params);
        byte[] d2 = ParamsProtocol.buildSlaveParams(params);
        // 1000 is 0x03E8 and 300 is 0x012C, both big-endian.
        assertArrayEquals(new byte[]{(byte) 0xD1, 0x03, (byte) 0xE8, 0x01, 0x2C, 3, 0}, d1);
        // Each offset takes two bytes, so 0xFFFF keeps all 16 bits.
        assertArrayEquals(new byte[]{(byte) 0xD2, 17, 1, 2, 3, 4, 0, 5, (byte) 0xFF, (byte) 0xFF}, d2);
        // mode 1, parity 2, stop bits 2, baud index 4
        ValueBlock back = ParamsProtocol.parseParams(Arrays.asList(new byte[]{(byte) 0xD0, 0x29, 4}, d1, d2));
        assertEquals(Arrays.asList(1, 2, 2, 4, 1000, 17, 0xFFFF), Arrays.asList(back.mode, back.parity, back.stopBits,
                back.baudRate, back.pollingInterval, back.slaveAddress, back.offsetAddressF6));
        // With 0x28 in place of 0x29, parity decodes as null instead of a number.
        assertNull(ParamsProtocol.parseParams(Arrays.asList(new byte[]{(byte) 0xD0, 0x28, 4})).parity);

        String apn = "internet.provider.example";
        // The APN has 25 characters. Packet 0 carries the first 17, "internet.provider", so packet
        // 1 starts at ".e".
        byte[] second = TextProtocol.buildTextPacket(apn, (byte) 0, 1);
        assertArrayEquals(new byte[]{(byte) 0xB0, (byte) 0x80, 25, '.', 'e'}, Arrays.copyOf(second, 5));
        ModemConfig modem = TextProtocol.parseModemConfig(Arrays.asList(TextProtocol.buildTextPacket(apn, (byte) 0, 0),
                second, new byte[]{(byte) 0xB1, 0x1F, (byte) 0x90, 30, 60, 3, 10, 0x02}));
        assertEquals(apn, modem.apn);
        assertEquals(Integer.valueOf(8080), modem.port);
        assertTrue(modem.enabled);
        assertFalse(modem.ledEnabled);
    }

    @Test
    public void modemNumbersAbove127DecodeAsSent() {
        // Bytes above 127 must be read unsigned; as Java bytes, 200 would read as -56.
        ModemConfig modem = TextProtocol.parseModemConfig(Arrays.asList(new byte[]{(byte) 0xB1, 0, 21, (byte) 200, (byte) 180, (byte) 128, (byte) 255, 0}));
        assertEquals(Arrays.asList(200, 180, 128, 255), Arrays.asList(modem.timeout, modem.timeCheckIp,
                modem.retriesPingTime, modem.timeCheckConnectivity));
    }

    @Test
    public void testFrameDecodesIntoStatusReport() {
        // 0x81 sets bits 0 and 7 and leaves bit 1 clear. The floats 0x3E800000 (0.25) and
        // 0x3F800000 (1.0) come out as 250 and 1000.
        StatusReport report = ConfigParser.parseTestStatus(new byte[]{0x15, 0x7B, 120, (byte) 0x81,
                0x3E, (byte) 0x80, 0, 0, 0x3F, 0, 0, 0, 0x3F, (byte) 0x80, 0, 0, 0, 0, 0, 0});
        assertEquals(12.0, report.inputVoltage, 1e-9);
        assertTrue(report.inputBit0);
        assertFalse(report.inputBit1);
        assertTrue(report.inputBit7);
        assertEquals(250.0, report.analogValue1, 0);
        assertEquals(1000.0, report.analogValue3, 0);
    }

    @Test
    public void datalogFramesAppendSamplesToTheirChannel() {
        ScheduleProtocol protocol = new ScheduleProtocol();
        protocol.datalogInfo = new CsvExporter();
        protocol.datalogInfo.channels.addAll(Arrays.asList(new Batch(), new Batch()));
        // Both times are sent as BCD minute, hour, day, month and two-digit year.
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x13, 0x45, 0x15, 0x06, 0x24, 0x08, 0x05, 0x16, 0x06, 0x24},
                protocol.buildTimeRangeRequest("2024-06-15 13:45", "2024-06-16 08:05"));
        protocol.parseResponse(new byte[]{(byte) 0xA5, 0, 0, 1, 0, 0, 0, 1, 5});
        protocol.buildNextPacket();
        assertArrayEquals(new byte[]{(byte) 0xA6, 0, 0, 1, 1}, protocol.buildNextPacket());

        // channel 1: time record (60 s per sample), then two sample records of three LE floats
        protocol.parseResponse(new byte[]{(byte) 0xA6, 0, 0, 1, 0, (byte) 0x81, 60, 0, 0x13, 0x45, 0, 0x15, 0x06, 0x24});
        // The floats are little-endian: C0 3F read back as 0x3FC00000, which is 1.5.
        byte[] sample = {(byte) 0xA6, 0, 0, 1, 1, 1, 0, 0, (byte) 0xC0, 0x3F, 0, 0, 0x20, 0x40, 0, 0, 0, 0x40};
        protocol.parseResponse(sample);
        // The same record sent twice gives two readings, because samples are not merged.
        protocol.parseResponse(sample);
        Batch channel = protocol.datalogInfo.channels.get(1);
        assertEquals(2, channel.maxReadings.size());
        assertEquals("2024-06-15 13:46:00", channel.maxReadings.get(1).dateTime);
        assertEquals(1.5, channel.maxReadings.get(0).value, 0);
        assertEquals(2.5, channel.minReadings.get(0).value, 0);
    }

    @Test
    public void eventRecordDecodesWithItsText() {
        MapStyleConfig model = new MapStyleConfig();
        model.functions.add(new DeviceConfig());
        model.functions.get(0).setName("Pressure");
        // index 0x012A, 13:45:30 15.06.24, local event 6: P of function 0 set to 1.5 (10, 20)
        EventRecord event = new EventLogParser(ctx, model).parseEvent(new byte[]{0, 0x2A, 0x01, 0x13, 0x45, 0x30,
                0x15, 0x06, 0x24, 0, 6, 0, 0x3F, (byte) 0xC0, 0, 0, 0, 10, 0, 20});
        assertEquals(Integer.valueOf(0x012A), event.index);
        assertEquals("2024-06-15 13:45:30", event.dateTime);
        assertEquals(ctx.getString(R.string.event_message_function_p_parameter_changed, "Pressure", 1.5, 10, 20),
                event.details);
    }

    @Test
    public void firmwareSplitsIntoPacketsUnderAHeader() throws Exception {
        File file = tmp.newFile();
        // 40 bytes at 17 data bytes per packet give 17 + 17 + 6, which is three packets.
        byte[] content = new byte[40];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        Files.write(file.toPath(), content);
        FileChunker chunker = new FileChunker(file);
        List<byte[]> packets = chunker.splitIntoChunks();
        assertEquals(3, packets.size());
        // Each packet starts with 0xC1 and a two-byte big-endian packet number.
        assertArrayEquals(new byte[]{(byte) 0xC1, 0, 1, 17}, Arrays.copyOf(packets.get(1), 4));
        assertArrayEquals(new byte[]{(byte) 0xC1, 0, 2, 34, 35, 36, 37, 38, 39}, packets.get(2));
        // The header carries 0xC0 and the packet count 3 as two bytes.
        assertArrayEquals(new byte[]{(byte) 0xC0, 0, 3, 1}, chunker.buildHeader(true));
    }

    @Test
    public void sessionCommandCarriesStoredIdAndClockCommandBcdTime() throws Exception {
        reset(LocalDatabase.class);
        reset(SessionManager.class);
        User user = new User();
        user.id = 5;
        SessionManager.getInstance(ctx, false).startSession(ctx, user, 1);
        SessionManager.getInstance(ctx).setInputSensorId(0x0102);
        // The stored id 0x0102 is sent big-endian as 1, 2.
        assertArrayEquals(new byte[]{0x1A, 1, 2}, CommandBuilder.buildSessionCommand(ctx));
        // Saturday 15.06.2024 13:45:30; weekdays count from Sunday = 0
        assertArrayEquals(new byte[]{0x18, 1, 0x13, 0x45, 0x30, 0x15, 0x06, 0x24, 6},
                CommandBuilder.buildClockCommand(new GregorianCalendar(2024, 5, 15, 13, 45, 30)));
    }
}

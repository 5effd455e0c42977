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
import java.nio.file.Files;
import java.util.Arrays;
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

    @Test
    public void monitorFramesFillSnapshotSlotsAndAlarms() {
        PacketParser parser = new PacketParser();
        DeviceConfig function = new DeviceConfig();
        SensorNode sensor = new SensorNode();
        sensor.portIndex = 2;
        parser.device.settings.overlays.add(function);
        parser.device.settings.markers.add(sensor);

        // 12.3 V, 13:45:30 15.06.24, cycle 300, pulse 50, open + alarm, open cont. solenoid active, slot 0, no action
        byte[] status = {0x11, 0x7B, 0x13, 0x45, 0x30, 0x15, 0x06, 0x24, 0, 0, 0x01, 0x2C, 0, 0x32, 0x60, 0x11, (byte) 0xE1, 1};
        MonitorSnapshot state = parser.parseStatus(status);
        assertSame(parser.device.state, state);
        assertEquals(12.3, state.batteryVoltage, 1e-9);
        assertEquals("2024-06-15 13:45:30", state.dateTime);
        assertEquals(300, state.cycleTimeMs);
        assertEquals(50, state.pulseTimeMs);
        assertEquals(1, state.valveState);
        assertTrue(state.alarmActive);
        assertFalse(state.regulating);
        assertEquals(2, state.openContSolState);
        assertEquals(0, state.closeLatchSolState);
        assertEquals(7, state.actionIndex);

        // slot 0 from port 2, floats 1.5 / 2.5 / 2.0, valid, end port 2, indexes 5 and 3
        byte[] entry = {0x12, 0, 2, 0x3F, (byte) 0xC0, 0, 0, 0x40, 0x20, 0, 0, 0x40, 0, 0, 0, 0x0B, 0x2B};
        Slot slot = parser.parseLogEntry(entry);
        assertSame(function, slot.source);
        assertSame(sensor, slot.start);
        assertSame(sensor, slot.end);
        assertEquals(2.5, slot.high, 0);
        assertTrue(slot.valid);
        assertEquals(5, slot.firstIndex);
        assertEquals(3, slot.lastIndex);
        assertSame(slot, parser.parseLogEntry(entry));
        assertEquals(1, parser.device.slots.size());
        status[16] = (byte) 0xE0;
        parser.parseStatus(status);
        assertTrue(parser.device.slots.isEmpty());

        List<IntPair> alarms = parser.parseAlarms(new byte[]{0x13, 0x01, 0, 0, 0, 0, 0, 0x08});
        assertEquals(2, alarms.size());
        assertEquals(R.string.alarm_status_analog_sensor_1, alarms.get(0).y);
        assertEquals(R.string.alarm_status_out_of_range_dig8_post_alarm, alarms.get(1).y);
    }

    @Test
    public void modbusAndModemFramesEncodeAndDecode() {
        ValueBlock params = new ValueBlock();
        params.value7 = 1000;
        params.value8 = 300;
        params.value9 = 3;
        params.value10 = 17;
        params.value11 = 0x0102;
        params.value12 = 0x0304;
        params.value13 = 5;
        params.value14 = 0xFFFF;
        byte[] d1 = ParamsProtocol.buildParamsA(params);
        byte[] d2 = ParamsProtocol.buildParamsB(params);
        assertArrayEquals(new byte[]{(byte) 0xD1, 0x03, (byte) 0xE8, 0x01, 0x2C, 3, 0}, d1);
        assertArrayEquals(new byte[]{(byte) 0xD2, 17, 1, 2, 3, 4, 0, 5, (byte) 0xFF, (byte) 0xFF}, d2);
        // mode 1, parity 2, stop bits 2, baud index 4
        ValueBlock back = ParamsProtocol.parseParams(Arrays.asList(new byte[]{(byte) 0xD0, 0x29, 4}, d1, d2));
        assertEquals(Arrays.asList(1, 2, 2, 4, 1000, 300, 3, 17, 0x0102, 0x0304, 5, 0xFFFF), Arrays.asList(back.value3,
                back.value4, back.value5, back.value6, back.value7, back.value8, back.value9, back.value10, back.value11,
                back.value12, back.value13, back.value14));
        assertNull(ParamsProtocol.parseParams(Arrays.asList(new byte[]{(byte) 0xD0, 0x28, 4})).value4);

        String apn = "internet.provider.example";
        byte[] first = TextProtocol.buildTextPacket(apn, (byte) 0, 0);
        byte[] second = TextProtocol.buildTextPacket(apn, (byte) 0, 1);
        assertEquals(20, first.length);
        assertArrayEquals(new byte[]{(byte) 0xB0, (byte) 0x80, 25, '.', 'e'}, Arrays.copyOf(second, 5));
        byte[] numbers = {(byte) 0xB1, 0x1F, (byte) 0x90, 30, 60, 3, 10, 0x02};
        ModemConfig modem = TextProtocol.parseStatus(Arrays.asList(first, second,
                TextProtocol.buildTextPacket("ftp.example", (byte) 2, 0), numbers));
        assertEquals(apn, modem.apn);
        assertEquals("ftp.example", modem.ftpServer);
        assertEquals(Integer.valueOf(8080), modem.port);
        assertEquals(Integer.valueOf(10), modem.timeCheckConnectivity);
        assertTrue(modem.enabled);
        assertFalse(modem.ledEnabled);
    }

    @Test
    public void testFrameDecodesIntoStatusReport() {
        byte[] frame = {0x15, 0x7B, 120, (byte) 0x81, 0x3E, (byte) 0x80, 0, 0, 0x3F, 0, 0, 0, 0x3F, (byte) 0x80, 0, 0, 0, 0, 0, 0};
        StatusReport report = ConfigParser.parseConfig(frame);
        assertEquals(12.3, report.primaryValue, 1e-9);
        assertEquals(12.0, report.secondaryValue, 1e-9);
        assertTrue(report.inputBit0);
        assertFalse(report.inputBit1);
        assertTrue(report.inputBit7);
        assertEquals(250.0, report.analogValue1, 0);
        assertEquals(500.0, report.analogValue2, 0);
        assertEquals(1000.0, report.analogValue3, 0);
        assertEquals(0.0, report.analogValue4, 0);
    }

    @Test
    public void datalogFramesAppendSamplesToTheirChannel() {
        ScheduleProtocol protocol = new ScheduleProtocol();
        protocol.schedule = new CsvExporter();
        protocol.schedule.sessions.addAll(Arrays.asList(new Batch(), new Batch()));
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x13, 0x45, 0x15, 0x06, 0x24, 0x08, 0x05, 0x16, 0x06, 0x24},
                protocol.buildTimeRangeRequest("2024-06-15 13:45", "2024-06-16 08:05"));
        protocol.parseResponse(new byte[]{(byte) 0xA5, 0, 0, 1, 0, 0, 0, 1, 5});
        assertArrayEquals(new byte[]{(byte) 0xA6, 0, 0, 1, 0}, protocol.buildNextPacket());
        assertArrayEquals(new byte[]{(byte) 0xA6, 0, 0, 1, 1}, protocol.buildNextPacket());

        // channel 1: time record (60 s per sample), then two sample records of three LE floats
        protocol.parseResponse(new byte[]{(byte) 0xA6, 0, 0, 1, 0, (byte) 0x81, 60, 0, 0x13, 0x45, 0, 0x15, 0x06, 0x24});
        byte[] sample = {(byte) 0xA6, 0, 0, 1, 1, 1, 0, 0, (byte) 0xC0, 0x3F, 0, 0, 0x20, 0x40, 0, 0, 0, 0x40};
        protocol.parseResponse(sample);
        protocol.parseResponse(sample);
        Batch channel = protocol.schedule.sessions.get(1);
        assertTrue(protocol.schedule.sessions.get(0).firstSamples.isEmpty());
        assertEquals(2, channel.firstSamples.size());
        assertEquals("2024-06-15 13:45:00", channel.firstSamples.get(0).label);
        assertEquals("2024-06-15 13:46:00", channel.firstSamples.get(1).label);
        assertEquals(1.5, channel.firstSamples.get(0).value, 0);
        assertEquals(2.0, channel.secondSamples.get(0).value, 0);
        assertEquals(2.5, channel.thirdSamples.get(0).value, 0);
    }

    @Test
    public void eventRecordDecodesWithItsText() {
        MapStyleConfig model = new MapStyleConfig();
        DeviceConfig function = new DeviceConfig();
        function.setName("Pressure");
        model.overlays.add(function);
        // index 0x012A, 13:45:30 15.06.24, local event 6: P of function 0 set to 1.5 (10, 20)
        EventRecord event = new EventLogParser(ctx, model).parseEvent(new byte[]{0, 0x2A, 0x01, 0x13, 0x45, 0x30,
                0x15, 0x06, 0x24, 0, 6, 0, 0x3F, (byte) 0xC0, 0, 0, 0, 10, 0, 20});
        assertEquals(Integer.valueOf(0x012A), event.index);
        assertEquals("2024-06-15 13:45:30", event.text);
        assertEquals(Integer.valueOf(6), event.code);
        assertEquals(ctx.getString(R.string.event_message_function_p_parameter_changed, "Pressure", 1.5, 10, 20),
                event.details);
    }

    @Test
    public void firmwareSplitsIntoPacketsUnderAHeader() throws Exception {
        File file = tmp.newFile();
        byte[] content = new byte[40];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        Files.write(file.toPath(), content);
        FileChunker chunker = new FileChunker(file);
        List<byte[]> packets = chunker.splitIntoChunks();
        assertEquals(3, packets.size());
        assertArrayEquals(new byte[]{(byte) 0xC1, 0, 1, 17}, Arrays.copyOf(packets.get(1), 4));
        assertArrayEquals(new byte[]{(byte) 0xC1, 0, 2, 34, 35, 36, 37, 38, 39}, packets.get(2));
        assertArrayEquals(new byte[]{(byte) 0xC0, 0, 3, 1}, chunker.buildHeader(true));
    }
}

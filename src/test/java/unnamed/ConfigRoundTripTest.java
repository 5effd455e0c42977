package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigRoundTripTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static Channel channel(int mode, String label, boolean enabled, Measurement... rows) {
        Channel c = new Channel(mode);
        c.label = label;
        c.enabled = enabled;
        if (mode == 2 || mode == 4) {
            c.precision = 200;
            c.type = 3;
        }
        c.measurements.addAll(Arrays.asList(rows));
        return c;
    }

    private static SensorNode sensor(int type, int port, int mode, double gain) {
        SensorNode s = new SensorNode();
        s.setType(type);
        s.setName("S" + port);
        s.portIndex = port;
        s.mode = mode;
        s.enabled = true;
        s.precision = 2;
        s.unit = "bar";
        s.unitIndex = 1;
        s.gain = gain;
        s.lowLimit = 0.5;
        s.zeroOffset = 3.0;
        s.highLimit = 20.0;
        s.rawValue = 0.25;
        s.channelIndex = 1;
        s.delay = 30;
        return s;
    }

    private static AlarmLimit limit(int port, int action, int side) {
        AlarmLimit a = new AlarmLimit();
        a.alarmId = port;
        a.thresholdLevel = action;
        a.delaySeconds = side;
        a.deadband = 7.25;
        return a;
    }

    // A configuration as the device holds it: sensors by port, targets by list position.
    private static MapStyleConfig configuration() {
        MapStyleConfig c = new MapStyleConfig();
        c.setName("Orchard");
        c.geodesic = true;
        c.pointRadius = 2;
        c.labelSize = 6;
        c.tileSize = 1;
        c.labelOffset = 3;
        c.iconScale = 2;
        c.iconAnchor = 30;
        c.clustered = true;
        c.dashLength = 15;
        SensorNode modbus = sensor(11, 4, 0, 2.0);
        modbus.averageCount = 2;
        modbus.thresholdLow = 5;
        modbus.thresholdHigh = 3;
        modbus.filterTime = 100;
        modbus.extraMode = 1;
        c.markers.addAll(Arrays.asList(sensor(7, 1, 0, 1.5), sensor(8, 2, 1, 100.0), sensor(9, 3, 2, 1.0), modbus));

        Schedule valve = new Schedule(new ConfigNode());
        valve.setName("Valve");
        valve.mode = 2;
        valve.columns = 4;
        valve.rowHeight = 500;
        valve.showLabels = true;
        valve.offset = 1;
        valve.hidden = true;
        Channel morning = channel(0, "Morning", true, new Measurement(6, 30, 1), new Measurement(7, 0, 0));
        morning.config.date = "2024-03-01";
        morning.config.title = "2024-09-30";
        morning.config.includeCharts = false;
        morning.config.groups.addAll(Arrays.asList(new Marker(1), new Marker(15), new Marker(31)));
        morning.config.records.add(new Label("2024-05-01"));
        valve.channels.add(morning);
        valve.sections.add(limit(1, 2, 0));
        valve.notes.add(new IntTriple(5, 1, 2));
        c.layout = valve;

        DeviceConfig function = new DeviceConfig();
        function.setName("Pressure");
        function.priority = 1;
        function.paused = true;
        function.locked = false;
        function.hold = 2;
        function.threshold = 3;
        function.gain = 0.5;
        function.timeout = 60;
        function.interval = 10;
        function.low = 20;
        function.high = 30;
        function.mode = 1;
        function.ratio = 4.5;
        function.active = true;
        function.delay = 4;
        function.alerts.add(channel(0, "A", true));
        function.warnings.add(channel(1, "W", true, Measurement.fromLabelDouble(8, 15, 2.5)));
        function.faults.add(channel(2, "F", true, Measurement.fromRange(1.0, 2.0)));
        function.schedules.addAll(Arrays.asList(limit(2, 1, 0), limit(2, 3, 1)));
        function.relays.add(new IntTriple(3, 0, 1));
        c.overlays.add(function);

        FlaggedNode log = new FlaggedNode();
        log.setName("Log");
        log.step = 2;
        log.pinned = false;
        log.locked = true;
        log.width = 2;
        log.depth = 300;
        log.dirty = false;
        for (int i = 0; i < 4; i++) {
            log.nodesA.add(channel(0, "N" + i, i < 3));
        }
        log.nodesB.add(channel(3, "B", true, Measurement.fromLabelInteger(9, 45, 1200)));
        log.nodesC.add(channel(4, "C", true, Measurement.fromStartAmount(1.25, 60)));
        c.groups.add(log);

        RelayNode relay = new RelayNode();
        relay.setName("Relay");
        relay.expanded = true;
        relay.children.add(channel(0, "R", true, new Measurement(12, 0, 7)));
        relay.alarmLimits.add(limit(1, 3, 0));
        relay.channels.add(new IntTriple(4, 2, 1));
        c.spec = relay;

        ModuleSettings sensorAlarm = new ModuleSettings(1, null);
        sensorAlarm.count = 1;
        sensorAlarm.errorCount = 300;
        sensorAlarm.outputs.add(new CompositeKey(1, 0, 0));
        ModuleSettings battery = new ModuleSettings(12, null);
        battery.outputs.add(new CompositeKey(0, 0, 2));
        ModuleSettings range = new ModuleSettings(28, null);
        range.count = 2;
        range.locked = true;
        range.active = true;
        range.inverted = false;
        range.offset = 1.5;
        range.scale = 2.5;
        range.retryCount = 2;
        for (int i = 0; i < 11; i++) {
            (i < 2 ? range.inputs : range.outputs).add(new CompositeKey(i, 0, i % 2 == 0 ? 1 : 3));
        }
        ModuleSettings outOfSetPoint = new ModuleSettings(23, null);
        outOfSetPoint.count = 0;
        c.layers.addAll(Arrays.asList(sensorAlarm, battery, range, outOfSetPoint));
        return c;
    }

    private MapStyleConfig storeAndLoad(LocalDatabase db, MapStyleConfig config) {
        return db.loadProject(db.saveProject(ctx, new ConfigNode(), config));
    }

    @Test
    public void configurationSerializesAndDecodesBackToTheSameValues() throws Exception {
        Field instance = LocalDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocalDatabase db = LocalDatabase.getInstance(ctx);

        List<byte[]> records = new ClassSerializer(ctx).serialize(storeAndLoad(db, configuration()));
        MapStyleConfig decoded = new BinaryRecordDecoder().parse(records);

        assertEquals((byte) 0x21, records.get(records.size() - 1)[0]);
        assertEquals(Integer.valueOf(20), decoded.overlays.get(0).low);
        assertEquals(Integer.valueOf(30), decoded.overlays.get(0).high);
        assertFalse(decoded.groups.get(0).nodesA.get(3).enabled);
        assertEquals(2, decoded.layers.get(2).inputs.size());
        assertEquals(9, decoded.layers.get(2).outputs.size());
        assertEquals(Integer.valueOf(4), decoded.layout.columns);

        // Stored again and serialized, the decoded configuration gives the same records.
        List<byte[]> again = new ClassSerializer(ctx).serialize(storeAndLoad(db, decoded));
        assertEquals(records.size(), again.size());
        for (int i = 0; i < records.size(); i++) {
            assertArrayEquals("record " + i, records.get(i), again.get(i));
        }
        db.close();
    }
}

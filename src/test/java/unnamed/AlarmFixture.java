package unnamed;

import org.robolectric.RuntimeEnvironment;

/** A new configuration (folders and the eleven fixed alarms) with a valve, sensors and functions; the session points at it. */
public final class AlarmFixture {
    public static int configuration(int[] sensorTypes, int functions) throws Exception {
        TablesFixture.configuration(0);
        LocalDatabase db = TablesFixture.db;
        MapStyleConfig config = new MapStyleConfig();
        config.setName("Field");
        int configId = db.saveOrCreateProject(RuntimeEnvironment.getApplication(), config);
        TablesFixture.session.configId = configId;
        Schedule valve = new Schedule(new ConfigNode(config, 20, null));
        valve.setName("Valve");
        db.saveChannel(valve);
        for (int i = 1; i <= functions; i++) {
            DeviceConfig function = new DeviceConfig(new ConfigNode(config, 22, null));
            function.setName("Function " + i);
            db.saveDatalog(function);
        }
        for (int type : sensorTypes) {
            SensorNode sensor = new SensorNode();
            sensor.setType(type);
            sensor.setName("Sensor " + type);
            sensor.setConfigId(configId);
            sensor.parentNodeId = configId;
            db.saveLink(sensor);
        }
        return configId;
    }

    public static ModuleSettings loaded(ModuleSettings alarm) {
        alarm.inputs = TablesFixture.db.loadValues(alarm.index, 0);
        alarm.outputs = TablesFixture.db.loadValues(alarm.index, 1);
        return alarm;
    }
}

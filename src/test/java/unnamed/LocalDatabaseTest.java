package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private LocalDatabase db;

    @Before
    public void open() throws Exception {
        db = reopen();
        User user = new User();
        user.userName = "anna";
        user.passwordHash = FileUtils.hashPassword("secret");
        user.serverLocation = 0;
        // Later saves use ownerId as the owner of the rows they write.
        db.ownerId = db.userDao.insert(user);
    }

    @After
    public void close() {
        db.close();
    }

    private LocalDatabase reopen() throws Exception {
        Field instance = LocalDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return LocalDatabase.getInstance(ctx);
    }

    private int count(String sql) {
        Cursor cursor = db.database.rawQuery(sql, null);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    private int tables() {
        // SQLite's and Android's own bookkeeping tables are left out, so only the schema's tables
        // are counted.
        return count("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name NOT IN ('sqlite_sequence', 'android_metadata')");
    }

    @Test
    public void freshSchemaAndUpgradeFromVersion1() throws Exception {
        assertEquals(26, tables());
        assertEquals(1, count("SELECT COUNT(*) FROM sqlite_master WHERE type = 'trigger'"));
        // Take the file back to version 1: without the columns and tables that versions 2 and 3 add.
        db.database.execSQL("DROP TABLE DataLoggerValue");
        db.database.execSQL("DROP TABLE DataLogger");
        db.database.execSQL("DROP TABLE DataLoggerInfo");
        String[] added = {"Configuration.IsLedEnabled", "ModemConfig.IsEnabled", "Sensor.ModbusDataOrder", "User.ServerLocation",
                "TreeNode.ServerLocation", "Session.ProjectId", "Configuration.DataLogChannelSendMode", "Configuration.IsFtpCmdEnabled",
                "Configuration.FtpCmdTime", "Configuration.IsFtpConfigEnabled", "Configuration.FtpConfigTime"};
        for (String column : added) {
            String[] parts = column.split("\\.");
            // ALTER TABLE ... DROP COLUMN needs SQLite 3.35 or later in the test runtime.
            db.database.execSQL("ALTER TABLE " + parts[0] + " DROP COLUMN " + parts[1]);
        }
        // With user_version 1, the next open runs the upgrade steps from version 1.
        db.database.execSQL("PRAGMA user_version = 1");
        db.close();

        db = reopen();
        assertEquals(26, tables());
        // After the upgrade, the existing user row must hold ServerLocation 0.
        assertEquals(1, count("SELECT COUNT(*) FROM User WHERE ServerLocation = 0"));
        for (String column : added) {
            String[] parts = column.split("\\.");
            // The result is unused: the query throws if the upgrade did not add the column back.
            count("SELECT COUNT(" + parts[1] + ") FROM " + parts[0]);
        }
    }

    @Test
    public void newConfigurationGetsFoldersAndModules() {
        MapStyleConfig project = new MapStyleConfig();
        project.setName("North field");
        Integer id = db.saveOrCreateProject(ctx, project);

        List<Integer> types = new ArrayList<>();
        for (ConfigNode folder : db.loadSubItems(id)) {
            types.add(folder.getType());
            assertEquals(id, folder.getConfigId());
        }
        // The order of the folders is part of the check.
        assertEquals(Arrays.asList(6, 20, 22, 36, 24, 26), types);

        MapStyleConfig loaded = db.loadProject(id);
        assertEquals("North field", loaded.getName());
        List<Integer> addresses = new ArrayList<>();
        for (ModuleSettings module : loaded.alarms) {
            addresses.add(module.type);
        }
        // Sorting removes load order from the check; only the set of eleven types 12 to 22
        // matters.
        addresses.sort(null);
        assertEquals(Arrays.asList(12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22), addresses);
    }

    @Test
    public void userIsFoundByNameHashAndLocation() {
        assertEquals(Integer.valueOf(db.ownerId), db.userDao.findByCredentials("anna", FileUtils.hashPassword("secret"), 0).id);
        // The hash differs with letter case, so no user is found.
        assertNull(db.userDao.findByCredentials("anna", FileUtils.hashPassword("Secret"), 0));
        // The server location must match as well as the name and hash.
        assertNull(db.userDao.findByCredentials("anna", FileUtils.hashPassword("secret"), 1));
    }

    @Test
    public void importedConfigurationIsSavedUnderFolderWithNewIds() {
        ConfigNode folder = new ConfigNode();
        folder.setType(2);
        folder.setNodeId(db.saveNode(folder));
        MapStyleConfig project = new MapStyleConfig();
        SensorNode sensor = new SensorNode();
        sensor.setType(7);
        sensor.portAddress = 3;
        project.sensors.add(sensor);
        DeviceConfig function = new DeviceConfig();
        function.inputSensorId = 3;
        project.functions.add(function);
        project.relay = new RelayNode();
        ModuleSettings module = new ModuleSettings(5, null);
        // In the imported form, nodeId 3 is the sensor's port and the action keys use list
        // positions. Saving turns them into node ids, with type 23 for the function and 25 for the
        // relay.
        module.nodeId = 3;
        module.inputActions.add(new CompositeKey(0, 0, 0));
        module.outputActions.add(new CompositeKey(0, 0, 2));
        project.alarms.add(module);

        MapStyleConfig loaded = db.loadProject(db.saveProject(ctx, folder, project));
        assertEquals(folder.getNodeId(), loaded.getParentId());
        Integer sensorId = loaded.sensors.get(0).getNodeId();
        assertEquals(sensorId, loaded.functions.get(0).inputSensorId);
        ModuleSettings saved = loaded.alarms.get(0);
        assertEquals(sensorId, saved.nodeId);
        assertEquals(Integer.valueOf(23), saved.inputActions.get(0).nodeType);
        assertEquals(loaded.functions.get(0).getNodeId(), saved.inputActions.get(0).nodeId);
        assertEquals(Integer.valueOf(25), saved.outputActions.get(0).nodeType);
        assertEquals(loaded.relay.getNodeId(), saved.outputActions.get(0).nodeId);
    }

    @Test
    public void sessionRowIsWrittenAndReadBack() {
        db.sessionDao.insert(new Session(db.userDao.findById(db.ownerId), 42));
        db.sessionDao.setInputSensorUnits("token");
        Session session = db.sessionDao.findBySessionId(1);
        assertEquals(Integer.valueOf(db.ownerId), session.userId);
        assertEquals(Integer.valueOf(42), session.projectId);
        assertEquals("token", session.inputSensorUnits);
    }
}

package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.BottomNavigationActivity;
import com.tallevik.condor.controller.main.config.ConfigActivity;
import com.tallevik.condor.controller.main.config.download.ConfigListActivity;
import com.tallevik.condor.controller.main.treeview.search.SKYtreeNodeListActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TreeViewFragmentTest {
    private User user;
    private LocalDatabase db;
    private BottomNavigationActivity activity;
    private TreeViewFragment tree;

    @BeforeClass
    public static void startServer() throws Exception {
        AppFixture.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppFixture.stopServer();
    }

    @Before
    public void openTree() throws Exception {
        user = AppFixture.login("anna", "north-2024");
        db = LocalDatabase.getInstance(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        tree = (TreeViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.framelayout_bottom_navigation);
    }

    @After
    public void closeDatabase() throws Exception {
        AppFixture.closeDatabase();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hands the tree a RESULT_OK for the request with the node under "Node", as a finished screen
     * would, then runs pending main-thread work.
     */
    private void result(int requestCode, ConfigNode node) {
        tree.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("Node", node));
        idle();
    }

    // Opens the node's sheet as a search result does, taps the item and returns what it started.
    private IntentForResult tap(ConfigNode node, int item) {
        // 10000 is the code the search button opens its list with, as
        // searchOpensThePathToTheChosenNode checks.
        result(10000, node);
        return tap(item);
    }

    private IntentForResult tap(int item) {
        activity.getSupportFragmentManager().findFragmentByTag(NodeDialogFragment.TAG).getView().findViewById(item).performClick();
        idle();
        // Null when the tap started no screen; the tests use that to check that an item is
        // refused.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static Intent assertOpens(String screen, int requestCode, IntentForResult started) {
        assertTrue(started.intent.getComponent().getClassName().endsWith("." + screen));
        // Requests from a fragment carry the fragment's index in the upper 16 bits, so only the
        // low 16 are compared; for example, 9002 from fragment slot 0 arrives as 0x10000 + 9002.
        assertEquals(requestCode, started.requestCode & 0xffff);
        return started.intent;
    }

    private ConfigNode node(int serverId) {
        return db.treeNodeDao.findByServer(serverId, 0);
    }

    private ConfigNode child(ConfigNode parent, int type) {
        // The first direct child of that type, or null when there is none.
        for (ConfigNode node : db.loadSubItems(parent.getNodeId())) if (node.getType() == type) return node;
        return null;
    }

    private MapStyleConfig newConfig(String name) {
        // The new configuration belongs to this user and is placed under server node 112.
        MapStyleConfig config = new MapStyleConfig(user, node(112));
        config.setName(name);
        db.saveOrCreateProject(activity, config);
        return config;
    }

    @Test
    public void actionSheetItemsOpenTheirScreensWithExtras() {
        MapStyleConfig config = newConfig("Spring");
        // Each row pairs a sheet item with the simple class name of the screen it must start.
        Object[][] deviceItems = {{R.id.text_start_monitor, "CondorMonitorActivity"}, {R.id.text_start_control, "CondorControlActivity"},
                {R.id.text_start_test, "CondorTestActivity"}, {R.id.text_start_service_mode, "CondorServiceModeActivity"},
                {R.id.text_modem_config, "ModemConfigActivity"}, {R.id.text_modbus_config, "ModBusConfigActivity"},
                {R.id.text_datalogger_manager, "DataLoggerInfoList"}, {R.id.text_firmware_manager, "UpdateFirmwareActivity"}};
        for (Object[] item : deviceItems) {
            // 0xffff is -1 cut to 16 bits: these screens are started without a request code.
            Intent started = assertOpens((String) item[1], 0xffff, tap(node(111), (Integer) item[0]));
            // Every device screen gets the device from server id 111 under "Condor".
            assertEquals("00:1A:7D:DA:71:13", ((GeoPlace) started.getSerializableExtra("Condor")).bluetoothAddress);
        }
        Intent started = assertOpens("GetCondorConfigActivity", 9002, tap(node(112), R.id.text_download_config_from_condor));
        assertEquals(node(112).getNodeId(), ((ConfigNode) started.getSerializableExtra("ConfigFolder")).getNodeId());
        assertOpens("ConfigListActivity", 9002, tap(node(112), R.id.text_download_config_from_server));

        // Uploading to the device passes both the device and the configuration.
        started = assertOpens("SetCondorConfigActivity", 10001, tap(config, R.id.text_upload_config_to_condor));
        assertEquals(node(111).getNodeId(), ((GeoPlace) started.getSerializableExtra("Condor")).getNodeId());
        assertEquals("Spring", ((MapStyleConfig) started.getSerializableExtra("Config")).getName());
        assertOpens("ConfigActivity", 9003, tap(config, R.id.text_edit_node));

        // The third column is the type the new sensor must carry.
        Object[][] sensorItems = {{R.id.text_add_analog_sensor, "AnalogSensorActivity", 7}, {R.id.text_add_frequency_sensor, "FrequencySensorActivity", 8},
                {R.id.text_add_pulse_sensor, "PulseSensorActivity", 9}, {R.id.text_add_contact_sensor, "ContactSensorActivity", 10}};
        for (Object[] item : sensorItems) {
            started = assertOpens((String) item[1], 9001, tap(child(config, 6), (Integer) item[0]));
            assertEquals(item[2], ((SensorNode) started.getSerializableExtra("Node")).getType());
        }
        assertOpens("ValveActivity", 9001, tap(child(config, 20), R.id.text_add_valve));
        assertOpens("RelayActivity", 9001, tap(child(config, 24), R.id.text_add_relay));
        // Modbus sensors need Modbus on the device, which a synced device has off.
        assertNull(tap(child(config, 6), R.id.text_add_modbus_analog_sensor));
    }

    @Test
    public void addEditAndDeleteUpdateTreeAndDatabase() {
        IntentForResult started = tap(node(112), R.id.text_add_config);
        // The editor is built from the exact intent the sheet started, so it sees the same extras.
        ConfigActivity editor = Robolectric.buildActivity(ConfigActivity.class, assertOpens("ConfigActivity", 9002, started)).setup().get();
        ((EditText) editor.findViewById(R.id.edittext_config_name)).setText("Summer");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_element));
        MapStyleConfig added = (MapStyleConfig) shadowOf(editor).getResultIntent().getSerializableExtra("Node");
        // 9002 is the code the add item opened the editor with.
        result(9002, added);
        assertNotNull(AppFixture.find(tree.getView(), "Summer"));

        // A second relay is refused although its folder was never opened in the tree.
        RelayNode relay = new RelayNode(child(added, 24));
        relay.setName("Pump relay");
        db.saveRelay(relay);
        result(10000, added);
        AppFixture.find(tree.getView(), activity.getString(R.string.new_relay_folder)).performClick();
        idle();
        assertNull(tap(R.id.text_add_relay));

        result(10000, added);
        // An OK for 10001, the upload-to-device code, with no extras makes the configuration open
        // in the sheet the active one.
        tree.onActivityResult(10001, Activity.RESULT_OK, new Intent());
        assertEquals(added.getNodeId(), db.configurationDao.findActive().getNodeId());
        added.setName("Summer 2");
        // 9003 is the code the edit item opens with.
        result(9003, added);
        assertNotNull(AppFixture.find(tree.getView(), "Summer 2"));

        tap(added, R.id.text_delete_node);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(AppFixture.find(tree.getView(), "Summer 2"));
        assertNull(db.treeNodeDao.findById(added.getNodeId()));
        assertNull(db.treeNodeDao.findById(relay.getNodeId()));
    }

    @Test
    public void searchOpensThePathToTheChosenNode() {
        tree.getView().findViewById(R.id.fab_skytreenode_search).performClick();
        Intent search = assertOpens("SKYtreeNodeListActivity", 10000, shadowOf(activity).getNextStartedActivityForResult());
        SKYtreeNodeListActivity list = Robolectric.buildActivity(SKYtreeNodeListActivity.class, search).setup().get();
        idle();
        View row = (View) AppFixture.find(list.getWindow().getDecorView(), "Pump house").getParent();
        ((RecyclerView) list.findViewById(R.id.recyclerview_skytreenode)).getAdapter().notifyDataSetChanged();
        row.performClick();
        assertNull(shadowOf(list).getResultIntent());
        idle();
        row.performClick();

        result(10000, (ConfigNode) shadowOf(list).getResultIntent().getSerializableExtra("Node"));
        // The tree has opened down to the chosen node, so "Soil moisture" is shown.
        assertNotNull(AppFixture.find(tree.getView(), "Soil moisture"));
        assertNotNull(AppFixture.find(activity.getSupportFragmentManager().findFragmentByTag(NodeDialogFragment.TAG).getView(), "Pump house"));
    }

    @Test
    public void exportWritesTheDatabaseCopyBehindThePasswordCheck() throws Exception {
        tree.onOptionsItemSelected(new RoboMenuItem(R.id.action_export_database));
        idle();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(ExportDatabaseDialog.TAG).getView();
        ((EditText) dialog.findViewById(R.id.edittext_export_database_password)).setText("wrong");
        // A wrong password must start nothing.
        dialog.findViewById(R.id.textview_dialog_accept).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Export needs the write permission and mounted storage before the copy is written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps its roots for the process; each test here has other storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Called directly as the dialog's callback with a passing check.
        tree.onPasswordChecked(true);
        idle();
        // The started intent is a chooser, and the share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared file name is the last path segment of the stream URI, looked up under
        // Condor/Database on external storage.
        File copy = new File(Environment.getExternalStorageDirectory(), "Condor/Database/" + ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        // The copy must be exactly as long as the app's Condor.db.
        assertEquals(activity.getDatabasePath("Condor.db").length(), copy.length());
    }

    @Test
    public void configurationGoesUpToTheServerAndComesBackUnderAFolder() throws Exception {
        MapStyleConfig config = newConfig("Spring");
        tap(config, R.id.text_upload_config_to_server);
        // The upload finishes off the main thread; the node gets a server id only once the server
        // has stored it.
        AppFixture.await(() -> db.treeNodeDao.findById(config.getNodeId()).getServerId() != null);

        Intent download = assertOpens("ConfigListActivity", 9002, tap(node(113), R.id.text_download_config_from_server));
        ConfigListActivity list = Robolectric.buildActivity(ConfigListActivity.class, download).setup().get();
        // The list loads from the server in the background; "Pump house" appearing shows it is
        // filled.
        AppFixture.await(() -> AppFixture.find(list.getWindow().getDecorView(), "Pump house") != null);
        ((View) AppFixture.find(list.getWindow().getDecorView(), "Spring").getParent().getParent()).performClick();
        // Picking a configuration asks for confirmation in an alert dialog.
        AppFixture.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        result(9002, (ConfigNode) shadowOf(list).getResultIntent().getSerializableExtra("Node"));
        // The downloaded configuration becomes the first child of folder 113.
        assertEquals("Spring", db.loadSubItems(node(113).getNodeId()).get(0).getName());
        View folderRow = (View) AppFixture.find(tree.getView(), "Rain gauge").getParent().getParent().getParent();
        assertNotNull(AppFixture.find(folderRow, "Spring"));
    }
}

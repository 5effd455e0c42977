package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.tallevik.condor.restclient.CondorService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import restserver.RestServer;
import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RestSyncTest {
    private static RestServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws IOException {
        server = new RestServer(0, new File("stubs/test/server/data.json"), new File("stubs/test/server/firmware"));
        // Set once for the whole class and cleared in stopServer before the server stops, so every
        // test here sees the same server address.
        System.setProperty("condor.api.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("condor.api.url");
        server.stop();
    }

    @After
    public void closeDatabase() throws Exception {
        // The static "instance" field is cleared after closing, so a later getInstance cannot hand
        // the next test this closed database.
        LocalDatabase.getInstance(ctx).close();
        Field instance = LocalDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Runs the request on the calling thread and fails the test on any status outside 200–299,
     * showing the response; returns the decoded body.
     */
    private static <T> T call(Call<T> call) throws IOException {
        Response<T> response = call.execute();
        assertTrue(response.toString(), response.isSuccessful());
        return response.body();
    }

    // Token, then login, then the token and password hash put into the user, as LoginActivity does.
    private static UserItems login(String userName, String password) throws IOException {
        // The token is fetched by a service built without a token, then used to build the service
        // that logs in.
        String token = call(SessionManager.createService(0, null).getAccessToken(userName, password, "password")).accessToken;
        UserItems items = call(SessionManager.createService(0, token).login(new DeviceInfo(userName)));
        items.user.accessToken = token;
        items.user.passwordHash = FileUtils.hashPassword(password);
        return items;
    }

    private int count(String table) {
        // The table name goes into the SQL text as it stands, so pass only table names.
        Cursor cursor = LocalDatabase.getInstance(ctx).database.rawQuery("SELECT COUNT(*) FROM " + table, null);
        // COUNT(*) always returns exactly one row, so moveToFirst cannot land on an empty cursor.
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    @Test
    public void loginSyncsUserAndItemsAndSecondSyncUpdatesInPlace() throws IOException {
        assertTrue(DatabaseSynchronizer.synchronize(ctx, login("anna", "north-2024"), 0));

        LocalDatabase db = LocalDatabase.getInstance(ctx);
        User user = db.userDao.findByCredentials("anna", FileUtils.hashPassword("north-2024"), 0);
        assertEquals("Anna Berg", user.fullName);
        List<ConfigNode> projects = db.treeNodeDao.findByUserAndType(user.id, 1);
        assertEquals(1, projects.size());
        assertEquals("North farm", projects.get(0).getName());
        assertEquals(Integer.valueOf(0), projects.get(0).getServerLocation());
        GeoPlace place = db.loadCondor(db.treeNodeDao.findByServer(111, 0).getNodeId());
        assertEquals("00:1A:7D:DA:71:13", place.bluetoothAddress);
        assertEquals(63.4305, place.latitude, 1e-9);
        assertEquals(server.url().substring(7), place.modemConfig.webServer);
        assertEquals(2, db.treeNodeDao.findByUserAndParentNode(user.id, place.getNodeId()).size());
        // Five tree rows after the first sync; the second sync below must leave this total
        // unchanged.
        assertEquals(5, count("TreeNode"));

        UserItems again = login("anna", "north-2024");
        // The first synced item is the one with server id 100; renaming it checks that a repeated
        // sync updates that row instead of adding one.
        again.items.get(0).name = "North farm (east)";
        assertTrue(DatabaseSynchronizer.synchronize(ctx, again, 0));
        // Same counts as before: one user, one device and five tree rows mean nothing was
        // duplicated.
        assertEquals(5, count("TreeNode"));
        assertEquals(1, count("User"));
        assertEquals(1, count("Condor"));
        assertEquals("North farm (east)", db.treeNodeDao.findByServer(100, 0).getName());
    }

    @Test
    public void aPlaceStraightUnderTheProjectAndItsSensorsLinkToTheProject() throws IOException {
        UserItems items = login("anna", "north-2024");
        // The third synced item is hung straight under server id 100; both 111 and 112 must then
        // carry that project's node id.
        items.items.get(2).parentId = 100;
        assertTrue(DatabaseSynchronizer.synchronize(ctx, items, 0));
        LocalDatabase db = LocalDatabase.getInstance(ctx);
        Integer project = db.treeNodeDao.findByServer(100, 0).getNodeId();
        assertEquals(project, db.treeNodeDao.findByServer(111, 0).getProjectId());
        assertEquals(project, db.treeNodeDao.findByServer(112, 0).getProjectId());
    }

    @Test
    public void wrongPasswordIsRefused() throws IOException {
        // execute() is used instead of call(), which would fail the test on the refused login; a
        // wrong password gets status 400.
        assertEquals(400, SessionManager.createService(0, null).getAccessToken("anna", "north-2025", "password").execute().code());
    }

    // Logs in and syncs, then starts the session on the user's first project, as the login screen does.
    private CondorService startSession(String userName, String password) throws IOException {
        UserItems items = login(userName, password);
        assertTrue(DatabaseSynchronizer.synchronize(ctx, items, 0));
        LocalDatabase db = LocalDatabase.getInstance(ctx);
        User user = db.userDao.findByCredentials(userName, FileUtils.hashPassword(password), 0);
        // The user read back from the database is given this login's token before the session
        // starts on it.
        user.accessToken = items.user.accessToken;
        SessionManager.getInstance(ctx, false).startSession(ctx, user, db.treeNodeDao.findByUserAndType(user.id, 1).get(0).getNodeId());
        return SessionManager.getInstance(ctx).getCondorService();
    }

    @Test
    public void uploadedConfigurationComesBackInListAndById() throws IOException {
        CondorService service = startSession("ole", "south-2024");
        MapStyleConfig config = new MapStyleConfig();
        config.setNodeId(41);
        config.setName("Spring program");
        // Node id 41 and device server id 111 go up with two chunks that must come back unchanged
        // and in order.
        SessionInfo stored = call(service.uploadConfig(new SessionInfo(config, 111, Arrays.asList("AQID", "BAU="))));

        List<SessionInfo> list = call(service.getConfigList());
        // The newly uploaded configuration is expected at the end of the list.
        assertEquals(stored.id, list.get(list.size() - 1).id);
        assertEquals("Spring program", list.get(list.size() - 1).name);
        SessionInfo back = call(service.getConfig(stored.id));
        assertEquals(Arrays.asList("AQID", "BAU="), back.chunks);
    }

    @Test
    public void firmwareNamesAndFileDownload() throws IOException {
        CondorService service = startSession("anna", "north-2024");
        List<String> names = call(service.getFirmwareFileNames());
        assertEquals(Arrays.asList("condor_fw_2_1.hex"), names);
        // Only the start of the file body is compared.
        assertTrue(call(service.getFirmwareFile(names.get(0))).string().startsWith(":1000000000010203"));
    }
}

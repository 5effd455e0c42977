package com.tallevik.condor.controller.main.config;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallevik.condor.R;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ConfigNode;
import unnamed.LocalDatabase;
import unnamed.MapStyleConfig;
import unnamed.SessionManager;
import unnamed.User;

// A fresh database with one user and one new configuration, and the steps the editor tests share.
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTest {
    protected final Context ctx = RuntimeEnvironment.getApplication();
    protected LocalDatabase db;
    protected User user = new User();
    protected MapStyleConfig config;

    // Drops the database and session singletons, so that no closed database outlives a test
    private static void forget() throws Exception {
        for (Class<?> singleton : new Class<?>[]{LocalDatabase.class, SessionManager.class}) {
            // A reflective lookup of the static "instance" field in each class, so the two classes
            // must keep that field name.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // The null receiver is valid because the field is static, and after this the next
            // getInstance builds a new object.
            instance.set(null, null);
        }
    }

    @Before
    public void openDatabase() throws Exception {
        // The singletons are also cleared here, so each test opens a new database even if an
        // earlier test left an instance behind.
        forget();
        db = LocalDatabase.getInstance(ctx);
        // The user is inserted first, because the configuration below takes the user and needs its
        // id, which also becomes the database owner.
        user.id = db.ownerId = db.userDao.insert(user);
        ConfigNode place = new ConfigNode();
        // The saved id is written back so that the configuration built on this node has a stored
        // parent.
        place.setNodeId(db.saveNode(place));
        config = new MapStyleConfig(user, place);
        config.setName("Field");
        db.saveOrCreateProject(ctx, config);
    }

    @After
    public void closeDatabase() throws Exception {
        // The database is closed before its singleton is dropped, and the order matters because
        // forget() loses the only reference to close.
        db.close();
        forget();
    }

    /**
     * Returns the first sub-item of the fixture configuration with the given type, or null when
     * there is none.
     */
    protected ConfigNode folder(int type) {
        for (ConfigNode node : db.loadSubItems(config.getNodeId())) {
            if (node.getType() == type) return node;
        }
        return null;
    }

    /**
     * The extra key "ModdusMode" must match the one the screens read. setup() takes the activity
     * through create, start and resume.
     */
    protected <T extends Activity> T start(Class<T> screen, Serializable node, int modbusMode) {
        Intent intent = new Intent(ctx, screen).putExtra("Node", node).putExtra("ModdusMode", modbusMode);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen, Serializable node) {
        // When no mode is given, the mode is 1.
        return start(screen, node, 1);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void pick(Activity screen, int id, int position) {
        ((Spinner) screen.findViewById(id)).setSelection(position);
    }

    // Taps save: the "Node" returned with RESULT_OK, or null when the screen refused
    protected static Serializable save(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        shadow.clickMenuItem(R.id.action_save_element);
        // Idling runs the work the save posted, so the result code is read only after the screen
        // has finished or refused.
        shadowOf(screen.getMainLooper()).idle();
        return shadow.getResultCode() == Activity.RESULT_OK ? shadow.getResultIntent().getSerializableExtra("Node") : null;
    }

    /**
     * Reads the text a view shows, such as a snackbar message.
     */
    protected static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

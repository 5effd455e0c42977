package com.tallevik.condor.controller.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.BottomNavigationActivity;
import com.tallevik.condor.controller.main.project.ProjectListActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppFixture;
import unnamed.ConfigNode;
import unnamed.SessionManager;
import unnamed.User;

/**
 * Login tests against the fixture server, which is started once for the whole class.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppFixture.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppFixture.stopServer();
    }

    @After
    public void closeDatabase() throws Exception {
        // The database is closed after every test.
        AppFixture.closeDatabase();
    }

    // Types the user and password, submits, and waits for the server's answers and the sync.
    private static LoginActivity login(String userName, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.inputedittextt_login_username)).setText(userName);
        ((EditText) login.findViewById(R.id.inputedittext_login_password)).setText(password);
        login.findViewById(R.id.button_login_submit).performClick();
        // Login ends either with an error snackbar or with a started screen, so the wait stops on
        // whichever comes first.
        AppFixture.await(() -> login.findViewById(R.id.snackbar_text) != null || shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    @Test
    public void onlineLoginOpensTheSyncedTreeAndIsRemembered() throws Exception {
        Intent next = shadowOf(login("anna", "north-2024")).getNextStartedActivity();
        assertEquals(BottomNavigationActivity.class.getName(), next.getComponent().getClassName());
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class, next).setup().get();
        // After an online login, the main screen shows the synced project tree.
        assertNotNull(AppFixture.find(main.findViewById(R.id.framelayout_bottom_navigation), "North farm"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("anna", ((EditText) again.findViewById(R.id.inputedittextt_login_username)).getText().toString());
        // The user name is remembered and the password is not.
        assertEquals("", ((EditText) again.findViewById(R.id.inputedittext_login_password)).getText().toString());
    }

    @Test
    public void secondOnlineLoginWithAPlaceWithoutPositionOpensTheMainScreen() throws Exception {
        // The second login runs with the data from the first already stored, and must still open
        // the main screen.
        for (int time = 0; time < 2; time++) {
            Intent next = shadowOf(login("per", "west-2024")).getNextStartedActivity();
            assertEquals(BottomNavigationActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void wrongPasswordShowsTheLoginError() throws Exception {
        LoginActivity login = login("anna", "south-2024");
        assertNotNull(AppFixture.find(login.findViewById(android.R.id.content), login.getString(R.string.error_login)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void offlineLoginWithSeveralProjectsOpensTheProjectList() throws Exception {
        // One online login stores the user's projects. The network is then cut.
        AppFixture.login("ole", "south-2024");
        // With no active network, the next login takes the offline path.
        shadowOf((ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent next = shadowOf(login("ole", "south-2024")).getNextStartedActivity();
        assertEquals(ProjectListActivity.class.getName(), next.getComponent().getClassName());
        // The project list is passed under the "Node" extra.
        List<ConfigNode> projects = (List<ConfigNode>) next.getSerializableExtra("Node");
        assertEquals(2, projects.size());

        ProjectListActivity list = Robolectric.buildActivity(ProjectListActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.View) AppFixture.find(list.getWindow().getDecorView(), "South farm").getParent()).performClick();
        assertEquals(BottomNavigationActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The chosen project, the second in the list, becomes the session's project.
        assertEquals(projects.get(1).getNodeId(), SessionManager.getInstance(list).session.projectId);
    }

    @Test
    public void dbManagerOpensTheMainScreenForTheChosenUser() throws Exception {
        AppFixture.login("anna", "north-2024");
        User ole = AppFixture.login("ole", "south-2024");
        RootLoginActivity root = Robolectric.buildActivity(RootLoginActivity.class).setup().get();
        Spinner users = root.findViewById(R.id.spinner_root_login_user);
        // Position 1 is the second user logged in.
        users.setSelection(1);
        root.findViewById(R.id.button_root_login_login).performClick();
        assertEquals(BottomNavigationActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ole.id, SessionManager.getInstance(root).session.userId);
    }

    @Test
    public void dbManagerImportsTheDatabaseFromExternalStorageAndListsItsUsers() throws Exception {
        AppFixture.login("anna", "north-2024");
        // The database is closed first, so the copied file is complete.
        AppFixture.closeDatabase();
        File exported = new File(Environment.getExternalStorageDirectory(), "Condor.db");
        // The exported copy holds only the first user.
        Files.copy(RuntimeEnvironment.getApplication().getDatabasePath("Condor.db").toPath(), exported.toPath());
        AppFixture.login("ole", "south-2024");
        RootLoginActivity root = Robolectric.buildActivity(RootLoginActivity.class).setup().get();
        Spinner users = root.findViewById(R.id.spinner_root_login_user);
        // The local database now holds both users.
        assertEquals(2, users.getCount());

        root.findViewById(R.id.image_root_login_import_database).performClick();
        // The import replaces the local database with the copy, which leaves only the first user.
        assertEquals(1, users.getCount());
        assertEquals("anna", ((User) users.getItemAtPosition(0)).userName);
    }
}

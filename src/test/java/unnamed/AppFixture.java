package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import restserver.RestServer;
import retrofit2.Retrofit;

/**
 * Test helper: the REST server replacement, a user synced and logged in as LoginActivity does, and
 * a fresh database for each test.
 */
public final class AppFixture {
    private static RestServer server;

    public static void startServer() throws Exception {
        // The server URL is read back with url(), so no port is fixed here.
        server = new RestServer(0, new File("stubs/test/server/data.json"), new File("stubs/test/server/firmware"));
        // stopServer clears this property again.
        System.setProperty("condor.api.url", server.url());
        // On Android Retrofit answers on the main thread; on this JVM host it would answer on
        // OkHttp's thread, where a screen can't open a dialog.
        Field builder = ApiClient.class.getDeclaredField("retrofitBuilder");
        // The field is static, so this executor stays on the shared builder for every later test
        // in the same JVM.
        builder.setAccessible(true);
        ((Retrofit.Builder) builder.get(null)).callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command));
    }

    public static void stopServer() {
        System.clearProperty("condor.api.url");
        server.stop();
    }

    // Token, login and sync into a new database, then the session on the user's first project.
    public static User login(String name, String password) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Logging in must start from a new database, so the sync below writes into it.
        closeDatabase();
        String token = SessionManager.createService(0, null).getAccessToken(name, password, "password").execute().body().accessToken;
        UserItems items = SessionManager.createService(0, token).login(new DeviceInfo(name)).execute().body();
        items.user.accessToken = token;
        // The hash is stored as LoginActivity stores it, so the findByCredentials lookup below
        // matches.
        items.user.passwordHash = FileUtils.hashPassword(password);
        DatabaseSynchronizer.synchronize(ctx, items, 0);
        LocalDatabase db = LocalDatabase.getInstance(ctx);
        User user = db.userDao.findByCredentials(name, FileUtils.hashPassword(password), 0);
        user.accessToken = token;
        // The first type-1 node of the user becomes the session's project. The call throws if the
        // user has none.
        SessionManager.getInstance(ctx, false).startSession(ctx, user, db.treeNodeDao.findByUserAndType(user.id, 1).get(0).getNodeId());
        return user;
    }

    public static void closeDatabase() throws Exception {
        LocalDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        Field instance = LocalDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static singleton makes the next getInstance open a new database.
        // getInstance above opens one first if none is open.
        instance.set(null, null);
    }

    // Runs the main looper until the server's answers have come back and done is true.
    public static void await(Callable<Boolean> done) throws Exception {
        // The loop runs at most 200 rounds of 50 ms, about 10 s. It returns without failing if
        // done never turns true, so the caller must assert.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The first view under root that shows the text, or null.
    public static View find(View root, String text) {
        // The search is depth first, and the whole text must match exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

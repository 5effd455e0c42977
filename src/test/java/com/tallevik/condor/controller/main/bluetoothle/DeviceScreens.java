package com.tallevik.condor.controller.main.bluetoothle;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.R;
import android.view.View;
import android.widget.TextView;

import com.tallevik.condor.device.CondorDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.GeoPlace;
import unnamed.Session;
import unnamed.SessionManager;
import unnamed.User;

/** Starts a device screen as the tree does (extra "Condor") against the device stand-in. */
public final class DeviceScreens {

    /** The stand-in, and the session as a plain login starts it. */
    public static CondorDevice condor() {
        // This is the same address that build() gives, written there in lower case with dashes
        // instead of colons.
        CondorDevice condor = CondorDevice.install("00:11:22:AA:BB:CC");
        // Set on the shared SessionManager instance, so later readers in the same run see it too.
        SessionManager.getInstance(RuntimeEnvironment.getApplication(), false).session = new Session(new User(), 1);
        return condor;
    }

    /** The screen as built; it has asked the system to enable Bluetooth. */
    public static <T extends Activity> ActivityController<T> build(Class<T> screen) {
        GeoPlace place = new GeoPlace();
        place.bluetoothAddress = "00-11-22-aa-bb-cc";
        place.setName("Condor 1");
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Condor", place)).setup();
        // idle(0) runs only what is already due on the main looper, and nothing delayed.
        idle(0);
        return controller;
    }

    /** The screen once Bluetooth is on: the link is up and the session command has its answer. */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen) {
        ActivityController<T> controller = build(screen);
        Activity activity = controller.get();
        // Answers the Bluetooth-enable request that build() left queued, and takes it off the
        // queue.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        // 50 ms lets the link come up and the session command get its answer.
        idle(50);
        return controller;
    }

    public static void idle(long millis) {
        // Advances the main looper's clock, running every task that falls due within millis.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String snackbar(Activity activity) {
        // Throws if no snackbar is shown, because findViewById then returns null.
        return text(activity, R.id.snackbar_text);
    }
}

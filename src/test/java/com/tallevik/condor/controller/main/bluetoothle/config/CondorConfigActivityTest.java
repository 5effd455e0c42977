package com.tallevik.condor.controller.main.bluetoothle.config;

import static com.tallevik.condor.controller.main.bluetoothle.DeviceScreens.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tallevik.condor.controller.main.bluetoothle.DeviceScreens;
import com.tallevik.condor.device.CondorDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import unnamed.ClassSerializer;
import unnamed.ConfigNode;
import unnamed.GeoPlace;
import unnamed.LocalDatabase;
import unnamed.MapStyleConfig;

@RunWith(RobolectricTestRunner.class)
public class CondorConfigActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    // Started as the tree starts it; the screen asks for Bluetooth at once, and the answer is yes.
    // When it is done, it is closed as Android closes a finished screen.
    private ShadowActivity run(Class<? extends Activity> screen, Intent extras) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, extras).setup().pause().resume();
        ShadowActivity shadow = shadowOf(controller.get());
        idle(0);
        // getNextStartedActivityForResult() is null if the screen asked for nothing, and reading
        // .intent then throws.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // 2000 ms lets the transfer finish before the screen is taken down.
        idle(2000);
        // The shadow keeps the result code and intent after destroy, so callers read them from it.
        controller.pause().stop().destroy();
        return shadow;
    }

    @Test
    public void configurationSetOnTheDeviceComesBackEqual() throws Exception {
        // LocalDatabase keeps one instance; clearing it gives this test a fresh database.
        Field instance = LocalDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocalDatabase db = LocalDatabase.getInstance(ctx);
        CondorDevice condor = DeviceScreens.condor();
        GeoPlace place = new GeoPlace();
        place.bluetoothAddress = "00:11:22:AA:BB:CC";
        MapStyleConfig config = new MapStyleConfig();
        config.setName("North field");
        // Saved and reloaded so the config compared later is the one the database holds.
        config = db.loadProject(db.saveOrCreateProject(ctx, config));

        ShadowActivity set = run(SetCondorConfigActivity.class, new Intent().putExtra("Condor", place).putExtra("Config", config));
        assertEquals(Activity.RESULT_OK, set.getResultCode());

        ConfigNode folder = new ConfigNode();
        folder.setType(2);
        folder.setNodeId(db.saveNode(folder));
        ShadowActivity get = run(GetCondorConfigActivity.class, new Intent().putExtra("Condor", place).putExtra("ConfigFolder", folder));
        assertEquals(Activity.RESULT_OK, get.getResultCode());
        MapStyleConfig got = (MapStyleConfig) get.getResultIntent().getSerializableExtra("Node");
        // The fetched config is placed under the folder passed as ConfigFolder.
        assertEquals(folder.getNodeId(), got.getParentId());
        // The serialized forms are compared element by element, so what came back from the device
        // must equal what was sent.
        assertArrayEquals(new ClassSerializer(ctx).serialize(config).toArray(),
                new ClassSerializer(ctx).serialize(db.loadProject(got.getNodeId())).toArray());
    }
}

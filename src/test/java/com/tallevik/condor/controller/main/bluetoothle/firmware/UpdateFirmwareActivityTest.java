package com.tallevik.condor.controller.main.bluetoothle.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.bluetoothle.DeviceScreens;
import com.tallevik.condor.device.CondorDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import restserver.RestServer;
import unnamed.FilenameDialogFragment;
import unnamed.GeoPlace;
import unnamed.LoadingDialogFragment;
import unnamed.SessionManager;
import unnamed.TransferDialogFragment;
import unnamed.User;

@RunWith(RobolectricTestRunner.class)
public class UpdateFirmwareActivityTest {
    /**
     * RestServer serves this file from its folder, and the device must receive it byte for byte.
     */
    private static final File SERVED = new File("stubs/test/server/firmware/condor_fw_2_1.hex");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the folder the screen lists firmware from and downloads into.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Condor/Firmware");
    private CondorDevice condor;
    private User user;
    private ActivityController<UpdateFirmwareActivity> controller;
    private UpdateFirmwareActivity screen;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        condor = DeviceScreens.condor();
        user = SessionManager.getInstance(app, false).session.user = new User();
        user.serverLocation = 0;
        folder.mkdirs();
        // An older file with an early modification time is first the only entry shown, and then
        // loses to the downloaded one as newest.
        File older = new File(folder, "condor_fw_1_0.hex");
        Files.write(older.toPath(), new byte[] {1, 2, 3});
        older.setLastModified(1000);
        GeoPlace place = new GeoPlace();
        place.bluetoothAddress = "00:11:22:AA:BB:CC";
        controller = Robolectric.buildActivity(UpdateFirmwareActivity.class, new Intent().putExtra("Condor", place))
                .setup().pause().resume();
        screen = controller.get();
        DeviceScreens.idle(0);
    }

    @After
    public void tearDown() {
        // Clearing the property keeps later tests from calling a server that has been stopped.
        System.clearProperty("condor.api.url");
    }

    // Runs the main looper until the answer of a REST call has come in and been handled.
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            Thread.sleep(25);
            DeviceScreens.idle(0);
            if (done.getAsBoolean()) return;
        }
    }

    @Test
    public void downloadsTheServersFirmwareAndSendsItPacketByPacket() throws Exception {
        // Port 0 lets the system pick a free port, which url() then reports.
        RestServer server = new RestServer(0, new File("stubs/test/server/data.json"), SERVED.getParentFile());
        System.setProperty("condor.api.url", server.url());
        // A real token is fetched from the same server so the firmware calls are authorised.
        user.accessToken = SessionManager.createService(0, null)
                .getAccessToken("anna", "north-2024", "password").execute().body().accessToken;
        TextView name = screen.findViewById(R.id.textview_file_item_name);
        assertEquals("condor_fw_1_0.hex", name.getText().toString());

        screen.findViewById(R.id.button_firmware_update_download).performClick();
        await(() -> screen.getSupportFragmentManager().findFragmentByTag(FilenameDialogFragment.FILENAMES_KEY) != null);
        DialogFragment names = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(FilenameDialogFragment.FILENAMES_KEY);
        names.getDialog().findViewById(R.id.textview_filename_ok).performClick();
        // the downloaded file is the newest, so it is shown and sent
        await(() -> name.getText().toString().equals("condor_fw_2_1.hex"));
        server.stop();
        assertEquals("condor_fw_2_1.hex", name.getText().toString());

        screen.findViewById(R.id.button_firmware_update_update).performClick();
        DeviceScreens.idle(2000);
        assertEquals(5, condor.firmwareReceived);
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), condor.firmware.toByteArray());
        // The transfer dialog is gone once the last packet is answered.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(TransferDialogFragment.TAG));
        assertEquals(screen.getString(R.string.success_transfer), DeviceScreens.snackbar(screen));
    }

    @Test
    public void firmwareNameWithAPathIsRefused() throws Exception {
        // The server answers any path with three bytes, so the download itself succeeds and only
        // the name check can stop the file.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[] {1, 2, 3});
            exchange.close();
        });
        server.start();
        System.setProperty("condor.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
        // "../" would place the file in the folder's parent, which is where the check below looks.
        screen.onFilenameSelected("../escaped.hex");
        await(() -> screen.getFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG) == null);
        server.stop(0);
        assertFalse(new File(folder.getParentFile(), "escaped.hex").exists());
    }

    @Test
    public void leavingWhileAPacketAwaitsItsAnswerEndsTheTransfer() {
        // The device receives but never answers, so the first packet waits.
        condor.silent = true;
        screen.findViewById(R.id.button_firmware_update_update).performClick();
        DeviceScreens.idle(1000);
        controller.pause().stop().destroy();
        // This runs well past the wait for an answer after the screen is destroyed.
        DeviceScreens.idle(40000);
        // the timer is gone with the screen: no failure handling runs on it afterwards
        assertNull(screen.findViewById(android.support.design.R.id.snackbar_text));
    }
}

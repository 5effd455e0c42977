/*
 * Drives a monitoring screen for one device over Bluetooth LE. onCreate builds a PacketParser for
 * the device passed in the intent, hands it to a MonitorFragment, and asks BleManager to enable
 * Bluetooth. A successful onResult connects, and onConnected clears the packet list and sends the
 * session command. onData then dispatches each packet by its first byte: it requests more data,
 * decodes the collected packets into settings, or parses version, status, function and alarm data
 * into the parser and refreshes the fragment. A five-second CountDownTimer guards the waits
 * between packets, and when it runs out the activity closes through onFailure.
 */
package com.tallevik.condor.controller.main.bluetoothle.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.tallevik.condor.R;

import java.util.ArrayList;

import unnamed.BaseDeviceActivity;
import unnamed.BinaryRecordDecoder;
import unnamed.BleListener;
import unnamed.BleManager;
import unnamed.CommandBuilder;
import unnamed.GeoPlace;
import unnamed.MonitorFragment;
import unnamed.PacketParser;

public class CondorMonitorActivity extends BaseDeviceActivity implements BleListener {

    private static final String logTag = CondorMonitorActivity.class.getSimpleName();

    /**
     * Created in onCreate and placed in the fragment's argument bundle; onData parses each known
     * packet type into its device.
     */
    private PacketParser monitorParser;
    /**
     * Set true on every tick and false on finish or through cancelDataTimer, so it marks a
     * countdown in progress; the start and cancel helpers test it before acting.
     */
    private boolean dataReceived;
    /**
     * Five seconds in total with one tick per second; if no packet cancels it first, onFinish
     * fails the whole session.
     */
    private final CountDownTimer dataTimer = new CountDownTimer(5000, 1000) {
        @Override
        public final void onTick(final long millisUntilFinished) {
            dataReceived = true;

            // Debug text only; nothing is logged.
            new StringBuilder("DataReceivedTimer: ").append(millisUntilFinished / 1000);
        }

        @Override
        public final void onFinish() {
            dataReceived = false;
            onFailure();
        }
    };

    /**
     * Skips the start while a countdown is marked as running, so a second call does not reset one
     * already in progress.
     */
    private void startDataTimer() {
        if (!dataReceived) {
            dataTimer.start();
        }
    }

    /**
     * Clearing the flag here lets the next startDataTimer begin a fresh countdown.
     */
    private void cancelDataTimer() {
        if (dataReceived) {
            dataTimer.cancel();
            dataReceived = false;
        }
    }

    @Override
    public final void onResult(final boolean success, final String errorMessage) {
        // If we received success from bluetooth initialization try to connect.
        if (success) {
            showConnectingDefault();
            bleManager.connect(condor.bluetoothAddress);
        } else {
            showErrorSnackbar(findViewById(android.R.id.content), errorMessage);
        }
    }

    @Override
    public final void onData(final byte[] data) {
        // Every packet is kept, not only those handled below, because the type 33 branch decodes
        // the whole list; the list is reset on each connect.
        packets.add(data);

        // Any arriving packet stops the countdown; only the init reply with status 6 and
        // unrecognised types arm it again.
        cancelDataTimer();

        switch (data[0]) {
            case 0:
                // Request the log data only when the init reply carries status 6.
                if (data[1] == 6) {
                    // Armed before the request is queued so the reply is awaited for at most five
                    // seconds.
                    startDataTimer();
                    bleManager.sendDelayed(PacketParser.buildRequest(), 40);
                }
                break;

            case 33:
                dismissDialogs();

                try {
                    // Decodes every packet collected since connecting. Any exception is treated as
                    // an unreadable configuration and closes the activity, and the return skips
                    // the subtitle update that would read the settings.
                    monitorParser.device.settings = new BinaryRecordDecoder().parse(packets);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.error_parse_config, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                // Show the name of the decoded configuration.
                getDelegate().getSupportActionBar().setSubtitle(monitorParser.device.settings.getName());

                break;

            case 1:
                // Version, status, function and alarm packets are ignored until the parser has a
                // device.
                if (monitorParser.device == null) {
                    return;
                }
                try {
                    monitorParser.parseVersion(data);
                    // Looked up by the tag it was added under in onCreate; the catch below also
                    // covers the fragment being absent.
                    MonitorFragment monitorFragment = (MonitorFragment) getSupportFragmentManager()
                            .findFragmentByTag(MonitorFragment.TAG);
                    monitorFragment.updateVersionText();
                } catch (Exception e) {
                    showErrorSnackbar(findViewById(android.R.id.content),
                            getString(R.string.error_unexpected));
                }

                break;

            case 17:
                if (monitorParser.device == null) {
                    return;
                }

                try {
                    monitorParser.parseStatus(data);

                    // Update monitor view after parsing the status.
                    MonitorFragment monitorFragment = (MonitorFragment) getSupportFragmentManager()
                            .findFragmentByTag(MonitorFragment.TAG);
                    monitorFragment.updateStatus();
                    monitorFragment.functionAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showErrorSnackbar(findViewById(android.R.id.content),
                            getString(R.string.error_unexpected));
                }

                break;

            case 18:
                if (monitorParser.device == null) {
                    return;
                }
                try {
                    monitorParser.parseFunctionStatus(data);
                } catch (Exception e) {
                    showErrorSnackbar(findViewById(android.R.id.content),
                            getString(R.string.error_unexpected));
                }

                break;

            case 19:
                if (monitorParser.device == null) {
                    return;
                }

                try {
                   monitorParser.parseAlarms(data);
                } catch (Exception e) {
                    showErrorSnackbar(findViewById(android.R.id.content),
                            getString(R.string.error_unexpected));
                }
                
                break;

            default:
                // Unrecognised packet types keep the wait going by arming the timer if it is not
                // already counting.
                startDataTimer();

                break;
        }
    }

    @Override
    public final void onConnected() {
        // A fresh list per connection keeps packets from an earlier session away from the settings
        // decoder.
        packets = new ArrayList<>();
        bleManager.sendDelayed(CommandBuilder.buildSessionCommand(this), 40);
        startDataTimer();
    }

    @Override
    public final void onFailure() {
        // Reached from the BLE layer and from the timer's onFinish; in the latter case the flag is
        // already false, so cancelDataTimer does nothing.
        dismissDialogs();
        cancelDataTimer();
        finishWithError();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so BleManager can react to results of requests it started.
        bleManager.onActivityResult(requestCode, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry a GeoPlace under "Condor"; onResult later connects to its
        // Bluetooth address.
        condor = (GeoPlace) getSerializableExtra("Condor");

        setupToolbar(condor.getName());

        monitorParser = new PacketParser(condor);

        Bundle data = new Bundle();
        data.putSerializable("MonitorParser", monitorParser);

        MonitorFragment monitorFragment = MonitorFragment.newInstance(data);
        // Added under MonitorFragment.TAG so onData can find it by that tag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout_monitor_container, monitorFragment, MonitorFragment.TAG)
                .commit();

        bleManager = new BleManager(this, this);
        // Starts the chain of onResult, connect and onConnected.
        bleManager.requestBluetooth(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so a pending countdown cannot call onFailure after destruction.
        dataTimer.cancel();
        bleManager.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is only registered while the
        // activity is in the foreground.
        bleManager.unregisterReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bleManager.registerReceiver();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_condor_monitor;
    }
}

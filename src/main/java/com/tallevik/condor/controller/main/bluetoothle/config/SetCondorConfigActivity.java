package com.tallevik.condor.controller.main.bluetoothle.config;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.tallevik.condor.R;

import java.util.ArrayList;

import unnamed.BaseDeviceActivity;
import unnamed.BleListener;
import unnamed.BleManager;
import unnamed.ClassSerializer;
import unnamed.CommandBuilder;
import unnamed.GeoPlace;
import unnamed.MapStyleConfig;

/**
 * Sends a configuration to the device over BLE: the session command, then the configuration's
 * records one by one, each next one only after the device answers 0,6. Returns RESULT_OK once the
 * last record is acknowledged.
 */
public class SetCondorConfigActivity extends BaseDeviceActivity implements BleListener {

    private MapStyleConfig config;
    private int packetIndex;
    private int retryCount;

    // Five seconds for each answer; an expiry resends the current packet, up to three times.
    private final CountDownTimer dataSentTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            retryCount++;
            if (retryCount <= 3) {
                start();
                bleManager.sendDelayed(packets.get(packetIndex), 40);
            } else {
                onFailure();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_condor_config;
    }

    @Override
    public void onResult(boolean result, String message) {
        if (result) {
            showConnectingDefault();
            bleManager.connect(condor.bluetoothAddress);
        } else {
            showErrorSnackbar(findViewById(android.R.id.content), message);
        }
    }

    @Override
    public void onConnected() {
        packetIndex = 0;
        retryCount = 0;
        dismissDialogs();
        showTransferDialog(getString(R.string.dialog_title_sending_config), packets.size() - 1);
        dataSentTimer.start();
        bleManager.sendDelayed(packets.get(packetIndex), 40);
    }

    @Override
    public void onData(byte[] data) {
        dataSentTimer.cancel();
        if (data[0] != 0 || data[1] != 6) {
            onFailure();
            return;
        }
        packetIndex++;
        retryCount = 0;
        if (packetIndex < packets.size()) {
            dataSentTimer.start();
            incrementTransfer();
            bleManager.sendDelayed(packets.get(packetIndex), 40);
        } else {
            bleManager.disconnect();
            dismissTransferDialog();
            finishWithOk();
        }
    }

    @Override
    public void onFailure() {
        dataSentTimer.cancel();
        dismissDialogs();
        dismissTransferDialog();
        finishWithError();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        condor = (GeoPlace) getSerializableExtra("Condor");
        config = (MapStyleConfig) getSerializableExtra("Config");
        setupToolbar(config.getName());

        packets = new ArrayList<>();
        packets.add(CommandBuilder.buildSessionCommand(this));
        packets.addAll(new ClassSerializer(this).serialize(config));

        bleManager = new BleManager(this, this);
        bleManager.requestBluetooth(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bleManager.onActivityResult(requestCode, resultCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bleManager.registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bleManager.unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataSentTimer.cancel();
        bleManager.close();
    }
}

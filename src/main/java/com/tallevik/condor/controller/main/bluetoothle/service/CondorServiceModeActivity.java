/*
 * Provides start and stop buttons for service mode on the device passed in the intent. The
 * Bluetooth flow is the same as on the monitor screen: onCreate asks BleManager for Bluetooth, a
 * successful onResult connects, and onConnected sends the session command. A two-second
 * CountDownTimer is armed before each send. Any packet arriving in onData cancels it, and if none
 * arrives in time, onFinish ends the activity through onFailure.
 */
package com.tallevik.condor.controller.main.bluetoothle.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.tallevik.condor.R;

import unnamed.BaseDeviceActivity;
import unnamed.BleListener;
import unnamed.BleManager;
import unnamed.CommandBuilder;
import unnamed.GeoPlace;

public class CondorServiceModeActivity extends BaseDeviceActivity implements BleListener {

    public static final String logTag = CondorServiceModeActivity.class.getSimpleName();

    /**
     * Two seconds with one-second ticks; no flag is kept, so start is called unconditionally.
     */
    private final CountDownTimer serviceTimer = new CountDownTimer(2000, 1000) {
        @Override
        public final void onTick(final long millisUntilFinished) {
            // Debug text only; nothing is logged.
            new StringBuilder("DataReceivedTimer: ").append(millisUntilFinished / 1000);
        }

        @Override
        public final void onFinish() {
            onFailure();
        }
    };

    final void startServiceTimer() {
        serviceTimer.start();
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
        // Any packet at all counts as the reply, whatever its type.
        serviceTimer.cancel();
    }

    @Override
    public final void onConnected() {
        dismissDialogs();
        // Armed before the session command is queued, so a quick reply cancels a running timer
        // instead of arriving before it starts.
        startServiceTimer();

        bleManager.sendDelayed(CommandBuilder.buildSessionCommand(this), 40);
    }

    @Override
    public final void onFailure() {
        // Reached from the BLE layer and from the timer's onFinish.
        serviceTimer.cancel();
        dismissDialogs();
        finishWithError();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bleManager.onActivityResult(requestCode, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onResult connects to this object's Bluetooth address.
        condor = (GeoPlace) getSerializableExtra("Condor");

        setupToolbar(getString(R.string.title_service_mode_activity));

        // Each button arms the timer before queueing its bytes with a delay of 40, so a silent
        // device ends the activity after two seconds.
        findViewById(R.id.button_service_mode_start).setOnClickListener(v -> {
            startServiceTimer();
            final byte startServiceMode[] = {};
            bleManager.sendDelayed(startServiceMode, 40);
        });

        findViewById(R.id.button_service_mode_stop).setOnClickListener(v -> {
            startServiceTimer();
            final byte stopServiceMode[] = {};
            bleManager.sendDelayed(stopServiceMode, 40);
        });

        bleManager = new BleManager(this, this);
        bleManager.requestBluetooth(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown so onFinish cannot run after destruction.
        serviceTimer.cancel();
        bleManager.close();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_service_mode;
    }
}

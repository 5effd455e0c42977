package com.tallevik.condor.controller.main.bluetoothle.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.tallevik.condor.R;

import java.util.Calendar;

import unnamed.BaseDeviceActivity;
import unnamed.BleListener;
import unnamed.BleManager;
import unnamed.CommandBuilder;
import unnamed.GeoPlace;

/**
 * Opens the device session and sets the device clock to the phone's time; each command must be
 * answered within 2 seconds, else the screen ends with the error.
 */
public class CondorControlActivity extends BaseDeviceActivity implements BleListener {

    private boolean clockSent;

    private final CountDownTimer replyTimer = new CountDownTimer(2000, 1000) {
        @Override
        public final void onTick(final long millisUntilFinished) {
        }

        @Override
        public final void onFinish() {
            onFailure();
        }
    };

    @Override
    public final void onResult(final boolean success, final String errorMessage) {
        if (success) {
            showConnectingDefault();
            bleManager.connect(condor.bluetoothAddress);
        } else {
            showErrorSnackbar(findViewById(android.R.id.content), errorMessage);
        }
    }

    @Override
    public final void onData(final byte[] data) {
        replyTimer.cancel();
        // The acknowledgement 00 06 after the clock command means the clock is set.
        if (clockSent && data[0] == 0 && data[1] == 6) {
            clockSent = false;
            showSuccess(findViewById(android.R.id.content), getString(R.string.success_clock_set));
        }
    }

    @Override
    public final void onConnected() {
        dismissDialogs();
        replyTimer.start();
        bleManager.sendDelayed(CommandBuilder.buildSessionCommand(this), 40);
    }

    @Override
    public final void onFailure() {
        replyTimer.cancel();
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

        condor = (GeoPlace) getSerializableExtra("Condor");

        setupToolbar(getString(R.string.title_condor_control_activity));

        findViewById(R.id.button_control_set_clock).setOnClickListener(v -> {
            clockSent = true;
            replyTimer.start();
            bleManager.sendDelayed(CommandBuilder.buildClockCommand(Calendar.getInstance()), 40);
        });

        bleManager = new BleManager(this, this);
        bleManager.requestBluetooth(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        replyTimer.cancel();
        bleManager.close();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_condor_control;
    }
}

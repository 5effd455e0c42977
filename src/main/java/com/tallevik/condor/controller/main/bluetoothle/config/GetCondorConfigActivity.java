package com.tallevik.condor.controller.main.bluetoothle.config;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.tallevik.condor.R;

import java.util.ArrayList;

import unnamed.BaseDeviceActivity;
import unnamed.BinaryRecordDecoder;
import unnamed.BleListener;
import unnamed.BleManager;
import unnamed.CommandBuilder;
import unnamed.ConfigNode;
import unnamed.GeoPlace;
import unnamed.LocalDatabase;
import unnamed.MapStyleConfig;
import unnamed.PacketParser;

/**
 * Reads the device's configuration over BLE the way the monitor receives it: the session command,
 * then the monitor request, collecting every answer up to the 0x21 trailer. The records are
 * decoded, saved under the folder and returned as "Node".
 */
public class GetCondorConfigActivity extends BaseDeviceActivity implements BleListener {

    private ConfigNode configFolder;

    // Five seconds for each answer, then the read fails.
    private final CountDownTimer dataTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            onFailure();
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
        packets = new ArrayList<>();
        dataTimer.start();
        bleManager.sendDelayed(CommandBuilder.buildSessionCommand(this), 40);
    }

    @Override
    public void onData(byte[] data) {
        dataTimer.cancel();
        packets.add(data);
        if (data[0] == 0 && data[1] == 6) {
            dataTimer.start();
            bleManager.sendDelayed(PacketParser.buildRequest(), 40);
        } else if (data[0] == 0x21) {
            bleManager.disconnect();
            dismissDialogs();
            LocalDatabase db = null;
            try {
                MapStyleConfig config = new BinaryRecordDecoder().parse(packets);
                db = LocalDatabase.getInstance(this);
                db.beginTransaction();
                db.saveProject(this, configFolder, config);
                db.setTransactionSuccessful();
                Intent result = new Intent();
                result.putExtra("Node", config);
                setResult(RESULT_OK, result);
                finish();
            } catch (Exception ex) {
                showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_parse_config));
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        } else {
            dataTimer.start();
        }
    }

    @Override
    public void onFailure() {
        dataTimer.cancel();
        dismissDialogs();
        finishWithError();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        condor = (GeoPlace) getSerializableExtra("Condor");
        configFolder = (ConfigNode) getSerializableExtra("ConfigFolder");
        setupToolbar(condor.getName());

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
        dataTimer.cancel();
        bleManager.close();
    }
}

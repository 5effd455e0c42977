/*
 * Runs a Bluetooth LE hardware test screen for one device. onCreate requests Bluetooth, onResult
 * connects, and onConnected sends a session command. Once the session reply arrives, or the input
 * test switch is turned on, status is polled every two seconds and each report is written into the
 * input, analog and voltage labels. Buttons send three-byte set and reset commands to single
 * outputs, and a validated form runs a timed on/off sequence on one chosen output on a background
 * thread, with a progress dialog. pollTimer, sequenceThread and progressDialog are shared between
 * UI callbacks and background threads; a null value means that part is idle.
 */
package com.tallevik.condor.controller.main.bluetoothle.test;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Min;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BaseDeviceActivity;
import unnamed.BleListener;
import unnamed.BleManager;
import unnamed.CommandBuilder;
import unnamed.ConfigParser;
import unnamed.GeoPlace;
import unnamed.StatusReport;

public class CondorTestActivity extends BaseDeviceActivity
        implements BleListener, View.OnClickListener, Validator.ValidationListener {

    private static final String TAG = "CondorTestActivity";

    /**
     * Maps the output spinner position to the channel byte sent by the sequence: position 0 sends
     * 6, position 3 sends 3 and position 4 sends 7. A position above 5 would index past the array
     * and throw.
     */
    static final byte outputChannels[] = {6, 5, 4, 3, 7, 8};

    /**
     * Built in onValidationSucceeded and set back to null when a sequence finishes; every use
     * checks for null first.
     */
    ProgressDialog progressDialog;

    /**
     * Saripaar checks these three fields when validate() runs, and each must hold a number of at
     * least 1 before a sequence can start.
     */
    @Min(1)
    private EditText onTimeEdit;
    @Min(1)
    private  EditText offTimeEdit;
    @Min(1)
    private EditText repsEdit;
    private Spinner outputTargetSpinner;
    private TextView dig1Value;
    private TextView dig2Value;
    private TextView dig3Value;
    private TextView dig4Value;
    private TextView dig5Value;
    private TextView dig6Value;
    private TextView ttl7Value;
    private TextView ttl8Value;
    private TextView an1Value;
    private TextView an2Value;
    private TextView an3Value;
    private TextView an4Value;
    private TextView vinValue;
    private TextView batteryValue;
    private TextView lastUpdateText;

    private SwitchCompat inputTestSwitch;
    private Validator validator;
    private Vibrator vibrator;
    /**
     * Non-null only while polls are scheduled; startPolling and stopPolling rely on this to keep
     * at most one timer alive.
     */
    private Timer pollTimer;
    /**
     * Keeps the latest sequence thread so onDestroy can interrupt it.
     */
    private Thread sequenceThread;

    /**
     * Each builder here returns three bytes: 0x14, a byte that picks the output, then the value.
     * onClick passes 0x01 for set and 0x00 for reset, so analog24vCommand((byte)0x01) gives {0x14,
     * 0x01, 0x01}.
     */
    private static byte[] analog24vCommand(byte value) {
        return new byte[] { 0x14, 0x01, value };
    }

    private static byte[] batteryChargerCommand(byte value) {
        return new byte[] { 0x14, 0x02, value };
    }

    private static byte[] openContactorCommand(byte value) {
        return new byte[] { 0x14, 0x06, value };
    }

    private static byte[] closeContactorCommand(byte value) {
        return new byte[] { 0x14, 0x05, value };
    }

    private static byte[] openLatchCommand(byte value) {
        return new byte[] { 0x14, 0x04, value };
    }

    private static byte[] closeLatchCommand(byte value) {
        return new byte[] { 0x14, 0x03, value };
    }

    private static byte[] alarmRelayCommand(byte value) {
        return new byte[] { 0x14, 0x07, value };
    }

    private static byte[] extraRelayCommand(byte value) {
        return new byte[] { 0x14, 0x08, value };
    }

    private ConfigParser configParser;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_condor_test;
    }

    @Override
    public final void onResult(boolean enabled, String message) {
        if (enabled) {
            showConnectingDefault();
            bleManager.connect(condor.bluetoothAddress);
            return;
        }
        showErrorSnackbar(findViewById(android.R.id.content), message);
    }

    @Override
    public final void onConnected() {
        dismissDialogs();
        // The reply to this session command arrives in onData with a first byte of 0x00, and that
        // reply is what starts status polling.
        bleManager.sendDelayed(CommandBuilder.buildSessionCommand(this),40);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed on to bleManager with its request and result codes,
        // after the superclass has seen it.
        super.onActivityResult(requestCode, resultCode, data);
        bleManager.onActivityResult(requestCode, resultCode);
    }

    @Override
    public final void onFailure() {
        // Polling stops first so the timer stops sending polls over the lost connection; then the
        // dialogs close and the disconnected state is shown.
        stopPolling();
        dismissDialogs();
        showDisconnected();
    }

    @Override
    public final void onData(byte[] data) {
        // Dispatches on the first byte only, and a reply with any other first byte is ignored.
        switch (data[0]) {
            // Handle Session Response
            case 0x00:
                startPolling();
                break;
            // Handle Status Report
            case 0x15:
                try {
                    // Parsing happens before any label is set, so a report that fails to parse
                    // leaves every label at its previous value and only raises the error snackbar.
                    StatusReport statusReport = ConfigParser.parseTestStatus(data);

                    // String.valueOf shows the voltages unrounded, unlike the analog values below.
                    batteryValue.setText(String.valueOf(statusReport.batteryVoltage));
                    vinValue.setText(String.valueOf(statusReport.inputVoltage));

                    // The flags fill the outputs in reverse, from inputBit7 (ttl8) down to inputBit0 (dig1).
                    ttl8Value.setText(statusReport.inputBit7 ? "ON": "OFF");
                    ttl7Value.setText(statusReport.inputBit6 ? "ON" : "OFF");
                    dig6Value.setText(statusReport.inputBit5 ? "ON" : "OFF");
                    dig5Value.setText(statusReport.inputBit4 ? "ON" : "OFF");
                    dig4Value.setText(statusReport.inputBit3 ? "ON" : "OFF");
                    dig3Value.setText(statusReport.inputBit2 ? "ON" : "OFF");
                    dig2Value.setText(statusReport.inputBit1 ? "ON" : "OFF");
                    dig1Value.setText(statusReport.inputBit0 ? "ON" : "OFF");

                    // Uses one decimal place in the default locale, so 12.345 shows as 12.3.
                    an1Value.setText(String.format("%.1f", statusReport.analogValue1));
                    an2Value.setText(String.format("%.1f", statusReport.analogValue2));
                    an3Value.setText(String.format("%.1f", statusReport.analogValue3));
                    an4Value.setText(String.format("%.1f", statusReport.analogValue4));

                    lastUpdateText.setText(statusReport.timestamp);
                } catch (Exception e) {
                    showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_unexpected));
                }
                break;
        }
    }

    final void startPolling() {
        // The null check stops a second timer from being scheduled when both the session reply and
        // the input test switch call this.
        if (pollTimer == null) {
            try {
                pollTimer = new Timer();
                // A delay of 0 sends the first poll at once, then one every 2000 ms on the timer's
                // own thread. Because scheduleAtFixedRate keeps to the planned start times, late
                // runs are followed by catch-up runs.
                pollTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // The device's answer to this poll comes back through onData with a first
                        // byte of 0x15.
                        bleManager.send(new byte[] {0x14, 0x09, 1});
                    }
                }, 0,2000);
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    final void stopPolling() {
        if (pollTimer != null) {
            // cancel drops any pending polls. Resetting the field to null lets a later
            // startPolling build a new Timer, since a cancelled Timer cannot be scheduled again.
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Each output button sends its set or reset command through sendDelayed, with 40 as the
        // delay. The start button only triggers validation, and the validation callback runs the
        // sequence.
        switch (v.getId()) {
            case R.id.btn_start_sequence:
                validator.validate();
                break;
            case R.id.btn_set_24v_analog:
                bleManager.sendDelayed(analog24vCommand((byte)0x01), 40);
                break;
            case R.id.btn_reset_24v_analog:
                bleManager.sendDelayed(analog24vCommand((byte)0x00), 40);
                break;
            case R.id.btn_set_battery_charger:
                bleManager.sendDelayed(batteryChargerCommand((byte)0x01), 40);
                break;
            case R.id.btn_reset_battery_charger:
                bleManager.sendDelayed(batteryChargerCommand((byte)0x00), 40);
                break;
            case R.id.btn_set_open_latch_sol:
                bleManager.sendDelayed(openLatchCommand((byte)0x01), 40);
                break;
            case R.id.btn_reset_open_latch_sol:
                bleManager.sendDelayed(openLatchCommand((byte)0x00), 40);
                break;
            case R.id.btn_set_close_latch_sol:
                bleManager.sendDelayed(closeLatchCommand((byte)0x01), 40);
                break;
            case R.id.btn_reset_close_latch_sol:
                bleManager.sendDelayed(closeLatchCommand((byte)0x00), 40);
                break;
            case R.id.btn_set_open_cont_sol:
                bleManager.sendDelayed(openContactorCommand((byte)0x01), 40);
                break;
            case R.id.btn_reset_open_cont_sol:
                bleManager.sendDelayed(openContactorCommand((byte)0x00), 40);
                break;
            case R.id.btn_set_close_cont_sol:
                bleManager.sendDelayed(closeContactorCommand((byte)0x01), 40);
                break;
            case R.id.btn_reset_close_cont_sol:
                bleManager.sendDelayed(closeContactorCommand((byte)0x00), 40);
                break;
            case R.id.btn_set_alarm_relay:
                bleManager.sendDelayed(alarmRelayCommand((byte)0x01), 40);
                break;
            case R.id.btn_reset_alarm_relay:
                bleManager.sendDelayed(alarmRelayCommand((byte)0x00), 40);
                break;
            case R.id.btn_set_extra_relay:
                bleManager.sendDelayed(extraRelayCommand((byte)0x01), 40);
                break;
            case R.id.btn_reset_extra_relay:
                bleManager.sendDelayed(extraRelayCommand((byte)0x00), 40);
                break;
        }
        // Runs after every click, including the start button, whether or not validation then
        // passes.
        vibrator.vibrate(75);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device comes from the launching intent's "Condor" extra; its name goes into the
        // toolbar title, and onResult later connects to its bluetoothAddress.
        condor = (GeoPlace) getSerializableExtra("Condor");
        setupToolbar(getString(R.string.title_condor_test_activity) + " - " + condor.getName());

        onTimeEdit = findViewById(R.id.edit_t_on);
        offTimeEdit = findViewById(R.id.edit_t_off);
        repsEdit = findViewById(R.id.edit_number_of_reps);
        outputTargetSpinner = findViewById(R.id.spinner_output_target);

        an1Value = findViewById(R.id.text_an1_value);
        an2Value = findViewById(R.id.text_an2_value);
        an3Value = findViewById(R.id.text_an3_value);
        an4Value = findViewById(R.id.text_an4_value);

        dig1Value = findViewById(R.id.text_dig1_value);
        dig2Value = findViewById(R.id.text_dig2_value);
        dig3Value = findViewById(R.id.text_dig3_value);
        dig4Value = findViewById(R.id.text_dig4_value);
        dig5Value = findViewById(R.id.text_dig5_value);
        dig6Value = findViewById(R.id.text_dig6_value);
        ttl7Value = findViewById(R.id.text_ttl7_value);
        ttl8Value = findViewById(R.id.text_ttl8_value);
        vinValue = findViewById(R.id.text_vin_value);
        batteryValue = findViewById(R.id.text_battery_value);

        lastUpdateText = findViewById(R.id.text_last_update);

        inputTestSwitch = findViewById(R.id.switch_enable_input_test);
        // The switch starts and stops polling on its own, apart from the session reply.
        inputTestSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    startPolling();
                } else {
                    stopPolling();
                }
            }
        });

        // All output buttons and the start button share this activity as their listener, and
        // onClick tells them apart by view id.
        Button btn = findViewById(R.id.btn_set_24v_analog);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.btn_reset_24v_analog);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.btn_set_battery_charger);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.btn_reset_battery_charger);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.btn_set_open_cont_sol);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.btn_reset_open_cont_sol);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.btn_set_close_cont_sol);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.btn_reset_close_cont_sol);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.btn_set_open_latch_sol);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.btn_reset_open_latch_sol);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.btn_set_close_latch_sol);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.btn_reset_close_latch_sol);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.btn_set_alarm_relay);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.btn_reset_alarm_relay);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.btn_set_extra_relay);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.btn_reset_extra_relay);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.btn_start_sequence);
        btn.setOnClickListener(this);

        configParser = new ConfigParser();

        // The Validator scans this activity's annotated fields and reports to
        // onValidationSucceeded or onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);

        // The manager is created before Bluetooth is requested, because the request result is
        // handled through bleManager.
        bleManager = new BleManager(this, this);
        bleManager.requestBluetooth(this);

        // Gives the short buzz that follows each button click.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Polling is stopped before the manager closes, so no poll is sent after close; a running
        // sequence is interrupted, which ends it at its next wait.
        stopPolling();
        if (sequenceThread != null) {
            sequenceThread.interrupt();
        }
        bleManager.close();
    }

    @Override
    public void onValidationSucceeded() {
        // The inputs are seconds turned into milliseconds. With on 3, off 2 and 3 reps, the thread
        // runs set, 3000 ms, reset, 2000 ms twice, then set, 3000 ms, reset and a final 1000 ms,
        // which is 14000 ms in all.
        final int outputIndex = outputTargetSpinner.getSelectedItemPosition();
        final long onTimeMs = Integer.valueOf(onTimeEdit.getText().toString()) * 1000;
        final long offTimeMs = Integer.valueOf(offTimeEdit.getText().toString()) * 1000;
        final int count = Integer.valueOf(repsEdit.getText().toString());
        String outputName = outputTargetSpinner.getSelectedItem().toString();
        // A dialog that already exists is reused unchanged, keeping its earlier title and maximum.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(outputName);
            progressDialog.setMessage("");
            progressDialog.setMax(count);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }
        // The repetitions run on a background thread because Thread.sleep would freeze the UI
        // thread; leaving the screen interrupts it, which ends the sequence.
        sequenceThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    // Progress goes up at the start of each repetition, so it reads 1 during the
                    // first one and count during the last.
                    if (progressDialog != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.incrementProgressBy(1);
                            }
                        }).start();
                    }
                    try {
                        showProgressMessage(String.format(getString(R.string.dialog_message_sequence_test), (i + 1), getString(R.string.set)));
                        // Uses the same shape as the command builders. With spinner position 1
                        // this sends {0x14, 5, 0x01}, and the reset below sends {0x14, 5, 0x00}.
                        bleManager.send(new byte[]{0x14, outputChannels[outputIndex], 0x01});
                        Thread.sleep(onTimeMs);
                        showProgressMessage(String.format(getString(R.string.dialog_message_sequence_test), (i + 1), getString(R.string.reset)));
                        bleManager.send(new byte[]{0x14, outputChannels[outputIndex], 0x00});
                        // After the last reset, the off time is replaced by a fixed 1000 ms pause
                        // before the dialog closes.
                        if (i < (count - 1)) {
                            Thread.sleep(offTimeMs);
                        } else {
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Closing the dialog and setting it to null lets the next validated start build a
                // fresh dialog with the new title and maximum.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
        sequenceThread.start();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Every annotated field here is an EditText, so the cast holds; setError shows the
        // collated message on the failing field itself.
        for (ValidationError error : errors) {
            // Display error messages
            ((EditText) error.getView()).setError(error.getCollatedErrorMessage(this));
        }
    }

    /**
     * Called from the sequence thread, so the update is posted to the UI thread; when no dialog
     * exists, the message is dropped.
     */
    protected final void showProgressMessage(final String message) {
        if (progressDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setMessage(message);
                }
            });
        }
    }
}

/*
 * Sends, reads back or resets the modem settings of a Condor device over Bluetooth LE, one packet
 * at a time, with each packet acknowledged before the next goes out. A button press in onClick
 * fills the shared packets list, sets operation and asks BleManager for Bluetooth. After that,
 * onResult connects, onConnected sends the first packet, and onData moves packetIndex on with each
 * 0,6 answer until the list is done. A CountDownTimer watchdog resends the current packet when no
 * answer comes and calls onFailure once its retries are used up. The Edit button opens
 * ModemConfigDetailActivity, and the place it saves replaces condor for later sends.
 */
package com.tallevik.condor.controller.main.bluetoothle.communication.modem;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDeviceActivity;
import unnamed.BleListener;
import unnamed.BleManager;
import unnamed.CommandBuilder;
import unnamed.GeoPlace;
import unnamed.ModemConfig;
import unnamed.ModemConfigDialog;
import unnamed.TextProtocol;

public class ModemConfigActivity extends BaseDeviceActivity implements BleListener, View.OnClickListener {

    private static final String logTag = ModemConfigActivity.class.getSimpleName();

    // 0 = send, 1 = read, 2 = reset
    private int operation;

    // index of the packet currently being sent
    private int packetIndex;
    // the current retry count
    private int retryCount;

    private TextProtocol textProtocol;

    /**
     * Watchdog for the packet in flight. It is replaced rather than reset: it gets a 5 s span on
     * each connection and an 18 s span for the final packet of a send.
     */
    private CountDownTimer dataSentTimer;

    /**
     * True once the last packet of a send is out. It stops onFinish from resending, so that packet
     * gets a single 18 s window and then fails.
     */
    private boolean awaitingSave;

    /**
     * Builds a new watchdog but does not start it, so the caller must start it. Each expiry raises
     * retryCount and resends packets[packetIndex] while retryCount is at most 3. With the 5 s
     * span, a packet therefore goes out up to four times, and onFailure comes at the fourth
     * expiry, about 20 s after the first send.
     */
    private void createDataSentTimer(long millisInFuture) {
        dataSentTimer = new CountDownTimer(millisInFuture, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.d(logTag, "DataSentTimer: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                retryCount++;
                if (retryCount <= 3 && !awaitingSave) {
                    // start() restarts this same timer, so the resend is watched with the same
                    // span.
                    start();
                    bleManager.sendDelayed(packets.get(packetIndex), 40);
                } else {
                    onFailure();
                }
            }
        };
    }

    /**
     * Both helpers accept a null timer, which is what the field holds before the first connection,
     * for example when onDestroy runs without any connect.
     */
    private void startDataSentTimer() {
        if (dataSentTimer != null) {
            dataSentTimer.start();
        }
    }

    private void cancelDataSentTimer() {
        if (dataSentTimer != null) {
            dataSentTimer.cancel();
        }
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
    public void onData(byte[] data) {
        // An answer of 0,6 acknowledges the current packet. Anything else during a send or reset
        // is ignored and leaves the watchdog running, so the packet is resent when it runs out.
        if (operation == 1 || data[0] == 0 && data[1] == 6) {
            cancelDataSentTimer();
        }
        // In a send, the -78,1 trigger is the last packet, so when packetIndex lands on size - 1
        // the watchdog is swapped for the 18 s save timer. With ten packets, for example, the ack
        // at index 8 moves the index to 9 and sends the trigger. The trigger's ack then brings the
        // index to 10 and ends the transfer.
        if (operation == 0 && data[0] == 0 && data[1] == 6) {
            packetIndex++;
            retryCount = 0;
            if (packetIndex < packets.size()) {
                if (packetIndex == packets.size() - 1) {
                    awaitingSave = true;
                    // The earlier timer was canceled above when the ack arrived, so dropping its
                    // reference here cannot leave it running to fire later.
                    createDataSentTimer(18000);
                    setTransferMessage(getString(R.string.dialog_message_saving_data_on_condor));
                }
                startDataSentTimer();
                incrementTransfer();
                bleManager.sendDelayed(packets.get(packetIndex), 40);
            } else {
                bleManager.disconnect();
                dismissTransferDialog();
                showSuccess(findViewById(android.R.id.content), getString(R.string.success_transfer));
            }
        } else if (operation == 1) {
            // In a read, every answer, acks included, is appended to the same list that holds the
            // two commands. A -79 answer closes the session and passes that whole list to
            // parseModemConfig.
            packets.add(data);
            if (data[0] == 0 && data[1] == 6) {
                packetIndex++;
                if (packetIndex < packets.size()) {
                    startDataSentTimer();
                    bleManager.sendDelayed(packets.get(packetIndex), 40);
                }
            } else if (data[0] == -79) {
                bleManager.disconnect();
                dismissDialogs();
                Bundle arguments = new Bundle();
                arguments.putSerializable("ModemConfig", TextProtocol.parseModemConfig(packets));
                ModemConfigDialog.newInstance(arguments).show(getSupportFragmentManager(), ModemConfigDialog.TAG);
            }
        } else if (operation == 2 && data[0] == 0 && data[1] == 6) {
            packetIndex++;
            if (packetIndex < packets.size()) {
                startDataSentTimer();
                bleManager.sendDelayed(packets.get(packetIndex), 40);
            } else {
                bleManager.disconnect();
                dismissDialogs();
                showSuccess(findViewById(android.R.id.content), getString(R.string.success_transfer));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modem_config;
    }

    @Override
    public void onConnected() {
        // Every connection restarts from the first packet with a fresh 5 s watchdog and retry
        // count, because onData may have left an 18 s timer and a read or reset its retries behind.
        packetIndex = 0;
        retryCount = 0;
        awaitingSave = false;
        createDataSentTimer(5000);
        startDataSentTimer();
        if (operation == 0) {
            dismissDialogs();
            // The transfer total is size - 1, since the leading session command is not counted as
            // progress.
            showTransferDialog(getString(R.string.dialog_title_sending_modem_config), packets.size() - 1);
            resetTransfer();
        }
        // The first packet is the session command that onClick puts at index 0.
        bleManager.sendDelayed(packets.get(packetIndex), 40);
    }

    @Override
    public void onFailure() {
        // Canceling first keeps a pending expiry from resending while the activity is finishing.
        cancelDataSentTimer();
        dismissDialogs();
        dismissTransferDialog();
        finishWithError();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code the Edit button uses. The returned place replaces condor, so
        // the next Send builds from the saved values, and any other code goes to BleManager.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                if (data.getExtras() != null) {
                    condor = (GeoPlace) data.getExtras().getSerializable("Condor");
                    showSuccess(findViewById(android.R.id.content), getString(R.string.success_changes_saves));
                }
            }
        } else {
            bleManager.onActivityResult(requestCode, resultCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_com_config_edit: {
                Intent intent = new Intent(ModemConfigActivity.this, ModemConfigDetailActivity.class);
                intent.putExtra("Condor", condor);
                startActivityForResult(intent, 1000);
                break;
            }
            case R.id.button_com_config_send: {
                operation = 0;
                // The numeric and flag fields of config are unboxed below, so they must all be
                // non-null before Send.
                ModemConfig config = condor.modemConfig;
                // Send order: the session command, then the text fields, each with a second part
                // when isLong says so, then the number packet, and last the -78,1 trigger.
                List<byte[]> packets = new ArrayList<>();
                packets.add(TextProtocol.buildTextPacket(config.apn, (byte) 0, 0));
                if (TextProtocol.isLong(config.apn)) {
                    packets.add(TextProtocol.buildTextPacket(config.apn, (byte) 0, 1));
                }
                packets.add(TextProtocol.buildTextPacket(config.webServer, (byte) 1, 0));
                if (TextProtocol.isLong(config.webServer)) {
                    packets.add(TextProtocol.buildTextPacket(config.webServer, (byte) 1, 1));
                }
                packets.add(TextProtocol.buildTextPacket(config.ftpServer, (byte) 2, 0));
                if (TextProtocol.isLong(config.ftpServer)) {
                    packets.add(TextProtocol.buildTextPacket(config.ftpServer, (byte) 2, 1));
                }
                packets.add(TextProtocol.buildTextPacket(config.ftpUserName, (byte) 5, 0));
                if (TextProtocol.isLong(config.ftpUserName)) {
                    packets.add(TextProtocol.buildTextPacket(config.ftpUserName, (byte) 5, 1));
                }
                packets.add(TextProtocol.buildTextPacket(config.ftpPassword, (byte) 6, 0));
                if (TextProtocol.isLong(config.ftpPassword)) {
                    packets.add(TextProtocol.buildTextPacket(config.ftpPassword, (byte) 6, 1));
                }
                packets.add(TextProtocol.buildTextPacket(config.webPing, (byte) 7, 0));
                if (TextProtocol.isLong(config.webPing)) {
                    packets.add(TextProtocol.buildTextPacket(config.webPing, (byte) 7, 1));
                }
                packets.add(TextProtocol.buildTextPacket(config.webPost, (byte) 8, 0));
                if (TextProtocol.isLong(config.webPost)) {
                    packets.add(TextProtocol.buildTextPacket(config.webPost, (byte) 8, 1));
                }
                // The number packet is laid out as -79, the port's high and low bytes, four
                // single-byte settings, then flags. Port 8080 (0x1F90) gives 0x1F and 0x90, and
                // values up to 255 keep their low 8 bits through byteValue, so 200 is stored as
                // -56.
                byte[] numberPacket = new byte[8];
                numberPacket[0] = -79;
                numberPacket[1] = (byte) ((config.port >> 8) & 0xff);
                numberPacket[2] = (byte) (config.port & 0xff);
                numberPacket[3] = config.timeout.byteValue();
                numberPacket[4] = config.timeCheckIp.byteValue();
                numberPacket[5] = config.retriesPingTime.byteValue();
                numberPacket[6] = config.timeCheckConnectivity.byteValue();
                // Bit 1 holds enabled and bit 0 holds ledEnabled, so enabled with the LED off
                // gives 2, and both on gives 3.
                int configFlags = 0;
                configFlags = configFlags | ((config.enabled ? 1 : 0) << 1);
                configFlags = configFlags | (config.ledEnabled ? 1 : 0);
                numberPacket[7] = (byte) configFlags;
                packets.add(numberPacket);
                // The new list replaces the field first, and only then is the session command
                // inserted at the front, which puts it first in the send order.
                this.packets = packets;
                this.packets.add(0, CommandBuilder.buildSessionCommand(this));
                this.packets.add(new byte[]{-78, 1});
                bleManager.requestBluetooth(this);
                break;
            }
            case R.id.button_com_config_read:
                operation = 1;
                // Read and reset reuse the field list and need only the session command plus one
                // -78 command, 0 for read and 2 for reset.
                packets.clear();
                // This relies on the list created in onCreate, so read and reset work before any
                // send has replaced it.
                packets.add(CommandBuilder.buildSessionCommand(this));
                packets.add(new byte[]{-78, 0});
                bleManager.requestBluetooth(this);
                break;
            case R.id.button_com_config_reset: {
                operation = 2;
                packets.clear();
                packets.add(CommandBuilder.buildSessionCommand(this));
                packets.add(new byte[] {-78, 2});
                bleManager.requestBluetooth(this);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar(getString(R.string.title_modem_config_activity));

        condor = (GeoPlace) getSerializableExtra("Condor");

        findViewById(R.id.button_com_config_edit).setOnClickListener(this);
        findViewById(R.id.button_com_config_send).setOnClickListener(this);
        findViewById(R.id.button_com_config_read).setOnClickListener(this);
        findViewById(R.id.button_com_config_reset).setOnClickListener(this);

        // Created here so that read and reset can clear it before any send has replaced it.
        packets = new ArrayList<>();

        textProtocol = new TextProtocol();

        // This activity is passed in as the listener, and its @Override callbacks above handle the
        // connection outcome, the answers and failures.
        bleManager = new BleManager(getApplicationContext(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause.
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
        // The watchdog is canceled before close, so a pending expiry cannot resend or call
        // onFailure through a closed manager.
        cancelDataSentTimer();
        bleManager.close();
    }
}

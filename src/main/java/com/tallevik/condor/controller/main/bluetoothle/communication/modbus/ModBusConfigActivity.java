/*
 * Writes a place's modbus configuration to a device over Bluetooth LE, or reads it back, one
 * packet at a time. Send builds a packet list: a header, then master or slave parameters when that
 * mode is set, then a closing packet. Read queues a single request packet. Both then call
 * requestBluetooth; onResult connects, and onConnected sends the packet at sentIndex. While
 * sending, each 0x00 0x06 reply moves on to the next packet; while reading, replies are appended
 * to the same list and parsed once the packet that ends the current mode arrives. A 7-second timer
 * resends the current packet, and after three resends onFailure reports the error.
 */
package com.tallevik.condor.controller.main.bluetoothle.communication.modbus;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.bluetoothle.communication.modem.ModemConfigActivity;

import java.util.ArrayList;

import unnamed.BaseDeviceActivity;
import unnamed.BleListener;
import unnamed.BleManager;
import unnamed.ConfigOptions;
import unnamed.GeoPlace;
import unnamed.ModbusConfigDialog;
import unnamed.ParamsProtocol;
import unnamed.ValueBlock;

public class ModBusConfigActivity extends BaseDeviceActivity implements BleListener, View.OnClickListener
{
    /**
     * Its packets list is only scratch space for assembling a send; onClick clears it, fills it,
     * then copies it into packets.
     */
    private ParamsProtocol frameBuilder;
    private boolean        awaitingSave;

    /**
     * Counts timer expiries for the packet in flight; it is reset on each acknowledgement and on
     * each connection.
     */
    private int     retryCount;
    private CountDownTimer sendTimer;
    // 0 = sending the configuration, 1 = reading it back
    private int     transferMode;
    private byte    modbusMode;
    /**
     * Position in packets of the packet being sent; both buttons reset it to 0 before connecting.
     */
    private int     sentIndex;
    private static final String logTag = ModemConfigActivity.class.getSimpleName();

    private void showConfigDialog(ValueBlock configItem)
    {
        Bundle args = new Bundle();
        // The parsed config travels to the dialog as a serializable argument under this key.
        args.putSerializable("ModdusConfig", configItem);
        ModbusConfigDialog.newInstance(args).show(getSupportFragmentManager(), ModbusConfigDialog.TAG);
    }
    private void startSendTimer()
    {
        // sendTimer exists only after the first connection, so before that start and cancel do
        // nothing, for example when the screen is destroyed before any transfer.
        if (sendTimer != null)
        {
            sendTimer.start();
        }
    }
    private void cancelSendTimer()
    {
        if (sendTimer != null)
        {
            sendTimer.cancel();
        }
    }
    private void createSendTimer()
    {
        // One 7 s window per send. Expiries 1 to 3 restart it and resend the same packet, and the
        // fourth calls onFailure, so a device that never answers fails about 28 s after the first
        // send.
        sendTimer = new CountDownTimer(7000L, 1000L)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                new StringBuilder("DataSentTimer: ").append(millisUntilFinished / 1000L);
            }
            @Override
            public void onFinish()
            {
                retryCount++;
                if (retryCount <= 3)
                {
                    // start() restarts this same timer, so the next expiry is checked against the
                    // retry count again.
                    start();
                    bleManager.sendDelayed(packets.get(sentIndex), 40);
                }
                else
                {
                    onFailure();
                }
            }
        };
    }
    @Override
    public final int getLayoutId()
    {
        return R.layout.activity_modbus_config;
    }
    @Override
    public final void onConnected()
    {
        // A read never resets the retry count, so each connection starts it afresh.
        retryCount = 0;
        // Each connection gets a new timer. Because the buttons set sentIndex to 0, the first
        // packet in the list goes out.
        createSendTimer();
        startSendTimer();
        bleManager.sendDelayed(packets.get(sentIndex), 40);
    }
    @Override
    public final void onResult(boolean success, String errorMessage)
    {
        // A true result means Bluetooth is available, so connecting to the device named by the
        // place's Bluetooth address can begin.
        if (success)
        {
            showConnectingDefault();
            bleManager.connect(condor.bluetoothAddress);
        }
        else
        {
            showErrorSnackbar(findViewById(android.R.id.content), errorMessage);
        }
    }
    @Override
    public final void onData(byte[] packet)
    {
        // While sending only the expected acknowledgement stops the timer; any other packet leaves
        // it running, so the packet is resent when it runs out.
        if ((transferMode == 1) || ((packet[0] == 0) && (packet[1] == 6)))
        {
            cancelSendTimer();
        }
        // the device acknowledges each written packet with 0x00 0x06
        if ((transferMode == 0) && (packet[0] == 0) && (packet[1] == 6))
        {
            sentIndex ++;
            retryCount = 0;
            // Example with three packets (header, params, closing): the ack for index 0 moves to
            // 1; the next moves to 2, which is the last, so the saving message appears; the third
            // makes sentIndex 3, equal to the size, and the transfer ends in success. With the
            // mode disabled there are only two packets.
            if (sentIndex < packets.size())
            {
                if (sentIndex == packets.size() - 1)
                {
                    awaitingSave = true;
                    // A new timer replaces the one cancelled above before it is started for the
                    // final packet.
                    createSendTimer();
                    setTransferMessage(getString(R.string.dialog_message_saving_data_on_condor));
                }
                startSendTimer();
                incrementTransfer();
                bleManager.sendDelayed(packets.get(sentIndex), 40);
                return;
            }
            bleManager.disconnect();
            dismissDialogs();
            showSuccess(findViewById(android.R.id.content),
                    getResources().getString(R.string.success_transfer));
            return;
        }
        if (transferMode == 1)
        {
            // Every reply is appended after the request packet that Read queued at index 0, and
            // the whole list, request included, is handed to parseParams.
            packets.add(packet);
            switch (packet[0])
            {
                // A reply starting with -48 carries the same command byte as the header written by
                // Send. Reading stops here when the mode is disabled, at -47 in master mode and at
                // -46 in slave mode.
                case -48:
                    // the low two bits of the header hold the modbus mode
                    modbusMode = (byte) (packet[1] & 3);
                    if (modbusMode == ConfigOptions.ModbusMode.DISABLED.getValue())
                    {
                        dismissDialogs();
                        showConfigDialog(ParamsProtocol.parseParams(packets));
                        bleManager.disconnect();
                    }
                    break;
                case -47:
                    // modbusMode is the value taken from the -48 packet received earlier in this
                    // read.
                    if (modbusMode == ConfigOptions.ModbusMode.MASTER_ENABLED.getValue())
                    {
                        dismissDialogs();
                        showConfigDialog(ParamsProtocol.parseParams(packets));
                        bleManager.disconnect();
                    }
                    break;
                case -46:
                    if (modbusMode == ConfigOptions.ModbusMode.SLAVE_ENABLED.getValue())
                    {
                        dismissDialogs();
                        showConfigDialog(ParamsProtocol.parseParams(packets));
                        bleManager.disconnect();
                    }
                    break;
            }
        }
    }
    @Override
    public final void onFailure()
    {
        // Cancelling first stops a pending expiry from resending after the error has been shown.
        cancelSendTimer();
        dismissDialogs();
        showTransferError();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupToolbar(getString(R.string.title_modbus_config_activity));
        condor = (GeoPlace) getSerializableExtra("Condor");
        findViewById(R.id.button_modbus_config_edit).setOnClickListener(this);
        findViewById(R.id.button_modbus_config_send).setOnClickListener(this);
        findViewById(R.id.button_modbus_config_read).setOnClickListener(this);
        sentIndex = 0;
        // One list serves both directions. Each button clears it before use, so a new transfer
        // never sees packets left from an earlier one.
        packets = new ArrayList<>();
        frameBuilder = new ParamsProtocol();
        bleManager = new BleManager(getApplicationContext(), this);
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        cancelSendTimer();
        bleManager.close();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // The Bluetooth receiver is registered only while the screen is resumed.
        bleManager.registerReceiver();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        bleManager.unregisterReceiver();
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used when Edit starts the detail screen; any other code is
        // passed to BleManager.
        if (requestCode == 1000)
        {
            // The edited place replaces the one held here but is not sent until Send is pressed.
            if ((resultCode == RESULT_OK) && (data.getExtras() != null))
            {
                condor = (GeoPlace) data.getExtras().getSerializable("Condor");
                showSuccess(findViewById(android.R.id.content), getString(R.string.success_changes_saves));
            }
        }
        else
        {
            bleManager.onActivityResult(requestCode, resultCode);
        }
    }
    @Override
    public void onClick(final View view)
    {
        Intent intent;
        switch (view.getId())
        {
            case R.id.button_modbus_config_read:
                transferMode = 1;
                // Reading sends only this request packet; everything the device returns is
                // appended after it in onData.
                sentIndex = 0;
                packets.clear();
                packets.add(new byte[] { -45, 0 });
                // The transfer continues in onResult once the Bluetooth request reports back.
                bleManager.requestBluetooth(this);
                break;
            case R.id.button_modbus_config_send:
                transferMode = 0;
                sentIndex = 0;
                packets.clear();
                ValueBlock modbusConfig = condor.modBusConfig;
                frameBuilder.packets.clear();
                // header: command, packed mode/parity/stop bits, baud rate
                byte[] header = new byte[3];
                // With the mode disabled, bytes 1 and 2 stay at Java's default of zero.
                header[0] = -48;
                if (modbusConfig.mode != ConfigOptions.ModbusMode.DISABLED.getValue())
                {
                    // Packs stop bits into bits 4 and up, parity into bits 2 to 3 and the mode
                    // into bits 0 to 1. Example: stop bits 1, parity 2, mode 1 give 0x10 | 0x08 |
                    // 0x01 = 0x19. Mode and parity must each fit in two bits, or they run into the
                    // next field.
                    header[1] = (byte) (modbusConfig.stopBits << 4 | modbusConfig.parity << 2 | modbusConfig.mode);
                    // byteValue keeps only the low eight bits, so the stored baud rate value must
                    // fit in one byte.
                    header[2] = modbusConfig.baudRate.byteValue();
                }
                frameBuilder.packets.add(header);
                if (modbusConfig.mode == ConfigOptions.ModbusMode.MASTER_ENABLED.getValue())
                {
                    frameBuilder.packets.add(ParamsProtocol.buildMasterParams(modbusConfig));
                }
                else if (modbusConfig.mode == ConfigOptions.ModbusMode.SLAVE_ENABLED.getValue())
                {
                    frameBuilder.packets.add(ParamsProtocol.buildSlaveParams(modbusConfig));
                }
                // Every send ends with the command byte that the read request uses, with 1 in
                // place of 0. Its acknowledgement is the last one onData waits for.
                frameBuilder.packets.add(new byte[] { -45, 1 });
                packets.addAll(frameBuilder.packets);
                bleManager.requestBluetooth(this);
                break;
            case R.id.button_modbus_config_edit:
                intent = new Intent(this, ModBusConfigDetailActivity.class);
                intent.putExtra("Condor", condor);
                // The result comes back in onActivityResult under request code 1000.
                startActivityForResult(intent, 1000);
                break;
        }
    }
}

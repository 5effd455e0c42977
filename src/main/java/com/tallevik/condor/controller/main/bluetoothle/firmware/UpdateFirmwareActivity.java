/*
 * Downloads firmware hex files from the server to external storage and sends the newest local one
 * to a device over Bluetooth LE as acknowledged packets. The Update button asks for storage access
 * and Bluetooth, then connects, and onConnected sends a session command. The ACK to that command
 * makes onData split the file into packets and ask the device for its status with 0xC2. The status
 * reply either starts at packet 0 or, when the device reports packets it already holds, lets the
 * user start over or continue from that count. After the header, each ACK sends the next packet
 * until all are sent, while dataSentTimer resends on silence and fails the transfer after repeated
 * timeouts.
 */
package com.tallevik.condor.controller.main.bluetoothle.firmware;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.tallevik.condor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.BaseDeviceActivity;
import unnamed.BleListener;
import unnamed.BleManager;
import unnamed.CommandBuilder;
import unnamed.DateUtils;
import unnamed.FileChunker;
import unnamed.FileHolder;
import unnamed.FileUtils;
import unnamed.FilenameDialogFragment;
import unnamed.GeoPlace;
import unnamed.PermissionHelper;
import unnamed.SessionManager;
import unnamed.StoragePermissionHelper;
import unnamed.TransferDialogFragment;

public class UpdateFirmwareActivity extends BaseDeviceActivity implements FilenameDialogFragment.FilenameListener, BleListener,
        TransferDialogFragment.TransferCancelListener, View.OnClickListener {
    public static final String TAG = UpdateFirmwareActivity.class.getSimpleName();

    @Override
    public final int getLayoutId() {
        return R.layout.activity_update_firmware;
    }

    /**
     * Started after each send and cancelled on each reply, so it times the silence after the
     * latest message; it is built in onCreate, hence the null checks in startTimer and
     * cancelTimer.
     */
    private CountDownTimer dataSentTimer;

    private void startTimer() {
        if (dataSentTimer != null) {
            dataSentTimer.start();
        }
    }

    private void cancelTimer() {
        if (dataSentTimer != null) {
            dataSentTimer.cancel();
        }
    }

    /**
     * True from connect until the first ACK, which answers the session command rather than a
     * firmware packet.
     */
    private boolean sessionAckPending;
    /**
     * Created from firmwareFile at the session ACK; it supplies both the packet list and the
     * headers sent before the packets.
     */
    FileChunker firmwareProcessor;
    /**
     * packetIndex is the next packet to send; retryCount counts timer expiries since the last ACK
     * or connection.
     */
    int packetIndex, retryCount;

    /**
     * Streams body into Condor/Firmware/fileName on external storage and returns true only when
     * the whole body was written and flushed. It returns false at once when external storage is
     * not writable or is read-only.
     */
    @SuppressWarnings("all")
    private static boolean saveFirmware(ResponseBody body, String fileName) {
        if (!FileUtils.isExternalStorageWritable() || FileUtils.isExternalStorageReadOnly()) {
            return false;
        }

        try {
            File rootDir = new File(Environment.getExternalStorageDirectory(), "Condor");
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            File firmwareDir = new File(rootDir.getAbsolutePath(), "Firmware");
            if (!firmwareDir.exists()) {
                firmwareDir.mkdirs();
            }
            FileUtils.prepareDirectory(firmwareDir);

            File file = new File(firmwareDir.getAbsolutePath(), fileName);
            // Rejects a fileName whose canonical path falls outside firmwareDir, such as one
            // holding ../ parts; the trailing separator also keeps a sibling folder such as
            // FirmwareX from passing the prefix test.
            if (!file.getCanonicalPath().startsWith(firmwareDir.getCanonicalPath() + File.separator)) {
                return false;
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];

                // contentLength can be -1 when the length is unknown; it feeds only the progress
                // text, never the copy loop.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                // Each pass writes at most 4096 bytes until read returns -1, so a 10000-byte body
                // needs at least three passes.
                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;

                    // progress message is built but not logged
                    new StringBuilder("file download: ").append(fileSizeDownloaded).append(" of ").append(fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Names from the last successful list request, handed to the picker dialog.
     */
    List<String> firmwareFileNames;
    private File firmwareFile;

    /**
     * After the write-storage grant, picks the newest .hex file in Condor/Firmware and shows its
     * name and date. firmwareFile is cleared first, so a missing folder or no hex file leaves it
     * null while the two text views keep their earlier text.
     */
    @SuppressWarnings("ConstantConditions")
    final void loadLocalFirmware() {
        StoragePermissionHelper.requestWriteStorage(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    File directory = new File(Environment.getExternalStorageDirectory(), "/Condor/Firmware");

                    firmwareFile = null;

                    if (directory.exists()) {
                        for (File file : directory.listFiles()) {
                            if (file.isDirectory()) {
                                continue;
                            }
                            // The newest hex file is the one shown and sent.
                            if (FileUtils.getFileExtension(file).equals("hex")
                                    && (firmwareFile == null || file.lastModified() > firmwareFile.lastModified())) {
                                // The strict > keeps the first file listed when two hex files
                                // share a modification time.
                                firmwareFile = file;
                            }
                        }
                    }

                    if (firmwareFile != null) {
                        FileHolder fileHolder = new FileHolder(firmwareFile);
                        fileNameView.setText(fileHolder.file.getName());
                        fileDateView.setText(DateUtils.formatDateTime(new Date(fileHolder.file.lastModified())));
                    }
                }
            }
        });
    }

    /**
     * Show the chosen firmware file; only loadLocalFirmware sets them.
     */
    private TextView fileNameView, fileDateView;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra "Condor" gives the toolbar title and the Bluetooth address used in onResult,
        // so onCreate expects it to be present.
        condor = (GeoPlace) getSerializableExtra("Condor");
        setupToolbar(condor.getName());

        fileNameView = findViewById(R.id.textview_file_item_name);
        fileDateView = findViewById(R.id.textview_file_item_creation_date);

        findViewById(R.id.button_firmware_update_update).setOnClickListener(this);
        findViewById(R.id.button_firmware_update_download).setOnClickListener(this);

        loadLocalFirmware();

        // Waits 8 s for each reply, resends up to 3 times, then fails on the 4th expiry.
        // retryCount is reset by a packet ACK and by each new connection.
        dataSentTimer = new CountDownTimer(8000L, 1000L) {
            @Override
            public void onFinish() {
                retryCount++;
                if (retryCount <= 3) {
                    dataSentTimer.start();
                    bleManager.resend();
                } else {
                    onFailure();
                }
            }

            @Override
            public void onTick(long timeToFinish) {
                // message is built but not logged
                new StringBuilder("DataSentTimer: ").append(timeToFinish / 1000L);
            }
        };

        bleManager = new BleManager(this, this);
    }

    /**
     * Gets the outcome of a Bluetooth request: true shows the connecting state and connects to the
     * device's address, false shows message in a snackbar.
     */
    @Override
    public final void onResult(boolean result, String message) {
        if (result) {
            showConnectingDefault();
            bleManager.connect(condor.bluetoothAddress);
        } else {
            showErrorSnackbar(findViewById(android.R.id.content), message);
        }
    }

    @Override
    public final void onConnected() {
        // Resets retryCount so timeouts from an earlier link do not count against this one, and
        // sets sessionAckPending before sending so the reply always finds it set.
        retryCount = 0;
        startTimer();
        sessionAckPending = true;
        bleManager.send(CommandBuilder.buildSessionCommand(this));
    }

    /**
     * Packet count from the last status reply; the Continue button starts sending from this index.
     */
    int receivedPackets;
    /**
     * Keeps a further status reply from stacking a second choice dialog; each of the three buttons
     * clears it.
     */
    private boolean dialogShowing = false;
    /**
     * Null when no progress dialog is open; the ACK that follows the header already increments it,
     * so it is created before the header is sent.
     */
    TransferDialogFragment progressDialog;

    /**
     * Every reply cancels the timer first, since it ends the wait, and each path that sends again
     * restarts it. A first byte of 0xC2 is the status reply, 0x00 followed by 0x06 is an ACK, and
     * any other reply fails the transfer.
     */
    @Override
    public final void onData(byte[] data) {
        cancelTimer();

        switch (data[0]) {
            case (byte) 0xC2:
                dismissDialogs();
                // When the low two bits of data[3] equal 1 the device reports a received count and
                // the user chooses; any other value starts from packet 0 without asking.
                if ((0x03 & data[3]) == 0x01) {
                    // Joins bytes 1 and 2 as an unsigned big-endian count; the masks undo sign
                    // extension, e.g. data[1]=0x01 and data[2]=(byte)0x90 (-112) give 0x0100 |
                    // 0x90 = 400.
                    receivedPackets = (0xff00 & (data[1] << 8)) | (0x00ff & data[2]);

                    String title = getString(R.string.dialog_firmware_in_progress);
                    String message = String.format(getString(R.string.dialog_received_packets), receivedPackets);

                    if (!dialogShowing) {
                        dialogShowing = true;

                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.InfoDialog);
                        builder.setTitle(title);
                        builder.setMessage(message);

                        builder.setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogShowing = false;
                                bleManager.disconnect();
                                dismissTransferDialog();
                                finish();
                            }
                        });

                        builder.setPositiveButton(getString(R.string.start), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogShowing = false;

                                progressDialog = TransferDialogFragment.create();
                                progressDialog.setMaxUnitCount(packets.size());
                                progressDialog.hideCancelButton();
                                progressDialog.show(getSupportFragmentManager(), TransferDialogFragment.TAG);

                                // Start resets packetIndex to 0 and sends buildHeader(true), so
                                // every packet is sent again.
                                packetIndex = 0;
                                startTimer();
                                bleManager.send(firmwareProcessor.buildHeader(true));
                            }
                        });

                        builder.setNeutralButton(getString(R.string.fr_continue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogShowing = false;

                                progressDialog = TransferDialogFragment.create();
                                // Continue counts only the packets left, e.g. 120 packets with
                                // receivedPackets 45 gives 75 units, and the first ACK after
                                // buildHeader(false) sends packets.get(45).
                                progressDialog.setMaxUnitCount(packets.size() - receivedPackets);
                                progressDialog.hideCancelButton();
                                progressDialog.show(getSupportFragmentManager(), TransferDialogFragment.TAG);

                                packetIndex = receivedPackets;
                                startTimer();
                                bleManager.send(firmwareProcessor.buildHeader(false));
                            }
                        });

                        // Not cancelable, so only a button closes it, and each button resets
                        // dialogShowing.
                        builder.setCancelable(false);
                        builder.show();
                    }
                } else {
                    // Same start from packet 0 as the Start button, taken without asking.
                    progressDialog = TransferDialogFragment.create();
                    progressDialog.setMaxUnitCount(packets.size());
                    progressDialog.hideCancelButton();
                    progressDialog.show(getSupportFragmentManager(), TransferDialogFragment.TAG);

                    packetIndex = 0;
                    startTimer();
                    bleManager.send(firmwareProcessor.buildHeader(true));
                }
                break;

            case 0x00:
                if (0x06 == data[1]) {
                    if (sessionAckPending) {
                        sessionAckPending = false;
                        // Chunking happens after the session ACK, so firmwareFile must be set by
                        // then or the status reply has no packets.
                        firmwareProcessor = new FileChunker(firmwareFile);
                        packets = firmwareProcessor.splitIntoChunks();
                        startTimer();
                        // Status request; its reply comes back in the 0xC2 case above.
                        bleManager.send(new byte[]{(byte) 0xC2});
                    } else {
                        // A packet ACK shows the link works, so the resend budget starts over.
                        retryCount = 0;
                        progressDialog.incrementProgress();
                        // packetIndex moves on after each send; with 3 packets the header ACK
                        // sends packet 0, the next two ACKs send packets 1 and 2, and the ACK
                        // after that finds packetIndex equal to packets.size() and ends the
                        // transfer.
                        if (packetIndex < packets.size()) {
                            startTimer();
                            bleManager.send(packets.get(packetIndex));
                            packetIndex++;
                        } else {
                            // The timer stays stopped here because onData cancelled it and this
                            // path does not restart it.
                            bleManager.disconnect();
                            dismissTransferDialog();
                            onTransferComplete();
                        }
                    }
                } else {
                    onFailure();
                }
                break;

            default:
                onFailure();
                break;
        }
    }

    @Override
    public final void onCancelRequested() {
    }

    /**
     * Common end for timeouts past the retries, unexpected first bytes and non-ACK bytes; it
     * cancels the timer so no resend follows, then closes both kinds of dialog before showing the
     * error.
     */
    @Override
    public final void onFailure() {
        cancelTimer();
        dismissDialogs();
        dismissTransferDialog();
        showTransferError();
    }

    @Override
    public final void dismissTransferDialog() {
        // Safe to call repeatedly; it dismisses only the progress dialog that is shown.
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result and its codes to bleManager.
        bleManager.onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The storage permission asked for here answers through the shared requester.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a pending onFinish from resending or failing after the manager is
        // closed.
        cancelTimer();
        bleManager.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Needs write storage first; only a grant leads to requestBluetooth, and the
            // connection then starts from onResult.
            case R.id.button_firmware_update_update:
                StoragePermissionHelper.requestWriteStorage(this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            bleManager.requestBluetooth(UpdateFirmwareActivity.this);
                        }
                    }
                });
                break;

            case R.id.button_firmware_update_download:
                // Shows the connecting state while the name list loads; both callbacks hide it
                // again.
                showConnectingDefault();

                SessionManager.getInstance(UpdateFirmwareActivity.this)
                        .getCondorService()
                        .getFirmwareFileNames().enqueue(new Callback<List<String>>() {
                    @Override
                    public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                        dismissDialogs();

                        if (response.isSuccessful()) {
                            firmwareFileNames = response.body();

                            // An empty list shows nothing, and a failed response or call also ends
                            // silently once the dialog is hidden.
                            if (!firmwareFileNames.isEmpty()) {
                                Bundle args = new Bundle();
                                args.putSerializable(FilenameDialogFragment.FILENAMES_KEY, (Serializable) firmwareFileNames);

                                FilenameDialogFragment dialog = FilenameDialogFragment.newInstance(args);
                                // The picked name comes back through onFilenameSelected.
                                dialog.listener = UpdateFirmwareActivity.this;
                                dialog.show(getSupportFragmentManager(), FilenameDialogFragment.FILENAMES_KEY);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<String>> call, Throwable t) {
                        dismissDialogs();
                    }
                });

                break;
        }
    }

    /**
     * After the write-storage grant, downloads the picked file and saves it under the same name in
     * the firmware folder; a failed request, response or save only hides the connecting state.
     */
    @Override
    public final void onFilenameSelected(final String fileName) {
        StoragePermissionHelper.requestWriteStorage(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    showConnectingDefault();

                    SessionManager.getInstance(UpdateFirmwareActivity.this)
                            .getCondorService()
                            .getFirmwareFile(fileName).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            dismissDialogs();

                            if (response.isSuccessful()) {
                                if (saveFirmware(response.body(), fileName)) {
                                    // Reloads so the newly saved file, the newest one, becomes
                                    // the one that is sent.
                                    loadLocalFirmware();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            dismissDialogs();
                        }
                    });
                }
            }
        });
    }
}

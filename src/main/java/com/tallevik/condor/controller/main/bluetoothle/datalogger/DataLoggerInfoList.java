package com.tallevik.condor.controller.main.bluetoothle.datalogger;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.bluetoothle.datalogger.chart.DataLoggerTabActivity;
import com.tallevik.skyplatform.module.essentials.widget.EmptyRecyclerView;

import java.io.File;
import java.util.Calendar;

import unnamed.BaseDeviceActivity;
import unnamed.Batch;
import unnamed.BleListener;
import unnamed.BleManager;
import unnamed.CommandBuilder;
import unnamed.CsvDataLogger;
import unnamed.CsvExporter;
import unnamed.DataloggerInfoAdapter;
import unnamed.DateRangeDialogFragment;
import unnamed.DateUtils;
import unnamed.FlaggedNode;
import unnamed.GeoPlace;
import unnamed.LocalDatabase;
import unnamed.MapStyleConfig;
import unnamed.PermissionHelper;
import unnamed.ScheduleProtocol;
import unnamed.SensorNode;
import unnamed.SessionManager;
import unnamed.StoragePermissionHelper;

/**
 * The datalogger downloads of one Condor for the session's user: a download reads the records of
 * a date range from the device into the database; each one can be shared as CSV, charted or
 * removed.
 */
public class DataLoggerInfoList extends BaseDeviceActivity implements BleListener,
        DataloggerInfoAdapter.OnItemActionListener, DateRangeDialogFragment.OnDateRangeSetListener {

    private LocalDatabase database;
    private DataloggerInfoAdapter adapter;
    private ScheduleProtocol protocol;
    private String startDate;
    private String endDate;

    // Every request waits 5 s for its reply.
    private final CountDownTimer replyTimer = new CountDownTimer(5000, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            onFailure();
        }
    };

    private void request(byte[] frame) {
        replyTimer.cancel();
        replyTimer.start();
        bleManager.sendDelayed(frame, 40);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_datalogger_info_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        condor = (GeoPlace) getSerializableExtra("Condor");
        setupToolbar(condor.getName());
        database = LocalDatabase.getInstance(this);

        EmptyRecyclerView recyclerView = findViewById(R.id.recyclerview_datalogger_info);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DataloggerInfoAdapter(this, database.dataLoggerInfoDao.findByUserAndCondor(
                SessionManager.getInstance(this).getUserId(), condor.getNodeId()));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(findViewById(R.id.empty_view_datalogger_info));

        bleManager = new BleManager(this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_datalogger_info_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_datalogger_download) {
            new DateRangeDialogFragment().show(getSupportFragmentManager(), DateRangeDialogFragment.TAG);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The channels of the download are those of the configuration that is active on this Condor,
     * in the order the device numbers them.
     */
    @Override
    public void onDateRangeSet(Calendar start, Calendar end) {
        MapStyleConfig config = database.configurationDao.findActive();
        if (config == null || !condor.getNodeId().equals(config.condorId)) {
            showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_no_active_config));
            return;
        }
        config = database.loadProject(config.getNodeId());
        startDate = DateUtils.formatWithPattern(start.getTime(), "yyyy-MM-dd HH:mm");
        endDate = DateUtils.formatWithPattern(end.getTime(), "yyyy-MM-dd HH:mm");

        CsvExporter info = new CsvExporter();
        info.userId = SessionManager.getInstance(this).getUserId();
        info.condorId = condor.getNodeId();
        info.startDate = startDate;
        info.endDate = endDate;
        info.configName = config.getName();
        info.totalChannels = config.dataLogChannels.size();
        for (FlaggedNode channel : config.dataLogChannels) {
            Batch batch = new Batch();
            SensorNode sensor = database.loadSensorNode(channel.inputSensorId);
            batch.name = channel.getName();
            batch.sensorName = sensor.getName();
            batch.sensorUnits = sensor.getUnitLabel(this);
            info.channels.add(batch);
        }
        protocol = new ScheduleProtocol();
        protocol.datalogInfo = info;
        bleManager.requestBluetooth(this);
    }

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
    public final void onConnected() {
        request(CommandBuilder.buildSessionCommand(this));
    }

    /**
     * The session is open: the range is asked for (A5); its reply gives the ids of the first and
     * last record, which are then read one by one (A6).
     */
    @Override
    public final void onData(final byte[] data) {
        switch (data[0]) {
            case 0:
                if (data[1] == 6) {
                    request(protocol.buildTimeRangeRequest(startDate, endDate));
                }
                break;
            case -91:
            case -90:
                protocol.parseResponse(data);
                if (protocol.startId + protocol.sequence <= protocol.endId) {
                    request(protocol.buildNextPacket());
                } else {
                    replyTimer.cancel();
                    bleManager.disconnect();
                    dismissDialogs();
                    saveDownload(protocol.datalogInfo);
                }
                break;
        }
    }

    private void saveDownload(CsvExporter info) {
        info.dateTime = DateUtils.currentDateTime();
        info.totalValues = 0;
        for (Batch batch : info.channels) {
            info.totalValues += batch.maxReadings.size();
        }
        database.beginTransaction();
        info.id = database.dataLoggerInfoDao.insert(info);
        for (Batch batch : info.channels) {
            batch.dataLoggerInfoId = info.id;
            batch.id = database.dataLoggerSensorDao.insert(batch);
            database.saveReadings(batch.id, batch.maxReadings);
            database.saveReadings(batch.id, batch.minReadings);
            database.saveReadings(batch.id, batch.averageReadings);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        adapter.items.add(0, info);
        adapter.notifyItemInserted(0);
    }

    @Override
    public final void onFailure() {
        replyTimer.cancel();
        dismissDialogs();
        finishWithError();
    }

    /**
     * Writes the download's channels and readings as CSV and offers the file to other apps.
     */
    @Override
    public void share(final CsvExporter item) {
        StoragePermissionHelper.requestWriteStorage(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (!granted) {
                    return;
                }
                item.channels = database.dataLoggerSensorDao.findByDataLoggerInfoId(item.id);
                for (Batch batch : item.channels) {
                    batch.maxReadings = database.loadAllLogs(batch.id, 0);
                    batch.minReadings = database.loadAllLogs(batch.id, 1);
                    batch.averageReadings = database.loadAllLogs(batch.id, 2);
                }
                File file = new CsvDataLogger(DataLoggerInfoList.this, item.toCsv(DataLoggerInfoList.this)).writeToFile();
                if (file == null) {
                    showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_datalogger_csv));
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/csv");
                send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DataLoggerInfoList.this,
                        getPackageName() + ".fileprovider", file));
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, getString(R.string.datalogger_share)));
            }
        });
    }

    @Override
    public void chart(CsvExporter item) {
        item.channels = database.dataLoggerSensorDao.findByDataLoggerInfoId(item.id);
        Intent chart = new Intent(this, DataLoggerTabActivity.class);
        chart.putExtra("DataLoggerInfo", item);
        startActivity(chart);
    }

    @Override
    public void remove(CsvExporter item, int position) {
        database.dataLoggerInfoDao.delete(item);
        adapter.items.remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bleManager.onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        replyTimer.cancel();
        bleManager.close();
    }
}

/*
 * Edit form for the modem settings of the place passed in the Condor extra, where Saripaar
 * annotations mark which fields are required and set their upper bounds. readArguments sets
 * condor, and initViews copies its non-null modem values into the views. onFormValid copies the
 * views back into condor.modemConfig, stores the config in the local database and returns the
 * updated place as the activity result. computeStateHash reports the form's state through the
 * place's hash.
 */
package com.tallevik.condor.controller.main.bluetoothle.communication.modem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.Max;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import unnamed.GeoPlace;
import unnamed.LocalDatabase;
import unnamed.ModemConfig;
import unnamed.ValidatedActivity;

public class ModemConfigDetailActivity extends ValidatedActivity {

    private static final String logTag = ModemConfigDetailActivity.class.getSimpleName();

    private GeoPlace condor;

    private SwitchCompat modemEnableSwitch;

    @NotEmpty(trim = true)
    private EditText apnField;

    @NotEmpty(trim = true)
    private EditText webServerField;

    @NotEmpty(trim = true)
    private EditText webPingField;

    @NotEmpty(trim = true)
    private EditText webPostField;

    /**
     * The three FTP fields carry no annotations, so they may be left empty and are saved and sent
     * as whatever getText returns.
     */
    private EditText ftpServerField;

    private EditText ftpUsernameField;

    private EditText ftpPasswordField;

    /**
     * 65535 is the largest value the two port bytes of the send packet can hold.
     */
    @Max(65535)
    @NotEmpty(trim = true)
    private EditText portField;

    /**
     * 255 matches the single byte each of these four settings gets in the send packet.
     */
    @Max(255)
    @NotEmpty(trim = true)
    private EditText timeoutField;

    @Max(255)
    @NotEmpty(trim = true)
    private EditText timeCheckIpField;

    @Max(255)
    @NotEmpty(trim = true)
    private EditText retriesPingTimeField;

    @Max(255)
    @NotEmpty(trim = true)
    private EditText timeCheckConnectivityField;

    private CheckBox ledEnabledCheckBox;

    /**
     * Inserts the config when it has no modemId yet and stores the returned id on the object, so
     * the next save updates that row; otherwise it updates the existing row. Both paths run in one
     * transaction, which is marked successful only when no exception was raised. Any exception is
     * swallowed, and if it came before id was set the method returns false.
     */
    private boolean saveModemConfig() {
        Integer id = null; // the id of the modem item
        LocalDatabase database = null;
        try {
            database = LocalDatabase.getInstance(this);
            database.beginTransaction();
            ModemConfig modemConfig = condor.modemConfig;// get the current modem
            if (modemConfig.modemId == null) {
                id = database.modemConfigDao.insert(modemConfig);
                modemConfig.modemId = id; // later saves update this row
            } else {
                database.modemConfigDao.update(modemConfig);
                id = modemConfig.modemId;
            }
            database.setTransactionSuccessful();
        } catch(Exception e) {
            // the outcome is judged by whether an id was obtained
        } finally {
            if (database != null) {
                // endTransaction runs on every path that obtained a database, whether or not the
                // transaction was marked successful.
                database.endTransaction();
            }
        }
        return id != null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modem_config_detail;
    }

    @Override
    protected void readArguments() {
        condor = (GeoPlace) getSerializableExtra("Condor");
    }

    /**
     * The form state is taken from the place's hash, so changes to modemConfig count only as far as
     * GeoPlace.hashCode includes them.
     */
    @Override
    protected int computeStateHash() {
        return condor.hashCode();
    }

    @Override
    protected void initViews() {

        // Null values leave the layout's defaults in place, so a new config with no port shows an
        // empty port field.
        if (condor.modemConfig.enabled != null) {
            modemEnableSwitch.setChecked(condor.modemConfig.enabled);
        }

        if (condor.modemConfig.apn != null) {
            apnField.setText(condor.modemConfig.apn);
        }

        if (condor.modemConfig.webServer != null) {
            webServerField.setText(condor.modemConfig.webServer);
        }

        if (condor.modemConfig.webPing != null) {
            webPingField.setText(condor.modemConfig.webPing);
        }

        if (condor.modemConfig.webPost != null) {
            webPostField.setText(condor.modemConfig.webPost);
        }

        if (condor.modemConfig.ftpServer != null) {
            ftpServerField.setText(condor.modemConfig.ftpServer);
        }

        if (condor.modemConfig.ftpUserName != null) {
            ftpUsernameField.setText(condor.modemConfig.ftpUserName);
        }

        if (condor.modemConfig.ftpPassword != null) {
            ftpPasswordField.setText(condor.modemConfig.ftpPassword);
        }

        if (condor.modemConfig.port != null) {
            portField.setText(condor.modemConfig.port.toString());
        }

        if (condor.modemConfig.timeout != null) {
            timeoutField.setText(condor.modemConfig.timeout.toString());
        }

        if (condor.modemConfig.timeCheckIp != null) {
            timeCheckIpField.setText(condor.modemConfig.timeCheckIp.toString());
        }

        if (condor.modemConfig.retriesPingTime != null) {
            retriesPingTimeField.setText(condor.modemConfig.retriesPingTime.toString());
        }

        if (condor.modemConfig.timeCheckConnectivity != null) {
            timeCheckConnectivityField.setText(condor.modemConfig.timeCheckConnectivity.toString());
        }

        if (condor.modemConfig.ledEnabled != null) {
            ledEnabledCheckBox.setChecked(condor.modemConfig.ledEnabled);
        }
    }

    @Override
    protected void collectInput() {
        // The switch and checkbox always yield a non-null Boolean, which the flag byte of the send
        // packet needs.
        condor.modemConfig.enabled = modemEnableSwitch.isChecked();
        condor.modemConfig.apn = getText(apnField);
        condor.modemConfig.webServer = getText(webServerField);
        condor.modemConfig.webPing = getText(webPingField);
        condor.modemConfig.webPost = getText(webPostField);
        condor.modemConfig.ftpServer = getText(ftpServerField);
        condor.modemConfig.ftpUserName = getText(ftpUsernameField);
        condor.modemConfig.ftpPassword = getText(ftpPasswordField);
        // getInt reads the numeric fields, which validation has already required to be non-empty
        // and within range.
        condor.modemConfig.port = getInt(portField);
        condor.modemConfig.timeout = getInt(timeoutField);
        condor.modemConfig.timeCheckIp = getInt(timeCheckIpField);
        condor.modemConfig.retriesPingTime = getInt(retriesPingTimeField);
        condor.modemConfig.timeCheckConnectivity = getInt(timeCheckConnectivityField);
        condor.modemConfig.ledEnabled = ledEnabledCheckBox.isChecked();
    }

    @Override
    protected void onFormValid() {

        // The views are copied into condor first, because saveModemConfig writes
        // condor.modemConfig.
        collectInput();

        if (saveModemConfig()) {

            Intent intent = new Intent();

            // ModemConfigActivity reads this Condor extra under request code 1000 and replaces its
            // own copy with it.
            intent.putExtra("Condor", condor);

            setResult(RESULT_OK, intent);

            finish();

        } else {
            // The form stays open with the entered values, and condor keeps the input that was
            // collected.
            showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_save_item));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar(getString(R.string.title_modem_config_activity));

        modemEnableSwitch = findViewById(R.id.switch_modem_config_modem_enable);
        apnField = findViewById(R.id.edittext_modem_config_apn);
        webServerField = findViewById(R.id.edittext_modem_config_web_server);
        webPingField = findViewById(R.id.edittext_modem_config_web_ping);
        webPostField = findViewById(R.id.edittext_modem_config_web_post);
        ftpServerField = findViewById(R.id.edittext_modem_config_ftp_server);
        ftpUsernameField = findViewById(R.id.edittext_modem_config_ftp_username);
        ftpPasswordField = findViewById(R.id.edittext_modem_config_ftp_password);
        portField = findViewById(R.id.edittext_modem_config_port);
        timeoutField = findViewById(R.id.edittext_modem_config_timeout);
        timeCheckIpField = findViewById(R.id.edittext_modem_config_time_check_ip);
        retriesPingTimeField = findViewById(R.id.edittext_modem_config_retries_ping_time);
        timeCheckConnectivityField = findViewById(R.id.edittext_modem_config_time_check_connectivity);
        ledEnabledCheckBox = findViewById(R.id.checkbox_led_enabled);

        // Runs after every view is found, and relies on readArguments having set condor, because
        // it reads condor.modemConfig.
        initViews();
    }
}

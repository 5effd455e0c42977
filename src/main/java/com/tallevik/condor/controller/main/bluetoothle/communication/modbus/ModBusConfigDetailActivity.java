/*
 * Edits the modbus settings of a place passed in the intent, saves them to the local database, and
 * returns the updated place to the caller. onCreate binds the views, fills the four spinners from
 * the ConfigOptions enums, shows or hides the common, master and slave sections as the mode
 * changes, and calls initViews to load the current values. Saripaar annotations on the fields set
 * the validation rules. When the form passes, onFormValid copies the inputs into the place's
 * config and saves it in one transaction. It then finishes with RESULT_OK, or shows an error and
 * keeps the screen open.
 */
package com.tallevik.condor.controller.main.bluetoothle.communication.modbus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.Max;
import com.mobsandgeeks.saripaar.annotation.Min;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import unnamed.ConfigOptions;
import unnamed.GeoPlace;
import unnamed.LabeledValues;
import unnamed.LocalDatabase;
import unnamed.ValidatedActivity;
import unnamed.ValueBlock;
import unnamed.ValueSpinnerAdapter;

public class ModBusConfigDetailActivity extends ValidatedActivity
{
    private GeoPlace condor;
    /**
     * These three fields must be non-empty but have no range limit, unlike the address fields
     * below.
     */
    @NotEmpty(trim = true)
    private EditText pollingIntervalField;
    @NotEmpty(trim = true)
    private EditText timeoutField;
    @NotEmpty(trim = true)
    private EditText retriesField;
    /**
     * Valid slave addresses run from 1 to 247 inclusive.
     */
    @NotEmpty(trim = true)
    @Min(value = 1)
    @Max(value = 247)
    private EditText slaveAddressField;
    /**
     * Each offset field accepts 0 to 9998 inclusive.
     */
    @NotEmpty(trim = true)
    @Min(value = 0)
    @Max(value = 9998)
    private EditText offsetAddressF1F2Field;
    @NotEmpty(trim = true)
    @Min(value = 0)
    @Max(value = 9998)
    private EditText offsetAddressF3F4Field;
    @NotEmpty(trim = true)
    @Min(value = 0)
    @Max(value = 9998)
    private EditText offsetAddressF5F15Field;
    @NotEmpty(trim = true)
    @Min(value = 0)
    @Max(value = 9998)
    private EditText offsetAddressF6F16Field;
    private Spinner modeSpinner;
    private Spinner paritySpinner;
    private Spinner stopBitsSpinner;
    private Spinner baudRateSpinner;
    /**
     * The three section layouts are shown or hidden by the mode spinner's listener.
     */
    LinearLayout commonConfigLayout;
    LinearLayout masterConfigLayout;
    LinearLayout slaveConfigLayout;
    @Override
    public final int getLayoutId()
    {
        return R.layout.activity_modbus_config_detail;
    }

    @Override
    protected final void readArguments() {
        // initViews and computeStateHash both dereference condor, so this must have run before
        // either is called.
        condor = (GeoPlace) getSerializableExtra("Condor");
    }

    @Override
    protected final int computeStateHash() {
        // The state is whatever GeoPlace.hashCode covers, so edits count toward it only as far as
        // that hash includes the modbus config.
        return condor.hashCode();
    }

    @Override
    protected final void initViews() {
        setSpinnerValue(modeSpinner, condor.modBusConfig.mode);
        setSpinnerValue(paritySpinner, condor.modBusConfig.parity);
        setSpinnerValue(stopBitsSpinner, condor.modBusConfig.stopBits);
        setSpinnerValue(baudRateSpinner, condor.modBusConfig.baudRate);
        setIntText(slaveAddressField, condor.modBusConfig.slaveAddress);
        // Each offset field is loaded from, and in collectInput written to, the config member
        // named by its second function: F1F2 to offsetAddressF2, F3F4 to F3, F5F15 to F5, F6F16 to
        // F6.
        setIntText(offsetAddressF1F2Field, condor.modBusConfig.offsetAddressF2);
        setIntText(offsetAddressF3F4Field, condor.modBusConfig.offsetAddressF3);
        setIntText(offsetAddressF5F15Field, condor.modBusConfig.offsetAddressF5);
        setIntText(offsetAddressF6F16Field, condor.modBusConfig.offsetAddressF6);
        // Unset values show defaults: a polling interval of 60, a timeout of 400 and 3 retries.
        // Saving without changes writes these defaults into the config.
        setIntText(pollingIntervalField, (condor.modBusConfig.pollingInterval != null) ? condor.modBusConfig.pollingInterval : 60);
        setIntText(timeoutField, (condor.modBusConfig.timeout != null) ? condor.modBusConfig.timeout : 400);
        setIntText(retriesField, (condor.modBusConfig.retries != null) ? condor.modBusConfig.retries : 3);
    }

    @Override
    protected final void collectInput() {
        // Every member is overwritten, including those in sections the current mode hides.
        condor.modBusConfig.mode = ValueSpinnerAdapter.getSelectedValue(modeSpinner);
        condor.modBusConfig.parity = ValueSpinnerAdapter.getSelectedValue(paritySpinner);
        condor.modBusConfig.stopBits = ValueSpinnerAdapter.getSelectedValue(stopBitsSpinner);
        condor.modBusConfig.baudRate = ValueSpinnerAdapter.getSelectedValue(baudRateSpinner);
        condor.modBusConfig.pollingInterval = getInt(pollingIntervalField);
        condor.modBusConfig.timeout = getInt(timeoutField);
        condor.modBusConfig.retries = getInt(retriesField);
        condor.modBusConfig.slaveAddress = getInt(slaveAddressField);
        condor.modBusConfig.offsetAddressF2 = getInt(offsetAddressF1F2Field);
        condor.modBusConfig.offsetAddressF3 = getInt(offsetAddressF3F4Field);
        condor.modBusConfig.offsetAddressF5 = getInt(offsetAddressF5F15Field);
        condor.modBusConfig.offsetAddressF6 = getInt(offsetAddressF6F16Field);
    }

    @Override
    protected final void onFormValid() {
        // The place's config is changed in memory before saving, so when the save fails the edits
        // stay in condor but are not returned to the caller.
        collectInput();
        if (saveModBusConfig()) {
            Intent output = new Intent();
            // The caller, ModBusConfigActivity, reads the place back under the same "Condor" key.
            output.putExtra("Condor", condor);
            setResult(RESULT_OK, output);
            finish();
        } else {
            showErrorSnackbar(findViewById(android.R.id.content),
                    getString(R.string.error_save_item));
        }
    }

    /**
     * Inserts the modbus config or updates its row in one transaction; returns true only when an
     * id was obtained.
     */
    private boolean saveModBusConfig()
    {
        Integer id = null;
        LocalDatabase database = null;
        try
        {
            // If getInstance throws, database stays null, so no transaction was begun and finally
            // skips endTransaction.
            database = LocalDatabase.getInstance(this);
            database.beginTransaction();
            ValueBlock modBusConfig = condor.modBusConfig;
            // A null id marks a config never stored, so insert assigns one, which the config keeps
            // so that later saves update the same row.
            if (modBusConfig.id == null) {
                // The id is set on the config only after insert returns. An insert that throws
                // leaves both the config's id and the local id null.
                id = database.modBusConfigDao.insert(modBusConfig);
                modBusConfig.id = id;
            } else {
                database.modBusConfigDao.update(modBusConfig);
                id = modBusConfig.id;
            }
            // Reached only when the insert or update did not throw.
            database.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            // a failed save leaves id null, which the caller reports
        }
        finally
        {
            if (database != null)
            {
                // Runs on both the success path and the exception path, so the transaction begun
                // above is always ended.
                database.endTransaction();
            }
        }
        return id != null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupToolbar(getString(R.string.title_modbus_config_activity));
        commonConfigLayout= findViewById(R.id.linear_layout_modbus_common_config);
        masterConfigLayout = findViewById(R.id.linear_layout_modbus_master_config);
        slaveConfigLayout = findViewById(R.id.linear_layout_modbus_slave_config);
        modeSpinner = findViewById(R.id.spinner_modbus_mode);
        paritySpinner = findViewById(R.id.spinner_modbus_parity);
        stopBitsSpinner = findViewById(R.id.spinner_modbus_stopbits);
        baudRateSpinner = findViewById(R.id.spinner_modbus_baudrate);
        pollingIntervalField = findViewById(R.id.edittext_modbus_config_polling_interval);
        timeoutField = findViewById(R.id.edittext_modbus_config_timeout);
        retriesField = findViewById(R.id.edittext_modbus_config_retries);
        slaveAddressField = findViewById(R.id.edittext_modbus_config_slave_address);
        offsetAddressF1F2Field = findViewById(R.id.edittext_modbus_config_offset_address_f1_and_f2);
        offsetAddressF3F4Field = findViewById(R.id.edittext_modbus_config_offset_address_f3_and_f4);
        offsetAddressF5F15Field = findViewById(R.id.edittext_modbus_config_offset_address_f5_and_f15);
        offsetAddressF6F16Field = findViewById(R.id.edittext_modbus_config_offset_address_f6_and_f16);
        modeSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.ModbusMode.values()));
        paritySpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.ModbusParity.values()));
        stopBitsSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.ModbusStopBits.values()));
        baudRateSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.ModbusBaudRate.values()));
        // The listener is installed before initViews sets the loaded mode, so the visible sections
        // can follow that selection as well.
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The cast holds only while the adapter's items are LabeledValues.LabeledValue
                // instances.
                LabeledValues.LabeledValue item = (LabeledValues.LabeledValue) parent.getItemAtPosition(position);
                switch (item.getValue())
                {
                    // 0 hides every section, 1 shows the common and master sections, 2 the common
                    // and slave sections; any other value leaves visibility unchanged.
                    case 0:
                        commonConfigLayout.setVisibility(View.GONE);
                        masterConfigLayout.setVisibility(View.GONE);
                        slaveConfigLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        commonConfigLayout.setVisibility(View.VISIBLE);
                        masterConfigLayout.setVisibility(View.VISIBLE);
                        slaveConfigLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        commonConfigLayout.setVisibility(View.VISIBLE);
                        masterConfigLayout.setVisibility(View.GONE);
                        slaveConfigLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        // Runs last, once all spinners and fields are bound and the spinners have their adapters.
        initViews();
    }
}

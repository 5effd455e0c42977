/*
 * Shows a stored Modbus configuration in a dialog layout. newInstance puts the caller's Bundle in
 * the fragment arguments. onViewCreated then reads a ValueBlock from those arguments, binds each
 * spinner to one ConfigOptions enum and copies every config value into its spinner or edit field.
 * The mode spinner is locked, and its selection listener decides which of the three setting groups
 * (common, master, slave) is visible.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.tallevik.condor.R;

public class ModbusConfigDialog extends LayoutFragment {
    public static final String TAG = "zj";

    /**
     * The Bundle must hold the config under the key read in onViewCreated, because config is set
     * from nowhere else.
     */
    public static ModbusConfigDialog newInstance(final Bundle args) {
        final ModbusConfigDialog fragment = new ModbusConfigDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private Spinner modeSpinner;
    private Spinner paritySpinner;
    private Spinner stopBitsSpinner;
    private Spinner baudRateSpinner;
    private EditText pollingIntervalEdit;
    private EditText timeoutEdit;
    private EditText retriesEdit;
    private EditText slaveAddressEdit;
    private EditText offsetF1F2Edit;
    private EditText offsetF3F4Edit;
    private EditText offsetF5F15Edit;
    private EditText offsetF6F16Edit;

    /**
     * Package-private containers for the three setting groups; only the mode listener changes
     * their visibility.
     */
    LinearLayout commonConfigLayout;
    LinearLayout masterConfigLayout;
    LinearLayout slaveConfigLayout;

    /**
     * Source of every value shown in the dialog; it is read once, when the view is created.
     */
    private ValueBlock config;

    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_modbus_config;
    }

    @Override
    public final void onViewCreated(final View root, final Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // The argument key is spelled "ModdusConfig"; callers must use exactly this string.
            // With no arguments, config stays null and setting the values below throws.
            this.config = (ValueBlock) args.getSerializable("ModdusConfig");
        }
        commonConfigLayout = root.findViewById(R.id.linear_layout_modbus_common_config);
        masterConfigLayout = root.findViewById(R.id.linear_layout_modbus_master_config);
        slaveConfigLayout = root.findViewById(R.id.linear_layout_modbus_slave_config);

        modeSpinner = root.findViewById(R.id.spinner_modbus_mode);
        paritySpinner = root.findViewById(R.id.spinner_modbus_parity);
        stopBitsSpinner = root.findViewById(R.id.spinner_modbus_stopbits);
        baudRateSpinner = root.findViewById(R.id.spinner_modbus_baudrate);

        pollingIntervalEdit = root.findViewById(R.id.edittext_modbus_config_polling_interval);
        timeoutEdit = root.findViewById(R.id.edittext_modbus_config_timeout);
        retriesEdit = root.findViewById(R.id.edittext_modbus_config_retries);
        slaveAddressEdit = root.findViewById(R.id.edittext_modbus_config_slave_address);
        offsetF1F2Edit = root.findViewById(R.id.edittext_modbus_config_offset_address_f1_and_f2);
        offsetF3F4Edit = root.findViewById(R.id.edittext_modbus_config_offset_address_f3_and_f4);
        offsetF5F15Edit = root.findViewById(R.id.edittext_modbus_config_offset_address_f5_and_f15);
        offsetF6F16Edit = root.findViewById(R.id.edittext_modbus_config_offset_address_f6_and_f16);


        // Each spinner lists the values of one ConfigOptions enum through a ValueSpinnerAdapter.
        // The adapters are attached before the stored values are applied further down, so the
        // items a value is matched against are already present.
        modeSpinner.setAdapter(new ValueSpinnerAdapter(
                getContext(), ConfigOptions.ModbusMode.values()));
        paritySpinner.setAdapter(new ValueSpinnerAdapter(
                getContext(), ConfigOptions.ModbusParity.values()));
        stopBitsSpinner.setAdapter(new ValueSpinnerAdapter(
                getContext(), ConfigOptions.ModbusStopBits.values()));
        baudRateSpinner.setAdapter(new ValueSpinnerAdapter(
                getContext(), ConfigOptions.ModbusBaudRate.values()));

        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(
                    final AdapterView<?> parent,
                    final View view,
                    final int position,
                    final long id) {
                // Cast assumes the mode adapter holds LabeledValue entries, as ValueSpinnerAdapter
                // provides.
                final LabeledValues.LabeledValue item =
                        (LabeledValues.LabeledValue) parent.getItemAtPosition(position);
                // The mode value picks the visible groups: 2 shows common and slave, 1 shows
                // common and master, and 0 hides all three. Any other value matches no case and
                // leaves the visibility as it was.
                switch (item.getValue()) {
                    case 2:
                        commonConfigLayout.setVisibility(View.VISIBLE);
                        masterConfigLayout.setVisibility(View.GONE);
                        slaveConfigLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        commonConfigLayout.setVisibility(View.VISIBLE);
                        masterConfigLayout.setVisibility(View.VISIBLE);
                        slaveConfigLayout.setVisibility(View.GONE);
                        break;
                    case 0:
                        commonConfigLayout.setVisibility(View.GONE);
                        masterConfigLayout.setVisibility(View.GONE);
                        slaveConfigLayout.setVisibility(View.GONE);
                        break;
                } // end switch
            }

            @Override
            public final void onNothingSelected(final AdapterView<?> parent) {
            }
        });
        // Disabled, so the user cannot switch mode in this dialog; the groups shown follow only
        // the stored mode.
        modeSpinner.setEnabled(false);

        // The selection listener is registered above, before the stored mode is applied, so the
        // selection callback can run for that mode and set the group visibility to match it.
        BaseActivity.setSpinnerValue(modeSpinner, config.mode);
        BaseActivity.setSpinnerValue(paritySpinner, config.parity);
        BaseActivity.setSpinnerValue(stopBitsSpinner, config.stopBits);
        BaseActivity.setSpinnerValue(baudRateSpinner, config.baudRate);
        BaseActivity.setIntText(pollingIntervalEdit, config.pollingInterval);
        BaseActivity.setIntText(timeoutEdit, config.timeout);
        BaseActivity.setIntText(retriesEdit, config.retries);
        BaseActivity.setIntText(slaveAddressEdit, config.slaveAddress);
        // Each offset field covers a pair of function codes but shows a single stored offset:
        // offsetAddressF2 for the first pair, then offsetAddressF3, offsetAddressF5 and
        // offsetAddressF6 for the others.
        BaseActivity.setIntText(offsetF1F2Edit, config.offsetAddressF2);
        BaseActivity.setIntText(offsetF3F4Edit, config.offsetAddressF3);
        BaseActivity.setIntText(offsetF5F15Edit, config.offsetAddressF5);
        BaseActivity.setIntText(offsetF6F16Edit, config.offsetAddressF6);
    }
}

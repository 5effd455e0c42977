/*
 * Edits the controller settings of a DeviceConfig in a dialog. readArguments, called from
 * onViewCreated, takes the config from the "FunctionController" argument. onViewCreated then finds
 * the views, fills the type spinner with every ControllerType, and hooks a selection handler that
 * shows or hides the optional fields. It also copies the stored values into the fields and selects
 * the stored type. Accept runs the Saripaar validator over the @NotEmpty fields; on success
 * onFormValid copies the fields back into the config, passes it to the host through
 * onSettingsAccepted and closes the dialog. Cancel closes it without writing anything back.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

/**
 * Dialog that edits a DeviceConfig for the function controller and hands it back to the
 * host activity.
 */
public class FunctionControllerSettingsDialog extends ValidatedFragment implements View.OnClickListener
{
    public static final String TAG = FunctionControllerSettingsDialog.class.getSimpleName();


    public static FunctionControllerSettingsDialog newInstance(Bundle args)
    {
        FunctionControllerSettingsDialog fragment = new FunctionControllerSettingsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public interface FunctionControllerSettingsListener
    {
        void onSettingsAccepted(DeviceConfig settings);
    }



    /**
     * Set in onAttach from the host Context; onFormValid calls it, so the dialog must be attached
     * by then.
     */
    private FunctionControllerSettingsListener listener;

    private Spinner controllerTypeSpinner;
    /**
     * trim = true makes a field holding only spaces fail validation the same way as an empty one.
     */
    @NotEmpty(trim = true) private EditText toleranceEditText;
    private TextView toleranceUnitsText;
    @NotEmpty(trim = true) private EditText retardationEditText;
    @NotEmpty(trim = true) private EditText timeFactorEditText;
    @NotEmpty(trim = true) EditText reduceRetardationEditText;
    @NotEmpty(trim = true) EditText changePulseLengthEditText;
    LinearLayout pulseLengthLayout, reduceRetardationLayout;

    /**
     * Read from the arguments, updated in place by onFormValid, and then handed to the listener as
     * that same object.
     */
    private DeviceConfig settings;



    @Override public int getLayoutResId(){ return R.layout.dialog_function_controller_settings; }

    @Override
    protected void readArguments()
    {
        settings = (DeviceConfig) getSerializableArg("FunctionController");
    }



    @Override
    protected void onFormValid()
    {
        // Each field goes into the settings field of its name: controller type, tolerance,
        // retardation, time factor, reduce retardation and change pulse length.
        settings.controllerType = ValueSpinnerAdapter.getSelectedValue(controllerTypeSpinner);
        settings.tolerance = BaseActivity.getDouble(toleranceEditText);

        settings.retardation = BaseActivity.getInt(retardationEditText);
        settings.timeFactor = BaseActivity.getInt(timeFactorEditText);
        settings.reduceRetardation = BaseActivity.getInt(reduceRetardationEditText);
        settings.changePulseLength = BaseActivity.getInt(changePulseLengthEditText);

       listener.onSettingsAccepted(settings);
       dismissDialog(false);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the host does not implement
        // FunctionControllerSettingsListener.
        listener = (FunctionControllerSettingsListener) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // settings must be set here, because the fields are filled from it further down in this
        // method.
        readArguments();
        pulseLengthLayout = view.findViewById(R.id.linear_layout_function_controller_pulse_length);
        reduceRetardationLayout = view.findViewById(R.id.linear_layout_function_controller_reduce_retardation);
        controllerTypeSpinner = view.findViewById(R.id.spinner_function_controller);
        toleranceEditText = view.findViewById(R.id.edittext_function_tolerance);
        toleranceUnitsText = view.findViewById(R.id.edittext_function_tolerance_units);
        retardationEditText = view.findViewById(R.id.edittext_function_retardation);
        timeFactorEditText = view.findViewById(R.id.edittext_function_time_factor);
        reduceRetardationEditText = view.findViewById(R.id.edittext_function_reduce_retardation);
        changePulseLengthEditText = view.findViewById(R.id.edittext_function_change_pulse_length);

        // The spinner entries follow the declaration order of ControllerType.
        controllerTypeSpinner.setAdapter(new ValueSpinnerAdapter(getContext(), ConfigOptions.ControllerType.values()));

        // This handler empties the fields its type hides, so when the stored type's selection is
        // reported, any stored value for a hidden field is blanked. For example, a stored P config
        // loses the reduce-retardation value that was loaded into the field.
        controllerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                ConfigOptions.ControllerType selected = (ConfigOptions.ControllerType) adapterView.getItemAtPosition(position);

                // P hides both optional fields; PI shows only reduce-retardation; PD shows only
                // pulse length; PID shows both. Hidden fields are also cleared and disabled.
                if (selected == ConfigOptions.ControllerType.P)
                {
                    // Setting null text empties the field.
                    reduceRetardationEditText.setText(null);
                    changePulseLengthEditText.setText(null);

                    reduceRetardationEditText.setEnabled(false);
                    changePulseLengthEditText.setEnabled(false);

                    pulseLengthLayout.setVisibility(View.GONE);
                    reduceRetardationLayout.setVisibility(View.GONE);
                }
                else if (selected == ConfigOptions.ControllerType.PI)
                {
                    changePulseLengthEditText.setText(null);

                    reduceRetardationEditText.setEnabled(true);
                    changePulseLengthEditText.setEnabled(false);

                    pulseLengthLayout.setVisibility(View.GONE);
                    reduceRetardationLayout.setVisibility(View.VISIBLE);
                }
                else if (selected == ConfigOptions.ControllerType.PD)
                {
                    reduceRetardationEditText.setText(null);

                    reduceRetardationEditText.setEnabled(false);
                    changePulseLengthEditText.setEnabled(true);

                    pulseLengthLayout.setVisibility(View.VISIBLE);
                    reduceRetardationLayout.setVisibility(View.GONE);
                }
                else if (selected == ConfigOptions.ControllerType.PID)
                {
                    // PID turns both fields back on but clears neither, so earlier values stay.
                    reduceRetardationEditText.setEnabled(true);
                    changePulseLengthEditText.setEnabled(true);

                    pulseLengthLayout.setVisibility(View.VISIBLE);
                    reduceRetardationLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView){}
        });

        // Both buttons go to onClick, which tells them apart by view id.
        view.findViewById(R.id.textview_function_controller_settings_accept).setOnClickListener(this);
        view.findViewById(R.id.textview_function_controller_settings_cancel).setOnClickListener(this);

        // The stored values are written into the fields before the type is set, so the selection
        // handler then decides which of them stay.
        BaseActivity.setDoubleText(toleranceEditText, settings.tolerance);
        BaseActivity.setIntText(retardationEditText, settings.retardation);
        BaseActivity.setIntText(timeFactorEditText, settings.timeFactor);
        BaseActivity.setIntText(reduceRetardationEditText, settings.reduceRetardation);
        BaseActivity.setIntText(changePulseLengthEditText, settings.changePulseLength);

        BaseActivity.setSpinnerValue(controllerTypeSpinner, settings.controllerType);

        // Tolerance units are the input sensor's, kept in the session by FunctionActivity.
        toleranceUnitsText.setText(
                SessionManager.getInstance(getActivity().getApplicationContext()).getInputSensorUnits());

    }
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.textview_function_controller_settings_cancel:
                // Nothing is written back to settings, and the listener is not called.
                dismissDialog(false);
                break;
            case R.id.textview_function_controller_settings_accept:
                // Accept only runs validation; success goes through onValidationSucceeded to
                // onFormValid.
                validator.validate();
                break;
            // Clicks from any other id are ignored.
            default:
        }
    }
}

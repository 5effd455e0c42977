/*
 * Edits whether a DeviceConfig takes its set-point from a remote analog input, and from which
 * sensor. readArguments pulls the config from the "Node" argument. onViewCreated loads the
 * candidate sensors, makes the checkbox switch the spinner on and off, sets the spinner adapter
 * and then calls fillViews to show the stored choice. onFormValid writes the choice back, and it
 * runs both when validation passes and from isTabValid.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.tallevik.condor.R;

import java.util.List;

public class AnalogInputSetPointFragment extends ValidatedTabFragment
{
    public static final String TAG = AnalogInputSetPointFragment.class.getSimpleName();

    public static AnalogInputSetPointFragment newInstance(Bundle args)
    {
        AnalogInputSetPointFragment fragment = new AnalogInputSetPointFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The config being edited, null until readArguments finds arguments; fillViews, onFormValid
     * and onViewCreated all read it without a null check.
     */
    private DeviceConfig function;
    private CheckBox setpointCheckBox;
    private Spinner setpointSpinner;



    @Override
    protected void readArguments()
    {
        Bundle args = getArguments();
        if(args == null) return;
        function = (DeviceConfig) args.getSerializable("Node");
    }

    @Override
    public void onValidationPassed(){ onFormValid(); }

    @Override
    protected void fillViews()
    {
        // Only the enabled case restores a selection; otherwise the checkbox keeps its unchecked
        // default and the spinner is greyed out without showing remoteAnalogId.
        if (function.remoteInputAnalogEnabled)
        {
            setpointCheckBox.setChecked(true);
            // The stored remoteAnalogId selects a spinner entry; this needs the adapter set first.
            setpointSpinner.setSelection( ImageSpinnerAdapter.getPositionForValue( setpointSpinner, function.remoteAnalogId));
        }
        else
        {
            setpointSpinner.setEnabled(false);
        }
    }

    @Override
    protected void onFormValid()
    {
        if (setpointCheckBox.isChecked())
        {
            function.remoteInputAnalogEnabled = true;
            // Unchecked means no set-point: remoteAnalogId is cleared to null along with
            // remoteInputAnalogEnabled.
            function.remoteAnalogId = ImageSpinnerAdapter.getSelectedValue(setpointSpinner);
        }
        else
        {
            function.remoteAnalogId = null;
            function.remoteInputAnalogEnabled = false;
        }
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Sensors are loaded by the function's configurationId and inputSensorId; function must
        // be set by readArguments before this point.
        List sensors = LocalDatabase.getInstance(getContext()).loadTypedChildren(function.configurationId, function.inputSensorId);

        // Setpoint selection.
        setpointCheckBox = view.findViewById(R.id.checkbox_analog_input_setpoint);
        // With no sensors to pick, the checkbox cannot be ticked, so the set-point cannot be
        // switched on from this tab.
        if (sensors.isEmpty()) setpointCheckBox.setEnabled(false);
        // Set before fillViews runs, so the setChecked(true) call there fires this listener and
        // enables the spinner.
        setpointCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                setpointSpinner.setEnabled(isChecked);
            }
        });
        setpointSpinner = view.findViewById(R.id.spinner_analog_input_setpoint);
        setpointSpinner.setAdapter(new ImageSpinnerAdapter(getContext(),sensors));


        // Runs last because it needs both views found and the spinner adapter already set.
        fillViews();
    }

    @Override public int getLayoutResId(){ return R.layout.fragment_analog_input_setpoint; }
    /**
     * The tab is always reported valid; it only copies the current choices into function.
     */
    @Override public boolean isTabValid(){ onFormValid(); return true;}
}

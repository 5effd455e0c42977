package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.tallevik.condor.R;

import java.util.List;

/**
 * Tab that picks an optional set-point sensor for a DeviceConfig passed under the key "Node".
 */
public class AnalogInputSetPointFragment extends ValidatedTabFragment
{
    public static final String TAG = AnalogInputSetPointFragment.class.getSimpleName();

    public static AnalogInputSetPointFragment newInstance(Bundle args)
    {
        AnalogInputSetPointFragment fragment = new AnalogInputSetPointFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private DeviceConfig settings;
    private CheckBox setpointCheckBox;
    private Spinner setpointSpinner;



    @Override
    protected void readArguments()
    {
        Bundle args = getArguments();
        if(args == null) return;
        settings = (DeviceConfig) args.getSerializable("Node");
    }

    @Override
    public void onValidationPassed(){ onFormValid(); }

    @Override
    protected void fillViews()
    {
        // When inactive the spinner is disabled and left on its default entry.
        if (settings.remoteInputAnalogEnabled)
        {
            setpointCheckBox.setChecked(true);
            // The stored delay value selects a spinner entry; this needs the adapter set first.
            setpointSpinner.setSelection( ImageSpinnerAdapter.getPositionForValue( setpointSpinner, settings.remoteAnalogId));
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
            settings.remoteInputAnalogEnabled = true;
            // Unchecked means no set-point: delay is cleared to null along with active.
            settings.remoteAnalogId = ImageSpinnerAdapter.getSelectedValue(setpointSpinner);
        }
        else
        {
            settings.remoteAnalogId = null;
            settings.remoteInputAnalogEnabled = false;
        }
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Sensors are loaded by the config's configurationId and inputSensorId; settings must be
        // set by readArguments before this point.
        List sensors = LocalDatabase.getInstance(getContext()).loadTypedChildren(settings.configurationId, settings.inputSensorId);

        // Setpoint selection.
        setpointCheckBox = view.findViewById(R.id.checkbox_analog_input_setpoint);
        // With no matching sensors the checkbox cannot be ticked, so no set-point can be chosen.
        if (sensors.isEmpty()) setpointCheckBox.setEnabled(false);
        setpointCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                setpointSpinner.setEnabled(isChecked);
            }
        });
        setpointSpinner = view.findViewById(R.id.spinner_analog_input_setpoint);
        setpointSpinner.setAdapter(new ImageSpinnerAdapter(getContext(),sensors));


        fillViews();
    }

    @Override public int getLayoutResId(){ return R.layout.fragment_analog_input_setpoint; }
    /**
     * The tab is always reported valid; it only copies the current choices into settings.
     */
    @Override public boolean isTabValid(){ onFormValid(); return true;}
}

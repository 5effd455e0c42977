package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.tallevik.condor.R;

import java.util.List;

/**
 * Tab that picks an optional analog sensor setting the sampling rate of the datalog channel
 * passed under the key "Node": remoteInputAnalogEnabled is its switch and remoteAnalogId the
 * sensor.
 */
public class AnalogInputRateFragment extends ValidatedTabFragment
{
    public static final String TAG = AnalogInputRateFragment.class.getSimpleName();

    public static AnalogInputRateFragment newInstance(Bundle args)
    {
        AnalogInputRateFragment fragment = new AnalogInputRateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private FlaggedNode channel;
    private CheckBox rateCheckBox;
    private Spinner rateSpinner;

    @Override
    protected void readArguments()
    {
        channel = (FlaggedNode) getSerializableArg("Node");
    }

    @Override
    protected void fillViews()
    {
        // The sensor selection is restored only when the switch is on. Otherwise the spinner stays
        // on its first item and disabled.
        if (channel.remoteInputAnalogEnabled)
        {
            rateCheckBox.setChecked(true);
            rateSpinner.setSelection(ImageSpinnerAdapter.getPositionForValue(rateSpinner, channel.remoteAnalogId));
        }
        else
        {
            rateSpinner.setEnabled(false);
        }
    }

    @Override
    protected void onFormValid()
    {
        channel.remoteInputAnalogEnabled = rateCheckBox.isChecked();
        // With the switch off the sensor id is cleared, so an earlier choice is not kept.
        channel.remoteAnalogId = channel.remoteInputAnalogEnabled ? ImageSpinnerAdapter.getSelectedValue(rateSpinner) : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Analog sensors of the channel's configuration other than its input sensor.
        List sensors = LocalDatabase.getInstance(getContext()).loadTypedChildren(channel.configurationId, channel.inputSensorId);

        rateCheckBox = view.findViewById(R.id.checkbox_analog_input_setpoint);
        // With no candidate sensor the switch cannot be turned on, so an empty selection is never
        // saved.
        if (sensors.isEmpty()) rateCheckBox.setEnabled(false);
        rateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                rateSpinner.setEnabled(isChecked);
            }
        });
        rateSpinner = view.findViewById(R.id.spinner_analog_input_setpoint);
        rateSpinner.setAdapter(new ImageSpinnerAdapter(getContext(), sensors));

        // This runs only after both views exist, because fillViews dereferences them.
        fillViews();
    }

    // Shares the set-point page's layout: a switch and a sensor.
    @Override public int getLayoutResId(){ return R.layout.fragment_analog_input_setpoint; }

    /**
     * The tab never rejects: this writes the form into channel and always reports valid.
     */
    @Override public boolean isTabValid(){ onFormValid(); return true; }
}

package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

/**
 * Edits a rate set-point table: name, reference sensor, average rate and whether that rate is
 * enabled.
 */
public class RateSetPointTableFragment extends ScheduleTimeConfigFragment
{
    public static final String TAG = RateSetPointTableFragment.class.getSimpleName();

    public static RateSetPointTableFragment newInstance(Bundle args)
    {
        RateSetPointTableFragment fragment = new RateSetPointTableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Channel table;
    @NotEmpty(trim = true)
    private EditText nameEditText;
    private Spinner referenceSensorSpinner;
    @NotEmpty(trim = true)
    private EditText averageRateEditText;
    private CheckBox averageRateCheckBox;



    @Override
    protected void readArguments()
    {
        Bundle args = getArguments();
        // With no arguments table stays null and every later access to it throws.
        if(args == null) return;

        table = (Channel) args.getSerializable(Channel.CLASS_NAME);
        config= table.timeConfig;
    }

    @Override
    public void onValidationPassed(){ onFormValid(); }

    @Override
    protected void fillViews()
    {
        super.fillViews();

        // Each field is filled only when its stored value is non-null, so a new table shows empty
        // defaults.
        if (table.name != null) nameEditText.setText(table.name);
        if (table.referenceSensorId != null) {
            // The stored reference sensor id selects the matching spinner entry; this needs the
            // adapter set first, which onViewCreated does before calling here.
            referenceSensorSpinner.setSelection(ImageSpinnerAdapter.getPositionForValue(referenceSensorSpinner, table.referenceSensorId));
        }
        // average is shown as the average rate and averageEnabled as its checkbox.
        if (table.average != null) averageRateEditText.setText(String.valueOf(table.average));
        if (table.averageEnabled != null) averageRateCheckBox.setChecked(table.averageEnabled);
    }
    @Override
    protected void onFormValid()
    {
        table.name = BaseActivity.getText(nameEditText);
        table.referenceSensorId = ImageSpinnerAdapter.getSelectedValue(referenceSensorSpinner);
        // The validator has already rejected a blank field, so getInt sees some text.
        table.average = BaseActivity.getInt(averageRateEditText);
        table.averageEnabled = averageRateCheckBox.isChecked();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        nameEditText = view.findViewById(R.id.edittext_rate_setpoint_table_name);
        referenceSensorSpinner = view.findViewById(R.id.spinner_rate_setpoint_table_reference_sensor);
        averageRateEditText = view.findViewById(R.id.editext_rate_setpoint_table_average_rate);
        averageRateCheckBox = view.findViewById(R.id.checkbox_rate_setpoint_enable_average_rate);


        int configId = SessionManager.getInstance(getContext()).session.configId;
        // The result is discarded; this line only throws if inputSensorId is null.
        SessionManager.getInstance(getContext()).session.inputSensorId.intValue();

        // Spinner entries are the node children of the current configuration.
        referenceSensorSpinner.setAdapter(new ImageSpinnerAdapter(getActivity(), (List)

                LocalDatabase.getInstance(getContext()).loadNodeChildren(configId)
                ));



        referenceSensorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override public void onNothingSelected(AdapterView<?> parent){}

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Each pick stores that sensor's unit label as the session's reference sensor units,
                // for later screens to show units.
                SensorNode sensor = (SensorNode) parent.getItemAtPosition(position);

                SessionManager.getInstance(getContext()).setReferenceSensorUnits(sensor.getUnitLabel(getContext()));
            }
        });

        // Must come after the adapter and listener are set so the stored sensor can be selected.
        fillViews();
    }

    @Override public int getLayoutResId(){ return R.layout.fragment_value_rate_table; }
}

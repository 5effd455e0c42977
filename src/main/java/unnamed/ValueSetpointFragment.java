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

public class ValueSetpointFragment extends ScheduleTimeConfigFragment {

    public static final String TAG = "abu";

    public static ValueSetpointFragment newInstance(Bundle params) {
        ValueSetpointFragment fragment = new ValueSetpointFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    protected final void readArguments() {

        // readArguments only reads the arguments; when they are null, table stays null and
        // fillViews, called at the end of onViewCreated, will throw on its first access.
        if (arguments != null) {
            // The bundle must carry a Channel under Channel.CLASS_NAME, and its config becomes
            // this fragment's config for the schedule fields handled by the superclass.
            table = (Channel) arguments.getSerializable(Channel.CLASS_NAME);
            this.config = table.timeConfig;
        }
    }

    @Override
    public final void commitForm() {
        // No separate validation runs here, so committing copies whatever the widgets hold
        // straight into table.
        onFormValid();
    }

    @Override
    protected final void fillViews() {

        // The superclass fills its own fields first; each field below is only written when the
        // table has a value, so a new table keeps the layout defaults.
        super.fillViews();

        if (table.name != null) {
            nameEdit.setText(table.name);
        }

        if (table.referenceSensorId != null) {
            // The spinner is positioned by the stored value, not by index, because the adapter's
            // list order comes from the database.
            sensorSpinner.setSelection(ImageSpinnerAdapter.getPositionForValue(sensorSpinner, table.referenceSensorId));
        }

        if (table.average != null) {
            averageEdit.setText(String.valueOf(table.average));
        }

        if (table.averageEnabled != null) {
            enableAverageCheckBox.setChecked(table.averageEnabled);
        }
    }

    @Override
    protected final void onFormValid() {

        // Writes into the same Channel object that came in the arguments, so the caller sees the
        // edits without a copy being returned.
        table.name = BaseActivity.getText(nameEdit);
        table.referenceSensorId = ImageSpinnerAdapter.getSelectedValue(sensorSpinner);
        // averageEdit feeds average and enableAverageCheckBox feeds averageEnabled; keep this
        // pairing matched with fillViews.
        table.average = BaseActivity.getInt(averageEdit);
        table.averageEnabled = enableAverageCheckBox.isChecked();
    }

    @NotEmpty(trim = true)
    private EditText nameEdit;
    private Spinner sensorSpinner;
    @NotEmpty(trim = true)
    private EditText averageEdit;
    private CheckBox enableAverageCheckBox;

    private Channel table;

    @Override
    public final void onViewCreated(View view, Bundle savedViewState) {

        super.onViewCreated(view, savedViewState);

        this.nameEdit = view.findViewById(R.id.edit_name_value_setpoint_table);
        sensorSpinner = view.findViewById(R.id.spinner_sensor_value_setpoint);
        averageEdit = view.findViewById(R.id.edit_average_value_setpoint_table);
        enableAverageCheckBox = view.findViewById(R.id.checkbox_enable_average_rate);

        // Setup sensor spinner
        // The spinner lists children of the session's parent node, leaving out the session's own
        // node.
        sensorSpinner.setAdapter(new ImageSpinnerAdapter(getActivity(), (List) LocalDatabase.getInstance(getContext()).loadChildrenExcept(SessionManager.getInstance(getContext()).session.configId, SessionManager.getInstance(getContext()).session.inputSensorId)));
        sensorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Every item in this adapter is expected to be a SensorNode; selecting one stores
                // its unit label as the session's reference sensor units for the other screens.
                SensorNode sensor = (SensorNode) parent.getItemAtPosition(position);
                SessionManager.getInstance(getContext()).setReferenceSensorUnits(sensor.getUnitLabel(getContext()));
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Must run after the views are found and the adapter is set, or the fields and spinner
        // selection are not yet available.
        fillViews();
    }

    @Override
    public final int getLayoutResId() {

        return R.layout.fragment_value_setpoint_table;
    }
}

/*
 * Dialog for a setpoint tied to a reference sensor value: both fields are decimals, and
 * fromValueSetPoint combines them into a Measurement that goes to the listener. Each field has a
 * units label: the setpoint uses the input sensor's units and the reference uses the session's
 * reference sensor units. As in the other add dialogs, add only validates, while onFormValid
 * builds the Measurement, delivers it and then dismisses, in that order.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

public class AddValueSetpointDialog extends ValidatedFragment implements View.OnClickListener {
    public static final String TAG = "acm";

    public ActionAddedListener listener;

    /**
     * Both inputs carry a trimmed non-blank check, which add runs before onFormValid parses them.
     */
    @NotEmpty(trim = true)
    private EditText referenceInput;
    private TextView referenceUnitsLabel;

    @NotEmpty(trim = true)
    private EditText setpointInput;
    private TextView inputSensorLabel;

    public static AddValueSetpointDialog newInstance() {
        return new AddValueSetpointDialog();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_add_value_setpoint;
    }

    @Override
    protected final void readArguments() {

    }

    @Override
    protected final void onFormValid() {
        // Both numbers are parsed as Double; for example, reference "40" and setpoint "22.5" give
        // fromValueSetPoint(40.0, 22.5).
        Measurement action = Measurement.fromValueSetPoint(
                Double.valueOf(referenceInput.getText().toString()),
                Double.valueOf(setpointInput.getText().toString())
        );

        //noinspection ConstantConditions
        listener.onActionAdded(action);
        // The listener is called before dismissal, while the dialog and its fields are still in
        // place.
        dismissDialog(false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        referenceInput = view.findViewById(R.id.editext_value_setpoint_reference_sensor_value);
        referenceUnitsLabel = view.findViewById(R.id.textview_value_setpoint_reference_sensor_units);

        setpointInput = view.findViewById(R.id.editext_value_setpoint_setpoint_value);
        inputSensorLabel = view.findViewById(R.id.textview_value_setpoint_input_sensor);

        view.findViewById(R.id.textview_value_setpoint_add).setOnClickListener(this);
        view.findViewById(R.id.textview_value_setpoint_discard).setOnClickListener(this);

        // The input sensor label shows the input sensor's units, and the reference units come from
        // the session's reference sensor units.
        inputSensorLabel.setText(SessionManager.getInstance(getContext()).getInputSensorUnits());
        referenceUnitsLabel.setText(SessionManager.getInstance(getContext()).session.referenceSensorUnits);
    }

    @Override
    public final void onDestroyView() {
        // Cleared so that the dialog no longer holds its caller after the view is torn down.
        listener = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_value_setpoint_add:
                validator.validate();
                break;
            case R.id.textview_value_setpoint_discard:
                dismissDialog(false);
                break;
        }
    }
}

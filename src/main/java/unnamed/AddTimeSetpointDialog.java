/*
 * Dialog that collects a time of day and a decimal setpoint, builds a Measurement with
 * fromTimeSetPoint and delivers it to the listener. The setpoint field is labelled with the input
 * sensor's units taken from SessionManager. Add triggers validation, and the Measurement is
 * created in onFormValid once the setpoint's non-blank check has run. Discard just closes the
 * dialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

public class AddTimeSetpointDialog extends ValidatedFragment implements View.OnClickListener {
    public static final String TAG = "ack";

    public ActionAddedListener listener;

    private TimePicker timePicker;

    /**
     * This is a trimmed non-blank check, applied when add calls validator.validate().
     */
    @NotEmpty(trim = true)
    private EditText setpointInput;
    private TextView unitsLabel;

    public static AddTimeSetpointDialog newInstance() {
        return new AddTimeSetpointDialog();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_add_time_setpoint;
    }

    @Override
    protected final void readArguments() {

    }

    @Override
    protected final void onFormValid() {
        // The setpoint is parsed with Double.valueOf, so a fractional value such as 21.5 is kept,
        // unlike the Integer rate in the rate dialogs.
        Measurement action = Measurement.fromTimeSetPoint(
                timePicker.getCurrentHour(),
                timePicker.getCurrentMinute(),
                Double.valueOf(setpointInput.getText().toString())
        );

        //noinspection ConstantConditions
        listener.onActionAdded(action);
        dismissDialog(false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        timePicker = view.findViewById(R.id.timepicker_time_setpoint_time);
        // Uses a 24-hour display, matching the other time-based add dialogs.
        timePicker.setIs24HourView(true);

        setpointInput = view.findViewById(R.id.editext_time_setpoint_setpoint);
        unitsLabel = view.findViewById(R.id.textview_time_setpoint_setpoint_units);
        // The units label shows the input sensor's units beside the entered value.
        unitsLabel.setText(SessionManager.getInstance(getContext()).getInputSensorUnits());

        view.findViewById(R.id.textview_time_setpoint_add).setOnClickListener(this);
        view.findViewById(R.id.textview_time_setpoint_discard).setOnClickListener(this);
    }

    @Override
    public final void onDestroyView() {
        // Cleared before the base teardown, so the dialog stops referencing its caller after the
        // view is destroyed.
        listener = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_time_setpoint_add:
                validator.validate();
                break;
            case R.id.textview_time_setpoint_discard:
                dismissDialog(false);
                break;
        }
    }
}

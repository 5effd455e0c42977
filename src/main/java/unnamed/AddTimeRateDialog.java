/*
 * Dialog that collects a time of day and a whole-number rate, turns them into a Measurement with
 * fromTimeRate and hands it to the listener. Tapping add only runs the Saripaar validator, and the
 * Measurement is built in onFormValid, so the rate field passes its non-blank check first. The
 * caller sets listener before the dialog is used, and onDestroyView clears it.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

public class AddTimeRateDialog extends ValidatedFragment implements View.OnClickListener {
    public static final String TAG = "acj";

    public ActionAddedListener listener;

    private TimePicker timePicker;

    /**
     * With trim = true, input made only of whitespace counts as empty.
     */
    @NotEmpty(trim = true)
    private EditText rateInput;

    public static AddTimeRateDialog newInstance() {
        return new AddTimeRateDialog();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_add_time_rate;
    }

    @Override
    protected final void readArguments() {

    }

    @Override
    protected final void onFormValid() {
        // The rate text is parsed as an Integer, so it has to be a whole number. Dismissal follows
        // only after the listener has the new Measurement.
        Measurement action = Measurement.fromTimeRate(
                timePicker.getCurrentHour(),
                timePicker.getCurrentMinute(),
                Integer.valueOf(rateInput.getText().toString())
        );

        //noinspection ConstantConditions
        listener.onActionAdded(action);
        dismissDialog(false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        timePicker = view.findViewById(R.id.timepicker_time_rate_time);
        // The picker shows hours in 24-hour form, so the hour read back runs from 0 to 23.
        timePicker.setIs24HourView(true);

        rateInput = view.findViewById(R.id.editext_time_rate_rate);

        view.findViewById(R.id.textview_time_rate_add).setOnClickListener(this);
        view.findViewById(R.id.textview_time_rate_discard).setOnClickListener(this);
    }

    @Override
    public final void onDestroyView() {
        // Cleared so that the dialog no longer references its caller once its view is torn down.
        listener = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_time_rate_add:
                validator.validate();
                break;
            case R.id.textview_time_rate_discard:
                dismissDialog(false);
                break;
        }
    }
}

/*
 * Dialog for a rule keyed on a reference sensor reading rather than a time. The user enters a
 * reference value and a whole-number rate, and fromValueRate turns them into a Measurement for the
 * listener. The reference field is labelled with the session's reference sensor units. Add runs
 * validation over both non-blank fields, and building and dismissal happen together in
 * onFormValid.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

public class AddValueRateDialog extends ValidatedFragment implements View.OnClickListener {
    public static final String TAG = "acl";

    public ActionAddedListener listener;

    @NotEmpty(trim = true)
    private EditText referenceInput;

    @NotEmpty(trim = true)
    private EditText rateInput;

    /**
     * Shows the reference sensor's units beside the reference input.
     */
    TextView unitsLabel;

    public static AddValueRateDialog newInstance() {
        return new AddValueRateDialog();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_add_value_rate;
    }

    @Override
    protected final void readArguments() {

    }

    @Override
    protected final void onFormValid() {
        // The reference is parsed as a Double and the rate as an Integer; for example, "12.5" and
        // "3" give fromValueRate(12.5, 3).
        Measurement action = Measurement.fromValueRate(
                Double.valueOf(referenceInput.getText().toString()),
                Integer.valueOf(rateInput.getText().toString())
        );

        //noinspection ConstantConditions
        listener.onActionAdded(action);
        dismissDialog(false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        referenceInput = view.findViewById(R.id.editext_value_rate_reference_sensor_value);
        rateInput = view.findViewById(R.id.editext_value_rate_rate_value);
        unitsLabel = view.findViewById(R.id.textview_value_rate_reference_sensor_units);

        unitsLabel.setText(SessionManager.getInstance(getContext()).session.referenceSensorUnits);

        view.findViewById(R.id.textview_value_rate_add).setOnClickListener(this);
        view.findViewById(R.id.textview_value_rate_discard).setOnClickListener(this);
    }

    @Override
    public final void onDestroyView() {
        // Released before the base teardown, so no stale reference to the caller survives the
        // view.
        listener = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_value_rate_add:
                validator.validate();
                break;
            case R.id.textview_value_rate_discard:
                dismissDialog(false);
                break;
        }
    }
}

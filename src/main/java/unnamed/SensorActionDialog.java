/*
 * Dialog that edits one sensor alarm limit, received with a request code in its arguments. The
 * sensor, action and threshold-side spinners and the threshold field are filled from the limit.
 * Accept starts validation. onFormValid writes the widget values back into the limit and passes
 * it, with the request code, to the target fragment, which is read as the listener on attach.
 * Cancel only dismisses; saving does not dismiss the dialog.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

public class SensorActionDialog extends ValidatedFragment
        implements View.OnClickListener {
    public static final String TAG = "aao";

    public interface OnSensorActionListener {
        void onActionSaved(AlarmLimit action, int request);
    }

    public static SensorActionDialog newInstance(Bundle args) {
        SensorActionDialog dialogFragment = new SensorActionDialog();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @NotEmpty(trim = true)
    private EditText        thresholdEditText;
    private Spinner         sensorSpinner,
                            actionSpinner,
                            thresholdSpinner;
    TextView                unitsTextView;
    private AlarmLimit      sensorAction;
    /**
     * Handed back unchanged with the result, so the caller can tell an add from an edit.
     */
    private int             actionRequest;
    private OnSensorActionListener  listener;

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_sensor_action;
    }

    @Override
    protected void readArguments() {
        // getArguments() is used without a null check, so the dialog needs arguments holding both
        // keys.
        actionRequest = getArguments().getInt("ActionRequest");
        sensorAction = (AlarmLimit) getSerializableArg("Action");
    }

    @Override
    protected void onFormValid() {
        // Each field is read from its widget at save time, and the threshold text is parsed as a
        // double.
        sensorAction.sensorId = ImageSpinnerAdapter.getSelectedValue(sensorSpinner);
        sensorAction.action = ValueSpinnerAdapter.getSelectedValue(actionSpinner);
        sensorAction.thresholdLevel = ValueSpinnerAdapter.getSelectedValue(thresholdSpinner);
        sensorAction.thresholdAction = BaseActivity.getDouble(thresholdEditText);
        listener.onActionSaved(sensorAction, actionRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires a target fragment set before attach. A target that does not implement
        // OnSensorActionListener makes this cast throw.
        listener = (OnSensorActionListener) getTargetFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read before any widget is filled, since sensorAction supplies every
        // initial value.
        readArguments();

        sensorSpinner = view.findViewById(R.id.spinner_sensor_sensor_action);
        actionSpinner = view.findViewById(R.id.spinner_action_sensor_action);
        thresholdSpinner = view.findViewById(R.id.spinner_threshold_sensor_action);
        thresholdEditText = view.findViewById(R.id.editext_action_threshold_sensor_action);
        unitsTextView = view.findViewById(R.id.text_action_threshold_sensor_action_units);

        LocalDatabase database = LocalDatabase.getInstance(getContext());
        int configId = SessionManager.getInstance(getContext()).session.configId;
        List<ConfigNode> sensors = database.loadVisibleChildren(configId);
        sensorSpinner.setAdapter(new ImageSpinnerAdapter(getContext(), (List) sensors));
        sensorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each listed node is cast to SensorNode, so every visible child must be one. The
                // units label follows the chosen sensor.
                SensorNode sensor = (SensorNode) parent.getItemAtPosition(position);
                unitsTextView.setText(sensor.getUnitLabel(view.getContext()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        actionSpinner.setAdapter(new ValueSpinnerAdapter(getContext(),
                SessionManager.getInstance(getContext()).getModeValues()));
        thresholdSpinner.setAdapter(new ValueSpinnerAdapter(getContext(),
                ConfigOptions.ThresholdSide.values()));

        view.findViewById(R.id.textview_sensor_action_accept).setOnClickListener(this);
        view.findViewById(R.id.textview_sensor_action_cancel).setOnClickListener(this);

        // A new action has no sensorId, so the sensor spinner keeps its default position.
        if (sensorAction.sensorId != null)
            sensorSpinner.setSelection(ImageSpinnerAdapter.getPositionForValue(sensorSpinner, sensorAction.sensorId.intValue()));
        // These setters run after the adapters are set, so the stored values can be matched to
        // spinner positions.
        BaseActivity.setSpinnerValue(actionSpinner, sensorAction.action);
        BaseActivity.setSpinnerValue(thresholdSpinner, sensorAction.thresholdLevel);
        BaseActivity.setDoubleText(thresholdEditText, sensorAction.thresholdAction);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared once the view is gone, so the dialog keeps no reference to the target fragment.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_sensor_action_accept:
                validator.validate();
                break;
            case R.id.textview_sensor_action_cancel:
                dismiss();
                break;
        }
    }
}

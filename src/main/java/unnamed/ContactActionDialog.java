/*
 * Dialog fragment for creating or editing one contact action. It fills three spinners with the
 * contact sensors of the session's configuration, the pulse shapes and the mode values, then
 * preselects the values of the IntTriple passed in. On accept it writes the spinner choices back
 * into that IntTriple and passes it with the request code to the target fragment. The target
 * fragment must implement ContactActionSaveListener, because onAttach casts it, and the listener
 * is cleared in onDestroyView. Accept leaves closing to the receiver, while cancel closes the
 * dialog directly.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

public class ContactActionDialog extends LayoutFragment implements View.OnClickListener {

    public static final String TAG = "aal";

    private int requestCode;
    private IntTriple action;

    private Spinner sensorSpinner, pulseShapeSpinner, actionSpinner;

    private ContactActionSaveListener listener;

    public static ContactActionDialog newInstance(Bundle args) {
        ContactActionDialog contactActionDialog = new ContactActionDialog();
        contactActionDialog.setArguments(args);
        return contactActionDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A target fragment that does not implement the listener makes this cast throw
        // ClassCastException, and without a target the listener stays null.
        listener = (ContactActionSaveListener) getTargetFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The caller stores the request code here; the list fragment sends 1 for add and 2 for
        // edit, and the code is handed back unchanged on accept.
        requestCode = arguments.getInt("ActionRequest");
        action = (IntTriple) getSerializableArg("Action");

        sensorSpinner = view.findViewById(R.id.spinner_sensor_contact_action);
        pulseShapeSpinner = view.findViewById(R.id.spinner_pulse_shape_contact_action);
        actionSpinner = view.findViewById(R.id.spinner_action_contact_action);

        LocalDatabase db = LocalDatabase.getInstance(getContext());

        // Only sensors linked to the session's configuration are offered.
        int configId = SessionManager.getInstance(getContext()).session.configId;

        // keep only sensors of type 10 or 12
        List<ImageSpinnerAdapter.SpinnerImageItem> contactSensors = new ArrayList<>();
        for (SensorNode linkedSensor : db.sensorDao.listByConfigurationId(configId)) {
            // Each linked entry is resolved through its own node id and kept only when that node
            // is type 10 or 12.
            SensorNode contactSensor = db.loadSensorNode(linkedSensor.getNodeId());
            if (contactSensor.getType() == 10 ||
                    contactSensor.getType() == 12) {
                contactSensors.add(contactSensor);
            }
        }

        // The sensor spinner gets the filtered list, so it can be empty when the configuration has
        // no sensor of either type.
        sensorSpinner.setAdapter(new ImageSpinnerAdapter(getContext(), contactSensors));
        pulseShapeSpinner.setAdapter(new ValueSpinnerAdapter(getContext(), ConfigOptions.SignalEdge.values()));
        actionSpinner.setAdapter(new ValueSpinnerAdapter(getContext(),
                SessionManager.getInstance(getContext()).getModeValues()));

        view.findViewById(R.id.textview_contact_action_accept).setOnClickListener(this);
        view.findViewById(R.id.textview_contact_action_cancel).setOnClickListener(this);

        // With a null sensorId the sensor spinner keeps its default selection; otherwise the entry
        // matching that id is selected.
        if(action.sensorId != null) {
            sensorSpinner.setSelection(ImageSpinnerAdapter.getPositionForValue(sensorSpinner, action.sensorId));
        }

        // The action and pulse shape selections are applied after the adapters are set, because a
        // spinner can only select among items it already holds.
        BaseActivity.setSpinnerValue(actionSpinner, action.action);
        BaseActivity.setSpinnerValue(pulseShapeSpinner, action.pulseShape);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_contact_action;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.textview_contact_action_accept:
                // The IntTriple from the arguments is updated in place and then sent. The receiver
                // may reject it and leave the dialog open, so the user can change the choices and
                // accept again.
                action.sensorId = TextSpinnerAdapter.getSelectedValue(sensorSpinner);
                action.action = ValueSpinnerAdapter.getSelectedValue(actionSpinner);
                action.pulseShape = ValueSpinnerAdapter.getSelectedValue(pulseShapeSpinner);

                listener.onContactActionSaved(action, requestCode);
                break;

            case R.id.textview_contact_action_cancel:
                dismissDialog(false);
                break;
        }
    }

    public interface ContactActionSaveListener {

        void onContactActionSaved(IntTriple contactAction, int requestCode);
    }
}

/*
 * Dialog that builds one alarm action for a chosen device type. The type number arrives in the
 * arguments under TAG and picks the label, the candidate nodes of the current session's
 * configuration, and the command values offered. The add button packs the selected command, node
 * id and node type into a CompositeKey, hands it to the listener set by the caller, then
 * dismisses. Discard only dismisses. The listener field must be assigned before add is pressed,
 * and it is cleared when the view is destroyed.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmActionDialog extends ValidatedFragment implements View.OnClickListener {
    /**
     * Used both as the argument key holding the action type and as the fragment manager tag when
     * the dialog is shown.
     */
    public static final String TAG = "aau";

    public interface OnAlarmActionAddListener {
        void onAlarmActionAdded(CompositeKey action);
    }

    public static AlarmActionDialog newInstance(Bundle args) {
        AlarmActionDialog dialogFragment = new AlarmActionDialog();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    public OnAlarmActionAddListener     listener;
    private TextView                    label;
    private Spinner                     itemSpinner,
                                        actionSpinner;
    private TextSpinnerAdapter          itemAdapter;
    /**
     * One of the type numbers handled in onViewCreated. It stays 0 when no arguments are given,
     * and 0 matches no case.
     */
    private int                         actionType;

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_alarm_action;
    }

    @Override
    protected void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            actionType = args.getInt(TAG);
        }
    }

    /**
     * Nothing is validated here; the add button builds the result directly in onClick.
     */
    @Override
    protected void onFormValid() {}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before the switch because actionType drives every choice below.
        readArguments();
        LocalDatabase database = LocalDatabase.getInstance(getContext());
        String labelText = null;
        List<ConfigNode> items = null;
        ValueSpinnerAdapter actionAdapter = null;
        // 21 valve, 23 function, 25 relay, 37 datalog channel
        switch (actionType) {
            case 21:
                labelText = getString(R.string.valve);
                items = database.loadValveNodes(
                        SessionManager.getInstance(getContext()).session.configId);
                actionAdapter = new ValueSpinnerAdapter(getActivity(),
                        ConfigOptions.ValveOpenCloseAction.values());
                break;
            case 23:
                labelText = getString(R.string.function);
                int configId = SessionManager.getInstance(getContext()).session.configId;
                items = new ArrayList<>();
                // Functions are listed by their tree node, one for each function of the
                // configuration.
                for (DeviceConfig function : database.controlFunctionDao.findByConfigurationId(configId)) {
                    items.add(database.treeNodeDao.findById(function.getNodeId()));
                }
                actionAdapter = new ValueSpinnerAdapter(getActivity(),
                        ConfigOptions.StartStopAction.values());
                break;
            case 25:
                labelText = getString(R.string.relay);
                items = database.loadRelayNodes(
                        SessionManager.getInstance(getContext()).session.configId);
                actionAdapter = new ValueSpinnerAdapter(getActivity(),
                        ConfigOptions.RelayCommand.values());
                break;
            case 37:
                labelText = getString(R.string.datalog_channel);
                items = database.loadDataLogChannelNodes(
                        SessionManager.getInstance(getContext()).session.configId);
                actionAdapter = new ValueSpinnerAdapter(getActivity(),
                        ConfigOptions.StartStopCommand.values());
                break;
        }
        label = view.findViewById(R.id.textview_alarm_item);
        label.setText(labelText);
        // For a type outside the four cases, labelText, items and actionAdapter all stay null and
        // are passed on as such.
        itemAdapter = new TextSpinnerAdapter(getActivity(), items);
        itemSpinner = view.findViewById(R.id.spinner_alarm_item);
        itemSpinner.setAdapter(itemAdapter);
        actionSpinner = view.findViewById(R.id.spinner_alarm_action);
        actionSpinner.setAdapter(actionAdapter);
        view.findViewById(R.id.textview_add_alarm_action).setOnClickListener(this);
        view.findViewById(R.id.textview_discard_alarm_action).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Dropping the listener keeps the dialog from holding on to the list fragment after its
        // view is gone.
        listener = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_add_alarm_action:
                // The item spinner is read twice at the same position, so the node id and the type
                // come from the same node. The selected command value is the first constructor
                // argument.
                CompositeKey key = new CompositeKey(
                        ValueSpinnerAdapter.getSelectedValue(actionSpinner),
                        itemAdapter.getItem(itemSpinner.getSelectedItemPosition()).getNodeId(),
                        itemAdapter.getItem(itemSpinner.getSelectedItemPosition()).getType());
                listener.onAlarmActionAdded(key);
                // falls through: the dialog is dismissed after adding as well
            case R.id.textview_discard_alarm_action:
                dismiss();
                break;
        }
    }
}

/*
 * Tab that edits the list of alarm actions it reads from its arguments under CompositeKey.TAG,
 * changing that list object in place. A floating button opens AlarmActionDialog for its type, with
 * this fragment set as the listener. The dialog's result returns to onAlarmActionAdded, which
 * appends it unless its node is already used. Rows are removed through a context menu on the list.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.tallevik.condor.R;

import java.util.List;

/**
 * Tab listing alarm actions. Each fab button opens AlarmActionDialog for one type after checking
 * that the configuration has a node of that type.
 */
public class AlarmActionListFragment extends BaseFragment
        implements AlarmActionDialog.OnAlarmActionAddListener,
                TabbedActivity.TabPage,
                View.OnClickListener {
    public static final String TAG = "aav";

    public static AlarmActionListFragment newInstance(Bundle args) {
        AlarmActionListFragment instance = new AlarmActionListFragment();
        instance.setArguments(args);
        return instance;
    }

    private FloatingActionsMenu     fabMenu;
    private ListView                listView;
    private AlarmActionAdapter  adapter;
    /**
     * Shared with the adapter. Add and remove change this list and then notify the adapter so the
     * rows redraw.
     */
    private List<CompositeKey> actions;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_alarm_action_list;
    }

    /**
     * The type number travels to the dialog in its arguments under the dialog's TAG. The listener
     * is assigned directly on the instance rather than passed through the arguments.
     */
    private void showAddDialog(int type) {
        Bundle args = new Bundle();
        args.putInt(AlarmActionDialog.TAG, type);
        AlarmActionDialog dialog = AlarmActionDialog.newInstance(args);
        dialog.listener = this;
        dialog.show(getActivity().getSupportFragmentManager(),
                AlarmActionDialog.TAG);
    }

    /**
     * Nothing to copy back, because changes are made on the argument list as they happen.
     */
    @Override
    public final void saveTabData() {}

    @Override
    public final void onAlarmActionAdded(CompositeKey action) {
        // The menu is collapsed first, so the buttons end up closed whether the action is added or
        // rejected.
        if (fabMenu.isExpanded()) {
            fabMenu.collapse();
        }
        // A duplicate is any existing action with the same nodeId, whatever its action
        // value.
        boolean present = false;
        for (CompositeKey a : actions) {
            if (a.nodeId.equals(action.nodeId)) {
                present = true;
                break;
            }
        }
        // Example: with an action on node 7 already listed, a new action for node 7 with another
        // command is refused with a snackbar and the list stays unchanged.
        if (!present) {
            actions.add(action);
            adapter.notifyDataSetChanged();
        } else
            showErrorSnackbar(getView(),
                    getString(R.string.error_duplicate_action));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.listview_alarm_actions);
        fabMenu = view.findViewById(R.id.fab_menu_add_alarm_action);
        view.findViewById(R.id.fab_button_add_valve_alarm_action).setOnClickListener(this);
        view.findViewById(R.id.fab_button_add_function_alarm_action).setOnClickListener(this);
        view.findViewById(R.id.fab_button_add_relay_alarm_action).setOnClickListener(this);
        view.findViewById(R.id.fab_button_add_datalogchannel_alarm_action).setOnClickListener(this);

        Bundle args = getArguments();
        if (args != null) {
            actions = (List<CompositeKey>)
                    args.getSerializable(CompositeKey.TAG);
        }
        // The header is added before setAdapter and made unselectable. It takes list position 0,
        // so data rows start at position 1.
        View header = getActivity().getLayoutInflater().inflate(R.layout.header_alarm_action_out_range,
                listView, false);
        listView.addHeaderView(header, null, false);
        // The empty view shows while the adapter has no rows.
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        adapter = new AlarmActionAdapter(getActivity(), actions);
        listView.setAdapter(adapter);
    }

    @Override
    public final boolean isTabValid() {
        // This tab has no input that can be invalid.
        return true;
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_remove_alarm_action:
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)
                        item.getMenuInfo();
                // Seems addHeaderView() shifts item index by 1
                int position = info.position - 1;
                // Example: a long press on the first action reports position 1, which removes
                // index 0.
                actions.remove(position);
                adapter.notifyDataSetChanged();
                break;
            default:
                // Other menu items go to the base class, and its result is returned as is.
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every button checks the current session's configuration before opening a dialog.
        LocalDatabase database = LocalDatabase.getInstance(getContext());
        int configId = SessionManager.getInstance(getContext()).session.configId;
        // 21 valve, 23 function, 25 relay, 37 datalog channel
        switch (v.getId()) {
            case R.id.fab_button_add_valve_alarm_action:
                if (database.hasNodeOfType(configId, 21))
                    showAddDialog(21);
                else
                    showErrorSnackbar(getView(), getString(R.string.error_valve_required));
                break;
            case R.id.fab_button_add_function_alarm_action:
                if (database.hasNodeOfType(configId, 23))
                    showAddDialog(23);
                else
                    showErrorSnackbar(getView(), getString(R.string.error_function_not_found));
                break;
            case R.id.fab_button_add_relay_alarm_action:
                if (database.hasNodeOfType(configId, 25))
                    showAddDialog(25);
                else
                    showErrorSnackbar(getView(), getString(R.string.error_relay_not_found));
                break;
            case R.id.fab_button_add_datalogchannel_alarm_action:
                if (database.hasNodeOfType(configId, 37))
                    showAddDialog(37);
                else
                    showErrorSnackbar(getView(), getString(R.string.error_datalog_channel_not_found));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only long presses on the alarm action list get the removal entry.
        if (v.getId() == R.id.listview_alarm_actions) {
            getActivity().getMenuInflater().inflate(R.menu.menu_context_remove_alarm_action, menu);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The context menu is registered only while the fragment is resumed and cleared again in
        // onPause().
        listView.setOnCreateContextMenuListener(this);
    }

    @Override
    public void onPause() {
        listView.setOnCreateContextMenuListener(null);
        super.onPause();
    }
}

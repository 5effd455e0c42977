/*
 * Tab that keeps the sensor alarm limits read from its arguments and shows them in a swipeable
 * RecyclerView. Tapping a row or the add button opens SensorActionDialog with request code 1 to
 * add or 2 to edit, with this fragment as target. The dialog reports back through onActionSaved.
 * There a duplicate check runs, and only on success is the dialog dismissed and the adapter's list
 * changed, so a rejected entry leaves the dialog open for correction. Swiping either way removes
 * the row through the adapter.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.tallevik.condor.R;
import com.tallevik.skyplatform.module.essentials.widget.EmptyRecyclerView;

import java.util.List;

public class SensorActionListFragment extends TabFragment
        implements SwipeCallback.SwipeListener,
        SensorActionAdapter.SensorActionListener,
        SensorActionDialog.OnSensorActionListener {
    public static final String TAG = "aap";

    public static SensorActionListFragment newInstance(Bundle args) {
        SensorActionListFragment fragment = new SensorActionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Computed once per view creation, so children added later are not seen until the view is
     * rebuilt.
     */
    private boolean                 canAddActions;
    private List<AlarmLimit> sensorActions;
    private EmptyRecyclerView       recyclerView;
    private SensorActionAdapter adapter;
    /**
     * The last dialog shown, kept so onActionSaved can close it once the result is accepted.
     */
    private SensorActionDialog sensorActionDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_sensor_action_list;
    }

    @Override
    protected void readArguments() {
        sensorActions = (List<AlarmLimit>) getSerializableArg(AlarmLimit.TAG);
    }

    @Override
    public void saveTabData() {

    }

    @Override
    public void onSwipeLeft(int position) {
        adapter.removeItem(position);
    }

    @Override
    public void onSwipeRight(int position) {
        adapter.removeItem(position);
    }

    private void dismissDialog() {
        if (sensorActionDialog != null) {
            sensorActionDialog.dismiss();
        }
    }

    @Override
    public void onSensorActionSelected(AlarmLimit action) {
        showActionDialog(action, 2);
    }

    // actionRequest: 1 adds a new action, 2 edits the selected one
    private void showActionDialog(AlarmLimit sensorAction, int actionRequest) {
        Bundle args = new Bundle();
        // The dialog edits a new AlarmLimit built from the row, so the listed row changes only
        // when onActionSaved stores the result.
        args.putSerializable("Action", new AlarmLimit(sensorAction));
        // Stored as a Serializable Integer; the dialog reads it back with getInt.
        args.putSerializable("ActionRequest", actionRequest);
        sensorActionDialog = SensorActionDialog.newInstance(args);
        // The request code is also set as the target request, and the dialog reads the target as
        // its listener.
        sensorActionDialog.setTargetFragment(this, actionRequest);
        sensorActionDialog.show(getActivity().getSupportFragmentManager(), SensorActionDialog.TAG);
    }

    @Override
    public void onActionSaved(AlarmLimit action, int actionRequest) {
        // A duplicate is another action with the same sensorId and thresholdLevel. Both checks
        // assume neither field is null on the stored items.
        switch (actionRequest) {
            case 1: {
                boolean duplicate = false;
                for (AlarmLimit sensorAction : sensorActions) {
                    if (sensorAction.sensorId.equals(action.sensorId) &&
                            sensorAction.thresholdLevel.equals(action.thresholdLevel)) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate) {
                    dismissDialog();
                    adapter.actions.add(action);
                    // Appended rows go to the end, so the inserted position is the new size minus
                    // one.
                    adapter.notifyItemInserted(adapter.actions.size() - 1);
                } else
                    showErrorSnackbar(getView(), getString(R.string.error_duplicate_sensor_action));
                break;
            }
            case 2: {
                boolean duplicate = false;
                int p = adapter.selectedPosition;
                for (int n = 0; n < sensorActions.size(); n++) {
                    // Skipping index p lets an edit keep its own sensor and threshold side.
                    // Example: editing row 2 without changes matches only row 2, which is skipped,
                    // so the edit saves.
                    if (n != p) {
                        AlarmLimit sensorAction = sensorActions.get(n);
                        if (sensorAction.sensorId.equals(action.sensorId) &&
                                sensorAction.thresholdLevel.equals(action.thresholdLevel)) {
                            duplicate = true;
                            break;
                        }
                    }
                }
                if (!duplicate) {
                    dismissDialog();
                    int position = adapter.selectedPosition;
                    adapter.actions.set(position, action);
                    adapter.notifyItemChanged(adapter.actions.size());
                    adapter.notifyItemRangeChanged(position, 1);
                } else
                    showErrorSnackbar(getView(), getString(R.string.error_duplicate_sensor_action));
                break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalDatabase database = LocalDatabase.getInstance(getContext());
        int configId = SessionManager.getInstance(getContext()).session.configId;
        // The add button only opens the dialog when the config has at least one child sensor.
        canAddActions = database.hasChildren(configId);
        recyclerView = view.findViewById(R.id.recyclerview_sensor_actions);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        adapter = new SensorActionAdapter(getContext(), this, sensorActions);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(view.findViewById(R.id.empty_view_sensor_action_list));
        // SwipeCallback reports swipes back through onSwipeLeft and onSwipeRight on this fragment.
        ItemTouchHelper touchHelper =
                new ItemTouchHelper(new SwipeCallback(getContext(), this));
        touchHelper.attachToRecyclerView(recyclerView);

        view.findViewById(R.id.fab_add_sensor_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canAddActions)
                    showActionDialog(new AlarmLimit(), 1);
                else
                    showErrorSnackbar(getView(), getString(R.string.input_sensor_failure));
            }
        });
    }
}

/*
 * Tab page that lists the contact actions passed in its arguments and lets the user add, edit and
 * swipe away entries. The list object is shared with a ContactActionAdapter, which reports row
 * taps. Taps and the add button both open a ContactActionDialog targeted at this fragment, with
 * request code 2 or 1. When the dialog saves, an entry whose sensorId and pulseShape match another
 * entry is rejected with an error, and the dialog stays open; otherwise the dialog is closed and
 * the entry is added or put in place. Swipes remove rows directly.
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

public class ContactActionListFragment extends TabFragment implements SwipeCallback.SwipeListener,
        ContactActionAdapter.ContactActionListener, ContactActionDialog.ContactActionSaveListener {

    public static final String TAG = "aam";

    private EmptyRecyclerView actionList;
    private List<IntTriple> actions;        // contact actions
    private ContactActionAdapter adapter;

    private ContactActionDialog actionDialog;

    private boolean hasContactSensors;      // contact sensor availability

    public static ContactActionListFragment newInstance(Bundle args) {
        ContactActionListFragment contactActionListFragment = new ContactActionListFragment();
        contactActionListFragment.setArguments(args);
        return contactActionListFragment;
    }

    @Override
    protected void readArguments() {
        // The same list object goes to the adapter, so each add, replace and remove below changes
        // this list.
        actions = (List<IntTriple>) getSerializableArg(IntTriple.TAG);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LocalDatabase db = LocalDatabase.getInstance(getContext());

        int configId = SessionManager.getInstance(getContext()).session.configId;

        // Adding is allowed only when the config has a node of type 10 or 12.
        hasContactSensors = db.hasNodeOfType(configId, 10);
        // The |= keeps the flag true once either type has been found; for example, no type 10 node
        // and one type 12 node gives false | true = true.
        hasContactSensors |= db.hasNodeOfType(configId, 12);

        actionList = view.findViewById(R.id.recyclerview_contact_actions);
        actionList.setItemAnimator(new DefaultItemAnimator());
        actionList.setLayoutManager(new LinearLayoutManager(getContext()));
        actionList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        adapter = new ContactActionAdapter(getContext(), this, actions);
        actionList.setAdapter(adapter);
        actionList.setEmptyView(view.findViewById(R.id.empty_view_contact_action_list));

        ItemTouchHelper swipeHelper = new ItemTouchHelper(new SwipeCallback(getContext(), this));
        swipeHelper.attachToRecyclerView(actionList);

        view.findViewById(R.id.fab_add_contact_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lists only sensors of these types, so without any an error is shown
                // instead of an empty picker.
                if(hasContactSensors) {
                    // 1: add
                    showActionDialog(new IntTriple(), 1);
                } else {
                    showErrorSnackbar(rootView, getString(R.string.contact_sensor_failure));
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_contact_action_list;
    }

    private void showActionDialog(IntTriple contactAction, int requestCode) {

        Bundle args = new Bundle();
        args.putSerializable("Action", new IntTriple(contactAction));
        // The request code goes into the arguments, where the dialog reads it and returns it with
        // the save, and is also attached to the target below.
        args.putSerializable("ActionRequest", requestCode);

        actionDialog = ContactActionDialog.newInstance(args);
        // The dialog casts its target fragment to its save listener in onAttach, so the target
        // must be set before show.
        actionDialog.setTargetFragment(this, requestCode);
        actionDialog.show(getHostActivity().getSupportFragmentManager(), ContactActionDialog.TAG);
    }

    private void dismissActionDialog() {
        // actionDialog holds the most recently opened dialog and is null only before the first one
        // is shown.
        if(actionDialog != null) {
            actionDialog.dismissDialog(false);
        }
    }

    @Override
    public void onContactActionSelected(IntTriple action) {
        // 2: edit
        showActionDialog(action, 2);
    }

    @Override
    public void onContactActionSaved(IntTriple contactAction, int requestCode) {
        switch(requestCode) {
            case 1: {
                // 채널이 동일한 경우 - error
                boolean hasDuplicates = false;
                // For an add, any existing entry with the same sensorId and pulseShape blocks the
                // insert. For example, with (sensor 5, shape 1) listed, a new (5, 1) is rejected
                // and a new (5, 0) is inserted.
                for(IntTriple action : actions) {
                    if(action.sensorId.equals(contactAction.sensorId) && action.pulseShape.equals(contactAction.pulseShape)) {
                        hasDuplicates = true;
                        break;
                    }
                }
                if(!hasDuplicates) {
                    dismissActionDialog();
                    adapter.actions.add(contactAction);
                    // New entries go to the end, so the inserted position is the new size minus
                    // one.
                    adapter.notifyItemInserted(adapter.actions.size() - 1);
                } else {
                    showErrorSnackbar(rootView, getString(R.string.error_duplicate_contact_action));
                }
            } break;

            case 2: {
                // 이전 값에 대해 채널이 동일한 경우(이전 상태를 그대로 유지한 경우) - update
                // 이전 값과 상관없이 채널이 동일한 경우 - error
                // 채널이 모두 고유한 경우 - update
                boolean hasDuplicates = false;
                // selectedPosition is the last tapped row, which is the entry being edited.
                // Skipping that index lets an edit keep its own sensor and pulse shape. For
                // example, with [(5,1),(6,0)] and index 0 being edited, saving (5,1) passes and
                // saving (6,0) is rejected.
                int selectedIndex = adapter.selectedPosition;
                for(int i = 0; i < actions.size(); i++) {
                    if(i != selectedIndex) {
                        IntTriple action = actions.get(i);
                        if(action.sensorId.equals(contactAction.sensorId) && action.pulseShape.equals(contactAction.pulseShape)) {
                            hasDuplicates = true;
                            break;
                        }
                    }
                }
                if(!hasDuplicates) {
                    dismissActionDialog();
                    // Puts the edited entry in place of the tapped row's entry.
                    adapter.actions.set(adapter.selectedPosition, contactAction);
                    adapter.notifyItemChanged(adapter.actions.size());
                    adapter.notifyItemRangeChanged(adapter.selectedPosition, 1);
                } else {
                    showErrorSnackbar(rootView, getString(R.string.error_duplicate_contact_action));
                }
            } break;
        }
    }

    @Override
    public void onSwipeLeft(int position) {
        // Both swipe directions delete the row at the reported position.
        adapter.removeItem(position);
    }

    @Override
    public void onSwipeRight(int position) {
        adapter.removeItem(position);
    }
}

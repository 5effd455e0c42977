/*
 * Dialog that lets the user pick a time of day and a mode value from a spinner, then builds a
 * Measurement from them and passes it to the listener. The widgets are bound in onViewCreated, and
 * both the add and discard labels route to onClick. The caller must assign listener before the
 * user taps add, because onDestroyView clears it again.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.tallevik.condor.R;

public class AddTimeActionDialog extends LayoutFragment implements View.OnClickListener {
    public static final String TAG = "aci";

    public ActionAddedListener listener;

    private TimePicker timePicker;
    private Spinner actionSpinner;

    public static AddTimeActionDialog newInstance() {
        return new AddTimeActionDialog();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_add_time_action;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        timePicker = view.findViewById(R.id.timepicker_time_action_time);
        timePicker.setIs24HourView(true);
        actionSpinner = view.findViewById(R.id.spinner_time_action_action);
        // Spinner choices come from the session's mode values, and the same adapter class reads
        // the selection back on add.
        actionSpinner.setAdapter(new ValueSpinnerAdapter(getContext(), SessionManager.getInstance(getContext()).getModeValues()));

        view.findViewById(R.id.textview_time_action_add).setOnClickListener(this);
        view.findViewById(R.id.textview_time_action_discard).setOnClickListener(this);
    }

    @Override
    public final void onDestroyView() {
        // Dropping the listener here keeps the dialog from holding on to its caller after the view
        // is gone.
        listener = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here: after notifying the listener, control falls through to the
            // discard case, so the dialog closes either way.
            case R.id.textview_time_action_add: {
                Measurement action = new Measurement(
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute(),
                        ValueSpinnerAdapter.getSelectedValue(actionSpinner)
                );

                //noinspection ConstantConditions,ConstantConditions
                listener.onActionAdded(action);
            }
            case R.id.textview_time_action_discard:
                dismissDialog(false);
                break;
        }
    }
}

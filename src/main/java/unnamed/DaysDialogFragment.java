/*
 * Dialog with 31 toggles numbered 1 to 31 for choosing several day numbers, which it returns as
 * Marker objects. The caller passes the current list under argument key "Node" and sets the public
 * listener. onCreate reads the list, and onViewCreated builds the toggles and checks those whose
 * numbers appear in it. Select all and deselect all change every toggle, discard closes without a
 * callback, and save collects the checked toggles and hands them to onDaysSelected.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

public class DaysDialogFragment extends LayoutFragment implements View.OnClickListener {
    public static final String TAG = "acr";
    public OnDaysSelectedListener listener;
    private List<Marker> selectedDays;
    private ToggleButton[] dayToggles;

    private void checkSelectedDays() {
        for (Marker day : this.selectedDays) {
            // The toggle index is day - 1, so each Marker.day must lie in 1..31; any other value
            // falls outside the array.
            this.dayToggles[day.day - 1].setChecked(true);
        }

    }

    private void setAllChecked(boolean isChecked) {
        for (ToggleButton toggle : this.dayToggles) {
            toggle.setChecked(isChecked);
        }

    }

    public static DaysDialogFragment newInstance(Bundle args) {
        DaysDialogFragment fragment = new DaysDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_days;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dayToggles = new ToggleButton[31];

        int i;
        // Index i holds day i + 1, an offset that checkSelectedDays and getSelectedDays both rely
        // on. The layout must define toggle_day_1 through toggle_day_31 so that every lookup finds
        // a view.
        for (i = 0; i < dayToggles.length; ++i) {
            Integer day = i + 1;
            // the toggles are looked up by their resource name "toggle_day_<n>"
            dayToggles[i] = view.findViewById(
                    getResources().getIdentifier("toggle_day_" + day, "id", getActivity().getPackageName()));
            // A ToggleButton shows textOn or textOff depending on its state, so both are set to
            // the number to keep it visible whether the toggle is checked or not.
            dayToggles[i].setText(day.toString());
            dayToggles[i].setTextOn(day.toString());
            dayToggles[i].setTextOff(day.toString());
        }

        view.findViewById(R.id.button_select_all_days).setOnClickListener(this);
        view.findViewById(R.id.button_deselect_all_days).setOnClickListener(this);
        view.findViewById(R.id.textview_save_days).setOnClickListener(this);
        view.findViewById(R.id.textview_discard_days).setOnClickListener(this);
        if (this.selectedDays != null)
            this.checkSelectedDays();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            this.selectedDays = (ArrayList) getArguments().getSerializable("Node");
    }

    @Override
    public final void onDestroyView() {
        this.listener = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_deselect_all_days:
                this.setAllChecked(false);
                break;
            case R.id.button_select_all_days:
                this.setAllChecked(true);
                break;
            case R.id.textview_discard_days:
                this.dismiss();
                break;
            case R.id.textview_save_days:
                // Needs the listener to be set; onDestroyView() sets it back to null.
                this.listener.onDaysSelected(this.getSelectedDays());
                this.dismiss();
                break;
        }

    }

    private List<Marker> getSelectedDays() {
        List<Marker> selectedDays = new ArrayList<>();

        // Walking the toggles by index gives the days in ascending order. With toggles 3 and 15
        // checked the result holds Markers for 3 and 15; with none checked it is an empty list.
        for (int i = 0; i < dayToggles.length; i++) {
            if (dayToggles[i].isChecked()) {
                selectedDays.add(new Marker(i + 1));
            }
        }

        return selectedDays;
    }

    public interface OnDaysSelectedListener {
        void onDaysSelected(List<Marker> selectedDays);
    }
}

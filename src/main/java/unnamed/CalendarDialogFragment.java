/*
 * Lets the user pick several calendar days and hands them back through a listener. The caller puts
 * the current dates under argument key "Node" and sets the public listener field before showing
 * the dialog. onCreate reads that list, and onViewCreated marks each entry on the calendar. Save
 * turns the calendar's selection into Label objects sorted with NameComparator and passes them to
 * onDatesSelected. Discard closes without calling the listener, and clear empties the selection
 * while the dialog stays open.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.tallevik.condor.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog for picking several calendar dates. On save it returns them sorted by date through the
 * listener.
 */
public class CalendarDialogFragment extends LayoutFragment implements View.OnClickListener {
    public static final String TAG = "acp";
    /**
     * Set by the caller on the instance after newInstance and not kept in the arguments;
     * onDestroyView sets it back to null.
     */
    public OnDatesSelectedListener listener;
    /**
     * The dates passed in by the caller; it stays null when there are no arguments, and then the
     * calendar opens with nothing selected.
     */
    private List<Label> selectedDates;
    private MaterialCalendarView calendarView;

    public static CalendarDialogFragment newInstance(Bundle args) {
        CalendarDialogFragment fragment = new CalendarDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_calendar;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        calendarView = view.findViewById(R.id.calendarview);
        // Several dates can be selected at once.
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        calendarView.setSelectionColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        view.findViewById(R.id.textview_calendar_save_dates).setOnClickListener(this);
        view.findViewById(R.id.textview_calendar_discard_dates).setOnClickListener(this);
        view.findViewById(R.id.textview_calendar_clear_selection).setOnClickListener(this);
        if (selectedDates != null) {
            for (Label selectedDate : selectedDates) {
                // Each Label.date must be text in the yyyy-MM-dd pattern, because it is parsed
                // with that pattern before being marked as selected.
                calendarView.setDateSelected(CalendarDay.from(DateUtils.parseDate(selectedDate.date, "yyyy-MM-dd")), true);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.selectedDates = (ArrayList) getArguments().getSerializable("Node");
        }
    }

    @Override
    public final void onDestroyView() {
        this.listener = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.textview_calendar_clear_selection:
                this.calendarView.clearSelection();
                break;
            case R.id.textview_calendar_discard_dates:
                this.dismiss();


                break;

            case R.id.textview_calendar_save_dates:
                // At most 24 dates can be saved. With 24 the listener is called and the dialog
                // closes; with 25 an error snackbar appears and the selection stays open for
                // editing.
                if (this.calendarView.getSelectedDates().size() <= 24) {
                    this.listener.onDatesSelected(this.getSelectedDates());
                    this.dismiss();
                } else {
                    this.showErrorSnackbar(this.getView(), this.getString(R.string.error_max_dates));
                }

                break;
        }
    }

    private List<Label> getSelectedDates() {
        List<Label> selectedDates = new ArrayList<>();
        for (CalendarDay date : calendarView.getSelectedDates()) {
            selectedDates.add(new Label(date.getDate()));
        }

        // Sorted by date, so the result does not depend on the order the dates were tapped.
        Collections.sort(selectedDates, new Label.NameComparator());
        return selectedDates;
    }

    public interface OnDatesSelectedListener {
        void onDatesSelected(List<Label> selectedDates);
    }
}

package unnamed;

import android.os.Bundle;
import android.view.View;

import com.tallevik.condor.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog for picking several calendar dates. On save it returns them sorted by name through the
 * listener.
 */
public class CalendarDialogFragment extends LayoutFragment implements View.OnClickListener {
    public static final String TAG = "acp";
    public OnDatesSelectedListener listener;
    private List<Label> selectedDates;
    private MaterialCalendarView calendarView;

    public static CalendarDialogFragment newInstance(Bundle args) {
        CalendarDialogFragment fragment = new CalendarDialogFragment();
        fragment.f(args);
        return fragment;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_calendar;
    }

    @Override
    public final void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarview);
        // Selection mode 2 lets several dates be selected at once.
        calendarView.setSelectionMode(2);
        calendarView.setSelectionColor(fk.c(i(), R.color.colorPrimary));
        view.findViewById(R.id.textview_calendar_save_dates).setOnClickListener(this);
        view.findViewById(R.id.textview_calendar_discard_dates).setOnClickListener(this);
        view.findViewById(R.id.textview_calendar_clear_selection).setOnClickListener(this);
        if (selectedDates != null) {
            for (Label selectedDate : selectedDates) {
                calendarView.setDateSelected$66be0f46(CalendarDay.a(DateUtils.blockForever()));
            }
        }
    }

    @Override
    public final void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        if (q_2 != null) {
            // Reads the list under "Node", the key the caller writes. With no arguments
            // selectedDates stays null and nothing is preselected.
            this.selectedDates = (ArrayList) q_2.getSerializable("Node");
        }
    }

    @Override
    public final void c() {
        // The listener is dropped before super so the dialog holds no reference to its caller once
        // it goes.
        this.listener = null;
        super.c();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.textview_calendar_clear_selection:
                this.calendarView.c();
                break;
            case R.id.textview_calendar_discard_dates:
                this.a(false);


                break;

            case R.id.textview_calendar_save_dates:
                // At most 24 dates are accepted. With more, the dialog stays open and shows an
                // error.
                if (this.calendarView.getSelectedDates().size() <= 24) {
                    this.listener.onDatesSelected(this.getSelectedDates());
                    this.a(false);
                } else {
                    this.onHostViewAction(this.S, this.a(R.string.error_max_dates));
                }

                break;
        }
    }

    private List<Label> getSelectedDates() {
        List<Label> selectedDates = new ArrayList<>();
        for (CalendarDay date : calendarView.getSelectedDates()) {
            selectedDates.add(new Label(date.b()));
        }

        // Sorted by name, so the result does not depend on the order the dates were tapped.
        Collections.sort(selectedDates, new Label.NameComparator());
        return selectedDates;
    }

    public interface OnDatesSelectedListener {
        void onDatesSelected(List<Label> selectedDates);
    }
}

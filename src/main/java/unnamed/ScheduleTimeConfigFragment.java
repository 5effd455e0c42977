/*
 * Edits the time settings of an ExportConfig: start and end dates, a repeat-forever switch, seven
 * weekday flags, a list of Marker days and a list of Label dates. Each widget writes straight into
 * config when it changes, and fillViews copies config back into the widgets. DayListAdapter and
 * DateListAdapter show config's own lists. Their edit icons open DaysDialogFragment and
 * CalendarDialogFragment with this fragment as listener. Dialog results and row removals come back
 * through the four listener methods, which change config and notify the matching adapter. config
 * must be set before onViewCreated, because that method reads config.days and config.dates.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tallevik.condor.R;
import com.tallevik.skyplatform.module.essentials.widget.EmptyRecyclerView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * Abstract, so subclasses supply the rest of the tab; this class implements every callback that
 * its adapters, dialogs and widgets call.
 */
public abstract class ScheduleTimeConfigFragment extends ValidatedTabFragment implements DateListAdapter.OnDateRemoveListener, CalendarDialogFragment.OnDatesSelectedListener, DayListAdapter.OnDayRemoveListener, DaysDialogFragment.OnDaysSelectedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "acn";
    /**
     * Shared with the adapters through its days and dates lists, which must remain the same list
     * objects for as long as the view exists.
     */
    protected ExportConfig config;
    private TextView startDateText;
    private TextView endDateText;
    private CheckBox repeatForeverBox;

    private ToggleButton mondayToggle;
    private ToggleButton tuesdayToggle;
    private ToggleButton wednesdayToggle;
    private ToggleButton thursdayToggle;
    private ToggleButton fridayToggle;
    private ToggleButton saturdayToggle;
    private ToggleButton sundayToggle;

    private EmptyRecyclerView dayRecyclerView;
    protected DayListAdapter dayAdapter;
    private EmptyRecyclerView dateRecyclerView;
    protected DateListAdapter dateAdapter;

    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months start at 0, hence the + 1 before formatting.
            String scheduleDate = DateUtils.formatDate(year, monthOfYear + 1, dayOfMonth);
            // the start date has to lie before an already chosen end date
            if (config.endDate != null && (config.endDate == null || config.endDate.compareTo(scheduleDate) <= 0))
                ScheduleTimeConfigFragment.this.showErrorSnackbar(ScheduleTimeConfigFragment.this.getView(), getString(R.string.error_start_date));
            else {
                ScheduleTimeConfigFragment.this.config.startDate = scheduleDate;
                ScheduleTimeConfigFragment.this.startDateText.setText(config.startDate);
            }
        }
    };

    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String scheduleEndDate = DateUtils.formatDate(year, monthOfYear + 1, dayOfMonth);
            // The check compares the formatted strings; the end date must sort strictly after a
            // chosen start date, so an equal date is rejected.
            if (config.startDate == null || ScheduleTimeConfigFragment.this.config.startDate.compareTo(scheduleEndDate) < 0) {
                config.endDate = scheduleEndDate;
                endDateText.setText(config.endDate);
            } else {
               // A rejected end date leaves config.endDate and the end field unchanged.
               showErrorSnackbar(ScheduleTimeConfigFragment.this.getView(), getString(R.string.error_end_date));
            }
        }
    };

    private void showDatePicker(DatePickerDialog.OnDateSetListener dateListener) {
        // The picker opens on today's date from the device calendar, not on the value already
        // stored in config.
        Calendar dateCal = Calendar.getInstance();
        int year = dateCal.get(Calendar.YEAR);
        int month = dateCal.get(Calendar.MONTH);
        int day = dateCal.get(Calendar.DAY_OF_MONTH);
        // DatePickerDialog takes the zero-based month from Calendar.MONTH unchanged.
        new DatePickerDialog(getActivity(), dateListener, year, month, day).show();
    }

    @Override
    protected void fillViews() {
        // A missing start date leaves the field showing its layout text.
        if (config.startDate != null)
            startDateText.setText(config.startDate);
        if (config.endDate != null)
            endDateText.setText(config.endDate);
        else {
            // A null endDate is shown as repeat forever: the end field is disabled and the box is
            // ticked. If the listeners from onViewCreated are already attached, ticking the box
            // also runs onCheckedChanged, which clears the field and sets endDate to null again.
            endDateText.setEnabled(false);
            repeatForeverBox.setChecked(true);
        }

        // Weekday toggles map onto the config flags in this fixed order, Monday to mondayEnabled
        // through Sunday to sundayEnabled; onCheckedChanged uses the same mapping, so change both
        // together.
        mondayToggle.setChecked(config.mondayEnabled);
        tuesdayToggle.setChecked(config.tuesdayEnabled);
        wednesdayToggle.setChecked(config.wednesdayEnabled);
        thursdayToggle.setChecked(config.thursdayEnabled);
        fridayToggle.setChecked(config.fridayEnabled);
        saturdayToggle.setChecked(config.saturdayEnabled);
        sundayToggle.setChecked(config.sundayEnabled);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startDateText = view.findViewById(R.id.textview_time_config_start_date);
        endDateText = view.findViewById(R.id.textview_time_config_end_date);
        repeatForeverBox = view.findViewById(R.id.checkbox_time_config_repeat_forever);
        mondayToggle = view.findViewById(R.id.toggle_time_config_monday);
        tuesdayToggle = view.findViewById(R.id.toggle_time_config_tuesday);
        wednesdayToggle = view.findViewById(R.id.toggle_time_config_wednesday);
        thursdayToggle = view.findViewById(R.id.toggle_time_config_thursday);
        fridayToggle = view.findViewById(R.id.toggle_time_config_friday);
        saturdayToggle = view.findViewById(R.id.toggle_time_config_saturday);
        sundayToggle = view.findViewById(R.id.toggle_time_config_sunday);

        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        repeatForeverBox.setOnCheckedChangeListener(this);
        mondayToggle.setOnCheckedChangeListener(this);
        tuesdayToggle.setOnCheckedChangeListener(this);
        wednesdayToggle.setOnCheckedChangeListener(this);
        thursdayToggle.setOnCheckedChangeListener(this);
        fridayToggle.setOnCheckedChangeListener(this);
        saturdayToggle.setOnCheckedChangeListener(this);
        sundayToggle.setOnCheckedChangeListener(this);

        dayRecyclerView = view.findViewById(R.id.recyclerview_time_config_day);
        // Four columns for days; the date list below uses two.
        dayRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The adapter holds config.days itself, so the edits below change config directly and
        // only need to notify the adapter.
        dayAdapter = new DayListAdapter(this, config.days);
        dayRecyclerView.setAdapter(dayAdapter);
        dayRecyclerView.setEmptyView(view.findViewById(R.id.empty_view_time_config_day));
        view.findViewById(R.id.imageview_time_config_day_edit).setOnClickListener(this);

        dateRecyclerView = view.findViewById(R.id.recyclerview_time_config_date);
        dateRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        dateAdapter = new DateListAdapter(this, config.dates);
        dateRecyclerView.setAdapter(dateAdapter);
        dateRecyclerView.setEmptyView(view.findViewById(R.id.empty_view_time_config_date));
        view.findViewById(R.id.imageview_time_config_date_edit).setOnClickListener(this);
    }

    @Override
    public final void onDaysSelected(List<Marker> selectedDays) {
        // The list is refilled in place. Assigning a new list to config.days would leave
        // dayAdapter showing the old one.
        config.days.clear();
        config.days.addAll(selectedDays);
        dayAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onDatesSelected(List<Label> selectedDates) {
        // Refilled in place for the same reason as config.days, since dateAdapter holds
        // config.dates.
        config.dates.clear();
        config.dates.addAll(selectedDates);
        dateAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onDayRemove(int position) {
        // position is a primitive int, so List.remove(int) removes by index. notifyItemRemoved
        // then updates only that row, keeping the adapter in step with the shorter list.
        config.days.remove(position);
        dayAdapter.notifyItemRemoved(position);

    }

    @Override
    public final void onDateRemove(int position) {
        // Same index removal as onDayRemove. The list has to change before the adapter is told, or
        // the adapter would read the old size.
        config.dates.remove(position);
        dateAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves the checkbox and all seven toggles, which it tells apart by view id.
        switch (buttonView.getId()) {
            case R.id.checkbox_time_config_repeat_forever:
                if (isChecked) {
                    // Ticking clears the end date, so a null config.endDate means forever.
                    // Unticking only re-enables the field and shows a prompt; config.endDate stays
                    // null until a date is picked.
                    endDateText.setText("");
                    endDateText.setEnabled(false);
                    config.endDate = null;
                } else {
                    // The prompt text is only for display and is never written into config.
                    endDateText.setText(getString(R.string.select_date));
                    endDateText.setEnabled(true);
                }
                break;
            case R.id.toggle_time_config_monday:
                // Each toggle sets only its own flag and leaves the other six unchanged.
                config.mondayEnabled = isChecked;
                break;
            case R.id.toggle_time_config_tuesday:
                config.tuesdayEnabled = isChecked;
                break;
            case R.id.toggle_time_config_wednesday:
                config.wednesdayEnabled = isChecked;
                break;
            case R.id.toggle_time_config_thursday:
                config.thursdayEnabled = isChecked;
                break;
            case R.id.toggle_time_config_friday:
                config.fridayEnabled = isChecked;
                break;
            case R.id.toggle_time_config_saturday:
                config.saturdayEnabled = isChecked;
                break;
            case R.id.toggle_time_config_sunday:
                config.sundayEnabled = isChecked;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The start and end fields share showDatePicker and differ only in the listener that
        // checks and stores the picked date.
        switch (v.getId()) {
            case R.id.textview_time_config_start_date:
                showDatePicker(startDateListener);
                break;
            case R.id.textview_time_config_end_date:
                showDatePicker(endDateListener);
                break;
            case R.id.imageview_time_config_day_edit:
                Bundle dayArgs = new Bundle();
                // The list goes in under key "Node", the key the dialog reads. The cast needs
                // config.days to be a Serializable list.
                dayArgs.putSerializable("Node", (Serializable) config.days);
                DaysDialogFragment daysDialog = DaysDialogFragment.newInstance(dayArgs);
                // The listener is set on the instance, not in the arguments, so a recreated dialog
                // has none; the dialog also clears it in onDestroyView().
                daysDialog.listener = this;
                daysDialog.show(getActivity().getSupportFragmentManager(), DaysDialogFragment.TAG);
                break;
            case R.id.imageview_time_config_date_edit:
                Bundle dateArgs = new Bundle();
                // The dates go under the same "Node" key that CalendarDialogFragment reads, so
                // config.dates must also be a Serializable list.
                dateArgs.putSerializable("Node", (Serializable) config.dates);
                CalendarDialogFragment calendarDialog = CalendarDialogFragment.newInstance(dateArgs);
                // Saving in the calendar dialog calls onDatesSelected here, which refills
                // config.dates and notifies dateAdapter.
                calendarDialog.listener = this;
                calendarDialog.show(getActivity().getSupportFragmentManager(), CalendarDialogFragment.TAG);
                break;
        }
    }
}

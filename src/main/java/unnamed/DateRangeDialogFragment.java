/*
 * A dialog for picking a start and an end date-time, each shown in a label that opens a date
 * picker followed by a time picker. Both Calendars are set to the current time whenever the view
 * is created. OK hands both Calendars to the host, which onAttach requires to implement
 * OnDateRangeSetListener, and then closes the dialog; Cancel only closes it.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateRangeDialogFragment extends DialogFragment implements View.OnClickListener {

	public static final String TAG = "zx";

	public interface OnDateRangeSetListener {
		void onDateRangeSet(final Calendar startDate, final Calendar endDate);
	}

	private Calendar startDate;
	private Calendar endDate;
	private TextView startDateView;
	private TextView endDateView;
	private OnDateRangeSetListener listener;

	private static String formatDateTime(Calendar cal) {
		// Unlike the chart screen's formatter, this one keeps date and time on a single line.
		return String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM", cal);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Building the view replaces both Calendars with the current time, so a recreated dialog
		// loses earlier picks.
		endDate = Calendar.getInstance();
		startDate = Calendar.getInstance();
		return inflater.inflate(com.tallevik.condor.R.layout.dialog_datalogger_datetime, container, false);
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// A host context that does not implement OnDateRangeSetListener makes this cast throw.
		listener = (OnDateRangeSetListener) context;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		startDateView = view.findViewById(com.tallevik.condor.R.id.textview_datalogger_downloader_start_date_time);
		startDateView.setOnClickListener(this);
		startDateView.setText(formatDateTime(startDate));
		endDateView = view.findViewById(com.tallevik.condor.R.id.textview_datalogger_downloader_end_date_time);
		endDateView.setOnClickListener(this);
		endDateView.setText(formatDateTime(endDate));
		view.findViewById(com.tallevik.condor.R.id.textview_ok).setOnClickListener(this);
		view.findViewById(com.tallevik.condor.R.id.textview_cancel).setOnClickListener(this);
	}


	private void showDatePicker(final TextView targetView, final Calendar targetCalendar) {
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker datePickerView, int year, int monthOfYear, int dayOfMonth) {
				if (datePickerView.isShown()) {
					// The time picker opens only after a date is accepted; cancelling it keeps the
					// old date and time, as the label shows.
					new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker timePickerView, int hourOfDay, int minute) {
							if (timePickerView.isShown()) {
								// The five fields change together only once both dialogs are
								// confirmed, and monthOfYear is zero-based like Calendar.MONTH.
								targetCalendar.set(Calendar.YEAR, year);
								targetCalendar.set(Calendar.MONTH, monthOfYear);
								targetCalendar.set(Calendar.DATE, dayOfMonth);
								targetCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
								targetCalendar.set(Calendar.MINUTE, minute);
								targetView.setText(formatDateTime(targetCalendar));
							}
						}
					}, targetCalendar.get(Calendar.HOUR_OF_DAY), targetCalendar.get(Calendar.MINUTE), true).show();
				}
			}
		}, targetCalendar.get(Calendar.YEAR), targetCalendar.get(Calendar.MONTH), targetCalendar.get(Calendar.DATE)).show();
	}

	@Override
	public void onClick(View view) {
		// Clicks from any other view match no case and do nothing.
		switch (view.getId()) {
			case com.tallevik.condor.R.id.textview_datalogger_downloader_start_date_time:
				showDatePicker(startDateView, startDate);
				break;
			case com.tallevik.condor.R.id.textview_datalogger_downloader_end_date_time:
				showDatePicker(endDateView, endDate);
				break;
			case com.tallevik.condor.R.id.textview_ok:
				// The listener gets the dialog's own Calendar objects; with no break, the OK case
				// falls through so the dialog is dismissed after notifying.
				listener.onDateRangeSet(startDate, endDate);
			case com.tallevik.condor.R.id.textview_cancel:
				dismiss();
				break;
		}
	}
}

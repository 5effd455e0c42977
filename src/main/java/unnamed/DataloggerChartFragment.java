/*
 * Loads one channel's logged readings between two user-picked times and hands them to a line chart
 * shown in a child container. onViewCreated seeds the range from the serialized info's start and
 * end strings, fills the two date labels and starts a first load. Tapping either label opens a
 * date picker and then a time picker, which edit the matching Calendar in place and reload. Each
 * load runs LoadChartDataTask, which queries three series off the main thread and then swaps in a
 * fresh chart fragment built from them.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shows a line chart of max, average and min readings for one data log channel over a
 * user-chosen range.
 */
public class DataloggerChartFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "zz";

	/**
	 * The extras must carry the "DataLoggerInfo" serializable and the "DataLoggerIndex" int that
	 * onViewCreated reads.
	 */
	public static DataloggerChartFragment newInstance(Bundle extras) {
		DataloggerChartFragment newFragment = new DataloggerChartFragment();
		newFragment.setArguments(extras);
		return newFragment;
	}

	private TextView startDateView;
	private TextView endDateView;
	/**
	 * Both range ends are changed in place by the pickers and read again by loadChartData on every
	 * reload.
	 */
	private Calendar startDate;
	private Calendar endDate;
	private Batch dataLogger;
	private CsvExporter info;

	final void loadChartData() {
		// The range is chosen to the minute and labels are stored to the second, so the end bound
		// takes the last second of its minute.
		SimpleDateFormat queryPattern = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String startQueryDate = queryPattern.format(startDate.getTime());
		String endQueryDate = queryPattern.format(endDate.getTime()) + ":59";
		// Each call starts a new task and no earlier task is cancelled, so overlapping loads
		// replace the chart in the order they finish.
		new LoadChartDataTask().execute(startQueryDate, endQueryDate);
	}

	private static String formatDateTime(Calendar cal) {
		// The %1$ prefix makes every conversion read the one Calendar argument, giving a
		// zero-padded date and hour:minute on two lines.
		return String.format("%1$tY-%1$tm-%1$td\n%1$tH:%1$tM", cal);
	}

	@Override
	public final int getLayoutResId() {
		return com.tallevik.condor.R.layout.fragment_datalogger_chart;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstance) {
		super.onViewCreated(view, savedInstance);

		info = (CsvExporter) arguments.getSerializable("DataLoggerInfo");
		// DataLoggerIndex must be a valid index into info.channels.
		dataLogger = info.channels.get(arguments.getInt("DataLoggerIndex"));
		endDate = Calendar.getInstance();
		startDate = Calendar.getInstance();
		// The initial range comes from the info's endDate and startDate strings, which must parse
		// with the same pattern.
		endDate.setTime(DateUtils.parseDate(info.endDate, "yyyy-MM-dd HH:mm"));
		startDate.setTime(DateUtils.parseDate(info.startDate, "yyyy-MM-dd HH:mm"));
		endDateView = view.findViewById(com.tallevik.condor.R.id.textview_datalogger_chart_end_date);
		endDateView.setOnClickListener(this);
		endDateView.setText(formatDateTime(endDate));
		startDateView = view.findViewById(com.tallevik.condor.R.id.textview_datalogger_chart_start_date);
		startDateView.setOnClickListener(this);
		startDateView.setText(formatDateTime(startDate));
		loadChartData();
	}

	final class LoadChartDataTask extends AsyncTask<String, Void, Void> {
		// Each run fills its own list, so a later range change cannot clear or mix into it.
		private final List<LinkedHashMap<String, Double>> chartData = new ArrayList<>();

		@Override
		protected final Void doInBackground(String... queryDates) {
			LocalDatabase dbms = LocalDatabase.getInstance(getContext());
			LinkedHashMap<String, Double> maxData = new LinkedHashMap<>();
			// The second argument selects which series is loaded; the three maps are added to
			// chartData in the order max, average, min, the same order as the three colours in
			// onPostExecute.
			List<Reading> logs = dbms.loadLogs(dataLogger.id, 0, queryDates[0], queryDates[1]);
			for (Reading item : logs) {
				// For a dateTime laid out as yyyy-MM-dd HH:mm:ss, characters 5 to 10 give MM-dd
				// and everything from 11 gives HH:mm:ss, so the label drops the year and puts date
				// and time on two lines; a dateTime shorter than 11 characters throws, and
				// readings with the same label keep one entry holding the later value.
				String label = item.dateTime.substring(5, 10) +
						System.getProperty("line.separator") +
						item.dateTime.substring(11, item.dateTime.length());
				maxData.put(label, item.value);
			}
			chartData.add(maxData);
			LinkedHashMap<String, Double> averageData = new LinkedHashMap<>();
			logs = dbms.loadLogs(dataLogger.id, 2, queryDates[0], queryDates[1]);
			for (Reading item : logs) {
				String label = item.dateTime.substring(5, 10) +
						System.getProperty("line.separator") +
						item.dateTime.substring(11, item.dateTime.length());
				averageData.put(label, item.value);
			}
			chartData.add(averageData);
			LinkedHashMap<String, Double> minData = new LinkedHashMap<>();
			logs = dbms.loadLogs(dataLogger.id, 1, queryDates[0], queryDates[1]);
			for (Reading item : logs) {
				String label = item.dateTime.substring(5, 10) +
						System.getProperty("line.separator") +
						item.dateTime.substring(11, item.dateTime.length());
				minData.put(label, item.value);
			}
			chartData.add(minData);
			return null;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog opened here is closed by dismissDialogs in onPostExecute.
			super.onPreExecute();
			((BaseActivity) getActivity()).showConnecting(getString(com.tallevik.condor.R.string.info_recovering_data));
		}

		@Override
		protected final void onPostExecute(Void aVoid) {
			dismissDialogs();
			ChartDataBuilder chartBuilder = new ChartDataBuilder(dataLogger.sensorUnits, chartData, new int[]{ContextCompat.getColor(getContext(), com.tallevik.condor.R.color.line_chart_datalogger_max), ContextCompat.getColor(getContext(), com.tallevik.condor.R.color.line_chart_datalogger_avg), ContextCompat.getColor(getContext(), com.tallevik.condor.R.color.line_chart_datalogger_min)});
			chartBuilder.filled = false;
			// The builder reaches LineChartFragment serialized in its arguments, keyed by
			// ChartDataBuilder.TAG.
			Bundle args = new Bundle();
			args.putSerializable(ChartDataBuilder.TAG, chartBuilder);
			args.putBoolean("HasMenu", false);
			// The chart fragment is replaced, tagged with the data logger's id, each time data
			// reloads.
			getActivity().getSupportFragmentManager().beginTransaction().disallowAddToBackStack()
					.replace(com.tallevik.condor.R.id.frame_layout_datalogger_chart_container, LineChartFragment.newInstance(args), dataLogger.id.toString())
					.commit();
		}
	}

	private void showDatePicker(final TextView targetView, final Calendar targetCalendar) {
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker datePickerView, int year, int monthOfYear, int dayOfMonth) {
				// The date counts only while the picker view is still shown, and only then does
				// the time picker open, seeded with the Calendar's hour and minute in 24-hour
				// mode.
				if (datePickerView.isShown()) {
					new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker timePickerView, int hourOfDay, int minute) {
							if (timePickerView.isShown()) {
								// The five fields change together only after both dialogs are
								// confirmed; DatePicker months are zero-based like Calendar.MONTH,
								// so monthOfYear needs no shift, and the untouched seconds do not
								// matter because loadChartData formats to the minute.
								targetCalendar.set(Calendar.YEAR, year);
								targetCalendar.set(Calendar.MONTH, monthOfYear);
								targetCalendar.set(Calendar.DATE, dayOfMonth);
								targetCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
								targetCalendar.set(Calendar.MINUTE, minute);
								targetView.setText(formatDateTime(targetCalendar));
								// Every accepted change to either end reloads the chart at once.
								loadChartData();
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
			case com.tallevik.condor.R.id.textview_datalogger_chart_start_date:
				showDatePicker(startDateView, startDate);
				break;
			case com.tallevik.condor.R.id.textview_datalogger_chart_end_date:
				showDatePicker(endDateView, endDate);
				break;
		}
	}
}

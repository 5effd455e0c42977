/*
 * Plots a 24-hour schedule as one line with a value for every minute of the day. Each action's
 * "HH:mm" time is parsed into a minute of the day, and each consecutive pair of actions is joined
 * by straight-line interpolation written into a 1440-slot array. The first action is also joined
 * to the last action shifted back one day, so the curve wraps across midnight. The filled array is
 * then turned into an ordered map of minute labels, passed through ChartDataBuilder, and shown
 * with the vertical range fixed from zero to just above the highest value.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public abstract class DayScheduleChartFragment extends TabFragment {
    public static final String TAG = "acf";
    LineChartView chartView;
    private List<Measurement> actions;
    private ChartDataBuilder chartData;
    private Double maxValue;
    /**
     * One slot per minute of the day, from index 0 for 00:00 to 1439 for 23:59; any slot that no
     * segment reaches stays null.
     */
    private Double[] minuteValues = new Double[1440];

    /**
     * Converts "HH:mm" into minutes since midnight; for example, "07:30" gives 450.
     */
    private static Integer parseTime(String t) {
        String[] sp = t.split(":");
        return Integer.valueOf(sp[0]) * 60 + Integer.valueOf(sp[1]);
    }

    /**
     * Writes outside 0–1439 are dropped and the minute is truncated, so a segment may start before
     * midnight or end at 1440 and only its in-day part is stored.
     */
    private void setMinuteValue(Double minute, Double value) {
        if (minute >= 0 && minute <= 1439) {
            minuteValues[minute.intValue()] = value;
        }
    }

    /**
     * Walks the segment one unit at a time along whichever axis changes more, so no gaps are left.
     * When both deltas are zero, only the start point is written.
     */
    private void interpolate(Double x0, Double y0, Double x1, Double y1) {
        Double slope;
        Double intercept;

        Double dx = x1 - x0;
        Double dy = y1 - y0;

        // Line point at x0
        setMinuteValue(x0, y0);

        if (Math.abs(dx) > Math.abs(dy)) {
            slope = dy / dx;
            intercept = y0 - slope * x0;
            int step = 0;
            Double x = x0;
            Double change;
            if (dx < 0)
                change = -1D;
            else
                change = 1D;

            // The step count is |x0 − x1|; for example, going from minute 360 to 420 takes 60
            // writes and ends exactly at 420.
            Double steps = x0 - x1;
            if (steps < 0)
                steps = steps * -1;
            while (step < steps) {
                x += change;
                Double y = slope * x + intercept;
                step++;
                setMinuteValue(x, y);
            }
        } else if (dy != 0) {
            // In this branch x is solved from y, so several y steps can truncate to the same
            // minute, and the last write wins.
            slope = dx / dy;
            intercept = x0 - slope * y0;
            int step = 0;
            Double y = y0;
            Double change;
            if (dy < 0)
                change = -1D;
            else
                change = 1D;

            Double steps = y0 - y1;
            if (steps < 0)
                steps = steps * -1;
            while (step < steps) {
                y += change;
                Double x = slope * y + intercept;
                step++;
                setMinuteValue(x, y);
            }
        }
    }

    private static String formatMinutes(int minutes) {
        int hour = minutes / 60;
        int minute = minutes % 60;
        return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_generic_line_chart;
    }

    @Override
    protected final void readArguments() {
        if (arguments != null) {
            actions = (List<Measurement>) arguments.getSerializable(Measurement.CLASS_NAME);
        }
    }

    @Override
    public final void setupListeners() {

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chartView = view.findViewById(R.id.line_chart_view);

        // At least two actions are needed, because the first iteration also reads the action after
        // it.
        if (actions.size() >= 2) {
            try {
                int[] colors = new int[1];
                colors[0] = ContextCompat.getColor(getActivity(), R.color.colorPrimary);

                for (int i = 0; i < actions.size(); i++) {
                    // The first action also draws the segment from the previous day's last action,
                    // shifted back one day so only the part after midnight lands in range.
                    if (i == 0) {
                        // For example, a last action at 22:00 with value 10 and a first action at
                        // 06:00 with value 20 give a segment from −120 to 360, so minute 0 gets 10
                        // + 120 × 10/480 = 12.5.
                        Measurement lastAction = actions.get(actions.size() - 1);

                        // Wrap around from the previous day's last action
                        //noinspection ConstantConditions
                        interpolate(
                                parseTime(lastAction.time) - 1440.0,
                                lastAction.getValue(),
                                parseTime(actions.get(i).time).doubleValue(),
                                actions.get(i).getValue()
                        );

                        // The first iteration also draws the first-to-second segment. Later, the
                        // last action runs toward minute 1440 using minuteValues[0], which the
                        // wrap segment has already filled, and minute 1440 itself falls outside
                        // the array.
                        interpolate(
                                parseTime(actions.get(i).time).doubleValue(),
                                actions.get(i).getValue(),
                                parseTime(actions.get(i + 1).time).doubleValue(),
                                actions.get(i + 1).getValue()
                        );
                    } else if (i >= actions.size() - 1) {
                        /* This is the last one, so interpolate from it to the end of the day, back to minute zero's value */
                        interpolate(
                                parseTime(actions.get(i).time).doubleValue(),
                                actions.get(i).getValue(),
                                1440D,
                                minuteValues[0]
                        );
                    } else {
                        interpolate(
                                parseTime(actions.get(i).time).doubleValue(),
                                actions.get(i).getValue(),
                                parseTime(actions.get(i + 1).time).doubleValue(),
                                actions.get(i + 1).getValue()
                        );
                    }
                }

                // The maximum starts from minute 0 and is raised by every later minute that has a
                // value.
                maxValue = minuteValues[0];

                LinkedHashMap<String, Double> data = new LinkedHashMap<>();
                for (int i = 0; i < minuteValues.length; i++) {
                    // A minute with no interpolated value takes the array entry of the minute
                    // before it.
                    if (minuteValues[i] == null) {
                        data.put(formatMinutes(i), minuteValues[i - 1]);
                    } else {
                        data.put(formatMinutes(i), minuteValues[i]);

                        if (minuteValues[i] > maxValue) {
                            maxValue = minuteValues[i];
                        }
                    }
                }

                List<LinkedHashMap<String, Double>> series = new ArrayList<>();
                series.add(data);

                // Labels are switched off before building, because buildChartData reads the flag
                // at that point.
                chartData = new ChartDataBuilder("", series, colors);
                chartData.showLabels = false;
                chartView.setLineChartData(chartData.buildChartData());
                chartView.setZoomType(ZoomType.HORIZONTAL);

                Viewport port = new Viewport(chartView.getMaximumViewport());
                port.bottom = 0;
                // The Y range runs from 0 to the integer part of the peak plus 5; for example, a
                // peak of 22.7 gives a top of 27.
                port.top = maxValue.intValue() + 5;
                chartView.setMaximumViewport(port);
                chartView.setCurrentViewport(port);
            } catch (Exception e) {
                e.toString();
                getHostActivity().showErrorDialog(getString(R.string.error_unexpected));
            }
        }
    }
}

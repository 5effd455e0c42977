/*
 * Charts setpoint against reference sensor value as a single filled, smoothed line. Each action
 * adds a point at (reference, value). An extra point at x = 0 carries the first action's value,
 * and one just past the last reference carries the last value, so the line runs from the y-axis to
 * slightly beyond the final reference. The vertical range is fixed from zero to 10% above the
 * largest value.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public abstract class ReferenceChartFragment extends TabFragment {
    public static final String TAG = "acg";
    LineChartView chartView;
    private List<Measurement> actions;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_generic_line_chart;
    }

    @Override
    protected final void readArguments() {
        if (arguments != null) {
            // The action list arrives as a Serializable under Measurement.CLASS_NAME and must be
            // present before onViewCreated uses it.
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

        // With fewer than two actions, the chart view is left empty.
        if (actions.size() >= 2) {
            try {
                List<Line> chartLines = new ArrayList<>();
                List<PointValue> values = new ArrayList<>();

                // Starts at 0, so if no value is positive the top of the viewport also ends up at
                // 0.
                Float maxValue = 0F;

                for (int i = 0; i < actions.size(); i++) {
                    Float value = actions.get(i).getValue().floatValue();
                    Float reference = actions.get(i).referenceSensorValue.floatValue();

                    if (i == 0) {
                        // The first value is also drawn at reference 0, so the line starts at the
                        // y-axis.
                        values.add(new PointValue(0, value));
                    }

                    values.add(new PointValue(reference, value));

                    if (i == (actions.size() - 1)) {
                        // Extends the last value 10% beyond its reference, e.g. reference 50 draws
                        // to 55, so the final step is visible.
                        values.add(new PointValue((float) (reference + (reference * 0.1)), value));
                    }

                    if (value > maxValue) {
                        maxValue = value;
                    }
                }

                Line chartLine = new Line(values);
                chartLine.setCubic(true);
                chartLine.setFilled(true);
                chartLines.add(chartLine.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary)));

                LineChartData data = new LineChartData(chartLines);

                Axis xAxis = new Axis();
                xAxis.setTextColor(Color.BLACK);
                xAxis.setName(getString(R.string.reference_sensor));
                data.setAxisXBottom(xAxis);

                Axis yAxis = new Axis();
                yAxis.setInside(false);
                yAxis.setTextColor(Color.BLACK);
                yAxis.setName(getString(R.string.set_point));
                data.setAxisYLeft(yAxis);

                data.setBaseValue(Float.NEGATIVE_INFINITY);

                chartView.setLineChartData(data);

                Viewport port = new Viewport(chartView.getMaximumViewport());
                port.bottom = 0;
                // For example, a peak of 40 gives a top of 44.
                port.top = (float) (maxValue + (maxValue * 0.1));
                chartView.setMaximumViewport(port);
                chartView.setCurrentViewport(port);
            } catch (Exception e) {
                // Any failure while building the chart shows a generic error dialog through the
                // host activity.
                e.toString();
                getHostActivity().showErrorDialog(getString(R.string.error_unexpected));
            }
        }
    }
}

package unnamed;

import android.os.Bundle;
import android.view.View;

import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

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
    protected final void initViews() {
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

        // With fewer than two actions the chart is left empty.
        if (actions.size() >= 2) {
            try {
                List<ChartLine> chartLines = new ArrayList<>();
                List<PointValue> values = new ArrayList<>();

                Float maxPrimary = 0F;

                for (int i = 0; i < actions.size(); i++) {
                    Float value = actions.get(i).getValue().floatValue();
                    Float start = actions.get(i).start.floatValue();

                    if (i == 0) {
                        // Starts the line at x=0 with the first action's value so the fill reaches
                        // the axis.
                        values.add(new PointValue(0, value));
                    }

                    values.add(new PointValue(start, value));

                    if (i == (actions.size() - 1)) {
                        // Extends the last value 10% beyond its start, e.g. start 50 draws to 55,
                        // so the final step is visible.
                        values.add(new PointValue((float) (start + (start * 0.1)), value));
                    }

                    if (value > maxPrimary) {
                        maxPrimary = value;
                    }
                }

                ChartLine chartLine = new ChartLine(values);
                chartLine.cubic = true;
                chartLine.filled = true;
                chartLines.add(chartLine.setColor(ColorCompat.getColor(getContext(), R.color.colorPrimary)));

                LineChartData data = new LineChartData(chartLines);

                Axis xAxis = new Axis();
                xAxis.textColor = 0xff000000;
                xAxis.name = getString(R.string.reference_sensor);
                data.setAxisXBottom(xAxis);

                Axis yAxis = new Axis();
                yAxis.outside = true;
                yAxis.textColor = 0xff000000;
                yAxis.name = getString(R.string.set_point);
                data.setAxisYLeft(yAxis);

                // Filling toward negative infinity shades all the way down rather than to a zero
                // baseline.
                data.baseValue = Float.NEGATIVE_INFINITY;

                chartView.setLineChartData(data);

                Viewport port = new Viewport(chartView.getMaximumViewport());
                port.bottom = 0;
                // Keeps 10% headroom above the largest value.
                port.top = (float) (maxPrimary + (maxPrimary * 0.1));
                chartView.setMaximumViewport(port);
                chartView.setCurrentViewport(port);
            } catch (Exception e) {
                e.toString();
                showError(errorTitle, getString(R.string.error_unexpected));
            }
        }
    }
}

/*
 * Turns a list of label-to-value maps into hellocharts LineChartData, with one line per map. Each
 * map's entries are plotted in insertion order at x = 0, 1, 2 and so on, and the keys of the first
 * map become the bottom-axis labels, so every map should share the same keys in the same order.
 * The styling flags filled and showLabels are read only when buildChartData runs, so callers set
 * them beforehand.
 */
package unnamed;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;

public class ChartDataBuilder implements Serializable {
    public static final String TAG = "ace";
    public String name;
    public boolean filled = false;
    boolean showLabels = true;
    private boolean smooth = true;
    /**
     * Holds one colour per series, indexed in step with series, so it must be at least as long as
     * the series list.
     */
    private int[] colors;
    private List<LinkedHashMap<String, Double>> series;

    public ChartDataBuilder(String name, List<LinkedHashMap<String, Double>> series, int[] colors) {
        this.series = series;
        this.colors = colors;
        this.name = name;
    }

    /**
     * Entry values become y and their position becomes x, while keys are ignored here; for
     * example, {"00:00"=5.0, "00:01"=6.0} gives the points (0,5) and (1,6).
     */
    private List<PointValue> buildPoints(int i) {
        List<PointValue> points = new ArrayList<>();

        int j = 0;
        for (Map.Entry<String, Double> entry : series.get(i).entrySet()) {
            points.add(new PointValue(j, entry.getValue().floatValue()));
            j++;
        }

        return points;
    }

    private List<AxisValue> buildAxisValues() {
        List<AxisValue> values = new ArrayList<>();

        int i = 0;
        // Only the first series supplies labels, and each label sits at the same index as its
        // point.
        for (Map.Entry<String, Double> entry : series.get(0).entrySet()) {
            AxisValue value = new AxisValue(i);
            value.setLabel(entry.getKey());
            values.add(value);
            i++;
        }

        return values;
    }

    private List<Line> buildLines() {
        List<Line> lines = new ArrayList<>();

        for (int i = 0; i < series.size(); i++) {
            Line chartLine = new Line(buildPoints(i));

            chartLine.setShape(ValueShape.CIRCLE);
            chartLine.setColor(colors[i]);
            chartLine.setCubic(smooth);
            chartLine.setHasLabels(showLabels);
            if (chartLine.hasLabels()) {
                chartLine.setHasLabelsOnlyForSelected(false);
            }
            chartLine.setFilled(filled);
            // Point labels are formatted with zero decimal places.
            chartLine.setFormatter(new SimpleLineChartValueFormatter(0));

            lines.add(chartLine);
        }

        return lines;
    }

    public final LineChartData buildChartData() {
        LineChartData chartData = new LineChartData(buildLines());

        Axis axisX = new Axis(buildAxisValues());
        axisX.setInside(true);
        // X-axis labels may be up to ten characters long; the Y axis below allows five.
        axisX.setMaxLabelChars(10);
        axisX.setHasLines(true);
        axisX.setTextColor(Color.BLACK);
        chartData.setAxisXBottom(axisX);

        Axis axisY = new Axis();
        axisY.setInside(false);
        axisY.setName(name);
        axisY.setMaxLabelChars(5);
        axisY.setTextColor(Color.BLACK);
        chartData.setAxisYLeft(axisY);

        return chartData;
    }
}

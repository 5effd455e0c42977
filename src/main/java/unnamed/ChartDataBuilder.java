package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds line-chart data from series maps; every series is indexed by entry order, so all maps
 * must share keys and order with the first.
 */
public class ChartDataBuilder implements Serializable {
    public static final String TAG = "ace";
    public String name;
    public boolean filled = false;
    boolean showLabels = true;
    private boolean smooth = true;
    private int[] colors;
    private List<LinkedHashMap<String, Double>> series;

    public ChartDataBuilder(String name, List<LinkedHashMap<String, Double>> series, int[] colors) {
        this.series = series;
        this.colors = colors;
        this.name = name;
    }

    private List<PointValue> buildPoints(int i) {
        List<PointValue> points = new ArrayList<>();

        int j = 0;
        // X is the entry's position in iteration order, not its key.
        for (Map.Entry<String, Double> entry : series.get(i).entrySet()) {
            points.add(new PointValue(j, entry.getValue().floatValue()));
            j++;
        }

        return points;
    }

    private List<AxisValue> buildAxisValues() {
        List<AxisValue> values = new ArrayList<>();

        int i = 0;
        // Labels come only from the first series, so other series must have the same length and
        // order to line up.
        for (Map.Entry<String, Double> entry : series.get(0).entrySet()) {
            String bucketTime = entry.getKey();

            AxisValue value = new AxisValue(i);
            value.label = bucketTime.toCharArray();
            values.add(value);
            i++;
        }

        return values;
    }

    private List<ChartLine> buildLines() {
        List<ChartLine> lines = new ArrayList<>();

        for (int i = 0; i < series.size(); i++) {
            ChartLine chartLine = new ChartLine(buildPoints(i));

            chartLine.shape = ShapeType.CIRCLE;
            // colors must have at least as many entries as series, or this throws.
            chartLine.setColor(colors[i]);
            chartLine.cubic = smooth;
            chartLine.hasLabels = showLabels;
            if (chartLine.hasLabels) {
                chartLine.hasLabelsOnlyForSelected = false;
            }
            chartLine.filled = filled;
            // Axis values use the same 0-based positions as buildPoints, so each label sits above
            // its point.
            chartLine.lineStyle = new LineStyle((byte) 0);

            lines.add(chartLine);
        }

        return lines;
    }

    public final LineChartData buildChartData() {
        LineChartData chartData = new LineChartData(buildLines());

        Axis axisX = new Axis(buildAxisValues());
        axisX.outside = false;
        axisX.maxLabelChars = 10;
        axisX.setMaxLabelChars(10);
        axisX.hasLines = true;
        axisX.textColor = 0xff000000;
        chartData.setAxisXBottom(axisX);

        Axis axisY = new Axis();
        axisY.outside = true;
        axisY.name = name;
        axisY.setMaxLabelChars(5);
        axisY.textColor = 0xff000000;
        chartData.setAxisYLeft(axisY);

        return chartData;
    }
}

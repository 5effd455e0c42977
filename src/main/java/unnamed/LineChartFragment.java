package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tallevik.condor.R;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * Shows one serialized chart configuration as a horizontally zoomable line chart.
 */
public class LineChartFragment extends Fragment implements ValueTouchListener
{
    public static final String TAG = "aaa";

    /**
     * Boxed Boolean: it is unboxed in d(), so it must be set before that runs.
     */
    private Boolean hasMenu;
    private LineChartView chartView;
    private ChartDataBuilder chartConfig;

    public static LineChartFragment newInstance(Bundle args)
    {
        LineChartFragment fragment = new LineChartFragment();
        fragment.f(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_line_chart, container, false);
    }

    @Override
    public final void onValueSelected(ChartValue v)
    {
        // Shows the touched value together with the configuration's name.
        Toast.makeText(h(), v.value + " " + chartConfig.name, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        hasMenu = q_2.getBoolean("HasMenu", true);
        // The arguments must hold the chart configuration under ChartDataBuilder.TAG, or the chart
        // build below throws.
        chartConfig = (ChartDataBuilder)q_2.getSerializable(ChartDataBuilder.TAG);

        chartView = (LineChartView)S.findViewById(R.id.line_chart_view);
        chartView.setZoomType(ChartZoomType.HORIZONTAL);
        chartView.setOnValueTouchListener(this);
        chartView.setLineChartData(chartConfig.buildChartData());
    }

    @Override
    public final void d(Bundle savedInstanceState)
    {
        super.d(savedInstanceState);

        if (hasMenu)
            m();
    }

    @Override
    public final void u()
    {
        // Drops view-bound references so they do not outlive the view.
        chartView = null;
        chartConfig = null;
        super.u();
    }
}

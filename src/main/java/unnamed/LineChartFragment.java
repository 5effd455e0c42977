/*
 * Shows one line chart built from a ChartDataBuilder passed in the arguments. The chart zooms
 * horizontally, and tapping a point toasts its Y value with the chart's name. onViewCreated reads
 * the arguments and fills the chart. onActivityCreated then uses the menu flag read there, and
 * onDestroyView drops the view and data references.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tallevik.condor.R;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

public class LineChartFragment extends Fragment implements LineChartOnValueSelectListener
{
    public static final String TAG = "aaa";

    /**
     * Boxed Boolean: it is unboxed in onActivityCreated, so it must be set before that runs.
     */
    private Boolean hasMenu;
    private LineChartView chartView;
    private ChartDataBuilder chartConfig;

    public static LineChartFragment newInstance(Bundle args)
    {
        LineChartFragment fragment = new LineChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_line_chart, container, false);
    }

    @Override
    public final void onValueSelected(int lineIndex, int pointIndex, PointValue v)
    {
        // Uses chartConfig, which is only set between onViewCreated and onDestroyView.
        Toast.makeText(getContext(), v.getY() + " " + chartConfig.name, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onValueDeselected()
    {
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be present. HasMenu defaults to true when absent. The builder stored
        // under ChartDataBuilder.TAG must also be present, or the buildChartData call below
        // throws.
        hasMenu = getArguments().getBoolean("HasMenu", true);
        chartConfig = (ChartDataBuilder)getArguments().getSerializable(ChartDataBuilder.TAG);

        // getView() returns the view from onCreateView, which has already returned by this point.
        chartView = getView().findViewById(R.id.line_chart_view);
        // Zooming is limited to the horizontal axis, so the Y scale stays fixed while the user
        // zooms.
        chartView.setZoomType(ZoomType.HORIZONTAL);
        chartView.setOnValueTouchListener(this);
        chartView.setLineChartData(chartConfig.buildChartData());
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // hasMenu was set in onViewCreated, which runs before this callback.
        if (hasMenu)
            setHasOptionsMenu(true);
    }

    @Override
    public final void onDestroyView()
    {
        // Clearing the references lets the chart view and its data be collected while the fragment
        // instance itself lives on, for example on the back stack.
        chartView = null;
        chartConfig = null;
        super.onDestroyView();
    }
}

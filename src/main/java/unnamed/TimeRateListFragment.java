package unnamed;

import android.os.Bundle;
import android.view.View;

import com.tallevik.condor.R;

import java.util.Comparator;

/**
 * Row list for time rates, ordered by time.
 */
public class TimeRateListFragment extends AbstractTimeRowListFragment
{
    public static final String TAG = TimeRateListFragment.class.getSimpleName();

    public static TimeRateListFragment newInstance(Bundle args)
    {
        TimeRateListFragment fragment = new TimeRateListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected Comparator<Measurement> getRowComparator(){ return new Measurement.ByLabel(); }

    @Override
    protected void setupListView()
    {
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.header_time_rate, listView, false);
        // The header is not selectable, and it shifts the list's positions by one.
        listView.addHeaderView(headerView, null, false);
        // This view is shown while the adapter has no rows.
        listView.setEmptyView(rootView.findViewById(android.R.id.empty));
    }

    @Override
    protected void setupAdapter()
    {
        adapter = new TimeRateAdapter(getActivity(), rows);
        listView.setAdapter(adapter);
    }

    @Override
    protected void openRowEditor()
    {
        AddTimeRateDialog dialog = AddTimeRateDialog.newInstance();
        // The dialog reports the new row back through this listener field.
        dialog.listener = TimeRateListFragment.this;
        dialog.show(getActivity().getSupportFragmentManager(), AddTimeRateDialog.TAG);
    }

    @Override
    protected boolean isDuplicate(Measurement row)
    {
        // Two rows count as the same when their times are equal, whatever their other values.
        // Stored rows must have a non-null time.
        for (Measurement existingRow : rows)
            if (existingRow.time.equals(row.time))  return true;
        return false;
    }
}

/*
 * Supplies the list-specific parts that AbstractTimeRowListFragment calls for. These are the row
 * order by Measurement.ByLabel, a non-selectable header with an empty view, a TimeSetpointAdapter
 * over rows, an AddTimeSetpointDialog that reports back to this fragment, and a duplicate test on
 * row time.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.tallevik.condor.R;

import java.util.Comparator;

/**
 * Row list for time set-points, ordered by time.
 */
public class TimeSetPointListFragment extends AbstractTimeRowListFragment
{
    public static final String TAG = TimeSetPointListFragment.class.getSimpleName();

    public static TimeSetPointListFragment newInstance(Bundle args)
    {
        TimeSetPointListFragment fragment = new TimeSetPointListFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override protected Comparator<Measurement> getRowComparator(){ return new Measurement.ByLabel(); }



    @Override
    protected void setupListView()
    {
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.header_time_setpoint, listView, false);
        // As a ListView header it takes position 0, so list positions of rows are one higher than
        // their adapter index; false keeps the header from being selected.
        listView.addHeaderView(headerView, null, false);
        listView.setEmptyView(rootView.findViewById(android.R.id.empty));
    }

    @Override
    protected void setupAdapter()
    {
        adapter = new TimeSetpointAdapter(getActivity(),rows);
        listView.setAdapter(adapter);
    }


    @Override
    protected void openRowEditor()
    {
        AddTimeSetpointDialog dialog = AddTimeSetpointDialog.newInstance();
        // The dialog hands the entered row back through this fragment.
        dialog.listener = TimeSetPointListFragment.this;
        dialog.show(getActivity().getSupportFragmentManager(), AddTimeSetpointDialog.TAG);
    }

    @Override
    protected boolean isDuplicate(Measurement row)
    {
        // Rows count as duplicates when their times are equal, which differs from the value lists
        // where the reference sensor value is compared.
        for (Measurement existingRow : rows)
            if (existingRow.time.equals(row.time))  return true;
        return false;
    }
}

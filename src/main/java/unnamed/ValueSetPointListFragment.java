/*
 * Supplies the list-specific parts that AbstractTimeRowListFragment calls for. These are the row
 * order by Measurement.ByStart, a non-selectable header with an empty view, a ValueSetpointAdapter
 * over rows, an AddValueSetpointDialog that reports back to this fragment, and a duplicate test on
 * reference sensor value.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.tallevik.condor.R;

import java.util.Comparator;

/**
 * Row list for value set-points, ordered by reference sensor value.
 */
public class ValueSetPointListFragment extends AbstractTimeRowListFragment
{
    public static final String TAG = ValueSetPointListFragment.class.getSimpleName();

    public static ValueSetPointListFragment newInstance(Bundle args)
    {
        ValueSetPointListFragment fragment = new ValueSetPointListFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override protected Comparator<Measurement> getRowComparator(){ return new Measurement.ByStart(); }



    @Override
    protected void setupListView()
    {
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.header_value_setpoint, listView, false);
        // As a ListView header it takes position 0, so list positions of rows are one higher than
        // their adapter index; false keeps the header from being selected.
        listView.addHeaderView(headerView, null, false);
        listView.setEmptyView(rootView.findViewById(android.R.id.empty));
    }

    @Override
    protected void setupAdapter()
    {
        adapter = new ValueSetpointAdapter(getActivity().getApplicationContext(), rows);
        listView.setAdapter(adapter);
    }

    @Override
    protected void openRowEditor()
    {
        AddValueSetpointDialog dialog = AddValueSetpointDialog.newInstance();
        // The dialog hands the entered row back through this fragment.
        dialog.listener = ValueSetPointListFragment.this;
        dialog.show(getActivity().getSupportFragmentManager(), AddValueSetpointDialog.TAG);
    }

    @Override
    protected boolean isDuplicate(Measurement row)
    {
        // Rows count as duplicates when their reference sensor values are equal; it must be
        // non-null on existing rows.
        for (Measurement existingRow : rows)
            if (existingRow.referenceSensorValue.equals(row.referenceSensorValue))  return true;
        return false;
    }
}

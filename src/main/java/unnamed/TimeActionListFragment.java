/*
 * Fills the hooks of AbstractTimeRowListFragment for time actions. It sets up a list view with a
 * header and an empty view, and a TimeActionAdapter over the shared rows. AddTimeActionDialog is
 * the row editor and reports back to this fragment, and the duplicate test compares the time text.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.tallevik.condor.R;

import java.util.Comparator;

/**
 * Time actions sorted by time. A time that is already present counts as a duplicate.
 */
public class TimeActionListFragment extends AbstractTimeRowListFragment {
    public static final String TAG = "aar";

    public static TimeActionListFragment newInstance(Bundle args) {
        TimeActionListFragment fragment = new TimeActionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Comparator<Measurement> getRowComparator() {
        return new Measurement.ByLabel();
    }

    @Override
    protected void setupListView() {
        View header = getActivity().getLayoutInflater().inflate(R.layout.header_time_action,
                listView, false);
        // The header is not selectable and takes list position 0, ahead of the rows.
        listView.addHeaderView(header, null, false);
        listView.setEmptyView(getView().findViewById(android.R.id.empty));
    }

    @Override
    protected void setupAdapter() {
        adapter = new TimeActionAdapter(getActivity(), rows);
        listView.setAdapter(adapter);
    }

    @Override
    protected void openRowEditor() {
        AddTimeActionDialog fragment = AddTimeActionDialog.newInstance();
        // The dialog reports its new row to this fragment through the listener field.
        fragment.listener = this;
        fragment.show(getActivity().getSupportFragmentManager(), AddTimeActionDialog.TAG);
    }

    @Override
    protected boolean isDuplicate(Measurement row) {
        // Times are compared exactly, as text.
        for (Measurement ta : rows) {
            if (ta.time.equals(row.time))
                return true;
        }
        return false;
    }
}

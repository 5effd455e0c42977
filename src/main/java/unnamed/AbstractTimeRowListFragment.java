/*
 * Keeps a list of Measurement rows from the fragment arguments and shows it in a ListView whose
 * header and adapter come from subclasses. The add button opens the subclass's row editor while
 * fewer than 10 rows exist. The new row comes back through onActionAdded, which rejects duplicates
 * and re-sorts. The options menu clears all rows and the list's context menu removes one; each
 * edits rows in place and then notifies the adapter. The context menu is attached in onStart and
 * detached in onStop.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tallevik.condor.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractTimeRowListFragment extends TabFragment implements ActionAddedListener {

    public static final String TAG = "aby";
    protected ArrayAdapter adapter;
    protected ListView listView;

    @Override
    protected final void readArguments() {

        if (arguments != null) {
            // Without arguments, rows stays null, and the add button's size check would then
            // throw.
            rows = (List<Measurement>) arguments.getSerializable(Measurement.CLASS_NAME);
        }
    }

    /**
     * Nothing to copy on commit: every change is already made directly on rows.
     */
    @Override
    public final void commitForm() {

    }

    protected abstract Comparator<Measurement> getRowComparator();

    protected abstract void setupListView();

    protected abstract void setupAdapter();

    protected List<Measurement> rows;

    protected abstract void openRowEditor();

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_remove_item, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedViewState) {

        super.onViewCreated(view, savedViewState);

        listView = view.findViewById(R.id.listview_time_table_row_list);

        view.findViewById(R.id.fab_time_table_row_add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The limit is 10: with 9 rows the editor opens, with 10 the error shows.
                if (rows.size() < 10) {
                    openRowEditor();
                } else {
                    showErrorSnackbar(rootView, getString(R.string.error_max_time_set_point));
                }
            }
        });

        // setupListView adds the list header before setupAdapter sets the adapter.
        setupListView();
        setupAdapter();
    }

    protected abstract boolean isDuplicate(Measurement row);

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_remove_item) {
            // The adapter must be built over this same rows list, since only notifyDataSetChanged
            // follows the clear.
            rows.clear();
            adapter.notifyDataSetChanged();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final int getLayoutResId() {

        return R.layout.fragment_time_table_row_list;
    }

    @Override
    public final void onActionAdded(Measurement row) {

        if (!isDuplicate(row)) {

            rows.add(row);
            // Sorting after each add keeps rows in comparator order, so the 1-based numbers the
            // row adapters show follow that order.
            Collections.sort(rows, getRowComparator());
            adapter.notifyDataSetChanged();
        } else {

            showErrorSnackbar(rootView, getString(R.string.error_duplicate_time));
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_remove_time_table_row) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The header counts as position 0, so the first data row has position 1 and maps to
            // adapter item 0.
            Measurement row = (Measurement) adapter.getItem(info.position - 1);
            rows.remove(row);
            adapter.notifyDataSetChanged();

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Turning on the options menu lets onCreateOptionsMenu add the remove-all item.
        enableOptionsMenu();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, view, menuInfo);
        if (view.getId() == R.id.listview_time_table_row_list) {
            getActivity().getMenuInflater().inflate(R.menu.menu_context_time_table_row_menu, menu);
        }
    }

    @Override
    public final void onStart() {

        super.onStart();
        // Registered here and cleared in onStop, so the context menu is only offered while the
        // fragment is started.
        this.listView.setOnCreateContextMenuListener(this);
    }

    @Override
    public final void onStop() {

        this.listView.setOnCreateContextMenuListener(null);
        super.onStop();
    }
}

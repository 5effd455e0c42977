/*
 * Lists Channel tables in an EmptyRecyclerView through a TimeTableAdapter that shares the items
 * list. While fewer than 3 tables exist, the add button starts the subclass's editor activity with
 * a new Channel of the subclass's table type under request code 1. Tapping a row starts the editor
 * with that row's Channel under code 2. onActivityResult appends the returned Channel for code 1
 * and replaces the row at the adapter's selectedPosition for code 2. A swipe in either direction
 * deletes the row.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.tallevik.condor.R;
import com.tallevik.skyplatform.module.essentials.widget.EmptyRecyclerView;

import java.util.List;

public abstract class AbstractTimeTableListFragment extends TabFragment implements SwipeCallback.SwipeListener, TimeTableAdapter.OnItemClickListener {

    public static final String TAG = "abx";
    protected List<Channel> items;

    @Override
    protected final void readArguments() {

        items = (List<Channel>) getSerializableArg(Channel.CLASS_NAME);
    }

    @Override
    public final void commitForm() {

    }

    protected abstract int getTableType();

    protected abstract Class getEditorClass();

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            // adapter.items is the same list as items, so this add also changes items.
            adapter.items.add((Channel) data.getSerializableExtra(Channel.CLASS_NAME));
            adapter.notifyItemInserted(adapter.items.size() - 1);

        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

            // The row's click handler stored selectedPosition just before onItemClick started the
            // editor, so it names the edited row.
            int position = adapter.selectedPosition;
            adapter.items.set(position, (Channel) data.getSerializableExtra(Channel.CLASS_NAME));
            adapter.notifyItemChanged(adapter.items.size());
            adapter.notifyItemRangeChanged(position, 1);
        }
    }

    protected TimeTableAdapter adapter;
    protected EmptyRecyclerView recyclerView;

    @Override
    public final void onItemClick(Channel item) {

        startEditor(item, 2);
    }

    protected final void startEditor(Channel item, int requestCode) {

        Intent intent = new Intent(getActivity(), getEditorClass());
        intent.putExtra(Channel.CLASS_NAME, item);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedViewState) {

        super.onViewCreated(view, savedViewState);

        recyclerView = view.findViewById(R.id.recyclerview_time_table);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        adapter = new TimeTableAdapter(getActivity(), this, items);
        recyclerView.setAdapter(adapter);
        // The empty view shows whenever the adapter has no items.
        recyclerView.setEmptyView(view.findViewById(R.id.empty_view_time_table_list));

        // SwipeCallback reports swipes through onSwipeLeft and onSwipeRight, which both remove the
        // row.
        new ItemTouchHelper(new SwipeCallback(getContext(), this)).attachToRecyclerView(recyclerView);

        view.findViewById(R.id.fab_add_time_table).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // At most 3 tables: with 2 the editor opens, with 3 the error shows.
                if (adapter.getItemCount() < 3) {
                    startEditor(new Channel(getTableType()), 1);
                } else {
                    showErrorSnackbar(rootView, getString(R.string.error_max_time_table));
                }
            }
        });
    }

    @Override
    public final void onSwipeLeft(int position) {

        adapter.removeItem(position);
    }

    @Override
    public final int getLayoutResId() {

        return R.layout.fragment_time_table_list;
    }

    @Override
    public final void onSwipeRight(int position) {

        adapter.removeItem(position);
    }
}

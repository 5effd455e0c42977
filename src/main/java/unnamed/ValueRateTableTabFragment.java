/*
 * Configures AbstractTimeTableListFragment for value-rate tables (type 4, edited in
 * ValueRateTableTabActivity) and replaces the add button's click handler. A new table is started
 * only when the session's configuration has node children to choose from and fewer than three
 * tables are listed; otherwise a snackbar shows the reason.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.config.datalogger.rate.value.ValueRateTableTabActivity;

/**
 * Tab listing value-rate tables; new ones are created with type 4.
 */
public final class ValueRateTableTabFragment extends AbstractTimeTableListFragment
{
	public static ValueRateTableTabFragment newInstance(Bundle args)
    {
        ValueRateTableTabFragment fragment = new ValueRateTableTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected int getTableType(){ return 4; }
    @Override protected Class getEditorClass() { return ValueRateTableTabActivity.class;}



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.fab_add_time_table).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                if (!LocalDatabase.getInstance(getContext()).loadNodeChildren(SessionManager.getInstance(getContext()).session.configId).isEmpty())
                {
                    // With three tables already in items, a tap shows error_max_time_table
                    // instead. new Channel(4) matches getTableType, so the new table is of this
                    // tab's type.
                    if (items.size() < 3) startEditor(new Channel(4), 1);
                    else showErrorSnackbar(rootView,getString(R.string.error_max_time_table));
                    }
                else
                    showErrorSnackbar(rootView, "No sensors");

            }
        });
    }


}

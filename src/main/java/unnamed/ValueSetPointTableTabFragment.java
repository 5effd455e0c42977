/*
 * Configures AbstractTimeTableListFragment for value set-point tables (type 2, edited in
 * ValueSetPointTableTabActivity) and replaces the add button's click handler. A tap starts a new
 * table only when loadChildrenExcept returns something for the session's configId and
 * inputSensorId and fewer than three tables are listed. With nothing returned it shows "No
 * sensors", and with three tables it shows error_max_time_table.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.config.function.setpoint.value.ValueSetPointTableTabActivity;

/**
 * Tab listing value set-point tables; new ones are of type 2 and at most three may exist.
 */
public final class ValueSetPointTableTabFragment extends AbstractTimeTableListFragment
{
	public static ValueSetPointTableTabFragment newInstance(Bundle args)
    {
        ValueSetPointTableTabFragment fragment = new ValueSetPointTableTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected int getTableType(){ return 2; }
    @Override protected Class getEditorClass() { return ValueSetPointTableTabActivity.class;}


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.fab_add_time_table).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // This test uses loadChildrenExcept with the input sensor id, where the value-rate
                // tab uses loadNodeChildren for the configuration alone.
                if (!LocalDatabase.getInstance(getContext()).loadChildrenExcept(SessionManager.getInstance(getContext()).session.configId, SessionManager.getInstance(getContext()).session.inputSensorId).isEmpty())
                {
                    // new Channel(2) matches getTableType, so the new table is of this tab's type.
                    if (items.size() < 3)  startEditor(new Channel(2), 1);
                    else showErrorSnackbar(rootView,getString(R.string.error_max_time_table));
                }
                else
                    showErrorSnackbar(rootView, "No sensors");
            }
        });
    }
}

package unnamed;

import android.os.Bundle;

import com.tallevik.condor.controller.main.config.datalogger.rate.time.TimeRateTableTabActivity;

/**
 * Tab listing a datalog channel's time-rate tables; new ones are of type 3.
 */
public final class TimeRateTableFragment extends AbstractTimeTableListFragment
{
    public static TimeRateTableFragment newInstance(Bundle args)
    {
        TimeRateTableFragment fragment = new TimeRateTableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Type 3 marks a new table as a time-rate table.
     */
    @Override protected int getTableType(){ return 3; }
    /**
     * The editor opened for a table in this list.
     */
    @Override protected Class getEditorClass(){ return TimeRateTableTabActivity.class;}
}

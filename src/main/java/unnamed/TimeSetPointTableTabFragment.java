/*
 * Configures AbstractTimeTableListFragment for time set-point tables: getTableType reports 1 and
 * getEditorClass names TimeSetPointTableTabActivity as the editor. Unlike the two value tabs, it
 * sets no add-button handler of its own.
 */
package unnamed;

import android.os.Bundle;

import com.tallevik.condor.controller.main.config.function.setpoint.time.TimeSetPointTableTabActivity;

/**
 * Tab listing time set-point tables; new ones are of type 1.
 */
public final class TimeSetPointTableTabFragment extends AbstractTimeTableListFragment
{
	public static TimeSetPointTableTabFragment newInstance(Bundle args)
    {
        TimeSetPointTableTabFragment fragment = new TimeSetPointTableTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected int getTableType(){ return 1; }
    @Override protected Class getEditorClass(){ return TimeSetPointTableTabActivity.class;}
}

/*
 * Adds only a TAG and a factory that sets the given Bundle as arguments; all screen behaviour
 * comes from DayScheduleChartFragment.
 */
package unnamed;

import android.os.Bundle;

public class TimeSetPointSelectionFragment extends DayScheduleChartFragment
{
    public static final String TAG = TimeSetPointSelectionFragment.class.getSimpleName();

    public static TimeSetPointSelectionFragment newInstance(Bundle args)
    {
        TimeSetPointSelectionFragment fragment = new TimeSetPointSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

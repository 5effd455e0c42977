/*
 * Adds only a TAG and a factory that sets the given Bundle as arguments; all screen behaviour
 * comes from ReferenceChartFragment.
 */
package unnamed;

import android.os.Bundle;

public class TimeRateSelectionFragment extends ReferenceChartFragment
{
    public static final String TAG = TimeRateSelectionFragment.class.getSimpleName();

    public static TimeRateSelectionFragment newInstance(Bundle args)
    {
        TimeRateSelectionFragment fragment = new TimeRateSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

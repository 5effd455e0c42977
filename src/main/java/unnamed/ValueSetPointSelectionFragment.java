/*
 * Adds only a TAG and a factory that sets the given Bundle as arguments; all screen behaviour
 * comes from ReferenceChartFragment.
 */
package unnamed;

import android.os.Bundle;

public class ValueSetPointSelectionFragment extends ReferenceChartFragment
{
    public static final String TAG = ValueSetPointSelectionFragment.class.getSimpleName();

    public static ValueSetPointSelectionFragment newInstance(Bundle args)
    {
        ValueSetPointSelectionFragment fragment = new ValueSetPointSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

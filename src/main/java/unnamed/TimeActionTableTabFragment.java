package unnamed;

import android.os.Bundle;

import com.tallevik.condor.controller.main.config.action.timeaction.TimeActionTableTabActivity;

/**
 * Tab listing time-action tables. It uses a fixed table type of 0 and TimeActionTableTabActivity as
 * its editor.
 */
public final class TimeActionTableTabFragment extends AbstractTimeTableListFragment {
    public static TimeActionTableTabFragment newInstance(Bundle args) {
        TimeActionTableTabFragment fragment = new TimeActionTableTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTableType() {
        return 0;
    }

    @Override
    protected Class getEditorClass() {
        return TimeActionTableTabActivity.class;
    }
}

/*
 * Dialog fragment that lists the alarm entries passed in its arguments under "AlarmStatus".
 * onCreate reads the list, and onViewCreated hands it to an AlarmStatusAdapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tallevik.condor.R;

import java.util.List;

public class AlarmStatusDialog extends LayoutFragment {

    public static final String TAG = "aai";

    private List<IntPair> alarms;

    private ListView alarmListView;

    public static AlarmStatusDialog newInstance(Bundle args) {
        AlarmStatusDialog alarmStatusDialog = new AlarmStatusDialog();
        alarmStatusDialog.setArguments(args);
        return alarmStatusDialog;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Read here so the field is set before onViewCreated passes it to the adapter.
        alarms = (List<IntPair>) getSerializableArg("AlarmStatus");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        alarmListView = view.findViewById(R.id.listview_alarm_status);
        // When the adapter has no items, the ListView shows the android.R.id.empty view in place
        // of rows.
        alarmListView.setEmptyView(view.findViewById(android.R.id.empty));

        alarmListView.setAdapter(new AlarmStatusAdapter(getContext(), alarms));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_monitor_alarm;
    }
}

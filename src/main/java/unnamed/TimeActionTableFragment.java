/*
 * Tab that edits one time-action table passed in its arguments. The parent handles the schedule
 * fields through the shared config, and this class adds the required name field. Saving the tab
 * copies the name back into the table object.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

public class TimeActionTableFragment extends ScheduleTimeConfigFragment {
    public static final String TAG = "aas";

    public static TimeActionTableFragment newInstance(Bundle args) {
        TimeActionTableFragment fragment = new TimeActionTableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Channel         actionTable;
    @NotEmpty(trim = true)
    private EditText        nameEditText;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_time_action_table;
    }

    @Override
    protected void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            actionTable = (Channel) args.getSerializable(Channel.CLASS_NAME);
            // The parent fills its views from config, so config must point at this table's
            // timeConfig before fillViews runs.
            config = actionTable.timeConfig;
        }
    }

    @Override
    public void saveTabData() {
        // Calls onFormValid directly, so the name is copied whether or not validation has run.
        onFormValid();
    }

    @Override
    protected void fillViews() {
        super.fillViews();
        nameEditText.setText(actionTable.name);
    }

    @Override
    protected void onFormValid() {
        actionTable.name = BaseActivity.getText(nameEditText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameEditText = view.findViewById(R.id.edittext_name_time_action_table);
        fillViews();
    }
}

/*
 * Edits the name of a time set-point Channel table as one tab step. readArguments takes the
 * Channel from the argument stored under Channel.CLASS_NAME and gives its timeConfig to the
 * inherited config field. onViewCreated finds the name field and calls fillViews, which lets the
 * parent fill its own views first. When validation passes, onFormValid copies the field text into
 * table.name.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

public class TimeSetPointTableNameFragment extends ScheduleTimeConfigFragment
{
    public static final String TAG = TimeSetPointTableNameFragment.class.getSimpleName();

    public static TimeSetPointTableNameFragment newInstance(Bundle args)
    {
        TimeSetPointTableNameFragment fragment = new TimeSetPointTableNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Channel table;
    @NotEmpty(trim = true)
    private EditText nameEditText;


    @Override
    protected void readArguments()
    {
        Bundle args = getArguments();
        // With no arguments table stays null, and later calls would throw.
        if(args == null) return;
        table = (Channel) args.getSerializable(Channel.CLASS_NAME);
        config = table.timeConfig;
    }

    @Override
    public void onValidationPassed(){ onFormValid(); }

    @Override
    protected void fillViews()
    {
        super.fillViews();
        // Must run after nameEditText is looked up; a null name leaves the field empty.
        if (table.name != null) nameEditText.setText(table.name);
    }

    @Override
    protected void onFormValid() { table.name = BaseActivity.getText(nameEditText); }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        nameEditText = view.findViewById(R.id.edittext_name_time_setpoint_table);

        fillViews();
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_time_setpoint_table;
    }

}

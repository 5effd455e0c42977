/*
 * Shows the live status of a device held by a PacketParser from the arguments. The display covers
 * date and time, valve state and its source, the alarm, regulating, power and battery indicators,
 * cycle and pulse times, four solenoid states, a version line and a list of function slots. The
 * views are found once in onViewCreated. updateStatus and updateVersionText then copy fields from
 * monitorParser.device.state into them, so they must be called only after the view exists and with
 * a non-null state. Tapping the status area opens the alarm list while an alarm is active, and
 * choosing a function starts the chart activity with the same parser.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.bluetoothle.monitor.chart.RealtimeLineChartActivity;

import java.io.Serializable;

public class MonitorFragment extends BaseFragment implements FunctionSelectListener {

    public static final String TAG = "aaf";

    /**
     * Indexed by valveState, which must be 0, 1 or 2.
     */
    private static final String[] valveStateNames = {"CLOSE", "OPEN", "KEEP"};

    private ImageView batteryIcon, alarmIcon, powerIcon;
    private TextView dateTimeText, valveStatusText, regulatingText, batteryStatusText;
    private TextView cycleStatusText, pulseStatusText;
    private TextView openContSolStatusText, closeContSolStatusText, openLatchSolStatusText, closeLatchSolStatusText;
    private TextView versionText;

    private RecyclerView functionList;
    public FunctionStatusAdapter functionAdapter;

    PacketParser monitorParser;

    private String[] actionSources;
    private LinearLayout deviceStatusLayout;

    public static MonitorFragment newInstance(Bundle args) {
        MonitorFragment monitorFragment = new MonitorFragment();
        monitorFragment.setArguments(args);
        return monitorFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Read in onCreate so that onViewCreated can build the function list from
        // monitorParser.device.slots.
        monitorParser = (PacketParser) getSerializableArg("MonitorParser");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        actionSources = getResources().getStringArray(R.array.array_action_source);

        deviceStatusLayout = view.findViewById(R.id.linear_layout_device_status);

        // device status
        dateTimeText = view.findViewById(R.id.text_date_time);
        valveStatusText = view.findViewById(R.id.text_valve_status);
        regulatingText = view.findViewById(R.id.text_regulating);
        batteryIcon = view.findViewById(R.id.image_battery_status);
        alarmIcon = view.findViewById(R.id.image_alarm_status);
        powerIcon = view.findViewById(R.id.image_power_status);
        batteryStatusText = view.findViewById(R.id.text_battery_status);
        cycleStatusText = view.findViewById(R.id.text_cycle_status);
        pulseStatusText = view.findViewById(R.id.text_pulse_status);
        openContSolStatusText = view.findViewById(R.id.text_open_cont_sol_status);
        closeContSolStatusText = view.findViewById(R.id.text_close_cont_sol_status);
        openLatchSolStatusText = view.findViewById(R.id.text_open_latch_sol_status);
        closeLatchSolStatusText = view.findViewById(R.id.text_close_latch_sol_status);
        versionText = view.findViewById(R.id.textview_condor_monitor_version);

        // functions
        functionList = view.findViewById(R.id.recycler_function_status);
        // This fragment is passed in as FunctionSelectListener, so a chosen function row arrives
        // in onFunctionSelected.
        functionAdapter = new FunctionStatusAdapter(getHostActivity(), monitorParser.device.slots, this);

        functionList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        functionList.setItemAnimator(new DefaultItemAnimator());
        functionList.setAdapter(functionAdapter);

        deviceStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonitorSnapshot snapshot = monitorParser.device.state;

                // state may be null, and the check keeps a tap from failing then. The dialog opens
                // only while an alarm is active.
                if(snapshot != null && snapshot.alarmActive) {
                    Bundle args = new Bundle();
                    // The alarm list is cast to Serializable to fit into the Bundle, so its
                    // runtime class must be serializable or the cast throws.
                    args.putSerializable("AlarmStatus", (Serializable) monitorParser.device.alarms);
                    AlarmStatusDialog.newInstance(args)
                            .show(getHostActivity().getSupportFragmentManager(), AlarmStatusDialog.TAG);
                }
            }
        });
    }

    /**
     * Maps state 1, 2 and 0 to a label with a blue, green or grey rounded background; any other
     * value leaves the text view unchanged.
     */
    private void setStatusStyle(int state, TextView textView) {
        switch(state) {
            case 1:
                textView.setText(getString(R.string.connected));
                textView.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.rounded_corner_blue));
                break;
            case 2:
                textView.setText(getString(R.string.active));
                textView.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.rounded_corner_green));
                break;
            case 0:
                textView.setText(getString(R.string.not_available));
                textView.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.rounded_corner_grey));
                break;
        }
    }

    public void updateVersionText() {
        MonitorSnapshot monitorSnapshot = monitorParser.device.state;
        // The three version numbers fill the placeholders of the condor_version string.
        versionText.setText(String.format(getString(R.string.condor_version),
                monitorSnapshot.versionMajor, monitorSnapshot.versionMinor, monitorSnapshot.versionPatch));
    }

    public void updateStatus() {
        MonitorSnapshot monitorSnapshot = monitorParser.device.state;

        dateTimeText.setText(monitorSnapshot.dateTime);
        // An actionIndex of 7 shows the valve state alone. Any other value indexes actionSources
        // and must lie within that array; for example, valveState 1 with actionIndex 0 shows
        // "OPEN" followed by the first source name.
        if(monitorSnapshot.actionIndex != 7) {
            String actionSource = actionSources[monitorSnapshot.actionIndex];
            String valveStateName = valveStateNames[monitorSnapshot.valveState];
            valveStatusText.setText(valveStateName + " " + actionSource);
        } else {
            valveStatusText.setText(valveStateNames[monitorSnapshot.valveState]);
        }

        if(monitorSnapshot.alarmActive) {
            alarmIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike the GONE used for the power
            // icon below.
            alarmIcon.setVisibility(View.INVISIBLE);
        }

        if(monitorSnapshot.regulating) {
            regulatingText.setVisibility(View.VISIBLE);
        } else {
            regulatingText.setVisibility(View.INVISIBLE);
        }

        if(monitorSnapshot.powerOn) {
            powerIcon.setVisibility(View.VISIBLE);
        } else {
            powerIcon.setVisibility(View.GONE);
        }

        // Charging is checked first, so a charging battery shows the charging icon and voltage
        // even when batteryPresent is false. The voltage has one decimal, so 12.46 becomes "12.5
        // V".
        if(monitorSnapshot.batteryCharging) {
            batteryIcon.setVisibility(View.VISIBLE);
            batteryIcon.setImageResource(R.mipmap.ic_battery_charging_full_black_24dp);
            batteryStatusText.setText(String.format("%.1f V", monitorSnapshot.batteryVoltage));
        } else if(!monitorSnapshot.batteryPresent) {
            batteryIcon.setVisibility(View.INVISIBLE);
            batteryStatusText.setText("");
        } else {
            batteryIcon.setVisibility(View.VISIBLE);
            batteryIcon.setImageResource(R.mipmap.ic_battery_black_24dp);
            batteryStatusText.setText(String.format("%.1f V", monitorSnapshot.batteryVoltage));
        }

        // %1d prints a decimal integer at least one character wide, so 250 gives "250 ms".
        cycleStatusText.setText(String.format("%1d ms", monitorSnapshot.cycleTimeMs));
        pulseStatusText.setText(String.format("%1d ms", monitorSnapshot.pulseTimeMs));

        setStatusStyle(monitorSnapshot.openContSolState, openContSolStatusText);
        setStatusStyle(monitorSnapshot.closeContSolState, closeContSolStatusText);
        setStatusStyle(monitorSnapshot.openLatchSolState, openLatchSolStatusText);
        setStatusStyle(monitorSnapshot.closeLatchSolState, closeLatchSolStatusText);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_monitor;
    }

    @Override
    public void onFunctionSelected(int index) {
        // The chart activity receives the chosen function index and the same parser as extras.
        Intent chartIntent = new Intent(getHostActivity(), RealtimeLineChartActivity.class);
        chartIntent.putExtra("FunctionIndex", index);
        chartIntent.putExtra("MonitorParser", monitorParser);
        startActivity(chartIntent);
    }
}

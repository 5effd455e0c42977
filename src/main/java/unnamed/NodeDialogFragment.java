/*
 * Shows a bottom sheet of actions for one configuration node, which it reads from the fragment
 * arguments under the key "Node". newInstance sets the arguments, and onAttach takes the
 * NodeActionListener from the target fragment. onViewCreated reads the node and the session user,
 * wires every row to this click handler, and makes visible only the rows that fit the node's type
 * and the user's rights. onClick passes the node to the listener, adding a fixed number for alarm
 * rows, and then dismisses the sheet.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevik.condor.R;

public class NodeDialogFragment extends BottomSheetDialogFragment
                                implements View.OnClickListener {

    public final static String TAG = "acw";

    /**
     * The bundle must hold the node as a Serializable under the key "Node", which onViewCreated
     * reads back. Fragment arguments are kept when the fragment is re-created, but the fields are
     * not.
     */
    public  static NodeDialogFragment newInstance(Bundle args) {
        NodeDialogFragment dialog = new NodeDialogFragment();
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * These are the action rows. onViewCreated sets some of them VISIBLE according to node type
     * and user. Any row it does not switch on keeps the visibility given in the dialog_node
     * layout.
     */
    private TextView monitorButton;
    private TextView controlButton;
    private TextView testButton;
    private TextView serviceModeButton;
    private TextView modemConfigButton;
    private TextView modbusConfigButton;
    private TextView dataloggerManagerButton;
    private TextView firmwareManagerButton;
    private TextView uploadToCondorButton;
    private TextView uploadToServerButton;
    private TextView downloadFromCondorButton;
    private TextView downloadFromServerButton;
    private TextView addConfigButton;
    private TextView addAnalogSensorButton;
    private TextView addFrequencySensorButton;
    private TextView addPulseSensorButton;
    private TextView addContactSensorButton;
    private TextView addModbusAnalogSensorButton;
    private TextView addModbusContactSensorButton;
    private TextView addValveButton;
    private TextView addFunctionButton;
    private TextView addRelayButton;
    private TextView addDatalogChannelButton;
    private TextView editNodeButton;
    private TextView deleteNodeButton;
    /**
     * Each alarm row is tied to one fixed alarm code in onClick.
     */
    private TextView solenoidContOpenNotConnectedAlarmButton;
    private TextView solenoidContCloseNotConnectedAlarmButton;
    private TextView solenoidLatchOpenNotConnectedAlarmButton;
    private TextView solenoidLatchCloseNotConnectedAlarmButton;
    private TextView solenoidContOpenShortCircuitAlarmButton;
    private TextView solenoidContCloseShortCircuitAlarmButton;
    private TextView solenoidLatchOpenShortCircuitAlarmButton;
    private TextView solenoidLatchCloseShortCircuitAlarmButton;
    private TextView lowBatteryPowerAlarmButton;
    private TextView lowBatteryNoPowerAlarmButton;
    private TextView inputSensorFailureAlarmButton;

    private ImageView iconImage;
    private TextView  nameText;

    /**
     * Taken from the target fragment in onAttach; it receives every action picked in onClick.
     */
    private NodeActionListener actions;

    /**
     * The session user is read in onViewCreated and cleared in onDestroyView. It is only used
     * while the rows are being made visible.
     */
    private User       user;

    /**
     * Read from the arguments in onViewCreated and passed unchanged to every listener call.
     */
    private ConfigNode node;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass dialog is cast to BottomSheetDialog so that the sheet container can be
        // looked up when it is shown.
        BottomSheetDialog d = (BottomSheetDialog)super.onCreateDialog(savedInstanceState);

        // Open the bottom sheet fully expanded
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialog) {
                // design_bottom_sheet is the container id from the support design library. The
                // lookup runs in onShow, when the dialog's views are in place.
                FrameLayout bottomSheet = ((BottomSheetDialog)dialog).findViewById(R.id.design_bottom_sheet);
                // Expanding at once means every visible row can be reached without first dragging
                // the sheet up.
                BottomSheetBehavior.from(bottomSheet)
                        .setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return d;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching; the fragment adds the returned view
        // itself.
        return inflater.inflate(R.layout.dialog_node, container, false);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The target fragment must be set and implement NodeActionListener. Otherwise the cast
        // throws ClassCastException, or actions stays null when there is no target.
        actions = (NodeActionListener)getTargetFragment();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The user is fetched again every time the view is built, because onDestroyView drops it.
        user             = SessionManager.getInstance(getContext()).session.user;
        // This key must match the one the caller put in the bundle it gave to newInstance.
        node             = (ConfigNode)getArguments().getSerializable("Node");

        // All lookups finish before any listener is attached. Each id must exist in dialog_node,
        // or the setOnClickListener calls below fail on a null view.
        iconImage                  = v.findViewById(R.id.image_icon_node_dialog);
        nameText                   = v.findViewById(R.id.text_name_node_dialog);
        monitorButton              = v.findViewById(R.id.text_start_monitor);
        controlButton              = v.findViewById(R.id.text_start_control);
        testButton                 = v.findViewById(R.id.text_start_test);
        serviceModeButton          = v.findViewById(R.id.text_start_service_mode);
        modemConfigButton          = v.findViewById(R.id.text_modem_config);
        modbusConfigButton         = v.findViewById(R.id.text_modbus_config);
        dataloggerManagerButton    = v.findViewById(R.id.text_datalogger_manager);
        firmwareManagerButton      = v.findViewById(R.id.text_firmware_manager);
        uploadToCondorButton       = v.findViewById(R.id.text_upload_config_to_condor);
        uploadToServerButton       = v.findViewById(R.id.text_upload_config_to_server);
        downloadFromCondorButton   = v.findViewById(R.id.text_download_config_from_condor);
        downloadFromServerButton   = v.findViewById(R.id.text_download_config_from_server);
        addConfigButton            = v.findViewById(R.id.text_add_config);
        addAnalogSensorButton           = v.findViewById(R.id.text_add_analog_sensor);
        addFrequencySensorButton        = v.findViewById(R.id.text_add_frequency_sensor);
        addPulseSensorButton            = v.findViewById(R.id.text_add_pulse_sensor);
        addContactSensorButton          = v.findViewById(R.id.text_add_contact_sensor);
        addModbusAnalogSensorButton     = v.findViewById(R.id.text_add_modbus_analog_sensor);
        addModbusContactSensorButton    = v.findViewById(R.id.text_add_modbus_contact_sensor);
        addValveButton             = v.findViewById(R.id.text_add_valve);
        addFunctionButton          = v.findViewById(R.id.text_add_function);
        addRelayButton             = v.findViewById(R.id.text_add_relay);
        deleteNodeButton           = v.findViewById(R.id.text_delete_node);
        editNodeButton             = v.findViewById(R.id.text_edit_node);
        solenoidContOpenNotConnectedAlarmButton         = v.findViewById(R.id.text_solenoid_cont_open_not_connected_alarm);
        solenoidContCloseNotConnectedAlarmButton        = v.findViewById(R.id.text_solenoid_cont_close_not_connected_alarm);
        solenoidLatchOpenNotConnectedAlarmButton        = v.findViewById(R.id.text_solenoid_latch_open_not_connected_alarm);
        solenoidLatchCloseNotConnectedAlarmButton       = v.findViewById(R.id.text_solenoid_latch_close_not_connected_alarm);
        solenoidContOpenShortCircuitAlarmButton         = v.findViewById(R.id.text_solenoid_cont_open_short_circuit_alarm);
        solenoidContCloseShortCircuitAlarmButton        = v.findViewById(R.id.text_solenoid_cont_close_short_circuit_alarm);
        solenoidLatchOpenShortCircuitAlarmButton        = v.findViewById(R.id.text_solenoid_latch_open_short_circuit_alarm);
        solenoidLatchCloseShortCircuitAlarmButton       = v.findViewById(R.id.text_solenoid_latch_close_short_circuit_alarm);
        lowBatteryPowerAlarmButton          = v.findViewById(R.id.text_low_battery_power_alarm);
        lowBatteryNoPowerAlarmButton        = v.findViewById(R.id.text_low_battery_no_power_alarm);
        inputSensorFailureAlarmButton       = v.findViewById(R.id.text_input_sensor_failure_alarm);
        addDatalogChannelButton             = v.findViewById(R.id.text_add_datalog_channel);

        // Every row shares this one handler, which tells the rows apart by view id in onClick.
        // Rows left hidden are wired too, but they receive no taps.
        monitorButton.setOnClickListener(this);
        controlButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        serviceModeButton.setOnClickListener(this);
        modemConfigButton.setOnClickListener(this);
        modbusConfigButton.setOnClickListener(this);
        dataloggerManagerButton.setOnClickListener(this);
        firmwareManagerButton.setOnClickListener(this);
        uploadToCondorButton.setOnClickListener(this);
        uploadToServerButton.setOnClickListener(this);
        downloadFromCondorButton.setOnClickListener(this);
        downloadFromServerButton.setOnClickListener(this);
        addConfigButton.setOnClickListener(this);
        addAnalogSensorButton.setOnClickListener(this);
        addFrequencySensorButton.setOnClickListener(this);
        addPulseSensorButton.setOnClickListener(this);
        addContactSensorButton.setOnClickListener(this);
        addModbusAnalogSensorButton.setOnClickListener(this);
        addModbusContactSensorButton.setOnClickListener(this);
        addValveButton.setOnClickListener(this);
        addFunctionButton.setOnClickListener(this);
        addRelayButton.setOnClickListener(this);
        deleteNodeButton.setOnClickListener(this);
        editNodeButton.setOnClickListener(this);
        solenoidContOpenNotConnectedAlarmButton.setOnClickListener(this);
        solenoidContCloseNotConnectedAlarmButton.setOnClickListener(this);
        solenoidLatchOpenNotConnectedAlarmButton.setOnClickListener(this);
        solenoidLatchCloseNotConnectedAlarmButton.setOnClickListener(this);
        solenoidContOpenShortCircuitAlarmButton.setOnClickListener(this);
        solenoidContCloseShortCircuitAlarmButton.setOnClickListener(this);
        solenoidLatchOpenShortCircuitAlarmButton.setOnClickListener(this);
        solenoidLatchCloseShortCircuitAlarmButton.setOnClickListener(this);
        lowBatteryPowerAlarmButton.setOnClickListener(this);
        lowBatteryNoPowerAlarmButton.setOnClickListener(this);
        inputSensorFailureAlarmButton.setOnClickListener(this);
        addDatalogChannelButton.setOnClickListener(this);

        // Only type 5 asks for its icon with a context; every other type calls getIcon with null.
        iconImage.setImageResource(node.getType().intValue() == 5
                ? node.getIcon(getContext())
                : node.getIcon(null));
        nameText.setText(node.getName());

        // A type with no case below, such as 1 or 26, switches on no rows at all.
        switch (node.getType()) {
            case 3:
                monitorButton.setVisibility(View.VISIBLE);

                // Monitor needs no check. Control, test and service mode need a role of 5 or less:
                // role 5 sees them, role 6 does not.
                if (user.role <= 5) {
                    controlButton.setVisibility(View.VISIBLE);
                    testButton.setVisibility(View.VISIBLE);
                    serviceModeButton.setVisibility(View.VISIBLE);
                }
                // The admin test is separate from the role test. These configuration tools depend
                // only on isAdmin, whatever the role check gave.
                if (user.isAdmin()) {
                    modemConfigButton.setVisibility(View.VISIBLE);
                    modbusConfigButton.setVisibility(View.VISIBLE);
                    dataloggerManagerButton.setVisibility(View.VISIBLE);
                    firmwareManagerButton.setVisibility(View.VISIBLE);
                }
                break;
            // Type 4 offers adding a config and downloading one, from the device or from the
            // server, to admins only.
            case 4:
                if (user.isAdmin()) {
                    addConfigButton.setVisibility(View.VISIBLE);
                    downloadFromCondorButton.setVisibility(View.VISIBLE);
                    downloadFromServerButton.setVisibility(View.VISIBLE);
                }
                break;
            // Type 5 is the only type with the upload rows. In onClick, its edit row goes to
            // onEditConfig.
            case 5:
                if (user.isAdmin()) {
                    uploadToCondorButton.setVisibility(View.VISIBLE);
                    uploadToServerButton.setVisibility(View.VISIBLE);
                    editNodeButton.setVisibility(View.VISIBLE);
                    deleteNodeButton.setVisibility(View.VISIBLE);
                }
                break;
            // One add row for each sensor kind; the nodes these create are handled by the type 7
            // to 12 branch below.
            case 6:
                if(user.isAdmin()) {
                    addAnalogSensorButton.setVisibility(View.VISIBLE);
                    addFrequencySensorButton.setVisibility(View.VISIBLE);
                    addPulseSensorButton.setVisibility(View.VISIBLE);
                    addContactSensorButton.setVisibility(View.VISIBLE);
                    addModbusAnalogSensorButton.setVisibility(View.VISIBLE);
                    addModbusContactSensorButton.setVisibility(View.VISIBLE);
                }
                break;
            // Types 7 to 12 share one branch. onClick picks the edit callback per type, from
            // onEditAnalogSensor for 7 to onEditModbusContactSensor for 12.
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                if (user.isAdmin()) {
                    editNodeButton.setVisibility(View.VISIBLE);
                    deleteNodeButton.setVisibility(View.VISIBLE);
                }
                break;
            // Types 20, 22, 24 and 36 each offer one add row. The matching types 21, 23, 25 and 37
            // offer edit and delete instead.
            case 20:
                if (user.isAdmin()) {
                    addValveButton.setVisibility(View.VISIBLE);
                }
                break;
            case 21:
                if (user.isAdmin()) {
                    editNodeButton.setVisibility(View.VISIBLE);
                    deleteNodeButton.setVisibility(View.VISIBLE);
                }
                break;
            case 22:
                if (user.isAdmin()) {
                    addFunctionButton.setVisibility(View.VISIBLE);
                }
                break;
            case 23:
                if (user.isAdmin()) {
                    editNodeButton.setVisibility(View.VISIBLE);
                    deleteNodeButton.setVisibility(View.VISIBLE);
                }
                break;
            case 24:
                if (user.isAdmin()) {
                    addRelayButton.setVisibility(View.VISIBLE);
                }
                break;
            case 25:
                if (user.isAdmin()) {
                    editNodeButton.setVisibility(View.VISIBLE);
                    deleteNodeButton.setVisibility(View.VISIBLE);
                }
                break;
            // Types 28 to 31 show critical-alarm rows. Each row sends its own code to
            // onEditCriticalAlarm in onClick.
            case 28:
                if (user.isAdmin()) {
                    lowBatteryPowerAlarmButton.setVisibility(View.VISIBLE);
                    lowBatteryNoPowerAlarmButton.setVisibility(View.VISIBLE);
                }
                break;
            case 29:
                if (user.isAdmin()) {
                    inputSensorFailureAlarmButton.setVisibility(View.VISIBLE);
                }
                break;
            case 30:
                if (user.isAdmin()) {
                    solenoidContOpenShortCircuitAlarmButton.setVisibility(View.VISIBLE);
                    solenoidContCloseShortCircuitAlarmButton.setVisibility(View.VISIBLE);
                    solenoidLatchOpenShortCircuitAlarmButton.setVisibility(View.VISIBLE);
                    solenoidLatchCloseShortCircuitAlarmButton.setVisibility(View.VISIBLE);
                }
                break;
            case 31:
                if (user.isAdmin()) {
                    solenoidContOpenNotConnectedAlarmButton.setVisibility(View.VISIBLE);
                    solenoidContCloseNotConnectedAlarmButton.setVisibility(View.VISIBLE);
                    solenoidLatchOpenNotConnectedAlarmButton.setVisibility(View.VISIBLE);
                    solenoidLatchCloseNotConnectedAlarmButton.setVisibility(View.VISIBLE);
                }
                break;
            // Types 33 to 35 get edit but never delete, and each has its own edit callback in
            // onClick.
            case 33:
            case 34:
            case 35:
                if (user.isAdmin()) {
                    editNodeButton.setVisibility(View.VISIBLE);
                }
                break;
            case 36:
                if (user.isAdmin()) {
                    addDatalogChannelButton.setVisibility(View.VISIBLE);
                }
                break;
            case 37:
                if (user.isAdmin()) {
                    editNodeButton.setVisibility(View.VISIBLE);
                    deleteNodeButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The user is dropped along with the view, so the next onViewCreated must read it again
        // from the session. The node stays set.
        user = null;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View view) {
        // Every callback gets the node. A tap on an id not listed here reaches dismiss without any
        // callback.
        switch (view.getId()) {
            case R.id.text_start_monitor:
                // Monitor is the only row shown to every user, and it appears only on type 3
                // nodes.
                actions.onStartMonitor(node);
                break;
            case R.id.text_start_control:
                actions.onStartControl(node);
                break;
            case R.id.text_start_test:
                actions.onStartTest(node);
                break;
            case R.id.text_start_service_mode:
                actions.onStartServiceMode(node);
                break;
            case R.id.text_modem_config:
                actions.onModemConfig(node);
                break;
            case R.id.text_modbus_config:
                actions.onModbusConfig(node);
                break;
            case R.id.text_datalogger_manager:
                actions.onDataloggerManager(node);
                break;
            case R.id.text_firmware_manager:
                actions.onFirmwareManager(node);
                break;
            case R.id.text_upload_config_to_condor:
                actions.onUploadToCondor(node);
                break;
            case R.id.text_upload_config_to_server:
                actions.onUploadToServer(node);
                break;
            case R.id.text_download_config_from_condor:
                actions.onDownloadFromCondor(node);
                break;
            case R.id.text_download_config_from_server:
                actions.onDownloadFromServer(node);
                break;
            case R.id.text_add_config:
                actions.onAddConfig(node);
                break;
            case R.id.text_add_analog_sensor:
                actions.onAddAnalogSensor(node);
                break;
            case R.id.text_add_frequency_sensor:
                actions.onAddFrequencySensor(node);
                break;
            case R.id.text_add_pulse_sensor:
                actions.onAddPulseSensor(node);
                break;
            case R.id.text_add_contact_sensor:
                actions.onAddContactSensor(node);
                break;
            case R.id.text_add_modbus_analog_sensor:
                actions.onAddModbusAnalogSensor(node);
                break;
            case R.id.text_add_modbus_contact_sensor:
                actions.onAddModbusContactSensor(node);
                break;
            case R.id.text_add_valve:
                actions.onAddValve(node);
                break;
            case R.id.text_add_function:
                actions.onAddFunction(node);
                break;
            case R.id.text_add_relay:
                actions.onAddRelay(node);
                break;
            case R.id.text_add_datalog_channel:
                actions.onAddDatalogChannel(node);
                break;
            case R.id.text_delete_node:
                // Delete goes straight to the listener, with no confirmation step in this class.
                // The row appears only for types 5, 7 to 12, 21, 23, 25 and 37.
                actions.deleteNode(node);
                break;
            case R.id.text_edit_node:
                // These cases are exactly the types for which onViewCreated shows the edit row: 5,
                // 7 to 12, 21, 23, 25, 33 to 35 and 37. A new editable type needs a case in both
                // places, or its edit tap only dismisses the sheet.
                switch (node.getType()) {
                    case 5:
                        actions.onEditConfig(node);
                        break;
                    case 7:
                        actions.onEditAnalogSensor(node);
                        break;
                    case 8:
                        actions.onEditFrequencySensor(node);
                        break;
                    case 9:
                        actions.onEditPulseSensor(node);
                        break;
                    case 10:
                        actions.onEditContactSensor(node);
                        break;
                    case 11:
                        actions.onEditModbusAnalogSensor(node);
                        break;
                    case 12:
                        actions.onEditModbusContactSensor(node);
                        break;
                    case 21:
                        actions.onEditValve(node);
                        break;
                    case 23:
                        actions.onEditFunction(node);
                        break;
                    case 25:
                        actions.onEditRelay(node);
                        break;
                    case 33:
                        actions.onEditSensorAlarms(node);
                        break;
                    case 34:
                        actions.onEditOutSetPointAlarms(node);
                        break;
                    case 35:
                        actions.onEditOutRangeAlarms(node);
                        break;
                    case 37:
                        actions.onEditDatalogChannel(node);
                        break;
                }
                break;
            // The not-connected rows send the even codes 14, 16, 18 and 20, and the short-circuit
            // rows the odd codes 15, 17, 19 and 21. Both follow the order continuous open,
            // continuous close, latch open, latch close. The battery rows send 12 and 13, and
            // sensor failure sends 22.
            case R.id.text_solenoid_cont_open_not_connected_alarm:
                actions.onEditCriticalAlarm(node, 14);
                break;
            case R.id.text_solenoid_cont_close_not_connected_alarm:
                actions.onEditCriticalAlarm(node, 16);
                break;
            case R.id.text_solenoid_latch_open_not_connected_alarm:
                actions.onEditCriticalAlarm(node, 18);
                break;
            case R.id.text_solenoid_latch_close_not_connected_alarm:
                actions.onEditCriticalAlarm(node, 20);
                break;
            case R.id.text_solenoid_cont_open_short_circuit_alarm:
                actions.onEditCriticalAlarm(node, 15);
                break;
            case R.id.text_solenoid_cont_close_short_circuit_alarm:
                actions.onEditCriticalAlarm(node, 17);
                break;
            case R.id.text_solenoid_latch_open_short_circuit_alarm:
                actions.onEditCriticalAlarm(node, 19);
                break;
            case R.id.text_solenoid_latch_close_short_circuit_alarm:
                actions.onEditCriticalAlarm(node, 21);
                break;
            case R.id.text_low_battery_power_alarm:
                actions.onEditCriticalAlarm(node, 12);
                break;
            case R.id.text_low_battery_no_power_alarm:
                actions.onEditCriticalAlarm(node, 13);
                break;
            case R.id.text_input_sensor_failure_alarm:
                actions.onEditCriticalAlarm(node, 22);
                break;
        }

        // Every tap, handled or not, closes the sheet after the listener call returns.
        dismiss();
    }
}

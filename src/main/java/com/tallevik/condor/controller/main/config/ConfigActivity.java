/*
 * Edits one MapStyleConfig device configuration through a form of switches, spinners and text
 * fields, then saves it to the local database. The node arrives as the "Node" extra in
 * readArguments. onCreate binds the views, gives each spinner a ValueSpinnerAdapter, registers the
 * switch listener and calls initViews to copy the node's values into the form. After the Saripaar
 * annotations on the text fields pass, onFormValid copies the form back into the same node with
 * collectInput, writes it in a database transaction and returns it to the caller. Switches show,
 * hide or disable their dependent inputs through onCheckedChanged.
 */
package com.tallevik.condor.controller.main.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.Max;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import unnamed.ConfigOptions;
import unnamed.LocalDatabase;
import unnamed.MapStyleConfig;
import unnamed.ValidatedActivity;
import unnamed.ValueSpinnerAdapter;

public class ConfigActivity extends ValidatedActivity implements CompoundButton.OnCheckedChangeListener {
  public static final String CONFIG_TAG = "ConfigActivity";

  @NotEmpty(trim = true)
  private EditText configName;
  private Spinner deviceStatusTime;
  private SwitchCompat ledEnabled;

  private SwitchCompat eventLogTimeEnabled;
  private Spinner eventLogTime;

  private SwitchCompat datalogChannelTimeEnabled;
  private Spinner datalogChannelTime;
  private Spinner datalogChannelSendMode;

  private SwitchCompat ftpCommandEnabled;
  private Spinner ftpCommandTime;

  private SwitchCompat ftpConfigEnabled;
  private Spinner ftpConfigTime;

  private SwitchCompat dst1Enabled;
  private Spinner dst1AppearanceOrder;
  private Spinner dst1DayOfWeek;
  private Spinner dst1Month;
  /**
   * Each DST hour and minutes entry must be non-blank after trimming and no greater than 255.
   */
  @NotEmpty(trim = true)
  @Max(255)
  private EditText dst1Hour;
  private Spinner dst1ChangeTime;
  @NotEmpty(trim = true)
  @Max(255)
  private EditText dst1Minutes;

  private SwitchCompat dst2Enabled;
  private Spinner dst2AppearanceOrder;
  private Spinner dst2DayOfWeek;
  private Spinner dst2Month;
  @NotEmpty(trim = true)
  @Max(255)
  private EditText dst2Hour;
  private Spinner dst2ChangeTime;
  @NotEmpty(trim = true)
  @Max(255)
  private EditText dst2Minutes;


  /**
   * The configuration being edited: initViews reads from it, and collectInput writes back into
   * this same object, which is then saved and returned.
   */
  private MapStyleConfig node;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_config;
    }
  @Override
  protected final void readArguments() {
    // Read under "Node", the same key onFormValid uses for the result.
    node =(MapStyleConfig)getSerializableExtra("Node");
  }

    @Override
    protected final int computeStateHash() {
        // Depends entirely on MapStyleConfig.hashCode, so it covers only the fields that method
        // covers.
        return node.hashCode();
    }

  @Override
  protected final void initViews() {
    // Runs at the end of onCreate, after every view field is bound and every spinner has its
    // adapter, since setSpinnerValue and positionOf select entries through those spinners.
    setText(configName, node.getName());
    setSpinnerValue(deviceStatusTime, node.deviceStatusTime);
    ledEnabled.setChecked(node.ledEnabled);

    // setChecked notifies onCheckedChanged only when the state actually changes. A switch whose
    // stored state differs from the layout default therefore shows or hides its dependents at
    // once, while one that matches keeps the layout's visibility.
    eventLogTimeEnabled.setChecked(node.eventLogTimeEnabled);
    setSpinnerValue(eventLogTime, node.eventLogTime);

    datalogChannelTimeEnabled.setChecked(node.dataLogChannelTimeEnabled);
    setSpinnerValue(datalogChannelTime, node.dataLogChannelTime);
    setSpinnerValue(datalogChannelSendMode, node.dataLogChannelSendMode);

    ftpCommandEnabled.setChecked(node.ftpCmdEnabled);
    // These two spinners are set through positionOf directly, unlike the others, which go through
    // setSpinnerValue.
    ftpCommandTime.setSelection(ValueSpinnerAdapter.positionOf(ftpCommandTime, node.ftpCmdTime));
    ftpConfigEnabled.setChecked(node.ftpConfigEnabled);
    ftpConfigTime.setSelection(ValueSpinnerAdapter.positionOf(ftpConfigTime, node.ftpConfigTime));

    dst1Enabled.setChecked(node.dst1Enabled);
    // When a DST rule is off, its inputs keep the layout defaults, and the node's stored values
    // for that rule are not shown.
    if(node.dst1Enabled) {
      setSpinnerValue(dst1AppearanceOrder, node.dst1AppearanceOrder);
      setSpinnerValue(dst1DayOfWeek, node.dst1DayOfTheWeek);
      setSpinnerValue(dst1Month, node.dst1Month);
      setIntText(dst1Hour, node.dst1Hour);
      setIntText(dst1Minutes, node.dst1MinutesToChange);
      setSpinnerValue(dst1ChangeTime, node.dst1ChangeTime);
    }

    dst2Enabled.setChecked(node.dst2Enabled);
    if(node.dst2Enabled) {
      setSpinnerValue(dst2AppearanceOrder, node.dst2AppearanceOrder);
      setSpinnerValue(dst2DayOfWeek, node.dst2DayOfTheWeek);
      setSpinnerValue(dst2Month, node.dst2Month);
      setIntText(dst2Hour, node.dst2Hour);
      setIntText(dst2Minutes, node.dst2MinutesToChange);
      setSpinnerValue(dst2ChangeTime, node.dst2ChangeTime);
    }
  }

  @Override
  protected final void collectInput() {
    // Writes every input straight into node, mutating the object received in readArguments rather
    // than building a new one.
    node.setName(getText(configName));
    node.ledEnabled = ledEnabled.isChecked();

    node.eventLogTimeEnabled = eventLogTimeEnabled.isChecked();
    node.eventLogTime = ValueSpinnerAdapter.getSelectedValue(eventLogTime);

    node.dataLogChannelTimeEnabled = datalogChannelTimeEnabled.isChecked();
    node.dataLogChannelTime = ValueSpinnerAdapter.getSelectedValue(datalogChannelTime);
    node.dataLogChannelSendMode = ValueSpinnerAdapter.getSelectedValue(datalogChannelSendMode);

    node.deviceStatusTime = ValueSpinnerAdapter.getSelectedValue(deviceStatusTime);

    node.ftpCmdEnabled = ftpCommandEnabled.isChecked();
    node.ftpCmdTime = ValueSpinnerAdapter.getSelectedValue(ftpCommandTime);
    node.ftpConfigEnabled = ftpConfigEnabled.isChecked();
    node.ftpConfigTime = ValueSpinnerAdapter.getSelectedValue(ftpConfigTime);

    node.dst1Enabled = dst1Enabled.isChecked();
    // A switched-off DST rule leaves its fields in node untouched, so the earlier hour, minutes
    // and spinner values stay stored alongside the false flag.
    if(node.dst1Enabled) {
      node.dst1AppearanceOrder = ValueSpinnerAdapter.getSelectedValue(dst1AppearanceOrder);
      node.dst1DayOfTheWeek = ValueSpinnerAdapter.getSelectedValue(dst1DayOfWeek);
      node.dst1Month = ValueSpinnerAdapter.getSelectedValue(dst1Month);
      // getInt runs only on fields that passed @NotEmpty and @Max(255), so it sees a non-blank
      // entry of at most 255.
      node.dst1Hour = getInt(dst1Hour);
      node.dst1MinutesToChange = getInt(dst1Minutes);
      node.dst1ChangeTime = ValueSpinnerAdapter.getSelectedValue(dst1ChangeTime);
    }

    node.dst2Enabled = dst2Enabled.isChecked();
    if(node.dst2Enabled) {
      node.dst2AppearanceOrder = ValueSpinnerAdapter.getSelectedValue(dst2AppearanceOrder);
      node.dst2DayOfTheWeek = ValueSpinnerAdapter.getSelectedValue(dst2DayOfWeek);
      node.dst2Month = ValueSpinnerAdapter.getSelectedValue(dst2Month);
      node.dst2Hour = getInt(dst2Hour);
      node.dst2MinutesToChange = getInt(dst2Minutes);
      node.dst2ChangeTime = ValueSpinnerAdapter.getSelectedValue(dst2ChangeTime);
    }
  }

  // Stores the node in the local database; true when it got an id back.
  private boolean saveNode() {
    // Stays null unless saveOrCreateProject returns an id, and that null is how the method reports
    // failure.
    Integer projectId = null;
    LocalDatabase db = null;
    try {
      db = LocalDatabase.getInstance(this);
      // setTransactionSuccessful is reached only if saveOrCreateProject does not throw. On an
      // exception, the transaction is ended in finally without being marked successful.
      db.beginTransaction();
      projectId = db.saveOrCreateProject(this, node);
      db.setTransactionSuccessful();
    } catch (Exception e) {
      // a failed save is reported through the return value
    } finally {
      if (projectId != null) {
        // The id is written into node before it is returned, so the caller receives the database
        // id.
        node.setNodeId(projectId);
      }
      // db is null only when getInstance itself threw, in which case no transaction was begun.
      if (db != null) {
        db.endTransaction();
      }
    }
    return projectId != null;
  }

  @Override
  protected final void onFormValid() {
    // The form is copied into node before saving. A failed save therefore still leaves the edits
    // in node, and the activity stays open behind an error snackbar.
    collectInput();
    if (saveNode()) {
      Intent returnIntent = new Intent();
      // Returned under "Node", the key readArguments reads, carrying the id set by saveNode.
      returnIntent.putExtra("Node", node);
      setResult(Activity.RESULT_OK, returnIntent);
      finish();
    } else {
      showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_save_item));
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Each switch drives only its own dependents. The LED switch has no listener, and any other id
    // falls to the empty default.
    switch (buttonView.getId()) {
      case R.id.switch_config_event_log_time_enabled:
        eventLogTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        break;
      case R.id.switch_config_datalog_channel_time_enabled:
        int visibility = isChecked ? View.VISIBLE : View.GONE;
        datalogChannelTime.setVisibility(visibility);
        datalogChannelSendMode.setVisibility(visibility);
        break;
      case R.id.switch_dst1_enabled:
        // A DST section hides its whole container and also disables each input inside it.
        findViewById(R.id.linear_layout_config_dst1).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        dst1AppearanceOrder.setEnabled(isChecked);
        dst1DayOfWeek.setEnabled(isChecked);
        dst1Month.setEnabled(isChecked);
        dst1Hour.setEnabled(isChecked);
        dst1ChangeTime.setEnabled(isChecked);
        dst1Minutes.setEnabled(isChecked);
        break;
      case R.id.switch_dst2_enabled:
        findViewById(R.id.linear_layout_config_dst2).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        dst2AppearanceOrder.setEnabled(isChecked);
        dst2DayOfWeek.setEnabled(isChecked);
        dst2Month.setEnabled(isChecked);
        dst2Hour.setEnabled(isChecked);
        dst2ChangeTime.setEnabled(isChecked);
        dst2Minutes.setEnabled(isChecked);
        break;
      case R.id.switch_config_ftp_command_enabled:
        ftpCommandTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        break;
      case R.id.switch_config_ftp_config_enabled:
        // Unlike the FTP command switch, which only hides its spinner, this one both disables and
        // hides it.
        ftpConfigTime.setEnabled(isChecked);
        ftpConfigTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        break;
      default:
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // node is dereferenced here, so it must already be set by readArguments when super.onCreate
    // returns. A null name gives the new_config title.
    setupToolbar(null != node.getName()? node.getName(): getString(R.string.new_config));

    configName = findViewById(R.id.edittext_config_name);
    deviceStatusTime = findViewById(R.id.spinner_config_device_status_time);
    ledEnabled = findViewById(R.id.switch_config_led_enable);

    eventLogTimeEnabled = findViewById(R.id.switch_config_event_log_time_enabled);
    eventLogTime = findViewById(R.id.spinner_config_event_log_time);
    datalogChannelTimeEnabled = findViewById(R.id.switch_config_datalog_channel_time_enabled);
    datalogChannelTime = findViewById(R.id.spinner_config_datalog_channel_time);
    dst1Enabled = findViewById(R.id.switch_dst1_enabled);
    dst1AppearanceOrder = findViewById(R.id.spinner_dst1_appareance_order);
    dst1DayOfWeek = findViewById(R.id.spinner_dst1_day_of_the_week);
    dst1Month = findViewById(R.id.spinner_dst1_month);
    dst1Hour = findViewById(R.id.editext_dst1_hour);
    dst1ChangeTime = findViewById(R.id.spinner_dst1_change_time);
    dst1Minutes = findViewById(R.id.editext_dst1_minutes);

    dst2Enabled = findViewById(R.id.switch_dst2_enabled);
    dst2AppearanceOrder = findViewById(R.id.spinner_dst2_appareance_order);
    dst2DayOfWeek = findViewById(R.id.spinner_dst2_day_of_the_week);
    dst2Month = findViewById(R.id.spinner_dst2_month);
    dst2Hour = findViewById(R.id.editext_dst2_hour);
    dst2ChangeTime = findViewById(R.id.spinner_dst2_change_time);
    dst2Minutes = findViewById(R.id.editext_dst2_minutes);

    datalogChannelSendMode = findViewById(R.id.spinner_config_datalog_channel_send_mode);
    ftpCommandEnabled = findViewById(R.id.switch_config_ftp_command_enabled);
    ftpCommandTime = findViewById(R.id.spinner_config_ftp_command_time);
    ftpConfigEnabled = findViewById(R.id.switch_config_ftp_config_enabled);
    ftpConfigTime = findViewById(R.id.spinner_config_ftp_config_time);

    // Listeners are registered before initViews so that its setChecked calls drive the dependent
    // views' visibility.
    eventLogTimeEnabled.setOnCheckedChangeListener(this);
    datalogChannelTimeEnabled.setOnCheckedChangeListener(this);
    dst1Enabled.setOnCheckedChangeListener(this);
    dst2Enabled.setOnCheckedChangeListener(this);
    ftpCommandEnabled.setOnCheckedChangeListener(this);
    ftpConfigEnabled.setOnCheckedChangeListener(this);

    // Three time spinners share the DataLogImmediateInterval values, both FTP spinners use
    // DataLogSendInterval, and the two DST rules get identical adapter sets.
    deviceStatusTime.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.DataLogImmediateInterval.values()));
    eventLogTime.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.DataLogImmediateInterval.values()));
    datalogChannelTime.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.DataLogImmediateInterval.values()));
    ftpCommandTime.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.DataLogSendInterval.values()));
    ftpConfigTime.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.DataLogSendInterval.values()));
    dst1AppearanceOrder.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.OccurrenceIndex.values()));
    dst1DayOfWeek.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.Weekday.values()));
    dst1Month.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.Month.values()));
    dst1ChangeTime.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.ArithmeticOperation.values()));
    dst2AppearanceOrder.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.OccurrenceIndex.values()));
    dst2DayOfWeek.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.Weekday.values()));
    dst2Month.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.Month.values()));
    dst2ChangeTime.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.ArithmeticOperation.values()));
    datalogChannelSendMode.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.DataLogSendMode.values()));

    // Must stay last, because it needs the bound views and the adapters set above.
    initViews();
  }
}

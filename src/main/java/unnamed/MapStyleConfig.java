/*
 * Models a device configuration node holding clock, daylight-saving, logging, LED and FTP settings
 * plus its valve, relay and four child lists. The constructor taking a user and a node places the
 * config under that node and copies ids from both, while the no-argument one copies no ids; both
 * run setDefaults and create empty lists, reaching the same default state. equals and hashCode
 * walk the inherited state and then every field in one shared order. getIcon picks an icon from
 * the active flag.
 */
package unnamed;

import android.content.Context;

import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration node (type 5) with its Configuration row (see ConfigurationDao for the column of
 * each field) and the valve, relay, sensors, functions, alarms and data log channels under it.
 * Both constructors run setDefaults and create empty lists, so the lists are never null after
 * construction unless a field is reassigned.
 */
public final class MapStyleConfig extends ConfigNode {

    public Integer userId;

    public Integer condorId;

    /**
     * Drives getIcon: only Boolean.TRUE gives the active icon, while false and null both give the
     * plain one.
     */
    public Boolean active;

    public Integer source;
    public Integer deviceStatusTime;
    public Integer eventLogTime;
    public Boolean eventLogTimeEnabled;
    public Integer dataLogChannelTime;
    public Boolean dataLogChannelTimeEnabled;
    /**
     * Of the daylight-saving fields from here to dst2ChangeTime, setDefaults sets only the two
     * enabled flags, to false, so on a new config the rest are null and compare as null in equals.
     */
    public Boolean dst1Enabled;

    public Integer dst1AppearanceOrder;
    public Integer dst1DayOfTheWeek;
    public Integer dst1Month;
    public Integer dst1Hour;
    public Integer dst1MinutesToChange;
    public Integer dst1ChangeTime;
    public Boolean dst2Enabled;
    public Integer dst2AppearanceOrder;
    public Integer dst2DayOfTheWeek;
    public Integer dst2Month;
    public Integer dst2Hour;
    public Integer dst2MinutesToChange;
    public Integer dst2ChangeTime;
    public Boolean ledEnabled;
    public Integer dataLogChannelSendMode;
    public Boolean ftpCmdEnabled;
    public Integer ftpCmdTime;
    public Boolean ftpConfigEnabled;
    public Integer ftpConfigTime;
    /**
     * Neither constructor sets valve or relay, so they and their getters stay null until assigned.
     */
    public Schedule valve;
    public RelayNode relay;

    /**
     * The child lists start empty in both constructors; equals and hashCode depend on their
     * contents and order.
     */
    public List<SensorNode> sensors;
    public List<DeviceConfig> functions;
    public List<ModuleSettings> alarms;
    public List<FlaggedNode> dataLogChannels;

    /**
     * Copies project, parent and condor ids from the given node and the user id from the given user
     * so the new config sits under that node in the same project and condor.
     */
    public MapStyleConfig(User user, ConfigNode node) {

        // A null node or user throws NullPointerException on the first call made through it, so
        // the config is never built.
        projectId = node.getProjectId();
        // the new config is placed under the given node
        parentId = node.getNodeId();
        parentCondorId = node.getParentCondorId();
        // parentUserId and userId both take the user's id.
        parentUserId = user.getValue();

        // Lists are created before setDefaults runs; setDefaults assigns none of them, so this
        // order and the reverse order in the other constructor leave the same state.
        sensors = new ArrayList<>();
        functions = new ArrayList<>();
        alarms = new ArrayList<>();
        dataLogChannels = new ArrayList<>();

        userId = user.getValue();
        // condorId takes the given node's parent id, the grandparent of the new config.
        condorId = node.getParentId();

        // Runs last, after the ids are copied; it writes only flags, times, source, send mode and
        // type, so none of the copied ids is overwritten.
        setDefaults();
    }

    public MapStyleConfig() {

        // Sets the same defaults as the two-argument constructor but copies no ids, so project,
        // parent, user and condor ids keep whatever the base class gives them.
        setDefaults();

        sensors = new ArrayList<>();
        functions = new ArrayList<>();
        alarms = new ArrayList<>();
        dataLogChannels = new ArrayList<>();
    }

    /**
     * Fields not set here (the DST values) stay null, and equals
     * and hashCode treat null as a value of its own.
     */
    private void setDefaults() {
        // Only the LED starts on; active, both daylight-saving flags, both FTP flags and both
        // time-enabled flags start off.
        active = false;
        ledEnabled = true;
        dst1Enabled = false;
        dst2Enabled = false;
        ftpCmdEnabled = false;
        ftpConfigEnabled = false;
        eventLogTimeEnabled = false;
        dataLogChannelTimeEnabled = false;

        // Both constructors call setDefaults, so the node type is 5 however the config is built.
        type = 5;

        // Starting numbers for source, status time, log times and send mode; deviceStatusTime
        // starts at 9 while both log times start at 1.
        source = 1;
        deviceStatusTime = 9;
        eventLogTime = 1;
        dataLogChannelTime = 1;
        dataLogChannelSendMode = 0;

        // ftpCmdTime and ftpConfigTime both start at 2.
        ftpCmdTime = 2;
        ftpConfigTime = 2;
    }

    /**
     * Getters return the stored object or list itself, not a copy, so changes made through them
     * alter this config's equality and hash.
     */
    public final Schedule getValve() {
        return valve;
    }

    public final RelayNode getRelay() {
        return relay;
    }

    /**
     * Each field compares with null matching only null, so a DST field left null and one set to 0
     * make two configs unequal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Inherited state is compared first; two configs with the same fields under different base
        // data are not equal.
        if (!super.equals(o)) return false;

        MapStyleConfig that = (MapStyleConfig) o;

        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (condorId != null ? !condorId.equals(that.condorId) : that.condorId != null) return false;
        if (active != null ? !active.equals(that.active) : that.active != null)
            return false;
        if (source != null ? !source.equals(that.source) : that.source != null)
            return false;
        if (deviceStatusTime != null ? !deviceStatusTime.equals(that.deviceStatusTime) : that.deviceStatusTime != null)
            return false;
        if (eventLogTime != null ? !eventLogTime.equals(that.eventLogTime) : that.eventLogTime != null)
            return false;
        if (eventLogTimeEnabled != null ? !eventLogTimeEnabled.equals(that.eventLogTimeEnabled) : that.eventLogTimeEnabled != null)
            return false;
        if (dataLogChannelTime != null ? !dataLogChannelTime.equals(that.dataLogChannelTime) : that.dataLogChannelTime != null) return false;
        if (dataLogChannelTimeEnabled != null ? !dataLogChannelTimeEnabled.equals(that.dataLogChannelTimeEnabled) : that.dataLogChannelTimeEnabled != null)
            return false;
        if (dst1Enabled != null ? !dst1Enabled.equals(that.dst1Enabled) : that.dst1Enabled != null)
            return false;
        if (dst1AppearanceOrder != null ? !dst1AppearanceOrder.equals(that.dst1AppearanceOrder) : that.dst1AppearanceOrder != null)
            return false;
        if (dst1DayOfTheWeek != null ? !dst1DayOfTheWeek.equals(that.dst1DayOfTheWeek) : that.dst1DayOfTheWeek != null)
            return false;
        if (dst1Month != null ? !dst1Month.equals(that.dst1Month) : that.dst1Month != null)
            return false;
        if (dst1Hour != null ? !dst1Hour.equals(that.dst1Hour) : that.dst1Hour != null)
            return false;
        if (dst1MinutesToChange != null ? !dst1MinutesToChange.equals(that.dst1MinutesToChange) : that.dst1MinutesToChange != null)
            return false;
        if (dst1ChangeTime != null ? !dst1ChangeTime.equals(that.dst1ChangeTime) : that.dst1ChangeTime != null)
            return false;
        if (dst2Enabled != null ? !dst2Enabled.equals(that.dst2Enabled) : that.dst2Enabled != null)
            return false;
        if (dst2AppearanceOrder != null ? !dst2AppearanceOrder.equals(that.dst2AppearanceOrder) : that.dst2AppearanceOrder != null)
            return false;
        if (dst2DayOfTheWeek != null ? !dst2DayOfTheWeek.equals(that.dst2DayOfTheWeek) : that.dst2DayOfTheWeek != null)
            return false;
        if (dst2Month != null ? !dst2Month.equals(that.dst2Month) : that.dst2Month != null)
            return false;
        if (dst2Hour != null ? !dst2Hour.equals(that.dst2Hour) : that.dst2Hour != null)
            return false;
        if (dst2MinutesToChange != null ? !dst2MinutesToChange.equals(that.dst2MinutesToChange) : that.dst2MinutesToChange != null)
            return false;
        if (dst2ChangeTime != null ? !dst2ChangeTime.equals(that.dst2ChangeTime) : that.dst2ChangeTime != null)
            return false;
        if (ledEnabled != null ? !ledEnabled.equals(that.ledEnabled) : that.ledEnabled != null)
            return false;
        if (dataLogChannelSendMode != null ? !dataLogChannelSendMode.equals(that.dataLogChannelSendMode) : that.dataLogChannelSendMode != null)
            return false;
        if (ftpCmdEnabled != null ? !ftpCmdEnabled.equals(that.ftpCmdEnabled) : that.ftpCmdEnabled != null) return false;
        if (ftpCmdTime != null ? !ftpCmdTime.equals(that.ftpCmdTime) : that.ftpCmdTime != null) return false;
        if (ftpConfigEnabled != null ? !ftpConfigEnabled.equals(that.ftpConfigEnabled) : that.ftpConfigEnabled != null)
            return false;
        if (ftpConfigTime != null ? !ftpConfigTime.equals(that.ftpConfigTime) : that.ftpConfigTime != null) return false;
        // Valve and relay compare through their own equals, so their fields decide this result
        // too.
        if (valve != null ? !valve.equals(that.valve) : that.valve != null) return false;
        if (relay != null ? !relay.equals(that.relay) : that.relay != null) return false;
        // The lists compare element by element in order, so the same sensors in another order make
        // the configs unequal.
        if (sensors != null ? !sensors.equals(that.sensors) : that.sensors != null) return false;
        if (functions != null ? !functions.equals(that.functions) : that.functions != null)
            return false;
        if (alarms != null ? !alarms.equals(that.alarms) : that.alarms != null) return false;
        // Data log channels compare through their own equals, which covers their action and table
        // lists, so a change deep inside one channel makes two configs unequal.
        return dataLogChannels != null ? dataLogChannels.equals(that.dataLogChannels) : that.dataLogChannels == null;
    }

    public final List<DeviceConfig> getFunctions() {
        return functions;
    }

    public final List<ModuleSettings> getAlarms() {
        return alarms;
    }

    public final List<FlaggedNode> getDataLogChannels() {
        return dataLogChannels;
    }

    /**
     * Starts from the inherited hash and folds in every field that equals checks, in the same
     * order, as 31 times the running value plus the field's hash or 0 for null. With base hash 1
     * and userId 3 the first step gives 34; a null condorId then gives 1054.
     */
    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (condorId != null ? condorId.hashCode() : 0);
        result = 31 * result + (active != null ? active.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (deviceStatusTime != null ? deviceStatusTime.hashCode() : 0);
        result = 31 * result + (eventLogTime != null ? eventLogTime.hashCode() : 0);
        result = 31 * result + (eventLogTimeEnabled != null ? eventLogTimeEnabled.hashCode() : 0);
        result = 31 * result + (dataLogChannelTime != null ? dataLogChannelTime.hashCode() : 0);
        result = 31 * result + (dataLogChannelTimeEnabled != null ? dataLogChannelTimeEnabled.hashCode() : 0);
        result = 31 * result + (dst1Enabled != null ? dst1Enabled.hashCode() : 0);
        result = 31 * result + (dst1AppearanceOrder != null ? dst1AppearanceOrder.hashCode() : 0);
        result = 31 * result + (dst1DayOfTheWeek != null ? dst1DayOfTheWeek.hashCode() : 0);
        result = 31 * result + (dst1Month != null ? dst1Month.hashCode() : 0);
        result = 31 * result + (dst1Hour != null ? dst1Hour.hashCode() : 0);
        result = 31 * result + (dst1MinutesToChange != null ? dst1MinutesToChange.hashCode() : 0);
        result = 31 * result + (dst1ChangeTime != null ? dst1ChangeTime.hashCode() : 0);
        result = 31 * result + (dst2Enabled != null ? dst2Enabled.hashCode() : 0);
        result = 31 * result + (dst2AppearanceOrder != null ? dst2AppearanceOrder.hashCode() : 0);
        result = 31 * result + (dst2DayOfTheWeek != null ? dst2DayOfTheWeek.hashCode() : 0);
        result = 31 * result + (dst2Month != null ? dst2Month.hashCode() : 0);
        result = 31 * result + (dst2Hour != null ? dst2Hour.hashCode() : 0);
        result = 31 * result + (dst2MinutesToChange != null ? dst2MinutesToChange.hashCode() : 0);
        result = 31 * result + (dst2ChangeTime != null ? dst2ChangeTime.hashCode() : 0);
        result = 31 * result + (ledEnabled != null ? ledEnabled.hashCode() : 0);
        result = 31 * result + (dataLogChannelSendMode != null ? dataLogChannelSendMode.hashCode() : 0);
        result = 31 * result + (ftpCmdEnabled != null ? ftpCmdEnabled.hashCode() : 0);
        result = 31 * result + (ftpCmdTime != null ? ftpCmdTime.hashCode() : 0);
        result = 31 * result + (ftpConfigEnabled != null ? ftpConfigEnabled.hashCode() : 0);
        result = 31 * result + (ftpConfigTime != null ? ftpConfigTime.hashCode() : 0);
        // Valve and relay add their own hash values, so a change inside either one changes this
        // config's hash.
        result = 31 * result + (valve != null ? valve.hashCode() : 0);
        result = 31 * result + (relay != null ? relay.hashCode() : 0);
        // Lists hash by content, so changing a list after the config is put into a hash set or map
        // key moves its hash and loses the entry.
        result = 31 * result + (sensors != null ? sensors.hashCode() : 0);
        result = 31 * result + (functions != null ? functions.hashCode() : 0);
        result = 31 * result + (alarms != null ? alarms.hashCode() : 0);
        result = 31 * result + (dataLogChannels != null ? dataLogChannels.hashCode() : 0);
        return result;
    }

    // The configuration active on its device shows the active icon.
    @Override
    public int getIcon(Context context) {
        // Boolean.TRUE.equals does not unbox, so a config whose active field is null gets the
        // plain icon instead of throwing.
        return Boolean.TRUE.equals(active) ? R.mipmap.ic_active_config : R.mipmap.ic_config;
    }
}

/*
 * Models a data log channel as a configuration node with flags, a mode, rates, an input sensor and
 * five lists of actions and tables. The copying constructor fills every flag and list so the node
 * is ready to use, while the no-argument one leaves the flags null for a later fill. The static
 * helpers disableAll and anyEnabled work on any list of tables, and hasRateSource reuses
 * anyEnabled on the time and value rate lists. equals and hashCode walk the same fields in the
 * same order after the inherited state, so equal rows get equal hashes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Data log channel row (node type 37); see DataLogChannelDao for the column of each field. Holds
 * its sensor actions, contact actions and time action, time rate and value rate tables.
 */
public class FlaggedNode extends ConfigNode {

    public static final String TAG = "aga";

    /** configuration id  */
    public Integer configurationId;

    /**
     * Unlike the two rate lists below, the time action tables play no part in hasRateSource.
     */
    public List<Channel> timeActionTables;

    public List<Channel> timeRateTables;

    public List<Channel> valueRateTables;

    public List<IntTriple> contactActions;

    public Boolean enabled;

    public Boolean remoteInputAnalogEnabled;

    public Integer fixedRate;

    public Integer rateMode;

    public List<AlarmLimit> sensorActions;

    public Integer inputSensorId;

    public Integer remoteAnalogId;

    public Integer mode;

    public Boolean remoteComModeEnabled;

    public Boolean remoteComActionEnabled;

    /**
     * Passes the source node, type 37 and null to the base constructor, then sets defaults:
     * enabled on, rate mode 0, mode 1, all three remote flags off and five empty lists. On such a
     * node hasRateSource returns false, since the flag is false and both rate lists are empty.
     */
    public FlaggedNode(final ConfigNode node) {
        super(node, 37, null);

        enabled = true;
        // configurationId takes the given node's parent id.
        configurationId = node.getParentId();

        rateMode = 0;

        mode = 1;
        remoteInputAnalogEnabled = false;
        remoteComModeEnabled = false;
        remoteComActionEnabled = false;

        sensorActions = new ArrayList<>();
        contactActions = new ArrayList<>();

        timeActionTables = new ArrayList<>();
        timeRateTables = new ArrayList<>();
        valueRateTables = new ArrayList<>();
    }

    /**
     * Unlike the copying constructor, this one leaves enabled, remoteInputAnalogEnabled,
     * remoteComModeEnabled, remoteComActionEnabled and mode null. hasRateSource unboxes
     * remoteInputAnalogEnabled, so it throws NullPointerException until that is set.
     */
    public FlaggedNode() {
        // Type 37 is set directly here, the same number the copying constructor hands to its base
        // constructor.
        type = 37;
        rateMode = 0;

        sensorActions = new ArrayList<>();
        contactActions = new ArrayList<>();
        timeActionTables = new ArrayList<>();
        timeRateTables = new ArrayList<>();
        valueRateTables = new ArrayList<>();
    }

    /**
     * Disables every table.
     */
    public static void disableAll(List<Channel> items) {
        // Changes each table in place, so the change shows through every list that holds the same
        // table; a null list or null entry throws NullPointerException.
        for (final Channel item : items) {
            // An empty list does nothing.
            item.enabled = false;
        }
    }

    /**
     * Returns whether any of the tables is enabled.
     */
    public static boolean anyEnabled(List<Channel> items) {

        // Starts false and ORs in each table's flag without stopping early, so an empty list gives
        // false. For flags false, true, false the running value goes false, true, true.
        boolean total = false;

        for (final Channel item : items) {
            total |= item.enabled;
        }

        return total;
    }

    /**
     * The setters only assign and accept null; a null passed to setRemoteInputAnalogEnabled makes
     * hasRateSource throw.
     */
    public final void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public final void setInputSensorId(Integer inputSensorId) {
        this.inputSensorId = inputSensorId;
    }

    public final void setRemoteComModeEnabled(Boolean remoteComModeEnabled) {
        this.remoteComModeEnabled = remoteComModeEnabled;
    }

    public final void setRemoteAnalogId(Integer remoteAnalogId) {
        this.remoteAnalogId = remoteAnalogId;
    }

    public final void setRemoteComActionEnabled(Boolean remoteComActionEnabled) {
        this.remoteComActionEnabled = remoteComActionEnabled;
    }

    public final void setFixedRate(Integer fixedRate) {
        this.fixedRate = fixedRate;
    }

    public final Boolean getRemoteInputAnalogEnabled() {
        return remoteInputAnalogEnabled;
    }

    public final void setRemoteInputAnalogEnabled(Boolean remoteInputAnalogEnabled) {
        this.remoteInputAnalogEnabled = remoteInputAnalogEnabled;
    }

    public final void setMode(Integer mode) {
        this.mode = mode;
    }

    /**
     * Returns the list itself rather than a copy, so edits made through it change this row's
     * equals and hashCode results.
     */
    public final List<Channel> getTimeActionTables() {
        return timeActionTables;
    }

    /**
     * Null fields match only null, and the lists compare element by element in order, so the same
     * tables in another order make two rows unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Inherited node state is checked before any channel field, so equal channel settings
        // under different base data still fail.
        if (!super.equals(o)) return false;

        FlaggedNode row = (FlaggedNode) o;

        if (configurationId != null ? !configurationId.equals(row.configurationId) : row.configurationId != null) return false;
        if (inputSensorId != null ? !inputSensorId.equals(row.inputSensorId) : row.inputSensorId != null) return false;
        if (remoteAnalogId != null ? !remoteAnalogId.equals(row.remoteAnalogId) : row.remoteAnalogId != null) return false;
        if (enabled != null ? !enabled.equals(row.enabled) : row.enabled != null) return false;
        if (fixedRate != null ? !fixedRate.equals(row.fixedRate) : row.fixedRate != null) return false;
        if (rateMode != null ? !rateMode.equals(row.rateMode) : row.rateMode != null) return false;
        if (mode != null ? !mode.equals(row.mode) : row.mode != null) return false;
        if (remoteInputAnalogEnabled != null ? !remoteInputAnalogEnabled.equals(row.remoteInputAnalogEnabled) : row.remoteInputAnalogEnabled != null) return false;
        if (remoteComModeEnabled != null ? !remoteComModeEnabled.equals(row.remoteComModeEnabled) : row.remoteComModeEnabled != null) return false;
        if (remoteComActionEnabled != null ? !remoteComActionEnabled.equals(row.remoteComActionEnabled) : row.remoteComActionEnabled != null) return false;
        if (sensorActions != null ? !sensorActions.equals(row.sensorActions) : row.sensorActions != null)
            return false;
        // Contact actions compare on all five of their fields, id and nodeId included, so an
        // action with a null id never equals one whose id is set.
        if (contactActions != null ? !contactActions.equals(row.contactActions) : row.contactActions != null) return false;
        if (timeActionTables != null ? !timeActionTables.equals(row.timeActionTables) : row.timeActionTables != null) return false;
        if (timeRateTables != null ? !timeRateTables.equals(row.timeRateTables) : row.timeRateTables != null) return false;
        return valueRateTables != null ? valueRateTables.equals(row.valueRateTables) : row.valueRateTables == null;
    }

    public final List<Channel> getTimeRateTables() {
        return timeRateTables;
    }

    public final List<Channel> getValueRateTables() {
        return valueRateTables;
    }

    /**
     * Whether a dynamic rate has a source: the remote analog input or an enabled time or value
     * rate table.
     */
    public final boolean hasRateSource() {

        // Non-short-circuit OR runs both list scans every time. The time action tables are not
        // checked. A null remoteInputAnalogEnabled or a null list throws NullPointerException.
        return remoteInputAnalogEnabled | anyEnabled(timeRateTables) | anyEnabled(valueRateTables);
    }

    /**
     * Starts from the inherited hash and folds in each field as 31 times the running value plus
     * its hash, with 0 for null; with base hash 2 and configurationId 5 the first step gives 67.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (configurationId != null ? configurationId.hashCode() : 0);
        result = 31 * result + (inputSensorId != null ? inputSensorId.hashCode() : 0);
        result = 31 * result + (remoteAnalogId != null ? remoteAnalogId.hashCode() : 0);
        result = 31 * result + (enabled != null ? enabled.hashCode() : 0);
        result = 31 * result + (fixedRate != null ? fixedRate.hashCode() : 0);
        result = 31 * result + (rateMode != null ? rateMode.hashCode() : 0);
        result = 31 * result + (mode != null ? mode.hashCode() : 0);
        result = 31 * result + (remoteInputAnalogEnabled != null ? remoteInputAnalogEnabled.hashCode() : 0);
        result = 31 * result + (remoteComModeEnabled != null ? remoteComModeEnabled.hashCode() : 0);
        result = 31 * result + (remoteComActionEnabled != null ? remoteComActionEnabled.hashCode() : 0);
        // Lists hash over their elements, so adding or removing an action after the row is stored
        // in a hash set leaves it filed under the old hash.
        result = 31 * result + (sensorActions != null ? sensorActions.hashCode() : 0);
        result = 31 * result + (contactActions != null ? contactActions.hashCode() : 0);
        result = 31 * result + (timeActionTables != null ? timeActionTables.hashCode() : 0);
        result = 31 * result + (timeRateTables != null ? timeRateTables.hashCode() : 0);
        result = 31 * result + (valueRateTables != null ? valueRateTables.hashCode() : 0);
        return result;
    }
}

/*
 * Extends ConfigNode with a valve's settings and three lists of actions: sensor limits, contact
 * triples and Channel time tables. The no-arg constructor only sets type 21 and empty lists. The
 * copy constructor also fills fixed defaults and takes configurationId from the source's parent.
 * anyTableEnabled ORs the enabled flags of a table list, and equals and hashCode first defer to
 * ConfigNode, then compare or fold the valve fields and lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Valve row (node type 21); see ValveDao for the column of each field. Holds its sensor actions,
 * contact actions and time action tables.
 */
public class Schedule extends ConfigNode {
    public Integer configurationId;
    public Integer size;
    public Integer mode;
    public Integer minimumReactionTime;
    public Integer timeReactionSolenoid;
    public Integer continuousOpeningSolenoidState;
    public Integer continuousClosingSolenoidState;
    /**
     * Boxed flags: the no-arg constructor leaves them null, and equals matches null only to null.
     */
    public Boolean hasLatchOpeningSolenoid;
    public Boolean hasLatchClosingSolenoid;
    public Boolean hasContinuousOpeningSolenoid;
    public Boolean hasContinuousClosingSolenoid;
    public Boolean remoteComModeEnabled;
    public Boolean remoteComActionEnabled;
    /**
     * Compared with each element's equals, in order; mutating an element changes this node's hash.
     */
    public List<AlarmLimit> sensorActions;
    public List<IntTriple> contactActions;
    /**
     * Each Channel compares its ExportConfig and rows too, so equality here recurses down to
     * Measurement rows.
     */
    public List<Channel> timeActionTables;

    /**
     * Valve settings stay null here; only the copy constructor fills defaults.
     */
    public Schedule() {
        // type is inherited from ConfigNode; 21 matches the value the copy constructor passes to
        // super.
        type = 21;
        sensorActions = new ArrayList<>();
        contactActions = new ArrayList<>();
        timeActionTables = new ArrayList<>();
    }

    /**
     * Copies from the given node as type 21 and fills valve defaults; configurationId takes the
     * source node's parent id.
     */
    public Schedule(ConfigNode node) {
        // Type 21 is passed up here rather than assigned, unlike in the no-arg constructor.
        super(node, Integer.valueOf(21), null);
        size = 0;
        // Fixed starting values; none are read from the source node, so every copy starts from the
        // same valve settings.
        mode = 3;
        minimumReactionTime = 40;
        timeReactionSolenoid = 80;
        continuousOpeningSolenoidState = 0;
        continuousClosingSolenoidState = 0;
        hasLatchOpeningSolenoid = false;
        hasLatchClosingSolenoid = false;
        // Continuous solenoids start present and latch solenoids start absent.
        hasContinuousOpeningSolenoid = true;
        hasContinuousClosingSolenoid = true;
        remoteComModeEnabled = false;
        remoteComActionEnabled = false;
        // Read after super, from the source node rather than from this copy.
        configurationId = node.getParentId();
        // Fresh empty lists; no actions are copied from the source node.
        sensorActions = new ArrayList<>();
        contactActions = new ArrayList<>();
        timeActionTables = new ArrayList<>();
    }

    /**
     * Returns false for an empty list; e.g. enabled flags false, true, false give true. A null
     * enabled throws on unboxing, as does a null list.
     */
    public static boolean anyTableEnabled(List<Channel> tables) {
        boolean b = false;
        for (Channel table : tables) {
            // |= does not stop early, so every table is visited and unboxed even after one is
            // true.
            b |= table.enabled;
        }
        return b;
    }

    public final void setMode(Integer mode) {
        this.mode = mode;
    }

    /**
     * Live list; edits made through it change equals and hashCode.
     */
    public final List<Channel> getTimeActionTables() {
        return timeActionTables;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Uses getClass, so a Schedule never equals a plain ConfigNode or another subclass.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            // Inherited fields are checked before the valve fields, and a mismatch there ends the
            // comparison.
            if (!super.equals(obj)) {
                return false;
            }

            Schedule s = (Schedule) obj;
            if (configurationId != null) {
                if (!configurationId.equals(s.configurationId)) return false;
            } else if (s.configurationId != null) return false;

            if (size != null) {
                if (!size.equals(s.size)) return false;
            } else if (s.size != null) return false;

            if (mode != null) {
                if (!mode.equals(s.mode)) return false;
            } else if (s.mode != null) return false;

            if (minimumReactionTime != null) {
                if (!minimumReactionTime.equals(s.minimumReactionTime)) return false;
            } else if (s.minimumReactionTime != null) return false;

            if (timeReactionSolenoid != null) {
                if (!timeReactionSolenoid.equals(s.timeReactionSolenoid)) return false;
            } else if (s.timeReactionSolenoid != null) return false;

            if (continuousOpeningSolenoidState != null) {
                if (!continuousOpeningSolenoidState.equals(s.continuousOpeningSolenoidState)) return false;
            } else if (s.continuousOpeningSolenoidState != null) return false;

            if (continuousClosingSolenoidState != null) {
                if (!continuousClosingSolenoidState.equals(s.continuousClosingSolenoidState)) return false;
            } else if (s.continuousClosingSolenoidState != null) return false;

            if (hasLatchOpeningSolenoid != null) {
                if (!hasLatchOpeningSolenoid.equals(s.hasLatchOpeningSolenoid)) return false;
            } else if (s.hasLatchOpeningSolenoid != null) return false;

            if (hasLatchClosingSolenoid != null) {
                if (!hasLatchClosingSolenoid.equals(s.hasLatchClosingSolenoid)) return false;
            } else if (s.hasLatchClosingSolenoid != null) return false;

            if (hasContinuousOpeningSolenoid != null) {
                if (!hasContinuousOpeningSolenoid.equals(s.hasContinuousOpeningSolenoid)) return false;
            } else if (s.hasContinuousOpeningSolenoid != null) return false;

            if (hasContinuousClosingSolenoid != null) {
                if (!hasContinuousClosingSolenoid.equals(s.hasContinuousClosingSolenoid)) return false;
            } else if (s.hasContinuousClosingSolenoid != null) return false;

            if (remoteComModeEnabled != null) {
                if (!remoteComModeEnabled.equals(s.remoteComModeEnabled)) return false;
            } else if (s.remoteComModeEnabled != null) return false;

            if (remoteComActionEnabled != null) {
                if (!remoteComActionEnabled.equals(s.remoteComActionEnabled)) return false;
            } else if (s.remoteComActionEnabled != null) return false;

            if (sensorActions != null) {
                if (!sensorActions.equals(s.sensorActions)) return false;
            } else if (s.sensorActions != null) return false;

            // contactActions compare by element equals, in list order.
            if (this.contactActions != null) {
                if (!this.contactActions.equals(s.contactActions)) return false;
            } else if (s.contactActions != null) return false;

            // Uses Channel.equals for each table, in order.
            if (timeActionTables != null) {
                if (!timeActionTables.equals(s.timeActionTables)) return false;
            } else if (s.timeActionTables != null) return false;

            return true;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts the fold from ConfigNode's hash, matching the super.equals check so inherited
        // fields count in both.
        int i = super.hashCode();
        int j;
        // Each null counts as 0 in the fold, just as equals treats two nulls as equal.
        if (configurationId != null) j = configurationId.hashCode();
        else j = 0;

        int k;
        if (size != null) k = size.hashCode();
        else k = 0;
        int l;
        if (mode != null) l = mode.hashCode();
        else l = 0;
        int i1;
        if (minimumReactionTime != null) i1 = minimumReactionTime.hashCode();
        else i1 = 0;
        int j1;
        if (timeReactionSolenoid != null) j1 = timeReactionSolenoid.hashCode();
        else j1 = 0;
        int k1;
        if (continuousOpeningSolenoidState != null) k1 = continuousOpeningSolenoidState.hashCode();
        else k1 = 0;
        int l1;
        if (continuousClosingSolenoidState != null) l1 = continuousClosingSolenoidState.hashCode();
        else l1 = 0;
        int i2;
        if (hasLatchOpeningSolenoid != null) i2 = hasLatchOpeningSolenoid.hashCode();
        else i2 = 0;
        int j2;
        if (hasLatchClosingSolenoid != null) j2 = hasLatchClosingSolenoid.hashCode();
        else j2 = 0;
        int k2;
        if (hasContinuousOpeningSolenoid != null) k2 = hasContinuousOpeningSolenoid.hashCode();
        else k2 = 0;
        int l2;
        if (hasContinuousClosingSolenoid != null) l2 = hasContinuousClosingSolenoid.hashCode();
        else l2 = 0;
        int i3;
        if (remoteComModeEnabled != null) i3 = remoteComModeEnabled.hashCode();
        else i3 = 0;
        int j3;
        if (remoteComActionEnabled != null) j3 = remoteComActionEnabled.hashCode();
        else j3 = 0;
        int k3;
        if (sensorActions != null) k3 = sensorActions.hashCode();
        else k3 = 0;
        int l3;
        if (contactActions != null) l3 = contactActions.hashCode();
        else l3 = 0;
        int i4;
        if (timeActionTables != null) i4 = timeActionTables.hashCode();
        else i4 = 0;
        // hasLatchClosingSolenoid (j2) is folded before hasLatchOpeningSolenoid (i2), and
        // hasContinuousOpeningSolenoid (k2) after hasContinuousClosingSolenoid (l2); swapping
        // changes every hash value.
        return (((((((((((((((i * 31 + j) * 31 + k) * 31 + l) * 31 + i1) * 31 + j1) * 31 + k1) * 31 + l1) * 31 + j2) * 31 + i2) * 31 + l2) * 31 + k2) * 31 + i3) * 31 + j3) * 31 + k3) * 31 + l3) * 31 + i4;
    }
}

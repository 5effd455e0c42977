package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Alarm row with its input and output actions; see AlarmDao for the column of each field. All
 * fields are boxed and may be null; equals and hashCode treat two null fields as equal.
 */
public class ModuleSettings implements Serializable {

    public static final String TAG;

    static {
        // Constant log tag.
        TAG = "afu";
    }

    public Integer id;
    public Integer configId;

    public Integer nodeId;      // the sensor or function, by type
    public Integer type;
    public Boolean enabled;
    public Integer resetMode;
    public Integer delayT1;
    public Integer delayT2;
    public Integer delayT3;
    public Integer delayT2Iterations;
    public Boolean alarmRelayStage1Enabled;

    public Boolean alarmRelayStage2Enabled;
    public Double belowActionThreshold;
    public Double aboveActionThreshold;
    public Boolean aboveActionThresholdEnabled;
    public Boolean belowActionThresholdEnabled;

    public List<CompositeKey> inputActions;
    public List<CompositeKey> outputActions;

    //region region 构造

    {
        // The instance initializer runs before every constructor, so both lists are never null
        // right after construction. Fields are public, however, and can be set to null later.
        inputActions = new ArrayList<>();
        outputActions = new ArrayList<>();
    }

    public ModuleSettings() {
    }

    /**
     * Sets the delays to 0, alarmRelayStage1Enabled to false and resetMode to 1. Fields this
     * constructor does not set, such as enabled, nodeId and belowActionThreshold, stay null.
     */
    public ModuleSettings(Integer type, Integer configId) {
        this.type = type;
        this.delayT1 = 0;
        this.delayT2 = 0;
        this.delayT3 = 0;
        this.delayT2Iterations = 0;
        this.alarmRelayStage1Enabled = false;
        this.resetMode = 1;
        this.configId = configId;
    }

    //endregion

    // Returns the last output action on a valve (node type 21), or null if none.
    public final CompositeKey findValveAction() {

        CompositeKey res = null;

        // Keeps looping after a match, so when several actions have node type 21 the last one wins.
        // A null entry in outputActions throws NullPointerException.
        for (CompositeKey action : this.outputActions) {
            // Integer.equals(21) compares by value and returns false when nodeType is null, so
            // actions with a null node type are skipped.
            if (action.nodeType.equals(21)) {
                res = action;
            }
        }

        return res;

    }

    //region region equals & hashCode

    @Override
    public boolean equals(Object obj) {
        // Compares every field, including the two lists, element by element. The class check means
        // a subclass instance never equals a ModuleSettings.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ModuleSettings that = (ModuleSettings) obj;

        if (this.id != null ? !this.id.equals(that.id) : that.id != null) return false;
        if (this.configId != null ? !this.configId.equals(that.configId) : that.configId != null) return false;
        if (this.nodeId != null ? !this.nodeId.equals(that.nodeId) : that.nodeId != null) return false;
        if (this.type != null ? !this.type.equals(that.type) : that.type != null)
            return false;
        if (this.enabled != null ? !this.enabled.equals(that.enabled) : that.enabled != null)
            return false;
        if (this.resetMode != null ? !this.resetMode.equals(that.resetMode) : that.resetMode != null) return false;
        if (this.delayT1 != null ? !this.delayT1.equals(that.delayT1) : that.delayT1 != null)
            return false;
        if (this.delayT2 != null ? !this.delayT2.equals(that.delayT2) : that.delayT2 != null)
            return false;
        if (this.delayT3 != null ? !this.delayT3.equals(that.delayT3) : that.delayT3 != null)
            return false;
        if (this.delayT2Iterations != null ? !this.delayT2Iterations.equals(that.delayT2Iterations) : that.delayT2Iterations != null) return false;
        if (this.alarmRelayStage1Enabled != null ? !this.alarmRelayStage1Enabled.equals(that.alarmRelayStage1Enabled) : that.alarmRelayStage1Enabled != null)
            return false;
        if (this.alarmRelayStage2Enabled != null ? !this.alarmRelayStage2Enabled.equals(that.alarmRelayStage2Enabled) : that.alarmRelayStage2Enabled != null)
            return false;
        if (this.belowActionThreshold != null ? !this.belowActionThreshold.equals(that.belowActionThreshold) : that.belowActionThreshold != null) return false;
        if (this.aboveActionThreshold != null ? !this.aboveActionThreshold.equals(that.aboveActionThreshold) : that.aboveActionThreshold != null)
            return false;
        if (this.aboveActionThresholdEnabled != null ? !this.aboveActionThresholdEnabled.equals(that.aboveActionThresholdEnabled) : that.aboveActionThresholdEnabled != null)
            return false;
        if (this.belowActionThresholdEnabled != null ? !this.belowActionThresholdEnabled.equals(that.belowActionThresholdEnabled) : that.belowActionThresholdEnabled != null)
            return false;
        // List equality depends on order and on CompositeKey.equals.
        if (this.inputActions != null ? !this.inputActions.equals(that.inputActions) : that.inputActions != null)
            return false;
        return !(this.outputActions != null ? !this.outputActions.equals(that.outputActions) : that.outputActions != null);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash equally. Because the fields are
        // public and mutable, the hash changes whenever a field or list changes, so do not change
        // a settings object while it is a key in a hash set or map.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (configId != null ? configId.hashCode() : 0);
        result = 31 * result + (nodeId != null ? nodeId.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (enabled != null ? enabled.hashCode() : 0);
        result = 31 * result + (resetMode != null ? resetMode.hashCode() : 0);
        result = 31 * result + (delayT1 != null ? delayT1.hashCode() : 0);
        result = 31 * result + (delayT2 != null ? delayT2.hashCode() : 0);
        result = 31 * result + (delayT3 != null ? delayT3.hashCode() : 0);
        result = 31 * result + (delayT2Iterations != null ? delayT2Iterations.hashCode() : 0);
        result = 31 * result + (alarmRelayStage1Enabled != null ? alarmRelayStage1Enabled.hashCode() : 0);
        result = 31 * result + (alarmRelayStage2Enabled != null ? alarmRelayStage2Enabled.hashCode() : 0);
        result = 31 * result + (belowActionThreshold != null ? belowActionThreshold.hashCode() : 0);
        result = 31 * result + (aboveActionThreshold != null ? aboveActionThreshold.hashCode() : 0);
        result = 31 * result + (aboveActionThresholdEnabled != null ? aboveActionThresholdEnabled.hashCode() : 0);
        result = 31 * result + (belowActionThresholdEnabled != null ? belowActionThresholdEnabled.hashCode() : 0);
        result = 31 * result + (inputActions != null ? inputActions.hashCode() : 0);
        result = 31 * result + (outputActions != null ? outputActions.hashCode() : 0);
        return result;
    }

    //endregion

}

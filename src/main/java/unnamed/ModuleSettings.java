package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable settings for one module. All fields are boxed and may be null; equals and hashCode
 * treat two null fields as equal.
 */
public class ModuleSettings implements Serializable {

    public static final String TAG;

    static {
        // Constant log tag.
        TAG = "afu";
    }

    public Integer index;
    public Integer slot;        // 插槽

    public Integer count;       // 通道数量
    public Integer address;     // 地址
    public Boolean enabled;
    public Integer mode;        // 模块用途
    public Integer errorCount;  // 错误计数
    public Integer retryCount;  // 重试计数
    public Integer timeout;
    public Integer delay;
    public Boolean paused;      // 是否暂停操作

    public Boolean inverted;    // 是否反向
    public Double scale;        // 比例
    public Double offset;       // 偏移
    public Boolean active;      // 活动
    public Boolean locked;

    public List<CompositeKey> inputs;
    public List<CompositeKey> outputs;

    //region region 构造

    {
        // The instance initializer runs before every constructor, so both lists are never null
        // right after construction. Fields are public, however, and can be set to null later.
        inputs = new ArrayList<>();
        outputs = new ArrayList<>();
    }

    public ModuleSettings() {
    }

    /**
     * Sets the counters, timeout and delay to 0, paused to false and mode to 1. Fields this
     * constructor does not set, such as enabled, count and scale, stay null.
     */
    public ModuleSettings(Integer address, Integer slot) {
        this.address = address;
        this.errorCount = 0;
        this.retryCount = 0;
        this.timeout = 0;
        this.delay = 0;
        this.paused = false;
        this.mode = 1;
        this.slot = slot;
    }

    //endregion

    // Returns the last output entry whose code is 21, or null if none.
    public final CompositeKey findCode21Entry() {

        CompositeKey res = null;

        // Keeps looping after a match, so when several entries have code 21 the last one wins. A
        // null entry in outputs throws NullPointerException.
        for (CompositeKey groc : this.outputs) {
            // Integer.equals(21) compares by value and returns false when fifth is null, so
            // entries with a null code are skipped.
            if (groc.fifth.equals(21)) {
                res = groc;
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

        if (this.index != null ? !this.index.equals(that.index) : that.index != null) return false;
        if (this.slot != null ? !this.slot.equals(that.slot) : that.slot != null) return false;
        if (this.count != null ? !this.count.equals(that.count) : that.count != null) return false;
        if (this.address != null ? !this.address.equals(that.address) : that.address != null)
            return false;
        if (this.enabled != null ? !this.enabled.equals(that.enabled) : that.enabled != null)
            return false;
        if (this.mode != null ? !this.mode.equals(that.mode) : that.mode != null) return false;
        if (this.errorCount != null ? !this.errorCount.equals(that.errorCount) : that.errorCount != null)
            return false;
        if (this.retryCount != null ? !this.retryCount.equals(that.retryCount) : that.retryCount != null)
            return false;
        if (this.timeout != null ? !this.timeout.equals(that.timeout) : that.timeout != null)
            return false;
        if (this.delay != null ? !this.delay.equals(that.delay) : that.delay != null) return false;
        if (this.paused != null ? !this.paused.equals(that.paused) : that.paused != null)
            return false;
        if (this.inverted != null ? !this.inverted.equals(that.inverted) : that.inverted != null)
            return false;
        if (this.scale != null ? !this.scale.equals(that.scale) : that.scale != null) return false;
        if (this.offset != null ? !this.offset.equals(that.offset) : that.offset != null)
            return false;
        if (this.active != null ? !this.active.equals(that.active) : that.active != null)
            return false;
        if (this.locked != null ? !this.locked.equals(that.locked) : that.locked != null)
            return false;
        // List equality depends on order and on CompositeKey.equals.
        if (this.inputs != null ? !this.inputs.equals(that.inputs) : that.inputs != null)
            return false;
        return !(this.outputs != null ? !this.outputs.equals(that.outputs) : that.outputs != null);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash equally. Because the fields are
        // public and mutable, the hash changes whenever a field or list changes, so do not change
        // a settings object while it is a key in a hash set or map.
        int result = index != null ? index.hashCode() : 0;
        result = 31 * result + (slot != null ? slot.hashCode() : 0);
        result = 31 * result + (count != null ? count.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (enabled != null ? enabled.hashCode() : 0);
        result = 31 * result + (mode != null ? mode.hashCode() : 0);
        result = 31 * result + (errorCount != null ? errorCount.hashCode() : 0);
        result = 31 * result + (retryCount != null ? retryCount.hashCode() : 0);
        result = 31 * result + (timeout != null ? timeout.hashCode() : 0);
        result = 31 * result + (delay != null ? delay.hashCode() : 0);
        result = 31 * result + (paused != null ? paused.hashCode() : 0);
        result = 31 * result + (inverted != null ? inverted.hashCode() : 0);
        result = 31 * result + (scale != null ? scale.hashCode() : 0);
        result = 31 * result + (offset != null ? offset.hashCode() : 0);
        result = 31 * result + (active != null ? active.hashCode() : 0);
        result = 31 * result + (locked != null ? locked.hashCode() : 0);
        result = 31 * result + (inputs != null ? inputs.hashCode() : 0);
        result = 31 * result + (outputs != null ? outputs.hashCode() : 0);
        return result;
    }

    //endregion

}

package unnamed;

import java.io.Serializable;

/**
 * AlarmAction row: an action of an alarm on a node; see AlarmActionDao for the column of each
 * field. Two actions are equal only when every field matches, with null matching only null, so an
 * action built without alarmId never equals one built with it.
 */
public class CompositeKey implements Serializable {

    public static final String TAG = "afv";

    public Integer id;
    public Integer type;
    public Integer action;
    public Integer nodeId;
    public Integer nodeType;
    public Integer alarmId;

    public CompositeKey() {
    }

    public CompositeKey(Integer action, Integer nodeId, Integer nodeType) {
        this.action = action;
        this.nodeId = nodeId;
        this.nodeType = nodeType;
    }

    public CompositeKey(Integer action, Integer nodeId, Integer nodeType, Integer alarmId) {
        this.action = action;
        this.nodeId = nodeId;
        this.nodeType = nodeType;
        this.alarmId = alarmId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CompositeKey key = (CompositeKey) o;

        // Fields are compared in the same order hashCode combines them; a field added here must
        // also go into hashCode or equal keys could hash apart.
        if (id != null ? !id.equals(key.id) : key.id != null) return false;
        if (alarmId != null ? !alarmId.equals(key.alarmId) : key.alarmId != null) return false;
        if (nodeId != null ? !nodeId.equals(key.nodeId) : key.nodeId != null) return false;
        if (type != null ? !type.equals(key.type) : key.type != null) return false;
        if (action != null ? !action.equals(key.action) : key.action != null) return false;
        return nodeType != null ? nodeType.equals(key.nodeType) : key.nodeType == null;
    }

    @Override
    public int hashCode() {
        // Null parts contribute 0, so a key with all parts null hashes to 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (alarmId != null ? alarmId.hashCode() : 0);
        result = 31 * result + (nodeId != null ? nodeId.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (nodeType != null ? nodeType.hashCode() : 0);

        return result;
    }
}

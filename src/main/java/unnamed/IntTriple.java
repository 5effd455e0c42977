package unnamed;

import java.io.Serializable;

/**
 * ContactAction row: an action on a contact, with its pulse shape and sensor; see ContactActionDao
 * for the column of each field. The int constructor sets only action, pulseShape and sensorId; id
 * and nodeId stay null there.
 */
public class IntTriple implements Serializable {

    public static final String TAG = "afz";

    public Integer id;

    public Integer action;

    public Integer pulseShape;

    public Integer sensorId;

    public Integer nodeId;

    public IntTriple() {
    }

    /**
     * Primitive ints are boxed, so this constructor never leaves action, pulseShape or sensorId
     * null.
     */
    public IntTriple(int action, int pulseShape, int sensorId) {
        this.action = action;
        this.pulseShape = pulseShape;
        this.sensorId = sensorId;
    }

    /**
     * Field-by-field copy; Integer values are immutable, so the copy shares no mutable state with
     * the source. A null argument throws NullPointerException.
     */
    public IntTriple(IntTriple copy) {
        id = copy.id;
        action = copy.action;
        pulseShape = copy.pulseShape;
        sensorId = copy.sensorId;
        nodeId = copy.nodeId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IntTriple other = (IntTriple) o;

        // All five fields count, so two actions with the same action, pulse shape and sensor but
        // different id or nodeId are not equal.
        if (id != null ? !id.equals(other.id) : other.id != null) return false;
        if (action != null ? !action.equals(other.action) : other.action != null) return false;
        if (pulseShape != null ? !pulseShape.equals(other.pulseShape) : other.pulseShape != null) return false;
        if (sensorId != null ? !sensorId.equals(other.sensorId) : other.sensorId != null) return false;
        return nodeId != null ? nodeId.equals(other.nodeId) : other.nodeId == null;
    }

    @Override
    public int hashCode() {
        // Uses the same field order as equals; null fields add 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (pulseShape != null ? pulseShape.hashCode() : 0);
        result = 31 * result + (sensorId != null ? sensorId.hashCode() : 0);
        result = 31 * result + (nodeId != null ? nodeId.hashCode() : 0);
        return result;
    }
}

package unnamed;

import java.io.Serializable;

/**
 * Five nullable Integer values, of which only x, y and z are set by the int constructor; weight
 * and extra stay null there.
 */
public class IntTriple implements Serializable {

    public static final String TAG = "afz";

    public Integer weight;

    public Integer x;

    public Integer y;

    public Integer z;

    public Integer extra;

    public IntTriple() {
    }

    /**
     * Primitive ints are boxed, so this constructor never leaves x, y or z null.
     */
    public IntTriple(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Field-by-field copy; Integer values are immutable, so the copy shares no mutable state with
     * the source. A null argument throws NullPointerException.
     */
    public IntTriple(IntTriple copy) {
        weight = copy.weight;
        x = copy.x;
        y = copy.y;
        z = copy.z;
        extra = copy.extra;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IntTriple tripple = (IntTriple) o;

        // All five fields count, so two triples with the same coordinates but different weight or
        // extra are not equal.
        if (weight != null ? !weight.equals(tripple.weight) : tripple.weight != null) return false;
        if (x != null ? !x.equals(tripple.x) : tripple.x != null) return false;
        if (y != null ? !y.equals(tripple.y) : tripple.y != null) return false;
        if (z != null ? !z.equals(tripple.z) : tripple.z != null) return false;
        return extra != null ? extra.equals(tripple.extra) : tripple.extra == null;
    }

    @Override
    public int hashCode() {
        // Uses the same field order as equals; null fields add 0.
        int result = weight != null ? weight.hashCode() : 0;
        result = 31 * result + (x != null ? x.hashCode() : 0);
        result = 31 * result + (y != null ? y.hashCode() : 0);
        result = 31 * result + (z != null ? z.hashCode() : 0);
        result = 31 * result + (extra != null ? extra.hashCode() : 0);
        return result;
    }
}

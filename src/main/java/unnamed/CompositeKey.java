package unnamed;

import java.io.Serializable;

/**
 * Value key of up to six nullable Integer parts. Two keys are equal only when every part matches,
 * with null matching only null, so a key built with three parts never equals one built with four.
 */
public class CompositeKey implements Serializable {

    public static final String TAG = "afv";

    public Integer first;
    public Integer second;
    public Integer third;
    public Integer fourth;
    public Integer fifth;
    public Integer sixth;

    public CompositeKey() {
    }

    public CompositeKey(Integer third, Integer fourth, Integer fifth) {
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    public CompositeKey(Integer third, Integer fourth, Integer fifth, Integer sixth) {
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CompositeKey key = (CompositeKey) o;

        // Fields are compared in the same order hashCode combines them; a field added here must
        // also go into hashCode or equal keys could hash apart.
        if (first != null ? !first.equals(key.first) : key.first != null) return false;
        if (sixth != null ? !sixth.equals(key.sixth) : key.sixth != null) return false;
        if (fourth != null ? !fourth.equals(key.fourth) : key.fourth != null) return false;
        if (second != null ? !second.equals(key.second) : key.second != null) return false;
        if (third != null ? !third.equals(key.third) : key.third != null) return false;
        return fifth != null ? fifth.equals(key.fifth) : key.fifth == null;
    }

    @Override
    public int hashCode() {
        // Null parts contribute 0, so a key with all parts null hashes to 0.
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (sixth != null ? sixth.hashCode() : 0);
        result = 31 * result + (fourth != null ? fourth.hashCode() : 0);
        result = 31 * result + (second != null ? second.hashCode() : 0);
        result = 31 * result + (third != null ? third.hashCode() : 0);
        result = 31 * result + (fifth != null ? fifth.hashCode() : 0);

        return result;
    }
}

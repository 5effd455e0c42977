package unnamed;

import java.io.Serializable;

/**
 * Single sample with label, value and rank; id and sequence stay null from either constructor.
 */
public class Reading
        implements Serializable {
    public Integer id;
    public Integer sequence;
    public String label;
    public Double value;
    public Integer rank;

    public Reading() {
    }

    public Reading(String label, Double value, Integer rank) {
        this.label = label;
        this.value = value;
        this.rank = rank;
    }
}

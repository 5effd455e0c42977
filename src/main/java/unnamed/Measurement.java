package unnamed;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One reading whose kind decides which fields hold data: 1 label and end, 2 start and end, 3 label
 * and amount, 4 start and amount.
 */
public class Measurement
        implements Serializable {

    public static final String CLASS_NAME = "ago";
    public Integer sequence;
    public Integer index;
    public Integer amount;
    public Double start;
    public Double end;
    public Integer kind;
    public Integer ordinal;
    public String label;

    public Measurement() {
    }

    /**
     * Kind 0 carries only label and ordinal, so getValue returns null for it.
     */
    public Measurement(int i, int j, int k) {
        kind = 0;
        ordinal = k;
        label = DateUtils.formatTime(i, j);
    }

    public static Measurement fromLabelDouble(int hour, int mnt, Double value) {
        Measurement m = new Measurement();
        m.kind = 1;
        m.label = DateUtils.formatTime(hour, mnt);
        m.end = value;
        return m;
    }

    public static Measurement fromLabelInteger(int hour, int mnt, Integer amount) {
        Measurement m = new Measurement();
        m.kind = 3;
        m.label = DateUtils.formatTime(hour, mnt);
        m.amount = amount;
        return m;
    }

    public static Measurement fromRange(Double start, Double end) {
        Measurement m = new Measurement();
        m.kind = 2;
        m.start = start;
        m.end = end;
        return m;
    }

    public static Measurement fromStartAmount(Double start, Integer amount) {
        Measurement m = new Measurement();
        m.kind = 4;
        m.start = start;
        m.amount = amount;
        return m;
    }

    /**
     * Kinds 1 and 2 yield end; 3 and 4 yield amount as a double, e.g. amount 7 gives 7.0. A null
     * kind throws on unboxing; kind 3 or 4 with null amount throws too.
     */
    public final Double getValue() {
        if (kind != 1 && kind != 2) {
            if (kind != 3 && kind != 4) {
                return null;
            }
            return (amount).doubleValue();
        }
        return end;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            Measurement m = (Measurement) obj;
            if (sequence != null) {
                if (!sequence.equals(m.sequence)) {
                    return false;
                }
            } else if (m.sequence != null) {
                return false;
            }
            if (index != null) {
                if (!index.equals(m.index)) {
                    return false;
                }
            } else if (m.index != null) {
                return false;
            }
            if (kind != null) {
                if (!kind.equals(m.kind)) {
                    return false;
                }
            } else if (m.kind != null) {
                return false;
            }
            if (label != null) {
                if (!label.equals(m.label)) {
                    return false;
                }
            } else if (m.label != null) {
                return false;
            }
            if (ordinal != null) {
                if (!ordinal.equals(m.ordinal)) {
                    return false;
                }
            } else if (m.ordinal != null) {
                return false;
            }
            if (amount != null) {
                if (!amount.equals(m.amount)) {
                    return false;
                }
            } else if (m.amount != null) {
                return false;
            }
            if (start != null) {
                if (!start.equals(m.start)) {
                    return false;
                }
            } else if (m.start != null) {
                return false;
            }
            if (end != null) {
                if (!end.equals(m.end)) {
                    return false;
                }
            } else if (m.end != null) {
                return false;
            }

            return true;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i;
        if (sequence != null) {
            i = sequence.hashCode();
        } else {
            i = 0;
        }
        int j;
        if (index != null) {
            j = index.hashCode();
        } else {
            j = 0;
        }
        int k;
        if (kind != null) {
            k = kind.hashCode();
        } else {
            k = 0;
        }
        int l;
        if (label != null) {
            l = label.hashCode();
        } else {
            l = 0;
        }
        int i1;
        if (ordinal != null) {
            i1 = ordinal.hashCode();
        } else {
            i1 = 0;
        }
        int j1;
        if (amount != null) {
            j1 = amount.hashCode();
        } else {
            j1 = 0;
        }
        int k1;
        if (start != null) {
            k1 = start.hashCode();
        } else {
            k1 = 0;
        }
        int l1;
        if (end != null) {
            l1 = end.hashCode();
        } else {
            l1 = 0;
        }
        return ((((((i * 31 + j) * 31 + k) * 31 + l) * 31 + i1) * 31 + j1) * 31 + k1) * 31 + l1;
    }

    /**
     * Raw comparator on start; only kinds 2 and 4 set start, others throw NullPointerException.
     */
    public static final class ByStart
            implements Comparator {
        @Override
        public final int compare(Object obj, Object obj1) {
            Measurement measurement = (Measurement) obj;
            Measurement measurement1 = (Measurement) obj1;
            return measurement.start.compareTo(measurement1.start);
        }
    }

    /**
     * Raw comparator on label; kinds 2 and 4 have no label and throw NullPointerException.
     */
    public static final class ByLabel
            implements Comparator {
        @Override
        public final int compare(Object obj, Object obj1) {
            Measurement measurement = (Measurement) obj;
            Measurement measurement1 = (Measurement) obj1;
            return measurement.label.compareTo(measurement1.label);
        }
    }
}

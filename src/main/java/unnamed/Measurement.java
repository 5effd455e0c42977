/*
 * Holds one table row whose type says which of time, reference sensor value, set point and rate
 * are filled. The time-and-action constructor and the four factories each set the type and only
 * their own fields, leaving id and timeTableId null. getValue reads the set point or the rate by
 * type, and the two comparators sort rows of one family by reference value or by time. equals and
 * hashCode use all eight fields in the same order.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One TimeTableRow whose type decides which fields hold data: 1 time and setPointValue, 2
 * referenceSensorValue and setPointValue, 3 time and rate, 4 referenceSensorValue and rate.
 */
public class Measurement
        implements Serializable {

    public static final String CLASS_NAME = "ago";
    public Integer id;
    public Integer timeTableId;
    public Integer rate;
    public Double referenceSensorValue;
    public Double setPointValue;
    public Integer type;
    public Integer action;
    public String time;

    /**
     * Leaves every field null, type included, so getValue on it throws.
     */
    public Measurement() {
    }

    /**
     * Type 0 carries only time and action, so getValue returns null for it.
     */
    public Measurement(int hour, int minute, int action) {
        type = 0;
        this.action = action;
        // DateUtils.formatTime gives the time text that ByLabel later compares.
        time = DateUtils.formatTime(hour, minute);
    }

    /**
     * Leaves rate and referenceSensorValue null, so ByStart cannot order this row.
     */
    public static Measurement fromTimeSetPoint(int hour, int mnt, Double setPointValue) {
        Measurement m = new Measurement();
        m.type = 1;
        m.time = DateUtils.formatTime(hour, mnt);
        m.setPointValue = setPointValue;
        return m;
    }

    /**
     * setPointValue and referenceSensorValue stay null; getValue returns the rate as a double.
     */
    public static Measurement fromTimeRate(int hour, int mnt, Integer rate) {
        Measurement m = new Measurement();
        m.type = 3;
        m.time = DateUtils.formatTime(hour, mnt);
        m.rate = rate;
        return m;
    }

    /**
     * No time is set, so ByLabel throws on this row.
     */
    public static Measurement fromValueSetPoint(Double referenceSensorValue, Double setPointValue) {
        Measurement m = new Measurement();
        m.type = 2;
        m.referenceSensorValue = referenceSensorValue;
        m.setPointValue = setPointValue;
        return m;
    }

    /**
     * Has neither a time nor a setPointValue; getValue turns the rate into a double.
     */
    public static Measurement fromValueRate(Double referenceSensorValue, Integer rate) {
        Measurement m = new Measurement();
        m.type = 4;
        m.referenceSensorValue = referenceSensorValue;
        m.rate = rate;
        return m;
    }

    /**
     * Types 1 and 2 yield setPointValue; 3 and 4 yield rate as a double, e.g. rate 7 gives 7.0. A
     * null type throws on unboxing; type 3 or 4 with null rate throws too.
     */
    public final Double getValue() {
        // The comparisons unbox type; e.g. type 5 fails both tests and returns null, while type 3
        // returns the rate.
        if (type != 1 && type != 2) {
            if (type != 3 && type != 4) {
                return null;
            }
            return rate.doubleValue();
        }
        // May itself be null when a factory was given a null set point.
        return setPointValue;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity skips every field check.
        if (this != obj) {
            // Uses getClass, so subclass instances never equal a Measurement.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            Measurement m = (Measurement) obj;
            if (id != null) {
                if (!id.equals(m.id)) {
                    return false;
                }
            } else if (m.id != null) {
                return false;
            }
            if (timeTableId != null) {
                if (!timeTableId.equals(m.timeTableId)) {
                    return false;
                }
            } else if (m.timeTableId != null) {
                return false;
            }
            if (type != null) {
                if (!type.equals(m.type)) {
                    return false;
                }
            } else if (m.type != null) {
                return false;
            }
            if (time != null) {
                if (!time.equals(m.time)) {
                    return false;
                }
            } else if (m.time != null) {
                return false;
            }
            // Only the time-and-action constructor sets action; rows from the factories leave it
            // null, so they match only rows that also lack it.
            if (action != null) {
                if (!action.equals(m.action)) {
                    return false;
                }
            } else if (m.action != null) {
                return false;
            }
            if (rate != null) {
                if (!rate.equals(m.rate)) {
                    return false;
                }
            } else if (m.rate != null) {
                return false;
            }
            if (referenceSensorValue != null) {
                // Double.equals compares bit patterns, so 0.0 and -0.0 differ and NaN equals NaN.
                if (!referenceSensorValue.equals(m.referenceSensorValue)) {
                    return false;
                }
            } else if (m.referenceSensorValue != null) {
                return false;
            }
            if (setPointValue != null) {
                if (!setPointValue.equals(m.setPointValue)) {
                    return false;
                }
            } else if (m.setPointValue != null) {
                return false;
            }

            return true;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i;
        if (id != null) {
            i = id.hashCode();
        } else {
            i = 0;
        }
        int j;
        if (timeTableId != null) {
            j = timeTableId.hashCode();
        } else {
            j = 0;
        }
        int k;
        if (type != null) {
            k = type.hashCode();
        } else {
            k = 0;
        }
        int l;
        if (time != null) {
            l = time.hashCode();
        } else {
            l = 0;
        }
        int i1;
        if (action != null) {
            i1 = action.hashCode();
        } else {
            i1 = 0;
        }
        int j1;
        if (rate != null) {
            j1 = rate.hashCode();
        } else {
            j1 = 0;
        }
        int k1;
        if (referenceSensorValue != null) {
            k1 = referenceSensorValue.hashCode();
        } else {
            k1 = 0;
        }
        int l1;
        if (setPointValue != null) {
            l1 = setPointValue.hashCode();
        } else {
            l1 = 0;
        }
        // Folds eight values with multiplier 31 in equals order, with null as 0. For example, type
        // 1 alone with all else null gives 1 times 31 to the fifth power, which is 28629151.
        return ((((((i * 31 + j) * 31 + k) * 31 + l) * 31 + i1) * 31 + j1) * 31 + k1) * 31 + l1;
    }

    /**
     * Raw comparator on referenceSensorValue; only types 2 and 4 set it, others throw
     * NullPointerException.
     */
    public static final class ByStart
            implements Comparator {
        @Override
        public final int compare(Object obj, Object obj1) {
            Measurement measurement = (Measurement) obj;
            Measurement measurement1 = (Measurement) obj1;
            // Double.compareTo puts -0.0 before 0.0 and NaN after every other value.
            return measurement.referenceSensorValue.compareTo(measurement1.referenceSensorValue);
        }
    }

    /**
     * Raw comparator on time; types 2 and 4 have no time and throw NullPointerException.
     */
    public static final class ByLabel
            implements Comparator {
        @Override
        public final int compare(Object obj, Object obj1) {
            Measurement measurement = (Measurement) obj;
            Measurement measurement1 = (Measurement) obj1;
            // Uses String.compareTo, so rows order by the formatted time text, character by
            // character.
            return measurement.time.compareTo(measurement1.time);
        }
    }
}

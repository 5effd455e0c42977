package unnamed;

import java.io.Serializable;

/**
 * DataLoggerValue row: one value with its date and time and value type (0 max, 1 min, 2 average);
 * id and dataLoggerId stay null from either constructor.
 */
public class Reading
        implements Serializable {
    public Integer id;
    public Integer dataLoggerId;
    public String dateTime;
    public Double value;
    public Integer valueTypeId;

    public Reading() {
    }

    public Reading(String dateTime, Double value, Integer valueTypeId) {
        this.dateTime = dateTime;
        this.value = value;
        this.valueTypeId = valueTypeId;
    }
}

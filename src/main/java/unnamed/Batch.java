package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * DataLogger row: one data log channel with its sensor name and units, and its max, min and
 * average readings, three parallel lists that are read by the same row index.
 */
public class Batch
    implements Serializable
{
    public Integer id;
    public Integer dataLoggerInfoId;
    public String name;
    public String sensorName;
    public Calendar timestamp;
    public String sensorUnits;
    /**
     * Only maxReadings sets the row count in exports; the other lists should be at least as long.
     */
    public List<Reading> maxReadings = new ArrayList<Reading>();
    public Integer sampleInterval;
    public List<Reading> minReadings;
    public List<Reading> averageReadings;

    public Batch()
    {
        minReadings = new ArrayList<Reading>();
        averageReadings = new ArrayList<Reading>();
    }
}

package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Session with three parallel sample lists that are read by the same row index.
 */
public class Batch
    implements Serializable
{
    public Integer sequence;
    public Integer total;
    public String name;
    public String unit;
    public Calendar timestamp;
    public String notes;
    /**
     * Only firstSamples sets the row count in exports; the other lists should be at least as long.
     */
    public List<Reading> firstSamples = new ArrayList<Reading>();
    public Integer status;
    public List<Reading> secondSamples;
    public List<Reading> thirdSamples;

    public Batch()
    {
        secondSamples = new ArrayList<Reading>();
        thirdSamples = new ArrayList<Reading>();
    }
}

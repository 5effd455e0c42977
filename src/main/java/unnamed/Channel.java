/*
 * Holds one table's settings beside a nested ExportConfig and a list of Measurement rows. Both
 * constructors set enabled to true and create a fresh config and an empty row list, so a new
 * channel starts with neither of them null. getTypeFlag turns the type code into a byte. equals
 * and hashCode read the same eleven fields in the same order, so channels that compare equal also
 * hash equal.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * TimeTable row (see TimeTableDao for the column of each field) with its time config and rows;
 * equals compares the nested time config and rows too, so it recurses through their lists.
 */
public class Channel
        implements Serializable {

    public static final String CLASS_NAME = "agn";
    public Integer id;
    public Integer timeConfigId;
    public Integer treeNodeId;
    public Integer referenceSensorId;
    public Integer type;
    public Boolean enabled;
    public String name;
    public Integer average;
    public Boolean averageEnabled;
    /**
     * Held by reference: setTimeConfig stores the object it is given, so later edits to that
     * object show here and change equals and hashCode.
     */
    public ExportConfig timeConfig;
    /**
     * Element order matters, since List.equals and List.hashCode compare and fold the rows
     * position by position.
     */
    public List<Measurement> rows;

    /**
     * Unlike the other constructor this leaves averageEnabled and type null.
     */
    public Channel() {
        enabled = true;
        timeConfig = new ExportConfig();
        rows = new ArrayList<>();
    }

    public Channel(Integer type) {
        this.type = type;
        enabled = true;
        averageEnabled = true;
        timeConfig = new ExportConfig();
        rows = new ArrayList<>();
    }

    public final ExportConfig getTimeConfig() {
        return timeConfig;
    }

    public final void setTimeConfig(ExportConfig timeConfig) {
        this.timeConfig = timeConfig;
    }

    public final void setEnabled(Boolean flag) {
        enabled = flag;
    }

    public final void setReferenceSensorId(Integer referenceSensorId) {
        this.referenceSensorId = referenceSensorId;
    }

    public final void setName(String s) {
        name = s;
    }

    /**
     * Returns the live list, so adding or removing rows changes this channel's hash; do that
     * before storing the channel in a hashed collection.
     */
    public final List<Measurement> getRows() {
        return rows;
    }

    public final void setAverageEnabled(Boolean flag) {
        averageEnabled = flag;
    }

    public final void setType(Integer type) {
        this.type = type;
    }

    // Flag byte for the table type; null for an unknown type
    public final Byte getTypeFlag() {
        // Checked first because switching on a null Integer would unbox it and throw
        // NullPointerException.
        if (type == null) return null;
        // Types 1 and 3 give 0, types 2 and 4 give 32, and type 0 gives 16; e.g. type 4 returns
        // 32, while type 7 reaches default and returns null.
        switch (type) {
            case 0:
                return 16;
            case 1:
                return 0;
            case 2:
                return 32;
            case 3:
                return 0;
            case 4:
                return 32;
            default:
                return null;
        }
    }

    public final void setAverage(Integer average) {
        this.average = average;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity skips every field check and returns true at the end.
        if (this != obj) {
            // Uses getClass rather than instanceof, so an instance of any subclass never equals a
            // plain Channel.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            Channel channel = (Channel) obj;
            if (id != null) {
                if (!id.equals(channel.id)) return false;
            } else if (channel.id != null) return false;

            if (timeConfigId != null) {
                if (!timeConfigId.equals(channel.timeConfigId)) return false;
            } else if (channel.timeConfigId != null) return false;

            if (treeNodeId != null) {
                if (!treeNodeId.equals(channel.treeNodeId)) return false;
            } else if (channel.treeNodeId != null) return false;

            if (referenceSensorId != null) {
                if (!referenceSensorId.equals(channel.referenceSensorId)) return false;
            } else if (channel.referenceSensorId != null) return false;

            if (type != null) {
                if (!type.equals(channel.type)) return false;
            } else if (channel.type != null) return false;

            if (enabled != null) {
                if (!enabled.equals(channel.enabled)) return false;
            } else if (channel.enabled != null) return false;

            if (name != null) {
                if (!name.equals(channel.name)) return false;
            } else if (channel.name != null) return false;

            if (average != null) {
                if (!average.equals(channel.average)) return false;
            } else if (channel.average != null) return false;

            if (averageEnabled != null) {
                if (!averageEnabled.equals(channel.averageEnabled)) return false;
            } else if (channel.averageEnabled != null) return false;

            // Delegates to ExportConfig.equals, which compares its dates, weekday flags and day
            // and date lists.
            if (timeConfig != null) {
                if (!timeConfig.equals(channel.timeConfig)) return false;
            } else if (channel.timeConfig != null) return false;

            // Compares rows with Measurement.equals in order, so the same rows in another order
            // make two channels unequal.
            if (rows != null) {
                if (!rows.equals(channel.rows)) return false;
            } else if (channel.rows != null) return false;

            return true;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i;
        if (id != null) i = id.hashCode();
        else i = 0;

        int j;
        if (timeConfigId != null) j = timeConfigId.hashCode();
        else j = 0;
        int k;
        if (treeNodeId != null) k = treeNodeId.hashCode();
        else k = 0;
        int l;
        if (referenceSensorId != null) l = referenceSensorId.hashCode();
        else l = 0;
        int i1;
        if (type != null) i1 = type.hashCode();
        else i1 = 0;
        int j1;
        if (enabled != null) j1 = enabled.hashCode();
        else j1 = 0;
        int k1;
        if (name != null) k1 = name.hashCode();
        else k1 = 0;
        int l1;
        if (average != null) l1 = average.hashCode();
        else l1 = 0;
        int i2;
        if (averageEnabled != null) i2 = averageEnabled.hashCode();
        else i2 = 0;
        int j2;
        if (timeConfig != null) j2 = timeConfig.hashCode();
        else j2 = 0;
        int k2;
        if (rows != null) k2 = rows.hashCode();
        else k2 = 0;
        // Folds the fields with multiplier 31, and each null counts as 0. For example, two fields
        // a then b fold as a*31+b, so swapping the order of any two terms changes the hash.
        return (((((((((i * 31 + j) * 31 + k) * 31 + l) * 31 + i1) * 31 + j1) * 31 + k1) * 31 + l1) * 31 + i2) * 31 + j2) * 31 + k2;
    }
}

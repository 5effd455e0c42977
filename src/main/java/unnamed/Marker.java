/*
 * Stores an id, an owning config id and a day number, and compares and hashes over all three.
 * ExportConfig.days holds these, so that class's equals and hashCode depend on this one.
 */
package unnamed;

import java.io.Serializable;

/**
 * TimeConfigDay row: a day of a time config; equality treats null as equal only to null.
 */
public class Marker
    implements Serializable
{
    public Integer id;
    public Integer timeConfigId;
    /**
     * Compared with Integer.equals, so equal values from separate boxes match.
     */
    public Integer day;

    public Marker()
    {
    }

    /**
     * Only day is set; id and timeConfigId stay null.
     */
    public Marker(Integer day)
    {
        this.day = day;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        // Uses getClass, so a subclass instance never equals a Marker.
        if(obj == null || getClass() != obj.getClass())
            return false;

        Marker marker = (Marker)obj;
        if(id != null) {
            if(!id.equals(marker.id))
                return false;
        } else if(marker.id != null)
            return false;
        if(timeConfigId != null) {
            if(!timeConfigId.equals(marker.timeConfigId))
                return false;
        } else if(marker.timeConfigId != null)
            return false;
        if(day != null) {
            if(!day.equals(marker.day))
                return false;
        } else if(marker.day != null)
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        int i;
        if(id != null)
            i = id.hashCode();
        else
            i = 0;
        int j;
        if(timeConfigId != null)
            j = timeConfigId.hashCode();
        else
            j = 0;
        int k;
        if(day != null)
            k = day.hashCode();
        else
            k = 0;
        // Folds the three fields with multiplier 31, with null as 0; e.g. a Marker(3) from the day
        // constructor hashes to (0*31+0)*31+3 = 3.
        return ((i * 31 + j) * 31 + k);
    }
}

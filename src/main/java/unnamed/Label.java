package unnamed;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * TimeConfigDate row: a date of a time config, keyed on id, timeConfigId and date; all three take
 * part in equals and hashCode.
 */
public class Label
        implements Serializable
{
    public Integer id;
    public Integer timeConfigId;
    public String date;

    public Label()
    {
    }

    public Label(String s)
    {
        date = s;
    }

    /**
     * Stores the date as yyyy-MM-dd text, so it sorts as text in date order.
     */
    public Label(Date date)
    {
        this.date = DateUtils.formatWithPattern(date, "yyyy-MM-dd");
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null || getClass() != obj.getClass())
            return false;

        Label label = (Label)obj;
        if(id != null) {
            if(!id.equals(label.id))
                return false;
        } else if(label.id != null)
            return false;
        if(timeConfigId != null) {
            if(!timeConfigId.equals(label.timeConfigId))
                return false;
        } else if(label.timeConfigId != null)
            return false;
        if(date != null) {
            if(!date.equals(label.date))
                return false;
        } else if(label.date != null)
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
        if(date != null)
            k = date.hashCode();
        else
            k = 0;
        return ((i * 31 + j) * 31 + k);
    }

    /**
     * Raw Comparator by date; throws NullPointerException if either label has no date, and
     * ClassCastException for non-Label input.
     */
    public static final class NameComparator
            implements Comparator
    {
        @Override
        public final int compare(Object obj, Object obj1)
        {
            Label label = (Label)obj;
            Label label1 = (Label)obj1;
            return label.date.compareTo(label1.date);
        }
    }
}

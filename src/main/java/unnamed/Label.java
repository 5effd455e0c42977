package unnamed;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * Value type keyed on position, count and name; all three take part in equals and hashCode.
 */
public class Label
        implements Serializable
{
    public Integer position;
    public Integer count;
    public String name;

    public Label()
    {
    }

    public Label(String s)
    {
        name = s;
    }

    /**
     * Stores the date as a yyyy-MM-dd name, so it sorts by name in date order.
     */
    public Label(Date date)
    {
        name = DateUtils.formatWithPattern(date, "yyyy-MM-dd");
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null || getClass() != obj.getClass())
            return false;

        Label label = (Label)obj;
        if(position != null) {
            if(!position.equals(label.position))
                return false;
        } else if(label.position != null)
            return false;
        if(count != null) {
            if(!count.equals(label.count))
                return false;
        } else if(label.count != null)
            return false;
        if(name != null) {
            if(!name.equals(label.name))
                return false;
        } else if(label.name != null)
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        int i;
        if(position != null)
            i = position.hashCode();
        else
            i = 0;
        int j;
        if(count != null)
            j = count.hashCode();
        else
            j = 0;
        int k;
        if(name != null)
            k = name.hashCode();
        else
            k = 0;
        return ((i * 31 + j) * 31 + k);
    }

    /**
     * Raw Comparator by name; throws NullPointerException if either label has no name, and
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
            return label.name.compareTo(label1.name);
        }
    }
}

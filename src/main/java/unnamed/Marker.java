package unnamed;

import java.io.Serializable;

/**
 * Value type of three nullable integers; equality treats null as equal only to null.
 */
public class Marker
    implements Serializable
{
    public Integer rowIndex;
    public Integer columnIndex;
    public Integer value;

    public Marker()
    {
    }

    /**
     * Only value is set; rowIndex and columnIndex stay null.
     */
    public Marker(Integer anInteger)
    {
        value = anInteger;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null || getClass() != obj.getClass())
            return false;

        Marker marker = (Marker)obj;
        if(rowIndex != null) {
            if(!rowIndex.equals(marker.rowIndex))
                return false;
        } else if(marker.rowIndex != null)
            return false;
        if(columnIndex != null) {
            if(!columnIndex.equals(marker.columnIndex))
                return false;
        } else if(marker.columnIndex != null)
            return false;
        if(value != null) {
            if(!value.equals(marker.value))
                return false;
        } else if(marker.value != null)
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        int i;
        if(rowIndex != null)
            i = rowIndex.hashCode();
        else
            i = 0;
        int j;
        if(columnIndex != null)
            j = columnIndex.hashCode();
        else
            j = 0;
        int k;
        if(value != null)
            k = value.hashCode();
        else
            k = 0;
        return ((i * 31 + j) * 31 + k);
    }
}

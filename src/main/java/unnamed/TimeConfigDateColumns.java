/*
 * Lists the Id, Date and TimeConfigId columns selected for TimeConfigDate rows.
 */
package unnamed;

public interface TimeConfigDateColumns {
    public static final String[] columns = new String[]{
            "Id",
            "Date",
            "TimeConfigId"
    };

}

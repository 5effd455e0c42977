/*
 * Lists the Id, TimeConfigId and Day columns selected for TimeConfigDay rows.
 */
package unnamed;

public interface TimeConfigDayColumns {
    public static final String[] columns = new String[]{
            "Id",
            "TimeConfigId",
            "Day"
    };
}

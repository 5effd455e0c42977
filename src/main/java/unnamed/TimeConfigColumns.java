/*
 * Lists the ten TimeConfig columns selected by TimeConfigDao: an Id, a start and end date, and one
 * enabled flag per weekday.
 */
package unnamed;

public interface TimeConfigColumns {
    public static final String[] columns = new String[]{
            "Id",
            "StartDate",
            "EndDate",
            "IsMondayEnabled",
            "IsTuesdayEnabled",
            "IsWednesdayEnabled",
            "IsThursdayEnabled",
            "IsFridayEnabled",
            "IsSaturdayEnabled",
            "IsSundayEnabled"
    };
}

/*
 * Lists the nine TimeTable columns that TimeTableDao selects; insert writes the same nine names.
 */
package unnamed;

public interface TimeTableColumns {
    public static final String[] columns = new String[]{
            "Id" ,
            "TypeId" ,
            "TimeConfigId" ,
            "TreeNodeId" ,
            "ReferenceSensorId" ,
            "Name" ,
            "IsEnabled" ,
            "Average" ,
            "IsAverageEnabled"
    };
}

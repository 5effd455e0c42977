/*
 * Lists the eight columns of TimeTableEntry rows: an Id, the TimeTableId and six entry values.
 */
package unnamed;

public interface TimeTableEntryColumns {
    public static final String[] columns = new String[]{
            "Id" ,
            "TimeTableId" ,
            "Type" ,
            "Time" ,
            "Action" ,
            "Rate" ,
            "ReferenceSensorValue" ,
            "SetPointValue"
    };
}

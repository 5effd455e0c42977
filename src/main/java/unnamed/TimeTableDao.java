/*
 * Stores Channel objects in the TimeTable table. insert writes all nine columns, and
 * listByTypeAndTreeNode reads the rows for one TypeId and TreeNodeId through mapRow and readList.
 * deleteByTreeNodeId removes rows by TreeNodeId.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Maps TimeTable rows to Channel objects.
 */
public class TimeTableDao extends BaseDao implements TimeTableColumns {

    public static final String TAG = "afh";

    public TimeTableDao(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Returns null for a null cursor, otherwise a Channel built from the current row.
     */
    @Override
    protected final Object mapRow(Cursor cursor) {
        Object row = null;
        if (cursor != null) {
            Channel timeTable = new Channel();
            timeTable.id = getNullableInt(cursor, "Id");
            // The TypeId column fills the type field; Average is read as an int and the two flags
            // as booleans.
            timeTable.type = getNullableInt(cursor, "TypeId");
            timeTable.timeConfigId = getNullableInt(cursor, "TimeConfigId");
            timeTable.treeNodeId = getNullableInt(cursor, "TreeNodeId");
            timeTable.referenceSensorId = getNullableInt(cursor, "ReferenceSensorId");
            timeTable.name = getNullableString(cursor, "Name");
            timeTable.enabled = getNullableBoolean(cursor, "IsEnabled");
            timeTable.average = getNullableInt(cursor, "Average");
            timeTable.averageEnabled = getNullableBoolean(cursor, "IsAverageEnabled");
            row = timeTable;

        }
        return row;
    }

    /**
     * Deletes every TimeTable row with this TreeNodeId and returns true if any were removed.
     */
    public final Boolean deleteByTreeNodeId(Integer nodeId){
        // toString throws NullPointerException for a null nodeId before any delete runs.
        String[] args = new String[]{nodeId.toString()};
        String criteria = "TreeNodeId = ?";
        int result = deleteRows("TimeTable", criteria, args);
        return result > 0;
    }

    public final Integer insert(Channel timeTable){
        ContentValues values = new ContentValues();
        // Id comes from the caller rather than being left out, and insertRow's result is cast to
        // int.
        values.put("Id" , timeTable.id);
        values.put("TypeId" , timeTable.type);
        values.put("TimeConfigId" , timeTable.timeConfigId);
        values.put("TreeNodeId" , timeTable.treeNodeId);
        values.put("ReferenceSensorId" , timeTable.referenceSensorId);
        values.put("Name" , timeTable.name);
        values.put("IsEnabled" , timeTable.enabled);
        values.put("Average" , timeTable.average);
        values.put("IsAverageEnabled" , timeTable.averageEnabled);
        return (int)insertRow("TimeTable", values);
    }

    public final List<Channel> listByTypeAndTreeNode(Integer typeId, Integer treeNodeId){
        // The arguments follow the placeholder order, typeId first; a null in either one throws
        // NullPointerException from toString.
        String[] args = new String[]{typeId.toString(), treeNodeId.toString()};
        String criteria = "TypeId = ? AND TreeNodeId = ?";
        Cursor cursor = queryRows("TimeTable", columns, criteria, args);
        return readList(cursor, Channel.class);
    }
}

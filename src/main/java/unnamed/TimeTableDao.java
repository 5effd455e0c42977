package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Maps TimeTable rows to Channel objects; minimum holds TimeConfigId and maximum holds TreeNodeId.
 */
public class TimeTableDao extends BaseDao implements TimeTableColumns {

    public static final String TAG = "afh";

    public TimeTableDao(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected final Object mapRow(Cursor cursor) {
        Object row = null;
        if (cursor != null) {
            Channel timeTable = new Channel();
            timeTable.code = getNullableInt(cursor, "Id");
            timeTable.mode = getNullableInt(cursor, "TypeId");
            timeTable.minimum = getNullableInt(cursor, "TimeConfigId");
            timeTable.maximum = getNullableInt(cursor, "TreeNodeId");
            timeTable.type = getNullableInt(cursor, "ReferenceSensorId");
            timeTable.label = getNullableString(cursor, "Name");
            timeTable.enabled = getNullableBoolean(cursor, "IsEnabled");
            timeTable.precision = getNullableInt(cursor, "Average");
            timeTable.visible = getNullableBoolean(cursor, "IsAverageEnabled");
            row = timeTable;

        }
        return row;
    }

    /**
     * Deletes every TimeTable row with this TreeNodeId and returns true if any were removed.
     */
    public final Boolean deleteByTreeNodeId(Integer nodeId){
        String[] args = new String[]{nodeId.toString()};
        String criteria = "TreeNodeId = ?";
        int result = deleteRows("TimeTable", criteria, args);
        return result > 0;
    }

    public final Integer insert(Channel timeTable){
        ContentValues values = new ContentValues();
        values.put("Id" , timeTable.code);
        values.put("TypeId" , timeTable.mode);
        values.put("TimeConfigId" , timeTable.minimum);
        values.put("TreeNodeId" , timeTable.maximum);
        values.put("ReferenceSensorId" , timeTable.type);
        values.put("Name" , timeTable.label);
        values.put("IsEnabled" , timeTable.enabled);
        values.put("Average" , timeTable.precision);
        values.put("IsAverageEnabled" , timeTable.visible);
        return (int)insertRow("TimeTable", values);
    }

    /**
     * Both ids must be non-null, or toString throws.
     */
    public final List<Channel> listByTypeAndTreeNode(Integer typeId, Integer treeNodeId){
        String[] args = new String[]{typeId.toString(), treeNodeId.toString()};
        String criteria = "TypeId = ? AND TreeNodeId = ?";
        Cursor cursor = queryRows("TimeTable", columns, criteria, args);
        return readList(cursor, Channel.class);
    }
}

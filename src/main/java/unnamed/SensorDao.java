package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Stores SensorNode objects in the Sensor table; several columns are held in fields with different
 * names, so go by the mappings below.
 */
public class SensorDao extends BaseDao implements SensorColumns {

    public static final String TAG = "aex";

    /**
     * Every pairing here must mirror mapRow exactly. MinValueReference goes with gain and
     * MaxValueGives with highLimit, in both directions.
     */
    private static ContentValues toContentValues(SensorNode node) {
        ContentValues values = new ContentValues();
        values.put("TreeNodeId", node.getNodeId());
        values.put("ConfigurationId", node.parentNodeId);
        values.put("SensorPortType", node.mode);
        values.put("PortAddress", node.portIndex);
        values.put("UnitsRate", node.unitIndex);
        values.put("UnitsScalar", node.unit);
        values.put("Delay", node.precision);
        values.put("MinValueGives", node.lowLimit);
        values.put("MinValueReference", node.gain);
        values.put("MaxValueGives", node.highLimit);
        values.put("MaxValueReference", node.zeroOffset);
        values.put("MaxFlow", node.rawValue);
        values.put("PulseShape", node.channelIndex);
        values.put("DataConversion", node.enabled);
        values.put("StabilizationTime", node.delay);
        values.put("ModbusSlaveAddress", node.thresholdLow);
        values.put("ModbusFunctionCode", node.thresholdHigh);
        values.put("ModbusFunctionAddress", node.filterTime);
        values.put("ModbusDataType", node.extraMode);
        values.put("ModbusDataOrder", node.averageCount);
        return values;
    }

    public SensorDao(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected final Object mapRow(Cursor cursor) {
        Object row = null;
        if (cursor != null) {
            SensorNode sensorNode = new SensorNode();
            sensorNode.setNodeId(getNullableInt(cursor, "TreeNodeId"));
            sensorNode.parentNodeId = getNullableInt(cursor, "ConfigurationId");
            sensorNode.mode = getNullableInt(cursor, "SensorPortType");
            sensorNode.portIndex = getNullableInt(cursor, "PortAddress");
            sensorNode.unitIndex = getNullableInt(cursor, "UnitsRate");
            sensorNode.unit = getNullableString(cursor, "UnitsScalar");
            sensorNode.precision = getNullableInt(cursor, "Delay");
            sensorNode.lowLimit = getNullableDouble(cursor, "MinValueGives");
            sensorNode.highLimit = getNullableDouble(cursor, "MaxValueGives");
            sensorNode.gain = getNullableDouble(cursor, "MinValueReference");
            sensorNode.zeroOffset = getNullableDouble(cursor, "MaxValueReference");
            sensorNode.rawValue = getNullableDouble(cursor, "MaxFlow");
            sensorNode.channelIndex = getNullableInt(cursor, "PulseShape");
            sensorNode.enabled = getNullableBoolean(cursor, "DataConversion");
            sensorNode.delay = getNullableInt(cursor, "StabilizationTime");
            sensorNode.thresholdLow = getNullableInt(cursor, "ModbusSlaveAddress");
            sensorNode.thresholdHigh = getNullableInt(cursor, "ModbusFunctionCode");
            sensorNode.filterTime = getNullableInt(cursor, "ModbusFunctionAddress");
            sensorNode.extraMode = getNullableInt(cursor, "ModbusDataType");
            sensorNode.averageCount = getNullableInt(cursor, "ModbusDataOrder");
            row = sensorNode;
        }

        return row;
    }

    /**
     * Throws NullPointerException on a null id, unlike the String.valueOf lookups in the other
     * DAOs.
     */
    public final SensorNode findByTreeNodeId(Integer treeNodeId) {
        String[] args = {treeNodeId.toString()};
        String criteria = "TreeNodeId = ?";
        Cursor cursor = queryRows("Sensor", columns, criteria, args);
        return (SensorNode) readSingle(cursor);
    }

    /**
     * Counts other sensors in the same configuration that use the given port address. The first
     * argument is compared with ConfigurationId.
     */
    public final Boolean isPortAddressTaken(Integer configurationId, Integer sensorTreeNodeId, Integer portAddress) {

        // Values are joined into the SQL text instead of bound; a null configurationId or port
        // becomes the literal null, and that comparison matches no row.
        StringBuilder builder = new StringBuilder("SELECT COUNT(*) FROM Sensor ")
                .append("WHERE ConfigurationId = ")
                .append(String.valueOf(configurationId)).append(" AND ")
                .append("PortAddress = ")
                .append(String.valueOf(portAddress)).append(" AND ")
                .append("TreeNodeId != ")
                .append(String.valueOf(sensorTreeNodeId != null ? sensorTreeNodeId.intValue() : -1));

        Cursor cursor = rawQuery(builder.toString());
        // hasRows is given the single COUNT(*) row, so the result depends on how hasRows treats a
        // count of zero.
        return hasRows(cursor);
    }

    public final Integer insert(SensorNode sensor) {
        ContentValues values = toContentValues(sensor);
        return (int) insertRow("Sensor", values);
    }

    public final Integer update(SensorNode sensor) {
        ContentValues values = toContentValues(sensor);
        String criteria = "TreeNodeId = ?";
        String[] args = new String[]{String.valueOf(sensor.getNodeId())};
        return updateRows("Sensor", values, criteria, args);
    }

    /**
     * Results are ordered by PortAddress. A null configId throws before the query runs.
     */
    public final List<SensorNode> listByConfigurationId(Integer configId){
        String[] args = {configId.toString()};
        String criteria = "ConfigurationId = ?";
        Cursor cursor = queryRowsOrdered("Sensor", columns, criteria, args, "PortAddress");
        return readList(cursor, SensorNode.class);
    }
}

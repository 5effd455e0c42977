/*
 * Stores SensorNode objects in the Sensor table and reads them back. toContentValues and mapRow
 * pair twenty fields with the twenty columns of SensorColumns, and update matches rows on
 * TreeNodeId. The finders hand their cursors to readSingle or readList. isPortAddressTaken runs a
 * raw COUNT query over sensors of one configuration on one port address, leaving out the given
 * sensor.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Stores SensorNode objects in the Sensor table; each field is named after its column.
 */
public class SensorDao extends BaseDao implements SensorColumns {

    public static final String TAG = "aex";

    /**
     * Every pairing here must mirror mapRow exactly, in both directions.
     */
    private static ContentValues toContentValues(SensorNode node) {
        ContentValues values = new ContentValues();
        values.put("TreeNodeId", node.getNodeId());
        values.put("ConfigurationId", node.configurationId);
        // portType is stored under the column SensorPortType.
        values.put("SensorPortType", node.portType);
        values.put("PortAddress", node.portAddress);
        values.put("UnitsRate", node.unitsRate);
        values.put("UnitsScalar", node.unitsScalar);
        values.put("Delay", node.delay);
        // ContentValues is keyed by name, so putting the min and max values in a different order
        // from the columns list changes nothing.
        values.put("MinValueGives", node.minValueGives);
        values.put("MinValueReference", node.minValueReference);
        values.put("MaxValueGives", node.maxValueGives);
        values.put("MaxValueReference", node.maxValueReference);
        values.put("MaxFlow", node.maxFlow);
        values.put("PulseShape", node.pulseShape);
        values.put("DataConversion", node.dataConversion);
        values.put("StabilizationTime", node.stabilizationTime);
        values.put("ModbusSlaveAddress", node.modbusSlaveAddress);
        values.put("ModbusFunctionCode", node.modbusFunctionCode);
        values.put("ModbusFunctionAddress", node.modbusFunctionAddress);
        values.put("ModbusDataType", node.modbusDataType);
        values.put("ModbusDataOrder", node.modbusDataOrder);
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
            sensorNode.configurationId = getNullableInt(cursor, "ConfigurationId");
            sensorNode.portType = getNullableInt(cursor, "SensorPortType");
            sensorNode.portAddress = getNullableInt(cursor, "PortAddress");
            sensorNode.unitsRate = getNullableInt(cursor, "UnitsRate");
            // unitsScalar is read as a string while unitsRate and delay are ints. The min and max
            // values and MaxFlow come back as doubles, and DataConversion comes back as a boolean.
            sensorNode.unitsScalar = getNullableString(cursor, "UnitsScalar");
            sensorNode.delay = getNullableInt(cursor, "Delay");
            sensorNode.minValueGives = getNullableDouble(cursor, "MinValueGives");
            sensorNode.maxValueGives = getNullableDouble(cursor, "MaxValueGives");
            sensorNode.minValueReference = getNullableDouble(cursor, "MinValueReference");
            sensorNode.maxValueReference = getNullableDouble(cursor, "MaxValueReference");
            sensorNode.maxFlow = getNullableDouble(cursor, "MaxFlow");
            sensorNode.pulseShape = getNullableInt(cursor, "PulseShape");
            sensorNode.dataConversion = getNullableBoolean(cursor, "DataConversion");
            sensorNode.stabilizationTime = getNullableInt(cursor, "StabilizationTime");
            sensorNode.modbusSlaveAddress = getNullableInt(cursor, "ModbusSlaveAddress");
            sensorNode.modbusFunctionCode = getNullableInt(cursor, "ModbusFunctionCode");
            sensorNode.modbusFunctionAddress = getNullableInt(cursor, "ModbusFunctionAddress");
            sensorNode.modbusDataType = getNullableInt(cursor, "ModbusDataType");
            sensorNode.modbusDataOrder = getNullableInt(cursor, "ModbusDataOrder");
            row = sensorNode;
        }

        return row;
    }

    public final SensorNode findByTreeNodeId(Integer treeNodeId) {
        // toString throws NullPointerException for a null treeNodeId, unlike the String.valueOf
        // calls in other DAOs.
        String[] args = {treeNodeId.toString()};
        String criteria = "TreeNodeId = ?";
        Cursor cursor = queryRows("Sensor", columns, criteria, args);
        return (SensorNode) readSingle(cursor);
    }

    /**
     * sensorTreeNodeId is excluded from the count; a null one becomes −1, so only a row whose
     * TreeNodeId is −1 would be excluded.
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

        // Example: configuration 3, sensor 12 and port 5 give SELECT COUNT(*) FROM Sensor WHERE
        // ConfigurationId = 3 AND PortAddress = 5 AND TreeNodeId != 12.
        Cursor cursor = rawQuery(builder.toString());
        return hasRows(cursor);
    }

    public final Integer insert(SensorNode sensor) {
        ContentValues values = toContentValues(sensor);
        return (int) insertRow("Sensor", values);
    }

    public final Integer update(SensorNode sensor) {
        ContentValues values = toContentValues(sensor);
        String criteria = "TreeNodeId = ?";
        // Matches on TreeNodeId and rewrites every mapped column, the key included.
        String[] args = new String[]{String.valueOf(sensor.getNodeId())};
        return updateRows("Sensor", values, criteria, args);
    }

    public final List<SensorNode> listByConfigurationId(Integer configId){
        String[] args = {configId.toString()};
        String criteria = "ConfigurationId = ?";
        // PortAddress is passed as the ordering column, and configId.toString() throws
        // NullPointerException for a null id.
        Cursor cursor = queryRowsOrdered("Sensor", columns, criteria, args, "PortAddress");
        return readList(cursor, SensorNode.class);
    }
}

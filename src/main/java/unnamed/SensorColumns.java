/*
 * Names the twenty Sensor table columns that SensorDao's queries select; toContentValues writes
 * every one of them and mapRow reads every one back.
 */
package unnamed;

public interface SensorColumns {
    public static final String[] columns = new String[]{
            "TreeNodeId",
            "ConfigurationId",
            "SensorPortType",
            "PortAddress",
            "UnitsRate",
            "UnitsScalar",
            "Delay",
            "MinValueGives",
            "MaxValueGives",
            "MinValueReference",
            "MaxValueReference",
            "MaxFlow",
            "PulseShape",
            "DataConversion",
            "StabilizationTime",
            "ModbusSlaveAddress",
            "ModbusFunctionCode",
            "ModbusFunctionAddress",
            "ModbusDataType",
            "ModbusDataOrder"
    };
}

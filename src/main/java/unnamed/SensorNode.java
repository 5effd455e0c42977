package unnamed;

import android.content.Context;

/**
 * Sensor row (node types 7 to 12) under a configuration; see SensorDao for the column of each
 * field.
 */
public class SensorNode extends ConfigNode {
    public Integer configurationId;
    public Integer portType;
    public Integer portAddress;
    public Integer unitsRate;
    public String unitsScalar;
    public Integer delay;
    public Double minValueGives;
    public Double maxValueGives;
    public Double minValueReference;
    public Double maxValueReference;
    public Double maxFlow;
    public Integer pulseShape;
    public Boolean dataConversion;
    public Integer stabilizationTime;
    public Integer modbusSlaveAddress;
    public Integer modbusFunctionCode;
    public Integer modbusFunctionAddress;
    public Integer modbusDataType;
    public Integer modbusDataOrder;

    public SensorNode() {
    }

    // 1 for the Modbus kinds 11 and 12, else 0: the port type bits of record 0x60
    public final int getModbusFlag() {
        return getType() == 11 || getType() == 12 ? 1 : 0;
    }

    /**
     * A new sensor under the sensor folder node; configurationId takes the folder's parent, the
     * configuration. Only pulse sensors are made this way, and their port type is 2.
     */
    public SensorNode(ConfigNode node, Integer type) {
        this(node, type, 2);
    }

    public SensorNode(ConfigNode node, Integer type, int portType) {
        super(node, type, null);
        // The node passed is the sensor folder, so its parent id is the configuration's id.
        configurationId = node.getParentId();
        this.portType = portType;
        // Conversion starts off. The min and max value fields stay null until they are set.
        dataConversion = false;
    }

    // minReference and maxReference are the input range (MinValueReference, MaxValueReference)
    public SensorNode(ConfigNode node, Integer type, int portType, double minReference, double maxReference) {
        // Chains through the port type constructor, so configurationId and dataConversion are set
        // first.
        this(node, type, portType);
        minValueReference = minReference;
        maxValueReference = maxReference;
    }

    // The lowest flow a pulse sensor reports: a hundredth of its max flow
    public static Double minFlow(double maxFlow) {
        // e.g. a max flow of 250 gives 2.5.
        return maxFlow / 100;
    }

    public final Double getMinFlow() {
        // Gives null when no max flow is set, instead of unboxing null.
        return maxFlow == null ? null : minFlow(maxFlow);
    }

    // Units as shown beside a value: the scalar units, then "/rate" when the sensor has a rate.
    public String getUnitLabel(Context context) {
        // e.g. units "l" with a rate whose label reads "s" gives "l/s". A null unitsRate or NONE
        // leaves "l".
        String label = unitsScalar != null ? unitsScalar : "";
        for (ConfigOptions.TimeUnitRate rate : ConfigOptions.TimeUnitRate.values()) {
            // Integer.equals avoids unboxing, so a null unitsRate matches no rate.
            if (rate != ConfigOptions.TimeUnitRate.NONE && Integer.valueOf(rate.value).equals(unitsRate)) {
                label += "/" + context.getString(rate.getLabelResId());
            }
        }
        return label;
    }
}

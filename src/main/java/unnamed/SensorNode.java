package unnamed;

import android.content.Context;

/**
 * Sensor row (node types 7 to 12) under a configuration; see SensorDao for the column of each
 * field.
 */
public class SensorNode extends ConfigNode {
    public Integer parentNodeId;
    public Integer mode;
    public Integer portIndex;
    public Integer unitIndex;
    public String unit;
    public Integer precision;
    public Double lowLimit;
    public Double highLimit;
    public Double gain;
    public Double zeroOffset;
    public Double rawValue;
    public Integer channelIndex;
    public Boolean enabled;
    public Integer delay;
    public Integer thresholdLow;
    public Integer thresholdHigh;
    public Integer filterTime;
    public Integer extraMode;
    public Integer averageCount;

    public SensorNode() {
    }

    // 1 for the Modbus kinds 11 and 12, else 0: the port type bits of record 0x60
    public final int getModbusFlag() {
        return getType() == 11 || getType() == 12 ? 1 : 0;
    }

    /**
     * A new sensor under the sensor folder node; parentNodeId takes the folder's parent, the
     * configuration. Only pulse sensors are made this way, and their port type is 2.
     */
    public SensorNode(ConfigNode node, Integer type) {
        this(node, type, 2);
    }

    public SensorNode(ConfigNode node, Integer type, int mode) {
        super(node, type, null);
        parentNodeId = node.getParentId();
        this.mode = mode;
        enabled = false;
    }

    // minReference and maxReference are the input range (MinValueReference, MaxValueReference)
    public SensorNode(ConfigNode node, Integer type, int mode, double minReference, double maxReference) {
        this(node, type, mode);
        gain = minReference;
        zeroOffset = maxReference;
    }

    // The lowest flow a pulse sensor reports: a hundredth of its max flow
    public static Double scaleRaw(double maxFlow) {
        return maxFlow / 100;
    }

    public final Double getScaledValue() {
        return rawValue == null ? null : scaleRaw(rawValue);
    }

    // Units as shown beside a value: the scalar units, then "/rate" when the sensor has a rate.
    public String getUnitLabel(Context context) {
        String label = unit != null ? unit : "";
        for (ConfigOptions.TimeUnitRate rate : ConfigOptions.TimeUnitRate.values()) {
            if (rate != ConfigOptions.TimeUnitRate.NONE && Integer.valueOf(rate.value).equals(unitIndex)) {
                label += "/" + context.getString(rate.getLabelResId());
            }
        }
        return label;
    }
}

package unnamed;

import java.io.Serializable;

/**
 * SensorAction row; see SensorActionDao for the column of each field. nodeId holds the node the
 * action belongs to.
 */
public class AlarmLimit implements Serializable {
    public Integer id;
    public Integer action;
    public Integer thresholdLevel;
    public Double thresholdAction;
    public Integer sensorId;
    public Integer nodeId;

    public AlarmLimit() {
    }

    /**
     * The copy is field by field. The boxed values are immutable, so the copy and the original
     * share nothing that can change.
     */
    public AlarmLimit(AlarmLimit copy) {
        id = copy.id;
        action = copy.action;
        thresholdLevel = copy.thresholdLevel;
        thresholdAction = copy.thresholdAction;
        sensorId = copy.sensorId;
        nodeId = copy.nodeId;
    }

    public static final String TAG = AlarmLimit.class.getSimpleName();
}

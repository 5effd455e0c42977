package unnamed;

import java.io.Serializable;

/**
 * SensorAction row; see SensorActionDao for the column of each field. priority holds the node the
 * action belongs to.
 */
public class AlarmLimit implements Serializable {
    public Integer sensorId;
    public Integer thresholdLevel;
    public Integer delaySeconds;
    public Double deadband;
    public Integer alarmId;
    public Integer priority;

    public AlarmLimit() {
    }

    public AlarmLimit(AlarmLimit copy) {
        sensorId = copy.sensorId;
        thresholdLevel = copy.thresholdLevel;
        delaySeconds = copy.delaySeconds;
        deadband = copy.deadband;
        alarmId = copy.alarmId;
        priority = copy.priority;
    }

    public static final String TAG = AlarmLimit.class.getSimpleName();
}

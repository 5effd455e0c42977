/*
 * Lists the eight Session columns SessionDao selects, with InpuSensorId spelt as SessionDao writes
 * it.
 */
package unnamed;

public interface SessionColumns {
    public static final String[] columns = new String[]{
            "SessionId",
            "UserId",
            "ProjectId",
            "ActionId",
            "ConfigId",
            "InpuSensorId",
            "InputSensorUnits",
            "ReferenceSensorUnits"

    };
}

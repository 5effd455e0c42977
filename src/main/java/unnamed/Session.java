package unnamed;

/**
 * Session row. The app keeps one session, SessionId 1; user is loaded beside it and not stored.
 */
public class Session {
    public Integer sessionId;
    public Integer userId;
    public Integer projectId;
    public Integer actionId;
    public Integer configId;
    public Integer inputSensorId;
    public String inputSensorUnits;
    public String referenceSensorUnits;
    public User user;

    public Session() {
    }

    public Session(User user, Integer nodeId) {
        // Always 1, the single session row the app keeps.
        sessionId = 1;
        this.user = user;
        // user must not be null, since its getValue supplies the user id.
        userId = user.getValue();
        projectId = nodeId;
        // Starts at 0. actionId and configId stay null.
        inputSensorId = 0;
    }

    @Override
    public String toString() {
        return "Session{sessionId=" + sessionId + ", userId=" + userId + ", projectId=" + projectId
                + ", actionId=" + actionId + ", configId=" + configId + ", inputSensorId=" + inputSensorId + "}";
    }
}

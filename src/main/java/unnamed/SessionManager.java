/*
 * Keeps one process-wide SessionManager that holds the current Session and the LocalDatabase it is
 * stored in. The first getInstance call either restores the stored session and its user from the
 * database or leaves both empty until startSession runs. Each setter updates the in-memory Session
 * and then writes the same value through sessionDao, so the two stay in step. The session's user
 * also supplies database.ownerId and the credentials for building the CondorService client.
 */
package unnamed;

import android.content.Context;

import com.tallevik.condor.restclient.CondorService;

public final class SessionManager {
    /**
     * Current session: null until the constructor restores it or startSession creates it, and
     * every accessor below dereferences it.
     */
    public Session session;
    /**
     * Also null when the instance was built without restore and startSession has not run yet, so
     * the setters need one of those two paths first.
     */
    public LocalDatabase database;

    private static SessionManager instance;
    public static final String TAG = Session.class.getSimpleName();
    
    private SessionManager(Context ctx, boolean restoreSession) {
        // session is always null in a fresh instance, so only restoreSession decides whether the
        // stored row is loaded.
        if (restoreSession && session == null) {
            database = LocalDatabase.getInstance(ctx);
            // the stored session lives in row 1
            session = database.sessionDao.findBySessionId(1);
            // The user is loaded separately from the session's userId and attached so getUserId
            // and getCondorService can read it; its value also becomes database.ownerId.
            session.user = database.userDao.findById(session.userId);
            database.ownerId = session.user.getValue();
            new StringBuilder("Session restored: ").append(session.toString());
        }
    }

    public static SessionManager getInstance(Context ctx) {
        return getInstance(ctx, true);
    }

    /**
     * Only the first call builds the instance, so restoreSession takes effect only then; later
     * calls return the same object whatever flag they pass. Only the application context is handed
     * to the constructor and LocalDatabase.getInstance.
     */
    public static synchronized SessionManager getInstance(Context ctx, boolean restoreSession) {
        if (instance == null) {
            synchronized (LocalDatabase.class) {
                if (instance == null) {
                    instance = new SessionManager(ctx.getApplicationContext(), restoreSession);
                }
            }
        }
        return instance;
    }
    
    /**
     * Replaces the in-memory session with a new one for user and nodeId, points database.ownerId
     * at that user and inserts the session as a new row; nothing here removes the row restored at
     * startup.
     */
    public final void startSession(Context ctx, User user, Integer nodeId) {
        session = new Session(user, nodeId);
        database = LocalDatabase.getInstance(ctx);
        database.ownerId = user.getValue();

        database.sessionDao.insert(session);

        new StringBuilder("Session stablished: ").append(session.toString());
    }
    
    /**
     * Falls back to an empty string when the session has no input units set.
     */
    public final String getInputSensorUnits() {
        String units = "";
        if (session.inputSensorUnits != null) {
            units = session.inputSensorUnits;
        }
        return units;
    }
    
    /**
     * Each setter below writes the in-memory field first and then the matching sessionDao column,
     * so a later restore sees the same value.
     */
    public final void setInputSensorId(int inputSensorId) {
        session.inputSensorId = inputSensorId;
        database.sessionDao.setInputSensorId(inputSensorId);
    }
    
    public final void setInputSensorUnits(String units) {
        session.inputSensorUnits = units;
        database.sessionDao.setInputSensorUnits(units);
    }
    
    public final void setReferenceSensorUnits(String units) {
        session.referenceSensorUnits = units;
        database.sessionDao.setReferenceSensorUnits(units);
    }
    
    public final void setMode(int selectedActionMode) {
        session.actionId = selectedActionMode;
        database.sessionDao.setActionId(selectedActionMode);
    }
    
    public final Integer getUserId() {
        return session.user.getValue();
    }
    
    /**
     * Builds a client from explicit server location and token, without needing a session.
     */
    public static CondorService createService(Integer serverLocation, String accessToken) {
        return ApiClient.createService(serverLocation, accessToken);
    }
    
    /**
     * Builds a new client on each call from the session user's server location and access token.
     */
    public final CondorService getCondorService() {
        return ApiClient.createService(session.user.serverLocation, session.user.accessToken);
    }
    
    /**
     * Maps session.actionId to the option set for that mode: 0 gives valve open/close actions, 1
     * relay commands, 2 start/stop commands and 3 start/stop actions. Any other value leaves the
     * result null, so callers must check it. For example, actionId 2 returns
     * ConfigOptions.StartStopCommand.values().
     */
    public final LabeledValues.LabeledValue[] getModeValues() {
        LabeledValues.LabeledValue[] modeValues = null;
        switch(session.actionId) {
            case 0:
                modeValues = ConfigOptions.ValveOpenCloseAction.values();
                break;
            case 1:
                modeValues = ConfigOptions.RelayCommand.values();
                break;
            case 2:
                modeValues = ConfigOptions.StartStopCommand.values();
                break;
            case 3:
                modeValues = ConfigOptions.StartStopAction.values();
                break;
        }
        return modeValues;
    }
}

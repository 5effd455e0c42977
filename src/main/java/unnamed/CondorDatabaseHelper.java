/*
 * Defines and migrates the schema of the app's SQLCipher database "Condor.db". On first open the
 * helper runs onCreate, which builds every table and the single trigger. On a later open with a
 * lower stored version it runs onUpgrade, which brings the stored schema up to the current one.
 * Most device entities (Condor, Configuration, Sensor, Valve, Function, Relay, DataLogChannel)
 * reuse a TreeNode row's Id as their own primary key, so a TreeNode row must exist before its
 * detail row is inserted. The foreign-key clauses only take effect when the connection has SQLite
 * foreign-key enforcement turned on.
 */
package unnamed;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Extends the SQLCipher open helper, which opens the database by the name and version given to the
 * constructor and decides whether onCreate or onUpgrade must run. The encryption key is not set
 * here; whoever opens the database supplies it.
 */
public final class CondorDatabaseHelper extends SQLiteOpenHelper {
    /**
     * DebugDatabaseCopier uses the same file name as a literal, so a rename here must be made
     * there as well.
     */
    private static final String DATABASE_NAME = "Condor.db";
    /**
     * Schema version stored in the database file. Any schema change must raise this number, add
     * matching DDL to onCreate, and add an "oldVersion < N" block to onUpgrade. Otherwise existing
     * installs never see the change, while fresh installs do.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Passes a null cursor factory, so the library's default cursors are used.
     */
    public CondorDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file has no schema yet, and builds the full current schema
     * directly. A fresh install is therefore already at DATABASE_VERSION and never passes through
     * onUpgrade. Columns added by a migration must also appear in these statements. Tables that
     * are referenced are created before the tables that reference them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Holds the current session's selections as plain ids with no foreign keys, so deleting
        // the user, project or sensor they point to leaves these values as they are. SessionId is
        // INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of a deleted
        // highest row.
        db.execSQL("CREATE TABLE IF NOT EXISTS Session (" +
                                                "SessionId INTEGER PRIMARY KEY, " +
                                                "UserId INTEGER," +
                                                "ProjectId INTEGER," +
                                                "ActionId INTEGER," +
                                                "ConfigId INTEGER," +
                                                "InpuSensorId INTEGER," +
                                                "InputSensorUnits TEXT," +
                                                "ReferenceSensorUnits TEXT" +
                                   ")");

        // Local user records. AUTOINCREMENT means a deleted Id is never handed out again. ServerId
        // and ServerLocation link a row to its server-side copy. Flags such as IsEnabled are
        // stored as INTEGER, as SQLite has no boolean type.
        db.execSQL("CREATE TABLE IF NOT EXISTS User (" +
                                                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                "IsEnabled INTEGER," +
                                                "Role INTEGER," +
                                                "FullName TEXT," +
                                                "UserName TEXT," +
                                                "PasswordHash TEXT," +
                                                "AccessToken TEXT," +
                                                "ServerId INTEGER," +
                                                "ServerLocation INTEGER" +
                                   ")");

        // Holds the hierarchy that most device tables hang off. Each row names its parents through
        // several id columns that carry no foreign-key constraint, so parent links are not checked
        // or cascaded by SQLite. Deleting a TreeNode row cascades to every detail table whose
        // TreeNodeId or NodeId references it.
        db.execSQL("CREATE TABLE IF NOT EXISTS TreeNode (" +
                                                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                "Name TEXT," +
                                                "Type INTEGER," +
                                                "ParentInstallationId INTEGER," +
                                                "ParentNodeId INTEGER," +
                                                "ParentCondorId INTEGER," +
                                                "ParentUserId INTEGER," +
                                                "ParentConfigId INTEGER," +
                                                "ServerId INTEGER," +
                                                "ServerLocation INTEGER" +
                                   ")");

        // Many-to-many link between users and tree nodes. The composite key allows each user/node
        // pair only once. Deleting either the user or the node removes the link row.
        db.execSQL("CREATE TABLE IF NOT EXISTS UserTreeNode (" +
                                                "UserId INTEGER," +
                                                "TreeNodeId INTEGER, " +
                                                "PRIMARY KEY (UserId, TreeNodeId)  " +
                                                "FOREIGN KEY(TreeNodeId) REFERENCES TreeNode (Id) ON DELETE CASCADE, " +
                                                "FOREIGN KEY(UserId) REFERENCES User (Id) ON DELETE CASCADE )");

        // Device details for a tree node. Because TreeNodeId is the primary key, a node has at
        // most one Condor row, and that row shares the node's id. ModemConfig and ModBusConfig
        // refer to a Condor through this same TreeNodeId value.
        db.execSQL("CREATE TABLE IF NOT EXISTS Condor (" +
                                                "TreeNodeId INTEGER PRIMARY KEY, " +
                                                "CommunicationType INTEGER," +
                                                "BluetoothAddress TEXT," +
                                                "Latitude REAL," +
                                                "Longitude REAL, " +
                                                "FOREIGN KEY(TreeNodeId) REFERENCES TreeNode (Id) ON DELETE CASCADE)");

        // Modem and network settings for a Condor, removed together with it. CondorId carries no
        // uniqueness constraint, so nothing in the schema stops a Condor from having several
        // ModemConfig rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS ModemConfig (" +
                                                "Id INTEGER PRIMARY KEY," +
                                                "CondorId INTEGER," +
                                                "IsEnabled INTEGER," +
                                                "Apn TEXT," +
                                                "WebServer TEXT," +
                                                "WebPing TEXT," +
                                                "WebPost TEXT," +
                                                "FtpServer TEXT," +
                                                "FtpUserName TEXT," +
                                                "FtpPassword TEXT," +
                                                "Port INTEGER," +
                                                "Timeout INTEGER," +
                                                "TimeCheckIp INTEGER," +
                                                "RetriesPingTime INTEGER," +
                                                "TimeCheckConnectivity INTEGER," +
                                                "IsLedEnabled INTEGER, " +
                                                "FOREIGN KEY(CondorId) REFERENCES Condor (TreeNodeId) ON DELETE CASCADE)");

        // Serial bus settings for a Condor, removed along with it. As with ModemConfig, CondorId
        // is not unique.
        db.execSQL("CREATE TABLE IF NOT EXISTS ModBusConfig (" +
                                                "Id INTEGER PRIMARY KEY," +
                                                "CondorId INTEGER," +
                                                "Mode INTEGER," +
                                                "Parity INTEGER," +
                                                "StopBits INTEGER," +
                                                "BaudRate INTEGER," +
                                                "PollingInterval INTEGER," +
                                                "TimeOut INTEGER," +
                                                "Retries INTEGER," +
                                                "SlaveAddress INTEGER," +
                                                "OffsetAddressF2 INTEGER," +
                                                "OffsetAddressF3 INTEGER," +
                                                "OffsetAddressF5 INTEGER," +
                                                "OffsetAddressF6 INTEGER, " +
                                                "FOREIGN KEY(CondorId) REFERENCES Condor (TreeNodeId) ON DELETE CASCADE)");

        // A configuration is itself a tree node, keyed by the node's id. CondorId and UserId are
        // plain integers without foreign keys, so they do not cascade. Valve, Function, Relay,
        // DataLogChannel and Alarm rows reference this TreeNodeId and are deleted when their
        // configuration is deleted. The Dst1/Dst2 groups hold two independent daylight-saving
        // rules.
        db.execSQL("CREATE TABLE IF NOT EXISTS Configuration (" +
                                                "TreeNodeId INTEGER PRIMARY KEY, " +
                                                "CondorId INTEGER," +
                                                "UserId INTEGER," +
                                                "IsActive INTEGER," +
                                                "Source INTEGER," +
                                                "IsLedEnabled INTEGER," +
                                                "DeviceStatusTime INTEGER," +
                                                "EventLogTime INTEGER," +
                                                "IsEventLogTimeEnabled INTEGER," +
                                                "DataLogChannelTime INTEGER," +
                                                "DataLogChannelSendMode INTEGER," +
                                                "IsDataLogChannelTimeEnabled INTEGER," +
                                                "IsDst1Enabled INTEGER," +
                                                "Dst1AppearanceOrder INTEGER," +
                                                "Dst1DayOfTheWeek INTEGER," +
                                                "Dst1Month INTEGER," +
                                                "Dst1Hour INTEGER," +
                                                "Dst1MinutesToChange INTEGER," +
                                                "Dst1ChangeTime INTEGER," +
                                                "IsDst2Enabled INTEGER," +
                                                "Dst2AppearanceOrder INTEGER," +
                                                "Dst2DayOfTheWeek INTEGER," +
                                                "Dst2Month INTEGER," +
                                                "Dst2Hour INTEGER," +
                                                "Dst2MinutesToChange INTEGER," +
                                                "Dst2ChangeTime INTEGER," +
                                                "IsFtpCmdEnabled INTEGER," +
                                                "FtpCmdTime INTEGER," +
                                                "IsFtpConfigEnabled INTEGER," +
                                                "FtpConfigTime INTEGER, " +
                                                "FOREIGN KEY(TreeNodeId) REFERENCES TreeNode (Id) ON DELETE CASCADE)");

        // Sensor detail for a tree node. ConfigurationId carries no foreign key here, unlike Valve
        // or Function. Several tables reference Sensor with ON DELETE RESTRICT. While a Function,
        // DataLogChannel, TimeTable, SensorAction or ContactAction row still points at a sensor,
        // deleting the sensor, or cascading into it from its TreeNode, is refused.
        db.execSQL("CREATE TABLE IF NOT EXISTS Sensor (" +
                                                "TreeNodeId INTEGER PRIMARY KEY, " +
                                                "ConfigurationId INTEGER," +
                                                "SensorPortType INTEGER," +
                                                "PortAddress INTEGER," +
                                                "UnitsRate INTEGER," +
                                                "UnitsScalar TEXT," +
                                                "Delay INTEGER," +
                                                "MinValueGives REAL," +
                                                "MinValueReference REAL," +
                                                "MaxValueGives REAL," +
                                                "MaxValueReference REAL," +
                                                "MaxFlow REAL," +
                                                "PulseShape INTEGER," +
                                                "DataConversion INTEGER," +
                                                "StabilizationTime INTEGER," +
                                                "ModbusSlaveAddress INTEGER," +
                                                "ModbusFunctionCode INTEGER," +
                                                "ModbusFunctionAddress INTEGER," +
                                                "ModbusDataType INTEGER," +
                                                "ModbusDataOrder INTEGER, " +
                                                "FOREIGN KEY(TreeNodeId) REFERENCES TreeNode (Id) ON DELETE CASCADE)");

        // Valve detail, deleted when either its TreeNode or its owning Configuration is deleted,
        // whichever happens first.
        db.execSQL("CREATE TABLE IF NOT EXISTS Valve (" +
                                                "TreeNodeId INTEGER PRIMARY KEY," +
                                                "ConfigurationId INTEGER," +
                                                "Size INTEGER," +
                                                "Mode INTEGER," +
                                                "MinimumReactionTime INTEGER," +
                                                "TimeReactionSolenoid INTEGER, " +
                                                "HasLatchOpeningSolenoid INTEGER, " +
                                                "HasLatchClosingSolenoid INTEGER," +
                                                "HasContinuousOpeningSolenoid INTEGER," +
                                                "HasContinuousClosingSolenoid INTEGER," +
                                                "ContinuousOpeningSolenoidState INTEGER," +
                                                "ContinuousClosingSolenoidState INTEGER," +
                                                "IsRemoteComModeEnabled INTEGER," +
                                                "IsRemoteComActionEnabled INTEGER, " +
                                                "FOREIGN KEY(TreeNodeId) REFERENCES TreeNode (Id) ON DELETE CASCADE, " +
                                                "FOREIGN KEY(ConfigurationId) REFERENCES Configuration (TreeNodeId) ON DELETE CASCADE )");

        // Control function bound to a configuration. Its InputSensorId and RemoteAnalogId both
        // point at Sensor with RESTRICT. Those references must be cleared or the Function removed
        // before either sensor can be deleted. A NULL in either column references nothing and
        // blocks nothing.
        db.execSQL("CREATE TABLE IF NOT EXISTS Function (" +
                                                "TreeNodeId INTEGER PRIMARY KEY," +
                                                "ConfigurationId INTEGER," +
                                                "InputSensorId INTEGER," +
                                                "RemoteAnalogId INTEGER," +
                                                "IsEnabled INTEGER," +
                                                "ControllerType INTEGER," +
                                                "FunctionType INTEGER," +
                                                "Tolerance REAL," +
                                                "Retardation INTEGER," +
                                                "TimeFactor INTEGER," +
                                                "ReduceRetardation INTEGER," +
                                                "ChangePulseLength INTEGER," +
                                                "FixedSetPoint REAL," +
                                                "SetPointMode INTEGER," +
                                                "FunctionMode INTEGER," +
                                                "IsRemoteInputAnalogEnabled INTEGER," +
                                                "IsRemoteComModeEnabled INTEGER," +
                                                "IsRemoteComActionEnabled INTEGER, " +
                                                "FOREIGN KEY(TreeNodeId) REFERENCES TreeNode (Id) ON DELETE CASCADE, " +
                                                "FOREIGN KEY(InputSensorId) REFERENCES Sensor (TreeNodeId) ON DELETE RESTRICT, " +
                                                "FOREIGN KEY(RemoteAnalogId) REFERENCES Sensor (TreeNodeId) ON DELETE RESTRICT, " +
                                                "FOREIGN KEY(ConfigurationId) REFERENCES Configuration (TreeNodeId) ON DELETE CASCADE)");


        // Relay detail with the same two cascading parents as Valve.
        db.execSQL("CREATE TABLE IF NOT EXISTS Relay (" +
                                                "TreeNodeId INTEGER PRIMARY KEY," +
                                                "ConfigurationId INTEGER," +
                                                "IsRemoteComActionEnabled INTEGER, " +
                                                " FOREIGN KEY(TreeNodeId) REFERENCES TreeNode (Id) ON DELETE CASCADE, " +
                                                "FOREIGN KEY(ConfigurationId) REFERENCES Configuration (TreeNodeId) ON DELETE CASCADE)");

        // Logging channel that can read a local input sensor or a remote analog sensor. It follows
        // the same RESTRICT rule on Sensor as Function.
        db.execSQL("CREATE TABLE IF NOT EXISTS DataLogChannel (" +
                                                "TreeNodeId INTEGER PRIMARY KEY," +
                                                "ConfigurationId INTEGER," +
                                                "InputSensorId INTEGER," +
                                                "RemoteAnalogId INTEGER," +
                                                "IsEnabled INTEGER," +
                                                "FixedRate INTEGER," +
                                                "RateMode INTEGER," +
                                                "DataLogChannelMode INTEGER," +
                                                "SendDataTime INTEGER," +
                                                "IsSendDataEnabled INTEGER," +
                                                "IsRemoteInputAnalogEnabled INTEGER," +
                                                "IsRemoteComModeEnabled INTEGER," +
                                                "IsRemoteComActionEnabled INTEGER, " +
                                                "FOREIGN KEY(TreeNodeId) REFERENCES TreeNode (Id) ON DELETE CASCADE, " +
                                                "FOREIGN KEY(InputSensorId) REFERENCES Sensor (TreeNodeId) ON DELETE RESTRICT, " +
                                                "FOREIGN KEY(RemoteAnalogId) REFERENCES Sensor (TreeNodeId) ON DELETE RESTRICT, " +
                                                "FOREIGN KEY(ConfigurationId) REFERENCES Configuration (TreeNodeId) ON DELETE CASCADE)");

        // Alarm rule attached to a configuration and a tree node, deleted when either one is
        // deleted. Id uses AUTOINCREMENT because AlarmAction rows refer to it.
        db.execSQL("CREATE TABLE IF NOT EXISTS Alarm (" +
                                                "Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                                "ConfigId INTEGER," +
                                                "NodeId INTEGER," +
                                                "Type INTEGER," +
                                                "IsEnabled INTEGER," +
                                                "ResetMode INTEGER," +
                                                "DelayT1 INTEGER," +
                                                "DelayT2 INTEGER," +
                                                "DelayT3 INTEGER," +
                                                "DelayT2Iterations INTEGER," +
                                                "IsAlarmRelayStage1Enabled INTEGER," +
                                                "IsAlarmRelayStage2Enabled INTEGER," +
                                                "AboveActionThreshold REAL," +
                                                "BelowActionThreshold REAL," +
                                                "IsAboveActionThresholdEnabled INTEGER," +
                                                "IsBelowActionThresholdEnabled INTEGER, " +
                                                "FOREIGN KEY(NodeId) REFERENCES TreeNode (Id) ON DELETE CASCADE, " +
                                                "FOREIGN KEY(ConfigId) REFERENCES Configuration (TreeNodeId) ON DELETE CASCADE)");

        // Actions fired by an alarm. They are deleted with their alarm or with the target node.
        db.execSQL("CREATE TABLE IF NOT EXISTS AlarmAction (" +
                                                "Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                                "AlarmId INTEGER," +
                                                "NodeId INTEGER," +
                                                "Type INTEGER," +
                                                "Action INTEGER," +
                                                "NodeType INTEGER, " +
                                                "FOREIGN KEY(NodeId) REFERENCES TreeNode (Id) ON DELETE CASCADE, " +
                                                "FOREIGN KEY(AlarmId) REFERENCES Alarm (Id) ON DELETE CASCADE)");

        // Schedule definition with a date range and per-weekday flags. It has no parent foreign
        // key. It is removed through trTimeTable when the TimeTable that uses it is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS TimeConfig (" +
                                                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                "StartDate TEXT," +
                                                "EndDate TEXT," +
                                                "IsMondayEnabled INTEGER," +
                                                "IsTuesdayEnabled INTEGER," +
                                                "IsWednesdayEnabled INTEGER," +
                                                "IsThursdayEnabled INTEGER," +
                                                "IsFridayEnabled INTEGER," +
                                                "IsSaturdayEnabled INTEGER," +
                                                "IsSundayEnabled INTEGER)");

        // Per-day entries of a schedule, deleted together with their TimeConfig.
        db.execSQL("CREATE TABLE IF NOT EXISTS TimeConfigDay (" +
                                                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                "TimeConfigId INTEGER, " +
                                                "Day INTEGER, " +
                                                "FOREIGN KEY(TimeConfigId) REFERENCES TimeConfig (Id) ON DELETE CASCADE)");

        // Specific dates of a schedule, deleted together with their TimeConfig.
        db.execSQL("CREATE TABLE IF NOT EXISTS TimeConfigDate (" +
                                                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                "TimeConfigId INTEGER," +
                                                "Date TEXT, " +
                                                "FOREIGN KEY(TimeConfigId) REFERENCES TimeConfig (Id) ON DELETE CASCADE)");

        // Time table for a tree node. Its TimeConfigId reference has no ON DELETE action, so with
        // enforcement on, a TimeConfig still in use cannot be deleted directly. The trigger below
        // deletes it only after the TimeTable row is gone. ReferenceSensorId uses RESTRICT like
        // the other sensor references.
        db.execSQL("CREATE TABLE IF NOT EXISTS TimeTable (" +
                                                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                "TypeId INTEGER," +
                                                "TimeConfigId INTEGER," +
                                                "TreeNodeId INTEGER," +
                                                "ReferenceSensorId INTEGER," +
                                                "IsEnabled INTEGER," +
                                                "Name TEXT," +
                                                "Average INTEGER," +
                                                "IsAverageEnabled INTEGER, " +
                                                "FOREIGN KEY(TimeConfigId) REFERENCES TimeConfig (Id), " +
                                                "FOREIGN KEY(TreeNodeId) REFERENCES TreeNode (Id) ON DELETE CASCADE, " +
                                                "FOREIGN KEY(ReferenceSensorId) REFERENCES Sensor (TreeNodeId) ON DELETE RESTRICT)");

        // Rows of a time table, deleted together with it. Time is stored as TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS TimeTableRow (" +
                                                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                "TimeTableId INTEGER," +
                                                "Type INTEGER," +
                                                "Time TEXT," +
                                                "Action INTEGER," +
                                                "Rate INTEGER," +
                                                "ReferenceSensorValue REAL," +
                                                "SetPointValue REAL, " +
                                                "FOREIGN KEY(TimeTableId) REFERENCES TimeTable (Id) ON DELETE CASCADE)");

        // Threshold-driven action linking a sensor to a target node. RESTRICT on SensorId blocks
        // deleting a sensor that is still in use here.
        db.execSQL("CREATE TABLE IF NOT EXISTS SensorAction (" +
                                                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                "NodeId INTEGER," +
                                                "SensorId INTEGER," +
                                                "Action INTEGER," +
                                                "ThresholdLevel INTEGER," +
                                                "ThresholdAction REAL, " +
                                                "FOREIGN KEY(SensorId) REFERENCES Sensor (TreeNodeId) ON DELETE RESTRICT, " +
                                                "FOREIGN KEY(NodeId) REFERENCES TreeNode (Id) ON DELETE CASCADE)");

        // Contact-driven action on a sensor, with the same RESTRICT rule on SensorId as
        // SensorAction.
        db.execSQL("CREATE TABLE IF NOT EXISTS ContactAction (" +
                                                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                "SensorId INTEGER," +
                                                "NodeId INTEGER," +
                                                "Action INTEGER," +
                                                "PulseShape INTEGER, " +
                                                "FOREIGN KEY(SensorId) REFERENCES Sensor (TreeNodeId) ON DELETE RESTRICT, " +
                                                "FOREIGN KEY(NodeId) REFERENCES TreeNode (Id) ON DELETE CASCADE)");

        // After each TimeTable row is deleted, this deletes the TimeConfig it pointed to. That
        // deletion in turn cascades to TimeConfigDay and TimeConfigDate. It runs AFTER the delete
        // so the TimeTable row no longer references the TimeConfig, and the TimeConfig delete does
        // not violate the TimeTable foreign key. Unlike the tables, it has no IF NOT EXISTS, and
        // onCreate is its only place of creation.
        db.execSQL("CREATE TRIGGER trTimeTable AFTER DELETE ON TimeTable " +
                                                                    "FOR EACH ROW " +
                                                                    "BEGIN " +
                                                                        "DELETE FROM TimeConfig " +
                                                                        "WHERE Id = old.TimeConfigId; " +
                                                                   "END;");

        // Audit entries of user actions on nodes. They are deleted when either the user or the
        // node is deleted. DateTime is stored as TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS ActionLog (" +
                                                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                "UserId INTEGER," +
                                                "TreeNodeId INTEGER," +
                                                "DateTime TEXT," +
                                                "Type INTEGER," +
                                                "Data TEXT, " +
                                                "FOREIGN KEY(UserId) REFERENCES User (Id) ON DELETE CASCADE, " +
                                                "FOREIGN KEY(TreeNodeId) REFERENCES TreeNode (Id) ON DELETE CASCADE)");

        // Header of an imported data-logger dump. UserId and CondorId carry no foreign keys, so
        // these rows stay when the user or device is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS DataLoggerInfo (" +
                                                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                "UserId INTEGER," +
                                                "CondorId INTEGER," +
                                                "DateTime TEXT," +
                                                "StartDate TEXT," +
                                                "EndDate TEXT," +
                                                "ConfigName TEXT," +
                                                "TotalValues INTEGER," +
                                                "TotalChannels INTEGER)");

        // One row per logged channel of a dump, deleted together with its DataLoggerInfo header.
        db.execSQL("CREATE TABLE IF NOT EXISTS DataLogger (" +
                                                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                "DataLoggerInfoId INTEGER," +
                                                "DataLogChannelName TEXT," +
                                                "SensorName TEXT," +
                                                "SensorUnits TEXT, " +
                                                "FOREIGN KEY(DataLoggerInfoId) REFERENCES DataLoggerInfo (Id) ON DELETE CASCADE)");

        // Individual readings of a channel. Deleting a DataLoggerInfo row cascades through
        // DataLogger down to these rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS DataLoggerValue (" +
                                                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                "DataLoggerId INTEGER," +
                                                "DateTime TEXT," +
                                                "Value REAL," +
                                                "ValueTypeId INTEGER, " +
                                                "FOREIGN KEY(DataLoggerId) REFERENCES DataLogger (Id) ON DELETE CASCADE)");
    }

    /**
     * Runs when the stored version is below DATABASE_VERSION. The steps are cumulative and run in
     * version order: a version-1 database runs both blocks, while a version-2 database runs only
     * the second. ALTER TABLE ADD COLUMN fails with a duplicate-column error if the column already
     * exists, so each block must run only for versions that lack those columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds columns introduced in version 2. Existing rows get NULL in them, because no UPDATE
        // follows these statements.
        if(oldVersion < 2) {
            db.execSQL("ALTER TABLE Configuration ADD COLUMN IsLedEnabled INTEGER;");
            db.execSQL("ALTER TABLE ModemConfig ADD COLUMN IsEnabled INTEGER;");
            db.execSQL("ALTER TABLE Sensor ADD COLUMN ModbusDataOrder INTEGER;");
        }

        // Adds the version-3 columns and data-logger tables. Each new column is then filled with 0
        // in existing rows, so they match rows written by current code instead of holding NULL.
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE User ADD COLUMN ServerLocation INTEGER;");
            // Every existing user gets server location 0.
            db.execSQL("UPDATE User SET ServerLocation = 0");
            db.execSQL("ALTER TABLE TreeNode ADD COLUMN ServerLocation INTEGER;");
            // Only nodes that already have a ServerId get location 0. Nodes never linked to a
            // server keep NULL.
            db.execSQL("UPDATE TreeNode SET ServerLocation = 0 WHERE ServerId IS NOT NULL");
            db.execSQL("ALTER TABLE Session ADD COLUMN ProjectId INTEGER;");
            db.execSQL("ALTER TABLE Configuration ADD COLUMN DataLogChannelSendMode INTEGER;");
            db.execSQL("ALTER TABLE Configuration ADD COLUMN IsFtpCmdEnabled INTEGER;");
            db.execSQL("ALTER TABLE Configuration ADD COLUMN FtpCmdTime INTEGER;");
            db.execSQL("ALTER TABLE Configuration ADD COLUMN IsFtpConfigEnabled INTEGER;");
            db.execSQL("ALTER TABLE Configuration ADD COLUMN FtpConfigTime INTEGER;");
            // Fills the five new Configuration columns added above with 0 in every existing row.
            db.execSQL("UPDATE Configuration SET DataLogChannelSendMode = 0");
            db.execSQL("UPDATE Configuration SET IsFtpCmdEnabled = 0");
            db.execSQL("UPDATE Configuration SET FtpCmdTime = 0");
            db.execSQL("UPDATE Configuration SET IsFtpConfigEnabled = 0");
            db.execSQL("UPDATE Configuration SET FtpConfigTime = 0");

            // Same definitions as in onCreate. A change to these three tables must be made in both
            // places, or upgraded and fresh installs will differ. IF NOT EXISTS makes each
            // statement harmless if the table is already present.
            db.execSQL("CREATE TABLE IF NOT EXISTS DataLoggerInfo (" +
                                                    "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                    "UserId INTEGER," +
                                                    "CondorId INTEGER," +
                                                    "DateTime TEXT," +
                                                    "StartDate TEXT," +
                                                    "EndDate TEXT," +
                                                    "ConfigName TEXT," +
                                                    "TotalValues INTEGER," +
                                                    "TotalChannels INTEGER)");

            db.execSQL("CREATE TABLE IF NOT EXISTS DataLogger (" +
                                                    "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                    "DataLoggerInfoId INTEGER," +
                                                    "DataLogChannelName TEXT," +
                                                    "SensorName TEXT," +
                                                    "SensorUnits TEXT, " +
                                                    "FOREIGN KEY(DataLoggerInfoId) REFERENCES DataLoggerInfo (Id) ON DELETE CASCADE)");

            db.execSQL("CREATE TABLE IF NOT EXISTS DataLoggerValue (" +
                                                    "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                    "DataLoggerId INTEGER," +
                                                    "DateTime TEXT," +
                                                    "Value REAL," +
                                                    "ValueTypeId INTEGER, " +
                                                    "FOREIGN KEY(DataLoggerId) REFERENCES DataLogger (Id) ON DELETE CASCADE)");
        }
    }
}

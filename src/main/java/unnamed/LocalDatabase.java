/*
 * Singleton access layer over an SQLCipher database with foreign keys on; it holds one DAO per
 * table and combines them into load and save operations on a tree of nodes. Every save path first
 * inserts a tree node through saveNode, which also links the node to ownerId, and then writes the
 * type row, sensor actions, contact actions and time tables keyed by that node id. saveProject
 * copies a whole project and rewrites cross references through maps from old ids to new node ids.
 * loadProject rebuilds a project by calling the per-type loaders. Set ownerId before saving or
 * listing sub items, because it scopes both.
 */
package unnamed;

import android.content.Context;

import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The database handle assigned in the constructor is the field inherited from
 * TransactionalDatabase, and every DAO shares that one handle.
 */
public class LocalDatabase extends TransactionalDatabase {
    /**
     * volatile lets the double-checked locking in getInstance publish only a fully built instance
     * to other threads.
     */
    private static volatile LocalDatabase instance;
    private SensorActionDao sensorActionDao;
    private TimeTableRowDao timeTableRowDao;
    private TimeTableDao timeTableDao;
    private ContactActionDao contactActionDao;
    private TimeConfigDateDao timeConfigDateDao;
    private TimeConfigDayDao timeConfigDayDao;
    private UserDataDao userDataDao;
    private TimeConfigDao timeConfigDao;

    public SessionDao sessionDao;
    public TreeNodeDao treeNodeDao;
    public UserDao userDao;
    public DeviceLocationDao deviceLocationDao;
    UserTreeNodeDao userTreeNodeDao;
    public ModBusConfigDao modBusConfigDao;
    public ModemConfigDao modemConfigDao;
    public ControlFunctionDao controlFunctionDao;
    public DataLoggerSensorDao dataLoggerSensorDao;
    public AlarmDao alarmDao;
    public AlarmActionDao alarmActionDao;
    public SensorDao sensorDao;
    public ValveDao valveDao;
    private DataLoggerValueDao dataLoggerValueDao;
    public DataLoggerInfoDao dataLoggerInfoDao;
    public ConfigurationDao configurationDao;
    public RelayDao relayDao;
    public DataLogChannelDao dataLogChannelDao;
    public static final String TAG = "ado";
    /**
     * Owner id written by saveNode and saveProject and used to filter loadSubItems; it stays 0
     * until a caller sets it.
     */
    public int ownerId;

    private LocalDatabase(Context context) {
        // The SQLCipher native libraries must be loaded before the helper can open the database.
        SQLiteDatabase.loadLibs(context);
        CondorDatabaseHelper condorDatabaseHelper = new CondorDatabaseHelper(context);
        // The key comes from FileUtils.keyFromString, and an existing database file only opens
        // with the same key.
        database = condorDatabaseHelper.getWritableDatabase(FileUtils.keyFromString("DATABASE_PASSPHRASE"));
        database.execSQL("PRAGMA foreign_keys = ON");
        sessionDao = new SessionDao(database);
        treeNodeDao = new TreeNodeDao(database);
        userDao = new UserDao(database);
        userTreeNodeDao = new UserTreeNodeDao(database);
        deviceLocationDao = new DeviceLocationDao(database);
        modemConfigDao = new ModemConfigDao(database);
        modBusConfigDao = new ModBusConfigDao(database);
        configurationDao = new ConfigurationDao(database);
        sensorDao = new SensorDao(database);
        controlFunctionDao = new ControlFunctionDao(database);
        valveDao = new ValveDao(database);
        relayDao = new RelayDao(database);
        timeConfigDao = new TimeConfigDao(database);
        timeConfigDayDao = new TimeConfigDayDao(database);
        timeConfigDateDao = new TimeConfigDateDao(database);
        sensorActionDao = new SensorActionDao(database);
        contactActionDao = new ContactActionDao(database);
        alarmDao = new AlarmDao(database);
        alarmActionDao = new AlarmActionDao(database);
        dataLogChannelDao = new DataLogChannelDao(database);
        timeTableDao = new TimeTableDao(database);
        timeTableRowDao = new TimeTableRowDao(database);
        userDataDao = new UserDataDao(database);
        dataLoggerInfoDao = new DataLoggerInfoDao(database);
        dataLoggerSensorDao = new DataLoggerSensorDao(database);
        dataLoggerValueDao = new DataLoggerValueDao(database);
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance. The application context keeps the singleton from holding on
     * to an Activity.
     */
    public static LocalDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalDatabase.class) {
                if (instance == null) {
                    instance = new LocalDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns the id that alarmActionDao.insert generates.
     */
    private Integer saveAlarmAction(CompositeKey action) {
        return alarmActionDao.insert(action);
    }

    // Converts stored node type indexes to node types and points the actions at the saved node ids
    private static void resolveAlarmActions(MapStyleConfig project, List<CompositeKey> actions) {
        // Example: a stored index 0 becomes type 23, and nodeId is then read as a position in
        // project.functions. Index 3 becomes 37, read as a position in dataLogChannels. Index 1
        // becomes 21, the valve. Index 2 becomes 25, the relay. Any other index sets both nodeType
        // and nodeId to -1.
        for (CompositeKey action : actions) {
            Integer nodeType;
            switch (action.nodeType.byteValue()) {
                case 0: nodeType = 23; break;
                case 1: nodeType = 21; break;
                case 2: nodeType = 25; break;
                case 3: nodeType = 37; break;
                default: nodeType = -1; break;
            }
            action.nodeType = nodeType;
            Integer targetNodeId;
            // Cases 23 and 37 read the old nodeId as a list position before overwriting it. For
            // example, nodeId 1 with type 23 becomes the new node id of functions.get(1).
            switch (action.nodeType.byteValue()) {
                case 21: targetNodeId = project.valve.getNodeId(); break;
                case 23: targetNodeId = project.functions.get(action.nodeId).getNodeId(); break;
                case 25: targetNodeId = project.relay.getNodeId(); break;
                case 37: targetNodeId = project.dataLogChannels.get(action.nodeId).getNodeId(); break;
                default: targetNodeId = -1; break;
            }
            action.nodeId = targetNodeId;
        }
    }

    /**
     * Walks from targetId up through parent ids, rescanning results from the start at each step
     * and inserting every id at the front, so output ends up ordered root first. Example: nodes 5
     * (parent 3), 3 (parent 1) and 1 (parent null) with target 5 give [1, 3, 5]. The walk stops
     * when the current id is not in results, when the parent is null, or when a node is its own
     * parent.
     */
    public static void collectAncestors(List<ConfigNode> results, List<Integer> output, int targetId) {
        int currentId = targetId;
        Iterator<ConfigNode> iterator;
        while (true) {
            iterator = results.iterator();
            inner:
            while (true) {
                if (!iterator.hasNext()) {
                    return;
                }
                ConfigNode candidate = iterator.next();
                if (candidate.getNodeId() == currentId) {
                    output.add(0, candidate.getNodeId());
                    if (candidate.getParentId() != null &&
                        !candidate.getNodeId().equals(candidate.getParentId())) {
                        currentId = candidate.getParentId();
                        break inner;
                    }
                    return;
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * Rewrites the old sensor port address to its new node id; an index missing from the map becomes
     * null.
     */
    private static void remapReferenceSensorIds(List<Channel> timeTables, Map<Integer, Integer> sensorMap) {
        // Example: with sensorMap {4=120}, a referenceSensorId of 4 becomes 120 and 9 becomes
        // null.
        for (Channel timeTable : timeTables) {
            timeTable.referenceSensorId = sensorMap.get(timeTable.referenceSensorId);
        }
    }

    /**
     * Returns only the five top-level folders, in the fixed order sensor, valve, function, data
     * log, relay. saveProject reads them by positions 0 to 4, so reordering the adds misroutes its
     * children. The alarm folder and its nested subfolders are saved but not returned. Each folder
     * gets its saved id before it is passed as the parent of a child node.
     */
    private List<ConfigNode> createDefaultFolders(Context context, MapStyleConfig project) {
        List<ConfigNode> folders = new ArrayList<>();
        ConfigNode sensorFolder = new ConfigNode(project, 6, context.getString(R.string.new_sensor_folder));
        sensorFolder.setNodeId(saveNode(sensorFolder));
        folders.add(sensorFolder);

        ConfigNode valveFolder = new ConfigNode(project, 20, context.getString(R.string.new_valve_folder));
        valveFolder.setNodeId(saveNode(valveFolder));
        folders.add(valveFolder);

        ConfigNode functionFolder = new ConfigNode(project, 22, context.getString(R.string.new_function_folder));
        functionFolder.setNodeId(saveNode(functionFolder));
        folders.add(functionFolder);

        ConfigNode datalogFolder = new ConfigNode(project, 36, context.getString(R.string.new_datalog_channel_folder));
        datalogFolder.setNodeId(saveNode(datalogFolder));
        folders.add(datalogFolder);

        ConfigNode relayFolder = new ConfigNode(project, 24, context.getString(R.string.new_relay_folder));
        relayFolder.setNodeId(saveNode(relayFolder));
        folders.add(relayFolder);

        ConfigNode alarmFolder = new ConfigNode(project, 26, context.getString(R.string.new_alarm_folder));
        alarmFolder.setNodeId(saveNode(alarmFolder));

        ConfigNode criticalAlarmFolder = new ConfigNode(alarmFolder, 27, context.getString(R.string.new_critical_alarm_folder));
        criticalAlarmFolder.setNodeId(saveNode(criticalAlarmFolder));
        saveNode(new ConfigNode(criticalAlarmFolder, 28, context.getString(R.string.new_battery_alarm_folder)));
        saveNode(new ConfigNode(criticalAlarmFolder, 29, context.getString(R.string.new_input_sensor_alarm_folder)));
        saveNode(new ConfigNode(criticalAlarmFolder, 31, context.getString(R.string.new_solenoid_not_connected_alarm_folder)));
        saveNode(new ConfigNode(criticalAlarmFolder, 30, context.getString(R.string.new_solenoid_short_circuit_alarm_folder)));

        ConfigNode noCriticalAlarmFolder = new ConfigNode(alarmFolder, 32, context.getString(R.string.new_no_critical_alarm_folder));
        noCriticalAlarmFolder.setNodeId(saveNode(noCriticalAlarmFolder));
        saveNode(new ConfigNode(noCriticalAlarmFolder, 33, context.getString(R.string.new_sensor_failure_alarm_folder)));
        saveNode(new ConfigNode(noCriticalAlarmFolder, 34, context.getString(R.string.new_out_of_setpoint_alarm_folder)));
        saveNode(new ConfigNode(noCriticalAlarmFolder, 35, context.getString(R.string.new_out_of_ranget_alarm_folder)));

        return folders;
    }

    /**
     * Same rewrite as remapReferenceSensorIds: a sensorId missing from sensorMap becomes null.
     */
    private static void remapContactActionSensorIds(List<IntTriple> contactActions, Map<Integer, Integer> sensorMap) {
        for (IntTriple contactAction : contactActions) {
            contactAction.sensorId = sensorMap.get(contactAction.sensorId);
        }
    }

    private static void remapSensorActionSensorIds(List<AlarmLimit> sensorActions, Map<Integer, Integer> sensorMap) {
        for (AlarmLimit sensorAction : sensorActions) {
            sensorAction.sensorId = sensorMap.get(sensorAction.sensorId);
        }
    }

    /**
     * Loads time tables of one type under a node along with their config rows. timeConfigId holds
     * the config id and id the table id, matching how saveTimeTables writes them.
     */
    private List<Channel> loadTimeTables(int typeId, int treeNodeId) {
        // The loaders use typeId 0 for time action tables, 1 and 2 for function set point tables,
        // and 3 and 4 for data log rate tables. Each table costs four more queries: its config,
        // days, dates and rows.
        List<Channel> tables = timeTableDao.listByTypeAndTreeNode(typeId, treeNodeId);
        for (Channel table : tables) {
            ExportConfig tableConfig = timeConfigDao.findById(table.timeConfigId);
            tableConfig.days = timeConfigDayDao.listByTimeConfigId(tableConfig.id);
            tableConfig.dates = timeConfigDateDao.listByTimeConfigId(tableConfig.id);
            table.timeConfig = tableConfig;
            table.rows = timeTableRowDao.findByTimeTableId(table.id);
        }
        return tables;
    }

    private ConfigNode loadNodeBase(int nodeId) {
        return treeNodeDao.findById(nodeId);
    }

    private List<AlarmLimit> loadSensorActions(int parentId) {
        return sensorActionDao.getByNodeId(parentId);
    }

    private List<IntTriple> loadContactActions(int parentId) {
        return contactActionDao.getByNodeId(parentId);
    }

    /**
     * Inserts a copied project under folder. Sensors are saved first and sensorMap records old
     * portAddress -> new node id, because every later child rewrites its references through that
     * map; moving sensor saving later would leave those references null.
     */
    public final int saveProject(Context context, ConfigNode folder, MapStyleConfig project) {
        // The project takes its routing from the target folder, and its condorId is set to the
        // folder's parent id. Ownership is set to ownerId on both the parent user and the user
        // fields.
        project.copyRoutingFrom(folder);
        project.setParentUserId(ownerId);
        project.userId = ownerId;
        project.condorId = folder.getParentId();
        // The node id has to exist before the configuration row and the default folders, because
        // both are keyed by it.
        project.setNodeId(saveNode(project));

        configurationDao.insert(project);
        List<ConfigNode> folders = createDefaultFolders(context, project);
        Map<Integer, Integer> sensorMap = new HashMap<>();
        // Example: a sensor with portAddress 3 saved as node 57 adds 3=57, so a later
        // inputSensorId of 3 becomes 57. If two sensors share a portAddress, the later one wins in
        // the map.
        for (SensorNode sensor : project.sensors) {
            sensor.copyRoutingFrom(folders.get(0));
            sensor.configurationId = project.getNodeId();
            sensor.setNodeId(saveSensor(sensor));
            sensorMap.put(sensor.portAddress, sensor.getNodeId());
        }
        Schedule valve = project.valve;
        if (valve != null) {
            // saveValve looks up alarms by configurationId, so it is set here before saving.
            valve.configurationId = project.getNodeId();
            valve.copyRoutingFrom(folders.get(1));
            remapSensorActionSensorIds(valve.sensorActions, sensorMap);
            remapContactActionSensorIds(valve.contactActions, sensorMap);
            valve.setNodeId(saveValve(valve));
        }

        // Maps function list position to its new node id; the alarms loop needs it for alarm
        // types above 22.
        Map<Integer, Integer> functionMap = new HashMap<>();
        for (int i = 0; i < project.functions.size(); i++) {
            DeviceConfig function = project.functions.get(i);
            function.copyRoutingFrom(folders.get(2));
            function.configurationId = project.getNodeId();
            // An id with no entry in sensorMap, including null, becomes null.
            function.inputSensorId = sensorMap.get(function.inputSensorId);
            function.remoteAnalogId = sensorMap.get(function.remoteAnalogId);
            remapSensorActionSensorIds(function.sensorActions, sensorMap);
            remapContactActionSensorIds(function.contactActions, sensorMap);
            remapReferenceSensorIds(function.valueSetPointTables, sensorMap);
            function.setNodeId(saveFunction(function));
            // Example: functions saved as nodes 88 and 91 give {0=88, 1=91}, so an alarm of type
            // 25 with nodeId 1 ends up pointing at 91.
            functionMap.put(i, function.getNodeId());
        }
        for (FlaggedNode dataLogChannel : project.dataLogChannels) {
            dataLogChannel.copyRoutingFrom(folders.get(3));
            dataLogChannel.configurationId = project.getNodeId();
            dataLogChannel.inputSensorId = sensorMap.get(dataLogChannel.inputSensorId);
            dataLogChannel.remoteAnalogId = sensorMap.get(dataLogChannel.remoteAnalogId);
            remapSensorActionSensorIds(dataLogChannel.sensorActions, sensorMap);
            remapContactActionSensorIds(dataLogChannel.contactActions, sensorMap);
            remapReferenceSensorIds(dataLogChannel.valueRateTables, sensorMap);
            dataLogChannel.setNodeId(saveDataLogChannel(dataLogChannel));
        }
        RelayNode relay = project.relay;
        if (relay != null) {
            relay.configurationId = project.getNodeId();
            relay.copyRoutingFrom(folders.get(4));
            remapSensorActionSensorIds(relay.sensorActions, sensorMap);
            remapContactActionSensorIds(relay.contactActions, sensorMap);
            relay.setNodeId(saveRelay(relay));
        }

        // Type 28 or below 12 refers to a sensor and 23..27 or above 28 refers to a function;
        // 12..22 keep nodeId unchanged. resolveAlarmActions runs after valve, relay, functions and
        // data log channels have their new node ids.
        for (ModuleSettings alarm : project.alarms) {
            // Example: type 5 with nodeId 3 becomes sensorMap.get(3), type 15 keeps its nodeId,
            // and type 24 with nodeId 0 becomes functionMap.get(0). An id with no map entry
            // becomes null.
            if (alarm.type == 28 || alarm.type < 12) {
                alarm.nodeId = sensorMap.get(alarm.nodeId);
            } else if (alarm.type > 22) {
                alarm.nodeId = functionMap.get(alarm.nodeId);
            }
            alarm.configId = project.getNodeId();
            resolveAlarmActions(project, alarm.inputActions);
            resolveAlarmActions(project, alarm.outputActions);
            alarm.id = saveAlarm(alarm);
        }

        return project.getNodeId();
    }

    /**
     * Inserts the alarm first so its generated index can tag the input actions (type 0) and output
     * actions (type 1).
     */
    public final Integer saveAlarm(ModuleSettings alarm) {
        // The generated id is stored on the alarm before the actions are written, so both action
        // lists refer to it.
        alarm.id = alarmDao.insert(alarm);
        saveAlarmActions(alarm.id, alarm.inputActions, 0);
        saveAlarmActions(alarm.id, alarm.outputActions, 1);
        return alarm.id;
    }

    /**
     * Builds the location row by tree node id, then copies the tree node fields onto it. The modem
     * and ModBus configs are then looked up by getNodeId() as it stands after copyFrom.
     */
    public final GeoPlace loadCondor(int nodeId) {
        GeoPlace condor = deviceLocationDao.findByTreeNodeId(nodeId);
        condor.copyFrom(loadNodeBase(nodeId));
        condor.modemConfig = modemConfigDao.findByCondorId(condor.getNodeId());
        condor.modBusConfig = modBusConfigDao.findByCondorId(condor.getNodeId());
        return condor;
    }

    /**
     * Same as loadCondor but without the modem and ModBus configs.
     */
    public final GeoPlace loadCondorBase(int nodeId) {
        GeoPlace condor = deviceLocationDao.findByTreeNodeId(nodeId);
        condor.copyFrom(loadNodeBase(nodeId));
        return condor;
    }

    public final boolean hasNodeOfType(int configId, int type) {
        return treeNodeDao.hasNodesOfType(configId, type);
    }

    public final boolean hasChildren(int nodeId) {
        // The non-short-circuit | always runs all four queries; the result is true when nodeId has
        // any node of type 7, 8, 9 or 11.
        return false
            | hasNodeOfType(nodeId, 7)
                | hasNodeOfType(nodeId, 8)
            | hasNodeOfType(nodeId, 9)
            | hasNodeOfType(nodeId, 11);
    }

    /**
     * Loads the whole owner-scoped child list only to test whether it is empty.
     */
    public final boolean hasSubItems(int target) {
        return !loadSubItems(target).isEmpty();
    }


    /**
     * Only nodes linked to ownerId are returned, so while ownerId is still 0 this lists nodes of
     * owner 0.
     */
    public final List<ConfigNode> loadSubItems(int selectedId) {
        return treeNodeDao.findByUserAndParentNode(ownerId, selectedId);
    }


    public final Integer updateNode(ConfigNode node) {
        return treeNodeDao.update(node);
    }

    /**
     * Types 10 and 12 are skipped, as is the child whose node id equals excludedNodeId.
     */
    public final List<ConfigNode> loadChildrenExcept(int parentId, int excludedNodeId) {
        // Sensors are found by configuration id and each one is reloaded through loadSensorNode,
        // which costs two queries per sensor before filtering. Example: children of types 7, 10
        // and 12 yield only the type 7 child, and only if its node id is not excludedNodeId.
        List<ConfigNode> nodes = new ArrayList<>();
        List<SensorNode> sensors = sensorDao.listByConfigurationId(parentId);
        for (SensorNode sensor : sensors) {
            SensorNode node = loadSensorNode(sensor.getNodeId());
            if (node.getType() != 10 && node.getType() != 12 && node.getNodeId() != excludedNodeId) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * Keeps only type 7 children, minus the one whose id is excludedNodeId.
     */
    public final List<ConfigNode> loadTypedChildren(int nodeId, int excludedNodeId) {
        List<ConfigNode> nodes = new ArrayList<>();
        List<SensorNode> sensors = sensorDao.listByConfigurationId(nodeId);
        for (SensorNode sensor : sensors) {
            SensorNode child = loadSensorNode(sensor.getNodeId());
            if (child.getType() == 7 && child.getNodeId() != excludedNodeId) {
                nodes.add(child);
            }
        }
        return nodes;
    }

    /**
     * Same filter as loadVisibleChildren: every sensor child except types 10 and 12.
     */
    public final List<ConfigNode> loadNodeChildren(int parentId) {
        List<ConfigNode> nodes = new ArrayList<>();
        List<SensorNode> sensors = sensorDao.listByConfigurationId(parentId);
        for (SensorNode sensor : sensors) {
            SensorNode child = loadSensorNode(sensor.getNodeId());
            if (child.getType() != 10 && child.getType() != 12) {
                nodes.add(child);
            }
        }
        return nodes;
    }

    /**
     * The date strings are passed to the DAO unchanged.
     */
    public final List<Reading> loadLogs(Integer dataLoggerId, Integer valueTypeId, String startDate, String endDate) {
        return dataLoggerValueDao.findByDataLoggerValueTypeAndDateRange(dataLoggerId, valueTypeId, startDate, endDate);
    }

    public final List<Reading> loadAllLogs(Integer dataLoggerId, Integer valueTypeId) {
        return dataLoggerValueDao.findByDataLoggerAndValueType(dataLoggerId, valueTypeId);
    }

    public final void deleteContactActions(Integer nodeId) {
        contactActionDao.deleteByNodeId(nodeId);
    }

    /**
     * Stamps each action with nodeId and only inserts. To replace a node's actions, call
     * deleteContactActions first, or the old rows remain alongside the new ones. An empty list
     * writes nothing.
     */
    public final void saveContactActions(Integer nodeId, List<IntTriple> contactActions) {
        for (IntTriple contactAction : contactActions) {
            contactAction.nodeId = nodeId;
            contactActionDao.insert(contactAction);
        }
    }

    public final void deleteSensorActions(Integer nodeId) {
        sensorActionDao.deleteByNodeId(nodeId);
    }

    /**
     * Insert-only like saveContactActions; pair with deleteSensorActions to replace a node's
     * actions.
     */
    public final void saveSensorActions(Integer nodeId, List<AlarmLimit> sensorActions) {
        for (AlarmLimit sensorAction : sensorActions) {
            sensorAction.nodeId = nodeId;
            sensorActionDao.insert(sensorAction);
        }
    }

    /**
     * Deletes only through timeTableDao by tree node id.
     */
    public final void deleteTimeTables(Integer nodeId) {
        timeTableDao.deleteByTreeNodeId(nodeId);
    }

    /**
     * Order matters: the config is inserted first so its id goes to days, dates and
     * timeConfigId, then the table is inserted so its id becomes each row's timeTableId.
     */
    public final void saveTimeTables(Integer nodeId, List<Channel> timeTables) {
        for (Channel timeTable : timeTables) {
            timeTable.treeNodeId = nodeId;
            ExportConfig timeConfig = timeTable.timeConfig;
            // Each table needs a timeConfig with non-null days and dates lists, since all three
            // are read here without checks.
            timeConfig.id = timeConfigDao.insert(timeConfig);
            for (Marker day : timeConfig.days) {
                day.timeConfigId = timeConfig.id;
                timeConfigDayDao.insert(day);
            }
            for (Label date : timeConfig.dates) {
                date.timeConfigId = timeConfig.id;
                timeConfigDateDao.insert(date);
            }
            timeTable.timeConfigId = timeConfig.id;
            // saveTimeTables sets only treeNodeId and the ids, so the type that loadTimeTables
            // filters on must already be on the table object.
            timeTable.id = timeTableDao.insert(timeTable);
            for (Measurement row : timeTable.rows) {
                row.timeTableId = timeTable.id;
                timeTableRowDao.insert(row);
            }
        }
    }

    /**
     * The sensor row is read first, and the shared tree node fields are then copied onto it.
     */
    public final SensorNode loadSensorNode(int nodeId) {
        SensorNode sensor = sensorDao.findByTreeNodeId(nodeId);
        sensor.copyFrom(loadNodeBase(nodeId));
        return sensor;
    }

    /**
     * Relays load only type 0 time tables, plus their contact and sensor actions.
     */
    public final RelayNode loadRelay(int nodeId) {
        RelayNode relay = relayDao.findByTreeNodeId(nodeId);
        relay.copyFrom(loadNodeBase(nodeId));
        relay.timeActionTables = loadTimeTables(0, relay.getNodeId());
        relay.contactActions = loadContactActions(relay.getNodeId());
        relay.sensorActions = loadSensorActions(relay.getNodeId());
        return relay;
    }

    /**
     * Tags each reading with dataLoggerId before inserting; the caller's objects are changed.
     */
    public final void saveReadings(Integer dataLoggerId, List<Reading> readings) {
        for (Reading reading : readings) {
            reading.dataLoggerId = dataLoggerId;
            dataLoggerValueDao.insert(reading);
        }
    }

    /**
     * Reads back the three table lists that saveDataLogChannel writes, as types 0, 3 and 4.
     */
    public final FlaggedNode loadDataLogChannel(int nodeId) {
        FlaggedNode dataLogChannel = dataLogChannelDao.findByTreeNodeId(nodeId);
        dataLogChannel.copyFrom(loadNodeBase(nodeId));
        dataLogChannel.sensorActions = loadSensorActions(dataLogChannel.getNodeId());
        dataLogChannel.contactActions = loadContactActions(dataLogChannel.getNodeId());
        dataLogChannel.timeActionTables = loadTimeTables(0, dataLogChannel.getNodeId());
        dataLogChannel.timeRateTables = loadTimeTables(3, dataLogChannel.getNodeId());
        dataLogChannel.valueRateTables = loadTimeTables(4, dataLogChannel.getNodeId());
        return dataLogChannel;
    }

    /**
     * Reads back the three table lists that saveFunction writes, as types 0, 1 and 2.
     */
    public final DeviceConfig loadFunction(int nodeId) {
        DeviceConfig function = controlFunctionDao.findByTreeNodeId(nodeId);
        function.copyFrom(loadNodeBase(nodeId));
        function.sensorActions = loadSensorActions(function.getNodeId());
        function.contactActions = loadContactActions(function.getNodeId());
        function.timeActionTables = loadTimeTables(0, function.getNodeId());
        function.timeSetPointTables = loadTimeTables(1, function.getNodeId());
        function.valueSetPointTables = loadTimeTables(2, function.getNodeId());
        return function;
    }

    public final Schedule loadValve(int nodeId) {
        Schedule valve = valveDao.findByTreeNodeId(nodeId);
        valve.copyFrom(loadNodeBase(nodeId));
        valve.sensorActions = loadSensorActions(valve.getNodeId());
        valve.contactActions = loadContactActions(valve.getNodeId());
        valve.timeActionTables = loadTimeTables(0, valve.getNodeId());
        return valve;
    }

    /**
     * Only the configuration row and tree node fields; no children are loaded.
     */
    public final MapStyleConfig loadProjectBase(int nodeId) {
        MapStyleConfig project = configurationDao.findByTreeNodeId(nodeId);
        project.copyFrom(loadNodeBase(nodeId));
        return project;
    }

    /**
     * Each child is found by configuration id and then fully reloaded through its own loader so
     * its sensor actions, contact actions and time tables come with it.
     */
    public final MapStyleConfig loadProject(int nodeId) {
        MapStyleConfig project = configurationDao.findByTreeNodeId(nodeId);
        project.copyFrom(loadNodeBase(nodeId));
        // The valve and relay are first found by configuration id only to get their node ids; then
        // the full loaders replace them. A null result leaves the field null.
        project.valve = valveDao.findByConfigurationId(project.getNodeId());
        if (project.valve != null) {
            project.valve = loadValve(project.valve.getNodeId());
        }
        project.relay = relayDao.findByConfigurationId(project.getNodeId());
        if (project.relay != null) {
            project.relay = loadRelay(project.relay.getNodeId());
        }
        List<SensorNode> sensors = sensorDao.listByConfigurationId(project.getNodeId());
        for (SensorNode sensor : sensors) {
            project.sensors.add(loadSensorNode(sensor.getNodeId()));
        }
        List<DeviceConfig> functions = controlFunctionDao.findByConfigurationId(project.getNodeId());
        for (DeviceConfig function : functions) {
            project.functions.add(loadFunction(function.getNodeId()));
        }
        List<ModuleSettings> alarms = alarmDao.getByConfigId(project.getNodeId());
        for (ModuleSettings alarm : alarms) {
            // Each listed alarm is fetched again by id before its type 0 and type 1 actions are
            // attached.
            ModuleSettings loadedAlarm = alarmDao.getById(alarm.id);
            loadedAlarm.inputActions = loadAlarmActions(loadedAlarm.id, 0);
            loadedAlarm.outputActions = loadAlarmActions(loadedAlarm.id, 1);
            project.alarms.add(loadedAlarm);
        }
        List<FlaggedNode> dataLogChannels = dataLogChannelDao.findByConfigurationId(project.getNodeId());
        for (FlaggedNode dataLogChannel : dataLogChannels) {
            project.dataLogChannels.add(loadDataLogChannel(dataLogChannel.getNodeId()));
        }
        return project;
    }

    /**
     * Type 0 reads inputs and 1 reads outputs, the same actions saveAlarm writes.
     */
    public final List<CompositeKey> loadAlarmActions(Integer alarmId, Integer type) {
        return alarmActionDao.getByAlarmAndType(alarmId, type);
    }

    /**
     * Changes the caller's actions by stamping alarmId and type on each, then inserts them one by
     * one.
     */
    public final void saveAlarmActions(Integer alarmId, List<CompositeKey> actions, Integer type) {
        for (CompositeKey action : actions) {
            action.alarmId = alarmId;
            action.type = type;
            saveAlarmAction(action);
        }
    }

    /**
     * Sensors get only a tree node and a sensor row; no actions or time tables are saved for them.
     */
    public final Integer saveSensor(SensorNode sensor) {
        sensor.setNodeId(saveNode(sensor));
        sensorDao.insert(sensor);
        return sensor.getNodeId();
    }

    /**
     * The tree node comes first so its id can key the channel row, both action lists and all three
     * time table lists.
     */
    public final Integer saveDataLogChannel(FlaggedNode dataLogChannel) {
        dataLogChannel.setNodeId(saveNode(dataLogChannel));
        dataLogChannelDao.insert(dataLogChannel);
        saveSensorActions(dataLogChannel.getNodeId(), dataLogChannel.sensorActions);
        saveContactActions(dataLogChannel.getNodeId(), dataLogChannel.contactActions);
        saveTimeTables(dataLogChannel.getNodeId(), dataLogChannel.timeActionTables);
        saveTimeTables(dataLogChannel.getNodeId(), dataLogChannel.timeRateTables);
        saveTimeTables(dataLogChannel.getNodeId(), dataLogChannel.valueRateTables);
        return dataLogChannel.getNodeId();
    }

    /**
     * Same order as saveDataLogChannel: tree node, function row, then actions and the three table
     * lists under one node id.
     */
    public final Integer saveFunction(DeviceConfig function) {
        function.setNodeId(saveNode(function));
        controlFunctionDao.insert(function);
        saveSensorActions(function.getNodeId(), function.sensorActions);
        saveContactActions(function.getNodeId(), function.contactActions);
        saveTimeTables(function.getNodeId(), function.timeActionTables);
        saveTimeTables(function.getNodeId(), function.timeSetPointTables);
        saveTimeTables(function.getNodeId(), function.valueSetPointTables);
        return function.getNodeId();
    }

    /**
     * Adds an output action (type 1) of node type 21 that points at this valve for every alarm
     * listed under configurationId, so configurationId must be set before calling.
     */
    public final Integer saveValve(Schedule valve) {
        valve.setNodeId(saveNode(valve));
        valveDao.insert(valve);
        // Adds one new output action per alarm found; if no alarms are found, none are added.
        List<ModuleSettings> alarms = alarmDao.getByConfigIdRange(valve.configurationId);
        for (ModuleSettings alarm : alarms) {
            CompositeKey action = new CompositeKey(0, valve.getNodeId(), 21, alarm.id);
            action.type = 1;
            saveAlarmAction(action);
        }
        saveSensorActions(valve.getNodeId(), valve.sensorActions);
        saveContactActions(valve.getNodeId(), valve.contactActions);
        saveTimeTables(valve.getNodeId(), valve.timeActionTables);
        return valve.getNodeId();
    }

    /**
     * Every save path goes through here, inserting the tree node and linking it to ownerId, so
     * ownerId must be set before any save. Returns the generated tree node id.
     */
    public final Integer saveNode(ConfigNode node) {
        Integer nodeId = treeNodeDao.insert(node);
        userTreeNodeDao.insert(new UserTreeNode(ownerId, nodeId));
        return nodeId;
    }

    /**
     * Same pattern for relays, with a single time action table list.
     */
    public final Integer saveRelay(RelayNode relay) {
        relay.setNodeId(saveNode(relay));
        relayDao.insert(relay);
        saveSensorActions(relay.getNodeId(), relay.sensorActions);
        saveContactActions(relay.getNodeId(), relay.contactActions);
        saveTimeTables(relay.getNodeId(), relay.timeActionTables);
        return relay.getNodeId();
    }

    public final Integer saveOrCreateProject(Context context, MapStyleConfig project) {
        // A null node id marks a new project. It gets a tree node, a configuration row, the
        // default folders, and one alarm for each type from 12 to 22, eleven in all. An existing
        // project only has its tree node and configuration rows updated; its folders and alarms
        // are left as they are.
        if (project.getNodeId() == null) {
            project.setNodeId(saveNode(project));
            configurationDao.insert(project);
            createDefaultFolders(context, project);
            saveAlarm(new ModuleSettings(22, project.getNodeId()));
            saveAlarm(new ModuleSettings(12, project.getNodeId()));
            saveAlarm(new ModuleSettings(13, project.getNodeId()));
            saveAlarm(new ModuleSettings(14, project.getNodeId()));
            saveAlarm(new ModuleSettings(16, project.getNodeId()));
            saveAlarm(new ModuleSettings(18, project.getNodeId()));
            saveAlarm(new ModuleSettings(20, project.getNodeId()));
            saveAlarm(new ModuleSettings(15, project.getNodeId()));
            saveAlarm(new ModuleSettings(17, project.getNodeId()));
            saveAlarm(new ModuleSettings(19, project.getNodeId()));
            saveAlarm(new ModuleSettings(21, project.getNodeId()));
        } else {
            updateNode(project);
            configurationDao.update(project);
        }
        return project.getNodeId();
    }

    /**
     * Returns bare tree nodes, one findById per channel, without the channel rows' own fields.
     */
    public final List<ConfigNode> loadDataLogChannelNodes(int configurationId) {
        List<ConfigNode> nodes = new ArrayList<>();
        List<FlaggedNode> dataLogChannels = dataLogChannelDao.findByConfigurationId(configurationId);
        for (FlaggedNode dataLogChannel : dataLogChannels) {
            nodes.add(treeNodeDao.findById(dataLogChannel.getNodeId()));
        }
        return nodes;
    }

    /**
     * Same as loadDataLogChannelNodes, but for relays.
     */
    public final List<ConfigNode> loadRelayNodes(int configurationId) {
        List<ConfigNode> nodes = new ArrayList<>();
        List<RelayNode> relays = relayDao.listByConfigurationId(configurationId);
        for (RelayNode relay : relays) {
            nodes.add(treeNodeDao.findById(relay.getNodeId()));
        }
        return nodes;
    }

    /**
     * Same as loadDataLogChannelNodes, but for valves.
     */
    public final List<ConfigNode> loadValveNodes(int configurationId) {
        List<ConfigNode> nodes = new ArrayList<>();
        List<Schedule> valves = valveDao.findAllByConfigurationId(configurationId);
        for (Schedule valve : valves) {
            nodes.add(treeNodeDao.findById(valve.getNodeId()));
        }
        return nodes;
    }

    /**
     * Same filter as loadNodeChildren: every sensor child except types 10 and 12.
     */
    public final List<ConfigNode> loadVisibleChildren(int rootId) {
        List<ConfigNode> nodes = new ArrayList<>();
        List<SensorNode> sensors = sensorDao.listByConfigurationId(rootId);
        for (SensorNode sensor : sensors) {
            SensorNode child = loadSensorNode(sensor.getNodeId());
            if (child.getType() != 10 && child.getType() != 12) {
                nodes.add(child);
            }
        }
        return nodes;
    }

    /**
     * Unlike loadVisibleChildren, this keeps type 12 children and drops only type 10.
     */
    public final List<ConfigNode> loadFilteredChildren(int parentId) {
        List<ConfigNode> nodes = new ArrayList<>();
        List<SensorNode> sensors = sensorDao.listByConfigurationId(parentId);
        for (SensorNode sensor : sensors) {
            SensorNode child = loadSensorNode(sensor.getNodeId());
            if (child.getType() != 10) {
                nodes.add(child);
            }
        }
        return nodes;
    }
}

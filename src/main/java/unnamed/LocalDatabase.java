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
 * Singleton over one SQLCipher database; every DAO below wraps the same connection, so they all
 * see one session and one transaction scope.
 */
public class LocalDatabase extends TransactionalDatabase {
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
     * Owner id stamped onto every saved node through saveNode and used to filter loadSubItems; set
     * it before saving or listing.
     */
    public int ownerId;

    private LocalDatabase(Context context) {
        // SQLCipher's native libraries must be loaded before any helper opens the database, or the
        // open call fails.
        SQLiteDatabase.loadLibs(context);
        CondorDatabaseHelper condorDatabaseHelper = new CondorDatabaseHelper(context);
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
     * Double-checked locking: the inner null check stops two threads that both saw null from
     * opening two connections. The application context is kept so no Activity is held by the
     * static field.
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

    private Integer saveValue(CompositeKey value) {
        return alarmActionDao.insert(value);
    }

    // Converts stored input type indexes to module types and points the values at the saved node ids
    private static void resolveValues(MapStyleConfig project, List<CompositeKey> values) {
        for (CompositeKey value : values) {
            Integer inputType;
            switch (value.fifth.byteValue()) {
                case 0: inputType = 23; break;
                case 1: inputType = 21; break;
                case 2: inputType = 25; break;
                case 3: inputType = 37; break;
                default: inputType = -1; break;
            }
            value.fifth = inputType;
            Integer targetNodeId;
            switch (value.fifth.byteValue()) {
                case 21: targetNodeId = project.layout.getNodeId(); break;
                case 23: targetNodeId = project.overlays.get(value.fourth).getNodeId(); break;
                case 25: targetNodeId = project.spec.getNodeId(); break;
                case 37: targetNodeId = project.groups.get(value.fourth).getNodeId(); break;
                default: targetNodeId = -1; break;
            }
            value.fourth = targetNodeId;
        }
    }

    /**
     * Walks up from targetId through parent links and prepends each id, so output ends root-first,
     * e.g. chain 5->3->1 gives [1,3,5]. It stops when an id is not in results, the parent is null,
     * or a node is its own parent.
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
     * Rewrites the old marker index to its new node id; an index missing from the map becomes
     * null.
     */
    private static void remapIds(List<Channel> points, Map<Integer, Integer> valveMap) {
        for (Channel p : points) {
            p.type = valveMap.get(p.type);
        }
    }

    /**
     * Saves the fixed folder tree under the project. The returned list holds only sensor, valve,
     * function, datalog and relay folders, in that order; saveProject reads them by index 0..4, so
     * keep this order. Alarm folders and their children are saved but not returned.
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

        // Child folders take their parent's saved node id, so the parent must be saved before its
        // children are built.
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

    private static void remapNoteIds(List<IntTriple> notes, Map<Integer, Integer> valveMap) {
        for (IntTriple i : notes) {
            i.z = valveMap.get(i.z);
        }
    }

    private static void remapPointIds(List<AlarmLimit> points, Map<Integer, Integer> valveMap) {
        for (AlarmLimit p : points) {
            p.alarmId = valveMap.get(p.alarmId);
        }
    }

    /**
     * Loads time tables of one link type under a node along with their config rows. minimum holds
     * the config id and code the table id, matching how saveChannels writes them.
     */
    private List<Channel> loadLinks(int linkType, int parentId) {
        List<Channel> tables = timeTableDao.listByTypeAndTreeNode(linkType, parentId);
        for (Channel table : tables) {
            ExportConfig tableConfig = timeConfigDao.findById(table.minimum);
            tableConfig.groups = timeConfigDayDao.listByTimeConfigId(tableConfig.id);
            tableConfig.records = timeConfigDateDao.listByTimeConfigId(tableConfig.id);
            table.config = tableConfig;
            table.measurements = timeTableRowDao.findByTimeTableId(table.code);
        }
        return tables;
    }

    private ConfigNode loadNodeBase(int nodeId) {
        return treeNodeDao.findById(nodeId);
    }

    private List<AlarmLimit> loadPoints(int parentId) {
        return sensorActionDao.getByNodeId(parentId);
    }

    private List<IntTriple> loadNotes(int parentId) {
        return contactActionDao.getByNodeId(parentId);
    }

    /**
     * Inserts a copied project under folder. Markers are saved first and valveMap records old
     * portIndex -> new node id, because every later child rewrites its references through that
     * map; moving marker saving later would leave those references null.
     */
    public final int saveProject(Context context, ConfigNode folder, MapStyleConfig project) {
        project.copyRoutingFrom(folder);
        project.setRootId(ownerId);
        project.rank = ownerId;
        project.name2 = folder.getParentId();
        project.setNodeId(saveNode(project));

        configurationDao.insert(project);
        List<ConfigNode> folders = createDefaultFolders(context, project);
        Map<Integer, Integer> valveMap = new HashMap<>();
        for (SensorNode link : project.markers) {
            link.copyRoutingFrom(folders.get(0));
            link.parentNodeId = project.getNodeId();
            link.setNodeId(saveLink(link));
            valveMap.put(link.portIndex, link.getNodeId());
        }
        Schedule channel = project.layout;
        if (channel != null) {
            channel.originLevel = project.getNodeId();
            channel.copyRoutingFrom(folders.get(1));
            remapPointIds(channel.sections, valveMap);
            remapNoteIds(channel.notes, valveMap);
            channel.setNodeId(saveChannel(channel));
        }

        // Maps overlay list position to its new node id; the layers loop needs it for module
        // addresses above 22.
        Map<Integer, Integer> datalogMap = new HashMap<>();
        for (int i = 0; i < project.overlays.size(); i++) {
            DeviceConfig datalog = project.overlays.get(i);
            datalog.copyRoutingFrom(folders.get(2));
            datalog.kind = project.getNodeId();
            datalog.mode = valveMap.get(datalog.mode);
            datalog.delay = valveMap.get(datalog.delay);
            remapPointIds(datalog.schedules, valveMap);
            remapNoteIds(datalog.relays, valveMap);
            remapIds(datalog.faults, valveMap);
            datalog.setNodeId(saveDatalog(datalog));
            datalogMap.put(i, datalog.getNodeId());
        }
        for (FlaggedNode schedule : project.groups) {
            schedule.copyRoutingFrom(folders.get(3));
            schedule.level = project.getNodeId();
            schedule.width = valveMap.get(schedule.width);
            schedule.height = valveMap.get(schedule.height);
            remapPointIds(schedule.childItems, valveMap);
            remapNoteIds(schedule.points, valveMap);
            remapIds(schedule.nodesC, valveMap);
            schedule.setNodeId(saveSchedule(schedule));
        }
        RelayNode trigger = project.spec;
        if (trigger != null) {
            trigger.parentNodeId = project.getNodeId();
            trigger.copyRoutingFrom(folders.get(4));
            remapPointIds(trigger.alarmLimits, valveMap);
            remapNoteIds(trigger.channels, valveMap);
            trigger.setNodeId(saveTrigger(trigger));
        }

        // Address 28 or below 12 refers to a marker and 23..27 or above 28 refers to an overlay;
        // 12..22 keep count unchanged. resolveValues runs after layout, spec, overlays and groups
        // have their new node ids.
        for (ModuleSettings config : project.layers) {
            if (config.address == 28 || config.address < 12) {
                config.count = valveMap.get(config.count);
            } else if (config.address > 22) {
                config.count = datalogMap.get(config.count);
            }
            config.slot = project.getNodeId();
            resolveValues(project, config.inputs);
            resolveValues(project, config.outputs);
            config.index = saveSolenoid(config);
        }

        return project.getNodeId();
    }

    /**
     * Inserts the module first so its generated index can tag the input values (kind 0) and output
     * values (kind 1).
     */
    public final Integer saveSolenoid(ModuleSettings config) {
        config.index = alarmDao.insert(config);
        saveValues(config.index, config.inputs, 0);
        saveValues(config.index, config.outputs, 1);
        return config.index;
    }

    public final GeoPlace loadSensor(int title) {
        GeoPlace sensor = deviceLocationDao.findByTreeNodeId(title);
        sensor.copyFrom(loadNodeBase(title));
        sensor.category = modemConfigDao.findByCondorId(sensor.getNodeId());
        sensor.icon = modBusConfigDao.findByCondorId(sensor.getNodeId());
        return sensor;
    }

    public final GeoPlace loadSensorNode(int nodeId) {
        GeoPlace link = deviceLocationDao.findByTreeNodeId(nodeId);
        link.copyFrom(loadNodeBase(nodeId));
        return link;
    }

    public final boolean hasLink(int level, int type) {
        return treeNodeDao.hasNodesOfType(level, type);
    }

    /**
     * Non-short-circuit OR, so all four type queries always run; the result is true if the node
     * has a child of type 7, 8, 9 or 11.
     */
    public final boolean hasChildren(int nodeId) {
        return false
            | hasLink(nodeId, 7)
                | hasLink(nodeId, 8)
            | hasLink(nodeId, 9)
            | hasLink(nodeId, 11);
    }

    public final boolean hasSubItems(int target) {
        List<ConfigNode> items = loadSubItems(target);
        return !items.isEmpty();
    }


    public final List<ConfigNode> loadSubItems(int selectedId) {
        return treeNodeDao.findByUserAndParentNode(ownerId, selectedId);
    }


    public final Integer saveNodeId(ConfigNode nodeId) {
        return treeNodeDao.update(nodeId);
    }

    /**
     * Types 10 and 12 are skipped, as is the child whose node id equals the second argument, even
     * though that argument is named type.
     */
    public final List<ConfigNode> loadChildrenExcept(int parentId, int type) {
        List<ConfigNode> types = new ArrayList<>();
        List<SensorNode> links = sensorDao.listByConfigurationId(parentId);
        for (SensorNode link : links) {
            SensorNode node = loadLinkNode(link.getNodeId());
            if (node.getType() != 10 && node.getType() != 12 && node.getNodeId() != type) {
                types.add(node);
            }
        }
        return types;
    }

    public final List<ConfigNode> loadTypedChildren(int nodeId, int type) {
        List<ConfigNode> valves = new ArrayList<>();
        List<SensorNode> links = sensorDao.listByConfigurationId(nodeId);
        for (SensorNode link : links) {
            SensorNode child = loadLinkNode(link.getNodeId());
            if (child.getType() == 7 && child.getNodeId() != type) {
                valves.add(child);
            }
        }
        return valves;
    }

    public final List<ConfigNode> loadNodeChildren(int parentId) {
        List<ConfigNode> types = new ArrayList<>();
        List<SensorNode> links = sensorDao.listByConfigurationId(parentId);
        for (SensorNode link : links) {
            SensorNode child = loadLinkNode(link.getNodeId());
            if (child.getType() != 10 && child.getType() != 12) {
                types.add(child);
            }
        }
        return types;
    }

    public final List<Reading> loadLogs(Integer unitAddress, Integer moduleAddress, String startDate, String endDate) {
        return dataLoggerValueDao.findByDataLoggerValueTypeAndDateRange(unitAddress, moduleAddress, startDate, endDate);
    }

    public final List<Reading> loadLogsByRange(Integer unitAddress, Integer moduleAddress) {
        return dataLoggerValueDao.findByDataLoggerAndValueType(unitAddress, moduleAddress);
    }

    public final void deleteNote(Integer noteId) {
        contactActionDao.deleteByNodeId(noteId);
    }

    public final void saveNotes(Integer valveId, List<IntTriple> notes) {
        for (IntTriple i : notes) {
            i.extra = valveId;
            contactActionDao.insert(i);
        }
    }

    public final void deletePoint(Integer pointId) {
        sensorActionDao.deleteByNodeId(pointId);
    }

    public final void savePoints(Integer datalogId, List<AlarmLimit> points) {
        for (AlarmLimit point : points) {
            point.priority = datalogId;
            sensorActionDao.insert(point);
        }
    }

    public final void deleteSchedule(Integer valveId) {
        timeTableDao.deleteByTreeNodeId(valveId);
    }

    /**
     * Order matters: the config is inserted first so its id goes to groups, records and minimum,
     * then the table is inserted so its id becomes each measurement's index.
     */
    public final void saveChannels(Integer channelId, List<Channel> links) {
        for (Channel link : links) {
            link.maximum = channelId;
            ExportConfig channelConfig = link.config;
            channelConfig.id = timeConfigDao.insert(channelConfig);
            for (Marker schedule : channelConfig.groups) {
                schedule.columnIndex = channelConfig.id;
                timeConfigDayDao.insert(schedule);
            }
            for (Label configSetting : channelConfig.records) {
                configSetting.count = channelConfig.id;
                timeConfigDateDao.insert(configSetting);
            }
            link.minimum = channelConfig.id;
            link.code = timeTableDao.insert(link);
            for (Measurement log : link.measurements) {
                log.index = link.code;
                timeTableRowDao.insert(log);
            }
        }
    }

    public final SensorNode loadLinkNode(int nodeId) {
        SensorNode link = sensorDao.findByTreeNodeId(nodeId);
        link.copyFrom(loadNodeBase(nodeId));
        return link;
    }

    public final RelayNode loadTrigger(int nodeId) {
        RelayNode trigger = relayDao.findByTreeNodeId(nodeId);
        trigger.copyFrom(loadNodeBase(nodeId));
        trigger.children = loadLinks(0, trigger.getNodeId());
        trigger.channels = loadNotes(trigger.getNodeId());
        trigger.alarmLimits = loadPoints(trigger.getNodeId());
        return trigger;
    }

    public final void saveReadings(Integer deviceId, List<Reading> readings) {
        for (Reading reading : readings) {
            reading.sequence = deviceId;
            dataLoggerValueDao.insert(reading);
        }
    }

    public final FlaggedNode loadSchedule(int nodeId) {
        FlaggedNode datalog = dataLogChannelDao.findByTreeNodeId(nodeId);
        datalog.copyFrom(loadNodeBase(nodeId));
        datalog.childItems = loadPoints(datalog.getNodeId());
        datalog.points = loadNotes(datalog.getNodeId());
        datalog.nodesA = loadLinks(0, datalog.getNodeId());
        datalog.nodesB = loadLinks(3, datalog.getNodeId());
        datalog.nodesC = loadLinks(4, datalog.getNodeId());
        return datalog;
    }

    public final DeviceConfig loadDatalog(int nodeId) {
        DeviceConfig group = controlFunctionDao.findByTreeNodeId(nodeId);
        group.copyFrom(loadNodeBase(nodeId));
        group.schedules = loadPoints(group.getNodeId());
        group.relays = loadNotes(group.getNodeId());
        group.alerts = loadLinks(0, group.getNodeId());
        group.warnings = loadLinks(1, group.getNodeId());
        group.faults = loadLinks(2, group.getNodeId());
        return group;
    }

    public final Schedule loadChannel(int nodeId) {
        Schedule link = valveDao.findByTreeNodeId(nodeId);
        link.copyFrom(loadNodeBase(nodeId));
        link.sections = loadPoints(link.getNodeId());
        link.notes = loadNotes(link.getNodeId());
        link.channels = loadLinks(0, link.getNodeId());
        return link;
    }

    public final MapStyleConfig loadProjectBase(int nodeId) {
        MapStyleConfig project = configurationDao.findByTreeNodeId(nodeId);
        project.copyFrom(loadNodeBase(nodeId));
        return project;
    }

    /**
     * Each child is found by configuration id and then fully reloaded through its own loader so
     * points, notes and tables come with it.
     */
    public final MapStyleConfig loadProject(int nodeId) {
        MapStyleConfig project = configurationDao.findByTreeNodeId(nodeId);
        project.copyFrom(loadNodeBase(nodeId));
        project.layout = valveDao.findByConfigurationId(project.getNodeId());
        if (project.layout != null) {
            project.layout = loadChannel(project.layout.getNodeId());
        }
        project.spec = relayDao.findByConfigurationId(project.getNodeId());
        if (project.spec != null) {
            project.spec = loadTrigger(project.spec.getNodeId());
        }
        List<SensorNode> links = sensorDao.listByConfigurationId(project.getNodeId());
        for (SensorNode link : links) {
            project.markers.add(loadLinkNode(link.getNodeId()));
        }
        List<DeviceConfig> configs = controlFunctionDao.findByConfigurationId(project.getNodeId());
        for (DeviceConfig config : configs) {
            project.overlays.add(loadDatalog(config.getNodeId()));
        }
        List<ModuleSettings> modules = alarmDao.getByConfigId(project.getNodeId());
        for (ModuleSettings solenoid : modules) {
            List<ModuleSettings> layers = project.layers;
            ModuleSettings solenoidModule = alarmDao.getById(solenoid.index);
            solenoidModule.inputs = loadValues(solenoidModule.index, 0);
            solenoidModule.outputs = loadValues(solenoidModule.index, 1);
            layers.add(solenoidModule);
        }
        List<FlaggedNode> datalogChannels = dataLogChannelDao.findByConfigurationId(project.getNodeId());
        for (FlaggedNode channel : datalogChannels) {
            project.groups.add(loadSchedule(channel.getNodeId()));
        }
        return project;
    }

    /**
     * linkKind 0 reads inputs and 1 reads outputs, the same values saveSolenoid writes.
     */
    public final List<CompositeKey> loadValues(Integer solenoidId, Integer linkKind) {
        return alarmActionDao.getByAlarmAndType(solenoidId, linkKind);
    }

    public final void saveValues(Integer linkId, List<CompositeKey> valves, Integer kind) {
        for (CompositeKey value : valves) {
            value.sixth = linkId;
            value.second = kind;
            saveValue(value);
        }
    }

    public final Integer saveLink(SensorNode link) {
        link.setNodeId(saveNode(link));
        sensorDao.insert(link);
        return link.getNodeId();
    }

    public final Integer saveSchedule(FlaggedNode schedule) {
        schedule.setNodeId(saveNode(schedule));
        dataLogChannelDao.insert(schedule);
        savePoints(schedule.getNodeId(), schedule.childItems);
        saveNotes(schedule.getNodeId(), schedule.points);
        saveChannels(schedule.getNodeId(), schedule.nodesA);
        saveChannels(schedule.getNodeId(), schedule.nodesB);
        saveChannels(schedule.getNodeId(), schedule.nodesC);
        return schedule.getNodeId();
    }

    public final Integer saveDatalog(DeviceConfig datalog) {
        datalog.setNodeId(saveNode(datalog));
        controlFunctionDao.insert(datalog);
        savePoints(datalog.getNodeId(), datalog.schedules);
        saveNotes(datalog.getNodeId(), datalog.relays);
        saveChannels(datalog.getNodeId(), datalog.alerts);
        saveChannels(datalog.getNodeId(), datalog.warnings);
        saveChannels(datalog.getNodeId(), datalog.faults);
        return datalog.getNodeId();
    }

    /**
     * Adds an output value (second=1) of type 21 that points at this channel for every module
     * listed under originLevel, so originLevel must be set before calling.
     */
    public final Integer saveChannel(Schedule channel) {
        channel.setNodeId(saveNode(channel));
        valveDao.insert(channel);
        List<ModuleSettings> solenoids = alarmDao.getByConfigIdRange(channel.originLevel);
        for (ModuleSettings solenoid : solenoids) {
            CompositeKey value = new CompositeKey(0, channel.getNodeId(), 21, solenoid.index);
            value.second = 1;
            saveValue(value);
        }
        savePoints(channel.getNodeId(), channel.sections);
        saveNotes(channel.getNodeId(), channel.notes);
        saveChannels(channel.getNodeId(), channel.channels);
        return channel.getNodeId();
    }

    /**
     * Every node also gets a user link row carrying ownerId; subtype inserts depend on the id
     * returned here.
     */
    public final Integer saveNode(ConfigNode node) {
        Integer nodeId = treeNodeDao.insert(node);
        userTreeNodeDao.insert(new UserTreeNode(ownerId, nodeId));
        return nodeId;
    }

    public final Integer saveTrigger(RelayNode trigger) {
        trigger.setNodeId(saveNode(trigger));
        relayDao.insert(trigger);
        savePoints(trigger.getNodeId(), trigger.alarmLimits);
        saveNotes(trigger.getNodeId(), trigger.channels);
        saveChannels(trigger.getNodeId(), trigger.children);
        return trigger.getNodeId();
    }

    /**
     * A null node id means the project is new: it gets the default folders and eleven empty
     * modules, addresses 12..22. Otherwise only the node and project rows are updated.
     */
    public final Integer saveOrCreateProject(Context context, MapStyleConfig project) {
        if (project.getNodeId() == null) {
            project.setNodeId(saveNode(project));
            configurationDao.insert(project);
            createDefaultFolders(context, project);
            saveSolenoid(new ModuleSettings(22, project.getNodeId()));
            saveSolenoid(new ModuleSettings(12, project.getNodeId()));
            saveSolenoid(new ModuleSettings(13, project.getNodeId()));
            saveSolenoid(new ModuleSettings(14, project.getNodeId()));
            saveSolenoid(new ModuleSettings(16, project.getNodeId()));
            saveSolenoid(new ModuleSettings(18, project.getNodeId()));
            saveSolenoid(new ModuleSettings(20, project.getNodeId()));
            saveSolenoid(new ModuleSettings(15, project.getNodeId()));
            saveSolenoid(new ModuleSettings(17, project.getNodeId()));
            saveSolenoid(new ModuleSettings(19, project.getNodeId()));
            saveSolenoid(new ModuleSettings(21, project.getNodeId()));
        } else {
            saveNodeId(project);
            configurationDao.update(project);
        }
        return project.getNodeId();
    }

    public final List<ConfigNode> loadScheduleNodes(int valveId) {
        List<ConfigNode> nodes = new ArrayList<>();
        List<FlaggedNode> channels = dataLogChannelDao.findByConfigurationId(valveId);
        for (FlaggedNode channel : channels) {
            nodes.add(treeNodeDao.findById(channel.getNodeId()));
        }
        return nodes;
    }

    public final List<ConfigNode> loadTriggerNodes(int valveId) {
        List<ConfigNode> nodes = new ArrayList<>();
        List<RelayNode> triggers = relayDao.listByConfigurationId(valveId);
        for (RelayNode trigger : triggers) {
            nodes.add(treeNodeDao.findById(trigger.getNodeId()));
        }
        return nodes;
    }

    public final List<ConfigNode> loadChannelNodes(int valveId) {
        List<ConfigNode> nodes = new ArrayList<>();
        List<Schedule> channels = valveDao.findAllByConfigurationId(valveId);
        for (Schedule channel : channels) {
            nodes.add(treeNodeDao.findById(channel.getNodeId()));
        }
        return nodes;
    }

    public final List<ConfigNode> loadVisibleChildren(int rootId) {
        List<ConfigNode> nodes = new ArrayList<>();
        List<SensorNode> links = sensorDao.listByConfigurationId(rootId);
        for (SensorNode link : links) {
            SensorNode child = loadLinkNode(link.getNodeId());
            if (child.getType() != 10 && child.getType() != 12) {
                nodes.add(child);
            }
        }
        return nodes;
    }

    public final List<ConfigNode> loadFilteredChildren(int parentId) {
        List<ConfigNode> nodes = new ArrayList<>();
        List<SensorNode> links = sensorDao.listByConfigurationId(parentId);
        for (SensorNode link : links) {
            SensorNode child = loadLinkNode(link.getNodeId());
            if (child.getType() != 10) {
                nodes.add(child);
            }
        }
        return nodes;
    }
}

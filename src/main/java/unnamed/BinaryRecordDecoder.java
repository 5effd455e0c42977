package unnamed;

import java.util.List;

/** Parses List<byte[]> records into a MapStyleConfig.
 *  Uses ByteCodec for shared BCD/BE methods. */
public final class BinaryRecordDecoder extends ByteCodec {

    private MapStyleConfig model;
    private List<byte[]> records;

    /**
     * Matches on both type and node id and returns the first hit, or null when no alarm matches.
     */
    private ModuleSettings findItem(int type, int nodeId) {
        for (ModuleSettings alarm : model.alarms) {
            if (alarm.type == type && alarm.nodeId == nodeId) return alarm;
        }
        return null;
    }

    /**
     * Byte [1] packs type and node id. Values below 12 mean type 1 with that node id, 12..22 are
     * a type with no node id, and higher values mean type 23 with node id b1 - 23 (for example
     * 25 gives type 23, node id 2). The byte keeps its sign, so bytes 0x80 and above are negative
     * and fall into the first branch.
     */
    private static ModuleSettings parseHeader(byte[] rec) {
        ModuleSettings alarm = new ModuleSettings();

        // [1] = alarm type/node id encoding
        int b1 = rec[1];
        if (b1 < 12) {
            alarm.type = 1;
            alarm.nodeId = b1;
        } else if (b1 <= 22) {
            alarm.type = b1;
        } else {
            alarm.type = 23;
            alarm.nodeId = b1 - 23;
        }

        // [2-3] = delayT1
        alarm.delayT1 = ((rec[2] << 8) & 0xFF00) | (rec[3] & 0xFF);

        // [5] = resetMode(4-3) | alarmRelayStage1Enabled(1)
        alarm.resetMode   = (rec[5] & 0x18) >> 3;
        alarm.alarmRelayStage1Enabled = ((rec[5] & 0x02) >> 1) == 1;

        return alarm;
    }

    /**
     * The node type picks the target: 0 and 3 use nodeIdx to choose a function or data log channel,
     * while 1 and 2 go to the single valve or relay and ignore nodeIdx. Any other type is silently
     * dropped.
     */
    private void addLink(int nodeType, int nodeIdx, IntTriple contactAction) {
        switch (nodeType) {
            case 0: model.functions.get(nodeIdx).contactActions.add(contactAction);     break;
            case 1: model.valve.contactActions.add(contactAction);                      break;
            case 2: model.relay.contactActions.add(contactAction);                     break;
            case 3: model.dataLogChannels.get(nodeIdx).contactActions.add(contactAction);              break;
        }
    }

    /**
     * Same routing as addLink, but for sensor actions.
     */
    private void addEntry(int nodeType, int nodeIdx, AlarmLimit sensorAction) {
        switch (nodeType) {
            case 0: model.functions.get(nodeIdx).sensorActions.add(sensorAction);     break;
            case 1: model.valve.sensorActions.add(sensorAction);                      break;
            case 2: model.relay.sensorActions.add(sensorAction);                     break;
            case 3: model.dataLogChannels.get(nodeIdx).sensorActions.add(sensorAction);              break;
        }
    }

    /**
     * Resolves the alarm this record refers to and appends its actions to that alarm's output
     * actions.
     * The alarm must have been added by an earlier 0x70 or 0x72 record; otherwise alarm is null.
     */
    private ModuleSettings parseRefRecord(byte[] rec) {
        // [1] = alarm type code
        int type = rec[1];
        ModuleSettings alarm;
        if (type < 12) {
            alarm = findItem(1, type);
        } else if (type <= 22) {
            // Codes 12..22 match on the type alone
            alarm = null;
            for (ModuleSettings candidate : model.alarms) {
                if (candidate.type == type) {
                    alarm = candidate;
                    break;
                }
            }
        } else {
            alarm = findItem(23, type - 23);
        }

        // [2] = actionCount(3-0)
        int actionCount = rec[2] & 0x0F;
        int pos = 3;
        // Each action takes two bytes: [pos] low nibble is nodeId and high nibble is nodeType,
        // and [pos+1] is action, kept signed. With an actionCount of n the record needs 3 + 2n
        // bytes.
        for (int i = 0; i < actionCount; i++) {
            CompositeKey alarmAction = new CompositeKey();
            alarmAction.nodeId = rec[pos] & 0x0F;
            alarmAction.nodeType  = (rec[pos] >> 4) & 0x0F;
            alarmAction.action    = ((int) rec[pos + 1]);
            alarm.outputActions.add(alarmAction);
            pos += 2;
        }
        return alarm;
    }

    /**
     * The type is fixed at 28; these alarms are later matched by parseGroupRecord through
     * findItem(28, ...).
     */
    private static ModuleSettings parseExtendedHeader(byte[] rec) {
        ModuleSettings alarm = new ModuleSettings();

        alarm.type = 28;

        // [1] = nodeId
        alarm.nodeId = (int) rec[1];

        // [2] = belowActionThresholdEnabled(7) | aboveActionThresholdEnabled(6) |
        //       alarmRelayStage2Enabled(5) | alarmRelayStage1Enabled(4) | resetMode(3-2)
        alarm.belowActionThresholdEnabled   = ((rec[2] >> 7) & 1) == 1;
        alarm.aboveActionThresholdEnabled   = ((rec[2] >> 6) & 1) == 1;
        alarm.alarmRelayStage2Enabled = ((rec[2] >> 5) & 1) == 1;
        alarm.alarmRelayStage1Enabled   = ((rec[2] >> 4) & 1) == 1;
        alarm.resetMode     = (rec[2] >> 2) & 0x03;

        // [3-6] = aboveActionThreshold (float BE)
        alarm.aboveActionThreshold = readFloatBE(rec, 3);

        // [7-10] = belowActionThreshold (float BE)
        alarm.belowActionThreshold = readFloatBE(rec, 7);

        // [11-12] = delayT1
        alarm.delayT1 = ((rec[11] << 8) & 0xFF00) | (rec[12] & 0xFF);

        // [13-14] = delayT2
        alarm.delayT2 = ((rec[13] << 8) & 0xFF00) | (rec[14] & 0xFF);

        // [15] = delayT2Iterations
        alarm.delayT2Iterations = (int) rec[15];

        // [16-17] = delayT3
        alarm.delayT3 = ((rec[16] << 8) & 0xFF00) | (rec[17] & 0xFF);

        return alarm;
    }

    /**
     * Only the low nibble of [1] is the node id used to find the alarm, so the alarm must
     * already exist from a 0x72 record.
     */
    private ModuleSettings parseGroupRecord(byte[] rec) {
        // [1] = action_type(7-4) | alarm_node_id(3-0)
        int alarmNodeId = rec[1] & 0x0F;
        ModuleSettings alarm = findItem(28, alarmNodeId);

        int actionType = (rec[1] >> 4) & 0x0F;

        // [2] = actionCount(3-0)
        int actionCount = rec[2] & 0x0F;
        int pos = 3;
        for (int i = 0; i < actionCount; i++) {
            CompositeKey alarmAction = new CompositeKey();
            alarmAction.type = actionType;
            alarmAction.nodeId = rec[pos] & 0x0F;
            alarmAction.nodeType  = (rec[pos] >> 4) & 0x0F;
            alarmAction.action    = ((int) rec[pos + 1]);

            // Action type 0 means the actions are input actions; every other action type means
            // output actions.
            if (actionType == 0) {
                alarm.inputActions.add(alarmAction);
            } else {
                alarm.outputActions.add(alarmAction);
            }
            pos += 2;
        }
        return alarm;
    }

    /**
     * Returns the first sensor with this port address, or null when no 0x60 record defined it.
     */
    private SensorNode findByPort(int portAddress) {
        for (SensorNode sensor : model.sensors) {
            if (sensor.portAddress == portAddress) return sensor;
        }
        return null;
    }

    /**
     * Reads 6-byte samples (a BE float, then an unsigned 16-bit rate) into value rate table
     * tableIndex of data log channel dataLogChannelIndex. At most two samples are read per record.
     */
    private void decodeSamples(byte[] rec) {
        // [2] = data log channel index(4-2) | table index(1-0)
        int dataLogChannelIndex = (rec[2] >> 2) & 0x07;
        int tableIndex   = rec[2] & 0x03;

        // [3] = expected sample count(7-4)
        int expectedCount = (rec[3] & 0xF0) >> 4;

        FlaggedNode dataLogChannel = model.dataLogChannels.get(dataLogChannelIndex);

        int bytesPerSample = 6;
        int pos = 4;
        int count = 1;
        while (pos < rec.length) {
            Double referenceSensorValue  = readFloatBE(rec, pos);
            Integer rate = ((rec[pos + 4] << 8) & 0xFF00) | (rec[pos + 5] & 0xFF);

            dataLogChannel.valueRateTables.get(tableIndex).rows.add(
                    Measurement.fromValueRate(referenceSensorValue, rate)
            );
            // The size check counts everything already in the list, including entries from earlier
            // records, so the expected count from [3] is a total, not a per-record figure.
            if (dataLogChannel.valueRateTables.get(tableIndex).rows.size() == expectedCount) break;
            if (count == 2) break;
            pos += bytesPerSample;
            count++;
        }
    }

    /**
     * Each call starts a fresh model, so nothing carries over from an earlier parse. Records are
     * applied strictly in list order: most record types look up a function, data log channel,
     * sensor, alarm or time table that an earlier record created, so a definition record must
     * come before the records that refer to it.
     */
    public final MapStyleConfig parse(List<byte[]> recordsList) {
        model = new MapStyleConfig();
        records = recordsList;

        for (byte[] rec : records) {
            // The byte is sign-extended to int, so codes 0x80 and above arrive negative; that is
            // why the 0x80 and 0xa0 cases are written as -128 and -96.
            int featureCode = rec[0];

            switch(featureCode){

                case 0x40: {
                    // Time table definition
                    // [1] = list selector(7-4) | target kind(3-0)
                    // [2] = enabled(7) | target index(4-2) | table index(1-0)
                    int targetKind = rec[1] & 0x0F;
                    // listSelector keeps the high nibble in place, so it is compared against 0x00,
                    // 0x10 and 0x20 rather than 0, 1 and 2.
                    int listSelector = rec[1] & 0xF0;
                    int tableIndex = rec[2] & 0x03;
                    int targetIndex = (rec[2] & 0x1C) >> 2;
                    boolean tableEnabled = ((rec[2] & 0x80) >> 7) == 1;

                    Channel timeTable = null;

                    ExportConfig timeConfig = new ExportConfig();
                    // Bytes [3], [4] and [5] hold day, month and year as BCD, with the year
                    // counted from 2000. For example 0x15, 0x06, 0x24 gives day 15, month 6, year
                    // 2024.
                    timeConfig.startDate = DateUtils.formatDate(
                            2000 + fromBcd(rec[5]),
                            fromBcd(rec[4]),
                            fromBcd(rec[3]));

                    // [6-8] = optional second date, present when [6] is non-zero
                    if (rec[6] != 0) {

                        timeConfig.endDate = DateUtils.formatDate(
                                        2000 + fromBcd(rec[8]),
                                        fromBcd(rec[7]),
                                        fromBcd(rec[6]));
                    }
                    // [10] = saturday(7) | friday(6) | thursday(5) | wednesday(4) | tuesday(3) | monday(2) | sunday(1)
                    timeConfig.setSaturdayEnabled((rec[10] & 0x80) >> 7 == 1);
                    timeConfig.setFridayEnabled((rec[10] & 0x40) >> 6 == 1);
                    timeConfig.setThursdayEnabled((rec[10] & 0x20) >> 5 == 1);
                    timeConfig.setWednesdayEnabled((rec[10] & 0x10) >> 4 == 1);
                    timeConfig.setTuesdayEnabled((rec[10] & 0x08) >> 3 == 1);
                    timeConfig.setMondayEnabled((rec[10] & 0x04) >> 2 == 1);
                    timeConfig.setSundayEnabled((rec[10] & 0x02) >> 1 == 1);

                    // [11] = day1(1) | day2(2) | day3(3) | day4(4) | day5(5) | day6(6) | day7(7)
                    if((rec[11] & 0x02) >> 1 == 1){
                        timeConfig.getDays().add(new Marker(1));
                    }
                    if((rec[11] & 0x04) >> 2 == 1){
                        timeConfig.getDays().add(new Marker(2));
                    }
                    if((rec[11] & 0x08) >> 3 == 1){
                        timeConfig.getDays().add(new Marker(3));
                    }
                    if((rec[11] & 0x10) >> 4 == 1){
                        timeConfig.getDays().add(new Marker(4));
                    }
                    if((rec[11] & 0x20) >> 5 == 1){
                        timeConfig.getDays().add(new Marker(5));
                    }
                    if((rec[11] & 0x40) >> 6 == 1){
                        timeConfig.getDays().add(new Marker(6));
                    }
                    if((rec[11] & 0x80) >> 7 == 1){
                        timeConfig.getDays().add(new Marker(7));
                    }

                    // [12] = day8(0) .. day15(7)
                    if((rec[12] & 0x01) == 1){
                        timeConfig.getDays().add(new Marker(8));
                    }
                    if((rec[12] & 0x02) >> 1 == 1){
                        timeConfig.getDays().add(new Marker(9));
                    }
                    if((rec[12] & 0x04) >> 2 == 1){
                        timeConfig.getDays().add(new Marker(10));
                    }
                    if((rec[12] & 0x08) >> 3 == 1){
                        timeConfig.getDays().add(new Marker(11));
                    }
                    if((rec[12] & 0x10) >> 4 == 1){
                        timeConfig.getDays().add(new Marker(12));
                    }
                    if((rec[12] & 0x20) >> 5 == 1){
                        timeConfig.getDays().add(new Marker(13));
                    }
                    if((rec[12] & 0x40) >> 6 == 1){
                        timeConfig.getDays().add(new Marker(14));
                    }
                    if((rec[12] & 0x80) >> 7 == 1){
                        timeConfig.getDays().add(new Marker(15));
                    }

                    // [13] = day16(0) .. day23(7)
                    if((rec[13] & 0x01) == 1){
                        timeConfig.getDays().add(new Marker(16));
                    }
                    if((rec[13] & 0x02) >> 1 == 1){
                        timeConfig.getDays().add(new Marker(17));
                    }
                    if((rec[13] & 0x04) >> 2 == 1){
                        timeConfig.getDays().add(new Marker(18));
                    }
                    if((rec[13] & 0x08) >> 3 == 1){
                        timeConfig.getDays().add(new Marker(19));
                    }
                    if((rec[13] & 0x10) >> 4 == 1){
                        timeConfig.getDays().add(new Marker(20));
                    }
                    if((rec[13] & 0x20) >> 5 == 1){
                        timeConfig.getDays().add(new Marker(21));
                    }
                    if((rec[13] & 0x40) >> 6 == 1){
                        timeConfig.getDays().add(new Marker(22));
                    }
                    if((rec[13] & 0x80) >> 7 == 1){
                        timeConfig.getDays().add(new Marker(23));
                    }

                    // [14] = day24(0) .. day31(7)
                    if((rec[14] & 0x01) == 1){
                        timeConfig.getDays().add(new Marker(24));
                    }
                    if((rec[14] & 0x02) >> 1 == 1){
                        timeConfig.getDays().add(new Marker(25));
                    }
                    if((rec[14] & 0x04) >> 2 == 1){
                        timeConfig.getDays().add(new Marker(26));
                    }
                    if((rec[14] & 0x08) >> 3 == 1){
                        timeConfig.getDays().add(new Marker(27));
                    }
                    if((rec[14] & 0x10) >> 4 == 1){
                        timeConfig.getDays().add(new Marker(28));
                    }
                    if((rec[14] & 0x20) >> 5 == 1){
                        timeConfig.getDays().add(new Marker(29));
                    }
                    if((rec[14] & 0x40) >> 6 == 1){
                        timeConfig.getDays().add(new Marker(30));
                    }
                    if((rec[14] & 0x80) >> 7 == 1){
                        timeConfig.getDays().add(new Marker(31));
                    }

                    // Every successful branch appends a new time table and then sets the time
                    // config again on the table at tableIndex of the same list. tableIndex must
                    // therefore already be a valid index, which usually means it is the position
                    // of the table just added.
                    switch(targetKind){
                        case 0: {
                            // Targeting a function
                            DeviceConfig function = model.getFunctions().get(targetIndex);

                            // High nibble 0x10 gives time action tables with type 0, 0x00 gives
                            // time set point tables with type 1, and 0x20 gives value set point
                            // tables with type 2. Any other value adds no
                            // time table and leaves timeTable null.
                            if(listSelector == 0x10){
                                timeTable = new Channel();
                                timeTable.setType(0);
                                timeTable.setTimeConfig(timeConfig);
                                timeTable.setEnabled(tableEnabled);
                                function.getTimeActionTables().add(timeTable);
                            }
                            else if(listSelector == 0x00){
                                timeTable = new Channel();
                                timeTable.setType(1);
                                timeTable.setTimeConfig(timeConfig);
                                timeTable.setEnabled(tableEnabled);
                                function.getTimeSetPointTables().add(timeTable);
                            }
                            else if(listSelector == 0x20){
                                timeTable = new Channel();
                                timeTable.setType(2);
                                timeTable.setTimeConfig(timeConfig);
                                timeTable.setEnabled(tableEnabled);
                                function.getValueSetPointTables().add(timeTable);
                            }

                            switch(listSelector){
                                case 0x10:
                                    function.getTimeActionTables().get(tableIndex).setTimeConfig(timeConfig);
                                    break;
                                case 0x00:
                                    function.getTimeSetPointTables().get(tableIndex).setTimeConfig(timeConfig);
                                    break;
                                case 0x20:
                                    function.getValueSetPointTables().get(tableIndex).setTimeConfig(timeConfig);
                                    // Only the value set point list carries the extra bytes
                                    // [15..18]. They are applied to timeTable, the table this
                                    // record just created, not to the table at tableIndex.
                                    timeTable.setAverageEnabled(rec[15] == 1);
                                    // Masking the high byte with 0xFF00 and the low byte with 0xFF
                                    // gives an unsigned 16-bit value, for example 0x00, 0xC8 gives
                                    // 200.
                                    timeTable.setAverage(((rec[16] << 8) & 0xFF00) | rec[17] & 0xFF);
                                    timeTable.setReferenceSensorId((int)rec[18]);
                                    break;
                            }
                            break;
                        }
                        case 1: {
                            // Targeting the valve
                            Schedule valve = model.getValve();

                            timeTable = new Channel();
                            timeTable.setType(0);
                            timeTable.setTimeConfig(timeConfig);
                            timeTable.setEnabled(tableEnabled);
                            valve.getTimeActionTables().add(timeTable);

                            valve.getTimeActionTables().get(tableIndex).setTimeConfig(timeConfig);
                            break;
                        }
                        case 2: {
                            // Targeting the relay
                            RelayNode relay = model.getRelay();

                            timeTable = new Channel();
                            timeTable.setType(0);
                            timeTable.setTimeConfig(timeConfig);
                            timeTable.setEnabled(tableEnabled);
                            relay.getTimeActionTables().add(timeTable);

                            relay.getTimeActionTables().get(tableIndex).setTimeConfig(timeConfig);
                            break;
                        }
                        case 3: {
                            // Targeting a data log channel
                            FlaggedNode dataLogChannel = model.getDataLogChannels().get(targetIndex);

                            // For data log channels, 0x10 goes to timeActionTables, 0x00 to
                            // timeRateTables and 0x20 to valueRateTables, with types 0, 3 and 4.
                            if(listSelector == 0x10){
                                timeTable = new Channel();
                                timeTable.setType(0);
                                timeTable.setTimeConfig(timeConfig);
                                timeTable.setEnabled(tableEnabled);
                                dataLogChannel.getTimeActionTables().add(timeTable);

                            }
                            else if(listSelector == 0x00){
                                timeTable = new Channel();
                                timeTable.setType(3);
                                timeTable.setTimeConfig(timeConfig);
                                timeTable.setEnabled(tableEnabled);
                                dataLogChannel.getTimeRateTables().add(timeTable);
                            }
                            else if(listSelector == 0x20){
                                timeTable = new Channel();
                                timeTable.setType(4);
                                timeTable.setTimeConfig(timeConfig);
                                timeTable.setEnabled(tableEnabled);
                                dataLogChannel.getValueRateTables().add(timeTable);
                            }

                            switch(listSelector){
                                case 0x10:
                                    dataLogChannel.getTimeActionTables().get(tableIndex).setTimeConfig(timeConfig);
                                    break;
                                case 0x00:
                                    dataLogChannel.getTimeRateTables().get(tableIndex).setTimeConfig(timeConfig);
                                    break;
                                case 0x20:
                                    dataLogChannel.getValueRateTables().get(tableIndex).setTimeConfig(timeConfig);
                                    timeTable.setAverageEnabled(rec[15] == 1);
                                    timeTable.setAverage(((rec[16] << 8) & 0xFF00) | rec[17] & 0xFF);
                                    timeTable.setReferenceSensorId((int)rec[18]);
                                    break;
                            }
                            break;
                        }
                    }
                    break;
                }
                // Names a time table created by an earlier 0x40 record, using the same target and
                // list encoding as 0x40. The name starts at byte 3.
                case 0x41: {
                    // Time table names
                    int targetKind = rec[1] & 0x0F;
                    int listSelector = rec[1] & 0xF0;
                    int tableIndex = rec[2] & 0x03;
                    int targetIndex = (rec[2] & 0x1C) >> 2;
                    String name = readCString(rec, 3);

                    switch(targetKind){
                        case 0: {
                            DeviceConfig function = model.getFunctions().get(targetIndex);

                            // For functions, 0x00 is time set point, 0x10 time action and 0x20
                            // value set point tables.
                            // Any other value sets no name.
                            if(listSelector == 0x00){
                                function.getTimeSetPointTables().get(tableIndex).setName(name);
                            }
                            else if(listSelector == 0x10){
                                function.getTimeActionTables().get(tableIndex).setName(name);
                            }
                            else if(listSelector == 0x20){
                                function.getValueSetPointTables().get(tableIndex).setName(name);
                            }
                            break;
                        }
                        case 1:
                            model.getValve().getTimeActionTables().get(tableIndex).setName(name);
                            break;
                        case 2:
                            model.getRelay().getTimeActionTables().get(tableIndex).setName(name);
                            break;
                        case 3: {
                            FlaggedNode dataLogChannel = model.getDataLogChannels().get(targetIndex);

                            // For data log channels, 0x00 is timeRateTables, 0x10 is
                            // timeActionTables and 0x20 is valueRateTables, matching 0x40.
                            if(listSelector == 0x00){
                                dataLogChannel.getTimeRateTables().get(tableIndex).setName(name);
                            }
                            else if(listSelector == 0x10){
                                dataLogChannel.getTimeActionTables().get(tableIndex).setName(name);
                            }
                            else if(listSelector == 0x20){
                                dataLogChannel.getValueRateTables().get(tableIndex).setName(name);
                            }
                            break;
                        }
                    }
                    break;
                }
                case 0x42: {
                    // Time config dates: BCD date pairs in the current year, ended by a zero byte
                    int targetKind = rec[1] & 0x0F;
                    int listSelector = rec[1] & 0xF0;
                    int tableIndex = rec[2] & 0x03;
                    int targetIndex = (rec[2] & 0x1C) >> 2;

                    // These dates carry no year, so the current year is used; the result depends
                    // on when the file is parsed.
                    int year = DateUtils.currentYear();
                    int pos = 3;
                    while(pos < rec.length){

                        // Each pair is day then month. A zero day ends the list before the end of
                        // the record.
                        if(rec[pos] == 0){ break; }

                        Label date = new Label(
                                DateUtils.formatDate(year,
                                        fromBcd(rec[pos + 1]),
                                        fromBcd(rec[pos])));

                        switch(targetKind){
                            case 0: {
                                DeviceConfig function = model.getFunctions().get(targetIndex);

                                if(listSelector == 0x00){
                                    function.getTimeSetPointTables().get(tableIndex).getTimeConfig().getDates().add(date);
                                }
                                else if(listSelector == 0x10){
                                    function.getTimeActionTables().get(tableIndex).getTimeConfig().getDates().add(date);
                                }
                                else if(listSelector == 0x20){
                                    function.getValueSetPointTables().get(tableIndex).getTimeConfig().getDates().add(date);
                                }
                                break;
                            }
                            case 1:
                                model.getValve().getTimeActionTables().get(tableIndex).getTimeConfig().getDates().add(date);
                                break;
                            case 2:
                                model.getRelay().getTimeActionTables().get(tableIndex).getTimeConfig().getDates().add(date);
                                break;
                            case 3: {
                                FlaggedNode dataLogChannel = model.getDataLogChannels().get(targetIndex);

                                if(listSelector == 0x00){
                                    dataLogChannel.getTimeRateTables().get(tableIndex).getTimeConfig().getDates().add(date);
                                }
                                else if(listSelector == 0x10){
                                    dataLogChannel.getTimeActionTables().get(tableIndex).getTimeConfig().getDates().add(date);
                                }
                                else if(listSelector == 0x20){
                                    dataLogChannel.getValueRateTables().get(tableIndex).getTimeConfig().getDates().add(date);
                                }
                                break;
                            }
                        }

                        pos += 2;
                    }
                    break;
                }
                // Always targets a time set point table of a function, whatever [1] holds. Each
                // 6-byte entry is minute and hour BCD followed by a BE float at offset +2.
                case 0x43: {
                    // Time set point rows: BCD pair followed by a float set point, 6 bytes each
                    int tableIndex = rec[2] & 0x03;
                    int targetIndex = (rec[2] & 0x1C) >> 2;
                    int expectedCount = (rec[3] & 0xF0) >> 4;

                    DeviceConfig function = model.getFunctions().get(targetIndex);

                    int entriesRead = 1;
                    int pos = 4;
                    while(pos < rec.length){

                        Double setPointValue = readFloatBE(rec, pos + 2);
                        function.getTimeSetPointTables().get(tableIndex).getRows().add(
                                Measurement.fromTimeSetPoint(fromBcd(rec[pos + 1]), fromBcd(rec[pos]), setPointValue)
                        );

                        // As in decodeSamples, this compares the list's total size, including
                        // earlier records, and at most two entries are read per record.
                        if(function.getTimeSetPointTables().get(tableIndex).getRows().size() == expectedCount){ break; }
                        if(entriesRead == 2){ break; }

                        pos += 6;
                        entriesRead++;
                    }
                    break;
                }
                case 0x44: {
                    // Time action rows: BCD pair followed by one action byte, 3 bytes each
                    int targetKind = rec[1] & 0x0F;
                    int tableIndex = rec[2] & 0x03;
                    int targetIndex = (rec[2] & 0x1C) >> 2;
                    int expectedCount = (rec[3] & 0xF0) >> 4;

                    int storedCount = 0;
                    int pos = 4;
                    while(pos < rec.length){

                        Measurement row = new Measurement(
                                fromBcd(rec[pos + 1]),
                                fromBcd(rec[pos]),
                                rec[pos + 2]
                        );

                        // For target 3 this always uses timeActionTables; functions always use
                        // time action tables too. The list nibble is not read here.
                        switch(targetKind){
                            case 0: {
                                DeviceConfig function = model.getFunctions().get(targetIndex);

                                function.getTimeActionTables().get(tableIndex).getRows().add(row);
                                storedCount = function.getTimeActionTables().get(tableIndex).getRows().size();
                                break;
                            }
                            case 1:
                                model.getValve().getTimeActionTables().get(tableIndex).getRows().add(row);
                                storedCount = model.getValve().getTimeActionTables().get(tableIndex).getRows().size();
                                break;
                            case 2:
                                model.getRelay().getTimeActionTables().get(tableIndex).getRows().add(row);
                                storedCount = model.getRelay().getTimeActionTables().get(tableIndex).getRows().size();
                                break;
                            case 3: {
                                FlaggedNode dataLogChannel = model.getDataLogChannels().get(targetIndex);

                                dataLogChannel.getTimeActionTables().get(tableIndex).getRows().add(row);
                                storedCount = dataLogChannel.getTimeActionTables().get(tableIndex).getRows().size();
                                break;
                            }
                        }

                        // Stops once the table holds the expected total, or when fewer than 4
                        // bytes remain after this entry. A full 3-byte entry needs only pos + 3
                        // bytes, so the last complete entry of a record can be skipped.
                        if(storedCount >= expectedCount || pos + 4 >= rec.length){ break; }
                        pos += 3;
                    }
                    break;
                }
                // Always targets a value set point table of a function. At most two ranges are
                // read per record.
                case 0x45: {
                    // Value set point rows: two floats per row, 8 bytes each
                    int tableIndex = rec[2] & 0x03;
                    int targetIndex = (rec[2] & 0x1C) >> 2;
                    int expectedCount = (rec[3] & 0xF0) >> 4;

                    DeviceConfig function = model.getFunctions().get(targetIndex);

                    int pairsRead = 1;
                    int pos = 4;
                    while(pos < rec.length){

                        Double referenceSensorValue = readFloatBE(rec, pos);
                        Double setPointValue = readFloatBE(rec, pos + 4);

                        function.getValueSetPointTables().get(tableIndex).getRows().add(
                                Measurement.fromValueSetPoint(referenceSensorValue, setPointValue)
                                );

                        if(function.getValueSetPointTables().get(tableIndex).getRows().size() == expectedCount){ break; }
                        if(pairsRead == 2){ break; }

                        pos += 8;
                        pairsRead++;
                    }
                    // [0-3] = reference sensor value, [4-7] = set point value
                    break;
                }
                // Always targets a time rate table of a data log channel. At most four 4-byte
                // entries are read per record.
                case 0x46: {
                    // BCD pair followed by a 16-bit value, 4 bytes each
                    int tableIndex = rec[2] & 0x03;
                    int targetIndex = (rec[2] & 0x1C) >> 2;
                    int expectedCount = (rec[3] & 0xF0) >> 4;

                    FlaggedNode dataLogChannel = model.getDataLogChannels().get(targetIndex);

                    int entriesRead = 1;
                    int pos = 4;
                    while(pos < rec.length){

                        Integer rate = ((rec[pos + 2] << 8) & 0xFF00) | (rec[pos + 3] & 0xFF);
                        Measurement row = Measurement.fromTimeRate(
                                fromBcd(rec[pos + 1]),
                                fromBcd(rec[pos]),
                                rate);

                        dataLogChannel.getTimeRateTables().get(tableIndex).getRows().add(row);

                        if(dataLogChannel.getTimeRateTables().get(tableIndex).getRows().size() == expectedCount){ break; }
                        if(entriesRead == 4){ break; }

                        pos += 4;
                        entriesRead++;
                    }
                    break;
                }
                case 0x47:
                    decodeSamples(rec);
                    break;

                case 0x20: {
                    model.setType(5);
                    model.setName(readCString(rec, 1));
                    break;
                }
                // 0x80 as a signed byte is -128; a case written as 0x80 would never match.
                case -128: {
                    // Relay header (0x80)
                    RelayNode relay = new RelayNode();
                    relay.setName(readCString(rec, 2));
                    relay.remoteComActionEnabled = (rec[19] & 0x01) == 1;
                    model.relay = relay;
                    break;
                }
                case 0x50: {
                    Schedule valve = new Schedule();
                    valve.setName(readCString(rec, 2));
                    model.valve = valve;
                    break;
                }
                case 0x51: {
                    // Valve timing
                    Schedule valve = model.getValve();
                    // The casts keep the sign, so bytes 0x80 and above become negative.
                    valve.size = (int) rec[2];
                    valve.minimumReactionTime = ((rec[3] << 8) & 0xFF00) | (rec[4] & 0xFF);
                    // Bits 2-1 of [5] give a mode of 0..3.
                    valve.setMode((rec[5] & 0x06) >> 1);
                    valve.remoteComModeEnabled = (rec[5] & 0x08) >> 3 == 1;
                    valve.remoteComActionEnabled = (rec[5] & 0x10) >> 4 == 1;
                    // Bit 0 overrides the mode
                    if ((rec[5] & 0x01) == 1) {
                        valve.setMode(4);
                    }
                    break;
                }
                case 0x52: {
                    // Valve flags
                    Schedule valve = model.getValve();
                    valve.continuousOpeningSolenoidState = rec[2] & 0x01;
                    valve.continuousClosingSolenoidState = (rec[2] & 0x10) >> 4;
                    valve.hasContinuousOpeningSolenoid = (rec[2] & 0x02) >> 1 == 1;
                    valve.hasContinuousClosingSolenoid = (rec[2] & 0x20) >> 5 == 1;
                    valve.hasLatchOpeningSolenoid = (rec[2] & 0x08) >> 3 == 1;
                    valve.hasLatchClosingSolenoid = (rec[2] & 0x80) >> 7 == 1;
                    valve.timeReactionSolenoid = rec[3] & 0xFF;
                    break;
                }
                // A sensor's kind drives the later 0x61, 0x62 and 0x63 records, so this record must
                // come first for that port address.
                case 0x60: { // Sensor definition
                        List<SensorNode> sensors = model.sensors;
                        SensorNode sensor = new SensorNode();
                        sensor.portAddress = (int) rec[1];
                        sensor.setName(readCString(rec, 2));
                        // [18] = data order(7-6) | data conversion(5) | port type(4-3) |
                        //        modbus flag(2-1)
                        int modbusFlag = (rec[18] >> 1) & 0x03;
                        int portType = (rec[18] >> 3) & 0x03;
                        boolean dataConversion = toBoolean((rec[18] >> 5) & 0x01);
                        int dataOrder = (rec[18] >> 6) & 0x03;

                        // Modbus flag 1 gives kind 11 (port type 0) when the port type bits are 0,
                        // and kind 12 (port type 3) otherwise. Other flags map port types 0..3 to
                        // kinds 7..10. The data order is kept only for kind 11.
                        if(modbusFlag == 1){
                            if(portType == 0){
                                sensor.setType(11);
                                sensor.portType = 0;
                                sensor.modbusDataOrder = dataOrder;
                            }
                            else{ sensor.setType(12); sensor.portType = 3; }
                        }
                        else{
                            if(portType == 0){ sensor.setType(7); sensor.portType = 0; }
                            else if(portType == 1){
                                sensor.setType(8); sensor.portType = 1;
                            }
                            else if(portType == 2){
                                sensor.setType(9); sensor.portType = 2;
                            }
                            else if(portType == 3){ sensor.setType(10); sensor.portType = 3; }
                        }
                        sensor.dataConversion = dataConversion;
                        sensor.delay = rec[19] & 0xFF;
                        sensors.add(sensor);

                    break;
                }
                case 0x61: { // Sensor details for the port address in [1]
                    // Returns null, and the next line fails, if no 0x60 record defined this sensor.
                    SensorNode sensor = findByPort(rec[1]);
                    sensor.unitsScalar = readCString(rec, 2);
                    sensor.unitsRate = (int) rec[14];

                    // Bytes [15..19] are read only for sensors whose modbus flag is 1. Byte [19] is
                    // used only for kind 11.
                    if (sensor.getModbusFlag() == 1) {
                        sensor.modbusSlaveAddress = (int) rec[15];
                        sensor.modbusFunctionCode = (int) rec[16];
                        sensor.modbusFunctionAddress = ((rec[17] << 8) & 0xFF00) | (rec[18] & 0xFF);
                        if (sensor.getType() == 11) {
                            sensor.modbusDataType = (int) rec[19];

                        }
                    }
                    break;
                }
                case 0x62: { // Sensor calibration values (BE floats)
                    SensorNode sensor = findByPort(rec[1]);
                    sensor.minValueReference = readFloatBE(rec, 2);
                    sensor.minValueGives = readFloatBE(rec, 6);
                    sensor.maxValueReference = readFloatBE(rec, 10);
                    sensor.maxValueGives = readFloatBE(rec, 14);
                    // Bytes [18-19] are a stabilization time only for kind 7 sensors.
                    if(sensor.getType() == 7){ sensor.stabilizationTime = ((rec[18] << 8) & 0xFF00) | (rec[19] & 0xFF); }
                    break;
                }
                case 0x63: { // Sensor scaling, layout depends on the sensor kind
                    SensorNode sensor = findByPort(rec[1]);
                    // Kind 8 stores the min and max value references as unsigned 16-bit integers,
                    // and the values they give as floats. Kind 9 fixes the min value reference at
                    // 1.0 and reads a float max flow at [10] that overlaps where kind 8 keeps its
                    // max value gives. Other kinds read nothing.
                    if(sensor.getType() == 8){
                        sensor.minValueReference = Double.valueOf(Integer.valueOf(((rec[2] << 8) & 0xFF00) | (rec[3] & 0xFF)).doubleValue()); // Unsigned short
                        sensor.minValueGives = readFloatBE(rec, 4);
                        sensor.maxValueReference = Double.valueOf(Integer.valueOf(((rec[8] << 8) & 0xFF00) | (rec[9] & 0xFF)).doubleValue()); // Unsigned short.
                        sensor.maxValueGives = readFloatBE(rec, 10);

                    }
                    else if(sensor.getType() == 9){
                        sensor.minValueReference = Double.valueOf(1.0);

                        sensor.maxFlow = readFloatBE(rec, 10);
                        sensor.minValueGives = readFloatBE(rec, 14);
                        sensor.pulseShape = (int) rec[18];
                    }
                    break;
                }
                case 0x64: {
                    // Up to two sensor actions: [3] action + [4-7] threshold, [8] action + [9-12]
                    // threshold
                    int nodeType = rec[1] & 0x0F;
                    int sensorPort = (rec[2] & 0x78) >> 3;
                    int nodeIdx = rec[2] & 0x07;
                    byte firstAction = rec[3];
                    // An action of 0 marks an empty slot. Bytes 0x80 and above are negative as a
                    // signed byte and are skipped too.
                    if (firstAction > 0) {
                        AlarmLimit sensorAction = new AlarmLimit();
                        sensorAction.action = Integer.valueOf(firstAction);
                        sensorAction.sensorId = sensorPort;
                        sensorAction.thresholdAction = readFloatBE(rec, 4);
                        // Threshold level 0 is the action at [3..7] and level 1 the one at [8..12].
                        sensorAction.thresholdLevel = 0;
                        addEntry(nodeType, nodeIdx, sensorAction);
                    }
                    byte secondAction = rec[8];
                    if (secondAction > 0) {
                        AlarmLimit sensorAction = new AlarmLimit();
                        sensorAction.action = Integer.valueOf(secondAction);
                        sensorAction.sensorId = sensorPort;
                        sensorAction.thresholdAction = readFloatBE(rec, 9);
                        sensorAction.thresholdLevel = 1;
                        addEntry(nodeType, nodeIdx, sensorAction);
                    }
                    break;
                }
                case 0x65: {
                    // Up to five contact actions at [3..7], tagged with their slot 0..4
                    int nodeType = rec[1] & 0x0F;
                    int sensorPort = (rec[2] & 0x78) >> 3;
                    int nodeIdx = rec[2] & 0x07;
                    byte action0 = rec[3];
                    // Same skipping rule as the sensor actions: zero or any byte of 0x80 and above
                    // adds no contact action. The slot number is kept as the pulse shape.
                    if (action0 > 0) {
                        addLink(nodeType, nodeIdx, new IntTriple(action0, 0, sensorPort));
                    }
                    byte action1 = rec[4];
                    if (action1 > 0) {
                        addLink(nodeType, nodeIdx, new IntTriple(action1, 1, sensorPort));
                    }
                    byte action2 = rec[5];
                    if (action2 > 0) {
                        addLink(nodeType, nodeIdx, new IntTriple(action2, 2, sensorPort));
                    }
                    byte action3 = rec[6];
                    if (action3 > 0) {
                        addLink(nodeType, nodeIdx, new IntTriple(action3, 3, sensorPort));
                    }
                    byte action4 = rec[7];
                    if (action4 > 0) {
                        addLink(nodeType, nodeIdx, new IntTriple(action4, 4, sensorPort));
                    }
                    break;
                }
                case 0x70: { // Alarm config
                    List<ModuleSettings> alarms = model.getAlarms();

                    // Alarms are appended in record order. Later 0x71 and 0x73 records find them
                    // by type and node id, so duplicates resolve to the first one added.
                    ModuleSettings alarm = parseHeader(rec);

                    alarms.add(alarm);
                    break;
                }
                case 0x71:
                    // Alarm output actions
                    parseRefRecord(rec);
                    break;
                case 0x72: {
                    // Extended alarm config
                    ModuleSettings alarm = parseExtendedHeader(rec);

                    model.getAlarms().add(alarm);
                    break;
                }
                case 0x73:
                    // Extended alarm input or output actions
                    parseGroupRecord(rec);
                    break;
                case 0x23:
                    // Misc settings
                    model.dst1Enabled = toBoolean((rec[1] >> 7) & 1);
                    // Bytes [1..4] set these fields only when the DST 1 bit is set; otherwise
                    // the values from the new model's construction remain.
                    if (model.dst1Enabled) {
                        model.dst1AppearanceOrder = (rec[1] >> 3) & 0x0F;
                        model.dst1DayOfTheWeek = rec[1] & 0x07;
                        model.dst1ChangeTime = (rec[2] >> 7) & 1;
                        model.dst1Month = rec[2] & 0x7F;
                        model.dst1Hour = rec[3] & 0xFF;
                        model.dst1MinutesToChange = rec[4] & 0xFF;
                    }
                    model.dst2Enabled = toBoolean((rec[5] >> 7) & 1);
                    // Likewise, bytes [5..8] are read only when DST 2 is enabled.
                    if (model.dst2Enabled) {
                        model.dst2AppearanceOrder = (rec[5] >> 3) & 0x0F;
                        model.dst2DayOfTheWeek = rec[5] & 0x07;
                        model.dst2ChangeTime = (rec[6] >> 7) & 1;
                        model.dst2Month = rec[6] & 0x7F;
                        model.dst2Hour = rec[7] & 0xFF;
                        model.dst2MinutesToChange = rec[8] & 0xFF;
                    }
                    // The whole byte is passed, unlike the single bits above.
                    model.ledEnabled = toBoolean(rec[9]);
                    break;
                case 0x24:
                    // Device Settings
                    model.deviceStatusTime = rec[1] & 0x1F;
                    model.eventLogTimeEnabled = toBoolean((rec[2] >> 7) & 1);
                    model.eventLogTime = rec[2] & 0x1F;
                    model.dataLogChannelTimeEnabled = toBoolean((rec[3] >> 7) & 1);
                    model.dataLogChannelSendMode = (rec[3] >> 5) & 0x03;
                    model.dataLogChannelTime = rec[3] & 0x1F;
                    // A record of just 4 bytes is accepted and leaves the FTP config and command
                    // fields unset. Any longer record must have at least 6 bytes.
                    if (rec.length > 4) {
                        model.ftpConfigEnabled = toBoolean((rec[4] >> 7) & 1);
                        model.ftpConfigTime = rec[4] & 0x1F;
                        model.ftpCmdEnabled = toBoolean((rec[5] >> 7) & 1);
                        model.ftpCmdTime = rec[5] & 0x1F;
                    }
                    break;
                case 0x30: {
                    // Function header
                    List<DeviceConfig> functions = model.getFunctions();
                    DeviceConfig function = new DeviceConfig();
                    function.functionMode = rec[2] & 0x03;
                    function.remoteComModeEnabled = ((rec[2] & 0x04) >> 2) == 1;
                    function.remoteComActionEnabled = ((rec[2] & 0x08) >> 3) == 1;
                    function.setName(readCString(rec, 3));
                    function.enabled = true;
                    functions.add(function);
                    break;
                }
                case 0x31: {
                    // Function settings
                    DeviceConfig function = model.getFunctions().get(rec[1]);
                    function.functionType = rec[2] & 0x0F;
                    function.controllerType = (rec[2] & 0x30) >> 4;
                    function.tolerance = readFloatBE(rec, 3);
                    // Retardation and time factor are unsigned 16-bit values.
                    function.retardation = ((rec[7] << 8) & 0xFF00) | (rec[8] & 0xFF);
                    function.timeFactor = ((rec[9] << 8) & 0xFF00) | (rec[10] & 0xFF);
                    // Controller type 1 carries the reduce retardation, 2 the change pulse
                    // length, 3 both
                    if (function.controllerType == 1 || function.controllerType == 3) {
                        function.reduceRetardation = ((rec[11] << 8) & 0xFF00) | (rec[12] & 0xFF);
                    }
                    if (function.controllerType == 2 || function.controllerType == 3) {
                        function.changePulseLength = ((rec[13] << 8) & 0xFF00) | (rec[14] & 0xFF);
                    }
                    break;
                }
                case 0x32: {
                    // Function definition
                    DeviceConfig function = model.getFunctions().get(rec[1]);
                    function.inputSensorId = Integer.valueOf(rec[2]);
                    function.fixedSetPoint = readFloatBE(rec, 3);
                    function.remoteInputAnalogEnabled = (rec[7] & 0x01) == 1;
                    // The remote sensor byte is read only when the remote input bit is set.
                    if (function.remoteInputAnalogEnabled) {
                        function.remoteAnalogId = Integer.valueOf(rec[8]);
                    }
                    break;
                }
                // 0xa0 as a signed byte is -96.
                case -96: {
                    // Data log channel header (0xa0)
                    List<FlaggedNode> dataLogChannels = model.getDataLogChannels();
                    FlaggedNode dataLogChannel = new FlaggedNode();
                    dataLogChannel.setMode(rec[2] & 0x03);
                    dataLogChannel.setRemoteComModeEnabled(((rec[2] & 0x04) >> 2) == 1);
                    dataLogChannel.setRemoteComActionEnabled(((rec[2] & 0x08) >> 3) == 1);
                    dataLogChannel.setName(readCString(rec, 3));
                    dataLogChannel.setEnabled(true);
                    dataLogChannels.add(dataLogChannel);
                    break;
                }
                // 0xa1 as a signed byte is -95. The data log channel at index [1] must already
                // have been added by a 0xa0 record.
                case -95: {
                    // Data log channel settings (0xa1)
                    FlaggedNode dataLogChannel = model.getDataLogChannels().get(rec[1]);
                    dataLogChannel.setInputSensorId(Integer.valueOf(rec[2]));
                    dataLogChannel.setFixedRate(((rec[3] << 8) & 0xFF00) | (rec[4] & 0xFF));
                    dataLogChannel.setRemoteInputAnalogEnabled((rec[5] & 0x01) == 1);
                    // The remote analog byte is read only when the remote input analog bit is set.
                    if (dataLogChannel.getRemoteInputAnalogEnabled()) {
                        dataLogChannel.setRemoteAnalogId(Integer.valueOf(rec[6]));
                    }
                    break;
                }
            }
        }

        return this.model;
    }

}

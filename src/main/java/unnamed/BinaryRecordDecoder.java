package unnamed;

import java.util.List;

/** Parses List<byte[]> records into a MapStyleConfig.
 *  Uses ByteCodec for shared BCD/BE methods. */
public final class BinaryRecordDecoder extends ByteCodec {

    private MapStyleConfig model;
    private List<byte[]> records;

    /**
     * Matches on both address and count and returns the first hit, or null when no alarm matches.
     */
    private ModuleSettings findItem(int address, int count) {
        for (ModuleSettings cfg : model.alarms) {
            if (cfg.type == address && cfg.nodeId == count) return cfg;
        }
        return null;
    }

    /**
     * Byte [1] packs address and count. Values below 12 mean address 1 with that count, 12..22 are
     * an address with no count, and higher values mean address 23 with count b1 - 23 (for example
     * 25 gives address 23, count 2). The byte keeps its sign, so bytes 0x80 and above are negative
     * and fall into the first branch.
     */
    private static ModuleSettings parseHeader(byte[] rec) {
        ModuleSettings cfg = new ModuleSettings();

        // [1] = module address/count encoding
        int b1 = rec[1];
        if (b1 < 12) {
            cfg.type = 1;
            cfg.nodeId = b1;
        } else if (b1 <= 22) {
            cfg.type = b1;
        } else {
            cfg.type = 23;
            cfg.nodeId = b1 - 23;
        }

        // [2-3] = delayT1
        cfg.delayT1 = ((rec[2] << 8) & 0xFF00) | (rec[3] & 0xFF);

        // [5] = resetMode(4-3) | alarmRelayStage1Enabled(1)
        cfg.resetMode   = (rec[5] & 0x18) >> 3;
        cfg.alarmRelayStage1Enabled = ((rec[5] & 0x02) >> 1) == 1;

        return cfg;
    }

    /**
     * The node type picks the target: 0 and 3 use nodeIdx to choose a function or data log channel,
     * while 1 and 2 go to the single valve or relay and ignore nodeIdx. Any other type is silently
     * dropped.
     */
    private void addLink(int nodeType, int nodeIdx, IntTriple triple) {
        switch (nodeType) {
            case 0: model.functions.get(nodeIdx).contactActions.add(triple);     break;
            case 1: model.valve.contactActions.add(triple);                      break;
            case 2: model.relay.contactActions.add(triple);                     break;
            case 3: model.dataLogChannels.get(nodeIdx).contactActions.add(triple);              break;
        }
    }

    /**
     * Same routing as addLink, but for limit entries.
     */
    private void addEntry(int nodeType, int nodeIdx, AlarmLimit entry) {
        switch (nodeType) {
            case 0: model.functions.get(nodeIdx).sensorActions.add(entry);     break;
            case 1: model.valve.sensorActions.add(entry);                      break;
            case 2: model.relay.sensorActions.add(entry);                     break;
            case 3: model.dataLogChannels.get(nodeIdx).sensorActions.add(entry);              break;
        }
    }

    /**
     * Resolves the alarm this record refers to and appends its references to that alarm's output
     * actions.
     * The alarm must have been added by an earlier 0x70 or 0x72 record; otherwise module is null.
     */
    private ModuleSettings parseRefRecord(byte[] rec) {
        // [1] = module type code
        int type = rec[1];
        ModuleSettings module;
        if (type < 12) {
            module = findItem(1, type);
        } else if (type <= 22) {
            // Codes 12..22 match on the address alone
            module = null;
            for (ModuleSettings cfg : model.alarms) {
                if (cfg.type == type) {
                    module = cfg;
                    break;
                }
            }
        } else {
            module = findItem(23, type - 23);
        }

        // [2] = refCount(3-0)
        int refCount = rec[2] & 0x0F;
        int pos = 3;
        // Each reference takes two bytes: [pos] low nibble is nodeId and high nibble is nodeType,
        // and [pos+1] is action, kept signed. With a refCount of n the record needs 3 + 2n bytes.
        for (int i = 0; i < refCount; i++) {
            CompositeKey ref = new CompositeKey();
            ref.nodeId = rec[pos] & 0x0F;
            ref.nodeType  = (rec[pos] >> 4) & 0x0F;
            ref.action    = ((int) rec[pos + 1]);
            module.outputActions.add(ref);
            pos += 2;
        }
        return module;
    }

    /**
     * The address is fixed at 28; these alarms are later matched by parseGroupRecord through
     * findItem(28, ...).
     */
    private static ModuleSettings parseExtendedHeader(byte[] rec) {
        ModuleSettings cfg = new ModuleSettings();

        cfg.type = 28;

        // [1] = nodeId
        cfg.nodeId = (int) rec[1];

        // [2] = belowActionThresholdEnabled(7) | aboveActionThresholdEnabled(6) |
        //       alarmRelayStage2Enabled(5) | alarmRelayStage1Enabled(4) | resetMode(3-2)
        cfg.belowActionThresholdEnabled   = ((rec[2] >> 7) & 1) == 1;
        cfg.aboveActionThresholdEnabled   = ((rec[2] >> 6) & 1) == 1;
        cfg.alarmRelayStage2Enabled = ((rec[2] >> 5) & 1) == 1;
        cfg.alarmRelayStage1Enabled   = ((rec[2] >> 4) & 1) == 1;
        cfg.resetMode     = (rec[2] >> 2) & 0x03;

        // [3-6] = aboveActionThreshold (float BE)
        cfg.aboveActionThreshold = readFloatBE(rec, 3);

        // [7-10] = belowActionThreshold (float BE)
        cfg.belowActionThreshold = readFloatBE(rec, 7);

        // [11-12] = delayT1
        cfg.delayT1 = ((rec[11] << 8) & 0xFF00) | (rec[12] & 0xFF);

        // [13-14] = delayT2
        cfg.delayT2 = ((rec[13] << 8) & 0xFF00) | (rec[14] & 0xFF);

        // [15] = delayT2Iterations
        cfg.delayT2Iterations = (int) rec[15];

        // [16-17] = delayT3
        cfg.delayT3 = ((rec[16] << 8) & 0xFF00) | (rec[17] & 0xFF);

        return cfg;
    }

    /**
     * Only the low nibble of [1] is the parent count used to find the alarm, so the alarm must
     * already exist from a 0x72 record.
     */
    private ModuleSettings parseGroupRecord(byte[] rec) {
        // [1] = parent_type(7-4) | parent_count(3-0)
        int parentAddr = rec[1] & 0x0F;
        ModuleSettings cfg = findItem(28, parentAddr);

        int parentType = (rec[1] >> 4) & 0x0F;

        // [2] = refCount(3-0)
        int refCount = rec[2] & 0x0F;
        int pos = 3;
        for (int i = 0; i < refCount; i++) {
            CompositeKey ref = new CompositeKey();
            ref.type = parentType;
            ref.nodeId = rec[pos] & 0x0F;
            ref.nodeType  = (rec[pos] >> 4) & 0x0F;
            ref.action    = ((int) rec[pos + 1]);

            // Parent type 0 means the references are input actions; every other parent type means
            // output actions.
            if (parentType == 0) {
                cfg.inputActions.add(ref);
            } else {
                cfg.outputActions.add(ref);
            }
            pos += 2;
        }
        return cfg;
    }

    /**
     * Returns the first port with this index, or null when no 0x60 record defined it.
     */
    private SensorNode findByPort(int portIndex) {
        for (SensorNode cfg : model.sensors) {
            if (cfg.portAddress == portIndex) return cfg;
        }
        return null;
    }

    /**
     * Reads 6-byte samples (a BE float, then an unsigned 16-bit value) into channel channelRef of
     * group entityIdx in valueRateTables. At most two samples are read per record.
     */
    private void decodeSamples(byte[] rec) {
        // [2] = entity index(4-2) | channel index(1-0)
        int entityIdx = (rec[2] >> 2) & 0x07;
        int channelRef   = rec[2] & 0x03;

        // [3] = expected sample count(7-4)
        int expectedCount = (rec[3] & 0xF0) >> 4;

        FlaggedNode entity = model.dataLogChannels.get(entityIdx);

        int bytesPerSample = 6;
        int pos = 4;
        int count = 1;
        while (pos < rec.length) {
            Double value  = readFloatBE(rec, pos);
            Integer amount = ((rec[pos + 4] << 8) & 0xFF00) | (rec[pos + 5] & 0xFF);

            entity.valueRateTables.get(channelRef).rows.add(
                    Measurement.fromValueRate(value, amount)
            );
            // The size check counts everything already in the list, including entries from earlier
            // records, so the expected count from [3] is a total, not a per-record figure.
            if (entity.valueRateTables.get(channelRef).rows.size() == expectedCount) break;
            if (count == 2) break;
            pos += bytesPerSample;
            count++;
        }
    }

    /**
     * Each call starts a fresh model, so nothing carries over from an earlier parse. Records are
     * applied strictly in list order: most record types look up a function, group, port, alarm or
     * channel that an earlier record created, so a definition record must come before the records
     * that refer to it.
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
                    // Channel definition
                    // [1] = list selector(7-4) | target kind(3-0)
                    // [2] = enabled(7) | target index(4-2) | channel index(1-0)
                    int targetKind = rec[1] & 0x0F;
                    // listSelector keeps the high nibble in place, so it is compared against 0x00,
                    // 0x10 and 0x20 rather than 0, 1 and 2.
                    int listSelector = rec[1] & 0xF0;
                    int channelIndex = rec[2] & 0x03;
                    int targetIndex = (rec[2] & 0x1C) >> 2;
                    boolean channelEnabled = ((rec[2] & 0x80) >> 7) == 1;

                    Channel ch = null;

                    ExportConfig config = new ExportConfig();
                    // Bytes [3], [4] and [5] hold day, month and year as BCD, with the year
                    // counted from 2000. For example 0x15, 0x06, 0x24 gives day 15, month 6, year
                    // 2024.
                    config.startDate = DateUtils.formatDate(
                            2000 + fromBcd(rec[5]),
                            fromBcd(rec[4]),
                            fromBcd(rec[3]));

                    // [6-8] = optional second date, present when [6] is non-zero
                    if (rec[6] != 0) {

                        config.endDate = DateUtils.formatDate(
                                        2000 + fromBcd(rec[8]),
                                        fromBcd(rec[7]),
                                        fromBcd(rec[6]));
                    }
                    // [10] = includesKcharts(7) | includesKsummary(6) | includesKtotals(5) | includesKnotes(4) | includesKfooter(3) | includesKheader(2) | includesKphotos(1)
                    config.setSaturdayEnabled((rec[10] & 0x80) >> 7 == 1);
                    config.setFridayEnabled((rec[10] & 0x40) >> 6 == 1);
                    config.setThursdayEnabled((rec[10] & 0x20) >> 5 == 1);
                    config.setWednesdayEnabled((rec[10] & 0x10) >> 4 == 1);
                    config.setTuesdayEnabled((rec[10] & 0x08) >> 3 == 1);
                    config.setMondayEnabled((rec[10] & 0x04) >> 2 == 1);
                    config.setSundayEnabled((rec[10] & 0x02) >> 1 == 1);

                    // [11] = k1mark(1) | k2mark(2) | k3mark(3) | k4mark(4) | k5mark(5) | k6mark(6) | k7mark(7)
                    if((rec[11] & 0x02) >> 1 == 1){
                        config.getDays().add(new Marker(1));
                    }
                    if((rec[11] & 0x04) >> 2 == 1){
                        config.getDays().add(new Marker(2));
                    }
                    if((rec[11] & 0x08) >> 3 == 1){
                        config.getDays().add(new Marker(3));
                    }
                    if((rec[11] & 0x10) >> 4 == 1){
                        config.getDays().add(new Marker(4));
                    }
                    if((rec[11] & 0x20) >> 5 == 1){
                        config.getDays().add(new Marker(5));
                    }
                    if((rec[11] & 0x40) >> 6 == 1){
                        config.getDays().add(new Marker(6));
                    }
                    if((rec[11] & 0x80) >> 7 == 1){
                        config.getDays().add(new Marker(7));
                    }

                    // [12] = k8mark(0) .. k15mark(7)
                    if((rec[12] & 0x01) == 1){
                        config.getDays().add(new Marker(8));
                    }
                    if((rec[12] & 0x02) >> 1 == 1){
                        config.getDays().add(new Marker(9));
                    }
                    if((rec[12] & 0x04) >> 2 == 1){
                        config.getDays().add(new Marker(10));
                    }
                    if((rec[12] & 0x08) >> 3 == 1){
                        config.getDays().add(new Marker(11));
                    }
                    if((rec[12] & 0x10) >> 4 == 1){
                        config.getDays().add(new Marker(12));
                    }
                    if((rec[12] & 0x20) >> 5 == 1){
                        config.getDays().add(new Marker(13));
                    }
                    if((rec[12] & 0x40) >> 6 == 1){
                        config.getDays().add(new Marker(14));
                    }
                    if((rec[12] & 0x80) >> 7 == 1){
                        config.getDays().add(new Marker(15));
                    }

                    // [13] = k16mark(0) .. k23mark(7)
                    if((rec[13] & 0x01) == 1){
                        config.getDays().add(new Marker(16));
                    }
                    if((rec[13] & 0x02) >> 1 == 1){
                        config.getDays().add(new Marker(17));
                    }
                    if((rec[13] & 0x04) >> 2 == 1){
                        config.getDays().add(new Marker(18));
                    }
                    if((rec[13] & 0x08) >> 3 == 1){
                        config.getDays().add(new Marker(19));
                    }
                    if((rec[13] & 0x10) >> 4 == 1){
                        config.getDays().add(new Marker(20));
                    }
                    if((rec[13] & 0x20) >> 5 == 1){
                        config.getDays().add(new Marker(21));
                    }
                    if((rec[13] & 0x40) >> 6 == 1){
                        config.getDays().add(new Marker(22));
                    }
                    if((rec[13] & 0x80) >> 7 == 1){
                        config.getDays().add(new Marker(23));
                    }

                    // [14] = k24mark(0) .. k31mark(7)
                    if((rec[14] & 0x01) == 1){
                        config.getDays().add(new Marker(24));
                    }
                    if((rec[14] & 0x02) >> 1 == 1){
                        config.getDays().add(new Marker(25));
                    }
                    if((rec[14] & 0x04) >> 2 == 1){
                        config.getDays().add(new Marker(26));
                    }
                    if((rec[14] & 0x08) >> 3 == 1){
                        config.getDays().add(new Marker(27));
                    }
                    if((rec[14] & 0x10) >> 4 == 1){
                        config.getDays().add(new Marker(28));
                    }
                    if((rec[14] & 0x20) >> 5 == 1){
                        config.getDays().add(new Marker(29));
                    }
                    if((rec[14] & 0x40) >> 6 == 1){
                        config.getDays().add(new Marker(30));
                    }
                    if((rec[14] & 0x80) >> 7 == 1){
                        config.getDays().add(new Marker(31));
                    }

                    // Every successful branch appends a new channel and then sets the config again
                    // on the channel at channelIndex of the same list. channelIndex must therefore
                    // already be a valid index, which usually means it is the position of the
                    // channel just added.
                    switch(targetKind){
                        case 0: {
                            // Targeting a function
                            DeviceConfig overlay = model.getFunctions().get(targetIndex);

                            // High nibble 0x10 gives time action tables with type 0, 0x00 gives
                            // time set point tables with type 1, and 0x20 gives value set point
                            // tables with type 2. Any other value adds no
                            // channel and leaves ch null.
                            if(listSelector == 0x10){
                                ch = new Channel();
                                ch.setType(0);
                                ch.setTimeConfig(config);
                                ch.setEnabled(channelEnabled);
                                overlay.getTimeActionTables().add(ch);
                            }
                            else if(listSelector == 0x00){
                                ch = new Channel();
                                ch.setType(1);
                                ch.setTimeConfig(config);
                                ch.setEnabled(channelEnabled);
                                overlay.getTimeSetPointTables().add(ch);
                            }
                            else if(listSelector == 0x20){
                                ch = new Channel();
                                ch.setType(2);
                                ch.setTimeConfig(config);
                                ch.setEnabled(channelEnabled);
                                overlay.getValueSetPointTables().add(ch);
                            }

                            switch(listSelector){
                                case 0x10:
                                    overlay.getTimeActionTables().get(channelIndex).setTimeConfig(config);
                                    break;
                                case 0x00:
                                    overlay.getTimeSetPointTables().get(channelIndex).setTimeConfig(config);
                                    break;
                                case 0x20:
                                    overlay.getValueSetPointTables().get(channelIndex).setTimeConfig(config);
                                    // Only the value set point list carries the extra bytes
                                    // [15..18]. They are applied to ch, the channel this record
                                    // just created, not to the channel at channelIndex.
                                    ch.setAverageEnabled(rec[15] == 1);
                                    // Masking the high byte with 0xFF00 and the low byte with 0xFF
                                    // gives an unsigned 16-bit value, for example 0x00, 0xC8 gives
                                    // 200.
                                    ch.setAverage(((rec[16] << 8) & 0xFF00) | rec[17] & 0xFF);
                                    ch.setReferenceSensorId((int)rec[18]);
                                    break;
                            }
                            break;
                        }
                        case 1: {
                            // Targeting Schedule
                            Schedule schedule = model.getValve();

                            ch = new Channel();
                            ch.setType(0);
                            ch.setTimeConfig(config);
                            ch.setEnabled(channelEnabled);
                            schedule.getTimeActionTables().add(ch);

                            schedule.getTimeActionTables().get(channelIndex).setTimeConfig(config);
                            break;
                        }
                        case 2: {
                            // Targeting RelayNode
                            RelayNode spec = model.getRelay();

                            ch = new Channel();
                            ch.setType(0);
                            ch.setTimeConfig(config);
                            ch.setEnabled(channelEnabled);
                            spec.getTimeActionTables().add(ch);

                            spec.getTimeActionTables().get(channelIndex).setTimeConfig(config);
                            break;
                        }
                        case 3: {
                            // Targeting FlaggedNode
                            FlaggedNode group = model.getDataLogChannels().get(targetIndex);

                            // For groups, 0x10 goes to timeActionTables, 0x00 to timeRateTables and
                            // 0x20 to valueRateTables, with types 0, 3 and 4.
                            if(listSelector == 0x10){
                                ch = new Channel();
                                ch.setType(0);
                                ch.setTimeConfig(config);
                                ch.setEnabled(channelEnabled);
                                group.getTimeActionTables().add(ch);

                            }
                            else if(listSelector == 0x00){
                                ch = new Channel();
                                ch.setType(3);
                                ch.setTimeConfig(config);
                                ch.setEnabled(channelEnabled);
                                group.getTimeRateTables().add(ch);
                            }
                            else if(listSelector == 0x20){
                                ch = new Channel();
                                ch.setType(4);
                                ch.setTimeConfig(config);
                                ch.setEnabled(channelEnabled);
                                group.getValueRateTables().add(ch);
                            }

                            switch(listSelector){
                                case 0x10:
                                    group.getTimeActionTables().get(channelIndex).setTimeConfig(config);
                                    break;
                                case 0x00:
                                    group.getTimeRateTables().get(channelIndex).setTimeConfig(config);
                                    break;
                                case 0x20:
                                    group.getValueRateTables().get(channelIndex).setTimeConfig(config);
                                    ch.setAverageEnabled(rec[15] == 1);
                                    ch.setAverage(((rec[16] << 8) & 0xFF00) | rec[17] & 0xFF);
                                    ch.setReferenceSensorId((int)rec[18]);
                                    break;
                            }
                            break;
                        }
                    }
                    break;
                }
                // Attaches a label to a channel created by an earlier 0x40 record, using the same
                // target and list encoding as 0x40. The text starts at byte 3.
                case 0x41: {
                    // ChannelLabels
                    int targetKind = rec[1] & 0x0F;
                    int listSelector = rec[1] & 0xF0;
                    int channelIndex = rec[2] & 0x03;
                    int targetIndex = (rec[2] & 0x1C) >> 2;
                    String label = readCString(rec, 3);

                    switch(targetKind){
                        case 0: {
                            DeviceConfig overlay = model.getFunctions().get(targetIndex);

                            // For functions, 0x00 is time set point, 0x10 time action and 0x20
                            // value set point tables.
                            // Any other value sets no label.
                            if(listSelector == 0x00){
                                overlay.getTimeSetPointTables().get(channelIndex).setName(label);
                            }
                            else if(listSelector == 0x10){
                                overlay.getTimeActionTables().get(channelIndex).setName(label);
                            }
                            else if(listSelector == 0x20){
                                overlay.getValueSetPointTables().get(channelIndex).setName(label);
                            }
                            break;
                        }
                        case 1:
                            model.getValve().getTimeActionTables().get(channelIndex).setName(label);
                            break;
                        case 2:
                            model.getRelay().getTimeActionTables().get(channelIndex).setName(label);
                            break;
                        case 3: {
                            FlaggedNode group = model.getDataLogChannels().get(targetIndex);

                            // For groups, 0x00 is timeRateTables, 0x10 is timeActionTables and 0x20
                            // is valueRateTables, matching 0x40.
                            if(listSelector == 0x00){
                                group.getTimeRateTables().get(channelIndex).setName(label);
                            }
                            else if(listSelector == 0x10){
                                group.getTimeActionTables().get(channelIndex).setName(label);
                            }
                            else if(listSelector == 0x20){
                                group.getValueRateTables().get(channelIndex).setName(label);
                            }
                            break;
                        }
                    }
                    break;
                }
                case 0x42: {
                    // EventSet: BCD date pairs in the current year, ended by a zero byte
                    int targetKind = rec[1] & 0x0F;
                    int listSelector = rec[1] & 0xF0;
                    int channelIndex = rec[2] & 0x03;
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
                                DeviceConfig overlay = model.getFunctions().get(targetIndex);

                                if(listSelector == 0x00){
                                    overlay.getTimeSetPointTables().get(channelIndex).getTimeConfig().getDates().add(date);
                                }
                                else if(listSelector == 0x10){
                                    overlay.getTimeActionTables().get(channelIndex).getTimeConfig().getDates().add(date);
                                }
                                else if(listSelector == 0x20){
                                    overlay.getValueSetPointTables().get(channelIndex).getTimeConfig().getDates().add(date);
                                }
                                break;
                            }
                            case 1:
                                model.getValve().getTimeActionTables().get(channelIndex).getTimeConfig().getDates().add(date);
                                break;
                            case 2:
                                model.getRelay().getTimeActionTables().get(channelIndex).getTimeConfig().getDates().add(date);
                                break;
                            case 3: {
                                FlaggedNode group = model.getDataLogChannels().get(targetIndex);

                                if(listSelector == 0x00){
                                    group.getTimeRateTables().get(channelIndex).getTimeConfig().getDates().add(date);
                                }
                                else if(listSelector == 0x10){
                                    group.getTimeActionTables().get(channelIndex).getTimeConfig().getDates().add(date);
                                }
                                else if(listSelector == 0x20){
                                    group.getValueRateTables().get(channelIndex).getTimeConfig().getDates().add(date);
                                }
                                break;
                            }
                        }

                        pos += 2;
                    }
                    break;
                }
                // Always targets a time set point table of a function, whatever [1] holds. Each
                // 6-byte entry is day and month BCD followed by a BE float at offset +2.
                case 0x43: {
                    // LogEntry: BCD pair followed by a float value, 6 bytes each
                    int channelIndex = rec[2] & 0x03;
                    int targetIndex = (rec[2] & 0x1C) >> 2;
                    int expectedCount = (rec[3] & 0xF0) >> 4;

                    DeviceConfig overlay = model.getFunctions().get(targetIndex);

                    int entriesRead = 1;
                    int pos = 4;
                    while(pos < rec.length){

                        Double value = readFloatBE(rec, pos + 2);
                        overlay.getTimeSetPointTables().get(channelIndex).getRows().add(
                                Measurement.fromTimeSetPoint(fromBcd(rec[pos + 1]), fromBcd(rec[pos]), value)
                        );

                        // As in decodeSamples, this compares the list's total size, including
                        // earlier records, and at most two entries are read per record.
                        if(overlay.getTimeSetPointTables().get(channelIndex).getRows().size() == expectedCount){ break; }
                        if(entriesRead == 2){ break; }

                        pos += 6;
                        entriesRead++;
                    }
                    break;
                }
                case 0x44: {
                    // Measurement: BCD pair followed by one value byte, 3 bytes each
                    int targetKind = rec[1] & 0x0F;
                    int channelIndex = rec[2] & 0x03;
                    int targetIndex = (rec[2] & 0x1C) >> 2;
                    int expectedCount = (rec[3] & 0xF0) >> 4;

                    int storedCount = 0;
                    int pos = 4;
                    while(pos < rec.length){

                        Measurement measurement = new Measurement(
                                fromBcd(rec[pos + 1]),
                                fromBcd(rec[pos]),
                                rec[pos + 2]
                        );

                        // For target 3 this always uses timeActionTables; functions always use
                        // time action tables too. The list nibble is not read here.
                        switch(targetKind){
                            case 0: {
                                DeviceConfig overlay = model.getFunctions().get(targetIndex);

                                overlay.getTimeActionTables().get(channelIndex).getRows().add(measurement);
                                storedCount = overlay.getTimeActionTables().get(channelIndex).getRows().size();
                                break;
                            }
                            case 1:
                                model.getValve().getTimeActionTables().get(channelIndex).getRows().add(measurement);
                                storedCount = model.getValve().getTimeActionTables().get(channelIndex).getRows().size();
                                break;
                            case 2:
                                model.getRelay().getTimeActionTables().get(channelIndex).getRows().add(measurement);
                                storedCount = model.getRelay().getTimeActionTables().get(channelIndex).getRows().size();
                                break;
                            case 3: {
                                FlaggedNode group = model.getDataLogChannels().get(targetIndex);

                                group.getTimeActionTables().get(channelIndex).getRows().add(measurement);
                                storedCount = group.getTimeActionTables().get(channelIndex).getRows().size();
                                break;
                            }
                        }

                        // Stops once the channel holds the expected total, or when fewer than 4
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
                    // Ranges: two floats per entry, 8 bytes each
                    int channelIndex = rec[2] & 0x03;
                    int targetIndex = (rec[2] & 0x1C) >> 2;
                    int expectedCount = (rec[3] & 0xF0) >> 4;

                    DeviceConfig overlay = model.getFunctions().get(targetIndex);

                    int pairsRead = 1;
                    int pos = 4;
                    while(pos < rec.length){

                        Double from = readFloatBE(rec, pos);
                        Double to = readFloatBE(rec, pos + 4);

                        overlay.getValueSetPointTables().get(channelIndex).getRows().add(
                                Measurement.fromValueSetPoint(from, to)
                                );

                        if(overlay.getValueSetPointTables().get(channelIndex).getRows().size() == expectedCount){ break; }
                        if(pairsRead == 2){ break; }

                        pos += 8;
                        pairsRead++;
                    }
                    // [0-3] = From, [4-7] = To
                    break;
                }
                // Always targets a time rate table of a group. At most four 4-byte entries are read
                // per record.
                case 0x46: {
                    // BCD pair followed by a 16-bit value, 4 bytes each
                    int channelIndex = rec[2] & 0x03;
                    int targetIndex = (rec[2] & 0x1C) >> 2;
                    int expectedCount = (rec[3] & 0xF0) >> 4;

                    FlaggedNode group = model.getDataLogChannels().get(targetIndex);

                    int entriesRead = 1;
                    int pos = 4;
                    while(pos < rec.length){

                        Integer value = ((rec[pos + 2] << 8) & 0xFF00) | (rec[pos + 3] & 0xFF);
                        Measurement measurement = Measurement.fromTimeRate(
                                fromBcd(rec[pos + 1]),
                                fromBcd(rec[pos]),
                                value);

                        group.getTimeRateTables().get(channelIndex).getRows().add(measurement);

                        if(group.getTimeRateTables().get(channelIndex).getRows().size() == expectedCount){ break; }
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
                    RelayNode spec = new RelayNode();
                    spec.setName(readCString(rec, 2));
                    spec.remoteComActionEnabled = (rec[19] & 0x01) == 1;
                    model.relay = spec;
                    break;
                }
                case 0x50: {
                    Schedule layout = new Schedule();
                    layout.setName(readCString(rec, 2));
                    model.valve = layout;
                    break;
                }
                case 0x51: {
                    // Schedule timing
                    Schedule schedule = model.getValve();
                    // The casts keep the sign, so bytes 0x80 and above become negative.
                    schedule.size = (int) rec[2];
                    schedule.minimumReactionTime = ((rec[3] << 8) & 0xFF00) | (rec[4] & 0xFF);
                    // Bits 2-1 of [5] give a mode of 0..3.
                    schedule.setMode((rec[5] & 0x06) >> 1);
                    schedule.remoteComModeEnabled = (rec[5] & 0x08) >> 3 == 1;
                    schedule.remoteComActionEnabled = (rec[5] & 0x10) >> 4 == 1;
                    // Bit 0 overrides the mode
                    if ((rec[5] & 0x01) == 1) {
                        schedule.setMode(4);
                    }
                    break;
                }
                case 0x52: {
                    // Schedule flags
                    Schedule schedule = model.getValve();
                    schedule.continuousOpeningSolenoidState = rec[2] & 0x01;
                    schedule.continuousClosingSolenoidState = (rec[2] & 0x10) >> 4;
                    schedule.hasContinuousOpeningSolenoid = (rec[2] & 0x02) >> 1 == 1;
                    schedule.hasContinuousClosingSolenoid = (rec[2] & 0x20) >> 5 == 1;
                    schedule.hasLatchOpeningSolenoid = (rec[2] & 0x08) >> 3 == 1;
                    schedule.hasLatchClosingSolenoid = (rec[2] & 0x80) >> 7 == 1;
                    schedule.timeReactionSolenoid = rec[3] & 0xFF;
                    break;
                }
                // A port's kind drives the later 0x61, 0x62 and 0x63 records, so this record must
                // come first for that port index.
                case 0x60: { // Port definition
                        List<SensorNode> markers = model.sensors;
                        SensorNode port = new SensorNode();
                        port.portAddress = (int) rec[1];
                        port.setName(readCString(rec, 2));
                        // [18] = resolution(7-6) | flag(5) | register count(4-3) | port type(2-1)
                        int portType = (rec[18] >> 1) & 0x03;
                        int registerCount = (rec[18] >> 3) & 0x03;
                        boolean enabled = toBoolean((rec[18] >> 5) & 0x01);
                        int resolution = (rec[18] >> 6) & 0x03;

                        // Port type 1 gives kind 11 (mode 0) when the register count is 0, and
                        // kind 12 (mode 3) otherwise. Other port types map register counts 0..3 to
                        // kinds 7..10 and modes 0..3. Resolution is kept only for kind 11.
                        if(portType == 1){
                            if(registerCount == 0){
                                port.setType(11);
                                port.portType = 0;
                                port.modbusDataOrder = resolution;
                            }
                            else{ port.setType(12); port.portType = 3; }
                        }
                        else{
                            if(registerCount == 0){ port.setType(7); port.portType = 0; }
                            else if(registerCount == 1){
                                port.setType(8); port.portType = 1;
                            }
                            else if(registerCount == 2){
                                port.setType(9); port.portType = 2;
                            }
                            else if(registerCount == 3){ port.setType(10); port.portType = 3; }
                        }
                        port.dataConversion = enabled;
                        port.delay = rec[19] & 0xFF;
                        markers.add(port);

                    break;
                }
                case 0x61: { // Port details for the port id in [1]
                    // Returns null, and the next line fails, if no 0x60 record defined this port.
                    SensorNode port = findByPort(rec[1]);
                    port.unitsScalar = readCString(rec, 2);
                    port.unitsRate = (int) rec[14];

                    // Bytes [15..19] are read only for ports whose modbus flag is 1. Byte [19] is
                    // used only for kind 11.
                    if (port.getModbusFlag() == 1) {
                        port.modbusSlaveAddress = (int) rec[15];
                        port.modbusFunctionCode = (int) rec[16];
                        port.modbusFunctionAddress = ((rec[17] << 8) & 0xFF00) | (rec[18] & 0xFF);
                        if (port.getType() == 11) {
                            port.modbusDataType = (int) rec[19];

                        }
                    }
                    break;
                }
                case 0x62: { // Port calibration values (BE floats)
                    SensorNode port = findByPort(rec[1]);
                    port.minValueReference = readFloatBE(rec, 2);
                    port.minValueGives = readFloatBE(rec, 6);
                    port.maxValueReference = readFloatBE(rec, 10);
                    port.maxValueGives = readFloatBE(rec, 14);
                    // Bytes [18-19] are a delay only for kind 7 ports.
                    if(port.getType() == 7){ port.stabilizationTime = ((rec[18] << 8) & 0xFF00) | (rec[19] & 0xFF); }
                    break;
                }
                case 0x63: { // Port scaling, layout depends on the port kind
                    SensorNode port = findByPort(rec[1]);
                    // Kind 8 stores the min and max value references as unsigned 16-bit integers,
                    // and the values they give as floats. Kind 9 fixes the min value reference at
                    // 1.0 and reads a float max flow at [10] that overlaps where kind 8 keeps its
                    // max value gives. Other kinds read nothing.
                    if(port.getType() == 8){
                        port.minValueReference = Double.valueOf(Integer.valueOf(((rec[2] << 8) & 0xFF00) | (rec[3] & 0xFF)).doubleValue()); // Unsigned short
                        port.minValueGives = readFloatBE(rec, 4);
                        port.maxValueReference = Double.valueOf(Integer.valueOf(((rec[8] << 8) & 0xFF00) | (rec[9] & 0xFF)).doubleValue()); // Unsigned short.
                        port.maxValueGives = readFloatBE(rec, 10);

                    }
                    else if(port.getType() == 9){
                        port.minValueReference = Double.valueOf(1.0);

                        port.maxFlow = readFloatBE(rec, 10);
                        port.minValueGives = readFloatBE(rec, 14);
                        port.pulseShape = (int) rec[18];
                    }
                    break;
                }
                case 0x64: {
                    // Up to two limit entries: [3] id + [4-7] value, [8] id + [9-12] value
                    int nodeType = rec[1] & 0x0F;
                    int level = (rec[2] & 0x78) >> 3;
                    int nodeIdx = rec[2] & 0x07;
                    byte firstId = rec[3];
                    // An id of 0 marks an empty slot. Bytes 0x80 and above are negative as a
                    // signed byte and are skipped too.
                    if (firstId > 0) {
                        AlarmLimit entry = new AlarmLimit();
                        entry.action = Integer.valueOf(firstId);
                        entry.sensorId = level;
                        entry.thresholdAction = readFloatBE(rec, 4);
                        // Side 0 is the entry at [3..7] and side 1 is the one at [8..12].
                        entry.thresholdLevel = 0;
                        addEntry(nodeType, nodeIdx, entry);
                    }
                    byte secondId = rec[8];
                    if (secondId > 0) {
                        AlarmLimit entry = new AlarmLimit();
                        entry.action = Integer.valueOf(secondId);
                        entry.sensorId = level;
                        entry.thresholdAction = readFloatBE(rec, 9);
                        entry.thresholdLevel = 1;
                        addEntry(nodeType, nodeIdx, entry);
                    }
                    break;
                }
                case 0x65: {
                    // Up to five links at [3..7], tagged with their slot 0..4
                    int nodeType = rec[1] & 0x0F;
                    int level = (rec[2] & 0x78) >> 3;
                    int nodeIdx = rec[2] & 0x07;
                    byte link0 = rec[3];
                    // Same skipping rule as the limit ids: zero or any byte of 0x80 and above adds
                    // no link. The second value of the triple is the slot number.
                    if (link0 > 0) {
                        addLink(nodeType, nodeIdx, new IntTriple(link0, 0, level));
                    }
                    byte link1 = rec[4];
                    if (link1 > 0) {
                        addLink(nodeType, nodeIdx, new IntTriple(link1, 1, level));
                    }
                    byte link2 = rec[5];
                    if (link2 > 0) {
                        addLink(nodeType, nodeIdx, new IntTriple(link2, 2, level));
                    }
                    byte link3 = rec[6];
                    if (link3 > 0) {
                        addLink(nodeType, nodeIdx, new IntTriple(link3, 3, level));
                    }
                    byte link4 = rec[7];
                    if (link4 > 0) {
                        addLink(nodeType, nodeIdx, new IntTriple(link4, 4, level));
                    }
                    break;
                }
                case 0x70: { // Module Config
                    List<ModuleSettings> layers = model.getAlarms();

                    // Layers are appended in record order. Later 0x71 and 0x73 records find them
                    // by address and count, so duplicates resolve to the first one added.
                    ModuleSettings layer = parseHeader(rec);

                    layers.add(layer);
                    break;
                }
                case 0x71:
                    // Module Reference
                    parseRefRecord(rec);
                    break;
                case 0x72: {
                    // Extended Module Config
                    ModuleSettings extConfig = parseExtendedHeader(rec);

                    model.getAlarms().add(extConfig);
                    break;
                }
                case 0x73:
                    // Module Child (group membership)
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
                    // Likewise, bytes [5..8] are read only when tiles are enabled.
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
                    // A record of just 4 bytes is accepted and leaves the label and zoom fields
                    // unset. Any longer record must have at least 6 bytes.
                    if (rec.length > 4) {
                        model.ftpConfigEnabled = toBoolean((rec[4] >> 7) & 1);
                        model.ftpConfigTime = rec[4] & 0x1F;
                        model.ftpCmdEnabled = toBoolean((rec[5] >> 7) & 1);
                        model.ftpCmdTime = rec[5] & 0x1F;
                    }
                    break;
                case 0x30: {
                    // Function header
                    List<DeviceConfig> overlays = model.getFunctions();
                    DeviceConfig overlay = new DeviceConfig();
                    overlay.functionMode = rec[2] & 0x03;
                    overlay.remoteComModeEnabled = ((rec[2] & 0x04) >> 2) == 1;
                    overlay.remoteComActionEnabled = ((rec[2] & 0x08) >> 3) == 1;
                    overlay.setName(readCString(rec, 3));
                    overlay.enabled = true;
                    overlays.add(overlay);
                    break;
                }
                case 0x31: {
                    // Function settings
                    DeviceConfig overlay = model.getFunctions().get(rec[1]);
                    overlay.functionType = rec[2] & 0x0F;
                    overlay.controllerType = (rec[2] & 0x30) >> 4;
                    overlay.tolerance = readFloatBE(rec, 3);
                    // Retardation and time factor are unsigned 16-bit values.
                    overlay.retardation = ((rec[7] << 8) & 0xFF00) | (rec[8] & 0xFF);
                    overlay.timeFactor = ((rec[9] << 8) & 0xFF00) | (rec[10] & 0xFF);
                    // Controller type 1 carries the reduce retardation, 2 the change pulse
                    // length, 3 both
                    if (overlay.controllerType == 1 || overlay.controllerType == 3) {
                        overlay.reduceRetardation = ((rec[11] << 8) & 0xFF00) | (rec[12] & 0xFF);
                    }
                    if (overlay.controllerType == 2 || overlay.controllerType == 3) {
                        overlay.changePulseLength = ((rec[13] << 8) & 0xFF00) | (rec[14] & 0xFF);
                    }
                    break;
                }
                case 0x32: {
                    // Function definition
                    DeviceConfig overlay = model.getFunctions().get(rec[1]);
                    overlay.inputSensorId = Integer.valueOf(rec[2]);
                    overlay.fixedSetPoint = readFloatBE(rec, 3);
                    overlay.remoteInputAnalogEnabled = (rec[7] & 0x01) == 1;
                    // The remote sensor byte is read only when the remote input bit is set.
                    if (overlay.remoteInputAnalogEnabled) {
                        overlay.remoteAnalogId = Integer.valueOf(rec[8]);
                    }
                    break;
                }
                // 0xa0 as a signed byte is -96.
                case -96: {
                    // Data log channel header (0xa0)
                    List<FlaggedNode> groups = model.getDataLogChannels();
                    FlaggedNode group = new FlaggedNode();
                    group.setMode(rec[2] & 0x03);
                    group.setRemoteComModeEnabled(((rec[2] & 0x04) >> 2) == 1);
                    group.setRemoteComActionEnabled(((rec[2] & 0x08) >> 3) == 1);
                    group.setName(readCString(rec, 3));
                    group.setEnabled(true);
                    groups.add(group);
                    break;
                }
                // 0xa1 as a signed byte is -95. The group at index [1] must already have been
                // added by a 0xa0 record.
                case -95: {
                    // Data log channel settings (0xa1)
                    FlaggedNode group = model.getDataLogChannels().get(rec[1]);
                    group.setInputSensorId(Integer.valueOf(rec[2]));
                    group.setFixedRate(((rec[3] << 8) & 0xFF00) | (rec[4] & 0xFF));
                    group.setRemoteInputAnalogEnabled((rec[5] & 0x01) == 1);
                    // The remote analog byte is read only when the remote input analog bit is set.
                    if (group.getRemoteInputAnalogEnabled()) {
                        group.setRemoteAnalogId(Integer.valueOf(rec[6]));
                    }
                    break;
                }
            }
        }

        return this.model;
    }

}

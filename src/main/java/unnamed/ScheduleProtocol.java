/*
 * Runs a datalog download. buildTimeRangeRequest sends a -91 request for a time span, the -91
 * reply sets the first and last record ids, and each buildNextPacket call then asks for the next
 * id. Each -90 reply either sets a channel's start time and sample interval, or adds max, min and
 * average readings at that channel's running time, which then steps forward. datalogInfo must be
 * set before -90 replies arrive.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class ScheduleProtocol extends ByteCodec {
    /**
     * startId and sequence are boxed, so buildNextPacket throws NullPointerException until a -91
     * reply has set them.
     */
    public Integer startId;
    public Integer endId;
    public Integer sequence;
    public CsvExporter datalogInfo;

    public final void parseResponse(byte[] packet) {
        switch (packet[0]) {
            case -91:
                this.sequence = 0;
                // Both ids are 32-bit big-endian, with startId in bytes 1–4 and endId in bytes
                // 5–8.
                this.startId = ((packet[1] << 24) & 0xFF000000 | (packet[2] << 16) & 0xFF0000 | (packet[3] << 8) & 0xFF00 | packet[4] & 0xFF);
                this.endId = ((packet[5] << 24) & 0xFF000000 | (packet[6] << 16) & 0xFF0000 | (packet[7] << 8) & 0xFF00 | packet[8] & 0xFF);
                break;
            case -90:
                // The top bit of byte 5 picks a time/interval record over a sample record; the low
                // 7 bits are the channel in both.
                boolean isTime = (packet[5] >> 7 & 0x01) == 1;
                if (isTime) {
                    int channel = 0x7f & packet[5];
                    // The sample interval is little-endian, unlike the big-endian ids above.
                    int sampleInterval = (packet[7] << 8) & 0xFF00 | packet[6] & 0xff;
                    // Bytes 8–13 hold hour, minute, second, day, month and year, with the year
                    // added to 2000.
                    final int hour = fromBcd(packet[8]);
                    final int minute = fromBcd(packet[9]);
                    final int second = fromBcd(packet[10]);
                    final int day = fromBcd(packet[11]);
                    final int month = fromBcd(packet[12]);
                    final int year = 2000 + fromBcd(packet[13]);

                    // The channel number is used directly as an index into the channels list.
                    this.datalogInfo.channels.get(channel).timestamp = DateUtils.toCalendar(year, month, day, hour, minute, second);
                    this.datalogInfo.channels.get(channel).sampleInterval = sampleInterval;
                } else {
                    int channel = 0x7f & packet[5];
                    // Max, min and average are little-endian floats at bytes 6, 10 and 14.
                    Double maxValue = readFloatLE(packet, 6);
                    Double minValue = readFloatLE(packet, 10);
                    Double averageValue = readFloatLE(packet, 14);

                    Batch dataLogger = this.datalogInfo.channels.get(channel);
                    Calendar time = dataLogger.timestamp;

                    // A sample whose channel has had no time record yet has no timestamp and is
                    // dropped.
                    if (time != null) {
                        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        final String timeStr = format.format(time.getTime());

                        // The last argument tags the series: 0 for max, 1 for min and 2 for
                        // average. With a 60-second interval, a sample at 10:00:00 is stamped so
                        // and the next one at 10:01:00.
                        dataLogger.maxReadings.add(new Reading(timeStr, maxValue, 0));
                        dataLogger.minReadings.add(new Reading(timeStr, minValue, 1));
                        dataLogger.averageReadings.add(new Reading(timeStr, averageValue, 2));

                        // Each sample moves the channel clock on by its sample interval in seconds,
                        // so later samples of the same channel get later timestamps.
                        time.add(Calendar.SECOND, dataLogger.sampleInterval);
                    }

                }
                break;
            default:
        }
    }

    public final byte[] buildNextPacket() {
        // With startId 100, three calls ask for ids 100, 101 and 102. The method itself never
        // compares against endId.
        int id = this.startId + this.sequence;

        byte[] buffer = new byte[]{-90,
                (byte) ((id >> 24) & 0xff),
                (byte) ((id >> 16) & 0xff),
                (byte) ((id >> 8) & 0xff),
                (byte) (id & 0xff)};

        this.sequence += 1;

        return buffer;
    }

    public final byte[] buildTimeRangeRequest(String start, String end) {
        this.sequence = 0;

        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        // Both strings must match yyyy-MM-dd HH:mm, and no seconds are sent. "2024-03-05 14:30"
        // becomes hour 14, minute 30, day 5, month 3 and year 24, with the start fields first and
        // then the end fields.
        startTime.setTime(DateUtils.parseDate(start, "yyyy-MM-dd HH:mm"));
        endTime.setTime(DateUtils.parseDate(end, "yyyy-MM-dd HH:mm"));

        return new byte[]{-91,
                toBcd(startTime.get(Calendar.HOUR_OF_DAY)),
                toBcd(startTime.get(Calendar.MINUTE)),
                toBcd(startTime.get(Calendar.DAY_OF_MONTH)),
                toBcd(startTime.get(Calendar.MONTH) + 1),
                toBcd(startTime.get(Calendar.YEAR) % 100),
                toBcd(endTime.get(Calendar.HOUR_OF_DAY)),
                toBcd(endTime.get(Calendar.MINUTE)),
                toBcd(endTime.get(Calendar.DAY_OF_MONTH)),
                toBcd(endTime.get(Calendar.MONTH) + 1),
                toBcd(endTime.get(Calendar.YEAR) % 100)};
    }


}

package unnamed;

import android.content.Context;

import com.tallevik.condor.R;

/**
 * One entry of the device event log (EventLogParser.parseEvent). Type 0 is local, 1 alarm and 2
 * remote.
 */
public class EventRecord {
    public Integer index;
    // "yyyy-MM-dd HH:mm:ss"
    public String dateTime;
    public Integer type;
    public Integer code;
    public String details;

    /**
     * Unboxes type, so a record whose type is null throws here instead of getting the unknown
     * colour.
     */
    public final int getColorRes() {
        switch (type) {
            case 0:
                return R.color.event_local;
            case 1:
                return R.color.event_alarm;
            case 2:
                return R.color.event_remote;
            default:
                return R.color.event_unknown;
        }
    }

    /**
     * Only type and code go into the text; details is not shown.
     */
    public final String getDescription(Context context) {
        return context.getString(R.string.event_description, type, code);
    }
}

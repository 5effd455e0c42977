/*
 * Builds two outgoing command packets: 0x1a carrying the session's input sensor id, and 0x18
 * carrying a calendar's time and date.
 */
package unnamed;

import android.content.Context;

import java.util.Calendar;

public final class CommandBuilder extends ByteCodec {
    public static byte[] buildSessionCommand(Context context) {
        // The sensor id goes high byte first, so 0x0102 gives {0x1a, 0x01, 0x02}.
        return new byte[]{0x1a,
                (byte) ((SessionManager.getInstance(context).session.inputSensorId >> 8) & 0xff),
                (byte) (SessionManager.getInstance(context).session.inputSensorId & 0xff)
        };
    }

    public static byte[] buildClockCommand(Calendar calendar) {
        // Calendar counts months from 0, so 1 is added. The year keeps two digits (2024 gives 24).
        // DAY_OF_WEEK minus 1 sends Sunday as 0.
        return new byte[] {0x18,
            0x01,
            toBcd(calendar.get(Calendar.HOUR_OF_DAY)),
            toBcd(calendar.get(Calendar.MINUTE)),
            toBcd(calendar.get(Calendar.SECOND)),
            toBcd(calendar.get(Calendar.DAY_OF_MONTH)),
            toBcd(calendar.get(Calendar.MONTH) + 1),
            toBcd(calendar.get(Calendar.YEAR) % 100),
            toBcd(calendar.get(Calendar.DAY_OF_WEEK) - 1)
        };
    }
}

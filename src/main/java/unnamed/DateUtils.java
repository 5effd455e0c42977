/*
 * Formats and parses date and time text with SimpleDateFormat, String.format and fixed-position
 * substrings. toCalendar joins formatDate and formatTimeOfDay into the "yyyy-MM-dd HH:mm:ss"
 * layout that parseCalendar reads, the same layout currentDateTime and formatDateTime produce.
 * Failures in parseDate and formatWithPattern print a stack trace and return null, while
 * parseCalendar returns a Calendar still holding the current time.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final String TAG = "adn";

    /**
     * These helpers slice fixed character positions, so they expect a "yyyy-MM-dd" or "HH:mm:ss"
     * layout. For "2024-06-15", the slices give year 24, month 6 and
     * day 15. Shorter input throws StringIndexOutOfBoundsException, and non-digits throw
     * NumberFormatException.
     */
    public static int parseYearShort(String date) {
        return Integer.parseInt(date.substring(2, 4));
    }

    public static int parseDay(String date) {
        return Integer.parseInt(date.substring(8, 10));
    }

    public static int parseMonth(String date) {
        return Integer.parseInt(date.substring(5, 7));
    }

    public static int parseHour(String time) {
        return Integer.parseInt(time.substring(0, 2));
    }

    public static int parseMinute(String time) {
        return Integer.parseInt(time.substring(3, 5));
    }

    public static int currentYear() { return Calendar.getInstance().get(Calendar.YEAR); }

    public static String formatDateTime(Date dateTime) {
        return formatWithPattern(dateTime, "yyyy-MM-dd HH:mm:ss");
    }

    public static Calendar toCalendar(int year, int month, int day, int hour, int min, int sec) {
        // The MM pattern reads the month as written, so pass 1 for January even though Calendar
        // months start at 0.
        return parseCalendar(formatDate(year, month, day) + " " + formatTimeOfDay(hour, min, sec));
    }

    public static Date parseDate(String formatted, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(formatted);
        } catch (ParseException e) {
            // Callers get null for unparseable text and must check for it.
            e.printStackTrace();
            return null;
        }
    }

    public static Date blockForever() {
        //noinspection InfiniteLoopStatement
        while (true);
    }

    public static String formatTimeOfDay(int hours, int minutes, int seconds) {
        // Each field is zero-padded to two digits, so 7, 5, 9 gives "07:05:09"; Locale.ENGLISH
        // keeps the digits ASCII whatever the default locale is.
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static String formatTime(int hours, int minutes) {
        return String.format(Locale.ENGLISH, "%02d:%02d", hours, minutes);
    }

    public static String formatDate(int year, int month, int day) {
        return String.format(Locale.ENGLISH, "%d-%02d-%02d", year, month, day);
    }

    public static String currentDateTime() {
        return formatNow("yyyy-MM-dd HH:mm:ss");
    }

    public static String formatNow(String pattern) {
        // The formatter uses the default locale and time zone, so the text is local time.
        DateFormat dateFormat = new SimpleDateFormat(pattern);
        dateFormat.setLenient(false);

        return dateFormat.format(new Date());
    }

    public static String formatWithPattern(Date dateTime, String pattern) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            // SimpleDateFormat.format throws on a null date, and the constructor throws on an
            // invalid pattern; both end in null here.
            return dateFormat.format(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Calendar parseCalendar(String yyyymmddhhmmss) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();

        try {
            // When parsing fails the exception is only printed, and the Calendar keeps the current
            // time it got from getInstance.
            calendar.setTime(dateFormat.parse(yyyymmddhhmmss));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return calendar;
    }
}

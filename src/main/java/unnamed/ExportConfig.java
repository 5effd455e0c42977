/*
 * Describes when a time table applies: a start and end date, seven weekday flags, and lists of
 * Marker days and Label dates. A new instance starts with today's date formatted as yyyy-MM-dd, a
 * null id and end date, every weekday enabled and both lists empty. Setters replace single weekday
 * flags and getters return the live lists. equals and hashCode walk the fields in one shared
 * order, so equal configs hash equal.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * TimeConfig row of a time table: start and end dates, week days and its day and date lists;
 * equals and hashCode compare every field, so two configs made on different days differ by start
 * date.
 */
public class ExportConfig implements Serializable {
    /**
     * Canonical name of this class, which for this package is unnamed.ExportConfig.
     */
    public static final String CLASS_NAME = ExportConfig.class.getCanonicalName();
    public Integer id = null;
    /**
     * Computed for each instance at construction, so two default configs built on the same day
     * compare equal, since their ids stay null.
     */
    public String startDate = DateUtils.formatWithPattern(new Date(), "yyyy-MM-dd");
    /**
     * Stays null until assigned; equals treats null as equal only to null.
     */
    public String endDate = null;
    /**
     * Boxed, so a setter may store null; equals matches null only against null, and hashCode
     * counts it as 0.
     */
    public Boolean mondayEnabled = true;
    public Boolean tuesdayEnabled = true;
    public Boolean wednesdayEnabled = true;
    public Boolean thursdayEnabled = true;
    public Boolean fridayEnabled = true;
    public Boolean saturdayEnabled = true;
    public Boolean sundayEnabled = true;
    /**
     * Compared with Marker.equals, element by element in order.
     */
    public List<Marker> days = new ArrayList<>();
    /**
     * Compared with Label.equals, element by element in order.
     */
    public List<Label> dates = new ArrayList<>();

    /**
     * Returns the live list; changes made through it alter this config's equals and hashCode, and
     * those of any Channel holding it.
     */
    public final List<Label> getDates() {
        return dates;
    }

    /**
     * Setters store the boxed value as given, null included.
     */
    public final void setMondayEnabled(Boolean flag) {
        mondayEnabled = flag;
    }

    /**
     * Live list, like getDates.
     */
    public final List<Marker> getDays() {
        return days;
    }

    public final void setTuesdayEnabled(Boolean enabled) {
        tuesdayEnabled = enabled;
    }

    public final void setWednesdayEnabled(Boolean enabled) {
        wednesdayEnabled = enabled;
    }

    public final void setThursdayEnabled(Boolean flag) {
        thursdayEnabled = flag;
    }

    public final void setFridayEnabled(Boolean enabled) {
        fridayEnabled = enabled;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity skips all checks and returns true.
        if (this != obj) {
            // Uses getClass, so a subclass instance never equals an ExportConfig.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            ExportConfig other = (ExportConfig) obj;
            if (id != null) {
                if (!id.equals(other.id)) return false;
            } else if (other.id != null) return false;

            if (startDate != null) {
                if (!startDate.equals(other.startDate)) return false;
            } else if (other.startDate != null) return false;

            if (endDate != null) {
                if (!endDate.equals(other.endDate)) return false;
            } else if (other.endDate != null) return false;

            if (mondayEnabled != null) {
                if (!mondayEnabled.equals(other.mondayEnabled)) return false;
            } else if (other.mondayEnabled != null) return false;

            if (tuesdayEnabled != null) {
                if (!tuesdayEnabled.equals(other.tuesdayEnabled)) return false;
            } else if (other.tuesdayEnabled != null) return false;

            if (wednesdayEnabled != null) {
                if (!wednesdayEnabled.equals(other.wednesdayEnabled)) return false;
            } else if (other.wednesdayEnabled != null) return false;

            if (thursdayEnabled != null) {
                if (!thursdayEnabled.equals(other.thursdayEnabled)) return false;
            } else if (other.thursdayEnabled != null) return false;

            if (fridayEnabled != null) {
                if (!fridayEnabled.equals(other.fridayEnabled)) return false;
            } else if (other.fridayEnabled != null) return false;

            if (saturdayEnabled != null) {
                if (!saturdayEnabled.equals(other.saturdayEnabled)) return false;
            } else if (other.saturdayEnabled != null) return false;

            if (sundayEnabled != null) {
                if (!sundayEnabled.equals(other.sundayEnabled)) return false;
            } else if (other.sundayEnabled != null) return false;

            // dates is checked before days, though declared after it; the order only decides which
            // mismatch returns first.
            if (dates != null) {
                if (!dates.equals(other.dates)) return false;
            } else if (other.dates != null) return false;

            if (days != null) {
                if (!days.equals(other.days)) return false;
            } else if (other.days != null) return false;

            return true;
        }
        return true;
    }

    public final void setSaturdayEnabled(Boolean flag) {
        saturdayEnabled = flag;
    }

    public final void setSundayEnabled(Boolean flag) {
        sundayEnabled = flag;
    }

    @Override
    public int hashCode() {
        int i;
        if (id != null) i = id.hashCode();
        else i = 0;

        int j;
        if (startDate != null) j = startDate.hashCode();
        else j = 0;
        int k;
        if (endDate != null) k = endDate.hashCode();
        else k = 0;
        int l;
        if (mondayEnabled != null) l = mondayEnabled.hashCode();
        else l = 0;
        int i1;
        if (tuesdayEnabled != null) i1 = tuesdayEnabled.hashCode();
        else i1 = 0;
        int j1;
        if (wednesdayEnabled != null) j1 = wednesdayEnabled.hashCode();
        else j1 = 0;
        int k1;
        if (thursdayEnabled != null) k1 = thursdayEnabled.hashCode();
        else k1 = 0;
        int l1;
        if (fridayEnabled != null) l1 = fridayEnabled.hashCode();
        else l1 = 0;
        int i2;
        if (saturdayEnabled != null) i2 = saturdayEnabled.hashCode();
        else i2 = 0;
        int j2;
        if (sundayEnabled != null) j2 = sundayEnabled.hashCode();
        else j2 = 0;
        int k2;
        if (dates != null) k2 = dates.hashCode();
        else k2 = 0;
        int l2;
        if (days != null) l2 = days.hashCode();
        else l2 = 0;
        // Folds the twelve values with multiplier 31 in the equals order, with null as 0. For
        // example, three terms a, b, c give (a*31+b)*31+c, so reordering them changes the hash.
        return ((((((((((i * 31 + j) * 31 + k) * 31 + l) * 31 + i1) * 31 + j1) * 31 + k1) * 31 + l1) * 31 + i2) * 31 + j2) * 31 + k2) * 31 + l2;
    }
}

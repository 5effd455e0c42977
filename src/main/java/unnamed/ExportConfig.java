package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serializable settings bag; equals and hashCode compare every field, so two configs made on
 * different days differ by date.
 */
public class ExportConfig implements Serializable {
    public static final String CLASS_NAME = ExportConfig.class.getCanonicalName();
    public Integer id = null;
    /**
     * Set at construction time as a yyyy-MM-dd string, so a new instance always carries today's
     * date.
     */
    public String date = DateUtils.formatWithPattern(new Date(), "yyyy-MM-dd");
    public String title = null;
    public Boolean includeHeader = true;
    public Boolean includeFooter = true;
    public Boolean includeNotes = true;
    public Boolean includeTotals = true;
    public Boolean includeSummary = true;
    public Boolean includeCharts = true;
    public Boolean includePhotos = true;
    public List<Marker> groups = new ArrayList<>();
    public List<Label> records = new ArrayList<>();

    /**
     * Returns the live list, not a copy; changes made by callers change this config and its hash.
     */
    public final List<Label> getRecords() {
        return records;
    }

    public final void setIncludeHeader(Boolean flag) {
        includeHeader = flag;
    }

    public final List<Marker> getGroups() {
        return groups;
    }

    public final void setIncludeFooter(Boolean enabled) {
        includeFooter = enabled;
    }

    public final void setIncludeNotes(Boolean include) {
        includeNotes = include;
    }

    public final void setIncludeTotals(Boolean flag) {
        includeTotals = flag;
    }

    public final void setIncludeSummary(Boolean include) {
        includeSummary = include;
    }

    /**
     * Fields are compared in the same set hashCode uses; a field added to one must be added to the
     * other or equal configs may hash apart.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            ExportConfig other = (ExportConfig) obj;
            if (id != null) {
                if (!id.equals(other.id)) return false;
            } else if (other.id != null) return false;

            if (date != null) {
                if (!date.equals(other.date)) return false;
            } else if (other.date != null) return false;

            if (title != null) {
                if (!title.equals(other.title)) return false;
            } else if (other.title != null) return false;

            if (includeHeader != null) {
                if (!includeHeader.equals(other.includeHeader)) return false;
            } else if (other.includeHeader != null) return false;

            if (includeFooter != null) {
                if (!includeFooter.equals(other.includeFooter)) return false;
            } else if (other.includeFooter != null) return false;

            if (includeNotes != null) {
                if (!includeNotes.equals(other.includeNotes)) return false;
            } else if (other.includeNotes != null) return false;

            if (includeTotals != null) {
                if (!includeTotals.equals(other.includeTotals)) return false;
            } else if (other.includeTotals != null) return false;

            if (includeSummary != null) {
                if (!includeSummary.equals(other.includeSummary)) return false;
            } else if (other.includeSummary != null) return false;

            if (includeCharts != null) {
                if (!includeCharts.equals(other.includeCharts)) return false;
            } else if (other.includeCharts != null) return false;

            if (includePhotos != null) {
                if (!includePhotos.equals(other.includePhotos)) return false;
            } else if (other.includePhotos != null) return false;

            // List equality is order-sensitive, so the same records in another order are not
            // equal.
            if (records != null) {
                if (!records.equals(other.records)) return false;
            } else if (other.records != null) return false;

            if (groups != null) {
                if (!groups.equals(other.groups)) return false;
            } else if (other.groups != null) return false;

            return true;
        }
        return true;
    }

    public final void setIncludeCharts(Boolean flag) {
        includeCharts = flag;
    }

    public final void setIncludePhotos(Boolean flag) {
        includePhotos = flag;
    }

    /**
     * Standard 31-multiplier fold with null fields counted as 0; the int arithmetic may overflow
     * and wrap, which is harmless for hashing.
     */
    @Override
    public int hashCode() {
        int i;
        if (id != null) i = id.hashCode();
        else i = 0;

        int j;
        if (date != null) j = date.hashCode();
        else j = 0;
        int k;
        if (title != null) k = title.hashCode();
        else k = 0;
        int l;
        if (includeHeader != null) l = includeHeader.hashCode();
        else l = 0;
        int i1;
        if (includeFooter != null) i1 = includeFooter.hashCode();
        else i1 = 0;
        int j1;
        if (includeNotes != null) j1 = includeNotes.hashCode();
        else j1 = 0;
        int k1;
        if (includeTotals != null) k1 = includeTotals.hashCode();
        else k1 = 0;
        int l1;
        if (includeSummary != null) l1 = includeSummary.hashCode();
        else l1 = 0;
        int i2;
        if (includeCharts != null) i2 = includeCharts.hashCode();
        else i2 = 0;
        int j2;
        if (includePhotos != null) j2 = includePhotos.hashCode();
        else j2 = 0;
        int k2;
        if (records != null) k2 = records.hashCode();
        else k2 = 0;
        int l2;
        if (groups != null) l2 = groups.hashCode();
        else l2 = 0;
        return ((((((((((i * 31 + j) * 31 + k) * 31 + l) * 31 + i1) * 31 + j1) * 31 + k1) * 31 + l1) * 31 + i2) * 31 + j2) * 31 + k2) * 31 + l2;
    }
}

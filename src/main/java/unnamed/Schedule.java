package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Config node of type 21 holding layout settings and lists of sections, notes and channels.
 */
public class Schedule extends ConfigNode {
    public Integer originLevel;
    public Integer mode;
    public Integer columns;
    public Integer rowHeight;
    public Integer colWidth;
    public Integer offset;
    public Integer count;
    public Boolean showLabels;
    public Boolean showGrid;
    public Boolean showLegend;
    public Boolean autoScale;
    public Boolean frozen;
    public Boolean hidden;
    public List<AlarmLimit> sections;
    public List<IntTriple> notes;
    public List<Channel> channels;

    /**
     * Layout fields stay null here; only the copy constructor fills defaults.
     */
    public Schedule() {
        type = 21;
        sections = new ArrayList<>();
        notes = new ArrayList<>();
        channels = new ArrayList<>();
    }

    /**
     * Copies from the given node as type 21 and fills layout defaults; originLevel takes the
     * source node's parent id.
     */
    public Schedule(ConfigNode node) {
        super(node, Integer.valueOf(21), null);
        mode = 0;
        columns = 3;
        rowHeight = 40;
        colWidth = 80;
        offset = 0;
        count = 0;
        showLabels = false;
        showGrid = false;
        showLegend = true;
        autoScale = true;
        frozen = false;
        hidden = false;
        originLevel = node.getParentId();
        sections = new ArrayList<>();
        notes = new ArrayList<>();
        channels = new ArrayList<>();
    }

    /**
     * ORs every enabled flag without short-circuit; an empty list gives false and a null flag
     * throws on unboxing.
     */
    public static boolean anyChannelEnabled(List<Channel> channels) {
        boolean b = false;
        for (Channel channel : channels) {
            b |= channel.enabled;
        }
        return b;
    }

    public final void setColumns(Integer anInteger) {
        columns = anInteger;
    }

    public final List<Channel> getChannels() {
        return channels;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            // Parent fields are checked first, so Schedules differ when their ConfigNode parts
            // differ.
            if (!super.equals(obj)) {
                return false;
            }

            Schedule s = (Schedule) obj;
            if (originLevel != null) {
                if (!originLevel.equals(s.originLevel)) return false;
            } else if (s.originLevel != null) return false;

            if (mode != null) {
                if (!mode.equals(s.mode)) return false;
            } else if (s.mode != null) return false;

            if (columns != null) {
                if (!columns.equals(s.columns)) return false;
            } else if (s.columns != null) return false;

            if (rowHeight != null) {
                if (!rowHeight.equals(s.rowHeight)) return false;
            } else if (s.rowHeight != null) return false;

            if (colWidth != null) {
                if (!colWidth.equals(s.colWidth)) return false;
            } else if (s.colWidth != null) return false;

            if (offset != null) {
                if (!offset.equals(s.offset)) return false;
            } else if (s.offset != null) return false;

            if (count != null) {
                if (!count.equals(s.count)) return false;
            } else if (s.count != null) return false;

            if (showLabels != null) {
                if (!showLabels.equals(s.showLabels)) return false;
            } else if (s.showLabels != null) return false;

            if (showGrid != null) {
                if (!showGrid.equals(s.showGrid)) return false;
            } else if (s.showGrid != null) return false;

            if (showLegend != null) {
                if (!showLegend.equals(s.showLegend)) return false;
            } else if (s.showLegend != null) return false;

            if (autoScale != null) {
                if (!autoScale.equals(s.autoScale)) return false;
            } else if (s.autoScale != null) return false;

            if (frozen != null) {
                if (!frozen.equals(s.frozen)) return false;
            } else if (s.frozen != null) return false;

            if (hidden != null) {
                if (!hidden.equals(s.hidden)) return false;
            } else if (s.hidden != null) return false;

            if (sections != null) {
                if (!sections.equals(s.sections)) return false;
            } else if (s.sections != null) return false;

            if (this.notes != null) {
                if (!this.notes.equals(s.notes)) return false;
            } else if (s.notes != null) return false;

            if (channels != null) {
                if (!channels.equals(s.channels)) return false;
            } else if (s.channels != null) return false;

            return true;
        }
        return true;
    }

    /**
     * Must use the same fields as equals; the fold order here is its own and can be changed only
     * together across all stored hashes.
     */
    @Override
    public int hashCode() {
        int i = super.hashCode();
        int j;
        if (originLevel != null) j = originLevel.hashCode();
        else j = 0;

        int k;
        if (mode != null) k = mode.hashCode();
        else k = 0;
        int l;
        if (columns != null) l = columns.hashCode();
        else l = 0;
        int i1;
        if (rowHeight != null) i1 = rowHeight.hashCode();
        else i1 = 0;
        int j1;
        if (colWidth != null) j1 = colWidth.hashCode();
        else j1 = 0;
        int k1;
        if (offset != null) k1 = offset.hashCode();
        else k1 = 0;
        int l1;
        if (count != null) l1 = count.hashCode();
        else l1 = 0;
        int i2;
        if (showLabels != null) i2 = showLabels.hashCode();
        else i2 = 0;
        int j2;
        if (showGrid != null) j2 = showGrid.hashCode();
        else j2 = 0;
        int k2;
        if (showLegend != null) k2 = showLegend.hashCode();
        else k2 = 0;
        int l2;
        if (autoScale != null) l2 = autoScale.hashCode();
        else l2 = 0;
        int i3;
        if (frozen != null) i3 = frozen.hashCode();
        else i3 = 0;
        int j3;
        if (hidden != null) j3 = hidden.hashCode();
        else j3 = 0;
        int k3;
        if (sections != null) k3 = sections.hashCode();
        else k3 = 0;
        int l3;
        if (notes != null) l3 = notes.hashCode();
        else l3 = 0;
        int i4;
        if (channels != null) i4 = channels.hashCode();
        else i4 = 0;
        // showGrid (j2) is folded before showLabels (i2), and showLegend (k2) after autoScale
        // (l2); swapping changes every hash value.
        return (((((((((((((((i * 31 + j) * 31 + k) * 31 + l) * 31 + i1) * 31 + j1) * 31 + k1) * 31 + l1) * 31 + j2) * 31 + i2) * 31 + l2) * 31 + k2) * 31 + i3) * 31 + j3) * 31 + k3) * 31 + l3) * 31 + i4;
    }
}

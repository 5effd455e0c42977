package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of type 37 holding three channel lists, points and child items, plus flags used to tell
 * whether it has unsaved changes.
 */
public class FlaggedNode extends ConfigNode {

    public static final String TAG = "aga";

    /** parent id  */
    public Integer level;

    public List<Channel> nodesA;

    public List<Channel> nodesB;

    public List<Channel> nodesC;

    public List<IntTriple> points;

    public Boolean enabled;

    public Boolean dirty;

    public Integer depth;

    public Integer offset;

    public List<AlarmLimit> childItems;

    public Integer width;

    public Integer height;

    public Integer step;

    public Boolean pinned;

    public Boolean locked;

    public FlaggedNode(final ConfigNode node) {
        // Type 37 is passed to the base constructor here, while the no-argument constructor sets
        // the type field directly.
        super(node, 37, null);

        enabled = true;
        // level takes the given node's parent id.
        level = node.getParentId();

        offset = 0;

        step = 1;
        dirty = false;
        pinned = false;
        locked = false;

        childItems = new ArrayList<>();
        points = new ArrayList<>();

        nodesA = new ArrayList<>();
        nodesB = new ArrayList<>();
        nodesC = new ArrayList<>();
    }

    /**
     * Unlike the copying constructor, this one leaves enabled, dirty, pinned, locked and step
     * null. hasChanges unboxes dirty, so it throws NullPointerException until dirty is set.
     */
    public FlaggedNode() {
        type = 37;
        offset = 0;

        childItems = new ArrayList<>();
        points = new ArrayList<>();
        nodesA = new ArrayList<>();
        nodesB = new ArrayList<>();
        nodesC = new ArrayList<>();
    }

    /**
     * Clears the flag of every item.
     */
    public static void clearFlags(List<Channel> items) {
        for (final Channel item : items) {
            // Each item's enabled field is used as its flag; an empty list does nothing.
            item.enabled = false;
        }
    }

    /**
     * Returns whether any of the items is flagged.
     */
    public static boolean anyFlagged(List<Channel> items) {

        // Visits every item with no early exit; an empty list gives false.
        boolean total = false;

        for (final Channel item : items) {
            total |= item.enabled;
        }

        return total;
    }

    public final void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public final void setWidth(Integer width) {
        this.width = width;
    }

    public final void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    public final void setHeight(Integer height) {
        this.height = height;
    }

    public final void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public final void setDepth(Integer depth) {
        this.depth = depth;
    }

    public final Boolean getDirty() {
        return dirty;
    }

    public final void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public final void setStep(Integer step) {
        this.step = step;
    }

    public final List<Channel> getNodesA() {
        return nodesA;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Base node state must match before the row fields are compared.
        if (!super.equals(o)) return false;

        FlaggedNode row = (FlaggedNode) o;

        if (level != null ? !level.equals(row.level) : row.level != null) return false;
        if (width != null ? !width.equals(row.width) : row.width != null) return false;
        if (height != null ? !height.equals(row.height) : row.height != null) return false;
        if (enabled != null ? !enabled.equals(row.enabled) : row.enabled != null) return false;
        if (depth != null ? !depth.equals(row.depth) : row.depth != null) return false;
        if (offset != null ? !offset.equals(row.offset) : row.offset != null) return false;
        if (step != null ? !step.equals(row.step) : row.step != null) return false;
        if (dirty != null ? !dirty.equals(row.dirty) : row.dirty != null) return false;
        if (pinned != null ? !pinned.equals(row.pinned) : row.pinned != null) return false;
        if (locked != null ? !locked.equals(row.locked) : row.locked != null) return false;
        if (childItems != null ? !childItems.equals(row.childItems) : row.childItems != null)
            return false;
        if (points != null ? !points.equals(row.points) : row.points != null) return false;
        if (nodesA != null ? !nodesA.equals(row.nodesA) : row.nodesA != null) return false;
        if (nodesB != null ? !nodesB.equals(row.nodesB) : row.nodesB != null) return false;
        return nodesC != null ? nodesC.equals(row.nodesC) : row.nodesC == null;
    }

    public final List<Channel> getNodesB() {
        return nodesB;
    }

    public final List<Channel> getNodesC() {
        return nodesC;
    }

    public final boolean hasChanges() {

        // Non-short-circuit OR runs both list scans every time. nodesA is not checked, so flags
        // there never count as changes. A null dirty or a null list throws NullPointerException.
        return dirty | anyFlagged(nodesB) | anyFlagged(nodesC);
    }

    @Override
    public int hashCode() {
        // Mixes in the fields in the order equals compares them, on top of the base hash.
        int result = super.hashCode();
        result = 31 * result + (level != null ? level.hashCode() : 0);
        result = 31 * result + (width != null ? width.hashCode() : 0);
        result = 31 * result + (height != null ? height.hashCode() : 0);
        result = 31 * result + (enabled != null ? enabled.hashCode() : 0);
        result = 31 * result + (depth != null ? depth.hashCode() : 0);
        result = 31 * result + (offset != null ? offset.hashCode() : 0);
        result = 31 * result + (step != null ? step.hashCode() : 0);
        result = 31 * result + (dirty != null ? dirty.hashCode() : 0);
        result = 31 * result + (pinned != null ? pinned.hashCode() : 0);
        result = 31 * result + (locked != null ? locked.hashCode() : 0);
        result = 31 * result + (childItems != null ? childItems.hashCode() : 0);
        result = 31 * result + (points != null ? points.hashCode() : 0);
        result = 31 * result + (nodesA != null ? nodesA.hashCode() : 0);
        result = 31 * result + (nodesB != null ? nodesB.hashCode() : 0);
        result = 31 * result + (nodesC != null ? nodesC.hashCode() : 0);
        return result;
    }
}

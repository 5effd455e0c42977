package unnamed;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.Pools;
import android.support.v7.widget.RecyclerView;

/**
 * Tracks the pre-layout and post-layout information of view holders so that their changes
 * can be animated.
 */
public final class ViewInfoStore {

    // Holds information for each ViewHolder before they are laid out to run the appropriate
    // animations.
    public final ArrayMap<RecyclerView.ViewHolder, InfoRecord> infoMap = new ArrayMap<>();

    // Changed ViewHolders, keyed by a long.
    public final LongSparseArray<RecyclerView.ViewHolder> changedHolders = new LongSparseArray<>();

    /**
     * A record that keeps the pre-layout and post-layout information for the item as well as the
     * flags.
     */
    public static final class InfoRecord {

        // Set when the holder appears in the layout
        private static final int FLAG_APPEAR = 2;

        // Set when the holder is marked as disappearing
        private static final int FLAG_DISAPPEARED = 1;

        // Set when pre-layout information is added
        private static final int FLAG_PRE = 4;

        // Set when post-layout information is added
        private static final int FLAG_POST = 8;

        /**
         * Both bits set means the holder was marked as appearing and as disappearing; process()
         * reports such a holder as unused, with no animation.
         */
        private static final int FLAG_APPEAR_AND_DISAPPEAR = FLAG_APPEAR | FLAG_DISAPPEARED;

        private static final int FLAG_PRE_AND_POST = FLAG_PRE | FLAG_POST;

        /**
         * process() tests this before FLAG_PRE_AND_POST, so an appearing holder that has both
         * infos goes to processAppeared, not processPersistent.
         */
        private static final int FLAG_APPEAR_PRE_AND_POST = FLAG_APPEAR | FLAG_PRE | FLAG_POST;

        // Combination of the FLAG_ values above
        public int flags;

        public RecyclerView.ItemAnimator.ItemHolderInfo preInfo;

        RecyclerView.ItemAnimator.ItemHolderInfo postInfo;

        private InfoRecord() {
        }

        /**
         * Reuses a pooled record when one is free, otherwise allocates. A record taken here must
         * go back through recycle only after it leaves infoMap.
         */
        public static InfoRecord obtain() {
            InfoRecord record = sPool.acquire();
            return record == null ? new InfoRecord() : record;
        }

        /**
         * Every field is reset before pooling, so obtain() never hands out stale flags or infos.
         */
        static void recycle(InfoRecord record) {
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            sPool.release(record);
        }

        /**
         * Shared by every store; sized for 20 idle records.
         */
        static Pools.Pool<InfoRecord> sPool = new Pools.SimplePool<>(20);

        /**
         * Acquires until the pool returns null; the drained records are simply dropped.
         */
        public static void clearPool() {
            //noinspection StatementWithEmptyBody
            while (sPool.acquire() != null) ;
        }
    }

    /**
     * Clears the state and all existing tracking data
     */
    public final void clear() {
        // Records are dropped here without being recycled into the pool.
        infoMap.clear();
        changedHolders.clear();
    }

    public final void addChangedHolder(long key, RecyclerView.ViewHolder holder) {
        changedHolders.put(key, holder);
    }

    /**
     * Adds the item information to the prelayout tracking
     * @param holder The ViewHolder whose information is being saved
     * @param info The information to save
     */
    public final void addPreInfo(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        // The record is created on first use, so pre info may come before or after post info or
        // the disappearing mark.
        InfoRecord record = infoMap.get(holder);
        if (record == null) {
            record = InfoRecord.obtain();
            infoMap.put(holder, record);
        }
        record.preInfo = info;
        record.flags |= InfoRecord.FLAG_PRE;
    }

    /**
     * Removes and returns the pre-layout or post-layout information of the given ViewHolder.
     *
     * @param holder The ViewHolder whose information is requested
     * @param flag   The type of information to look for
     * @return The information about the ViewHolder, or null
     */
    public final RecyclerView.ItemAnimator.ItemHolderInfo popPreOrPostInfo(RecyclerView.ViewHolder holder, int flag) {
        // flag must be FLAG_PRE or FLAG_POST. A flag whose bit is set on the record but is neither
        // of these throws; a flag with no matching bit returns null.
        final int index = infoMap.indexOfKey(holder);
        if (index < 0) {
            return null;
        }
        final InfoRecord record = infoMap.valueAt(index);
        if (record != null && (record.flags & flag) != 0) {
            record.flags &= ~flag;
            final RecyclerView.ItemAnimator.ItemHolderInfo info;
            if (flag == InfoRecord.FLAG_PRE) {
                info = record.preInfo;
            } else if (flag == InfoRecord.FLAG_POST) {
                info = record.postInfo;
            } else {
                throw new IllegalArgumentException("Must provide flag PRE or POST");
            }
            // if not pre-post flag left, clear.
            if ((record.flags & InfoRecord.FLAG_PRE_AND_POST) == 0) {
                infoMap.removeAt(index);
                InfoRecord.recycle(record);
            }
            return info;
        }
        return null;
    }

    /**
     * Adds the item information to the post-layout tracking
     *
     * @param holder The ViewHolder whose information is being saved
     * @param info The information to save
     */
    public final void addPostInfo(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        InfoRecord record = infoMap.get(holder);
        if (record == null) {
            record = InfoRecord.obtain();
            infoMap.put(holder, record);
        }
        record.postInfo = info;
        record.flags |= InfoRecord.FLAG_POST;
    }

    /**
     * Marks the given ViewHolder as disappearing.
     *
     * @param holder The ViewHolder to mark
     */
    public final void markDisappearing(RecyclerView.ViewHolder holder) {
        InfoRecord record = infoMap.get(holder);
        if (record == null) {
            record = InfoRecord.obtain();
            infoMap.put(holder, record);
        }
        // Only adds the flag; any pre or post info already stored is kept.
        record.flags |= InfoRecord.FLAG_DISAPPEARED;
    }

    /**
     * Returns whether the given ViewHolder is tracked as a disappearing ViewHolder or not
     * @param viewHolder The view holder
     * @return True if it is tracked as a disappearing holder, false otherwise.
     */
    public final boolean isDisappearing(RecyclerView.ViewHolder viewHolder) {
        final InfoRecord record = infoMap.get(viewHolder);
        return (record != null && (record.flags & InfoRecord.FLAG_DISAPPEARED) != 0);
    }

    /**
     * Removes the disappearing mark of the given ViewHolder.
     *
     * @param holder The view holder to unmark.
     */
     public final void unmarkDisappearing(RecyclerView.ViewHolder holder) {
        final InfoRecord record = infoMap.get(holder);
        if (record == null) {
            return;
        }
        // The record stays in infoMap even with no flags left; it goes away in process() or
        // removeViewHolder().
        record.flags &= ~InfoRecord.FLAG_DISAPPEARED;
    }

    /**
     * Removes all tracking data of the given ViewHolder.
     */
    public final void removeViewHolder(RecyclerView.ViewHolder holder) {
        // Scans from the end and clears only the first match found, so only the highest index
        // holding this holder is cleared.
        for (int i = changedHolders.size() - 1; i >= 0; i--) {
            if (holder == changedHolders.valueAt(i)) {
                changedHolders.removeAt(i);
                break;
            }
        }
        // The record is removed from the map before it is recycled, so the map never holds a
        // pooled record.
        final InfoRecord record = infoMap.remove(holder);
        if (record != null) {
            InfoRecord.recycle(record);
        }
    }

    /**
     * Passes every tracked ViewHolder to the callback according to its flags and recycles
     * its record.
     */
    public final void process(InfoCallback callback) {
        // Walks backward so removeAt does not shift the indexes still to visit; the map is empty
        // when the loop ends.
        for (int index = infoMap.size() - 1; index >= 0; index--) {
            final RecyclerView.ViewHolder viewHolder = infoMap.keyAt(index);
            final InfoRecord record = infoMap.removeAt(index);
            // The branch order sets the priority: appear and disappear, disappeared, appeared with
            // both infos, persistent, pre only, post only. A record with no flags gets no callback
            // and is only recycled.
            if ((record.flags & InfoRecord.FLAG_APPEAR_AND_DISAPPEAR) == InfoRecord.FLAG_APPEAR_AND_DISAPPEAR) {
                // Appeared and disappeared
                callback.unused(viewHolder);
            } else if ((record.flags & InfoRecord.FLAG_DISAPPEARED) != 0) {
                // Without pre-layout info there is no start state to animate the disappearance
                // from.
                if (record.preInfo == null) {
                    callback.unused(viewHolder);
                } else {
                    callback.processDisappeared(viewHolder, record.preInfo, record.postInfo);
                }
            } else if ((record.flags & InfoRecord.FLAG_APPEAR_PRE_AND_POST) == InfoRecord.FLAG_APPEAR_PRE_AND_POST) {
                callback.processAppeared(viewHolder, record.preInfo, record.postInfo);
            } else if ((record.flags & InfoRecord.FLAG_PRE_AND_POST) == InfoRecord.FLAG_PRE_AND_POST) {
                // Appears in both pre and post layout
                callback.processPersistent(viewHolder, record.preInfo, record.postInfo);
            } else if ((record.flags & InfoRecord.FLAG_PRE) != 0) {
                // Only pre info exists here, so postInfo is passed as null.
                callback.processDisappeared(viewHolder, record.preInfo, null);
            } else if ((record.flags & InfoRecord.FLAG_POST) != 0) {
                // preInfo is null here unless FLAG_PRE was cleared while preInfo was still set.
                callback.processAppeared(viewHolder, record.preInfo, record.postInfo);
            }

            InfoRecord.recycle(record);
        }
    }

    /**
     * Receives the tracked ViewHolders from {@link #process(InfoCallback)}.
     */
    public interface InfoCallback {
        /**
         * Process a ViewHolder that disappeared from the layout.
         */
        void processDisappeared(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo);

        /**
         * Process a ViewHolder that appeared in the layout.
         */
        void processAppeared(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo);

        /**
         * Process a ViewHolder that is present before and after layout.
         */
        void processPersistent(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo);

        /**
         * Process a ViewHolder that needs no animation.
         */
        void unused(RecyclerView.ViewHolder viewHolder);
    }
}

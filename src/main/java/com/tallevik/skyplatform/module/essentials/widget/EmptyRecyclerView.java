/*
 * A RecyclerView that trades visibility with a separate empty view, depending on whether its
 * adapter has items. An observer on the current adapter re-runs the check on full changes,
 * insertions and removals. setAdapter and setEmptyView also run it, so the two views stay in step
 * in either call order.
 */
package com.tallevik.skyplatform.module.essentials.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView
{
    private View emptyView;

    /**
     * Item range changes and moves are not observed, since neither alters the item count.
     */
    final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public final void onChanged()
        {
            super.onChanged();
            updateEmptyState();
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount)
        {
            super.onItemRangeInserted(positionStart, itemCount);
            updateEmptyState();
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount)
        {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyState();
        }
    };

    private void updateEmptyState()
    {
        // Without an empty view nothing changes, not even this list's own visibility. A null
        // adapter counts as empty: the empty view shows and the list becomes GONE.
        if (emptyView != null)
        {
            emptyView.setVisibility(getAdapter() == null || getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
            setVisibility(getAdapter() == null || getAdapter().getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public EmptyRecyclerView(Context context)
    {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter)
    {
        Adapter oldAdapter = getAdapter();

        super.setAdapter(adapter);

        // The observer moves from the old adapter to the new one, so only the current adapter
        // triggers updates. Setting the same adapter again unregisters it and then re-registers
        // it.
        if (oldAdapter != null)
            oldAdapter.unregisterAdapterDataObserver(dataObserver);

        if (adapter != null)
            adapter.registerAdapterDataObserver(dataObserver);

        updateEmptyState();
    }

    public void setEmptyView(View emptyView)
    {
        this.emptyView = emptyView;
        updateEmptyState();
    }
}

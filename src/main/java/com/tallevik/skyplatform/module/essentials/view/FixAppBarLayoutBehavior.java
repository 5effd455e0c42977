/*
 * An app bar scroll behavior that stops a fling-driven nested scroll once the bar has reached the
 * end of its travel in the direction of motion. Both nested scroll callbacks first let the base
 * behavior move the bar, then compare the resulting offset with the matching edge.
 */
package com.tallevik.skyplatform.module.essentials.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior
{
    public FixAppBarLayoutBehavior() { }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) { super(context, attrs); }

    private void stopFlingAtEdge(int dy, AppBarLayout appBarLayout, View target, int type)
    {
        // Only non-touch (fling) scrolls are stopped. Offset 0 is the fully expanded edge, where
        // negative dy stops. Offset -totalScrollRange is the collapsed edge, where positive dy
        // stops. For example, with a range of 200, dy 30 at offset -200 stops.
        if (type == ViewCompat.TYPE_NON_TOUCH && (dy < 0 && getTopAndBottomOffset() == 0 || dy > 0 && getTopAndBottomOffset() == -appBarLayout.getTotalScrollRange()))
        {
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }

    @Override
    public final void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type)
    {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);

        // The check runs after super, so the offset already includes this step's movement.
        stopFlingAtEdge(dyUnconsumed, child, target, type);
    }

    @Override
    public final void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type)
    {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

        stopFlingAtEdge(dy, child, target, type);
    }
}

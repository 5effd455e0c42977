/*
 * Draws a dragged or swiped RecyclerView item in one of two ways: DefaultUi only moves the view
 * through translation, and ElevationUi also raises the active view above its siblings. ElevationUi
 * saves the view's prior elevation in a view tag on the first active frame and puts it back in
 * clearView, so each drag must end with clearView for the view to regain its own elevation and for
 * the next drag to save a fresh value.
 */
package unnamed;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.recyclerview.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A package private class that provides the {@link ItemTouchUi} implementations.
 */
final class ItemTouchUiUtils {

    static class DefaultUi implements ItemTouchUi {

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View itemView, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Translation moves the drawn view without changing its layout position, which is why
            // clearView has to set both offsets back to zero.
            itemView.setTranslationX(dX);
            itemView.setTranslationY(dY);
        }

        @Override
        public void clearView(View itemView) {
            itemView.setTranslationX(0.0F);
            itemView.setTranslationY(0.0F);
        }

    }

    static final class ElevationUi extends DefaultUi {

        @Override
        public final void onDraw(Canvas c, RecyclerView recyclerView, View itemView, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (isCurrentlyActive) {
                // The tag check makes the lift happen only once per drag; later frames find the
                // saved value and keep it, rather than saving the already raised elevation.
                Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
                if (originalElevation == null) {
                    originalElevation = ViewCompat.getElevation(itemView);

                    // lift the active item above all its siblings
                    float newElevation = 1f + findMaxElevation(recyclerView, itemView);
                    // With siblings at elevations 2 and 4, the dragged view is set to 5.
                    ViewCompat.setElevation(itemView, newElevation);
                    itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }
            super.onDraw(c, recyclerView, itemView, dX, dY, actionState, isCurrentlyActive);
        }

        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            final int childCount = recyclerView.getChildCount();
            // Starting at 0 means a view with no other children, or only flat ones, is lifted to
            // elevation 1.
            float max = 0;
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                if (child == itemView) {
                    continue;
                }
                final float elevation = ViewCompat.getElevation(child);
                if (elevation > max) {
                    max = elevation;
                }
            }
            return max;
        }

        @Override
        public final void clearView(View itemView) {
            final Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
            // The tag holds a boxed Float from getElevation; it is cleared whether or not a value
            // was restored, so the next drag records the view's elevation anew.
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(itemView, (Float) tag);
            }
            itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
            super.clearView(itemView);
        }

    }
}

package unnamed;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Handles the drawing of a moved item. An instance of this interface controls how the
 * selected item looks while it is moved
 * {@link #onDraw(Canvas, RecyclerView, View, float, float, int, boolean)} and resets it after
 * it is released {@link #clearView(View)}.
 */
public interface ItemTouchUi {

    /**
     * Draws the item view moved by the given offsets.
     */
    void onDraw(Canvas c, RecyclerView recyclerView, View itemView, float dX, float dY, int actionState, boolean isCurrentlyActive);

    /**
     * Resets the item view.
     */
    void clearView(View itemView);
}

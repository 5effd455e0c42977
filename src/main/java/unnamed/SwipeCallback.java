/*
 * ItemTouchHelper callback that turns a swipe on a row into a call on a SwipeListener with the
 * row's adapter position. While the row is being swiped, it paints a red background with a remove
 * icon beneath it. Dragging is off, and getMovementFlags allows only leftward swipes. The
 * background and icon are drawn first, then the default drawing moves the row itself by dX.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.tallevik.condor.R;

public final class SwipeCallback extends ItemTouchHelper.Callback {
	
	private Context context;
	private SwipeListener listener;
	
	public SwipeCallback(Context context, SwipeListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public boolean isLongPressDragEnabled() {
		// Rows are only swiped, never dragged.
		return false;
	}
	
	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		// No row is moved, so there is never a move to confirm.
		return false;
	}
	
	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// movement flags: swipe to the left
		return makeMovementFlags(0, ItemTouchHelper.LEFT);
	}
	
	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
		// The adapter position is passed on as is, and the listener uses it to remove the row.
		int position = viewHolder.getAdapterPosition();
		// Every direction other than right, including left, is reported as a left swipe.
		if(swipeDir == ItemTouchHelper.RIGHT) {
			listener.onSwipeRight(position);
		} else {
			listener.onSwipeLeft(position);
		}
	}
	
	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isActive) {
		
		// Only swiping draws the background; other states go straight to the default drawing.
		if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
			Paint paint = new Paint();
			
			View itemView = viewHolder.itemView;
			float height = (float) itemView.getBottom() - itemView.getTop();
			// width is a third of the row height and serves as both inset and icon size, so the
			// icon is a height/3 square inset height/3 from the top, bottom and side. For example,
			// a 90 px row gives a 30 px icon 30 px in from the edge.
			float width = height / 3;
			
			Bitmap icon;
			RectF iconDest;
			
			if(dX > 0) {   // swipe left to right
				
				paint.setColor(ContextCompat.getColor(context, R.color.md_red_800));
				// The red area runs from the row's left edge to x = dX.
				RectF background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
				c.drawRect(background, paint);
				
				// The icon bitmap is decoded again on every draw call during the swipe.
				icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_action_remove);
				iconDest = new RectF(itemView.getLeft() + width, itemView.getTop() + width, itemView.getLeft() + 2 * width, itemView.getBottom() - width);
				
			} else {   // swipe right to left
				
				paint.setColor(ContextCompat.getColor(context, R.color.md_red_800));
				// dX is negative here, so the red area widens leftward from the right edge as the
				// row slides. For example, right edge 1080 with dX -300 gives 780 to 1080.
				RectF background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
				c.drawRect(background, paint);
				
				icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_action_remove);
				iconDest = new RectF(itemView.getRight() - 2 * width, itemView.getTop() + width, itemView.getRight() - width, itemView.getBottom() - width);
			}
			
			c.drawBitmap(icon, null, iconDest, paint);
		}
		
		// The default drawing comes after the background, so the moved row is painted over it and
		// only the uncovered strip stays red.
		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isActive);
	}
	
	/**
	 * Implemented by the list owner, which receives the adapter position of each swiped row.
	 */
	public interface SwipeListener {
		
		void onSwipeRight(int position);
		
		void onSwipeLeft(int position);
	}
}

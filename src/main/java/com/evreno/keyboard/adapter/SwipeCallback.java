/*
 * Connects ItemTouchHelper gestures to an ItemTouchCallback adapter. Vertical drags report their
 * from and to adapter positions, and horizontal swipes report their direction. Dragging by long
 * press is turned off, and a swipe needs half the row width. Holders are told through
 * ContextListener when a drag or swipe starts and when their view is cleared. While a row is
 * swiped toward the right, a grey strip and a thumbs-up icon are painted behind it.
 */
package com.evreno.keyboard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;

import com.evreno.dutertequotes.R;
import com.evreno.keyboard.listener.ContextListener;
import com.evreno.keyboard.listener.ItemTouchCallback;

public class SwipeCallback extends ItemTouchHelper.Callback {

    private ItemTouchCallback listener;

    /**
     * One Paint is reused for every drawn frame, with only its color set per swipe.
     */
    Paint paint = new Paint();

    private Context context;

    public SwipeCallback(Context context, ItemTouchCallback listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down are drag directions and start and end are swipe directions, applied the same
        // way to every holder.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The adapter updates its list and notifies the view itself; returning true tells
        // ItemTouchHelper that the move was accepted.
        listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter must either change the data or rebind the row, because ItemTouchHelper
        // leaves the swiped view moved aside.
        listener.onItemSwiped(viewHolder, direction);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, drag or swipe, counts as selection, and the cast relies on the
        // holder implementing ContextListener.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ((ContextListener) viewHolder).onItemSelected(context);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The holder is told after super has reset the view's translation.
        super.clearView(recyclerView, viewHolder);
        ((ContextListener) viewHolder).onItemClear(context);
    }

    @Override
    public void onChildDraw(Canvas canvas,
                            RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Only swipes get a painted background; drags draw just the row through super.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Get RecyclerView item from the ViewHolder
            View itemView = viewHolder.itemView;

            // A positive dX is a rightward swipe. For a dX of 300, grey fills from the row's left
            // edge to x = 300, and the icon sits 16 dp in, centered vertically: a row from 0 to
            // 120 with a 48-pixel icon puts it at y = 36.
            if (dX > 0) {
                Log.d("swipe", "dx:" + dX);
                // The icon is decoded on each drawn frame and recycled after drawing, so no bitmap
                // is kept between frames.
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_thumbs_up);
                paint.setColor(ContextCompat.getColor(context, R.color.grey_300));

                // Draw Rect with varying right side, equal to displacement dX

                canvas.drawRect(itemView.getLeft() + DisplayUtils.dpToPx(0), itemView.getTop(),
                        dX + DisplayUtils.dpToPx(0),
                        itemView.getBottom(), paint);
                // Set the image icon for Right swipe

                canvas.drawBitmap(icon,
                        itemView.getLeft() + DisplayUtils.dpToPx(16),
                        itemView.getTop() + (itemView.getBottom() - itemView.getTop() - icon.getHeight()) / 2f,
                        paint);
                icon.recycle();
            }
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder){
        // A row counts as swiped once it moves half its width.
        return 0.5f;
    }

    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        // A drag counts as a move after covering a tenth of the row.
        return 0.1f;
    }

}

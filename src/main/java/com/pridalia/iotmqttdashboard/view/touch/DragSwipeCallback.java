/*
 * Turns item drags in a RecyclerView into calls on every registered ItemMoveListener. Each move
 * step reports the source and target adapter positions, and the end of the interaction reports
 * onDragFinished. Grid layouts may drag in all four directions, and other layouts drag only
 * vertically.
 */
package com.pridalia.iotmqttdashboard.view.touch;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import timber.log.Timber;

public class DragSwipeCallback extends ItemTouchHelper.Callback {

    private final ItemMoveListener[] listeners;

    public DragSwipeCallback(ItemMoveListener... listeners) {
        this.listeners = listeners;
    }

    /**
     * With long-press dragging off, a drag begins only when code calls startDrag on the owning
     * ItemTouchHelper.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * With swipe gestures off, a swipe begins only if code calls startSwipe, so the swipe flags
     * below apply only then.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;

        final boolean isGridLayout = (recyclerView.getLayoutManager() instanceof GridLayoutManager);
        if (isGridLayout) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Listeners are notified once per move step, their boolean results are ignored, and the
        // move is always accepted.
        for (ItemMoveListener listener : listeners) {
            listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Do nothing
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        Timber.d("Clear view");

        for (ItemMoveListener listener : listeners) {
            listener.onDragFinished();
        }
    }
}

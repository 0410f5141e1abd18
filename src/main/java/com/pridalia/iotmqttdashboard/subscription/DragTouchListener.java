/*
 * Touch handler for a row's drag handle. A down event asks the adapter's listener to start
 * dragging this row's holder, and the fragment, as that listener, hands the holder to its
 * ItemTouchHelper.
 */
package com.pridalia.iotmqttdashboard.subscription;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {
    final SubscriptionViewHolder holder;
    final SubscriptionAdapter adapter;

    DragTouchListener(SubscriptionViewHolder holder, SubscriptionAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the down event reports a drag start; ItemTouchHelper ends the drag on up.
        if (holder.adapter.listener != null) {
            int what = MotionEventCompat.getActionMasked(motionEvent);
            if (what == MotionEvent.ACTION_DOWN) {
                // consider drag started
                holder.adapter.listener.onDragStarted(holder);
            }
        }
        // Returning true consumes every touch on the handle, even when no listener is set.
        return true;
    }
}

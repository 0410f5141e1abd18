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
        // Both the down and up events report a drag start. Move and cancel events do not.
        if (holder.adapter.listener != null) {
            int what = MotionEventCompat.getActionMasked(motionEvent);
            if (what == MotionEvent.ACTION_DOWN || what == MotionEvent.ACTION_UP) {
                // consider drag started
                holder.adapter.listener.onDragStarted(holder);
            }
        }
        // Always consumes the touch, so touches on the handle never reach the row's click or
        // long-click listeners.
        return true;
    }
}

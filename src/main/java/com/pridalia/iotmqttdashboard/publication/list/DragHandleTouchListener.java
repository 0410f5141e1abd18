package com.pridalia.iotmqttdashboard.publication.list;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

/**
 * Starts a drag from the handle on the down event; ItemTouchHelper ends it when the finger lifts.
 * Returning true consumes every touch on the handle.
 */
class DragHandleTouchListener implements View.OnTouchListener {

    final PublicationViewHolder viewHolder;

    final PublicationAdapter adapter;

    /**
     * Creates a new instance of DragHandleTouchListener.
     *
     * @param viewHolder The view holder.
     */
    DragHandleTouchListener(PublicationViewHolder viewHolder, PublicationAdapter adapter) {
        this.viewHolder = viewHolder;
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (viewHolder.adapter.listener != null) {
            int action = MotionEventCompat.getActionMasked(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    viewHolder.adapter.listener.onStartDrag(viewHolder);
                    break;
            }
        }
        return true;
    }
}

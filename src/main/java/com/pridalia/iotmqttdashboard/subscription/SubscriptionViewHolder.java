/*
 * Holds one subscription row's views and wires its input. A tap opens history, and a long press
 * moves the selection here and notifies the listener. A tap on the value copies it, and a touch on
 * the handle starts a drag. Taps find the row's subscription by the id stored at bind time.
 */
package com.pridalia.iotmqttdashboard.subscription;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;

/**
 * View holder for subscription elements
 */

public class SubscriptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {

    public final TextView topicText;
    public final TextView valueText;
    public final ImageView dragHandle;
    public final TextView timeText;
    public final View rootView;

    // reference to subscription
    public long subscriptionId;

    /**
     * Shared with the row's listeners; its listener receives clicks, long presses and drag starts.
     */
    final SubscriptionAdapter adapter;

    public SubscriptionViewHolder(SubscriptionAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        this.rootView = itemView;
        dragHandle = itemView.findViewById(R.id.drag_handle);
        valueText = itemView.findViewById(R.id.subscription_item_value);
        topicText = itemView.findViewById(R.id.subscription_item_topic);
        timeText = itemView.findViewById(R.id.subscription_item_time);

        // handle clicks on item
        this.rootView.setOnClickListener(this);
        this.rootView.setOnLongClickListener(this);

        // set up value text click listener
        valueText.setOnClickListener(new ValueClickListener(this, adapter));

        // set up drag handle touch listener
        dragHandle.setOnTouchListener(new DragTouchListener(this, adapter));
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            // The subscription is looked up by the id set in bindSubscription, not by position.
            adapter.listener.openHistory((Subscription) adapter.findById(subscriptionId));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (adapter.listener != null) {
            int position = adapter.getSelectedPosition();
            // A negative position means nothing was selected, so there is no old row to redraw.
            if (position >= 0) {
                adapter.notifyItemChanged(position);
            }

            // select this item
            adapter.setSelectedId(subscriptionId);

            // Re-read after setSelectedId so the newly selected row is redrawn and passed to the
            // listener.
            position = adapter.getSelectedPosition();
            adapter.notifyItemChanged(position);

            // inform listener
            adapter.listener.onSubscriptionLongPressed(adapter.subscriptions.get(position));
        }
        // Returning true consumes the long press, so no plain click follows it.
        return true;
    }
}

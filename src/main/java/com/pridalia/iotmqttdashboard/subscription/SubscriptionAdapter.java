/*
 * Shows a connection's subscriptions as RecyclerView rows, each with its friendly name or topic
 * and the newest buffered message value and age. During a drag, each move swaps entries in the
 * shared list. When the drag ends, the order is saved in a transaction and the listener is told.
 * Selection comes from SelectableItemAdapter, which reads the list through getItems.
 */
package com.pridalia.iotmqttdashboard.subscription;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orm.SugarTransactionHelper;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;
import com.pridalia.iotmqttdashboard.mqtt.TopicBuffer;
import com.pridalia.iotmqttdashboard.util.StringUtils;
import com.pridalia.iotmqttdashboard.util.TimeAgo;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;
import com.pridalia.iotmqttdashboard.view.SelectableItemAdapter;
import com.pridalia.iotmqttdashboard.view.touch.ItemMoveListener;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for the subscriptions of a connection
 */
public class SubscriptionAdapter extends SelectableItemAdapter implements ItemMoveListener {
    /**
     * Receives row and drag events; it may be null, and each use checks it first.
     */
    SubscriptionListener listener;
    /**
     * This is the same list object the fragment fills and mutates, so its changes show here after
     * a notify call.
     */
    List<Subscription> subscriptions;

    public SubscriptionAdapter(List<Subscription> subscriptions, SubscriptionListener listener) {
        this.subscriptions = subscriptions;
        this.listener = listener;
    }

    /**
     * Runs the save inside one Sugar transaction so the whole new order is written together.
     */
    private void persistOrder() {
        SugarTransactionHelper.doInTransaction(new PersistOrderCallback(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSubscriptionViewHolder(parent, viewType);
    }

    /**
     * Rows are inflated without attaching to the parent, because RecyclerView attaches them
     * itself.
     */
    public SubscriptionViewHolder createSubscriptionViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_subscription, parent, false);
        return new SubscriptionViewHolder(this, view);
    }

    @Override
    protected List<Subscription> getItems() {
        return subscriptions;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSubscription((SubscriptionViewHolder) holder, position);
    }

    public void bindSubscription(final SubscriptionViewHolder holder, int position) {
        // set activation state
        holder.rootView.setActivated(getSelectedPosition() == position);

        // update content
        Subscription subscription = this.subscriptions.get(position);
        // Clicks resolve the subscription by this id, so a row stays correct after its position
        // changes.
        holder.subscriptionId = subscription.getId();

        if (StringUtils.isNotBlank(subscription.getFriendlyName())) {
            holder.topicText.setText(subscription.getFriendlyName());
        } else {
            holder.topicText.setText(subscription.getTopic());
        }

        // The value and time come from the last element of the subscription's buffer. An empty
        // buffer, or no live connection, shows "n/a" and no time.
        MqConnection connection = ConnectionManager.getInstance().findById(subscription.getConnectionId());
        // The connection is looked up by id on every bind, so a row shows values only while
        // ConnectionManager can find that connection.
        TopicBuffer buffer = connection != null ? connection.getTopicBuffer(subscription) : null;
        if (buffer != null && !buffer.getMessages().isEmpty()) {
            List<ReceivedMessage> messages = buffer.getMessages();
            ReceivedMessage msg = messages.get(messages.size() - 1);
            holder.valueText.setText(subscription.getDisplayText(msg.getPayload()));
            holder.timeText.setText(TimeAgo.format(msg.getAgeMillis()));
        } else {
            holder.valueText.setText("n/a");
            holder.timeText.setText("");
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries in place; for example, [A, B, C] with a move from 0 to 1 becomes
        // [B, A, C]. Nothing is saved until the drag ends.
        Collections.swap(subscriptions, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        // Returning true tells the drag helper that the move was applied.
        return true;
    }

    @Override
    public void onDragFinished() {
        // save current order
        persistOrder();

        // The fragment, as listener, clears its dragging flag so the periodic refresh redraws
        // again.
        if (listener != null) {
            listener.onDragFinished();
        }
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }
}

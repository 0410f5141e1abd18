/*
 * Supplies RecyclerView rows for a subscription's received messages, kept in newest-first order.
 * The constructor takes the unit symbol and whether to show topics from the subscription. setItems
 * replaces the whole list, while prepend adds one live message at the top. Each bound row shows
 * the time, the payload with its unit and, for wildcard topics, the topic the message came from.
 */
package com.pridalia.iotmqttdashboard.subscription.history;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.TopicMatcher;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

    /**
     * Owned copy of the messages; callers' lists are never stored, so later changes to them do not
     * reach the adapter.
     */
    private final List<ReceivedMessage> items = new ArrayList<>();
    private final String unitSymbol;
    private final SimpleDateFormat timeFormat;
    private final boolean showTopic;

    public HistoryAdapter(Subscription subscription, List<ReceivedMessage> items) {
        super();
        this.unitSymbol = subscription.getUnitSymbol();
        // A wildcard subscription can receive from several topics, so each row then needs its
        // source topic to tell them apart.
        this.showTopic = TopicMatcher.containsWildcard(subscription.getTopic());
        setItems(items);
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    }

    /**
     * Copies first and reverses only the copy, leaving the caller's list untouched.
     */
    public void setItems(List<ReceivedMessage> items) {
        this.items.clear();
        this.items.addAll(items);
        // newest first
        Collections.reverse(this.items);
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_subscription_history, parent, false);

        return new HistoryViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        ReceivedMessage message = items.get(position);

        holder.message = message;
        holder.dateText.setText(timeFormat.format(message.getTimestamp()));
        // Payload "21.5" with unit "°C" shows "21.5 °C"; an empty unit leaves a trailing space,
        // which the holder trims when copying.
        holder.valueText.setText(message.getPayload() + " " + unitSymbol);
        if(showTopic){
            holder.topicText.setVisibility(View.VISIBLE);
            holder.topicText.setText(message.getTopic());
        }
    }

    /**
     * Inserting at index 0 keeps the newest-first order that setItems produced by reversing.
     */
    public void prepend(ReceivedMessage message) {
        items.add(0, message);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}

/*
 * RecyclerView holder for one history row, holding its date, value and topic views; tapping the
 * row copies the shown value to the clipboard.
 */
package com.pridalia.iotmqttdashboard.subscription.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.Clipboard;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;

public class HistoryViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    public final View root;

    public final TextView dateText;

    public final TextView valueText;

    public final TextView topicText;

    final HistoryAdapter adapter;

    /**
     * Set by the adapter on each bind, so it tracks whichever message the recycled row currently
     * shows.
     */
    public ReceivedMessage message;

    public HistoryViewHolder(HistoryAdapter adapter, View root) {
        super(root);
        this.adapter = adapter;
        this.root = root;
        dateText = root.findViewById(R.id.subscription_history_item_date);
        valueText = root.findViewById(R.id.subscription_history_item_value);
        topicText = root.findViewById(R.id.subscription_history_item_from_topic);
        this.root.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Copies the displayed text, payload plus unit, trimmed; "21.5 " from an empty unit
        // becomes "21.5".
        String value = valueText.getText().toString().trim();
        Clipboard.of(view.getContext()).showCopiedSnackbar(view, value);
    }

    @Override
    public String toString() {
        return super.toString() + " '" + valueText.getText() + "'";
    }
}

/*
 * Holds the three text views of one log row. When the row is tapped it toggles that entry's
 * acknowledged flag and asks the adapter to rebind the row, so the other text appears.
 */
package com.pridalia.iotmqttdashboard.logviewer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.logging.LogEntry;

public class LogEntryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Set by the adapter on every bind; the click handler uses it to index the adapter's list.
     */
    public int position;
    public final TextView messageView;
    public final TextView rootCauseView;
    public final TextView timeView;
    final LogEntryAdapter adapter;

    public LogEntryViewHolder(LogEntryAdapter logAdapter, View view) {
        super(view);
        adapter = logAdapter;
        messageView = view.findViewById(R.id.log_entry_message);
        rootCauseView = view.findViewById(R.id.log_entry_root_cause);
        timeView = view.findViewById(R.id.log_entry_time);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final LogEntry entry = adapter.items.get(position);
        entry.setAcknowledged(!entry.isAcknowledged());
        // Rebinding just this row makes bindEntry switch between the summary and the details.
        adapter.notifyItemChanged(position);
    }
}

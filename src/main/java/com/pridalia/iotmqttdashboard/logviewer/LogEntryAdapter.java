/*
 * RecyclerView adapter that shows log entries one row per entry. It colours the message by level
 * and shows either the summary or the details, depending on whether the entry is acknowledged. The
 * list is held by reference, so changes the owner makes to it appear once the owner notifies the
 * adapter. The view holder reads the same list when it toggles an entry.
 */
package com.pridalia.iotmqttdashboard.logviewer;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.logging.LogEntry;

import java.util.List;

public class LogEntryAdapter extends RecyclerView.Adapter
{
    /**
     * The same list instance the fragment fills; the constructor keeps the reference and makes no
     * copy.
     */
    List<LogEntry> items;

    public LogEntryAdapter(List<LogEntry> list) {
        items = list;
    }

    public LogEntryViewHolder inflateEntryView(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_log_entry, parent, false);
        return new LogEntryViewHolder(this, view);
    }

    public void bindEntry(LogEntryViewHolder holder, int position) {
        // Stores the position on the holder so its click handler can find the entry this row
        // shows.
        holder.position = position;

        final LogEntry entry = items.get(position);
        holder.messageView.setText(entry.getMessage());

        // Starts with the error colour and only a WARN level switches to the warning colour, so
        // every other level is drawn in the error colour.
        int textColor = ContextCompat.getColor(holder.messageView.getContext(),
                R.color.log_entry_err);

        if(entry.getLevel() == Log.WARN) {
            textColor = ContextCompat.getColor(holder.messageView.getContext(),
                    R.color.log_entry_warn);
        }

        holder.messageView.setTextColor(textColor);

        // Acknowledged entries show their details and the others show their summary; a tap on the
        // row flips this flag and rebinds it.
        if(entry.isAcknowledged()) {
            holder.rootCauseView.setText(entry.getDetails());
        } else {
            holder.rootCauseView.setText(entry.getSummary());
        }

        holder.timeView.setText(entry.getTime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEntry((LogEntryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateEntryView(parent, viewType);
    }
}

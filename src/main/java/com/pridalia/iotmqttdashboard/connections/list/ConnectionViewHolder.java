/*
 * Binds one connection row's views and turns its tap and long press into listener calls through
 * the owning adapter. A long press also records the row as the adapter's selection before the
 * listener runs, so the action mode started there can read it.
 */
package com.pridalia.iotmqttdashboard.connections.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalia.iotmqttdashboard.R;

public class ConnectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final TextView displayNameView;
    public final TextView infoView;
    final ConnectionAdapter adapter;
    public final ImageView onlineIndicator;
    /**
     * Set by the adapter on each bind; used to pick the connection from the adapter's list.
     */
    public int position;

    public ConnectionViewHolder(final ConnectionAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        displayNameView = itemView.findViewById(R.id.connection_item_display_name);
        infoView = itemView.findViewById(R.id.connection_item_info);
        onlineIndicator = itemView.findViewById(R.id.connection_item_online);
        this.itemView.setOnClickListener(this);
        this.itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemClicked(adapter.connections.get(position));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.listener != null) {
            // The earlier selected row is redrawn unselected, then the new selection is recorded
            // and its row redrawn before the listener starts the action mode, which later reads it
            // through getSelectedConnection.
            adapter.clearSelection();
            adapter.selectedPosition = position;
            adapter.notifyItemChanged(position);
            adapter.listener.onItemLongClicked(adapter.connections.get(position));
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    @Override
    public String toString() {
        // Adds the info text (server:port) to the default description, which helps when logging
        // holders.
        return super.toString() + " '" + infoView.getText() + "'";
    }
}

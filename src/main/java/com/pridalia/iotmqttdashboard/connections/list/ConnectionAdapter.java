/*
 * Shows each stored connection as a list row with its client id, server:port and an online marker,
 * and tracks one long-pressed row as the selection. The connection list is held by reference, not
 * copied, so the owning fragment's edits to that list appear after it calls a notify method. Rows
 * are built by ConnectionViewHolder, which reports taps to the listener and writes
 * selectedPosition directly. The fragment's action mode reads the selection through
 * getSelectedConnection and clears it through clearSelection.
 */
package com.pridalia.iotmqttdashboard.connections.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;

import java.util.List;

public class ConnectionAdapter extends RecyclerView.Adapter<ConnectionViewHolder> {
    final List<Connection> connections;
    final ConnectionItemListener listener;
    /**
     * NO_POSITION means no selection; ConnectionViewHolder sets it on long press.
     */
    int selectedPosition = RecyclerView.NO_POSITION;

    public ConnectionAdapter(List<Connection> connections, ConnectionItemListener listener) {
        this.connections = connections;
        this.listener = listener;
    }

    @Override
    public ConnectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_connection, parent, false);
        return new ConnectionViewHolder(this, view);
    }

    // Returns null when no item is selected
    public Connection getSelectedConnection() {
        // The bounds check also covers a stale selection: with selectedPosition 3 and a list
        // shrunk to 2 items, this returns null instead of throwing.
        return (selectedPosition >= 0 && selectedPosition < connections.size()) ? connections.get(selectedPosition) : null;
    }

    @Override
    public void onBindViewHolder(ConnectionViewHolder holder, int position) {
        // The holder keeps its bound position so its click handlers can look up the matching
        // connection.
        holder.position = position;
        // Activated marks the selected row; any row recycled away from the selection is reset
        // here.
        holder.itemView.setActivated(selectedPosition == position);

        Connection connection = connections.get(position);
        holder.displayNameView.setText(connection.getClientId());
        holder.infoView.setText(connection.getServer() + ":" + connection.getPort());

        // Live state comes from the shared ConnectionManager, keyed by the connection's key, so
        // the marker shows only when a matching MQTT connection exists and reports connected.
        MqConnection mqConnection = ConnectionManager.getInstance().findByKey(MqConnection.connectionKey(connection));
        if (mqConnection != null && mqConnection.isConnected()) {
            holder.onlineIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.onlineIndicator.setVisibility(View.GONE);
        }

    }

    public void clearSelection() {
        // The redraw is only scheduled, so the row rebinds after selectedPosition is reset below
        // and comes back drawn unselected.
        notifyItemChanged(selectedPosition);
        selectedPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public int getItemCount() {
        return connections.size();
    }
}

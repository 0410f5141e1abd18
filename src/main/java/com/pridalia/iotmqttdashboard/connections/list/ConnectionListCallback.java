/*
 * Implemented by the hosting activity to open, edit, copy or add connections when the list asks.
 */
package com.pridalia.iotmqttdashboard.connections.list;

import android.view.View;

import com.pridalia.iotmqttdashboard.model.entity.Connection;

public interface ConnectionListCallback {
    void onConnectionSelected(Connection connection);

    void onConnectionEdit(Connection connection);

    void onConnectionCopy(Connection selectedConnection);

    void onAddConnectionButtonClicked(View view);
}

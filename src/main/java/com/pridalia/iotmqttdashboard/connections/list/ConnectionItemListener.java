/*
 * Receives taps and long presses on a connection row, with the tapped connection.
 */
package com.pridalia.iotmqttdashboard.connections.list;

import com.pridalia.iotmqttdashboard.model.entity.Connection;

public interface ConnectionItemListener {
    void onItemClicked(Connection connection);

    void onItemLongClicked(Connection connection);
}

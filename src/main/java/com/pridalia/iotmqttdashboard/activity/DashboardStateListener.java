package com.pridalia.iotmqttdashboard.activity;

import com.pridalia.iotmqttdashboard.mqtt.ConnectionState;
import com.pridalia.iotmqttdashboard.mqtt.NoOpConnectionListener;

/**
 * Listener for connection state changes.
 */
class DashboardStateListener extends NoOpConnectionListener {

    /** The observer's parent activity. */
    final DashboardActivity activity;


    /**
     * Default constructor.
     *
     * @param activity parent Dashboard activity
     */
    DashboardStateListener(DashboardActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onConnectionState(ConnectionState state) {
        // The passed state is ignored. The activity re-reads the current state itself.
        activity.updateConnectionState();
    }
}

package com.pridalia.iotmqttdashboard.activity;

import com.pridalia.iotmqttdashboard.mqtt.ConnectionState;
import com.pridalia.iotmqttdashboard.mqtt.NoOpConnectionListener;

/**
 * Listen to change of connection states.
 */
class SubscriptionStateListener extends NoOpConnectionListener {

    /** The observer's parent activity. */
    final SubscriptionHistoryActivity activity;


    /**
     * Default constructor.
     *
     * @param activity parent history activity
     */
    SubscriptionStateListener(SubscriptionHistoryActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onConnectionState(ConnectionState state) {
        // The passed state is ignored. updateSubtitle reads the status text from the connection
        // itself.
        activity.updateSubtitle();
    }
}

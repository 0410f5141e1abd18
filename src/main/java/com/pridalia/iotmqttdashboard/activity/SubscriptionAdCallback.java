package com.pridalia.iotmqttdashboard.activity;

import com.pridalia.iotmqttdashboard.util.AdCallback;

/**
 * Ad loading events callback.
 */
class SubscriptionAdCallback implements AdCallback {

    /** Parent activity. */
    final SubscriptionHistoryActivity activity;


    /**
     * Default constructor.
     *
     * @param activity parent history activity
     */
    SubscriptionAdCallback(SubscriptionHistoryActivity activity) {
        // Keeps the parent activity. No ad callbacks are overridden in this class.
        this.activity = activity;
    }
}

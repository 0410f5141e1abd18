package com.pridalia.iotmqttdashboard.activity;

import com.pridalia.iotmqttdashboard.util.AdCallback;

/**
 * Ad loading events callback.
 */
class DashboardAdCallback implements AdCallback {

    /** Parent activity. */
    final DashboardActivity activity;


    /**
     * Default constructor.
     *
     * @param activity parent Dashboard activity
     */
    DashboardAdCallback(DashboardActivity activity) {
        // Keeps the parent activity. No ad callbacks are overridden in this class.
        this.activity = activity;
    }
}

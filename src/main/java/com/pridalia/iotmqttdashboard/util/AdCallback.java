package com.pridalia.iotmqttdashboard.util;

/**
 * Ad loading events of AdManager.showAd.
 */
public interface AdCallback {
}

/*
 * Lifecycle states of an MqConnection, which starts in NONE before any transition.
 */
package com.pridalia.iotmqttdashboard.mqtt;

public enum ConnectionState {
    CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, ERROR, NONE
}

/*
 * Callbacks for messages received under a buffer key, connection state changes and status
 * messages.
 */
package com.pridalia.iotmqttdashboard.mqtt;

public interface ClientListener
{
    void onMessageReceived(String bufferKey, ReceivedMessage receivedMessage);
    void onConnectionState(ConnectionState connectionState);
    void onStatusMessage(StatusMessage statusMessage);
}

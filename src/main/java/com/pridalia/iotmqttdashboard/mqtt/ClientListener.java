package com.pridalia.iotmqttdashboard.mqtt;

/**
 * Gets messages, connection state changes and status messages from a connection.
 */
public interface ClientListener
{
    void onMessageReceived(String topic, ReceivedMessage receivedMessage);
    void onConnectionState(ConnectionState connectionState);
    void onStatusMessage(StatusMessage statusMessage);
}

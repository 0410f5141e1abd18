package com.pridalia.iotmqttdashboard.mqtt;

/**
 * ClientListener implementation that does nothing
 * 'null object' for ClientListener
 */
public class NoOpConnectionListener implements ClientListener {

    /**
     * Lets callers hold a listener without null checks. All three callbacks ignore their
     * arguments.
     */
    @Override
    public void onStatusMessage(StatusMessage statusMessage) {

    }

    @Override
    public void onConnectionState(ConnectionState state) {

    }

    @Override
    public void onMessageReceived(String bufferKey, ReceivedMessage message) {

    }
}

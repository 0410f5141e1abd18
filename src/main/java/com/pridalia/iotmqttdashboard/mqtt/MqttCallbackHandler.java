/*
 * Receives client library events for one connection key and forwards them to whatever connection
 * the key resolves to at that moment, ignoring the event when none does. It restores CONNECTED
 * after an automatic reconnect, marks the connection DISCONNECTED when the link drops and passes
 * each arriving message on as text.
 */
package com.pridalia.iotmqttdashboard.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import com.pridalia.iotmqttdashboard.util.ProManager;

import timber.log.Timber;

public class MqttCallbackHandler implements MqttCallbackExtended
{
    private String connectionKey;

    public MqttCallbackHandler(String connectionKey) {
        this.connectionKey = connectionKey;
    }

    /**
     * Looked up on every event, so a connection removed from the manager stops receiving events at
     * once.
     */
    private MqConnection getConnection() {
        return ConnectionManager.getInstance().findByKey(connectionKey);
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // Only reconnects are handled here; the state after the first connect comes from
        // MqttActionCallback.
        if(reconnect) {
            Timber.d("Reconnected to the broker");
            final MqConnection connection = getConnection();
            if(connection != null) {
                connection.setState(ConnectionState.CONNECTED);
            }
        }
    }

    @Override
    public void connectionLost(Throwable throwable) {
        // A null throwable means nothing is done at all, not even a state change.
        if(throwable != null) {
            final MqConnection connection = getConnection();
            if(connection != null) {
                // The lost-connection status is sent only when queryPurchased returns false; the
                // state changes either way.
                if(!ProManager.getInstance().queryPurchased()) {
                    connection.handleActionEvent(
                            new StatusMessage(StatusType.DisconnectOk, "Connection lost"));
                }
                connection.setState(ConnectionState.DISCONNECTED);
            }
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken mqttDeliveryToken) {
        // nothing to do here
    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) {
        final MqConnection connection = getConnection();
        if(connection != null) {
            // Payload bytes are decoded with the platform default charset.
            connection.onMessage(topic, new String(mqttMessage.getPayload()));
        }
    }
}

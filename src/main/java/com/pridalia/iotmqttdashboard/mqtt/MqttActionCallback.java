/*
 * Each instance is created for one action kind and one connection key, and the client library
 * calls onSuccess or onFailure once that action ends. Both look up the connection by key and do
 * nothing if it no longer exists, then switch on the action kind to a private handler. The connect
 * and disconnect handlers set the connection state and send a status with empty text. The
 * subscribe and publish handlers build their status text from the extra arguments and leave the
 * state unchanged.
 */
package com.pridalia.iotmqttdashboard.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

import timber.log.Timber;

/**
 * Turns the result of one async action into connection state and a status message for the
 * connection with this key.
 */
public class MqttActionCallback implements IMqttActionListener
{
    private ActionType actionType;
    private String connectionKey;
    /**
     * Extra values given at creation: for SUBSCRIBE the first is the topic, and for PUBLISH the
     * first two are combined into the status text; connect and disconnect ignore them.
     */
    private String[] args;

    public MqttActionCallback(ActionType action, String connectionKey, String... params) {
        this.actionType = action;
        this.connectionKey = connectionKey;
        this.args = params;
    }

    private void onPublished() {
        // With fewer than two arguments nothing is reported or logged. The arguments {"a", "b"}
        // give the text "b : a", second value first.
        if(!(args == null || args.length < 2) ) {
            // Looked up again here; onSuccess has already checked that the key still resolves.
            final MqConnection connection =
                    ConnectionManager.getInstance().findByKey(connectionKey);
            final String msg = String.format("%s : %s", this.args[1], this.args[0]);
            connection.handleActionEvent(new StatusMessage(StatusType.PublishOk, msg));
            Timber.i("Published to %s", msg);
        }
    }

    private void onPublishFailed(Throwable ex) {
        // Same argument rule and text order as onPublished, reported as PublishError and logged
        // with the exception.
        if(!(args == null || args.length < 2)) {
            final String msg =
                    String.format("%s : %s", this.args[1], this.args[0]);
            ConnectionManager.getInstance().findByKey(connectionKey)
                    .handleActionEvent(new StatusMessage(StatusType.PublishError, msg));
            Timber.e(ex, "Failed to Publish, %s", msg);
        }
    }

    private void onSubscribed() {
        // Needs at least one argument, the topic; without it the success is dropped silently.
        if(!(args == null || args.length < 1)) {
            final MqConnection connection =
                    ConnectionManager.getInstance().findByKey(connectionKey);
            final String topic = args[0];
            // ignoreTopic is called with the topic before the success status is sent.
            connection.ignoreTopic(topic);
            connection.handleActionEvent(new StatusMessage(StatusType.SubscribeOk, topic));
            Timber.i("Subscribed to topic %s", topic);
        }
    }

    private void onSubscribeFailed(Throwable ex) {
        // Same one-argument rule as onSubscribed; here ignoreTopic is not called and only the
        // error status goes out.
        if(!(args == null || args.length < 1)) {
            final MqConnection connection =
                    ConnectionManager.getInstance().findByKey(connectionKey);
            final String topic = args[0];
            connection.handleActionEvent(new StatusMessage(StatusType.SubscribeError, topic));
            Timber.e(ex, "Failed to subscribe to: %s", topic);
        }
    }

    private void onDisconnected() {
        final MqConnection connection = ConnectionManager.getInstance().findByKey(connectionKey);
        // Sets the state before sending the status, so a listener reacting to the status sees
        // DISCONNECTED already.
        connection.setState(ConnectionState.DISCONNECTED);
        connection.handleActionEvent(new StatusMessage(StatusType.DisconnectOk, ""));
        Timber.i("Disconnected successfully");
    }

    private void onDisconnectFailed(Throwable ex) {
        final MqConnection connection = ConnectionManager.getInstance().findByKey(connectionKey);
        // A failed disconnect still marks the connection DISCONNECTED; only the status type
        // differs from the success case.
        connection.setState(ConnectionState.DISCONNECTED);
        connection.handleActionEvent(new StatusMessage(StatusType.DisconnectError, ""));
        Timber.e(ex, "Disconnect Failed - an error occurred");
    }

    private void onConnected() {
        final MqConnection connection = ConnectionManager.getInstance().findByKey(connectionKey);
        // Also reached from onConnectFailed, so both paths send the same ConnectOk status.
        connection.setState(ConnectionState.CONNECTED);
        connection.handleActionEvent(new StatusMessage(StatusType.ConnectOk, ""));
        Timber.i("Connected successfully");
    }

    private void onConnectFailed(Throwable ex) {
        // a client that is already connected counts as a successful connect
        if (ex instanceof MqttException &&
                ((MqttException) ex).getReasonCode() == MqttException.REASON_CODE_CLIENT_CONNECTED) {
            onConnected();
        } else {
            final MqConnection connection = ConnectionManager.getInstance().findByKey(connectionKey);
            // Any other failure, including a Throwable that is not an MqttException, marks the
            // connection as ERROR and not DISCONNECTED.
            connection.setState(ConnectionState.ERROR);
            connection.handleActionEvent(new StatusMessage(StatusType.ConnectError, ""));
            Timber.e(ex, "Client failed to connect");
        }
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        // A connection removed from the manager before the action ended is ignored, so the
        // handlers can use their own lookup without a null check.
        if (ConnectionManager.getInstance().findByKey(connectionKey) != null) {
            switch (actionType) {
                case CONNECT:
                    onConnectFailed(exception);
                    break;
                case DISCONNECT:
                    onDisconnectFailed(exception);
                    break;
                case SUBSCRIBE:
                    onSubscribeFailed(exception);
                    break;
                case PUBLISH:
                    onPublishFailed(exception);
                    break;
            }
        }
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        // Same guard as onFailure; with a connection present each action kind goes to its success
        // handler.
        if (ConnectionManager.getInstance().findByKey(connectionKey) != null) {
            switch (actionType) {
                case CONNECT:
                    onConnected();
                    break;
                case DISCONNECT:
                    onDisconnected();
                    break;
                case SUBSCRIBE:
                    onSubscribed();
                    break;
                case PUBLISH:
                    onPublished();
                    break;
            }
        }
    }
}

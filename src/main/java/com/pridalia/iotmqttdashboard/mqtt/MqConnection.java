/*
 * Wraps one stored Connection and its Paho Android client. create builds the client, wraps it and
 * registers the result with ConnectionManager, replacing any older object with the same key.
 * connect and disconnect hand their outcomes to action callbacks tagged with this key. setState
 * drives side effects: it resubscribes all topics on CONNECTED and forgets ignored topics on
 * DISCONNECTED or ERROR. Incoming messages reach onMessage, which stores them in each matching
 * TopicBuffer, applies a subscription's JSON path, passes them on to listeners or notifications,
 * and updates widgets. Buffers and the subscription cache share one key format: the PubSubType
 * name followed by the item id.
 */
package com.pridalia.iotmqttdashboard.mqtt;

import android.content.Context;
import android.util.Log;

import com.pridalia.iotmqttdashboard.MqttDashboardApp;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.NotificationHelper;
import com.pridalia.iotmqttdashboard.util.ProManager;
import com.pridalia.iotmqttdashboard.util.StringUtils;
import com.pridalia.iotmqttdashboard.util.TopicMatcher;
import com.pridalia.iotmqttdashboard.model.PublicationRepository;
import com.pridalia.iotmqttdashboard.model.SubscriptionRepository;
import com.pridalia.iotmqttdashboard.model.WidgetRepository;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;
import com.pridalia.iotmqttdashboard.model.entity.Widget;
import com.pridalia.iotmqttdashboard.model.pubsub.PubSubItem;
import com.pridalia.iotmqttdashboard.model.pubsub.PubSubType;
import com.pridalia.iotmqttdashboard.widget.update.WidgetUpdaterFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

import timber.log.Timber;

public class MqConnection {

    private Connection connection;
    private MqttAndroidClient client;
    private MqttConnectOptions connectOptions;
    private String key;
    /**
     * Copy-on-write, so listeners can add or remove themselves while a notification loop is
     * iterating.
     */
    private Set<ClientListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Keyed by PubSubType name plus item id, for example "Sub12"; each buffer holds the topic
     * pattern it collects messages for.
     */
    private Map<String, TopicBuffer> topicBuffers = new HashMap<>();
    private ConnectionState state = ConnectionState.NONE;
    /**
     * Topics left out of subscribeAll; emptied whenever the state becomes DISCONNECTED or ERROR.
     */
    private Set<String> ignoredTopics = Collections.synchronizedSet(new HashSet());
    private NotificationHelper notificationHelper;

    /**
     * Cache of subscriptions, lazy loaded when a message is received
     */
    private Map<String, Subscription> subscriptionsByKey = new HashMap<>();

    /**
     * The client id gets the current time in milliseconds appended, giving a fresh broker-side id
     * for each client built. The key uses the plain client id, so a rebuilt connection with the
     * same settings replaces the old one in ConnectionManager.
     */
    public static MqConnection create(Connection connection) {
        String uri = serverUri(connection);
        String key = connectionKey(connection);
        String clientId = connection.getClientId() + System.currentTimeMillis();
        MqttAndroidClient client = new MqttAndroidClient(MqttDashboardApp.getInstance(), uri, clientId);
        client.setCallback(new MqttCallbackHandler(key));
        MqConnection c = new MqConnection(connection, client, key);
        ConnectionManager.getInstance().add(c);
        return c;
    }

    private MqConnection(Connection c, MqttAndroidClient client, String key) {
        this.connection = c;
        this.client = client;
        this.key = key;

        connectOptions = new MqttConnectOptions();
        notificationHelper = new NotificationHelper(MqttDashboardApp.getInstance(), c);

        configure(c);
    }

    public static String connectionKey(Connection c) {
        return serverUri(c) + c.getClientId();
    }

    private static String serverUri(Connection c) {
        return (c.isSsl() ? "ssl://" : "tcp://") + c.getServer() + ":" + c.getPort();
    }

    private void configure(Connection c) {
        // Automatic reconnect is only enabled for purchased users; the connection timeout is in
        // seconds.
        connectOptions.setAutomaticReconnect(ProManager.getInstance().queryPurchased());
        connectOptions.setConnectionTimeout(6);
        if (c.getUsername() != null && !c.getUsername().isEmpty()) {
            connectOptions.setUserName(c.getUsername());
            // A password is only applied when a non-empty user name is set.
            connectOptions.setPassword(c.getPassword().toCharArray());
        }

        // Client Cert
        if (c.isSsl()) {
            // A client certificate is loaded only for SSL connections that have a key file path.
            // If the file is missing or the key can't be read, the error is logged and no socket
            // factory is set.
            String keyPath = c.getSslKey();
            if (keyPath != null && !keyPath.isEmpty()) {
                String keyPwd = c.getSslKeyPassword();
                try {
                    FileInputStream fis = new FileInputStream(keyPath);
                    SSLSocketFactory sslSocketFactory = client.getSSLSocketFactory(fis, keyPwd);
                    connectOptions.setSocketFactory(sslSocketFactory);
                } catch (MqttSecurityException e) {
                    Timber.w(e, "Failed to get SSLSocketFactory");
                } catch (FileNotFoundException e) {
                    Timber.w(e, "SSL Key file not found");
                }
            }
        }
    }

    /**
     * Notifications replace listeners only when three things hold: no listener is attached, the
     * buffer belongs to a subscription (its key starts with "Sub"), and the user has purchased.
     * Otherwise every listener gets the message; with no listeners, the message is only kept in
     * its buffer.
     */
    private void dispatchMessage(String bufferKey, ReceivedMessage message) {
        if (listeners.isEmpty() && bufferKey.startsWith(PubSubType.Sub.name()) && ProManager
                .getInstance().queryPurchased()) {
            notificationHelper.notifySubscribers(bufferKey, message);
        } else {
            for (ClientListener cl : listeners) {
                cl.onMessageReceived(bufferKey, message);
            }
        }
    }

    public void rebuildClient() {
        // Releases the old client's resources before swapping in a fresh client with a new
        // time-suffixed id; options and buffers are kept.
        client.unregisterResources();
        String uri = serverUri(connection);
        String clientId = connection.getClientId() + System.currentTimeMillis();
        MqttAndroidClient client = new MqttAndroidClient(MqttDashboardApp.getInstance(), uri, clientId);
        client.setCallback(new MqttCallbackHandler(connectionKey(connection)));
        this.client = client;
        // Automatic reconnect is only ever turned on here, never off, so a purchase made since
        // configure takes effect.
        if (!connectOptions.isAutomaticReconnect()) {
            connectOptions.setAutomaticReconnect(ProManager.getInstance().queryPurchased());
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public ConnectionState getState() {
        return state;
    }

    public TopicBuffer getTopicBuffer(PubSubItem item) {
        // Uses the same key format as loadSubscriptions. A buffer whose stored topic differs from
        // the item's current topic is replaced, so messages collected under the old topic are
        // dropped.
        String bufferKey = item.getPubSubType().name() + item.getId();
        TopicBuffer buffer = topicBuffers.get(bufferKey);
        if (buffer == null || !StringUtils.equalsNullSafe(buffer.getTopic(),
                item.getTopic())) {
            buffer = new TopicBuffer(item.getTopic());
            topicBuffers.put(bufferKey, buffer);
        }
        return buffer;
    }

    public void addListener(ClientListener clientListener) {
        listeners.add(clientListener);
    }

    public void removeListener(ClientListener clientListener) {
        if (null != clientListener) {
            listeners.remove(clientListener);
        }
    }

    public void setState(ConnectionState state) {
        // Setting the current state again does nothing, so side effects and listener calls happen
        // once per change.
        if (this.state != state) {
            this.state = state;
            if (state == ConnectionState.DISCONNECTED || state == ConnectionState.ERROR) {
                // Clearing lets topics ignored during this session be subscribed again on the next
                // connect.
                ignoredTopics.clear();
            } else if (state == ConnectionState.CONNECTED) {
                // Resubscribe
                subscribeAll();
            }
            // Listeners hear of CONNECTED only after the subscribe requests have been sent.
            notifyStateChanged();
        }
    }

    public boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    private void notifyStateChanged() {
        for (ClientListener cl : listeners) {
            cl.onConnectionState(state);
        }
    }

    private void notifyActionEvent(StatusMessage statusMessage) {
        for (ClientListener cl : listeners) {
            cl.onStatusMessage(statusMessage);
        }
    }

    /**
     * Widget topics are compared as exact strings, not as wildcard patterns, and each matching
     * widget is updated with the raw payload.
     */
    private void notifyWidgets(String topic, String payload) {
        MqttDashboardApp app = MqttDashboardApp.getInstance();
        long connId = connection.getId();
        List<Widget> widgets = WidgetRepository.findByConnectionId(connId);
        for (Widget w : widgets) {
            if (StringUtils.equalsNullSafe(w.getTopic(), topic)) {
                WidgetUpdaterFactory.forWidget(w).updateWithValue(app, w.getId().intValue(), payload);
            }
        }
    }

    /**
     * The state becomes CONNECTING before the call. If the call throws, the error is logged and
     * the state becomes ERROR, as for a failed connect.
     */
    public void connect() {
        // A call while already connected does nothing; the outcome of the attempt arrives through
        // the callback tagged CONNECT and this key.
        if (!isConnected()) {
            setState(ConnectionState.CONNECTING);
            MqttActionCallback actionCallback = new MqttActionCallback(
                    ActionType.CONNECT, key);
            try {
                client.connect(connectOptions, null, actionCallback);
            } catch (MqttException e) {
                Log.e("MqConnection", "MqttException Occurred", e);
                setState(ConnectionState.ERROR);
            }
        }
    }

    public void disconnect() {
        // Only acts when CONNECTED; if the call throws, the error is logged and the state stays
        // DISCONNECTING.
        if (isConnected()) {
            setState(ConnectionState.DISCONNECTING);
            MqttActionCallback actionCallback = new MqttActionCallback(
                    ActionType.DISCONNECT, key);
            try {
                client.disconnect(null, actionCallback);
            } catch (MqttException e) {
                Log.e("MqConnection", "MqttException Occurred", e);
            }
        }
    }

    public void handleActionEvent(StatusMessage statusMessage) {
        StatusType status = statusMessage.getStatus();
        // Resources are registered once a connect succeeds and released after either disconnect
        // outcome. Other statuses are only forwarded to listeners.
        if (status == StatusType.ConnectOk) {
            client.registerResources(MqttDashboardApp.getInstance());
        } else {
            if (status == StatusType.DisconnectOk || status == StatusType.DisconnectError) {
                client.unregisterResources();
            }
        }
        notifyActionEvent(statusMessage);
    }

    /**
     * Merges the other object's buffers into this one's by key, appending its messages after any
     * already here. Missing buffers are created with the other buffer's topic, and the message
     * objects themselves are shared rather than copied.
     */
    public void copyBuffersFrom(MqConnection connection) {
        for (Map.Entry<String, TopicBuffer> entry : connection.topicBuffers.entrySet()) {
            TopicBuffer existingBuffer = topicBuffers.get(entry.getKey());
            if (existingBuffer == null) {
                existingBuffer = new TopicBuffer(entry.getValue().getTopic());
                topicBuffers.put(entry.getKey(), existingBuffer);
            }
            for (ReceivedMessage message : entry.getValue().getMessages()) {
                existingBuffer.addMessage(message);
            }
        }
    }

    public void onMessage(String topic, String payload) {
        Timber.i("Received message '%s' from topic '%s'", payload, topic);
        // Subscriptions are loaded before the loop so the JSON converter settings can be looked up
        // by buffer key.
        loadSubscriptions();
        for (Map.Entry<String, TopicBuffer> kv : topicBuffers.entrySet()) {
            String bufferTopic = kv.getValue().getTopic();
            // A message can match several buffers whose patterns overlap, and each of them stores
            // the message.
            boolean matches = TopicMatcher.matches(bufferTopic, topic);

            if (matches) {
                // Built per buffer, so one subscription's JSON conversion doesn't change the
                // payload stored in another buffer.
                ReceivedMessage message = new ReceivedMessage(payload, topic);
                // Apply json converter
                Subscription subscription = subscriptionsByKey.get(kv.getKey());
                // Conversion happens only when the subscription enables it and gives a non-blank
                // path; the converted value replaces the payload before it is stored.
                if (subscription != null && subscription.isUseJsonConverter() &&
                        StringUtils.isNotBlank(subscription.getJsonConverterPath())) {
                    message.setPayload(StringUtils.readJsonPath(message.getPayload(),
                            subscription.getJsonConverterPath()));
                }
                kv.getValue().addMessage(message);

                //if any listeners attached broadcast, else use notification if purchased.
                dispatchMessage(kv.getKey(), message);
            }
        }
        // Do not send to widgets if not pro
        if (ProManager.getInstance().queryPurchased()) {
            // Widgets get the original payload, never a JSON-converted one.
            notifyWidgets(topic, payload);
        }
    }

    private void loadSubscriptions() {
        // Loads only while the cache is empty, which holds until subscribeAll clears it. If the
        // connection has no subscriptions, the cache stays empty and the repository is queried
        // again on every message.
        if (subscriptionsByKey.isEmpty()) {
            List<Subscription> subscriptions = SubscriptionRepository
                    .findByConnectionId(connection.getId());
            for (Subscription s : subscriptions) {
                String key = s.getPubSubType().name() + s.getId();
                subscriptionsByKey.put(key, s);
            }
        }
    }

    public void publish(String topic, int qos, String message, boolean retained) {
        // A publish while not connected is dropped, with no callback and no error. The bytes come
        // from the platform default charset.
        if (isConnected()) {
            MqttActionCallback cb = new MqttActionCallback(
                    ActionType.PUBLISH, key, message, topic);
            try {
                MqttMessage mqttMessage = new MqttMessage(message.getBytes());
                mqttMessage.setQos(qos);
                mqttMessage.setRetained(retained);
                client.publish(topic, mqttMessage, null, cb);
            } catch (MqttException e) {
                Log.e("MqConnection", "MqttException Occurred", e);
            }
        }
    }

    public String getStatusText(Context c) {
        // Each state maps to a string resource; CONNECTED also includes the server name.
        String msg = "";
        switch (getState()) {
            case NONE:
                msg = c.getString(R.string.unknown);
                break;
            case CONNECTING:
                msg = c.getString(R.string.connecting);
                break;
            case DISCONNECTING:
                msg = c.getString(R.string.disconnecting);
                break;
            case DISCONNECTED:
                msg = c.getString(R.string.disconnected);
                break;
            case ERROR:
                msg = c.getString(R.string.error);
                break;
            case CONNECTED:
                msg = c.getString(R.string.connected_to, getConnection().getServer());
                break;
        }
        return msg;
    }

    public String getKey() {
        return key;
    }

    public void subscribeAll() {
        // Clearing here makes the next message reload subscriptions, which picks up edits made
        // since the last load.
        subscriptionsByKey.clear();
        if (isConnected()) {
            long connId = connection.getId();
            List<Subscription> subs = SubscriptionRepository.findByConnectionId(connId);
            List<Publication> pubs = PublicationRepository.findByConnectionId(connId);
            List<Widget> widgets = WidgetRepository.findByConnectionId(connId);
            // Maps topic to QoS, and later puts override earlier ones. A publication on a
            // subscribed topic therefore lowers it to QoS 0, while widgets only add topics not
            // already present. Example: a subscription "a/b" at QoS 2 plus a publication "a/b"
            // subscribes "a/b" at QoS 0.
            HashMap<String, Integer> topics = new HashMap<>();
            for (Subscription s : subs) {
                topics.put(s.getTopic(), s.getQos());
            }
            for (Publication p : pubs) {
                topics.put(p.getTopic(), 0);
            }
            for (Widget w : widgets) {
                if (!topics.containsKey(w.getTopic())) {
                    topics.put(w.getTopic(), 0);
                }
            }

            // Ignored topics are removed from this request set and stay ignored until the state
            // becomes DISCONNECTED or ERROR.
            topics.keySet().removeAll(ignoredTopics);

            for (String topic : topics.keySet()) {
                // A failure for one topic is logged and the loop carries on with the rest.
                try {
                    MqttActionCallback cb = new MqttActionCallback(
                            ActionType.SUBSCRIBE, key, topic);
                    client.subscribe(topic, topics.get(topic), null, cb);
                } catch (MqttException e) {
                    Log.e("MqConnection", "MqttException Occurred", e);
                }
            }
        }
    }

    @Override
    public String toString() {
        // Builds the client id, a new line, a state label, then server and port; for CONNECTED
        // this reads "Connected to host:port".
        StringBuilder sb = new StringBuilder();
        sb.append(connection.getClientId());
        sb.append("\n ");
        switch (state) {
            case CONNECTING:
                sb.append("Connecting");
                break;
            case CONNECTED:
                sb.append("Connected to");
                break;
            case DISCONNECTING:
                sb.append("Disconnecting");
                break;
            case DISCONNECTED:
                sb.append("Disconnected");
                break;
            case ERROR:
                sb.append("Connection error");
                break;
            case NONE:
                sb.append("No status");
                break;
        }
        sb.append(" ").append(connection.getServer()).append(":").append(connection.getPort());
        return sb.toString();
    }

    /**
     * Takes effect at the next subscribeAll; subscriptions already active are not removed here.
     */
    public void ignoreTopic(String topic) {
        ignoredTopics.add(topic);
    }
}

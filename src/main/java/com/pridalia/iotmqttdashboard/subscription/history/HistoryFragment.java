/*
 * Fragment that lists the message history of one subscription, passed in as a Parcelable argument.
 * onCreate resolves the subscription's connection by id, and onCreateView attaches an empty
 * HistoryAdapter. Each onResume reloads the list from the connection's topic buffer and then
 * registers for live messages, which are prepended. onPause unregisters again, so updates arrive
 * only while the fragment is resumed.
 */
package com.pridalia.iotmqttdashboard.subscription.history;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.util.StringUtils;
import com.pridalia.iotmqttdashboard.mqtt.ClientListener;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionState;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;
import com.pridalia.iotmqttdashboard.mqtt.StatusMessage;
import com.pridalia.iotmqttdashboard.mqtt.TopicBuffer;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;

import java.util.ArrayList;

public class HistoryFragment extends BaseHistoryFragment
        implements ClientListener {

    private Subscription subscription;

    /**
     * Null when no connection matches the subscription's connection id; history loading and
     * listener registration are then skipped.
     */
    private MqConnection connection;

    /**
     * Created in onCreateView, so it must exist before onResume, clear or any message callback
     * uses it.
     */
    private HistoryAdapter adapter;

    public HistoryFragment() {
        super();
    }

    public static HistoryFragment newInstance(Subscription subscription) {
        HistoryFragment fragment = new HistoryFragment();

        Bundle args = new Bundle();
        args.putParcelable("subscription-object", subscription);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when there is no connection, which loadHistory treats as nothing to load.
     */
    private TopicBuffer getHistoryStore() {
        return (connection != null) ? connection.getTopicBuffer(subscription) : null;
    }

    /**
     * Replaces the whole list from the buffer, so any messages prepended earlier are swapped for
     * the buffer's current contents.
     */
    private void loadHistory() {
        TopicBuffer buffer = getHistoryStore();
        if (buffer != null) {
            this.adapter.setItems(buffer.getMessages());
        }
    }

    @Override
    public void clear() {
        this.adapter.clear();
    }

    /**
     * Status messages and connection state changes do not affect the history list and are ignored.
     */
    @Override
    public void onStatusMessage(StatusMessage statusMsg) {

    }

    @Override
    public void onConnectionState(ConnectionState connectionState) {

    }

    @Override
    public void onMessageReceived(String bufferKey, ReceivedMessage message) {
        // Only messages whose buffer key equals the subscription's type name followed by its id are
        // shown; all others are ignored.
        if (StringUtils.equalsNullSafe(bufferKey, subscription.getPubSubType().name() + subscription.getId())) {
            this.adapter.prepend(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subscription = getArguments().getParcelable("subscription-object");
            connection = ConnectionManager.getInstance().findById(subscription.getConnectionId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_subscription_history, container, false);
        RecyclerView list = view.findViewById(R.id.subscription_history_list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Starts empty; the real contents arrive in onResume through loadHistory.
        this.adapter = new HistoryAdapter(subscription, new ArrayList<ReceivedMessage>());
        list.setAdapter(adapter);

        return view;
    }

    /**
     * Unregistering here pairs with the registration in onResume, so a paused fragment stops
     * receiving callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (connection != null) {
            connection.removeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen(getActivity(), "history");
        // Loading runs before the listener is added, so live messages are prepended on top of a
        // freshly loaded list, not wiped by it.
        loadHistory();
        if (connection != null) {
            connection.addListener(this);
        }
    }
}

/*
 * Opens DashboardActivity for a stored connection against the shared broker and checks the
 * connection state in the action-bar subtitle, how received messages fill the subscription rows,
 * the history screen and its chart, and JSON path conversion. Messages come from a separate Paho
 * client; awaitSubscribed runs first, so the app's subscription is live and its buffer empty
 * before the counted messages are sent. The live MqConnection is looked up in ConnectionManager by
 * connection id, so its buffer for each subscription can be inspected directly.
 */
package com.pridalia.iotmqttdashboard.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.pridalia.iotmqttdashboard.Host;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.util.ProManager;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A connection's dashboard against the Mosquitto broker. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends Host {

    static ActivityController<DashboardActivity> dashboardController(Connection connection) {
        // Binding here means every dashboard opened through these helpers has the service
        // available.
        bindMqttService();
        return Robolectric.buildActivity(DashboardActivity.class,
                DashboardActivity.newIntent(RuntimeEnvironment.getApplication(), connection)).setup();
    }

    static DashboardActivity openDashboard(Connection connection) {
        return dashboardController(connection).get();
    }

    static String subtitle(DashboardActivity activity) {
        CharSequence s = activity.getSupportActionBar().getSubtitle();
        // The subtitle may still be null before any state is shown; returning "" keeps the equals
        // checks inside await from throwing.
        return s == null ? "" : s.toString();
    }

    /**
     * Saved before the dashboard opens, so the subscription is loaded along with its connection.
     */
    static Subscription subscription(Connection c, String topic, String unit, boolean numeric) {
        Subscription s = new Subscription();
        s.setConnectionId(c.getId());
        s.setTopic(topic);
        s.setUnit(unit);
        s.setIsNumeric(numeric);
        s.save();
        return s;
    }

    private static View subscriptionRow(DashboardActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.subscription_list)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void connectsShowsStateDisconnectsAndConnectsAgain() throws Exception {
        Connection connection = storedConnection("dash");
        DashboardActivity dashboard = openDashboard(connection);
        await("connected", () -> subtitle(dashboard).equals("Connected to 127.0.0.1"));
        // A list built after connecting shows the online dot for the connected row.
        ActivityController<ConnectionListActivity> controller =
                Robolectric.buildActivity(ConnectionListActivity.class).setup();
        ConnectionListActivity list = controller.get();
        RecyclerView rows = list.findViewById(R.id.connection_list);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.connection_item_online).getVisibility());

        shadowOf(dashboard).clickMenuItem(R.id.action_disconnect);
        await("disconnected", () -> subtitle(dashboard).equals(dashboard.getString(R.string.disconnected)));
        // Pausing and resuming the list makes it show the current state, so the dot is expected to
        // disappear.
        controller.pause().resume();
        await("dot gone", () -> rows.getChildAt(0).findViewById(R.id.connection_item_online).getVisibility() == View.GONE);

        shadowOf(dashboard).clickMenuItem(R.id.action_connect);
        await("connected again", () -> subtitle(dashboard).equals("Connected to 127.0.0.1"));
        // Reconnecting uses the same entry in ConnectionManager, found by connection id.
        assertTrue(ConnectionManager.getInstance().findById(connection.getId()).isConnected());
    }

    @Test
    public void brokerThatIsNotThereGivesTheErrorState() throws Exception {
        Connection connection = storedConnection("nobody");
        // freePort returns a port nobody listens on, so the connection attempt is refused.
        connection.setPort(Integer.toString(freePort()));
        connection.save();
        DashboardActivity dashboard = openDashboard(connection);
        await("error", () -> subtitle(dashboard).equals(dashboard.getString(R.string.error)));
    }

    @Test
    public void receivedMessageShowsValueWithUnitAndAgeAndCopiesOnTap() throws Exception {
        Connection connection = storedConnection("recv");
        // "home/+/temp" matches one level in the middle and "home/#" matches everything below
        // home; the unit "°C Celsius" is expected to show as "°C" after the value.
        Subscription s = subscription(connection, "home/+/temp", "°C Celsius", true);
        Subscription all = subscription(connection, "home/#", "", false);
        DashboardActivity dashboard = openDashboard(connection);
        await("connected", () -> subtitle(dashboard).startsWith("Connected"));
        MqttClient other = testClient();
        // The probes on home/x/temp reach both subscriptions, but only s's buffer is awaited and
        // cleared; the buffer of "home/#" keeps its probe and marker, which is why the humidity
        // message is read second from last.
        awaitSubscribed(other, ConnectionManager.getInstance().findById(connection.getId()), s, "home/x/temp");

        // Humidity matches only "home/#", so it must not show in s's row.
        other.publish("home/kitchen/humidity", "40".getBytes(), 1, false);
        other.publish("home/kitchen/temp", "21.5".getBytes(), 1, false);
        await("value", () -> text(subscriptionRow(dashboard, 0), R.id.subscription_item_value).equals("21.5 °C"));
        MqConnection live = ConnectionManager.getInstance().findById(connection.getId());
        // s received only the temperature message.
        assertEquals(1, live.getTopicBuffer(s).getMessages().size());
        assertEquals("home/kitchen/humidity", live.getTopicBuffer(all).getMessages().get(live.getTopicBuffer(all).getMessages().size() - 2).getTopic());
        // The age is shown in whole seconds, such as "0s".
        assertTrue(text(subscriptionRow(dashboard, 0), R.id.subscription_item_time).matches("\\d+s"));

        // Tapping the value copies the displayed text, unit included.
        subscriptionRow(dashboard, 0).findViewById(R.id.subscription_item_value).performClick();
        ClipboardManager clipboard = (ClipboardManager) dashboard.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("21.5 °C", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        other.disconnect();
    }

    @Test
    public void rowsBindWithoutALiveConnectionAndAClosedDashboardStopsRefreshing() throws Exception {
        Connection connection = storedConnection("closed");
        subscription(connection, "t", "", false);
        ActivityController<DashboardActivity> controller = dashboardController(connection);
        RecyclerView.Adapter adapter = ((RecyclerView) controller.get().findViewById(R.id.subscription_list)).getAdapter();
        // The live connection is removed while the rows exist; rebinding must then show "n/a"
        // instead of failing.
        ConnectionManager.getInstance().removeById(connection.getId());
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("n/a", text(subscriptionRow(controller.get(), 0), R.id.subscription_item_value));

        // Registered after the rebind, so it counts only refreshes that happen later.
        AtomicInteger refreshes = new AtomicInteger();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes.incrementAndGet();
            }
        });
        controller.pause().stop().destroy();
        // Thirty seconds of looper time pass after destroy; any periodic refresh still scheduled
        // would have fired and been counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0, refreshes.get());
    }

    @Test
    public void historyListsNewestFirstChartsNumbersAndClears() throws Exception {
        Connection connection = storedConnection("hist");
        Subscription text = subscription(connection, "door/#", "", false);
        Subscription numeric = subscription(connection, "power", "W", true);
        DashboardActivity dashboard = openDashboard(connection);
        await("connected", () -> subtitle(dashboard).startsWith("Connected"));
        MqttClient other = testClient();
        MqConnection live = ConnectionManager.getInstance().findById(connection.getId());
        // Awaited for both subscriptions, so both buffers start empty.
        awaitSubscribed(other, live, text, "door/front");
        awaitSubscribed(other, live, numeric, "power");
        other.publish("door/front", "open".getBytes(), 1, false);
        other.publish("door/back", "closed".getBytes(), 1, false);
        // "off" is not a number: it is buffered (three messages) but not charted (two entries).
        other.publish("power", "off".getBytes(), 1, false);
        other.publish("power", "100".getBytes(), 1, false);
        other.publish("power", "250".getBytes(), 1, false);
        await("messages", () -> live.getTopicBuffer(text).getMessages().size() == 2
                && live.getTopicBuffer(numeric).getMessages().size() == 3);

        // Row 0 is the "door/#" subscription.
        subscriptionRow(dashboard, 0).performClick();
        SubscriptionHistoryActivity history = next(dashboard, SubscriptionHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.subscription_history_list);
        await("history", () -> list.getChildCount() == 2);
        // Newest first; the empty unit leaves a trailing space after the value.
        assertEquals("closed ", text(list.getChildAt(0), R.id.subscription_history_item_value));
        assertEquals("door/back", text(list.getChildAt(0), R.id.subscription_history_item_from_topic));
        assertEquals("open ", text(list.getChildAt(1), R.id.subscription_history_item_value));
        list.getChildAt(1).performClick();
        ClipboardManager clipboard = (ClipboardManager) history.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text omits the trailing space.
        assertEquals("open", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(history).clickMenuItem(R.id.action_clear_history);
        await("cleared", () -> list.getChildCount() == 0);
        // Clearing the history also empties the live buffer.
        assertTrue(live.getTopicBuffer(text).getMessages().isEmpty());

        subscriptionRow(dashboard, 1).performClick();
        SubscriptionHistoryActivity chartScreen = next(dashboard, SubscriptionHistoryActivity.class);
        LineChart chart = chartScreen.findViewById(R.id.subscription_history_chart);
        // Only 100 and 250 are charted; "off" is skipped.
        assertEquals(2, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(250f, chart.getData().getDataSetByIndex(0).getEntryForIndex(1).getVal(), 0f);
        // 250 sits at x index 1, not 2, so x indexes count charted entries rather than received
        // messages.
        assertEquals("x index matches its time label", 1, chart.getData().getDataSetByIndex(0).getEntryForIndex(1).getXIndex());
        other.publish("power", "300".getBytes(), 1, false);
        // A new message is appended to the open chart.
        await("appended", () -> chart.getData().getDataSetByIndex(0).getEntryCount() == 3);
        other.disconnect();
    }

    @Test
    public void jsonConverterShowsTheValueAtItsPathWhenPurchased() throws Exception {
        // The purchased flag is reset to false after the test.
        ProManager.getInstance().setPurchased(true);
        Connection connection = storedConnection("json");
        Subscription s = subscription(connection, "sensor", "°C", false);
        s.setUseJsonConverter(true);
        // The path "$.temp" picks the temp field, so {"temp":21.5,...} shows as "21.5 °C".
        s.setJsonConverterPath("$.temp");
        s.save();
        DashboardActivity dashboard = openDashboard(connection);
        await("connected", () -> subtitle(dashboard).startsWith("Connected"));
        MqttClient other = testClient();
        awaitSubscribed(other, ConnectionManager.getInstance().findById(connection.getId()), s, "sensor");
        other.publish("sensor", "{\"temp\":21.5,\"hum\":40}".getBytes(), 1, false);
        await("converted", () -> text(subscriptionRow(dashboard, 0), R.id.subscription_item_value).equals("21.5 °C"));
        other.publish("sensor", "offline".getBytes(), 1, false);
        // A payload that is not JSON is shown unchanged, with the unit.
        await("kept", () -> text(subscriptionRow(dashboard, 0), R.id.subscription_item_value).equals("offline °C"));
        other.publish("sensor", "{\"hum\":40}".getBytes(), 1, false);
        // When the path is absent, the raw payload is shown.
        await("no such path", () -> text(subscriptionRow(dashboard, 0), R.id.subscription_item_value).equals("{\"hum\":40} °C"));
        other.disconnect();
    }
}

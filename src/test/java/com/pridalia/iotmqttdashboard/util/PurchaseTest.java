/*
 * Tests of the features that depend on ProManager's purchased flag, each run with the flag both
 * false and true. They cover notifications for subscriptions whose screen is closed, automatic
 * reconnection after the broker restarts, the ad banner on two activities, and the advanced
 * options in the subscription editor. Every test sets up a stored connection and the bound MQTT
 * service, and uses a second client from Host to drive broker traffic.
 */
package com.pridalia.iotmqttdashboard.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.pridalia.iotmqttdashboard.Host;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.activity.DashboardActivity;
import com.pridalia.iotmqttdashboard.activity.SubscriptionAddingActivity;
import com.pridalia.iotmqttdashboard.activity.SubscriptionHistoryActivity;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionState;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the purchase check turns on, with both of its answers. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends Host {

    /**
     * Every subscription gets the unit "°C", which the notification appends to the payload after a
     * space.
     */
    private static Subscription subscription(Connection c, String name, String topic, boolean notification) {
        Subscription s = new Subscription();
        s.setConnectionId(c.getId());
        s.setFriendlyName(name);
        s.setTopic(topic);
        s.setUnit("°C");
        s.setNotification(notification);
        s.save();
        return s;
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow records every notification posted, so the list grows with each one.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void messageWithNoScreenListeningNotifiesOnlyWhenPurchasedAndChecked() throws Exception {
        Connection connection = storedConnection("notify");
        Subscription boiler = subscription(connection, "Boiler", "home/boiler", true);
        Subscription quiet = subscription(connection, "Quiet", "home/quiet", false);
        bindMqttService();
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class,
                DashboardActivity.newIntent(RuntimeEnvironment.getApplication(), connection)).setup();
        MqConnection live = ConnectionManager.getInstance().findById(connection.getId());
        // Both subscriptions must be active on the broker before the dashboard is closed, so the
        // messages later reach a connection with no screen open.
        await("connected", live::isConnected);
        MqttClient other = testClient();
        awaitSubscribed(other, live, boiler, "home/boiler");
        awaitSubscribed(other, live, quiet, "home/quiet");
        // Destroying the dashboard leaves no screen listening, which is the case where
        // notifications are posted.
        dashboard.pause().stop().destroy();

        publish(other, "home/boiler", "50");
        // The unpaid message is still stored in the topic buffer; only the notification is held
        // back.
        await("unpaid message", () -> live.getTopicBuffer(boiler).getMessages().size() == 1);
        assertTrue(notifications().isEmpty());

        ProManager.getInstance().setPurchased(true);
        // The quiet message is published first, so if it wrongly notified, the first notification
        // would not be Boiler's.
        publish(other, "home/quiet", "1");
        publish(other, "home/boiler", "55");
        await("notification", () -> notifications().size() == 1);
        Notification posted = notifications().get(0);
        assertEquals("Boiler", shadowOf(posted).getContentTitle().toString());
        // The title is the friendly name, and the text is the payload, a space and the unit.
        assertEquals("55 °C", shadowOf(posted).getContentText().toString());
        // Quiet's message was received and buffered, but posted no notification because its flag
        // is off.
        assertEquals(1, live.getTopicBuffer(quiet).getMessages().size());
        other.disconnect();
    }

    private static void reconnectAfterBrokerRestart(boolean purchased) throws Exception {
        ProManager.getInstance().setPurchased(purchased);
        int port = freePort();
        // The test uses its own broker process on a free port, so it can stop it and start it
        // again.
        Process broker = startBroker(port);
        Connection connection = storedConnection("reconnect");
        connection.setPort(Integer.toString(port));
        connection.save();
        bindMqttService();
        MqConnection live = MqConnection.create(connection);
        live.connect();
        await("connected", live::isConnected);
        broker.destroy();
        // waitFor makes sure the old process has exited before the test watches the state and
        // reuses the port.
        broker.waitFor();
        await("lost", () -> live.getState() == ConnectionState.DISCONNECTED);
        broker = startBroker(port);
        try {
            if (purchased) {
                await("reconnected", live::isConnected);
            } else {
                // When unpaid, the test runs the main looper for four seconds in 50 ms steps, so
                // any queued reconnect work would get to run; the connection must still be
                // DISCONNECTED afterwards.
                long until = System.currentTimeMillis() + 4000;
                while (System.currentTimeMillis() < until) {
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
                assertEquals(ConnectionState.DISCONNECTED, live.getState());
            }
        } finally {
            // The restarted broker is stopped even when an assertion fails.
            broker.destroy();
        }
    }

    @Test
    public void automaticReconnectWhenPurchased() throws Exception {
        reconnectAfterBrokerRestart(true);
    }

    @Test
    public void noAutomaticReconnectWhenUnpaid() throws Exception {
        reconnectAfterBrokerRestart(false);
    }

    @Test
    public void unpaidShowsTheAdBannerAndDisablesTheAdvancedOptions() throws Exception {
        // The loop runs the unpaid case first and the purchased case second, each with a fresh
        // connection and fresh activities.
        for (boolean purchased : new boolean[]{false, true}) {
            ProManager.getInstance().setPurchased(purchased);
            // The banner is VISIBLE when unpaid and GONE when purchased.
            int shown = purchased ? View.GONE : View.VISIBLE;
            Connection connection = storedConnection("ads");
            Subscription s = subscription(connection, "t", "t", false);
            bindMqttService();
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                    DashboardActivity.newIntent(RuntimeEnvironment.getApplication(), connection)).setup().get();
            assertEquals(shown, dashboard.findViewById(R.id.ad_banner).getVisibility());
            SubscriptionHistoryActivity history = Robolectric.buildActivity(SubscriptionHistoryActivity.class,
                    SubscriptionHistoryActivity.newIntent(dashboard, s)).setup().get();
            assertEquals(shown, history.findViewById(R.id.ad_banner).getVisibility());

            SubscriptionAddingActivity editor = Robolectric.buildActivity(SubscriptionAddingActivity.class,
                    SubscriptionAddingActivity.newIntent(dashboard, connection.getId())).setup().get();
            // The notification and JSON converter options are enabled only when purchased.
            assertEquals(purchased, editor.findViewById(R.id.subscription_notification).isEnabled());
            assertEquals(purchased, editor.findViewById(R.id.subscription_use_json_converter).isEnabled());
            // The converter path field is disabled whichever way the flag is set.
            assertFalse(editor.findViewById(R.id.subscription_json_converter_path).isEnabled());
        }
    }
}

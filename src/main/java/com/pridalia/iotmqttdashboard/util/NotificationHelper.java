/*
 * Turns a received message into a system notification when its subscription has notifications
 * switched on. The subscription id is parsed from the buffer key, and the record is loaded through
 * Sugar's findById. On Android O and later the channel is created before each post, which is
 * allowed when it already exists. The notification title is the friendly name if it isn't blank
 * and the topic otherwise. The notification also shows the subscription's display text for the
 * payload and carries the connection's client id as subtext.
 */
package com.pridalia.iotmqttdashboard.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;
import com.pridalia.iotmqttdashboard.model.pubsub.PubSubType;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;

/**
 * Posts a notification for a message of a subscription that has its notification option on.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "subscriptions";

    private final Context context;
    private final Connection connection;

    public NotificationHelper(Context context, Connection connection) {
        this.context = context;
        this.connection = connection;
    }

    /** The buffer key is "Sub" followed by the subscription id. */
    public void notifySubscribers(String bufferKey, ReceivedMessage message) {
        // Strips the prefix by its length: for "Sub42" the prefix is 3 characters long, leaving id
        // 42. A key of any other shape throws NumberFormatException.
        long id = Long.parseLong(bufferKey.substring(PubSubType.Sub.name().length()));
        Subscription subscription = Subscription.findById(Subscription.class, id);
        if (subscription == null || !subscription.isNotification()) {
            return;
        }
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.subscriptions), NotificationManager.IMPORTANCE_DEFAULT));
        }
        String title = StringUtils.isNotBlank(subscription.getFriendlyName())
                ? subscription.getFriendlyName() : subscription.getTopic();
        // The id, cast to int, keys the notification, so each subscription keeps one notification
        // that its next message replaces.
        manager.notify((int) id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(subscription.getDisplayText(message.getPayload()))
                .setSubText(connection.getClientId())
                .setAutoCancel(true)
                .build());
    }
}

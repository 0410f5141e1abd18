/*
 * Renders a toggle button App Widget whose on/off state lives in the
 * widget_toggle_button_activated metadata flag. updateWithValue derives that flag from each
 * received message, then persists the widget and redraws, but only when the flag changes.
 * fillViews picks the indicator drawable and the button text from the flag, and a click opens
 * WidgetToggleButtonHandlerActivity.
 */
package com.pridalia.iotmqttdashboard.widget.update.render;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.activity.widget.handler.WidgetToggleButtonHandlerActivity;
import com.pridalia.iotmqttdashboard.model.WidgetRepository;
import com.pridalia.iotmqttdashboard.model.entity.Widget;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.util.StringUtils;

import timber.log.Timber;

public class ToggleButtonWidgetRenderer extends BaseWidgetRenderer {

    public ToggleButtonWidgetRenderer(Widget widget) {
        super(widget);
    }

    @Override
    public void updateWithValue(Context context, int widgetId, String receivedMessage) {
        final Widget widget = getWidget();
        final JsonMetadata md = JsonMetadata.fromWidget(widget);

        final String expectedPublishMessage = md.getString("switch_publish_value_on");
        final boolean lastMessageOn = md.getBoolean("widget_toggle_button_activated");
        // The state is on only when the message equals the configured on value, and any other
        // message counts as off. For example, with an on value of 1, receiving 0 while stored on
        // flips the flag to false, saves and redraws, and a second 0 changes nothing.
        final boolean messageMatches = StringUtils.equalsNullSafe(receivedMessage, expectedPublishMessage);

        if (lastMessageOn != messageMatches) {
            md.setValue("widget_toggle_button_activated", messageMatches);
            // The metadata is written back before update because fillViews reads the flag from the
            // widget, not from md.
            widget.setMetadata(md.toString());

            WidgetRepository.saveWidget(widget);

            update(context, widgetId);
        }
    }

    @Override
    protected void fillViews(Context context, RemoteViews remoteViews) {
        Timber.i("Update remote views for widget TOGGLE BUTTON");

        final Widget widget = getWidget();

        final Intent intent = WidgetToggleButtonHandlerActivity.createIntent(context, widget);

        applyIntentFlags(intent);

        // Using the widget ID as the request code keeps each widget's click PendingIntent
        // separate.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, widget.getId().intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final JsonMetadata md = JsonMetadata.fromWidget(widget);

        final boolean toggleButtonOn = md.getBoolean("widget_toggle_button_activated");
        final String switchOnText = md.getString("switch_text_on");
        final String switchOffText = md.getString("switch_text_off");

        remoteViews.setOnClickPendingIntent(R.id.widget_toggle_button_publish_button, pendingIntent);

        if (toggleButtonOn) {
            remoteViews.setInt(R.id.widget_toggle_button_indicator, "setBackgroundResource", R.drawable.connection_online_indicator);
            remoteViews.setTextViewText(R.id.widget_toggle_button_publish_button, switchOnText);
        } else {
            remoteViews.setInt(R.id.widget_toggle_button_indicator, "setBackgroundResource", R.drawable.connection_offline_indicator);
            remoteViews.setTextViewText(R.id.widget_toggle_button_publish_button, switchOffText);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_toggle_button;
    }
}

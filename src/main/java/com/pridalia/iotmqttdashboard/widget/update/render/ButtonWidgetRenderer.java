/*
 * Renders a button App Widget whose click opens WidgetButtonHandlerActivity for this widget, with
 * its label taken from the button_text metadata value. Received values do not change it.
 */
package com.pridalia.iotmqttdashboard.widget.update.render;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.activity.widget.handler.WidgetButtonHandlerActivity;
import com.pridalia.iotmqttdashboard.model.entity.Widget;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;

import timber.log.Timber;

public class ButtonWidgetRenderer extends BaseWidgetRenderer {

    public ButtonWidgetRenderer(Widget widget) {
        super(widget);
    }

    @Override
    public void updateWithValue(Context context, int widgetId, String receivedMessage) {
    }

    @Override
    protected void fillViews(Context context, RemoteViews remoteViews) {
        Timber.i("Update remote views for widget BUTTON");

        final Widget widget = getWidget();

        final Intent intent = WidgetButtonHandlerActivity.createIntent(context, widget);
        applyIntentFlags(intent);

        final JsonMetadata md = JsonMetadata.fromWidget(widget);

        // The widget's ID serves as the PendingIntent request code, so each widget gets its own
        // PendingIntent. With FLAG_UPDATE_CURRENT, a redraw of the same widget replaces the extras
        // of its existing PendingIntent instead of creating another.
        remoteViews.setOnClickPendingIntent(R.id.widget_button_publish_button,
                PendingIntent.getActivity(
                        context,
                        widget.getId().intValue(),
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                ));
        remoteViews.setTextViewText(R.id.widget_button_publish_button, md.getString("button_text"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_button;
    }
}

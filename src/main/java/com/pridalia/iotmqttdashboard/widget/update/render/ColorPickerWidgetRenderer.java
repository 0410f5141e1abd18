/*
 * Renders a color picker App Widget: a click opens WidgetColorPickerHandlerActivity, and an
 * indicator shows the last color stored in the widget's metadata. updateWithValue records a newly
 * received color, persists the widget and redraws. fillViews reads that same metadata back, so the
 * stored value is what the indicator shows.
 */
package com.pridalia.iotmqttdashboard.widget.update.render;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.activity.widget.handler.WidgetColorPickerHandlerActivity;
import com.pridalia.iotmqttdashboard.model.WidgetRepository;
import com.pridalia.iotmqttdashboard.model.entity.Widget;
import com.pridalia.iotmqttdashboard.util.ColorUtils;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.util.StringUtils;

import timber.log.Timber;

public class ColorPickerWidgetRenderer extends BaseWidgetRenderer {

    public ColorPickerWidgetRenderer(Widget widget) {
        super(widget);
    }

    @Override
    public void updateWithValue(Context context, int widgetId, String receivedMessage) {
        final int defaultColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // An unparsable message yields the theme's primary color, which is then handled like any
        // other received color.
        final int receivedColor = ColorUtils.parseColorOrDefault(receivedMessage, defaultColor);

        final Widget widget = getWidget();
        final JsonMetadata md = JsonMetadata.fromWidget(widget);

        final int lastReceivedColor = md.getInt("widget_color_picker_last_color");

        // Only a change is stored and redrawn: if the stored color already equals the received
        // one, nothing is saved and the widget is left as is.
        if (receivedColor != lastReceivedColor) {
            md.setValue("widget_color_picker_last_color", receivedColor);
            // The metadata must be written back to the widget before update, because fillViews
            // rebuilds its JsonMetadata from the widget rather than using md.
            widget.setMetadata(md.toString());

            WidgetRepository.saveWidget(widget);

            update(context, widgetId);
        }
    }

    @Override
    protected void fillViews(Context context, RemoteViews remoteViews) {
        Timber.i("Update remote views for widget COLOR PICKER");

        final Widget widget = getWidget();

        Intent intent = WidgetColorPickerHandlerActivity.createIntent(context, widget);
        applyIntentFlags(intent);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, widget.getId().intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final JsonMetadata md = JsonMetadata.fromWidget(widget);

        final int lastColor = md.getInt("widget_color_picker_last_color");
        final String buttonTitle = md.getString("color_picker_title");

        remoteViews.setOnClickPendingIntent(R.id.widget_color_picker_button, pendingIntent);

        // A blank title leaves the button text that the layout defines.
        if (StringUtils.isNotBlank(buttonTitle)) {
            remoteViews.setTextViewText(R.id.widget_color_picker_button, buttonTitle);
        }

        remoteViews.setInt(R.id.widget_color_picker_indicator, "setBackgroundColor", lastColor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_color_picker;
    }
}

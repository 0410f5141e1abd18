/*
 * Chart marker that shows how long ago the tapped point's message arrived, placed so it stays
 * inside the chart at the left edge.
 */
package com.pridalia.iotmqttdashboard.subscription.history.marker;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.TimeAgo;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;

import timber.log.Timber;

public class HistoryMarkerView extends MarkerView {

    private TextView label;

    public HistoryMarkerView(Context context) {
        super(context, R.layout.chart_subscription_history_marker);

        this.label = findViewById(R.id.chart_subscription_history_marker_text);
    }

    @Override
    public int getXOffset(float xpos) {
        Timber.i("getXOffset with xpos=" + xpos);
        int width = getWidth();
        // With width 200, xpos 60 gives -60, moving the marker's left edge to the chart's left
        // edge; xpos 150 gives -100, centring it on the point.
        return (xpos < (width / 2)) ? -(int) xpos : -(width / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // Constant vertical offset, the same for every point.
        return 10;
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        // The entry data is the ReceivedMessage that HistoryChartFragment attaches to every entry
        // it creates.
        ReceivedMessage message = (ReceivedMessage) entry.getData();
        label.setText(TimeAgo.format(message.getAgeMillis()) + " ago");
    }
}

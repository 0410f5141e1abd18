/*
 * Activity launched when a button widget is clicked; it publishes the widget's configured value to
 * the widget's topic with its QoS and retain flag.
 */
package com.pridalia.iotmqttdashboard.activity.widget.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pridalia.iotmqttdashboard.activity.widget.WidgetPublishActivity;
import com.pridalia.iotmqttdashboard.model.entity.Widget;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;

public class WidgetButtonHandlerActivity extends WidgetPublishActivity {

	public static Intent createIntent(Context context, Widget widget) {
		return createIntent(context, widget, WidgetButtonHandlerActivity.class);
	}

	@Override
	protected void publishMessage() {
		MqConnection mqConnection = getPublisher();
		Widget widget = getWidget();
		JsonMetadata jsonMetadata = JsonMetadata.fromWidget(widget);
		// The value comes from the same publish_value metadata key that is checked when the widget
		// is configured.
		String message = jsonMetadata.getString("publish_value");
		mqConnection.publish(widget.getTopic(), widget.getQos(), message, widget.isRetained());
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The click is tracked before the base onCreate runs.
		Analytics.trackAction("Widget button clicked");
		super.onCreate(savedInstanceState);
	}
}

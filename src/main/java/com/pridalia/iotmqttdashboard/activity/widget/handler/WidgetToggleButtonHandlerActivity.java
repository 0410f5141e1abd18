/*
 * Activity launched when a toggle button widget is clicked: it publishes the value for the
 * opposite of the stored state, then flips the activated flag in the widget's metadata, saves it
 * and refreshes the widget.
 */
package com.pridalia.iotmqttdashboard.activity.widget.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pridalia.iotmqttdashboard.activity.widget.WidgetPublishActivity;
import com.pridalia.iotmqttdashboard.model.WidgetRepository;
import com.pridalia.iotmqttdashboard.model.entity.Widget;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.widget.update.WidgetUpdaterFactory;

public class WidgetToggleButtonHandlerActivity extends WidgetPublishActivity {

	public static Intent createIntent(Context context, Widget widget) {
		return createIntent(context, widget, WidgetToggleButtonHandlerActivity.class);
	}

	private void toggleActivated(Widget widget) {
		JsonMetadata jsonMetadata = JsonMetadata.fromWidget(widget);
		// A flag that reads false becomes true, and the whole metadata string is rewritten before
		// saving.
		jsonMetadata.setValue("widget_toggle_button_activated", !jsonMetadata.getBoolean("widget_toggle_button_activated"));
		widget.setMetadata(jsonMetadata.toString());
		WidgetRepository.saveWidget(widget);
	}

	private void updateWidget(Widget widget) {
		WidgetUpdaterFactory.forWidget(widget).update(this, widget.getId().intValue());
	}

	@Override
	protected void publishMessage() {
		MqConnection mqConnection = getPublisher();
		Widget widget = getWidget();
		JsonMetadata jsonMetadata = JsonMetadata.fromWidget(widget);
		String message;
		// Example: with activated false the on value is sent; onPublished then flips the flag to
		// true, so the next click sends the off value.
		if (jsonMetadata.getBoolean("widget_toggle_button_activated")) {
			message = jsonMetadata.getString("switch_publish_value_off");
		}
		else {
			message = jsonMetadata.getString("switch_publish_value_on");
		}
		mqConnection.publish(widget.getTopic(), widget.getQos(), message, widget.isRetained());
	}

	@Override
	protected void onPublished() {
		Widget widget = getWidget();
		// The state flips only here, after publishing, not when the message is chosen.
		toggleActivated(widget);
		updateWidget(widget);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		Analytics.trackAction("Widget toggle button clicked");
		super.onCreate(savedInstanceState);
	}
}

/*
 * Configuration screen for a toggle button widget whose publication template is of type Switch and
 * starts in the deactivated state.
 */
package com.pridalia.iotmqttdashboard.activity.widget.config;

import com.pridalia.iotmqttdashboard.activity.widget.WidgetConfigureActivity;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.model.entity.Publication.Type;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;

public class WidgetToggleButtonConfigureActivity extends WidgetConfigureActivity {
	@Override
	protected int[] getHighlightIds() {
		return new int[0];
	}

	@Override
	protected Publication getPublication() {
		Publication publication = new Publication();
		publication.setType(Type.Switch);
		JsonMetadata jsonMetadata = JsonMetadata.fromPublication(publication);
		// Seeding the flag as false means the first click on the widget publishes the on value,
		// since the handler sends the value opposite to the stored state.
		jsonMetadata.setValue("widget_toggle_button_activated", Boolean.FALSE);
		publication.setMetadata(jsonMetadata.toString());
		return publication;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.trackScreen(this, "add-widget-toggle-button");
	}
}

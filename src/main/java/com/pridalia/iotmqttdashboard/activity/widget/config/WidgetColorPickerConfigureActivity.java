/*
 * Configuration screen for a color picker widget that supplies a ColorPicker-type publication
 * template and a tracking event on resume, with no extra validation.
 */
package com.pridalia.iotmqttdashboard.activity.widget.config;

import com.pridalia.iotmqttdashboard.activity.widget.WidgetConfigureActivity;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.model.entity.Publication.Type;
import com.pridalia.iotmqttdashboard.util.Analytics;

public class WidgetColorPickerConfigureActivity extends WidgetConfigureActivity {

	@Override
	protected int[] getHighlightIds() {
		// Empty array, since this widget type has no labels to highlight.
		return new int[0];
	}

	@Override
	protected Publication getPublication() {
		Publication publication = new Publication();
		publication.setType(Type.ColorPicker);
		return publication;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.trackScreen(this, "add-widget-color-picker");
	}
}

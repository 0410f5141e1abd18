/*
 * Configuration screen for a button widget: it adds button-specific validation, the labels to
 * highlight, a Button-type publication template and a screen-tracking event on each resume to the
 * shared widget configuration flow.
 */
package com.pridalia.iotmqttdashboard.activity.widget.config;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.activity.widget.WidgetConfigureActivity;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.model.entity.Publication.Type;
import com.pridalia.iotmqttdashboard.model.entity.Widget;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.util.Validator;

public class WidgetButtonConfigureActivity extends WidgetConfigureActivity {

	@Override
	protected void validateWidget(Widget widget) {
		// Base checks run first, then the button fields stored in the widget's JSON metadata are
		// checked in one validator chain.
		super.validateWidget(widget);

		JsonMetadata jsonMetadata = JsonMetadata.fromWidget(widget);
		Validator.forWidget()
				.failIfBlank(jsonMetadata.getString("button_text"),
						getString(R.string.msg_err_button_text_is_required))
				.failIfBlank(jsonMetadata.getString("publish_value"),
						getString(R.string.msg_warn_empty_publish_value));
	}

	@Override
	protected int[] getHighlightIds() {
		// Ids of the labels for the two fields checked in validateWidget.
		return new int[]{R.id.publication_button_text_label, R.id.publication_publish_value_label,};
	}

	@Override
	protected Publication getPublication() {
		Publication publication = new Publication();
		publication.setType(Type.Button);
		return publication;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.trackScreen(this, "add-widget-button");
	}
}

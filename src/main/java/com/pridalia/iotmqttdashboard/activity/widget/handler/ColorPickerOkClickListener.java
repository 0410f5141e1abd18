/*
 * Click handler for the color picker's OK button that records the chosen color on the activity and
 * starts publishing it.
 */
package com.pridalia.iotmqttdashboard.activity.widget.handler;

import android.view.View;

import timber.log.Timber;

class ColorPickerOkClickListener implements View.OnClickListener {

	final WidgetColorPickerHandlerActivity activity;

	ColorPickerOkClickListener(WidgetColorPickerHandlerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Disables the tapped button first so repeated taps do not start a second publish, then reads
	 * the color into the activity field that publishMessage later formats.
	 */
	@Override
	public void onClick(View view) {
		// Disable button.
		view.setEnabled(false);

		// Get selected color.
		activity.selectedColor = activity.colorPickerView.getSelectedColor();
		Timber.i("Selected color = %d", activity.selectedColor);

		// Start publishing the selected color.
		activity.startPublishing();
	}
}

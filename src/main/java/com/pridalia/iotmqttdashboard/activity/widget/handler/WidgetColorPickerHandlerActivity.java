/*
 * Activity launched when a color picker widget is clicked: it shows a color picker view,
 * preselects the last color stored in the widget's metadata, and publishes the chosen color after
 * the OK button is tapped. ColorPickerOkClickListener copies the picker's color into selectedColor
 * and calls startPublishing; publishMessage formats that field, and onPublished stores it in the
 * metadata and refreshes the widget.
 */
package com.pridalia.iotmqttdashboard.activity.widget.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;

import com.flask.colorpicker.ColorPickerView;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.activity.widget.WidgetPublishActivity;
import com.pridalia.iotmqttdashboard.model.WidgetRepository;
import com.pridalia.iotmqttdashboard.model.entity.Widget;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.util.ColorUtils;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.widget.update.WidgetUpdaterFactory;

import timber.log.Timber;

/**
 * <p>Activity called when a color picker widget is clicked. It contains a color picker view and
 * remembers the last selected color.</p>
 */
public class WidgetColorPickerHandlerActivity extends WidgetPublishActivity {

	/**
	 * Package-private so ColorPickerOkClickListener can read the picker and write selectedColor.
	 */
	ColorPickerView colorPickerView;
	int selectedColor;

	public static Intent createIntent(Context context, Widget widget) {
		return createIntent(context, widget, WidgetColorPickerHandlerActivity.class);
	}

	private void saveSelectedColor(Widget widget) {
		JsonMetadata jsonMetadata = JsonMetadata.fromWidget(widget);
		jsonMetadata.setValue("widget_color_picker_last_color", selectedColor);
		widget.setMetadata(jsonMetadata.toString());
		WidgetRepository.saveWidget(widget);
	}

	private void updateWidget(Widget widget) {
		WidgetUpdaterFactory.forWidget(widget).update(this, widget.getId().intValue());
	}

	/**
	 * Overrides the base hook with nothing; publishing here starts from the OK button.
	 */
	@Override
	protected void initialize() {
		// Intentionally empty.
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		Analytics.trackAction("Widget color picker clicked");
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.color_picker_dialog_title));
		setContentView(R.layout.activity_widget_handler_color_picker);
		bindViews();
	}

	private void bindViews() {
		colorPickerView = findViewById(R.id.widget_color_picker_view);

		Button okButton = findViewById(R.id.widget_color_picker_ok_button);
		if (okButton != null) {
			okButton.setOnClickListener(new ColorPickerOkClickListener(this));
		}
	}

	private void restoreLastColor() {
		int lastColor = JsonMetadata.fromWidget(getWidget()).getInt("widget_color_picker_last_color");
		Timber.i("Last selected color = %d", lastColor);
		// Zero is treated as no saved color, so a stored fully transparent black (0x00000000) is
		// not restored either.
		if (lastColor != 0) {
			colorPickerView.setInitialColor(lastColor, false);
		}
	}

	@Override
	protected void publishMessage() {
		Widget widget = getWidget();
		// Comparing with the constant first means a missing or null format falls back to the hex
		// string; only the exact value rgb selects the RGB form.
		String message = "rgb".equals(JsonMetadata.fromWidget(widget).getString("color_picker_format"))
						 ? ColorUtils.toRgbString(selectedColor)
						 : ColorUtils.toHexString(selectedColor);
		getPublisher().publish(widget.getTopic(), widget.getQos(), message, widget.isRetained());
	}

	@Override
	protected void onPublished() {
		Widget widget = getWidget();
		// The color is written to the metadata and saved before the widget refresh is requested.
		saveSelectedColor(widget);
		updateWidget(widget);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs each time the window regains focus, so the stored color is applied again on every
		// return.
		if (hasFocus) {
			restoreLastColor();
		}
	}
}

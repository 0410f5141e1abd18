/*
 * Chooses a WidgetUpdater from the widget's stored type, building a new updater bound to that
 * widget on each call.
 */
package com.pridalia.iotmqttdashboard.widget.update;

import android.support.annotation.NonNull;

import com.pridalia.iotmqttdashboard.model.entity.Widget;
import com.pridalia.iotmqttdashboard.widget.update.render.ButtonWidgetRenderer;
import com.pridalia.iotmqttdashboard.widget.update.render.ColorPickerWidgetRenderer;
import com.pridalia.iotmqttdashboard.widget.update.render.ToggleButtonWidgetRenderer;

public class WidgetUpdaterFactory {

	@NonNull
	protected static WidgetUpdater createNoOp() {
		return new NoOpWidgetUpdater();
	}

	/**
	 * Button, ToggleButton and ColorPicker each get a renderer. Every other type gets the no-op
	 * updater, so update and delete do nothing for it.
	 */
	public static WidgetUpdater forWidget(Widget widget) {
		final WidgetUpdater updater;
		switch (widget.getType()) {
			case Button:
				updater = new ButtonWidgetRenderer(widget);
				break;
			case ToggleButton:
				updater = new ToggleButtonWidgetRenderer(widget);
				break;
			case ColorPicker:
				updater = new ColorPickerWidgetRenderer(widget);
				break;
			default:
				updater = createNoOp();
		}
		return updater;
	}
}

/*
 * Contract for redrawing an App Widget, applying a received value to it, or deleting it.
 */
package com.pridalia.iotmqttdashboard.widget.update;

import android.content.Context;

public interface WidgetUpdater {

	void update(Context context, int widgetId);

	void delete(Context context, int widgetId);

	void updateWithValue(Context context, int widgetId, String value);
}

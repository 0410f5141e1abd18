/*
 * Updater that ignores every call, returned by the factory for widget types it has no renderer
 * for.
 */
package com.pridalia.iotmqttdashboard.widget.update;

import android.content.Context;

final class NoOpWidgetUpdater implements WidgetUpdater {

	@Override
	public void update(Context context, int widgetId) {
	}

	@Override
	public void updateWithValue(Context context, int widgetId, String value) {
	}

	@Override
	public void delete(Context context, int widgetId) {
	}
}

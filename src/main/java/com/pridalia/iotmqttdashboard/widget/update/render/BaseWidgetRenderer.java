/*
 * Shared rendering for App Widgets: update inflates a fresh RemoteViews from the subclass layout,
 * lets the subclass fill it, and pushes it to AppWidgetManager, replacing the widget's whole view.
 * Subclasses read their state through getWidget.
 */
package com.pridalia.iotmqttdashboard.widget.update.render;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.pridalia.iotmqttdashboard.model.WidgetRepository;
import com.pridalia.iotmqttdashboard.model.entity.Widget;
import com.pridalia.iotmqttdashboard.widget.update.WidgetUpdater;

public abstract class BaseWidgetRenderer implements WidgetUpdater {

	private Widget widget;

	public BaseWidgetRenderer(Widget widget) {
		this.widget = widget;
	}

	protected Widget getWidget() {
		return widget;
	}

	@Override
	public void update(Context context, int widgetId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());

		fillViews(context, remoteViews);
		appWidgetManager.updateAppWidget(widgetId, remoteViews);
	}

	protected abstract void fillViews(Context context, RemoteViews remoteViews);

	/**
	 * setFlags replaces any flags already on the intent. NEW_TASK is needed to start an activity
	 * from a widget click, and EXCLUDE_FROM_RECENTS keeps the handler out of recents.
	 */
	protected void applyIntentFlags(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	}

	protected abstract int getLayoutId();

	@Override
	public void delete(Context context, int widgetId) {
		WidgetRepository.deleteWidget(widget);
	}
}

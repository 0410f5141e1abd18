/*
 * Handles the App Widget framework's delete and update broadcasts, resolving each ID through
 * WidgetRepository. IDs with no stored widget, or whose stored widget has no ID, are skipped.
 */
package com.pridalia.iotmqttdashboard.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.pridalia.iotmqttdashboard.model.WidgetRepository;
import com.pridalia.iotmqttdashboard.model.entity.Widget;
import com.pridalia.iotmqttdashboard.widget.update.WidgetUpdaterFactory;

import timber.log.Timber;

/**
 * This is the base class for App Widgets. It looks up the stored widget for each App Widget ID
 * and delegates updating and deleting to the matching updater.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // Unlike onUpdate, this loop does not catch a failure in delete, so it propagates and
        // leaves the later IDs in the array unprocessed.
        for (int appWidgetId : appWidgetIds) {
            final Widget widget = WidgetRepository.findWidgetById(appWidgetId);
            if (widget == null || widget.getId() == null) {
                continue;
            }

            Timber.i("WIDGET DELETED: %d", appWidgetId);

            WidgetUpdaterFactory.forWidget(widget).delete(context, appWidgetId);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            final Widget widget = WidgetRepository.findWidgetById(appWidgetId);
            if (widget == null || widget.getId() == null) {
                continue;
            }

            Timber.i("WIDGET UPDATE: %d", appWidgetId);

            // Errors are caught per ID, so one widget failing to render does not stop the others
            // from updating.
            try {
                WidgetUpdaterFactory.forWidget(widget).update(context, appWidgetId);
            } catch (Exception e) {
                Timber.e(e, "Error while updating widget, type=%s", widget.getType());
            }
        }
    }
}

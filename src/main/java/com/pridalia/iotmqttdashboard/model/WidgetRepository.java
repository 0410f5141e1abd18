/*
 * Static helpers that save, find by id or owning connection and delete Widget records through
 * Sugar ORM.
 */
package com.pridalia.iotmqttdashboard.model;

import com.pridalia.iotmqttdashboard.model.entity.Widget;

import java.util.List;

public class WidgetRepository {

    public static long saveWidget(Widget widget) {
        return widget.save();
    }

    /**
     * Never returns null: an unknown id yields a new, unsaved Widget.
     */
    public static Widget findWidgetById(long id) {
        Widget widget = Widget.findById(Widget.class, id);
        if (widget == null || widget.getId() != id) {
            widget = new Widget();
        }
        return widget;
    }

    /**
     * Returns a raw List of rows whose connection_id column matches.
     */
    public static List findByConnectionId(long connectionId) {
        return Widget.find(Widget.class, "connection_id = ?", String.valueOf(connectionId));
    }

    public static boolean deleteWidget(Widget widget) {
        return widget.delete();
    }
}

/*
 * Inherits all App Widget update and delete handling without changes.
 */
package com.pridalia.iotmqttdashboard.widget.provider;

public class ToggleButtonWidgetProvider extends BaseWidgetProvider {
}

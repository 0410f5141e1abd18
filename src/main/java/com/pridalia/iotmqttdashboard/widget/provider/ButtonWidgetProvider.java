package com.pridalia.iotmqttdashboard.widget.provider;

/**
 * Defines a button widget.
 */
public class ButtonWidgetProvider extends BaseWidgetProvider {
}

package com.pridalia.iotmqttdashboard.widget.provider;

/**
 * Defines a color picker widget.
 */
public class ColorPickerWidgetProvider extends BaseWidgetProvider {
}

/*
 * Lazily creates and caches one handler per publication type in a static map. Every view of a type
 * shares that single instance, which is why the handlers keep per-view state in view tags and
 * listeners.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import com.pridalia.iotmqttdashboard.model.entity.Publication;

import java.util.HashMap;
import java.util.Map;

public class PublicationItemHandlerFactory {
    private static Map<Publication.Type, PublicationItemHandler> handlers = new HashMap<>();

    /**
     * The first call for a type builds the matching handler and caches it, and later calls return
     * that same instance.
     */
    public static PublicationItemHandler getHandler(Publication.Type type) {
        PublicationItemHandler result = handlers.get(type);

        if (result == null) {
            switch (type) {
                case Text:
                    result = new TextPublicationItem();
                    break;
                case Switch:
                    result = new SwitchPublicationItem();
                    break;
                case SeekBar:
                    result = new SeekBarItem();
                    break;
                case TimePicker:
                    result = new TimePickerPublicationItem();
                    break;
                case ComboBox:
                    result = new ComboBoxItem();
                    break;
                case ColorPicker:
                    result = new ColorPickerItem();
                    break;
                case Button:
                    result = new ButtonItem();
                    break;
                case MultiButtons:
                    result = new MultiButtonsItem();
                    break;
            }
            handlers.put(type, result);
        }

        return result;
    }
}

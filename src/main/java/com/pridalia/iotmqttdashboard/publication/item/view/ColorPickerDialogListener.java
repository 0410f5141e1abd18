/*
 * Positive-button handler of the color dialog. It forwards the chosen color, with the item view
 * and publication captured when the dialog was built, to publishColor. The list of all colors is
 * ignored.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.content.DialogInterface;
import android.view.View;

import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.pridalia.iotmqttdashboard.model.entity.Publication;

class ColorPickerDialogListener implements ColorPickerClickListener {

    final ColorPickerItem colorPickerItem;
    final View view;
    final Publication publication;

    ColorPickerDialogListener(ColorPickerItem colorPickerItem, View view, Publication publication) {
        this.colorPickerItem = colorPickerItem;
        this.view = view;
        this.publication = publication;
    }

    @Override
    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        colorPickerItem.publishColor(selectedColor, view, publication);
    }
}

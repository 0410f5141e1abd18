// Stand-in for the flask colorpicker library (not served by Maven Central): only the members this app calls.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Hears the dialog's positive button with the selected colour. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}

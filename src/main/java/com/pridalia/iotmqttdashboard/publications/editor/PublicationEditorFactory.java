/*
 * Picks the editor fragment matching a publication's type, passing the publication to each
 * type-specific factory method.
 */
package com.pridalia.iotmqttdashboard.publications.editor;

import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.publication.button.ButtonDetailsFragment;
import com.pridalia.iotmqttdashboard.publication.colorpicker.ColorPickerDetailsFragment;
import com.pridalia.iotmqttdashboard.publication.combobox.ComboBoxDetailsFragment;
import com.pridalia.iotmqttdashboard.publication.details.text.TextPublicationDetailsFragment;
import com.pridalia.iotmqttdashboard.publication.details.timepicker.TimePickerPublicationDetailsFragment;
import com.pridalia.iotmqttdashboard.publication.multibutton.MultiButtonDetailsFragment;
import com.pridalia.iotmqttdashboard.publication.seekbar.SeekBarDetailsFragment;
import com.pridalia.iotmqttdashboard.publication.toggle.ToggleDetailsFragment;

public class PublicationEditorFactory {
    public static PublicationEditorFragment createEditor(Publication publication) {
        PublicationEditorFragment fragment;
        // getType must not be null, since switching on a null enum throws NullPointerException.
        switch (publication.getType()) {
            case Text:
                fragment = TextPublicationDetailsFragment.newInstance(publication);
                break;

            case Button:
                fragment = ButtonDetailsFragment.newInstance(publication);
                break;

            case Switch:
                fragment = ToggleDetailsFragment.newInstance(publication);
                break;

            case SeekBar:
                fragment = SeekBarDetailsFragment.newInstance(publication);
                break;

            case ComboBox:
                fragment = ComboBoxDetailsFragment.newInstance(publication);
                break;

            case ColorPicker:
                fragment = ColorPickerDetailsFragment.newInstance(publication);
                break;

            case MultiButtons:
                // Multi-button publications use their own factory method name rather than
                // newInstance.
                fragment = MultiButtonDetailsFragment.newMultiButtonInstance(publication);
                break;

            case TimePicker:
                fragment = TimePickerPublicationDetailsFragment.newInstance(publication);
                break;

            default:
                // Any type not listed gets an editor with no view whose result ignores the given
                // publication.
                fragment = new DefaultPublicationEditor();
                break;
        }
        return fragment;
    }
}

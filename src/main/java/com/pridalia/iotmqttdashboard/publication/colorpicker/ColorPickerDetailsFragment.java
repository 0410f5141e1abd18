/*
 * Edits a color picker publication's title and its output format, stored in the publication's JSON
 * metadata as "color_picker_title" and "color_picker_format". `bindViews` fills a text field and
 * checks one of two radio buttons from the stored values. `getPublication` writes them back. The
 * stored format is always one of the two strings "rgb" or "hex".
 */
package com.pridalia.iotmqttdashboard.publication.colorpicker;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.publications.editor.PublicationEditorFragment;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;

public class ColorPickerDetailsFragment extends PublicationEditorFragment {

    private EditText titleInput;
    private RadioButton hexRadioButton;
    private RadioButton rgbRadioButton;

    public static ColorPickerDetailsFragment newInstance(Publication publication) {
        ColorPickerDetailsFragment fragment = new ColorPickerDetailsFragment();
        fragment.setArguments(createArguments(publication));
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_publication_details_color_picker;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        titleInput = view.findViewById(R.id.publication_color_picker_btn_title);
        hexRadioButton = view.findViewById(R.id.publication_color_picker_format_hex);
        rgbRadioButton = view.findViewById(R.id.publication_color_picker_format_rgb);
        // Reads through `super.getPublication()` so that the override, which would write the
        // still-empty inputs into the metadata, is not run while binding.
        JsonMetadata metadata = JsonMetadata.fromPublication(super.getPublication());
        titleInput.setText(metadata.getString("color_picker_title"));
        // Any stored format other than exactly "rgb" checks the hex button. That includes a
        // missing key, since `"rgb".equals(null)` is false, and "RGB", since the comparison is
        // case-sensitive.
        if ("rgb".equals(metadata.getString("color_picker_format"))) {
            rgbRadioButton.setChecked(true);
        } else {
            hexRadioButton.setChecked(true);
        }
    }

    @Override
    public Publication getPublication() {
        Publication p = super.getPublication();
        JsonMetadata m = JsonMetadata.fromPublication(p);
        m.setValue("color_picker_title", titleInput.getText().toString());
        // Only the rgb button is tested, so if neither button is checked the format is saved as
        // "hex".
        if (rgbRadioButton.isChecked()) {
            m.setValue("color_picker_format", "rgb");
        } else {
            m.setValue("color_picker_format", "hex");
        }
        p.setMetadata(m.toString());
        return p;
    }
}

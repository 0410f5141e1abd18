/*
 * Keeps a button publication's label and the value it publishes in the publication's JSON
 * metadata, under the keys "button_text" and "publish_value". `bindViews` copies the stored values
 * into two text fields. `getPublication` copies the edited text back into the metadata and returns
 * the updated publication. Neither field is checked, so empty text is stored as an empty string.
 */
package com.pridalia.iotmqttdashboard.publication.button;

import android.view.View;
import android.widget.EditText;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.publications.editor.PublicationEditorFragment;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;

public class ButtonDetailsFragment extends PublicationEditorFragment {

    private EditText buttonTextInput;
    private EditText publishValueInput;

    public static ButtonDetailsFragment newInstance(Publication publication) {
        ButtonDetailsFragment fragment = new ButtonDetailsFragment();
        fragment.setArguments(createArguments(publication));
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_publication_details_button;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        buttonTextInput = view.findViewById(R.id.publication_button_text);
        publishValueInput = view.findViewById(R.id.publication_publish_value);
        // Reads through `super.getPublication()` rather than this class's override, because the
        // override writes the input fields back into the metadata, and those fields are still
        // empty at this point.
        JsonMetadata metadata = JsonMetadata.fromPublication(super.getPublication());
        buttonTextInput.setText(metadata.getString("button_text"));
        publishValueInput.setText(metadata.getString("publish_value"));
    }

    /**
     * Starts from the publication's existing metadata and sets only the two button keys, then
     * stores the metadata as a JSON string with `setMetadata`.
     */
    @Override
    public Publication getPublication() {
        Publication p = super.getPublication();
        JsonMetadata m = JsonMetadata.fromPublication(p);
        m.setValue("button_text", buttonTextInput.getText().toString());
        m.setValue("publish_value", publishValueInput.getText().toString());
        p.setMetadata(m.toString());
        return p;
    }
}

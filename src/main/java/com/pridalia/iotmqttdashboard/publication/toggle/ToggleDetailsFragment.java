/*
 * Edits a toggle publication: a display text and a publish value for each of the on and off
 * states. All four are stored in the JSON metadata under the "switch_" keys. `bindViews` fills the
 * four fields from the metadata. `getPublication` requires both publish values to be non-blank and
 * then writes all four fields back. The display texts are not checked.
 */
package com.pridalia.iotmqttdashboard.publication.toggle;

import android.view.View;
import android.widget.EditText;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.publications.editor.PublicationEditorFragment;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.util.Validator;

public class ToggleDetailsFragment extends PublicationEditorFragment {

    private EditText onTextInput;
    private EditText offTextInput;
    private EditText onValueInput;
    private EditText offValueInput;

    public static ToggleDetailsFragment newInstance(Publication publication) {
        ToggleDetailsFragment fragment = new ToggleDetailsFragment();
        fragment.setArguments(createArguments(publication));
        return fragment;
    }

    /**
     * Only the two publish values are checked, both with the same message, so the message does not
     * say which one is blank.
     */
    private void validateValues() {
        String onValue = onValueInput.getText().toString();
        String offValue = offValueInput.getText().toString();
        String errMsg = getContext().getString(R.string.msg_err_publish_values_are_required);
        Validator.forPublications()
                .failIfBlank(onValue, errMsg)
                .failIfBlank(offValue, errMsg);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_publication_details_switch;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        onTextInput = view.findViewById(R.id.publication_text_on);
        offTextInput = view.findViewById(R.id.publication_text_off);
        onValueInput = view.findViewById(R.id.publication_publish_value_on);
        offValueInput = view.findViewById(R.id.publication_publish_value_off);
        // Reads through `super.getPublication()` so that the override's blank-value check does not
        // run against the still-empty inputs.
        JsonMetadata metadata = JsonMetadata.fromPublication(super.getPublication());
        onTextInput.setText(metadata.getString("switch_text_on"));
        offTextInput.setText(metadata.getString("switch_text_off"));
        onValueInput.setText(metadata.getString("switch_publish_value_on"));
        offValueInput.setText(metadata.getString("switch_publish_value_off"));
    }

    /**
     * Validation runs first. After that the existing metadata is loaded and only the four switch
     * keys are overwritten before the JSON string is stored.
     */
    @Override
    public Publication getPublication() {
        validateValues();
        Publication p = super.getPublication();
        JsonMetadata m = JsonMetadata.fromPublication(p);
        m.setValue("switch_text_on", onTextInput.getText().toString());
        m.setValue("switch_text_off", offTextInput.getText().toString());
        m.setValue("switch_publish_value_on", onValueInput.getText().toString());
        m.setValue("switch_publish_value_off", offValueInput.getText().toString());
        p.setMetadata(m.toString());
        return p;
    }
}

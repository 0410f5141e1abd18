/*
 * Edits the minimum and maximum publish values of a seek bar publication, stored in the JSON
 * metadata as "seek_bar_publish_value_min" and "seek_bar_publish_value_max". `bindViews` fills two
 * text fields from the metadata. `getPublication` first validates the range and then writes the
 * raw text back. Values are stored as strings, not as parsed numbers.
 */
package com.pridalia.iotmqttdashboard.publication.seekbar;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.publications.editor.PublicationEditorFragment;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.util.Validator;

public class SeekBarDetailsFragment extends PublicationEditorFragment {

    private EditText minInput;
    private EditText maxInput;

    public static SeekBarDetailsFragment newInstance(Publication publication) {
        SeekBarDetailsFragment fragment = new SeekBarDetailsFragment();
        fragment.setArguments(createArguments(publication));
        return fragment;
    }

    /**
     * Both fields are checked as integers before they are compared. `Integer.parseInt` throws
     * `NumberFormatException` on text such as "" or "abc", so the integer checks are placed ahead
     * of it.
     */
    private void validateRange() {
        Validator v = Validator.forPublications();
        Context ctx = getContext();
        String strMin = minInput.getText().toString();
        String strMax = maxInput.getText().toString();
        v.failIfNotInteger(strMin, ctx.getString(R.string.msg_err_invalid_min_value, strMin))
                .failIfNotInteger(strMax, ctx.getString(R.string.msg_err_invalid_max_value, strMax));
        // The two parsed values go to `failIfLess` in min, max order, with the message for the
        // min/max relation.
        v.failIfLess(Integer.parseInt(strMin), Integer.parseInt(strMax),
                ctx.getString(R.string.msg_err_min_less_than_max));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_publication_details_seek_bar;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        minInput = view.findViewById(R.id.publication_publish_value_min);
        maxInput = view.findViewById(R.id.publication_publish_value_max);
        // Uses `super.getPublication()` so that `validateRange` in the override does not run while
        // the inputs are still empty.
        JsonMetadata metadata = JsonMetadata.fromPublication(super.getPublication());
        minInput.setText(metadata.getString("seek_bar_publish_value_min"));
        maxInput.setText(metadata.getString("seek_bar_publish_value_max"));
    }

    @Override
    public Publication getPublication() {
        // Validation runs before any metadata is built. On success the trimmed text is not used;
        // the exact typed text is saved.
        validateRange();
        Publication p = super.getPublication();
        JsonMetadata m = JsonMetadata.fromPublication(p);
        m.setValue("seek_bar_publish_value_min", minInput.getText().toString());
        m.setValue("seek_bar_publish_value_max", maxInput.getText().toString());
        p.setMetadata(m.toString());
        return p;
    }
}

/*
 * Edits a time picker publication by keeping two extra settings, a title and a 12 or 24 hour
 * format, in the publication's JSON metadata. bindViews reads the metadata once when the views are
 * bound and fills the title field and the radio pair. getPublication later writes the current
 * widget state back into the metadata string. getPublication therefore depends on bindViews having
 * run first, because it reads the bound title field and the 24-hour button.
 */
package com.pridalia.iotmqttdashboard.publication.details.timepicker;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.publications.editor.PublicationEditorFragment;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;

public class TimePickerPublicationDetailsFragment extends PublicationEditorFragment {

    private EditText titleEditText;

    private RadioButton format12RadioButton, format24RadioButton;

    /**
     * Creates a new instance of time picker publication detail fragment.
     *
     * @param publication The publication for editing.
     * @return The new instance.
     */
    public static TimePickerPublicationDetailsFragment newInstance(Publication publication) {
        TimePickerPublicationDetailsFragment fragment = new TimePickerPublicationDetailsFragment();
        Bundle args = PublicationEditorFragment.createArguments(publication);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_publication_details_time_picker;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        titleEditText = view.findViewById(R.id.publication_time_picker_btn_title);
        format12RadioButton = view.findViewById(R.id.publication_time_picker_format_12);
        format24RadioButton = view.findViewById(R.id.publication_time_picker_format_24);

        // Metadata is read from the parent's publication, so the fields show what was stored
        // before this editor opened.
        JsonMetadata metadata = JsonMetadata.fromPublication(super.getPublication());
        titleEditText.setText(metadata.getString("time_picker_title"));
        boolean is24HoursMode = metadata.getBoolean("time_picker_24_hours_mode");
        // Both buttons are set from the same flag, so one is checked and the other cleared.
        format12RadioButton.setChecked(!is24HoursMode);
        format24RadioButton.setChecked(is24HoursMode);
    }

    @Override
    public Publication getPublication() {
        Publication publication = super.getPublication();
        JsonMetadata metadata = JsonMetadata.fromPublication(publication);
        // Only the 24-hour button is read back; choosing the 12-hour button stores false.
        metadata.setValue("time_picker_title", titleEditText.getText().toString());
        metadata.setValue("time_picker_24_hours_mode", format24RadioButton.isChecked());
        // The serialised metadata is written back with setMetadata so the returned publication
        // carries the new values.
        publication.setMetadata(metadata.toString());
        return publication;
    }
}

package com.pridalia.iotmqttdashboard.publication.details.text;

import android.os.Bundle;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.publications.editor.PublicationEditorFragment;

/**
 * Text publications have no extra fields, so this editor only supplies its own layout. Creating
 * arguments and saving are left to PublicationEditorFragment.
 */
public class TextPublicationDetailsFragment extends PublicationEditorFragment {

    /**
     * Creates a new instance of text publication detail fragment.
     *
     * @param publication The publication for editing.
     * @return The new instance.
     */
    public static TextPublicationDetailsFragment newInstance(Publication publication) {
        TextPublicationDetailsFragment fragment = new TextPublicationDetailsFragment();
        Bundle args = PublicationEditorFragment.createArguments(publication);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_publication_details_text;
    }
}

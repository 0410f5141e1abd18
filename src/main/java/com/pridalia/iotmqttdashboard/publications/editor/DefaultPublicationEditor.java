/*
 * Fallback editor: layout id 0 makes the base onCreateView return no view, and it always hands
 * back a new empty Publication.
 */
package com.pridalia.iotmqttdashboard.publications.editor;

import com.pridalia.iotmqttdashboard.model.entity.Publication;

public class DefaultPublicationEditor extends PublicationEditorFragment {
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public Publication getPublication() {
        return new Publication();
    }
}

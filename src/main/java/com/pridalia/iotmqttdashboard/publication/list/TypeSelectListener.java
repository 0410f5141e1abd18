/*
 * Handles a click in the add-publication dialog. The clicked row index is taken as a
 * Publication.Type ordinal, matching PublicationTypeAdapter's row order, and the fragment starts
 * adding that type.
 */
package com.pridalia.iotmqttdashboard.publication.list;

import android.content.DialogInterface;

import com.pridalia.iotmqttdashboard.model.entity.Publication;

class TypeSelectListener implements DialogInterface.OnClickListener {

    final PublicationListFragment fragment;

    /**
     * Creates a new instance of type select listener.
     */
    TypeSelectListener(PublicationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.addPublication(Publication.Type.values()[which]);
    }
}

/*
 * Base for editors that show and collect a publication's shared fields: name, topic, QoS and
 * retained flag. The publication arrives as a parcelable argument read in onCreate, is shown by
 * bindViews when onCreateView inflates the subclass's layout, and is written back by
 * collectPublication from the fields. Callers can hide the name field or recolour chosen text
 * views, but only before the view is created, since both settings are read in onCreateView.
 * Subclasses supply the layout and may extend bindViews and collectPublication for their own
 * fields.
 */
package com.pridalia.iotmqttdashboard.publications.editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Publication;

public abstract class PublicationEditorFragment extends Fragment {
    private Publication publication;
    private EditText nameField, topicField;
    private Spinner qosSpinner;
    private CheckBox retainedCheckBox;
    /**
     * View ids whose TextViews get the accent colour; null means none.
     */
    private int[] highlightIds;
    private boolean showName = true;

    /**
     * Subclass factory methods use this so onCreate finds the publication under the same key.
     */
    protected static Bundle createArguments(Publication publication) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("publication-object", publication);
        return arguments;
    }

    private void applyHighlightColors(View view) {
        if (highlightIds != null) {
            for (int highlightId : highlightIds) {
                // Ids that are missing or are not TextViews are skipped.
                View child = view.findViewById(highlightId);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                }
            }
        }
    }

    protected abstract int getLayoutResId();

    protected void bindViews(View view) {
        nameField = view.findViewById(R.id.publication_name);
        if(showName) {
            nameField.setText(publication.getFriendlyName());
        } else {
            view.findViewById(R.id.publication_name_label).setVisibility(View.GONE);
            nameField.setVisibility(View.GONE);
        }
        topicField = view.findViewById(R.id.publication_topic);
        topicField.setText(publication.getTopic());
        qosSpinner = view.findViewById(R.id.publication_qos);
        // The QoS number is used as the spinner index, and collectPublication parses the item text
        // back, so both agree only when item i reads i.
        qosSpinner.setSelection(publication.getQos());
        retainedCheckBox = view.findViewById(R.id.publication_retained);
        retainedCheckBox.setChecked(publication.isRetained());
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    public void setHighlightIds(int[] ids) {
        highlightIds = ids;
    }

    protected Publication collectPublication() {
        // Before the views are bound, the argument publication is returned unchanged, or null when
        // there were no arguments.
        if (publication != null && topicField != null) {
            // The name is read even when the field is hidden, so it holds whatever the hidden
            // field contains.
            publication.setFriendlyName(nameField.getText().toString());
            publication.setTopic(topicField.getText().toString());
            // Writes into the argument's Publication object itself, so repeat calls return the
            // same updated instance.
            publication.setQos(Integer.parseInt(qosSpinner.getSelectedItem().toString()));
            publication.setRetained(retainedCheckBox.isChecked());
        }
        return publication;
    }

    public Publication getPublication() {
        return collectPublication();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            publication = getArguments().getParcelable("publication-object");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view is created when the subclass provides no layout
        View view = null;
        int layoutId = getLayoutResId();
        // Zero or a negative id means the editor has no view, so nothing is bound and getView
        // stays null.
        if (layoutId > 0) {
            view = inflater.inflate(layoutId, container, false);
            bindViews(view);
            applyHighlightColors(view);
        }
        return view;
    }
}

/*
 * Reuses the combo box editor for a multi-button publication. Only the metadata key
 * ("multi_buttons_items") and the minimum item count change. The inherited `bindViews` calls the
 * overridden `getItemsFromMetadata`, so the list loads from this key, and `getPublication` saves
 * the list back under it.
 */
package com.pridalia.iotmqttdashboard.publication.multibutton;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.publication.combobox.ComboBoxDetailsFragment;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.util.Validator;

import java.util.List;

public class MultiButtonDetailsFragment extends ComboBoxDetailsFragment {

    public static MultiButtonDetailsFragment newMultiButtonInstance(Publication publication) {
        MultiButtonDetailsFragment fragment = new MultiButtonDetailsFragment();
        fragment.setArguments(createArguments(publication));
        return fragment;
    }

    /**
     * This private method does not replace the parent's private check. It sets a minimum of 1, so
     * a single item is accepted here but would fail the combo box's limit of 2.
     */
    private void validateItemCount() {
        int minItems = 1;
        String errMsg = getContext()
                .getString(R.string.msg_err_publish_items_are_required, minItems);
        Validator.forPublications()
                .failIfSizeLess(getItems(), minItems, errMsg);
    }

    @Override
    public Publication getPublication() {
        validateItemCount();
        Publication p = collectPublication();
        JsonMetadata m = JsonMetadata.fromPublication(p);
        m.setList("multi_buttons_items", getItems());
        p.setMetadata(m.toString());
        return p;
    }

    /**
     * Called from the inherited `bindViews` during view binding, which is why overriding it is
     * enough to load from the multi-button key.
     */
    @Override
    protected List getItemsFromMetadata() {
        return getMetadata().getStringList("multi_buttons_items");
    }
}

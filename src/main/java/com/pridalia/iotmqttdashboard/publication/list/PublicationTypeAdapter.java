/*
 * Supplies the rows of the add-publication dialog: one row per Publication.Type value, in enum
 * order. ArrayAdapter supplies the label text, and each row gets an icon chosen for its type.
 * Because rows follow values() order, a row position equals the type's ordinal. getIconResId and
 * TypeSelectListener both rely on that.
 */
package com.pridalia.iotmqttdashboard.publication.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Publication;

/**
 * Adapter listing the publication types with their icons.
 */
public class PublicationTypeAdapter extends ArrayAdapter {

    /**
     * Creates a new instance of PublicationTypeAdapter.
     *
     * @param context The context of the application.
     */
    public PublicationTypeAdapter(Context context) {
        // ArrayAdapter fills publication_type_label with each type's toString(), inflating
        // item_publication_type for each row.
        super(context, R.layout.item_publication_type, R.id.publication_type_label, Publication.Type.values());
    }

    /**
     * Gets the icon resource id of this type.
     *
     * @param position The position of this type.
     * @return The icon resource id.
     */
    private int getIconResId(int position) {
        // This uses the same values() order as the constructor's array, so position 0 is the first
        // type.
        Publication.Type type = Publication.Type.values()[position];
        int resId = R.drawable.ic_component_button_grey_700_24dp;
        switch (type) {
            case Button:
                resId = R.drawable.ic_component_button_grey_700_24dp;
                break;

            case Text:
                resId = R.drawable.ic_component_text_grey_700_24dp;
                break;

            case Switch:
                resId = R.drawable.ic_component_switch_grey_700_24dp;
                break;

            case SeekBar:
                resId = R.drawable.ic_component_seekbar_grey_700_24dp;
                break;

            case ComboBox:
                resId = R.drawable.ic_component_combobox_grey_700_24dp;
                break;

            case ColorPicker:
                resId = R.drawable.ic_component_colorpicker_grey_700_24dp;
                break;

            // MultiButtons shares the plain button icon.
            case MultiButtons:
                resId = R.drawable.ic_component_button_grey_700_24dp;
                break;

            case TimePicker:
                resId = R.drawable.ic_component_timepicker_grey_700_24dp;
                break;

            default:
                // A type not listed here gets 0, which setBackgroundResource treats as no
                // background.
                resId = 0;
                break;
        }
        return resId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView reuses convertView and sets the label. The icon is then set every time, so
        // a recycled row never keeps another type's icon.
        View view = super.getView(position, convertView, parent);
        ImageView publicationTypeIcon = view.findViewById(R.id.publication_type_icon);
        publicationTypeIcon.setBackgroundResource(getIconResId(position));
        return view;
    }
}

/*
 * Handles the positive button of the add-item dialog for a combo box editor. It reads the typed
 * text, rejects duplicates with a snackbar, ignores blank input, and otherwise appends the text to
 * the fragment's shared item list and refreshes the list view. It works directly on the fragment's
 * package-visible fields.
 */
package com.pridalia.iotmqttdashboard.publication.combobox;

import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.pridalia.iotmqttdashboard.R;

class AddItemDialogListener implements DialogInterface.OnClickListener {
    final ComboBoxDetailsFragment fragment;

    AddItemDialogListener(ComboBoxDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        EditText input = ((AlertDialog) dialogInterface)
                .findViewById(R.id.publication_publish_value);
        String item = String.valueOf(input.getText());
        // The duplicate check uses exact `equals` matching, so "On" and " On" count as different
        // items. It runs before the blank check.
        if (fragment.items.contains(item)) {
            String warn = String.format(fragment.getContext()
                    .getString(R.string.msg_warn_item_x_is_already_existed), item);
            Snackbar.make(fragment.addButton, warn, Snackbar.LENGTH_LONG).show();
        } else if (!item.trim().isEmpty()){
            fragment.items.add(item);
            fragment.adapter.notifyDataSetChanged();
            fragment.itemsListView.invalidate();
        }
    }
}

/*
 * Receives swipe-dismiss callbacks for the combo box item list. It removes the dismissed rows from
 * the fragment's shared `items` list and refreshes the adapter, and every row may be swiped.
 */
package com.pridalia.iotmqttdashboard.publication.combobox;

import android.widget.ListView;

import com.pridalia.iotmqttdashboard.view.DismissCallback;

class ComboBoxSelectionListener implements DismissCallback {
    final ComboBoxDetailsFragment fragment;

    ComboBoxSelectionListener(ComboBoxDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
        // The positions arrive in descending order. Removing from the end first keeps the lower
        // indices valid: for [3, 1], index 3 is removed and then index 1, while ascending order
        // would drop the item that had been at 4.
        for (int pos : reverseSortedPositions) {
            fragment.items.remove(pos);
        }
        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * Returns true for every position, so any row can be swiped away.
     */
    @Override
    public boolean canDismiss(int position) {
        return true;
    }
}

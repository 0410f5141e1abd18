/*
 * Copies a row's value text, as displayed and trimmed, through the Clipboard helper with the
 * tapped view; when the row has no message, that text is "n/a".
 */
package com.pridalia.iotmqttdashboard.subscription;

import android.view.View;

import com.pridalia.iotmqttdashboard.util.Clipboard;

class ValueClickListener implements View.OnClickListener {
    final SubscriptionViewHolder holder;
    final SubscriptionAdapter adapter;

    ValueClickListener(SubscriptionViewHolder holder, SubscriptionAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        String clipText = holder.valueText.getText().toString().trim();
        Clipboard.of(view.getContext()).showCopiedSnackbar(view, clipText);
    }
}

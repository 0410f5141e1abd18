/*
 * Keeps the SSL key fields' enabled state in step with the SSL checkbox by forwarding each change
 * to the fragment.
 */
package com.pridalia.iotmqttdashboard.connection.details;

import android.widget.CompoundButton;

class SslCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final ConnectionDetailsFragment fragment;

	SslCheckedChangeListener(ConnectionDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.setSslFieldsEnabled(isChecked);
	}
}

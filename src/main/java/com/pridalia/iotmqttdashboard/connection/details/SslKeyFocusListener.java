/*
 * Starts the SSL key file picking flow when the key field gains focus; losing focus does nothing.
 */
package com.pridalia.iotmqttdashboard.connection.details;

import android.view.View;

class SslKeyFocusListener implements View.OnFocusChangeListener {

	final ConnectionDetailsFragment fragment;

	SslKeyFocusListener(ConnectionDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			fragment.pickSslKeyFile();
		}
	}
}

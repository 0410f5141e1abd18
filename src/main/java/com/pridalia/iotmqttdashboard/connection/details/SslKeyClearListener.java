/*
 * Clears the SSL key path field when the clear button is tapped; the key password is left as it
 * is.
 */
package com.pridalia.iotmqttdashboard.connection.details;

import android.view.View;

class SslKeyClearListener implements View.OnClickListener {

	final ConnectionDetailsFragment fragment;

	SslKeyClearListener(ConnectionDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.sslKeyField.setText("");
	}
}

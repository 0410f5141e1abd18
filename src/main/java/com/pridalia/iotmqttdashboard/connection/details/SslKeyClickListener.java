/*
 * Starts the SSL key file picking flow, including its permission check, when the key field is
 * tapped.
 */
package com.pridalia.iotmqttdashboard.connection.details;

import android.view.View;

class SslKeyClickListener implements View.OnClickListener {

	final ConnectionDetailsFragment fragment;

	SslKeyClickListener(ConnectionDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.pickSslKeyFile();
	}
}

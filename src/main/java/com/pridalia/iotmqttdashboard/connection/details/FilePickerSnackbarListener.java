/*
 * Action for the missing-storage-permission snackbar: it dismisses the snackbar and asks the app
 * to request storage permission.
 */
package com.pridalia.iotmqttdashboard.connection.details;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.pridalia.iotmqttdashboard.MqttDashboardApp;

class FilePickerSnackbarListener implements View.OnClickListener {

	final ConnectionDetailsFragment fragment;
	final Snackbar snackbar;

	FilePickerSnackbarListener(ConnectionDetailsFragment fragment, Snackbar snackbar) {
		this.fragment = fragment;
		this.snackbar = snackbar;
	}

	@Override
	public void onClick(View view) {
		// Dismissed before the request so the snackbar is not left showing.
		snackbar.dismiss();
		MqttDashboardApp.requestStoragePermission();
	}
}

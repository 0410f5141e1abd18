/*
 * Fragment that edits one connection: newInstance stores the Connection as a parcelable argument,
 * onCreate reads it back, and onCreateView inflates the layout, fills the fields from it and
 * attaches listeners. The listeners are small package-private classes that call back into
 * setSslFieldsEnabled and pickSslKeyFile or clear sslKeyField. Storage permission is checked
 * before the file picker opens, and the picked path is checked again for a .bks extension. Callers
 * read the result through getConnection, which copies the UI text into the same Connection and
 * validates it, letting validation exceptions reach the caller.
 */
package com.pridalia.iotmqttdashboard.connection.details;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nbsp.materialfilepicker.filter.CompositeFilter;
import com.nbsp.materialfilepicker.filter.PatternFilter;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.exception.DuplicateValueException;
import com.pridalia.iotmqttdashboard.model.ConnectionRepository;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.util.Validator;

import java.io.FileFilter;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ConnectionDetailsFragment extends Fragment {

	/*################
	#     Const      #
	################*/
	private static final String ARG_CONNECTION = "connection-object";
	/**
	 * Ties the file picker launch to its result in onActivityResult.
	 */
	private static final int REQUEST_CODE_SELECT_SSL_KEY = 101;

	/*################
	#     Fields     #
	################*/
	private Connection connection;
	private EditText clientIdField;
	private EditText serverField;
	private EditText portField;
	private EditText usernameField;
	private EditText passwordField;
	private CheckBox sslCheckBox;
	/**
	 * Package-private so SslKeyClearListener can empty it.
	 */
	EditText sslKeyField;
	private EditText sslKeyPasswordField;
	private Button sslKeyClearButton;

	/*#################
	#     Methods     #
	#################*/

	/**
	 * Use this factory method to create a new instance of this fragment using the provided parameters.
	 *
	 * @param connection A Connection instance to edit.
	 * @return A new instance of fragment ConnectionDetailsFragment.
	 */
	public static ConnectionDetailsFragment newInstance(Connection connection) {
		ConnectionDetailsFragment fragment = new ConnectionDetailsFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_CONNECTION, connection);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Requires connection to be set from the arguments in onCreate, so the fragment must be built
	 * with newInstance.
	 */
	private void bindViews(View fragmentView) {
		clientIdField = fragmentView.findViewById(R.id.connection_client_id);
		serverField = fragmentView.findViewById(R.id.connection_server);
		portField = fragmentView.findViewById(R.id.connection_port);
		usernameField = fragmentView.findViewById(R.id.connection_username);
		passwordField = fragmentView.findViewById(R.id.connection_password);
		sslCheckBox = fragmentView.findViewById(R.id.connection_ssl);
		sslKeyField = fragmentView.findViewById(R.id.connection_ssl_key);
		sslKeyPasswordField = fragmentView.findViewById(R.id.connection_ssl_key_password);
		sslKeyClearButton = fragmentView.findViewById(R.id.connection_ssl_key_clear);

		// Apply values to the UI components.
		clientIdField.setText(connection.getClientId());
		serverField.setText(connection.getServer());
		portField.setText(connection.getPort());
		usernameField.setText(connection.getUsername());
		passwordField.setText(connection.getPassword());
		sslCheckBox.setChecked(connection.isSsl());
		sslKeyField.setText(connection.getSslKey());
		// The checkbox listener is not attached until bindListeners, so the SSL fields' enabled
		// state is set by hand from the stored flag just below.
		sslKeyPasswordField.setText(connection.getSslKeyPassword());

		// Enable or disable SSL-related fields depending on whether SSL is
		// checked.
		setSslFieldsEnabled(sslCheckBox.isChecked());
	}

	/**
	 * Called at bind time and from SslCheckedChangeListener; the key path, key password and clear
	 * button switch together.
	 */
	void setSslFieldsEnabled(boolean enable) {
		sslKeyField.setEnabled(enable);
		sslKeyPasswordField.setEnabled(enable);
		sslKeyClearButton.setEnabled(enable);
	}

	/**
	 * <p>Validates all the properties of the edited connection.</p>
	 */
	private void validate() {
		// The client ID is checked before the duplicate scan, and the server and port after it.
		Validator validator = Validator.forConnection();
		validator.failIfBlank(connection.getClientId(),
				getString(R.string.msg_err_required_client_id));

		// Duplicate client IDs aren't allowed. Check this manually.
		for (Connection c : ConnectionRepository.findAllConnections()) {
			// Skips the connection being edited by id and compares client IDs case-sensitively;
			// for example another saved connection with client ID sensor-1 makes editing this one
			// to sensor-1 throw, while Sensor-1 passes.
			if (!c.getId().equals(connection.getId())
					&& c.getClientId().equals(connection.getClientId())) {
				throw new DuplicateValueException(
						getString(R.string.msg_err_duplicate_client_id));
			}
		}

		validator.failIfBlank(connection.getServer(),
				getString(R.string.msg_err_required_server)).failIfBlank(connection.getPort(),
				getString(R.string.msg_err_required_port));
	}

	private void bindListeners() {
		sslCheckBox.setOnCheckedChangeListener(new SslCheckedChangeListener(this));
		sslKeyField.setOnFocusChangeListener(new SslKeyFocusListener(this));
		sslKeyField.setOnClickListener(new SslKeyClickListener(this));
		sslKeyClearButton.setOnClickListener(new SslKeyClearListener(this));
	}

	final void pickSslKeyFile() {
		// The picker opens only with storage permission granted; otherwise a snackbar anchored to
		// the client ID field offers an action that requests the permission, and the user must tap
		// the key field again afterwards.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			openFilePicker();
		}
		else {
			Snackbar snackbar = Snackbar
					.make(clientIdField,
							R.string.msg_info_no_storage_permission,
							Snackbar.LENGTH_LONG);
			snackbar.setAction(R.string.fix_it, new FilePickerSnackbarListener(this, snackbar));
			snackbar.show();
		}
	}

	private void openFilePicker() {
		// Create an intent that will pick a single file with a matching filter
		// (include only files with .bks extension).
		Intent intent = new Intent(getContext(), FilePickerActivity.class);

		// The pattern needs at least one character before .bks and ignores the extension's case,
		// so ca.BKS matches but a bare .bks does not.
		FileFilter filter = new PatternFilter(Pattern.compile(".+\\.[bB][kK][sS]$"), false);
		ArrayList<FileFilter> filters = new ArrayList<>();
		filters.add(filter);
		// The filter list is wrapped in a CompositeFilter and passed under the picker's arg_filter
		// extra.
		intent.putExtra("arg_filter", new CompositeFilter(filters));
		startActivityForResult(intent, REQUEST_CODE_SELECT_SSL_KEY);
	}

	/**
	 * <p>A convenience method for getting the edited connection instance that's populated with the
	 * information in the UI. The connection is validated before it is returned.</p>
	 *
	 * @return The edited connection instance.
	 */
	public Connection getConnection() {
		// All fields are copied into the instance from the arguments, which is then returned
		// itself; the port is kept as text, so only a blank port is rejected by validate.
		connection.setClientId(clientIdField.getText().toString());
		connection.setServer(serverField.getText().toString());
		connection.setPort(portField.getText().toString());
		connection.setUsername(usernameField.getText().toString());
		connection.setPassword(passwordField.getText().toString());
		connection.setSsl(sslCheckBox.isChecked());
		connection.setSslKey(sslKeyField.getText().toString());
		connection.setSslKeyPassword(sslKeyPasswordField.getText().toString());

		// Validation runs after copying so it sees what the user typed; if it throws, connection
		// already holds the edited values.
		validate();
		return connection;
	}

	/*##########################
	#     Android Methods      #
	##########################*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SELECT_SSL_KEY && resultCode == Activity.RESULT_OK) {
			String selectedFilePath = data.getStringExtra("result_file_path");
			// The extension is checked again on the returned path: /sdcard/ca.bks fills the field,
			// while /sdcard/ca.pem shows a warning and leaves the field unchanged.
			if (selectedFilePath.matches(".+\\.[bB][kK][sS]$")) {
				sslKeyField.setText(selectedFilePath);
			}
			else {
				Snackbar.make(sslKeyField,
						R.string.msg_warn_select_bks_file,
						Snackbar.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// connection stays null when no arguments were set.
		if (getArguments() != null) {
			connection = getArguments().getParcelable(ARG_CONNECTION);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View fragmentView = inflater.inflate(R.layout.fragment_connection_details, container, false);

		// bindViews must run before bindListeners, since the listeners are set on the views it
		// looks up.
		bindViews(fragmentView);
		bindListeners();

		return fragmentView;
	}
}

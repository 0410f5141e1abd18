/*
 * Edits a Subscription through a form. newInstance packs the subscription into the fragment
 * arguments and onCreate unpacks it. onCreateView inflates the layout, and bindViews copies the
 * subscription's fields into the widgets. readSubscription copies the widget values back into the
 * same object, so it needs the view to have been created first.
 */
package com.pridalia.iotmqttdashboard.ui.subscription;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.ProManager;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;

public class SubscriptionDetailsFragment extends Fragment
{

	/**
	 * Set only in onCreate from the arguments, so bindViews relies on the fragment having been
	 * built through newInstance.
	 */
	private Subscription subscription;

	private EditText name;
	private Spinner qos;
	private EditText topic;
	private CheckBox numeric;
	private AutoCompleteTextView unit;
	private CheckBox notification;
	private CheckBox useJsonConverter;
	private EditText jsonConverterPath;

	/**
	 * Read once when the fragment is constructed; when false, the notification and JSON converter
	 * checkboxes are disabled.
	 */
	private final boolean advancedOptionsEnabled = ProManager.getInstance().queryPurchased();

	public SubscriptionDetailsFragment()
	{
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment SubscriptionDetailsFragment.
	 */
	public static SubscriptionDetailsFragment newInstance(Subscription subscription)
	{
		SubscriptionDetailsFragment fragment = new SubscriptionDetailsFragment();
		Bundle args = new Bundle();
		// The subscription travels as a Parcelable in the arguments so it survives the framework
		// recreating the fragment.
		args.putParcelable("subscription-object", subscription);
		fragment.setArguments(args);

		return fragment;
	}

	private void bindViews(View view)
	{
		name = view.findViewById(R.id.subscription_name);
		qos = view.findViewById(R.id.subscription_qos);
		topic = view.findViewById(R.id.subscription_topic);
		numeric = view.findViewById(R.id.subscription_is_numeric);
		unit = view.findViewById(R.id.subscription_unit);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.unit,
			android.R.layout.simple_dropdown_item_1line);
		unit.setAdapter(adapter);

		notification = view.findViewById(R.id.subscription_notification);
		notification.setEnabled(advancedOptionsEnabled);

		TextView jsonPathHelp = view.findViewById(R.id.subscription_json_path_help);
		useJsonConverter = view.findViewById(R.id.subscription_use_json_converter);
		useJsonConverter.setEnabled(advancedOptionsEnabled);
		jsonConverterPath = view.findViewById(R.id.subscription_json_converter_path);

		name.setText(subscription.getFriendlyName());
		// The QoS value doubles as the spinner position, so position n must hold the entry for QoS
		// n.
		qos.setSelection(subscription.getQos());
		topic.setText(subscription.getTopic());
		numeric.setChecked(subscription.isNumeric());
		unit.setText(subscription.getUnit());
		notification.setChecked(subscription.isNotification());
		jsonPathHelp.setOnClickListener(new InfoClickListener(this));
		useJsonConverter.setChecked(subscription.isUseJsonConverter());
		jsonConverterPath.setText(subscription.getJsonConverterPath());
		// The enabled state is set from the restored checkbox before the listener is attached,
		// since the setChecked call above could not notify a listener that was not yet there.
		jsonConverterPath.setEnabled(useJsonConverter.isChecked());
		useJsonConverter.setOnCheckedChangeListener(new JsonConverterCheckListener(this, jsonConverterPath));
	}

	/**
	 * Writes the widget values into the subscription held since onCreate and returns that same
	 * object rather than a copy.
	 */
	public Subscription readSubscription()
	{
		subscription.setFriendlyName(name.getText().toString());
		subscription.setTopic(topic.getText().toString());
		// Parses the selected entry's label text, so an entry "1" gives QoS 1; every entry must
		// therefore be a plain integer for parseInt.
		subscription.setQos(Integer.parseInt(qos.getSelectedItem().toString()));
		subscription.setIsNumeric(numeric.isChecked());
		subscription.setUnit(unit.getText().toString());
		subscription.setNotification(notification.isChecked());
		subscription.setUseJsonConverter(useJsonConverter.isChecked());
		subscription.setJsonConverterPath(jsonConverterPath.getText().toString());

		return subscription;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			subscription = getArguments().getParcelable("subscription-object");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_subscription_details, container, false);
		bindViews(view);

		return view;
	}

}

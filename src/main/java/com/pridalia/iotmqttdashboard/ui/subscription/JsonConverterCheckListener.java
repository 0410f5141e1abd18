/*
 * Keeps the JSON converter path field enabled only while its checkbox is checked, mirroring every
 * check change onto the view given at construction.
 */
package com.pridalia.iotmqttdashboard.ui.subscription;

import android.view.View;
import android.widget.CompoundButton;

class JsonConverterCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final SubscriptionDetailsFragment owner;
	private View view;

	public JsonConverterCheckListener(SubscriptionDetailsFragment fragment, View v)
	{
		owner = fragment;
		view = v;
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked)
	{
		view.setEnabled(isChecked);
	}
}

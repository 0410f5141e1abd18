/*
 * Opens InfoActivity from the subscription details fragment when its JSON path help text is
 * tapped, using the fragment's context.
 */
package com.pridalia.iotmqttdashboard.ui.subscription;

import android.content.Intent;
import android.view.View;

import com.pridalia.iotmqttdashboard.activity.InfoActivity;

class InfoClickListener implements View.OnClickListener
{
	final SubscriptionDetailsFragment owner;

	InfoClickListener(SubscriptionDetailsFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = InfoActivity.newIntent(owner.getContext(), 2);
		owner.startActivity(intent);
	}
}

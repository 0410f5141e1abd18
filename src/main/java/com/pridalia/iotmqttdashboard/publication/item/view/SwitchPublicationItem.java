/*
 * Renders a publication as an on/off switch whose labels and published payloads come from the
 * publication's JSON metadata. bindItem wires the listener and labels. updateValue mirrors
 * incoming messages onto the switch. Each user flip reaches publish through SwitchCheckedListener,
 * and publish sends the metadata's on or off value.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;

public class SwitchPublicationItem extends BasePublicationItem
{
	@Override
	protected void updateValue(View view, Publication item, ReceivedMessage message)
	{
		JsonMetadata metadata = JsonMetadata.fromPublication(item);

		SwitchCompat toggle = view.findViewById(R.id.publication_item_switch);
		// The listener is detached while an incoming message sets the state, because otherwise
		// setChecked would fire SwitchCheckedListener and republish the value just received.
		toggle.setOnCheckedChangeListener(null);
		// Only an exact match with the configured on value checks the switch; any other payload
		// unchecks it, including one equal to neither configured value.
		toggle.setChecked( message.getPayload().equals(metadata.getString("switch_publish_value_on")) );
		toggle.setOnCheckedChangeListener(new SwitchCheckedListener(this, view, item));
	}

	@Override
	protected void bindItem(View view, Publication item)
	{
		JsonMetadata metadata = JsonMetadata.fromPublication(item);

		SwitchCompat toggle = view.findViewById(R.id.publication_item_switch);
		TextView toggleTextOn = view.findViewById(R.id.publication_item_switch_text_on);
		TextView toggleTextOff = view.findViewById(R.id.publication_item_switch_text_off);
		toggle.setOnCheckedChangeListener(new SwitchCheckedListener(this, view, item));

		String onText = metadata.getString("switch_text_on");
		String offText = metadata.getString("switch_text_off");

		// An empty metadata label falls back to the on or off string resource.
		if (onText.isEmpty()) {
			toggleTextOn.setText(R.string.on);
		} else {
			toggleTextOn.setText(onText);
		}

		if (offText.isEmpty()) {
			toggleTextOff.setText(R.string.off);
		} else {
			toggleTextOff.setText(offText);
		}
	}

	@Override
	protected void inflateItemLayout(ViewGroup parent)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		layoutInflater.inflate(R.layout.item_publication_switch, parent, true);
	}

	@Override
	public void publish(View view, Publication item)
	{
		Analytics.trackAction("Switch publish");

		JsonMetadata metadata = JsonMetadata.fromPublication(item);
		SwitchCompat toggle = view.findViewById(R.id.publication_item_switch);

		// Defaults to the off value and takes the on value only while the toggle is checked,
		// reading the state after the flip has already been applied.
		String value = metadata.getString("switch_publish_value_off");

		if (toggle.isChecked()) {
			value = metadata.getString("switch_publish_value_on");
		}

		publishValue(item, value, view);
	}

}

/*
 * Shows a publication as an editable text field with a send button. Incoming messages overwrite
 * the field, and the button goes through TextPublishClickListener to publish, which sends the
 * field's current text.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;

public class TextPublicationItem extends BasePublicationItem
{
	@Override
	protected void updateValue(View view, Publication item, ReceivedMessage message)
	{
		EditText text = view.findViewById(R.id.publication_item_text_value);
		// An incoming message replaces whatever the user had typed but not yet sent.
		text.setText(message.getPayload());
	}

	@Override
	protected void bindItem(View view, Publication item)
	{
		Button sendButton = view.findViewById(R.id.publication_item_text_publish_btn);
		sendButton.setOnClickListener(new TextPublishClickListener(this, view, item));
	}

	@Override
	protected void inflateItemLayout(ViewGroup parent)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		layoutInflater.inflate(R.layout.item_publication_text, parent, true);
	}

	@Override
	public void publish(View view, Publication item)
	{
		Analytics.trackAction("Text publish");

		EditText text = view.findViewById(R.id.publication_item_text_value);
		// The text is handed on exactly as typed, with no trimming, so an empty field yields an
		// empty string.
		String value = text.getText().toString();

		publishValue(item, value, view);
	}
}

/*
 * Routes a picker-button click to the handler for the publication's type, passing the stored item
 * view because publish reads the last received time from that view's tag.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.view.View;

import com.pridalia.iotmqttdashboard.model.entity.Publication;

class TimePickerClickListener implements View.OnClickListener
{
	final TimePickerPublicationItem owner;

	private View view;
	private Publication publication;

	public TimePickerClickListener(TimePickerPublicationItem item, View v, Publication pub)
	{
		owner = item;
		this.view = v;
		this.publication = pub;
	}

	@Override
	public void onClick(View view)
	{
		PublicationItemHandlerFactory.getHandler(publication.getType()).publish(this.view, publication);
	}
}

/*
 * Routes a send-button click to the handler for the publication's type, passing the item view
 * captured at bind time so publish can read the text field inside it.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.view.View;

import com.pridalia.iotmqttdashboard.model.entity.Publication;

class TextPublishClickListener implements View.OnClickListener
{
	final TextPublicationItem owner;

	private View view;
	private Publication publication;

	public TextPublishClickListener(TextPublicationItem item, View v, Publication pub)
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

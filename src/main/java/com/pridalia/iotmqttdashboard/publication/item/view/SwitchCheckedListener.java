/*
 * Forwards each checked-state change on a publication switch to the handler looked up by the
 * publication's type, so a flip triggers a publish.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.view.View;
import android.widget.CompoundButton;

import com.pridalia.iotmqttdashboard.model.entity.Publication;

class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final SwitchPublicationItem owner;

	private View view;
	private Publication publication;

	public SwitchCheckedListener(SwitchPublicationItem item, View v, Publication pub)
	{
		owner = item;
		this.view = v;
		this.publication = pub;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
	{
		// The stored item view is passed rather than the button, so publish can find the switch
		// inside the item layout.
		PublicationItemHandlerFactory.getHandler(publication.getType()).publish(view, publication);
	}
}

/*
 * Receives the time chosen in the radial picker and publishes it for the stored publication. It
 * uses 24-hour HH:mm when the metadata requested 24-hour mode, and US hh:mm a otherwise.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.pridalia.iotmqttdashboard.model.entity.Publication;

import java.util.Calendar;

import timber.log.Timber;

class TimeSetListener implements RadialTimePickerDialogFragment.OnTimeSetListener
{
	final TimePickerPublicationItem owner;
	final boolean is24HourMode;
	final Publication publication;

	TimeSetListener(TimePickerPublicationItem item, boolean mode, Publication pub)
	{
		owner = item;
		is24HourMode = mode;
		publication = pub;
	}

	@Override
	public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute)
	{
		Timber.d("On time set listener");
		// Starts from now and overwrites only hour and minute, since both formats print nothing
		// else; for example 18 and 7 give "06:07 PM" or "18:07".
		Calendar selectedTime = Calendar.getInstance();
		selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		selectedTime.set(Calendar.MINUTE, minute);
		String formattedTime = owner.amPmTimeFormat.format(selectedTime.getTime());

		if (is24HourMode) {
			formattedTime = owner.time24Format.format(selectedTime.getTime());
		}

		owner.publishValue(publication, formattedTime, dialog.getView());
	}
}

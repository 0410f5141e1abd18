/*
 * Lets a publication send a time of day chosen in a radial picker dialog. Incoming messages are
 * only stored as a tag on the item view. A button click reaches publish, which parses that tag
 * into the dialog's start time and shows the picker. TimeSetListener then formats the chosen time
 * with the two formats below and sends it.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.util.StringUtils;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class TimePickerPublicationItem extends BasePublicationItem
{
	/**
	 * These formats are package-visible so TimeSetListener can format with them. Locale.US fixes
	 * the AM/PM markers; 13:05 formats as "01:05 PM" here and "13:05" below, 12:05 as "12:05 PM".
	 */
	SimpleDateFormat amPmTimeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
	SimpleDateFormat time24Format = new SimpleDateFormat("HH:mm", Locale.US);

	/**
	 * Strings longer than five characters are read as 12-hour times and shorter ones as HH:mm, so
	 * "07:30 PM" and "19:30" both give 19:30. A null or unparseable value falls back to the
	 * current moment so the picker still opens.
	 */
	private Date parseTime(String time)
	{
		Date date;

		if (time != null) {
			try {
				if (time.length() > 5) {
					date = amPmTimeFormat.parse(time);
				} else {
					date = time24Format.parse(time);
				}
			} catch (ParseException e) {
				Timber.d(e, "Cannot parse time string '%s'", time);
				date = new Date();
			}
		} else {
			date = new Date();
		}

		return date;
	}

	@Override
	protected void updateValue(View view, Publication item, ReceivedMessage message)
	{
		// Nothing on screen changes here; the payload is kept so the next opening of the picker
		// starts at the last received time.
		view.setTag(R.id.tag_selected_time, message.getPayload());
	}

	@Override
	protected void bindItem(View view, Publication item)
	{
		Button button = view.findViewById(R.id.publication_item_time_picker_btn);
		button.setOnClickListener(new TimePickerClickListener(this, view, item));
		JsonMetadata metadata = JsonMetadata.fromPublication(item);
		String title = metadata.getString("time_picker_title");

		// A blank title leaves the button's text from the layout.
		if (StringUtils.isNotBlank(title)) {
			button.setText(title);
		}
	}

	@Override
	protected void inflateItemLayout(ViewGroup parent)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		layoutInflater.inflate(R.layout.item_publication_time_picker, parent, true);
	}

	@Override
	public void publish(View view, Publication item)
	{
		Context context = view.getContext();

		// The dialog needs a support FragmentManager, so when the view's context is not a
		// FragmentActivity nothing is shown or published.
		if (context instanceof FragmentActivity) {
			FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
			JsonMetadata metadata = JsonMetadata.fromPublication(item);
			boolean is24HourMode = metadata.getBoolean("time_picker_24_hours_mode");
			String fragmentTag = "com_pridalia_fragment_tag_dialog";

			// The tag holds the last received payload, or null before any message arrives, which
			// parseTime turns into the current time.
			Date selectedDate = parseTime((String) view.getTag(R.id.tag_selected_time));
			Calendar selectedTime = Calendar.getInstance();
			selectedTime.setTime(selectedDate);

			RadialTimePickerDialogFragment timePickerDialog = new RadialTimePickerDialogFragment()
				.setStartTime(selectedTime.get(Calendar.HOUR_OF_DAY), selectedTime.get(Calendar.MINUTE))
				.setForced24hFormat()
				.setOnTimeSetListener(new TimeSetListener(this, is24HourMode, item));
			timePickerDialog.show(fragmentManager, fragmentTag);
		}
	}

}

/*
 * Stores a subscription to a topic through SugarRecord and passes it between Android components as
 * a Parcelable. writeToParcel and the CREATOR handle the same fields in the same fixed order, and
 * a negative id stands for a record with no id. equals and hashCode use only the topic, so two
 * subscriptions with the same topic match in collections whatever their other fields hold. As an
 * OrderedPubSubItem it reports the Sub type and exposes a sequence number used to order items in a
 * list.
 */
package com.pridalia.iotmqttdashboard.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.pridalia.iotmqttdashboard.util.StringUtils;
import com.pridalia.iotmqttdashboard.model.pubsub.OrderedPubSubItem;
import com.pridalia.iotmqttdashboard.model.pubsub.PubSubType;

public class Subscription extends SugarRecord implements Parcelable, OrderedPubSubItem
{
	/**
	 * Rebuilds a Subscription by reading the fields in exactly the order writeToParcel wrote them;
	 * changing one side without the other shifts every later field onto the wrong setter.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public Subscription createFromParcel(Parcel parcel)
		{
			Subscription subscription = new Subscription();
			long id = parcel.readLong();
			// writeToParcel writes -1 for a null id, so any negative value is restored as null,
			// marking the record as having no id.
			subscription.setId(id < 0 ? null : id);
			subscription.setConnectionId(parcel.readLong());

			subscription.setFriendlyName(parcel.readString());
			subscription.setTopic(parcel.readString());
			subscription.setQos(parcel.readInt());
			// Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads back
			// as true.
			subscription.setIsNumeric(parcel.readByte() != 0);
			subscription.setUnit(parcel.readString());
			subscription.setMetadata(parcel.readString());
			subscription.setLastUpdate(parcel.readLong());
			subscription.setNotification(parcel.readByte() != 0);
			subscription.setSequence(parcel.readInt());
			subscription.setUseJsonConverter(parcel.readByte() != 0);
			subscription.setJsonConverterPath(parcel.readString());

			return subscription;
		}

		public Subscription[] newArray(int length)
		{
			return new Subscription[length];
		}
	};
	private long connectionId;
	private String friendlyName;
	/**
	 * Defaults to empty rather than null; equals and hashCode compare only this field.
	 */
	private String topic = "";
	private int qos;
	private boolean isNumeric;
	/**
	 * Free text whose first word getUnitSymbol takes as the symbol shown after a value.
	 */
	private String unit = "";
	private String metadata = "";
	private long lastUpdate = 0;
	private boolean notification = false;
	/**
	 * Ordering position; SelectableItemAdapter.updateSequences rewrites it as the item's list
	 * index plus one.
	 */
	private int sequence = 0;
	private boolean useJsonConverter = false;
	private String jsonConverterPath;

	public Subscription()
	{
	}

	/**
	 * Copies the configurable fields into a new instance; id, lastUpdate and sequence keep their
	 * defaults, so the copy starts with no id.
	 */
	public Subscription duplicate()
	{
		Subscription duplicate = new Subscription();
		duplicate.setConnectionId(connectionId);
		duplicate.setFriendlyName(friendlyName);
		duplicate.setTopic(topic);
		duplicate.setQos(qos);
		duplicate.setIsNumeric(isNumeric);
		duplicate.setUnit(unit);
		duplicate.setMetadata(metadata);
		duplicate.setNotification(notification);
		duplicate.setUseJsonConverter(useJsonConverter);
		duplicate.setJsonConverterPath(jsonConverterPath);
		return duplicate;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean equals(Object o)
	{
		// Compares only the topic, null-safely, so subscriptions on different connections but with
		// the same topic are equal.
		return o instanceof Subscription && StringUtils.equalsNullSafe(((Subscription)o).topic, topic);
	}

	public long getConnectionId()
	{
		return connectionId;
	}

	public String getDisplayText(String payload)
	{
		// Example: payload "21.5" with unit "°C Celsius" gives "21.5 °C"; an empty unit leaves a
		// trailing space, "21.5 ".
		return String.format("%s %s", payload, getUnitSymbol());
	}

	public String getFriendlyName()
	{
		return friendlyName;
	}

	public String getJsonConverterPath()
	{
		return jsonConverterPath;
	}

	public long getLastUpdate()
	{
		return lastUpdate;
	}

	public String getMetadata()
	{
		return metadata;
	}

	@Override
	public PubSubType getPubSubType()
	{
		return PubSubType.Sub;
	}

	public int getQos()
	{
		return qos;
	}

	@Override
	public int getSequence()
	{
		return sequence;
	}

	@Override
	public String getTopic()
	{
		return topic;
	}

	public String getUnit()
	{
		return unit;
	}

	public String getUnitSymbol()
	{
		// Trims the unit and keeps the text before the first space: " kWh energy " gives "kWh",
		// "lux" stays "lux", and null gives an empty string.
		String sanitizedUnit = unit == null ? "" : unit.trim();
		int spaceIndex = sanitizedUnit.indexOf(' ');
		return spaceIndex > 0 ? sanitizedUnit.substring(0, spaceIndex) : sanitizedUnit;
	}

	@Override
	public int hashCode()
	{
		// Agrees with equals by hashing only the topic, with a null topic hashing to 0.
		return (topic == null) ? 0 : topic.hashCode();
	}

	public boolean isNotification()
	{
		return notification;
	}

	public boolean isNumeric()
	{
		return isNumeric;
	}

	public boolean isUseJsonConverter()
	{
		return useJsonConverter;
	}

	public void setConnectionId(long connectionId)
	{
		this.connectionId = connectionId;
	}

	public void setFriendlyName(String friendlyName)
	{
		this.friendlyName = friendlyName;
	}

	public void setIsNumeric(boolean isNumeric)
	{
		this.isNumeric = isNumeric;
	}

	public void setJsonConverterPath(String jsonConverterPath)
	{
		this.jsonConverterPath = jsonConverterPath;
	}

	public void setLastUpdate(long lastUpdate)
	{
		this.lastUpdate = lastUpdate;
	}

	public void setMetadata(String metadata)
	{
		this.metadata = metadata;
	}

	public void setNotification(boolean notification)
	{
		this.notification = notification;
	}

	public void setQos(int qos)
	{
		this.qos = qos;
	}

	@Override
	public void setSequence(int sequence)
	{
		this.sequence = sequence;
	}

	public void setTopic(String topic)
	{
		this.topic = topic;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	public void setUseJsonConverter(boolean useJsonConverter)
	{
		this.useJsonConverter = useJsonConverter;
	}

	@Override
	public String toString()
	{
		return "Subscription [topic='" + topic + '\'' + ", qos=" + qos + ", unit='" + unit + '\'' + ", isNumeric=" + isNumeric + ", notification=" + notification + ']';
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// The write order must stay in step with CREATOR.createFromParcel; a record whose id is
		// null is written as -1.
		parcel.writeLong(getId() == null ? -1 : getId());
		parcel.writeLong(connectionId);

		parcel.writeString(friendlyName);
		parcel.writeString(topic);
		parcel.writeInt(qos);
		parcel.writeByte((byte)(isNumeric ? 1 : 0));
		parcel.writeString(unit);
		parcel.writeString(metadata);
		parcel.writeLong(lastUpdate);
		parcel.writeByte((byte)(notification ? 1 : 0));
		parcel.writeInt(sequence);
		parcel.writeByte((byte)(useJsonConverter ? 1 : 0));
		parcel.writeString(jsonConverterPath);
	}
}

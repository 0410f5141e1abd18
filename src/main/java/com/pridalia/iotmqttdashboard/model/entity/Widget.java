/*
 * Stores one dashboard control, a button, toggle button or color picker bound to a topic, through
 * SugarRecord and sends it between components as a Parcelable. It can be built from a Publication,
 * whose type maps onto a widget type. Fields are parceled in a fixed order that the CREATOR reads
 * back in the same order. Only the topic decides equals and hashCode.
 */
package com.pridalia.iotmqttdashboard.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.pridalia.iotmqttdashboard.util.StringUtils;

public class Widget extends SugarRecord implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public Widget createFromParcel(Parcel parcel)
		{
			Widget widget = new Widget();
			long id = parcel.readLong();
			// A negative id means the sender had no id, so it is restored as null.
			widget.setId(id < 0 ? null : id);
			widget.setConnectionId(parcel.readLong());
			widget.setTopic(parcel.readString());
			widget.setQos(parcel.readInt());
			widget.setRetained(parcel.readByte() != 0);
			// The type travels as its enum name; Type.valueOf throws IllegalArgumentException if
			// the string matches no constant.
			widget.setType(Type.valueOf(parcel.readString()));
			widget.setMetadata(parcel.readString());
			return widget;
		}

		public Widget[] newArray(int length)
		{
			return new Widget[length];
		}
	};
	private long connectionId;
	private String topic;
	private int qos;
	private boolean retained = false;
	/**
	 * New widgets are buttons unless the Type constructor or setType picks another type.
	 */
	private Type type = Type.Button;
	private String metadata = "";

	public Widget()
	{
	}

	public Widget(Type type)
	{
		this();
		this.setType(type);
	}

	/**
	 * Maps Switch to ToggleButton and ColorPicker and Button to their namesakes, then copies
	 * connection, QoS, retained flag, topic and metadata; the result has no id, and any other
	 * publication type throws IllegalArgumentException before anything is copied.
	 */
	public static Widget fromPublication(Publication publication)
	{
		Widget widget = new Widget();

		if(publication.getType() == Publication.Type.Switch)
			widget.setType(Widget.Type.ToggleButton);
		else if(publication.getType() == Publication.Type.ColorPicker)
			widget.setType(Widget.Type.ColorPicker);
		else if(publication.getType() == Publication.Type.Button)
			widget.setType(Widget.Type.Button);
		else
			throw new IllegalArgumentException("Unsupported publication type: " + publication.getType());

		widget.setConnectionId(publication.getConnectionId());
		widget.setQos(publication.getQos());
		widget.setRetained(publication.isRetained());
		widget.setTopic(publication.getTopic());
		widget.setMetadata(publication.getMetadata());
		return widget;
	}

	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean equals(Object o)
	{
		// Compares only the topic, null-safely, so widgets on different connections with the same
		// topic are equal.
		return o instanceof Widget && StringUtils.equalsNullSafe(((Widget)o).topic, topic);
	}

	public long getConnectionId()
	{
		return connectionId;
	}

	public String getMetadata()
	{
		return metadata;
	}

	public int getQos()
	{
		return qos;
	}

	public String getTopic()
	{
		return topic;
	}

	public Type getType()
	{
		return type;
	}

	@Override
	public int hashCode()
	{
		return (topic == null) ? 0 : topic.hashCode();
	}

	public boolean isRetained()
	{
		return retained;
	}

	public void setConnectionId(long connectionId)
	{
		this.connectionId = connectionId;
	}

	public void setMetadata(String metadata)
	{
		this.metadata = metadata;
	}

	public void setQos(int qos)
	{
		this.qos = qos;
	}

	public void setRetained(boolean retained)
	{
		this.retained = retained;
	}

	public void setTopic(String topic)
	{
		this.topic = topic;
	}

	public void setType(Type type)
	{
		this.type = type;
	}

	@Override
	public String toString()
	{
		return "Widget [topic='" + topic + '\'' + ", qos=" + qos + ", retained=" + retained + ", type=" + type + ", metadata='" + metadata + '\'' + ']';
	}

	public void writeToParcel(Parcel parcel, int flags)
	{
		// Field order here must match createFromParcel; a null id is written as -1 and the type as
		// its enum name.
		parcel.writeLong(getId() == null ? -1 : getId());
		parcel.writeLong(connectionId);
		parcel.writeString(topic);
		parcel.writeInt(qos);
		parcel.writeByte((byte)(retained ? 1 : 0));
		parcel.writeString(type.toString());
		parcel.writeString(metadata);
	}

	public enum Type
	{
		Button, ToggleButton, ColorPicker
	}
}

/*
 * Sugar ORM record for one item published on a topic, tied to its connection through connectionId.
 * It implements OrderedPubSubItem, always reporting kind Pub, and carries a sequence that
 * SequenceComparator orders by. Equality and hashing use only the topic, so publications with the
 * same topic are equal whatever their connection or id. As a Parcelable it writes the id, the
 * fields and the Type name in a fixed order that CREATOR reads back.
 */
package com.pridalia.iotmqttdashboard.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.pridalia.iotmqttdashboard.util.StringUtils;
import com.pridalia.iotmqttdashboard.model.pubsub.OrderedPubSubItem;
import com.pridalia.iotmqttdashboard.model.pubsub.PubSubType;

public class Publication extends SugarRecord implements Parcelable, OrderedPubSubItem {

    /**
     * Constant names travel through parcels as strings and return through valueOf, so writer and
     * reader must agree on them.
     */
    public enum Type {
        Text,
        Button,
        Switch,
        SeekBar,
        ComboBox,
        ColorPicker,
        MultiButtons,
        TimePicker,
    }

    /**
     * Id of the owning Connection; the repositories query it as column connection_id.
     */
    private long connectionId;
    private String friendlyName;
    private String topic;
    private int qos;
    private boolean retained = false;
    private Type type = Type.Text;
    private String metadata = "";
    private long lastUpdate = 0;
    /**
     * Ordering key for SequenceComparator; 0 by default and not copied by duplicate.
     */
    private int sequence = 0;

    /**
     * Copies everything except id, lastUpdate and sequence, so the copy is unsaved, has lastUpdate
     * 0 and sorts with sequence 0 until set.
     */
    public Publication duplicate() {
        Publication publicationCopy = new Publication();
        publicationCopy.setConnectionId(connectionId);
        publicationCopy.setFriendlyName(friendlyName);
        publicationCopy.setTopic(topic);
        publicationCopy.setQos(qos);
        publicationCopy.setRetained(retained);
        publicationCopy.setType(type);
        publicationCopy.setMetadata(metadata);

        return publicationCopy;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Publication) {
            // Compares topics only, through StringUtils.equalsNullSafe; connectionId and the
            // database id are ignored.
            return StringUtils.equalsNullSafe(((Publication) o).topic, this.topic);
        }
        return false;
    }

    public long getConnectionId() {
        return connectionId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getMetadata() {
        return metadata;
    }

    @Override
    public PubSubType getPubSubType() {
        // Fixed value for every Publication.
        return PubSubType.Pub;
    }

    public int getQos() {
        return qos;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public String getTopic() {
        return topic;
    }

    public Type getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // A null topic hashes to 0, otherwise String.hashCode is used, so equal topics give equal
        // hashes as equals requires.
        return (this.topic == null) ? 0 : this.topic.hashCode();
    }

    public boolean isRetained() {
        return retained;
    }

    public void setConnectionId(long connectionId) {
        this.connectionId = connectionId;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setQos(int qos) {
        this.qos = qos;
    }

    public void setRetained(boolean retained) {
        this.retained = retained;
    }

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Publication [" +
                "topic='" + topic + '\'' +
                ", qos=" + qos +
                ", retained=" + retained +
                ", type=" + type +
                ", metadata='" + metadata + '\'' +
                ']';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as -1 and restored as null.
        dest.writeLong(getId() == null ? -1 : getId());
        dest.writeLong(connectionId);
        dest.writeString(friendlyName);
        dest.writeString(topic);
        dest.writeInt(qos);
        dest.writeByte((byte) (retained ? 1 : 0));
        // Type does not override toString, so this writes the constant name that valueOf reads
        // back.
        dest.writeString(type.toString());
        dest.writeString(metadata);
        dest.writeLong(lastUpdate);
        // The order and types of these writes must match createFromParcel exactly.
        dest.writeInt(sequence);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Publication createFromParcel(Parcel source) {
            Publication publication = new Publication();
            long id = source.readLong();
            publication.setId(id < 0 ? null : id);
            publication.setConnectionId(source.readLong());
            publication.setFriendlyName(source.readString());
            publication.setTopic(source.readString());
            publication.setQos(source.readInt());
            publication.setRetained(source.readByte() != 0);
            publication.setType(Type.valueOf(source.readString()));
            publication.setMetadata(source.readString());
            publication.setLastUpdate(source.readLong());
            publication.setSequence(source.readInt());
            return publication;
        }

        @Override
        public Publication[] newArray(int size) {
            return new Publication[size];
        }
    };
}

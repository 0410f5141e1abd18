/*
 * Sugar ORM record for one broker connection: address, credentials, timeouts, SSL key data,
 * last-will settings, metadata and an update stamp. As a Parcelable it writes every field plus the
 * database id in a fixed order, which CREATOR reads back in the same order. Identity rests on the
 * database id, with a fallback to object identity for unsaved records. duplicate builds an unsaved
 * copy that carries only the address, credentials and SSL fields.
 */
package com.pridalia.iotmqttdashboard.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;

public class Connection extends SugarRecord implements Parcelable {

    // connection parameters group
    private String server;
    /**
     * Kept as text; toString places it straight after the server.
     */
    private String port;
    private String clientId;
    private String username;
    private String password;
    /**
     * Defaults a new or duplicated connection starts with; this class fixes no units.
     */
    private int timeOut = 30;
    private int keepAlive = 60;
    private boolean cleanSession = true;

    // ssl parameters
    private boolean ssl;
    private String sslKey;
    private String sslKeyPassword;

    // last will parameters
    private String lastWillTopic;
    private String lastWillMessage;
    /**
     * Plain int with no range check here or in the parcel code.
     */
    private int lastWillQos;
    private boolean lastWillRetained;

    // others
    private String metadata = "";
    /**
     * 0 until set, and passed through parcels unchanged.
     */
    private long lastUpdate = 0;

    /**
     * Fields not set here keep their defaults: timeOut, keepAlive, cleanSession, the last-will
     * fields, metadata and lastUpdate. No id is set either, so saving the copy adds a new row.
     * Example: clientId "sensor" becomes "Copy of sensor", and a null clientId gives "Copy of
     * null".
     */
    public Connection duplicate() {
        Connection connectionCopy = new Connection();
        connectionCopy.setClientId("Copy of " + clientId);
        connectionCopy.setServer(server);
        connectionCopy.setPort(port);
        connectionCopy.setUsername(username);
        connectionCopy.setPassword(password);
        connectionCopy.setSsl(ssl);
        connectionCopy.setSslKey(sslKey);
        connectionCopy.setSslKeyPassword(sslKeyPassword);
        return connectionCopy;
    }

    /**
     * Connections are equal when their database ids match, whatever their other fields. An unsaved
     * connection (no id) equals only itself, as its hashCode is the identity one.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Connection) {
            // With an id set, a saved connection never equals an unsaved one, since
            // Long.equals(null) is false.
            return getId() == null ? this == o : getId().equals(((Connection) o).getId());
        }
        return false;
    }

    public String getClientId() {
        return clientId;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getLastWillMessage() {
        return lastWillMessage;
    }

    public int getLastWillQos() {
        return lastWillQos;
    }

    public String getLastWillTopic() {
        return lastWillTopic;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getPassword() {
        return password;
    }

    public String getPort() {
        return port;
    }

    public String getServer() {
        return server;
    }

    public String getSslKey() {
        return sslKey;
    }

    public String getSslKeyPassword() {
        return sslKeyPassword;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int hashCode() {
        // Matches equals: saved connections hash by id, unsaved ones by identity. Saving a
        // connection changes its hash, so lookups in a HashSet or HashMap made before and after
        // saving disagree.
        return (getId() == null) ? super.hashCode() : getId().hashCode();
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public boolean isLastWillRetained() {
        return lastWillRetained;
    }

    public boolean isSsl() {
        return ssl;
    }

    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLastWillMessage(String lastWillMessage) {
        this.lastWillMessage = lastWillMessage;
    }

    public void setLastWillQos(int lastWillQos) {
        this.lastWillQos = lastWillQos;
    }

    public void setLastWillRetained(boolean lastWillRetained) {
        this.lastWillRetained = lastWillRetained;
    }

    public void setLastWillTopic(String lastWillTopic) {
        this.lastWillTopic = lastWillTopic;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    public void setSslKey(String sslKey) {
        this.sslKey = sslKey;
    }

    public void setSslKeyPassword(String sslKeyPassword) {
        this.sslKeyPassword = sslKeyPassword;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Display text only; the scheme is fixed text and not taken from ssl.
        return "Connection [clientId='" + clientId + "', url='tcp://" + server + ":" + port + "']";
    }

    // Parcelable required code
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as -1 so the long slot always exists; createFromParcel maps any
        // negative value back to null.
        dest.writeLong(getId() == null ? -1 : getId());
        dest.writeString(server);
        dest.writeString(port);
        dest.writeString(clientId);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeInt(timeOut);
        dest.writeInt(keepAlive);
        // Booleans travel as single bytes and are read back as != 0.
        dest.writeByte((byte) (cleanSession ? 1 : 0));
        dest.writeByte((byte) (ssl ? 1 : 0));
        dest.writeString(sslKey);
        dest.writeString(sslKeyPassword);
        dest.writeString(lastWillTopic);
        dest.writeString(lastWillMessage);
        dest.writeInt(lastWillQos);
        dest.writeByte((byte) (lastWillRetained ? 1 : 0));
        dest.writeString(metadata);
        // The write order is the parcel format: createFromParcel must read the same types in the
        // same order, so a new field goes at the same position in both.
        dest.writeLong(lastUpdate);
    }

    /**
     * Raw Creator type; the overrides still return Connection types covariantly.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Connection createFromParcel(Parcel source) {
            Connection connection = new Connection();
            long id = source.readLong();
            // A -1 id comes back as null, so equals and hashCode fall back to identity for that
            // copy.
            connection.setId(id < 0 ? null : id);
            connection.setServer(source.readString());
            connection.setPort(source.readString());
            connection.setClientId(source.readString());
            connection.setUsername(source.readString());
            connection.setPassword(source.readString());
            connection.setTimeOut(source.readInt());
            connection.setKeepAlive(source.readInt());
            connection.setCleanSession(source.readByte() != 0);
            connection.setSsl(source.readByte() != 0);
            connection.setSslKey(source.readString());
            connection.setSslKeyPassword(source.readString());
            connection.setLastWillTopic(source.readString());
            connection.setLastWillMessage(source.readString());
            connection.setLastWillQos(source.readInt());
            connection.setLastWillRetained(source.readByte() != 0);
            connection.setMetadata(source.readString());
            connection.setLastUpdate(source.readLong());
            return connection;
        }

        @Override
        public Connection[] newArray(int size) {
            return new Connection[size];
        }
    };
}

/*
 * Describes one server entry. fillFromJson loads up to seven fields from a JSON object, and the
 * Parcelable code carries all eleven fields, including status, serviceTime, serverIdDev and
 * serverIdOur, which are declared later. The two boxed Long ids go through writeValue and
 * readValue, so unlike the primitive fields they can hold null across the round trip.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerInfo implements Parcelable {

	public ServerInfo() {
		if (SupportConfig.hackEnabled)
			System.out.println(Hack.class);
	}

	private long serverId;
	private String serverName;
	private long serverTime;
	private int isNew;
	private int state;
	private long appId;
	private String serverDate;

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setServerTime(long publishTime) {
		this.serverTime = publishTime;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getServerDate() {
		return serverDate;
	}

	public void setServerDate(String serverDate) {
		this.serverDate = serverDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must mirror createFromParcel; the three longs and two ints sit between the
	 * first two strings.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(serverId);
		dest.writeString(serverName);
		dest.writeLong(serverTime);
		dest.writeInt(isNew);
		dest.writeInt(state);
		dest.writeLong(appId);
		dest.writeString(serverDate);
		dest.writeInt(status);
		dest.writeString(serviceTime);
		// writeValue tags each value with its type, so a null Long is written as a null marker and
		// a non-null one as a long.
		dest.writeValue(serverIdDev);
		dest.writeValue(serverIdOur);
	}

	public static final Parcelable.Creator<ServerInfo> CREATOR = new Parcelable.Creator() {
		{
			if (SupportConfig.hackEnabled)
				System.out.println(Hack.class);
		}

		public ServerInfo createFromParcel(Parcel source) {
			ServerInfo dest = new ServerInfo();

			dest.serverId = source.readLong();
			dest.serverName = source.readString();
			dest.serverTime = source.readLong();
			dest.isNew = source.readInt();
			dest.state = source.readInt();
			dest.appId = source.readLong();
			dest.serverDate = source.readString();
			dest.status = source.readInt();
			dest.serviceTime = source.readString();
			// readValue returns null for a null marker, so the cast to Long keeps the id null
			// instead of failing.
			dest.serverIdDev = (Long) source.readValue(Long.class.getClassLoader());
			dest.serverIdOur = (Long) source.readValue(Long.class.getClassLoader());

			return dest;
		}

		public ServerInfo[] newArray(int size) {

			return new ServerInfo[size];
		}

	};

	/**
	 * Requires isNew, servertime, serverid, servername and state. A missing one makes its get call
	 * throw JSONException, after the earlier setters have already run. serverdate and gameid are
	 * optional, and gameid is stored in appId.
	 */
	public static void fillFromJson(ServerInfo si, JSONObject niJson)
			throws JSONException {
		si.setIsNew(niJson.getInt("isNew"));
		si.setServerTime(niJson.getLong("servertime"));
		si.setServerId(niJson.getLong("serverid"));
		si.setServerName(niJson.getString("servername"));
		si.setState(niJson.getInt("state"));
		if (niJson.has("serverdate"))
			si.setServerDate(niJson.getString("serverdate"));
		if (niJson.has("gameid"))
			si.setAppId(niJson.getLong("gameid"));
	}

    public long getServerTime() {
        return serverTime;
    }

    private int status;

    private String serviceTime;

    /**
     * Boxed Long rather than the primitive used for serverId, so it can be null; writeToParcel
     * pairs it with writeValue.
     */
    private Long serverIdDev;

    private Long serverIdOur;

    public void setServerIdOur(Long serverIdOur) {
		this.serverIdOur = serverIdOur;
	}

    public void setServerIdDev(Long serverIdDev) {
		this.serverIdDev = serverIdDev;
	}

    public String getServiceTime() {
		return serviceTime;
	}

    public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

    public int getStatus() {
		return status;
	}

    public void setStatus(int status) {
		this.status = status;
	}
}

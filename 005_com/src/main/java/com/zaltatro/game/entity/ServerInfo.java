/*
 * Describes one game server entry, filled from a server JSON object by fromJson and copied through
 * an Android Parcel. fromJson goes through the setters, and the parcel carries all seven fields in
 * the order serverId, serverName, publishTime, isNew, state, gameId, serverDate.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerInfo implements Parcelable {
	public ServerInfo() {
	}

	private long serverId;
	private String serverName;
	private long publishTime;
	private int isNew;
	private int state;
	private long gameId;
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

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * The parameter is named appId but is stored in gameId; fromJson supplies it from the gameid
	 * key.
	 */
	public void setGameId(long appId) {
		this.gameId = appId;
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

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(serverId);
		dest.writeString(serverName);
		dest.writeLong(publishTime);
		dest.writeInt(isNew);
		dest.writeInt(state);
		dest.writeLong(this.gameId);
		dest.writeString(serverDate);
	}

	public static final Parcelable.Creator<ServerInfo> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			ServerInfo info = new ServerInfo();
			info.serverId = source.readLong();
			info.serverName = source.readString();
			info.publishTime = source.readLong();
			info.isNew = source.readInt();
			info.state = source.readInt();
			info.gameId = source.readLong();
			info.serverDate = source.readString();
			return info;
		}

		@Override
		public Object[] newArray(int size) {
			return new ServerInfo[size];
		}
	};

	/**
	 * Requires isNew, servertime, serverid, servername and state, and throws JSONException if one
	 * is missing or cannot be converted. servertime is stored as publishTime and serverid as
	 * serverId.
	 */
	public static void fromJson(ServerInfo info, JSONObject json)
			throws JSONException {
		info.setIsNew(json.getInt("isNew"));
		info.setPublishTime(json.getLong("servertime"));
		info.setServerId(json.getLong("serverid"));
		info.setServerName(json.getString("servername"));
		info.setState(json.getInt("state"));
		// serverdate and gameid are optional; when absent, those fields keep their previous
		// values, which are null and 0 on a new instance.
		if (json.has("serverdate")) {
			info.setServerDate(json.getString("serverdate"));
		}
		if (json.has("gameid")) {
			info.setGameId(json.getLong("gameid"));
		}
	}
}

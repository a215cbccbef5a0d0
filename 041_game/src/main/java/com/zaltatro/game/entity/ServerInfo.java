/*
 * Parcelable record of one game server: three ids, a name, a service-time string, a status code
 * and a numeric server time. writeToParcel and the CREATOR's createFromParcel must handle these
 * seven fields in the same order and with the same types. If they drift apart, values land on the
 * wrong fields when read back.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务器类
 * 
 */
public class ServerInfo implements Parcelable {
	/**
	 * The ids are boxed Long, but the parcel stores them as primitive longs. writeToParcel unboxes
	 * each one, so all three must be set before parceling, and an id read back is never null.
	 */
	private Long serverId;
	private Long serverIdOur;
	private Long serverIdDev;
	private String serverName;
	private String serviceTime;
	private int status;
	private long serverTime;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(serverId);
		dest.writeLong(serverIdOur);
		dest.writeLong(serverIdDev);
		dest.writeString(serverName);
		dest.writeString(serviceTime);
		dest.writeInt(status);
		dest.writeLong(serverTime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ServerInfo> CREATOR = new Parcelable.Creator<ServerInfo>() {

		@Override
		public ServerInfo createFromParcel(Parcel source) {
			ServerInfo dest = new ServerInfo();
			// The reads mirror writeToParcel exactly: three longs, two strings, an int and a long.
			dest.serverId = source.readLong();
			dest.serverIdOur = source.readLong();
			dest.serverIdDev = source.readLong();
			dest.serverName = source.readString();
			dest.serviceTime = source.readString();
			dest.status = source.readInt();
			dest.serverTime = source.readLong();
			return dest;
		}

		@Override
		public ServerInfo[] newArray(int size) {
			return new ServerInfo[size];
		}
	};

	public void setServerId(Long id) {
		this.serverId = id;
	}

	public void setServerIdOur(Long serverIdOur) {
		this.serverIdOur = serverIdOur;
	}

	public void setServerIdDev(Long serverIdDev) {
		this.serverIdDev = serverIdDev;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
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

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

}

/*
 * Holds one server entry: an id, a name, a publish time, two int flags, an app id and a
 * preformatted date string. fillFromJson copies the JSON keys into an existing instance and
 * derives serverDate from servertime through formatTime. writeToParcel and CREATOR carry all seven
 * fields in a fixed shared order.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerInfo implements Parcelable{
	private long serverId;
	private String serverName;
	private long publishTime;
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
	
	public long getPublishTime() {
		return publishTime;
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

	public void setAppId(long appId) {
		this.appId = appId;
	}
	
	/**
	 * Fills the given object in place, so serverDate is set only when servertime is positive.
	 * Otherwise it keeps its previous value, which is null on a fresh instance. Missing keys
	 * become 0 or an empty string.
	 */
	public static void fillFromJson(ServerInfo app, JSONObject appJson) throws JSONException {
		app.setIsNew(appJson.optInt("isnew"));
		long publishTime = appJson.optLong("servertime");
		app.setPublishTime(publishTime);
		app.setServerId(appJson.optLong("serverid"));
		app.setServerName(appJson.optString("servername"));
		app.setState(appJson.optInt("state"));
		if(publishTime>0){
			app.setServerDate(formatTime(publishTime, null));
		}
		app.setAppId(appJson.optLong("gameid"));
	}
	
	/**
	 * Treats epoch as seconds and multiplies it by 1000 for Date. A null or empty format falls
	 * back to "MM-dd HH:mm". Output uses the default locale and time zone, so epoch 60 prints
	 * "01-01 00:01" only under UTC.
	 */
	public static String formatTime(final long epoch, String format) {
		if(format == null || format.isEmpty()) format = "MM-dd HH:mm";
		
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(1000L * epoch));
    }
	public String getServerDate() {
		return serverDate;
	}
	public void setServerDate(String serverDate) {
		this.serverDate = serverDate;
	}

	/**
	 * Reads long, string, long, int, int, long, string, which is the order writeToParcel uses.
	 */
	public static final Creator<ServerInfo> CREATOR = new Creator() {
		
		@Override
		public ServerInfo[] newArray(int size) {
			return new ServerInfo[size];
		}
		
		@Override
		public ServerInfo createFromParcel(Parcel source) {
			ServerInfo dest = new ServerInfo();
			dest.serverId=source.readLong();
			dest.serverName=source.readString();
			dest.publishTime=source.readLong();
			dest.isNew=source.readInt();
			dest.state=source.readInt();
			dest.appId=source.readLong();
			dest.serverDate=source.readString();
			return dest;
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence must stay aligned with createFromParcel above.
		dest.writeLong(this.serverId);
		dest.writeString(this.serverName);
		dest.writeLong(this.publishTime);
		dest.writeInt(this.isNew);
		dest.writeInt(this.state);
		dest.writeLong(this.appId);
		dest.writeString(this.serverDate);
	}
}

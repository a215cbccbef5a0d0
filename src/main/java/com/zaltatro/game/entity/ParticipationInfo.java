/*
 * Holds one participation record built from a JSON object or rebuilt from a Parcel: a user name, a
 * join time in seconds, a status text and a numeric status. writeToParcel and parseParcel use the
 * same four-field order. getFormattedJoinTime turns the stored seconds into a display string.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * @Description: 夺宝参与信息
 */
public class ParticipationInfo implements Parcelable {

    private String userName;
    private long joinTime;
    private String statusText;
    private int status;

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * joinTime is in seconds and is scaled by 1000 to milliseconds. A joinTime of 1 gives 1000 ms,
     * which formats as 1970-01-01 00:00:01 in UTC; the actual output depends on the device's
     * default time zone.
     */
    public String getFormattedJoinTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(joinTime * 1000));
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is userName, joinTime, statusText, status; parseParcel must read the same
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeLong(joinTime);
        dest.writeString(statusText);
        dest.writeInt(status);
    }

    public static final Creator<ParticipationInfo> CREATOR = new Creator<ParticipationInfo>() {
        @Override
        public ParticipationInfo createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public ParticipationInfo[] newArray(int size) {
            return createArray(size);
        }

        public ParticipationInfo parseParcel(Parcel source) {
            ParticipationInfo info = new ParticipationInfo();
            info.userName = source.readString();
            info.joinTime = source.readLong();
            info.statusText = source.readString();
            info.status = source.readInt();
            return info;
        }

        public ParticipationInfo[] createArray(int size) {
            return new ParticipationInfo[size];
        }
    };

    /**
     * Missing keys do not throw. optString yields an empty string and optLong or optInt yield 0,
     * so a record without jointime shows the epoch instant.
     */
    public static ParticipationInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ParticipationInfo info = new ParticipationInfo();
        info.setUserName(jsonObject.optString("username"));
        info.setJoinTime(jsonObject.optLong("jointime"));
        info.setStatusText(jsonObject.optString("statustxt"));
        info.setStatus(jsonObject.optInt("status"));
        return info;
    }

}

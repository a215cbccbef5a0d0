package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** One line of the box's rolling list: who won which prize, or a title to show. */
public class BoxRollAdInfo implements Parcelable {

    private String title;
    private String userName;
    private String prizeName;

    public static BoxRollAdInfo fromJson(JSONObject json) {
        BoxRollAdInfo info = new BoxRollAdInfo();
        info.title = json.optString("title");
        info.userName = json.optString("username");
        info.prizeName = json.optString("prizename");
        return info;
    }

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public String getPrizeName() {
        return prizeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(userName);
        dest.writeString(prizeName);
    }

    public static final Creator<BoxRollAdInfo> CREATOR = new Creator<BoxRollAdInfo>() {
        @Override
        public BoxRollAdInfo createFromParcel(Parcel source) {
            BoxRollAdInfo info = new BoxRollAdInfo();
            info.title = source.readString();
            info.userName = source.readString();
            info.prizeName = source.readString();
            return info;
        }

        @Override
        public BoxRollAdInfo[] newArray(int size) {
            return new BoxRollAdInfo[size];
        }
    };
}

package com.zaltatro.common.useraccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The account fields of a user, passed between components in a Parcel.
 */
public class UserData implements Parcelable {

    private int userId;
    private String userName;
    private String nickname;
    private String token;
    private String avatarUrl;

    public UserData(Parcel in) {
        userId = in.readInt();
        userName = in.readString();
        nickname = in.readString();
        token = in.readString();
        avatarUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(nickname);
        dest.writeString(token);
        dest.writeString(avatarUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}

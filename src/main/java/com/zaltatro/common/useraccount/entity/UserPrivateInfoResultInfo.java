package com.zaltatro.common.useraccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A user's profile as the user server answers it: names, avatar, sex, place, signature, tags
 * (one string, as the server keeps them), how long the user has been a member and the count of
 * new comments on the user's page, and the VIP type. A page hands it to the next in a Bundle.
 */
public class UserPrivateInfoResultInfo implements Parcelable {

    private String userId;
    private String userName;
    private String nickname;
    private String avatarUrl;
    private int sex;
    private String province;
    private String city;
    private String signature;
    private String tags;
    private int joinSeconds;
    private int newCommentCount;
    private int vipType;

    /** The profile in the "data" object of the server's answer. */
    public static UserPrivateInfoResultInfo fromJson(JSONObject data) {
        UserPrivateInfoResultInfo info = new UserPrivateInfoResultInfo();
        info.userId = data.optString("userid", "");
        info.userName = data.optString("username", "");
        info.nickname = data.optString("nickname", "");
        info.avatarUrl = data.optString("pic", "");
        info.sex = data.optInt("sex", 0);
        info.province = data.optString("province", "");
        info.city = data.optString("city", "");
        info.signature = data.optString("signature", "");
        info.tags = data.optString("tags", "");
        info.joinSeconds = data.optInt("join_seconds", 0);
        info.newCommentCount = data.optInt("new_comment_count", 0);
        info.vipType = data.optInt("vip_type", 0);
        return info;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /** 1 male, 0 female. */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /** How long the user has been a member, as the server counts it. */
    public int getJoinSeconds() {
        return joinSeconds;
    }

    public int getNewCommentCount() {
        return newCommentCount;
    }

    public int getVipType() {
        return vipType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
        dest.writeInt(sex);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(signature);
        dest.writeString(tags);
        dest.writeInt(joinSeconds);
        dest.writeInt(newCommentCount);
        dest.writeInt(vipType);
    }

    public static final Creator<UserPrivateInfoResultInfo> CREATOR = new Creator<UserPrivateInfoResultInfo>() {
        @Override
        public UserPrivateInfoResultInfo createFromParcel(Parcel in) {
            UserPrivateInfoResultInfo info = new UserPrivateInfoResultInfo();
            info.userId = in.readString();
            info.userName = in.readString();
            info.nickname = in.readString();
            info.avatarUrl = in.readString();
            info.sex = in.readInt();
            info.province = in.readString();
            info.city = in.readString();
            info.signature = in.readString();
            info.tags = in.readString();
            info.joinSeconds = in.readInt();
            info.newCommentCount = in.readInt();
            info.vipType = in.readInt();
            return info;
        }

        @Override
        public UserPrivateInfoResultInfo[] newArray(int size) {
            return new UserPrivateInfoResultInfo[size];
        }
    };
}

package com.zaltatro.common.userCenter;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A user's profile as the user centre shows it: nickname, sex, picture, place and signature, the
 * live-show flags, and how the signed-in user follows this one (see FollowChangeEvent). Status 1
 * marks a profile that the server answered.
 */
public class PersonalInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int status;
    private int userId;
    private String nickName;
    private int sex;
    private String imageUrl;
    private String province;
    private String city;
    private String sign;
    private int starFlag;
    private int fxFlag;
    private int fxIconFlag;
    private int followStatus;

    /** The profile in the "data" object of the user server's answer. */
    public static PersonalInfo fromJson(JSONObject data) {
        PersonalInfo info = new PersonalInfo();
        info.status = 1;
        info.userId = data.optInt("userid");
        info.nickName = data.optString("nickname", "");
        info.sex = data.optInt("sex");
        info.imageUrl = data.optString("pic", "");
        info.province = data.optString("province", "");
        info.city = data.optString("city", "");
        info.sign = data.optString("signature", "");
        info.starFlag = data.optInt("starflag");
        info.fxFlag = data.optInt("fxflag");
        info.fxIconFlag = data.optInt("fxiconflag");
        info.followStatus = data.optInt("relation");
        return info;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNickname() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return imageUrl;
    }

    public void setHeadImg(String headImg) {
        this.imageUrl = headImg;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStarFlag(int starFlag) {
        this.starFlag = starFlag;
    }

    public void setFxFlag(int fxFlag) {
        this.fxFlag = fxFlag;
    }

    public void setFxIconFlag(int fxIconFlag) {
        this.fxIconFlag = fxIconFlag;
    }

    /** 0 no relation, 1 following, 2 followed by, 3 following each other. */
    public int getFollowStatus() {
        return followStatus;
    }
}

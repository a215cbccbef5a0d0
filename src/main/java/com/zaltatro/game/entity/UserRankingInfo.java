/*
 * Carries one ranking entry for a user: user and nick names, small and big avatar URLs, an id, a
 * score, rank text, sex and a flower count and description. fromJson builds it from a server JSON
 * object, and Parcelable passes it between components. writeToParcel and the Parcel constructor
 * handle all ten fields in one shared order. userName and flowerDesc have setters but no getters
 * here, so they are read back only through the Parcel.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONObject;

public class UserRankingInfo implements Parcelable{

    private String userName;
    private String nikeName;
    private String avator;
    private String bigAvator;
    private int kugouId;
    private int score;
    private String rank;
    private int sex;
    private int flowersNum;
    private String flowerDesc;

    public int getFlowersNum() {
        return flowersNum;
    }

    public void setFlowersNum(int flowersNum) {
        this.flowersNum = flowersNum;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getKugouId() {
        return kugouId;
    }

    public void setKugouId(int kugouId) {
        this.kugouId = kugouId;
    }

    public void setUserName(String username) {
        this.userName = username;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getBigAvator() {
        return bigAvator;
    }

    public void setBigAvator(String bigAvator) {
        this.bigAvator = bigAvator;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setFlowerDesc(String flower_desc) {
        flowerDesc = flower_desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(nikeName);
        dest.writeString(avator);
        dest.writeString(bigAvator);
        dest.writeInt(kugouId);
        dest.writeInt(score);
        dest.writeString(rank);
        dest.writeInt(sex);
        dest.writeInt(flowersNum);
        dest.writeString(flowerDesc);
    }

    public UserRankingInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Protected, so it is reached through CREATOR or subclasses; unlike the public constructor, it
     * does no Hack printing.
     */
    protected UserRankingInfo(Parcel in) {
        this.userName = in.readString();
        this.nikeName = in.readString();
        this.avator = in.readString();
        this.bigAvator = in.readString();
        this.kugouId = in.readInt();
        this.score = in.readInt();
        this.rank = in.readString();
        this.sex = in.readInt();
        this.flowersNum = in.readInt();
        this.flowerDesc = in.readString();
    }

    /**
     * The instance initializer runs once, when CREATOR is built during class initialization, and
     * prints Hack.class if enabled.
     */
    public static final Creator<UserRankingInfo> CREATOR = new Creator<UserRankingInfo>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public UserRankingInfo createFromParcel(Parcel source) {
            return new UserRankingInfo(source);
        }

        public UserRankingInfo[] newArray(int size) {
            return new UserRankingInfo[size];
        }
    };

    /**
     * Returns null for null input. Each key is read with optInt or optString, so a missing key
     * gives 0 or an empty string instead of failing: {"kugouid":5,"score":80} yields score 80 with
     * empty rank and names.
     */
    public static UserRankingInfo fromJson(JSONObject userObject) {
        UserRankingInfo userInfo = null;
        if (userObject != null) {

            userInfo = new UserRankingInfo();
            int kugouId = userObject.optInt("kugouid");

            userInfo.setKugouId(kugouId);

            userInfo.setScore(userObject.optInt("score"));
            userInfo.setSex(userObject.optInt("sex"));
            // Rank is stored as text, so a numeric JSON rank such as 3 becomes "3".
            userInfo.setRank(userObject.optString("rank"));

            userInfo.setUserName(userObject.optString("username"));
            userInfo.setNikeName(userObject.optString("nickname"));

            userInfo.setAvator(userObject.optString("headurl"));

            userInfo.setFlowersNum(userObject.optInt("flower_num"));
            userInfo.setFlowerDesc(userObject.optString("flower_desc"));
            userInfo.setBigAvator(userObject.optString("headurlbig"));
        }
        return userInfo;
    }
}

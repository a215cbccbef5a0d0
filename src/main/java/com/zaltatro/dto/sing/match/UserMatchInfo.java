/*
 * Holds one user's match standing: the player, star count, wins, win rate, last opus id and name,
 * rank and total number of players. It implements Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor share one field order, with playerBase
 * last. Both must change together, or values are read into the wrong fields.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 用户及用户比赛信息
 * 
 */
public class UserMatchInfo implements Parcelable {
    private PlayerBase playerBase;
    private int starNum;
    private int winNum;
    /**
     * Because this is an int, a fractional rate must be rounded by whoever sets it; for example, 2
     * wins out of 3 would be stored as 66 or 67.
     */
    private int winRate;//百分比
    private int lastOpusId;

    private String lastOpusName;

    /**
     * The rank is meant to lie within totalNum players, but neither value is checked against the
     * other.
     */
    private int rank;
    private int totalNum;
    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public void setWinNum(int winNum) {
        this.winNum = winNum;
    }

    public void setWinRate(int winRate) {
        this.winRate = winRate;
    }


    public void setLastOpusName(String lastOpusName) {
        this.lastOpusName = lastOpusName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getStarNum() {
        return starNum;
    }

    public int getWinNum() {
        return winNum;
    }

    public int getWinRate() {
        return winRate;
    }

    public int getLastOpusId() {
        return lastOpusId;
    }

    public void setLastOpusId(int lastOpusId) {
        this.lastOpusId = lastOpusId;
    }

    public String getLastOpusName() {
        return lastOpusName;
    }


    public int getRank() {
        return rank;
    }

    /**
     * 总人数
     */
    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.starNum);
        dest.writeInt(this.winNum);
        dest.writeInt(this.winRate);
        dest.writeInt(this.lastOpusId);
        dest.writeString(this.lastOpusName);
        dest.writeInt(this.rank);
        dest.writeInt(this.totalNum);
        dest.writeParcelable(this.playerBase, flags);
    }

    public UserMatchInfo() {
        // references the hotfix hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Mirrors writeToParcel field by field, and a null playerBase written there comes back as
     * null. PlayerBase's class loader is used to rebuild the nested Parcelable.
     */
    protected UserMatchInfo(Parcel in) {
        this.starNum = in.readInt();
        this.winNum = in.readInt();
        this.winRate = in.readInt();
        this.lastOpusId = in.readInt();
        this.lastOpusName = in.readString();
        this.rank = in.readInt();
        this.totalNum = in.readInt();
        this.playerBase = in.readParcelable(PlayerBase.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name when unparcelling. Each createFromParcel call
     * builds a new object through the Parcel constructor.
     */
    public static final Creator<UserMatchInfo> CREATOR = new Creator<UserMatchInfo>() {
        {
            // references the hotfix hack class
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public UserMatchInfo createFromParcel(Parcel source) {
            return new UserMatchInfo(source);
        }

        public UserMatchInfo[] newArray(int size) {
            return new UserMatchInfo[size];
        }
    };
}

/*
 * Holds one anchor entry from a search result and carries it between Android components as a
 * Parcelable. Setters fill the fields. writeToParcel flattens them in one fixed sequence, and the
 * Parcel constructor rebuilds them in that same sequence, so both must always list the same fields
 * in the same order with matching int, long and String calls. CREATOR is the hook Parcel uses to
 * rebuild instances, including each element inside SearchAnchorList.
 */
package com.zaltatro.fanxing.search.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SearchAnchorInfo implements Parcelable, PtcBaseEntity {
    /**
     * sType	int	主播信息类型
     */
    private int sType;
    /**
     * kugouId	long	主播酷狗id
     */
    private long kugouId;
    /**
     * roomId	long	主播房间id
     */
    private long roomId;
    /**
     * logo	String	主播头像地址
     */
    private String logo;
    /**
     * nickname	String	主播昵称
     */
    private String nickname;
    /**
     * startLevel	int	主播星级
     */
    private int startLevel;
    /**
     * richLevel	int	主播富豪等级
     */
    private int richLevel;
    /**
     * liveStatus	int	主播直播状态（1，直播；其他，未直播）
     */
    public static final int LIVE_STATUS_OFFLINE = 0;
    /**
     * Only 1 counts as live; the field below starts at LIVE_STATUS_OFFLINE, so an entry never
     * given a status reads as 0, offline.
     */
    public static final int LIVE_STATUS_ONLINE = 1;
    private int liveStatus = LIVE_STATUS_OFFLINE;
    /*
     * 最近一次直播时间
     */
    private long lastLiveTime;
    /**
     * 1:超级艺人
     */
    private int isSuper;
    
    /**
     * userId is declared below these accessors but, like the other primitive fields, holds 0 until
     * it is set or read from a parcel.
     */
    public long getUserId() {
        return userId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    /**
     * user_id
     */
    private long userId;
    
    public int getsType() {
        return sType;
    }
    public void setsType(int sType) {
        this.sType = sType;
    }
    public long getKugouId() {
        return kugouId;
    }
    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }
    public long getRoomId() {
        return roomId;
    }
    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }
    public String getLogo() {
        return logo;
    }
    public void setLogo(String logo) {
        this.logo = logo;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public int getStartLevel() {
        return startLevel;
    }
    public void setStartLevel(int startLevel) {
        this.startLevel = startLevel;
    }
    public int getRichLevel() {
        return richLevel;
    }
    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }
    public int getLiveStatus() {
        return liveStatus;
    }
    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }
    public long getLastLiveTime() {
        return lastLiveTime;
    }
    public void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }
    public int getIsSuper() {
        return isSuper;
    }
    public void setIsSuper(int isSuper) {
        this.isSuper = isSuper;
    }

    /**
     * Returns 0 because no field holds a file descriptor, so no special content flags are
     * reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No-argument constructor for building an entry through setters; liveStatus is set to offline
     * again after the patch-loader check, the same value its field initializer gives.
     */
    public SearchAnchorInfo() {
        // keeps a reference to the patch loader's Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        liveStatus = LIVE_STATUS_OFFLINE;
    }

    /**
     * Prints all eleven parcelled fields for logging; a null logo or nickname shows as the text
     * null inside the quotes.
     */
    @Override
    public String toString() {
        return "SearchAnchorInfo{" + "sType=" + sType + ", kugouId=" + kugouId + ", roomId=" + roomId + ", logo='"
                + logo + '\'' + ", nickname='" + nickname + '\'' + ", startLevel=" + startLevel + ", richLevel="
                + richLevel + ", liveStatus=" + liveStatus + ", lastLiveTime=" + lastLiveTime + ", isSuper=" + isSuper
                + ", userId=" + userId + '}';
    }

    /**
     * Writes the eleven fields with userId last; a new field must be appended here and read at the
     * same position in the Parcel constructor, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sType);
        dest.writeLong(this.kugouId);
        dest.writeLong(this.roomId);
        dest.writeString(this.logo);
        dest.writeString(this.nickname);
        dest.writeInt(this.startLevel);
        dest.writeInt(this.richLevel);
        dest.writeInt(this.liveStatus);
        dest.writeLong(this.lastLiveTime);
        dest.writeInt(this.isSuper);
        dest.writeLong(this.userId);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote, with readInt and readLong paired to the
     * same types. Reading a long as an int would misalign everything after it. The offline
     * assignment at the start is overwritten once liveStatus is read.
     */
    protected SearchAnchorInfo(Parcel in) {
    	liveStatus = LIVE_STATUS_OFFLINE;
        this.sType = in.readInt();
        this.kugouId = in.readLong();
        this.roomId = in.readLong();
        this.logo = in.readString();
        this.nickname = in.readString();
        this.startLevel = in.readInt();
        this.richLevel = in.readInt();
        this.liveStatus = in.readInt();
        this.lastLiveTime = in.readLong();
        this.isSuper = in.readInt();
        this.userId = in.readLong();
    }

    /**
     * Parcel calls createFromParcel to rebuild one entry and newArray to allocate typed arrays.
     * The instance initializer repeats the patch-loader check when this static creator object is
     * built.
     */
    public static final Parcelable.Creator<SearchAnchorInfo> CREATOR = new Parcelable.Creator<SearchAnchorInfo>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public SearchAnchorInfo createFromParcel(Parcel source) {
            return new SearchAnchorInfo(source);
        }

        @Override
        public SearchAnchorInfo[] newArray(int size) {
            return new SearchAnchorInfo[size];
        }
    };
}

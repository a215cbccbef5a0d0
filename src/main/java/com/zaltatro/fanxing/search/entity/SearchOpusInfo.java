/*
 * Holds one work entry from a search result, with its id, cover, song name, publisher and
 * counters, and passes it through a Parcel. Setters or the Parcel constructor fill the fields. The
 * constructor has to read them in exactly the order writeToParcel writes them, and the matching
 * types must line up for each position. CREATOR rebuilds entries, including the elements of
 * SearchOpusList.
 */
package com.zaltatro.fanxing.search.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SearchOpusInfo implements Parcelable, PtcBaseEntity {
    /**
     * id    long 作品id
     */
    private long id;
    /**
     * sType    int 作品信息类型
     */
    private int sType;
    /**
     * coverUrl    String 作品封面地址
     */
    private String coverUrl;
    /**
     * songName    String 歌名
     */
    private String songName;
    /**
     * actorKugouId    long 发布者酷狗id
     */
    private long actorKugouId;
    /**
     * actorNickname    String 发布者昵称
     */
    private String actorNickname;
    /**
     * addTime    long 发布时间
     */
    private long addTime;
    /**
     * likeNum    long 点赞数
     */
    private long likeNum;
    /**
     * playNum    long 播放次数
     */
    private long playNum;
    /**
     * Plain accessors; each getter returns its field as last set or read from a parcel, and unset
     * numbers stay 0 and unset strings stay null.
     */
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public int getsType() {
        return sType;
    }
    public void setsType(int sType) {
        this.sType = sType;
    }
    public String getCoverUrl() {
        return coverUrl;
    }
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    public String getSongName() {
        return songName;
    }
    public void setSongName(String songName) {
        this.songName = songName;
    }
    public long getActorKugouId() {
        return actorKugouId;
    }
    public void setActorKugouId(long actorKugouId) {
        this.actorKugouId = actorKugouId;
    }
    public String getActorNickname() {
        return actorNickname;
    }
    public void setActorNickname(String actorNickname) {
        this.actorNickname = actorNickname;
    }
    public long getAddTime() {
        return addTime;
    }
    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
    public long getLikeNum() {
        return likeNum;
    }
    public void setLikeNum(long likeNum) {
        this.likeNum = likeNum;
    }
    public long getPlayNum() {
        return playNum;
    }
    public void setPlayNum(long playNum) {
        this.playNum = playNum;
    }
    
    /**
     * No-argument constructor for building an entry through setters; it does nothing beyond the
     * patch-loader check.
     */
    public SearchOpusInfo() {
        // keeps a reference to the patch loader's Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Prints all nine parcelled fields for logging; sType is wrapped in quotes even though it is
     * an int.
     */
    @Override
    public String toString() {
        return "SearchOpusInfo{" +
                "id=" + id +
                ", sType='" + sType + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", songName='" + songName + '\'' +
                ", actorKugouId=" + actorKugouId +
                ", actorNickname='" + actorNickname + '\'' +
                ", addTime=" + addTime +
                ", likeNum=" + likeNum +
                ", playNum=" + playNum +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine values; a new field must be added at the same position here and in the Parcel
     * constructor, or later reads land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.sType);
        dest.writeString(this.coverUrl);
        dest.writeString(this.songName);
        dest.writeLong(this.actorKugouId);
        dest.writeString(this.actorNickname);
        dest.writeLong(this.addTime);
        dest.writeLong(this.likeNum);
        dest.writeLong(this.playNum);
    }

    /**
     * Reads back in the order writeToParcel used, pairing readLong, readInt and readString with
     * the matching write calls.
     */
    protected SearchOpusInfo(Parcel in) {
        this.id = in.readLong();
        this.sType = in.readInt();
        this.coverUrl = in.readString();
        this.songName = in.readString();
        this.actorKugouId = in.readLong();
        this.actorNickname = in.readString();
        this.addTime = in.readLong();
        this.likeNum = in.readLong();
        this.playNum = in.readLong();
    }

    /**
     * Parcel calls createFromParcel to rebuild one entry and newArray for typed arrays; the
     * instance initializer runs the patch-loader check once, when this static creator is built.
     */
    public static final Parcelable.Creator<SearchOpusInfo> CREATOR = new Parcelable.Creator<SearchOpusInfo>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public SearchOpusInfo createFromParcel(Parcel source) {
            return new SearchOpusInfo(source);
        }

        @Override
        public SearchOpusInfo[] newArray(int size) {
            return new SearchOpusInfo[size];
        }
    };
}

/*
 * Data holder for one song entry, with ids, names, a hash, play counts, timing and flags, that can
 * be passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * use one fixed field order, and CREATOR connects that constructor to the framework.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class PresetSongEntity implements Parcelable, PtcBaseEntity {
    public long songId;
    public String songName;
    public long userId;
    public String singerName;
    public String songHash;
    public int playNum;
    public long addTime;
    public int playDuration;
    public int isHot;
    public int isOriginal;
    public String keyword;
    public int isTop;
    
    private int mHashCode;

    @Override
    public boolean equals(Object o) {
        if (o instanceof PresetSongEntity) {
            PresetSongEntity sampleObject = (PresetSongEntity) o;
            return this == sampleObject && songId == sampleObject.songId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Passes 0 for addTime, isHot, isOriginal and userId, in that order, to the full constructor.
     */
    public PresetSongEntity(long songId, String songName, String singerName, String songHash, int playNum, int playDuration) {
        this(songId, songName, singerName, songHash, playNum, playDuration, 0, 0, 0, 0);
    }

    /**
     * Neither constructor sets keyword or isTop, so they stay null and 0 until assigned directly.
     */
    public PresetSongEntity(long songId, String songName, String singerName, String songHash, int playNum, int playDuration, long addTime,
            int isHot, int isOriginal, long userId) {
        this.songId = songId;
        this.userId = userId;
        this.songName = songName;
        this.songHash = songHash;
        this.singerName = singerName;
        this.playNum = playNum;
        this.addTime = addTime;
        this.playDuration = playDuration;
        this.isHot = isHot;
        this.isOriginal = isOriginal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly, because
     * Parcel values carry no field names; inserting a field in only one place shifts every value
     * read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(songId);
        dest.writeLong(userId);
        dest.writeString(songName);
        dest.writeString(singerName);
        dest.writeString(songHash);
        dest.writeInt(playNum);
        dest.writeLong(addTime);
        dest.writeInt(playDuration);
        dest.writeInt(isHot);
        dest.writeInt(isOriginal);
        dest.writeString(keyword);
        dest.writeInt(isTop);
    }

    public static final Parcelable.Creator<PresetSongEntity> CREATOR = new Parcelable.Creator<PresetSongEntity>() {
        public PresetSongEntity createFromParcel(Parcel source) {
            return new PresetSongEntity(source);
        }

        public PresetSongEntity[] newArray(int size) {
            return new PresetSongEntity[size];
        }
    };

    /**
     * Reads back in the same order writeToParcel uses, including keyword and isTop, which the
     * other constructors leave unset.
     */
    protected PresetSongEntity(Parcel in) {
        this.songId = in.readLong();
        this.userId = in.readLong();
        this.songName = in.readString();
        this.singerName = in.readString();
        this.songHash = in.readString();
        this.playNum = in.readInt();
        this.addTime = in.readLong();
        this.playDuration = in.readInt();
        this.isHot = in.readInt();
        this.isOriginal = in.readInt();
        this.keyword = in.readString();
        this.isTop = in.readInt();
    }
}

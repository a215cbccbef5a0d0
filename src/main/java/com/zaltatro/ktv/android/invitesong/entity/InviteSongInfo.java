/*
 * Carries one invite-to-sing request (player, song, singer, message text, gift, sex and portal) as
 * a plain bean that Android can pass between components through a Parcel. writeToParcel and the
 * private Parcel constructor must keep the same field order and types, because values are read
 * back purely by position.
 */
package com.zaltatro.ktv.android.invitesong.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 约唱信息
 */
public class InviteSongInfo implements Parcelable {
    
    private int playerId;
    private int songId;
    private String songName;
    private String singerName;
    private String content;
    private int giftId;
    private int sex;
    private String portal;
    
    public InviteSongInfo() {
    }
    
    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPortal() {
        return portal;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * CREATOR rebuilds instances through the private Parcel constructor; createFromParcel and
     * newArray only delegate to the helper methods above them.
     */
    public static final Parcelable.Creator<InviteSongInfo> CREATOR = new Parcelable.Creator<InviteSongInfo>() {
        public InviteSongInfo fromParcel(Parcel parcel) {
            return new InviteSongInfo(parcel);
        }

        public InviteSongInfo[] createArray(int i) {
            return new InviteSongInfo[i];
        }

        @Override
        public InviteSongInfo createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public InviteSongInfo[] newArray(int size) {
            return createArray(size);
        }
    };

    /**
     * Writes eight fields in a fixed order: playerId, songId, songName, singerName, content,
     * giftId, sex, portal. A new field must be added at the same position here and in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(playerId);

        dest.writeInt(songId);

        dest.writeString(songName);

        dest.writeString(singerName);

        dest.writeString(content);

        dest.writeInt(giftId);

        dest.writeInt(sex);

        dest.writeString(portal);

    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; a mismatch in order or
     * type would shift every later value.
     */
    private  InviteSongInfo(Parcel parcel) {

        playerId = parcel.readInt();

        songId = parcel.readInt();

        songName = parcel.readString();

        singerName = parcel.readString();

        content = parcel.readString();

        giftId = parcel.readInt();

        sex = parcel.readInt();

        portal = parcel.readString();

    }

}

/*
 * Carries a guest's account id, concert type, concert id, nickname and logo, and is Parcelable so
 * it can be passed through a Parcel. The fields are public and also have setters, so code may
 * write them either way, and neither route validates. writeToParcel and CREATOR handle the same
 * five fields in the same order.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class GiftGuestEntity implements Parcelable, PtcBaseEntity {

    public long kugouId;
    public int concertType;
    public long concertId;
    public String nickName;
    public String logo;

    /**
     * The only side effect is the print of Hack's class object when SupportConfig.hackEnabled is
     * set; all fields keep their defaults.
     */
    public GiftGuestEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public long getKugouId() {
        return kugouId;
    }

    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }

    public int getConcertType() {
        return concertType;
    }

    public void setConcertType(int concertType) {
        this.concertType = concertType;
    }

    public long getConcertId() {
        return concertId;
    }

    public void setConcertId(long concertId) {
        this.concertId = concertId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is long, int, long, string, string. createGiftGuestEntity mirrors it
        // exactly, because the concertType int sits between two longs, and swapping any pair would
        // misalign every later read.
        dest.writeLong(kugouId);
        dest.writeInt(concertType);
        dest.writeLong(concertId);
        dest.writeString(nickName);
        dest.writeString(logo);
    }

    /**
     * The instance initializer repeats the hackEnabled print once, when this creator object is
     * built.
     */
    public static final Parcelable.Creator<GiftGuestEntity> CREATOR = new Parcelable.Creator<GiftGuestEntity>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public GiftGuestEntity createFromParcel(Parcel source) {
            return createGiftGuestEntity(source);
        }

        @Override
        public GiftGuestEntity[] newArray(int size) {
            return newGiftGuestEntityArray(size);
        }

        // Reads the five values in write order into a fresh instance through its public fields.
        public GiftGuestEntity createGiftGuestEntity(Parcel source) {
            GiftGuestEntity guestEntity = new GiftGuestEntity();
            guestEntity.kugouId = source.readLong();
            guestEntity.concertType = source.readInt();
            guestEntity.concertId = source.readLong();
            guestEntity.nickName = source.readString();
            guestEntity.logo = source.readString();
            return guestEntity;
        }

        public GiftGuestEntity[] newGiftGuestEntityArray(int size) {
            return new GiftGuestEntity[size];
        }
    };
}

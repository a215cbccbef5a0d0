/*
 * Holds one gift's data (ids, name, picture, price, count, an effect string and the mix and fly
 * ints) and lets Android move it through a Parcel. writeToParcel writes the nine fields in a fixed
 * order, and CREATOR reads them back in that same order into a new instance, so the two sequences
 * must always change together. Other code fills instances through the setters. Nothing is checked
 * or defaulted beyond Java's zero and null.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class GiftEntity implements Parcelable, PtcBaseEntity {

    private long giftId;
    private long concertId;
    private String giftName;
    private String giftPic;
    private int giftPrice;
    private int count;
    private String swfEffect;
    private int mix;
    private int fly;

    /**
     * Sets no fields. When SupportConfig.hackEnabled is true, it prints Hack's class object to
     * standard output, which requires that class to be loaded.
     */
    public GiftEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public long getConcertId() {
        return concertId;
    }

    public void setConcertId(long concertId) {
        this.concertId = concertId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public int getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(int giftPrice) {
        this.giftPrice = giftPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSwfEffect() {
        return swfEffect;
    }

    public void setSwfEffect(String swfEffect) {
        this.swfEffect = swfEffect;
    }

    public int getMix() {
        return mix;
    }

    public void setMix(int mix) {
        this.mix = mix;
    }

    public int getFly() {
        return fly;
    }

    public void setFly(int fly) {
        this.fly = fly;
    }

    /**
     * Returning 0 declares that no special contents, such as file descriptors, are in the written
     * data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. The order is two longs, two strings, two ints, a string and two ints.
     * createGiftEntity must read exactly this sequence: a Parcel stores no field names, so one
     * shifted read misreads every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(giftId);
        dest.writeLong(concertId);
        dest.writeString(giftName);
        dest.writeString(giftPic);
        dest.writeInt(giftPrice);
        dest.writeInt(count);
        dest.writeString(swfEffect);
        dest.writeInt(mix);
        dest.writeInt(fly);
    }

    /**
     * Android finds this static field by its name, CREATOR, when it rebuilds a GiftEntity. The
     * instance initializer does the same hackEnabled print as the constructor, once, when this
     * creator object is built.
     */
    public static final Parcelable.Creator<GiftEntity> CREATOR = new Parcelable.Creator<GiftEntity>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public GiftEntity createFromParcel(Parcel source) {
            return createGiftEntity(source);
        }

        @Override
        public GiftEntity[] newArray(int size) {
            return newGiftEntityArray(size);
        }

        // Starts from the no-arg constructor, then assigns the private fields directly, which the
        // nested anonymous class is allowed to do. A null written by writeString comes back as
        // null.
        public GiftEntity createGiftEntity(Parcel source) {
            GiftEntity giftEntity = new GiftEntity();
            giftEntity.giftId = source.readLong();
            giftEntity.concertId = source.readLong();
            giftEntity.giftName = source.readString();
            giftEntity.giftPic = source.readString();
            giftEntity.giftPrice = source.readInt();
            giftEntity.count = source.readInt();
            giftEntity.swfEffect = source.readString();
            giftEntity.mix = source.readInt();
            giftEntity.fly = source.readInt();
            return giftEntity;
        }

        // Returns an array of the given size whose slots are all null; the caller fills it.
        public GiftEntity[] newGiftEntityArray(int size) {
            return new GiftEntity[size];
        }
    };
}

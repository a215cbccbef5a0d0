/*
 * Describes one goods item as a mutable bean that can travel through an Android Parcel: ids, score
 * cost, balance, state, tags, exchange time, counts, text fields and an AddressInfo held in ext2.
 * Most fields have a getter and a setter. type can be set but has no getter, and exchangeFailTip
 * has neither, so it only moves through parceling. writeToParcel writes the long first, then the
 * ten ints, then the six strings, then the AddressInfo, and parseParcel must read them back in
 * that same positional order. toString gives a labelled dump of every field for logging.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsInfo implements Parcelable {
    private int goodsId;
    private String iconUrl;
    private String name;
    private int needScore;
    private int balance;//余额
    private int state;
    private int tag;
    private int goodsClassId;
    private String detail;
    private String ext1;
    /**
     * Unlike the String ext1, ext2 holds an AddressInfo; it is the only nested Parcelable in this
     * class and is written last.
     */
    private AddressInfo ext2;
    private int newTag;
    /**
     * The only long field; it is the first value written to the Parcel and the first read back.
     */
    private long exchangeTime;
    private int type;
    private int totalNum;
    private int youbi;
    private String exchangeFailTip;
    private String fromChannel;

    public int getYoubi() {
        return youbi;
    }

    public void setYoubi(int youbi) {
        this.youbi = youbi;
    }

    public String getFromChannel() {
        return fromChannel;
    }

    public void setFromChannel(String fromChannel) {
        this.fromChannel = fromChannel;
    }

    /**
     * Left empty so the CREATOR can build an instance and assign fields directly. Numbers start at
     * 0 and references at null.
     */
    public GoodsInfo(){

    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedScore(int needScore) {
        this.needScore = needScore;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getGoodsClassId() {
        return goodsClassId;
    }

    public void setGoodsClassId(int goodsClassId) {
        this.goodsClassId = goodsClassId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public AddressInfo getExt2() {
        return ext2;
    }

    public void setExt2(AddressInfo ext2) {
        this.ext2 = ext2;
    }

    public int getNewTag() {
        return newTag;
    }

    public void setNewTag(int newTag) {
        this.newTag = newTag;
    }

    public long getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(long exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the long first, then the ints, then the strings, then ext2. Swapping two
        // ints here without changing parseParcel would not fail; each value would simply land in
        // the wrong field.
        dest.writeLong(exchangeTime);
        dest.writeInt(goodsId);
        dest.writeInt(goodsClassId);
        dest.writeInt(type);
        dest.writeInt(totalNum);
        dest.writeInt(needScore);
        dest.writeInt(balance);
        dest.writeInt(state);
        dest.writeInt(tag);
        dest.writeInt(newTag);
        dest.writeInt(this.youbi);

        dest.writeString(iconUrl);
        dest.writeString(name);
        dest.writeString(detail);
        dest.writeString(ext1);
        dest.writeString(exchangeFailTip);
        dest.writeString(fromChannel);
        // A null ext2 is written as a null marker and comes back as null.
        dest.writeParcelable(ext2, flags);
    }


    public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return createArray(size);
        }

        // Mirrors writeToParcel field for field; any change there must be made here in the same
        // position.
        public GoodsInfo parseParcel(Parcel source) {
            GoodsInfo info = new GoodsInfo();

            info.exchangeTime = source.readLong();
            info.goodsId = source.readInt();
            info.goodsClassId = source.readInt();
            info.type = source.readInt();
            info.totalNum = source.readInt();
            info.needScore = source.readInt();
            info.balance = source.readInt();
            info.state = source.readInt();
            info.tag = source.readInt();
            info.newTag = source.readInt();
            info.youbi = source.readInt();

            info.iconUrl = source.readString();
            info.name = source.readString();
            info.detail = source.readString();
            info.ext1 = source.readString();
            info.exchangeFailTip = source.readString();
            info.fromChannel = source.readString();
            // AddressInfo's class loader lets the Parcel instantiate the nested type.
            info.ext2 = source.readParcelable(AddressInfo.class.getClassLoader());
            return info;
        }

        public GoodsInfo[] createArray(int size) {
            return new GoodsInfo[size];
        }
    };

    @Override
    public String toString() {
        // ext2 is printed through its own toString, or as null when absent.
        return "GoodsInfo{" +
                "goodsId=" + goodsId +
                ", iconUrl='" + iconUrl + '\'' +
                ", name='" + name + '\'' +
                ", needScore=" + needScore +
                ", balance=" + balance +
                ", state=" + state +
                ", tag=" + tag +
                ", goodsClassId=" + goodsClassId +
                ", detail='" + detail + '\'' +
                ", ext1='" + ext1 + '\'' +
                ", ext2=" + ext2 +
                ", newTag=" + newTag +
                ", exchangeTime=" + exchangeTime +
                ", type=" + type +
                ", totalNum=" + totalNum +
                ", youbi=" + youbi +
                ", exchangeFailTip='" + exchangeFailTip + '\'' +
                ", fromChannel='" + fromChannel + '\'' +
                '}';
    }

    public int getNeedScore() {
        return needScore;
    }
}

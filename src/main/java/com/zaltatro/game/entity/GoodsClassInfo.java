/*
 * Holds one goods-class entry, with its score requirement, balance, state, counts, text fields and
 * an embedded AppInfo, and moves it between Android components as a Parcelable. writeToParcel and
 * the CREATOR's parseParcel walk the same seventeen fields in the same order, so the Parcel stream
 * is positional. Any field added, removed or reordered on one side must be changed the same way on
 * the other. Only balance and state have setters; every other field is filled only when an
 * instance is rebuilt from a Parcel.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class GoodsClassInfo implements Parcelable {

    public GoodsClassInfo() {
        // status is set to 0 explicitly here; parseParcel creates the instance through this
        // constructor and then overwrites every field from the stream.
        status = 0;
    }

    private int status;

    private int newTag;
    private int tag;

    private String name;
    private int goodsId;
    private String iconUrl;
    private int needScore;
    private int balance;//余额
    private int state;
    private String detail;
    private String exchangeFailTip;
    private int type;
    private int totalNum;//一共多少件

    private int youbi;
    private AppInfo gameInfo;
    private String ext1;
    private String ext2;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(goodsId);
        dest.writeString(iconUrl);
        dest.writeString(name);
        dest.writeInt(balance);
        dest.writeInt(state);
        dest.writeInt(needScore);
        dest.writeString(detail);
        dest.writeString(ext1);
        dest.writeString(ext2);
        dest.writeString(exchangeFailTip);
        dest.writeInt(status);
        dest.writeInt(newTag);
        dest.writeInt(tag);
        dest.writeInt(type);
        dest.writeInt(totalNum);
        dest.writeInt(youbi);
        // Written last, so it must also be read last; a null gameInfo goes out as a null marker
        // and readParcelable returns null for it.
        dest.writeParcelable(gameInfo, flags);

    }

    public static final Parcelable.Creator<GoodsClassInfo> CREATOR = new Parcelable.Creator<GoodsClassInfo>() {

        @Override
        public GoodsClassInfo createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public GoodsClassInfo[] newArray(int size) {
            return createArray(size);
        }

        // Reads in exactly the order writeToParcel wrote. Ints and strings carry no names in the
        // stream, so a mismatch does not fail; it shifts each later value into the wrong field.
        public GoodsClassInfo parseParcel(Parcel source) {
            GoodsClassInfo info = new GoodsClassInfo();

            info.goodsId = source.readInt();
            info.iconUrl = source.readString();
            info.name = source.readString();
            info.balance = source.readInt();
            info.state = source.readInt();
            info.needScore = source.readInt();
            info.detail = source.readString();
            info.ext1 = source.readString();
            info.ext2 = source.readString();
            info.exchangeFailTip = source.readString();
            info.status = source.readInt();
            info.newTag = source.readInt();
            info.tag = source.readInt();
            info.type = source.readInt();
            info.totalNum = source.readInt();
            info.youbi = source.readInt();
            // AppInfo's class loader is passed so the Parcel can find and instantiate the nested
            // type.
            info.gameInfo = source.readParcelable(AppInfo.class.getClassLoader());
            return info;
        }

        public GoodsClassInfo[] createArray(int size) {
            return new GoodsClassInfo[size];
        }
    };

    @Override
    public String toString() {

        // Values are joined by three spaces with no labels, in an order that differs from the
        // Parcel order, so reading a log line means counting positions in this expression.
        return goodsId+ "   "+iconUrl + "   "+ name + "   "+  needScore + "   "+  balance+ "   "+  state+ "   "+  tag+ "   "+  detail+ "   "+
                newTag+ "   "+  type+ "   "+  totalNum+ "   "+  youbi+ "   "+  ext1+ "   "+  ext2+ "   "+  exchangeFailTip;
    }

    public int getBalance() {
        return balance;
    }

    public AppInfo getGameInfo() {
        return gameInfo;
    }

    public int getNeedScore() {
        return needScore;
    }

    public int getState() {
        return state;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getType() {
        return type;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setState(int state) {
        this.state = state;
    }
}

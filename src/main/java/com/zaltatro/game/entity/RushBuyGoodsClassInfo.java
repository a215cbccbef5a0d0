/*
 * Extends GoodsClassInfo2 with rush-buy state: a status, a remaining time, top and favourite flags
 * kept as raw ints, three display strings and an optional AppInfo. fromJson lets the inherited
 * fillFromJson read the shared keys and then maps this class's own JSON keys onto these fields.
 * The Parcel round trip writes the inherited fields first and this class's nine fields after them,
 * and parseParcel reads them in that same order. isTop and isHasCare turn the raw flag ints into
 * booleans.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 疯狂兑换
 */
public class RushBuyGoodsClassInfo extends GoodsClassInfo2 implements Parcelable {

    private int status;
    private int leftTime;
    /**
     * Holds the raw int from the istop key; isTop() treats only 1 as true.
     */
    private int isTop;
    private int hasCare;
    private int newCare;
    private String topBuyMsg;
    private String topCannotBuyTip;
    private String topBanner;
    private AppInfo gameInfo;

    /** When the user last bought it (the exchange time of the purchase). */
    private long buyTime;

    public void setBuyTime(long buyTime) {
        this.buyTime = buyTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    /**
     * Stores the raw value unchanged; isTop() later compares it with 1.
     */
    public void setTop(int isTop) {
        this.isTop = isTop;
    }

    public int getHasCare() {
        return hasCare;
    }

    public void setHasCare(int hasCare) {
        this.hasCare = hasCare;
    }

    public int getNewCare() {
        return newCare;
    }

    public void setNewCare(int newCare) {
        this.newCare = newCare;
    }

    public String getTopBuyMsg() {
        return topBuyMsg;
    }

    public void setTopBuyMsg(String topBuyMsg) {
        this.topBuyMsg = topBuyMsg;
    }

    public String getTopCannotBuyTip() {
        return topCannotBuyTip;
    }

    public void setTopCannotBuyTip(String topCannotBuyTip) {
        this.topCannotBuyTip = topCannotBuyTip;
    }

    public String getTopBanner() {
        return topBanner;
    }

    public void setTopBanner(String topBanner) {
        this.topBanner = topBanner;
    }

    public AppInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(AppInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    /**
     * Only exactly 1 counts: 0, 2 or -1 all give false.
     */
    public boolean isTop() {
        return isTop == 1;
    }

    /**
     * Same rule as isTop: true only when hasCare equals 1. fromJson takes that value from the
     * isfavor key.
     */
    public boolean isHasCare() {
        return hasCare == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Inherited fields first, then these nine in the order parseParcel reads them, with
        // gameInfo last as a nested Parcelable.
        writeFieldsToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeInt(leftTime);
        dest.writeInt(isTop);
        dest.writeInt(hasCare);
        dest.writeInt(newCare);
        dest.writeString(topBuyMsg);
        dest.writeString(topCannotBuyTip);
        dest.writeString(topBanner);
        dest.writeParcelable(gameInfo, flags);
    }

    public static final Creator<RushBuyGoodsClassInfo> CREATOR = new Creator<RushBuyGoodsClassInfo>() {
        @Override
        public RushBuyGoodsClassInfo createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public RushBuyGoodsClassInfo[] newArray(int size) {
            return createArray(size);
        }

        public RushBuyGoodsClassInfo parseParcel(Parcel source) {
            RushBuyGoodsClassInfo info = new RushBuyGoodsClassInfo();
            // Must come before the subclass reads, matching writeFieldsToParcel being the first
            // call in writeToParcel.
            RushBuyGoodsClassInfo.readFieldsFromParcel(info, source);
            info.status = source.readInt();
            info.leftTime = source.readInt();
            info.isTop = source.readInt();
            info.hasCare = source.readInt();
            info.newCare = source.readInt();
            info.topBuyMsg = source.readString();
            info.topCannotBuyTip = source.readString();
            info.topBanner = source.readString();
            info.gameInfo = source.readParcelable(AppInfo.class.getClassLoader());
            return info;
        }

        public RushBuyGoodsClassInfo[] createArray(int size) {
            return new RushBuyGoodsClassInfo[size];
        }
    };

    public static RushBuyGoodsClassInfo fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        RushBuyGoodsClassInfo result = new RushBuyGoodsClassInfo();
        // Shared keys are read by the inherited helper before this class's own keys.
        fillFromJson(result, jsonObject);

        result.setLeftTime(jsonObject.optInt("lefttime"));
        result.setTop(jsonObject.optInt("istop"));

        // The key names differ from the field names: isfavor feeds hasCare, isnewfavor feeds
        // newCare, failbuyrule feeds topCannotBuyTip and topimage feeds topBanner.
        result.setHasCare(jsonObject.optInt("isfavor"));
        result.setStatus(jsonObject.optInt("status"));

        result.setNewCare(jsonObject.optInt("isnewfavor"));
        result.setTopBuyMsg(jsonObject.optString("topbuymsg"));
        result.setTopCannotBuyTip(jsonObject.optString("failbuyrule"));
        result.setTopBanner(jsonObject.optString("topimage"));

        // gameInfo stays null when gameinfo is absent or not a JSON object. Otherwise a new
        // AppInfo is constructed with 110 and filled by AppInfo.populateFromJson.
        JSONObject appInfoJson = jsonObject.optJSONObject("gameinfo");
        if (appInfoJson != null) {
            AppInfo app = new AppInfo(110);
            AppInfo.populateFromJson(app, appInfoJson);
            result.setGameInfo(app);
        }

        return result;
    }

    @Override
    public String toString() {
        // Appends this class's fields after the inherited toString output; status and buyTime are
        // not included.
        return  super.toString() +
                "RushBuyGoodsClassInfo{" +
                "leftTime=" + leftTime +
                ", isTop=" + isTop +
                ", hasCare=" + hasCare +
                ", isNewCare=" + newCare +
                ", topBuyMsg='" + topBuyMsg + '\'' +
                ", topCannotBuyTip='" + topCannotBuyTip + '\'' +
                ", topBanner='" + topBanner + '\'' +
                ", gameInfo=" + gameInfo +
                '}';
    }


}

/*
 * A goods-class entry that adds no fields of its own to GoodsClassInfo2. fromJson and the Parcel
 * round trip both hand all the work to the inherited helpers. What it adds is a distinct type with
 * its own CREATOR, so a Parcel written by this class must be read back through this CREATOR.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * @desc 抽奖兑换
 */
public class LotteryGoodsClassInfo extends GoodsClassInfo2 implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the inherited fields are written, matching readFieldsFromParcel in parseParcel.
        writeFieldsToParcel(dest, flags);
    }

    public static final Creator<LotteryGoodsClassInfo> CREATOR = new Creator<LotteryGoodsClassInfo>() {
        @Override
        public LotteryGoodsClassInfo createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public LotteryGoodsClassInfo[] newArray(int size) {
            return createArray(size);
        }

        public LotteryGoodsClassInfo parseParcel(Parcel source) {
            LotteryGoodsClassInfo info = new LotteryGoodsClassInfo();
            LotteryGoodsClassInfo.readFieldsFromParcel(info, source);
            return info;
        }

        public LotteryGoodsClassInfo[] createArray(int size) {
            return new LotteryGoodsClassInfo[size];
        }
    };

    /**
     * Returns null for null input; otherwise every value comes from the inherited fillFromJson.
     */
    public static LotteryGoodsClassInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        LotteryGoodsClassInfo info = new LotteryGoodsClassInfo();
        fillFromJson(info, jsonObject);
        return info;
    }
}

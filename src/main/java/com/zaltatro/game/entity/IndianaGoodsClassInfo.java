/*
 * Extends GoodsClassInfo2 with a prize activity: an activity id, a prize time in seconds, prize
 * names, joined and total-join counts, and a status. Instances are built by fromJson, which first
 * lets the inherited fillFromJson read the shared keys and then reads this class's keys, or are
 * rebuilt from a Parcel. The Parcel layout puts the inherited fields first (writeFieldsToParcel
 * and readFieldsFromParcel) and this class's six fields after them, so both sides must keep that
 * base-then-subclass order.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 夺宝兑换信息
 */
public class IndianaGoodsClassInfo extends GoodsClassInfo2 implements Parcelable {

    private long actId;
    private long prizeTime;
    /**
     * fromJson never sets an empty list here; when no non-empty names are found, the field stays
     * null.
     */
    private ArrayList<String> prizeNames;
    private int joinNum;
    private int joinTotalNum;
    private int status;

    public long getActId() {
        return actId;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    public void setPrizeTime(long prizeTime) {
        this.prizeTime = prizeTime;
    }

    public ArrayList<String> getPrizeNames() {
        return prizeNames;
    }

    public void setPrizeNames(ArrayList<String> prizeNames) {
        this.prizeNames = prizeNames;
    }

    /**
     * prizeTime is treated as seconds and multiplied by 1000 to get milliseconds. For example,
     * 86400 becomes 86,400,000 ms, one day after the epoch, and is formatted as yyyy-MM-dd in the
     * device's default time zone.
     */
    public String getPrizeDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(prizeTime * 1000));
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public int getJoinTotalNum() {
        return joinTotalNum;
    }

    public void setJoinTotalNum(int joinTotalNum) {
        this.joinTotalNum = joinTotalNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Inherited fields go first. The six fields below must be read back after
        // readFieldsFromParcel, in this same order.
        writeFieldsToParcel(dest, flags);
        dest.writeLong(actId);
        dest.writeLong(prizeTime);
        dest.writeInt(joinNum);
        dest.writeInt(joinTotalNum);
        dest.writeInt(status);
        // A null list is written as a null marker, so createStringArrayList gives null back
        // instead of an empty list.
        dest.writeStringList(prizeNames);
    }

    public static final Creator<IndianaGoodsClassInfo> CREATOR = new Creator<IndianaGoodsClassInfo>() {
        @Override
        public IndianaGoodsClassInfo createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public IndianaGoodsClassInfo[] newArray(int size) {
            return createArray(size);
        }

        public IndianaGoodsClassInfo parseParcel(Parcel source) {
            IndianaGoodsClassInfo info = new IndianaGoodsClassInfo();
            IndianaGoodsClassInfo.readFieldsFromParcel(info, source);
            info.actId = source.readLong();
            info.prizeTime = source.readLong();
            info.joinNum = source.readInt();
            info.joinTotalNum = source.readInt();
            info.status = source.readInt();
            info.prizeNames = source.createStringArrayList();
            return info;
        }

        public IndianaGoodsClassInfo[] createArray(int size) {
            return new IndianaGoodsClassInfo[size];
        }
    };

    /**
     * Returns null for null input. Missing numeric keys become 0 through optLong and optInt, so a
     * missing endtime formats as the epoch date.
     */
    public static IndianaGoodsClassInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        IndianaGoodsClassInfo info = new IndianaGoodsClassInfo();
        fillFromJson(info, jsonObject);
        info.setActId(jsonObject.optLong("actid"));
        // The endtime key feeds prizeTime, which getPrizeDate reads as seconds.
        info.setPrizeTime(jsonObject.optLong("endtime"));
        info.setJoinNum(jsonObject.optInt("joinnum"));
        info.setJoinTotalNum(jsonObject.optInt("jointotalnum"));
        info.setStatus(jsonObject.optInt("status"));
        JSONArray prizeJsonArr = jsonObject.optJSONArray("prizeinfo");
        // Empty entries are dropped. For example, ["A", "", "B"] gives [A, B], while [""] leaves
        // prizeNames unset because the size check below fails.
        if (prizeJsonArr != null && prizeJsonArr.length() > 0) {
            ArrayList<String> prizeName = new ArrayList<String>();
            for (int i = 0; i < prizeJsonArr.length(); i++) {
                String temp = prizeJsonArr.optString(i);
                if (!TextUtils.isEmpty(temp)) {
                    prizeName.add(temp);
                }
            }
            if (prizeName.size() > 0) {
                info.setPrizeNames(prizeName);
            }
        }
        return info;
    }
}

/*
 * Holds one zan record: its id, a module code and module item id, an operation type, a user id, a
 * time and a count. All seven are copied through an Android Parcel in the order zanId, moduleId,
 * module, optType, userId, zanTime, zanCount. zanId, zanTime and zanCount have no accessors, so
 * they are set only from a parcel.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ZanInfo implements Parcelable {
    public ZanInfo() {
    }

    private long zanId;
    private long moduleId;
    private int module;
    private int optType;
    private long userId;
    private long zanTime;
    private long zanCount;

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Longs and ints are mixed here, so the order also fixes where each value sits; reading an
        // int where a long was written shifts every later field.
        dest.writeLong(zanId);
        dest.writeLong(moduleId);
        dest.writeInt(module);
        dest.writeInt(optType);
        dest.writeLong(userId);
        dest.writeLong(zanTime);
        dest.writeLong(zanCount);
    }

    public static final Parcelable.Creator<ZanInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            // Fields are assigned directly, so the fields that have no setters still get their
            // values.
            ZanInfo info = new ZanInfo();
            info.zanId = source.readLong();
            info.moduleId = source.readLong();
            info.module = source.readInt();
            info.optType = source.readInt();
            info.userId = source.readLong();
            info.zanTime = source.readLong();
            info.zanCount = source.readLong();

            return info;
        }

        @Override
        public Object[] newArray(int size) {
            return new ZanInfo[size];
        }
    };
}

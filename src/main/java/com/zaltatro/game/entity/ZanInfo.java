/*
 * Holds one record of seven numeric fields (ids for the record, module, user and target, a module
 * and an operation type, and a timestamp) and passes it between Android components as a
 * Parcelable. writeToParcel writes the fields in one fixed sequence and the CREATOR's fromParcel
 * reads them back in that same sequence, so the two methods must change together.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ZanInfo implements Parcelable {
	public static final Parcelable.Creator<ZanInfo> CREATOR = new Parcelable.Creator<ZanInfo>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

	    // Reads long, long, int, int, long, long, long; a Parcel carries no field names, so a
	    // mismatch with writeToParcel would not fail but would load wrong values.
	    public ZanInfo fromParcel(Parcel source) {
	    	ZanInfo dest = new ZanInfo();
	    	dest.zanId = source.readLong();
	    	dest.moduleId = source.readLong();
	    	dest.module = source.readInt();
	    	dest.optType = source.readInt();
	    	dest.userId = source.readLong();
	    	dest.targetId = source.readLong();
	    	dest.timestamp = source.readLong();
	        return dest;
	    }

	    public ZanInfo[] arrayOf(int size) {
	        return new ZanInfo[size];
	    }

        @Override
        public ZanInfo createFromParcel(Parcel parcel) {
            return this.fromParcel(parcel);
        }

        @Override
        public ZanInfo[] newArray(int i) {
            return this.arrayOf(i);
        }
    };
    
    /**
     * zanId, targetId and timestamp are assigned in this class only from a Parcel; the setters
     * cover moduleId, module, optType and userId.
     */
    private long zanId;
    private long moduleId;
    private int module;
    private int optType;
    private long userId;
    private long targetId;
    private long timestamp;
    
    public ZanInfo() {
	    if (SupportConfig.hackEnabled) {
	        System.out.println(Hack.class); // 打印hack的类到控制台
	    }
	}
    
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
        dest.writeLong(zanId);
		dest.writeLong(moduleId);
		dest.writeInt(module);
		dest.writeInt(optType);
		dest.writeLong(userId);
		dest.writeLong(targetId);
		dest.writeLong(timestamp);
	}

}

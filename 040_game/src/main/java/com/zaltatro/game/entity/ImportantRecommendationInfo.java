/*
 * Holds one recommendation entry built from a JSON object: a display type, an id, a count, a close
 * time, an image URL, a jump string and an optional nested AppInfo. fromJson is the only parser
 * and reads every key with opt lookups, so missing keys leave defaults instead of throwing.
 * writeToParcel and CREATOR move the same seven fields through a Parcel, and both must keep the
 * same field order.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImportantRecommendationInfo implements Parcelable {
	
	private int showType;

	private long id ;
	
	private long times;
	
    private long closeTime;
    /**
     * 图片URL
     */
    private String imageUrl;
    /**
     * 跳转信息
     */
    private String jumpInfo;
    /**
     * 游戏
     */
    private AppInfo appInfo;
    
 
    public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getTimes() {
		return times;
	}

	public void setTimes(long times) {
		this.times = times;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public String getJumpInfo() {
		return jumpInfo;
	}

	public void setJumpInfo(String jumpInfo) {
		this.jumpInfo = jumpInfo;
	}

	public long getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(long closeTime) {
		this.closeTime = closeTime;
	}



    /**
     * Returns null when appJson is null. A missing key gives 0 for the numeric fields and an empty
     * string for imageUrl and jumpInfo, so callers cannot tell an absent value from a real zero.
     */
    public static ImportantRecommendationInfo fromJson(JSONObject appJson) {
		ImportantRecommendationInfo info = null;
		if (appJson != null) {
			info = new ImportantRecommendationInfo();
			info.setShowType(appJson.optInt("showtype"));
			info.setImageUrl(appJson.optString("imageurl"));
			info.setJumpInfo(appJson.optString("data"));
			info.setId(appJson.optLong("id"));
			info.setTimes(appJson.optLong("times"));
			long closeTime = appJson.optLong("closetime");
			// Values of 1000 or more are integer-divided by 1000, while smaller values are kept as
			// they are. For example, 5000 becomes 5, 1999 becomes 1 and 999 stays 999.
			if(closeTime >= 1000) closeTime = closeTime/1000;
			info.setCloseTime(closeTime);
			JSONObject iAppJson = appJson.optJSONObject("game");
			if (iAppJson != null) {
                AppInfo iAppInfo = new AppInfo(1);
                // A JSONException here is only printed, and the AppInfo, possibly half filled, is
                // still attached below.
                try {
                	AppInfo.populateFromJson(iAppInfo, iAppJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                info.setAppInfo(iAppInfo);
            }
		}
        return info;
    }
    
    
    public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// The write order is int, three longs, two strings, then the parcelable, and
    	// createFromParcel must read in exactly this sequence.
    	dest.writeInt(showType);
    	dest.writeLong(id);
    	dest.writeLong(times);
    	dest.writeLong(closeTime);
    	dest.writeString(imageUrl);
    	dest.writeString(jumpInfo);
    	dest.writeParcelable(appInfo, PARCELABLE_WRITE_RETURN_VALUE);
    }

    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<ImportantRecommendationInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public ImportantRecommendationInfo createFromParcel(Parcel source) {
        	// Reads fields back in the order writeToParcel wrote them. Reordering either side
        	// shifts every later read onto the wrong bytes.
        	ImportantRecommendationInfo dest = new ImportantRecommendationInfo();
        	dest.showType=source.readInt();
        	dest.id = source.readLong();
        	dest.times=source.readLong();
        	dest.closeTime=source.readLong();
        	dest.imageUrl=source.readString();
        	dest.jumpInfo=source.readString();
        	// The AppInfo class loader lets readParcelable find AppInfo's CREATOR. A null appInfo
        	// that was written comes back as null.
        	dest.appInfo=source.readParcelable(AppInfo.class.getClassLoader());
            return dest;
        }

        @Override
        public ImportantRecommendationInfo[] newArray(int size) {
            return new ImportantRecommendationInfo[size];
        }
    };
}

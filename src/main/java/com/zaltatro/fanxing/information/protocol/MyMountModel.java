/*
 * Describes one mount owned by a user, in the form SMyMountListModel lists them: ids, usage and
 * time values, a display name, several image addresses and an swfUrl, purchase and level limits,
 * and status flags. All fields are public ints or Strings with plain getters, so a value is only
 * as complete as what was assigned to it.
 */
package com.zaltatro.fanxing.information.protocol;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * @Description 我的坐骑
 */
public class MyMountModel implements PtcBaseEntity{
	public int autoId;
	public int userId;
	public int mountId;
	public int isUsing;
	public int validTime;
	public int startTime;
	public int endTime;
	public String mountName;
	public String swfUrl;
	public String icon;
	public String roomImage;
	public String shopImage;
	public String consumeImage;
	public int richLevelLimit;
	public int pricePerMonth;
	public int freeDays;
	public int richSpeedPercent;
	public int status;
	public int isNew;
	public int addTime;
	public int sortIndex;
	public int usingMount;
	public int expireTime;
	
	/**
	 * Until assigned, every int field is 0 and every String field is null. Time-like fields such
	 * as startTime, endTime and expireTime are held as int, so values beyond int range cannot be
	 * stored here.
	 */
	public MyMountModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public int getAutoId(){
		return autoId;
	}
	
	public int getUserId(){
		return userId;
	}
	
	public int getMountId(){
		return mountId;
	}
	
	public int getIsUsing(){
		return isUsing;
	}
	
	public int getValidTime(){
		return validTime;
	}
	
	public int getStartTime(){
		return startTime;
	}
	
	public int getEndTime(){
		return endTime;
	}
	
	public String getMountName(){
		return mountName;
	}
	
	public String getSwfUrl(){
		return swfUrl;
	}
	
	public String getIcon(){
		return icon;
	}
	
	public String getRoomImage(){
		return roomImage;
	}
	
	public String getShopImage(){
		return shopImage;
	}
	
	public String getConsumeImage(){
		return consumeImage;
	}
	
	public int getRichLevelLimit(){
		return richLevelLimit;
	}
	
	public int getPricePerMonth(){
		return pricePerMonth;
	}
	
	public int getFreeDays(){
		return freeDays;
	}
	
	public int getRichSpeedPercent(){
		return richSpeedPercent;
	}
	
	public int getStatus(){
		return status;
	}
	
	public int getIsNew(){
		return isNew;
	}
	
	public int getAddTime(){
		return addTime;
	}
	
	public int getSortIndex(){
		return sortIndex;
	}
	
	public int getUsingMount(){
		return usingMount;
	}
	
	public int getExpireTime(){
		return expireTime;
	}
}

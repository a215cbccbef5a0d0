/*
 * Describes one gift as public fields with getters only, so values are filled by assigning the
 * fields directly. Numeric fields read 0 and strings read null when never assigned.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class KugouLiveGift implements PtcBaseEntity {

    public int canNotSend;
    public int category;
    public String className;
    public String customValue;
    /**
     * exchange is the only float. price, expire, id and userIdLimit are long, so values above
     * Integer.MAX_VALUE (2147483647) fit in them.
     */
    public float exchange;
    public long expire;
    public String extra;
    public int extraType;
    /**
     * The flag and limit fields (fly, guardLevelLimit, isNew, isPile, mix, richLevelLimit,
     * vipLimit) are plain ints with no range check, so any value written to them is returned
     * unchanged.
     */
    public int fly;
    public int guardLevelLimit;
    public long id;
    public String image;
    public String imageTrans;
    public int isNew;
    public int isPile;
    public int mix;
    public String name;
    public String pic;
    public int platformType;
    public long price;
    public int richLevelLimit;
    public int sortIndex;
    public int status;
    public String url;
    public long userIdLimit;
    public int vipLimit;
    
    /**
     * Only prints Hack to standard output when SupportConfig.hackEnabled is true; it sets no
     * field.
     */
    public KugouLiveGift() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

    public int getCanNotSend() {
		return canNotSend;
	}
	public int getCategory() {
		return category;
	}
	public String getClassName() {
		return className;
	}
	public String getCustomValue() {
		return customValue;
	}
	public float getExchange() {
		return exchange;
	}
	public long getExpire() {
		return expire;
	}
	public String getExtra() {
		return extra;
	}
	public int getExtraType() {
		return extraType;
	}
	public int getFly() {
		return fly;
	}
	public int getGuardLevelLimit() {
		return guardLevelLimit;
	}
	public long getId() {
		return id;
	}
	public String getImage() {
		return image;
	}
	public String getImageTrans() {
		return imageTrans;
	}
	public int getIsNew() {
		return isNew;
	}
	public int getIsPile() {
		return isPile;
	}
	public int getMix() {
		return mix;
	}
	public String getName() {
		return name;
	}
	public String getPic() {
		return pic;
	}
	public int getPlatformType() {
		return platformType;
	}
	public long getPrice() {
		return price;
	}
	public int getRichLevelLimit() {
		return richLevelLimit;
	}
	public int getSortIndex() {
		return sortIndex;
	}
	public int getStatus() {
		return status;
	}
	public String getUrl() {
		return url;
	}
	public long getUserIdLimit() {
		return userIdLimit;
	}
	public int getVipLimit() {
		return vipLimit;
	}

	
}

/*
 * Holds one backpack item as returned in SStorageGiftModel. It carries the storage record fields
 * (item id, owner, template, count, expiry, source), followed by the gift's own display and limit
 * fields. The fields are public, and each getter returns its field unchanged. Two constants name
 * the ids of the star and diamond song cards.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 背包礼物Model
 */
public class StorageGiftItemModel implements PtcBaseEntity {
	
	/**
	 * 星星唱歌卡ID
	 */
	public static final int STAR_SONG_CARD = 1000000624;
	/**
	 * 钻石唱歌卡ID
	 */
	public static final int DIAMOND_SONG_CARD = 1000000625;
	
	/**
	 * The first six fields describe the backpack record and the fields from id onward describe the
	 * gift, so itemId (the backpack item) and id (the gift) are separate values.
	 */
	public int itemId;
	public int userId;
	public int tplId;
	public int num;
	public int expire;
	public int source;
	public int id;
	public String name;
	public int price;
	public int category;
	public int mix;
	public int fly;
	public String image;
	public String giftUrl;
	public String pic;
	public String imageTrans;
	public int specialType;
	public int richLevelLimit;
	public int guardLevelLimit;
	public int vipLimit;
	public int extraType;

	public StorageGiftItemModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * 	背包道具item_id
	 */
	public int getItemId() {
		return itemId;
	}
	/**
	 * 用户ID
	 */
	public int getUserId() {
		return userId;
	}
	/**
	 * 道具tpl_id
	 */
	public int getTplId() {
		return tplId;
	}
	/**
	 * 道具数量
	 */
	public int getNum() {
		return num;
	}
	/**
	 * 道具过期时间
	 */
	public int getExpire() { 
		return expire;
	}
	/**
	 * 道具来源
	 */ 
	public int getSource() {
		return source;
	}
	/**
	 * 礼物id
	 */ 
	public int getId() {
		return id;
	}
	/**
	 * 礼物名称
	 */ 
	public String getName() {
		return name;
	}
	/**
	 * 礼物价格
	 */ 
	public int getPrice() {
		return price;
	}
	/**
	 * category礼物类型
	 */ 
	public int getCategory() {
		return category;
	}
	/**
	 * 是否可连送
	 */ 
	public int getMix() {
		return mix;
	}
	/**
	 * 弹幕数量
	 */ 
	public int getFly() {
		return fly;
	}
	/**
	 * 礼物缩略图
	 */ 
	public String getImage() {
		return image;
	}
	/**
	 * 礼物动画效果包
	 */ 
	public String getGiftUrl() {
		return giftUrl;
	}
	/**
	 * 礼物大图
	 */ 
	public String getPic() {
		return pic;
	}
	/**
	 * 礼物角标
	 */ 
	public String getImageTrans() {
		return imageTrans;
	}
	/**
	 * 标注角标
	 */ 
	public int getSpecialType() {
		return specialType;
	}
	/**
	 * 送礼财富等级限制
	 */ 
	public int getRichLevelLimit() {
		return richLevelLimit;
	}
	/**
	 * 送礼守护等级限制
	 */ 
	public int getGuardLevelLimit() {
		return guardLevelLimit;
	}
	/**
	 * vipLimit sits with richLevelLimit and guardLevelLimit as an int limit on sending; this class
	 * only stores it and does not check any of these limits.
	 */
	public int getVipLimit() {
		return vipLimit;
	}
	public int getExtraType() {
		return extraType;
	}
	
}

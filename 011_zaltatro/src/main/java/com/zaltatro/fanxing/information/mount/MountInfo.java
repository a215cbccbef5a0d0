/*
 * Serializable value holder for one mount: its id, name, media addresses, purchase terms and a
 * status, each in a private field. Every field has a setter, but getters exist only for id, name,
 * shop image and monthly price, so the other values can be written through this class but not read
 * back from it.
 */
package com.zaltatro.fanxing.information.mount;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance travel whole through Java serialization, for example
 * as an Intent extra; all fields are ints or Strings.
 */
public class MountInfo implements Serializable {
	private int mountId; // 坐骑id
	private String mountName; // 坐骑名称
	private String swfUrl; // 坐骑swf地址
	private String icon;// 特效中图标
	private String roomImage; // 房间内坐骑特效图片
	private String shopImage; // 商店预览图标
	private String consumeImage; // 消费图片
	private int richLevelLimit; // 限制的土豪等级
	private int pricePerMonth; // 每月需要的价格
	private int freeDays; // 赠送的天数
	private int richSpeedPercent; // 土豪加速比例
	private int status; // 状态

	public int getMountId() {
		return mountId;
	}

	public void setMountId(int mountId) {
		this.mountId = mountId;
	}

	public String getMountName() {
		return mountName;
	}

	public void setMountName(String mountName) {
		this.mountName = mountName;
	}

	public void setSwfUrl(String swfUrl) {
		this.swfUrl = swfUrl;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setRoomImage(String roomImage) {
		this.roomImage = roomImage;
	}

	public String getShopImage() {
		return shopImage;
	}

	public void setShopImage(String shopImage) {
		this.shopImage = shopImage;
	}

	public void setConsumeImage(String consumeImage) {
		this.consumeImage = consumeImage;
	}

	public void setRichLevelLimit(int richLevelLimit) {
		this.richLevelLimit = richLevelLimit;
	}

	public int getPricePerMonth() {
		return pricePerMonth;
	}

	public void setPricePerMonth(int pricePerMonth) {
		this.pricePerMonth = pricePerMonth;
	}

	public void setFreeDays(int freeDays) {
		this.freeDays = freeDays;
	}

	public void setRichSpeedPercent(int richSpeedPercent) {
		this.richSpeedPercent = richSpeedPercent;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}

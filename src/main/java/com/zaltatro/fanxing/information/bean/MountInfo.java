/*
 * Holds one account mount's data in private fields and can be written with Java serialization.
 * Only the id, name, shop image and monthly price have getters; the other fields are set through
 * setters and cannot be read back from outside. MountListAdapter.toMountInfo fills every field
 * from a MyMountModel and passes the result to its renew listener.
 */
package com.zaltatro.fanxing.information.bean;

import java.io.Serializable;

/**
 * 账户坐骑信息
 */
public class MountInfo implements Serializable{
	
	private int mountId;      

	private String mountName; 
	
	private String swfUrl;

	/**
	 * 坐骑图标
	 */
	private String icon;	  

	private String roomImage; 
	
	/**
	 * 坐骑在店铺中的图标
	 */
	private String shopImage; 
	
	private String consumeImage; 
	
	/**
	 * 坐骑上座用户豪华等级限制
	 */
	private int richLevelLimit;  

	/**
	 * 坐骑每月价格
	 */
	private int pricePerMonth;   

	/**
	 * 赠送的天数
	 */
	private int freeDays;   
	
	/**
	 * 豪华秀场加速百分点
	 */
	private int richSpeedPercent;

	/**
	 * 坐骑状态
	 */
	private int status;   
	
	/**
	 * Leaves every field at its default, 0 or null, until a setter assigns it.
	 */
	public MountInfo(){
		
	}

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

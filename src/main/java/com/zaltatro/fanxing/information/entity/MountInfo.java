/*
 * Serializable record of one mount's catalogue data: names, image addresses, rich-level limit,
 * monthly price, free days, speed bonus and status. Callers fill it through setters; only id,
 * name, shop image and monthly price have getters here. Serialization writes all twelve private
 * fields, as none is transient.
 */
package com.zaltatro.fanxing.information.entity;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

/**
 * @Title: MountInfo.java
 * @Package com.zaltatro.fanxing.information.entity
 * @Description:坐骑信息
 */
public class MountInfo implements Serializable {

    /**
     * Identifier of the mount; it stays 0 until setMountId is called.
     */
    private int mountId;

    private String mountName; // 坐骑名称

    private String swfUrl; // 坐骑swf地址

    private String icon; // 坐骑预览图(方形图)

    private String roomImage; // 直播间预览图(Gif)

    private String shopImage; // 商城预览图(静态长方形图)

    private String consumeImage; // 弹幕消息动态图(Gif)

    private int richLevelLimit; // 富豪等级限制

    /**
     * Monthly price as passed to its setter; no unit or range check is made.
     */
    private int pricePerMonth; // 价格

    private int freeDays; // 免费天数

    /**
     * Percentage value as passed to its setter; no range is enforced.
     */
    private int richSpeedPercent; // 富豪速度百分比

    private int status; // 状态

    public MountInfo() {
        // Each construction prints the Hack class object to standard output, so this class
        // references Hack.
        System.out.println(Hack.class);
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

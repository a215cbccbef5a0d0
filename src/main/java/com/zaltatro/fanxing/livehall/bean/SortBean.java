/*
 * Filter and paging criteria for a room list query: sex, time type, constellation, star level,
 * area and Baidu codes, page and page size, plus last-province and last-city values. The value -1
 * marks an unset criterion. The no-arg constructor sets all six filters and both paging fields to
 * -1, and isSort reports whether any filter has been changed since. It is Serializable, and
 * areaName and isChange are only set through setters.
 */
package com.zaltatro.fanxing.livehall.bean;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.io.Serializable;

public class SortBean implements PtcBaseEntity, Serializable {
    private int sex;
    private int timeType;
    private boolean islastProvince;
    private int lastProvinceId;
    private int constellation;
    private int starLevel;
    private int areaCode;
    private int baiduCode;
    private int page;
    private int pageSize;
    /**
     * isChange and areaName are not set by either constructor, so they start as false and null.
     */
    private boolean isChange;
    private String areaName;
    private String lastCityCode;

    public SortBean(int sex, int timeType, int constellation, int starLevel, int areaCode, int baiduCode, int page, int pageSize,boolean islastProvince,int lastProvinceId,String lastCityCode) {
        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.sex = sex;
        this.timeType = timeType;
        this.constellation = constellation;
        this.starLevel = starLevel;
        this.areaCode = areaCode;
        this.baiduCode = baiduCode;
        this.page = page;
        this.pageSize = pageSize;
        this.islastProvince = islastProvince;
        this.lastProvinceId = lastProvinceId;
        this.lastCityCode = lastCityCode;
    }

    /**
     * Returns true if any of the six filters differs from -1. Page, pageSize and the province and
     * city fields are ignored. For example, a default bean after setSex(1) returns true. A bean
     * built with 0 for all six filters also returns true, because only -1 counts as unset.
     */
    public boolean isSort() {
        return sex != -1 || timeType != -1 || constellation != -1 || starLevel != -1 || areaCode != -1 || baiduCode != -1;
    }

    public SortBean() {
        // The defaults are -1 for the six filters, page and pageSize, false for islastProvince, 0
        // for lastProvinceId and an empty string for lastCityCode.
        this(-1, -1, -1, -1, -1, -1, -1, -1, false, 0,"");
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getTimeType() {
        return timeType;
    }

    public boolean isIslastProvince() {
        return islastProvince;
    }

    public void setIslastProvince(boolean islastProvince) {
        this.islastProvince = islastProvince;
    }

    public int getLastProvinceId() {
        return lastProvinceId;
    }

    public void setLastProvinceId(int lastProvinceId) {
        this.lastProvinceId = lastProvinceId;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public int getConstellation() {
        return constellation;
    }

    public String getLastCityCode() {
        return lastCityCode;
    }

    public void setLastCityCode(String lastCityCode) {
        this.lastCityCode = lastCityCode;
    }

    public void setConstellation(int constellation) {
        this.constellation = constellation;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public int getBaiduCode() {
        return baiduCode;
    }

    public void setBaiduCode(int baiduCode) {
        this.baiduCode = baiduCode;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean isChange) {
        this.isChange = isChange;
    }

    @Override
    public String toString() {
        // The output leaves out areaName, islastProvince, lastProvinceId and lastCityCode.
        return "SortBean [sex=" + sex + ", timeType=" + timeType + ", constellation=" + constellation + ", starLevel=" + starLevel + ", areaCode=" + areaCode + ", baiduCode=" + baiduCode + ", page=" + page + ", pageSize=" + pageSize
                + ", isChange=" + isChange + "]";
    }

}

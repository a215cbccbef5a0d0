/*
 * Holds the display text of a discount (title, tag, subtitle, detail), an int type code, a long
 * time value and a list of PercentRange entries. Nothing here fills or checks the fields; callers
 * set them and read them back unchanged.
 */
package com.zaltatro.game.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

/**对象描述：折扣信息
 */
public class DiscountInfo {

    /**
     * These fields have package access, so other classes in com.zaltatro.game.entity can read and
     * write them directly, bypassing the accessors.
     */
    String title;
    String tag;
    String subTitle;
    String detail;
    int discountType;
    long time;
    ArrayList<PercentRange> ratios;

    public DiscountInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public ArrayList<PercentRange> getRatios() {
        return ratios;
    }

    /**
     * Keeps the caller's list reference itself, so later changes the caller makes to that list
     * show up through getRatios.
     */
    public void setRatios(ArrayList<PercentRange> mRatio) {
        this.ratios = mRatio;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}

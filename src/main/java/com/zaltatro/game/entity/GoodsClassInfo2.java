/*
 * Describes one goods class: an id, an icon URL, a name, the score needed, a balance, a total
 * count and detail HTML. An instance is filled from JSON by fillFromJson or from a Parcel by
 * readFieldsFromParcel, and written out by writeFieldsToParcel. The two Parcel methods share one
 * field order, which must stay in step for a written object to read back correctly. Besides the
 * plain accessors, formatNeedScore shortens large scores for display and getBalance clamps a
 * negative balance to zero.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.math.BigDecimal;

import org.json.JSONObject;

public class GoodsClassInfo2 {

    public GoodsClassInfo2() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Lists all seven fields for logging; the string fields are wrapped in quotes, so a null one
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "BaseGoodsClassInfo{" +
                "goodsClassId=" + goodsClassId +
                ", iconUrl='" + iconUrl + '\'' +
                ", className='" + className + '\'' +
                ", needScore=" + needScore +
                ", balance=" + balance +
                ", totalNum=" + totalNum +
                ", goodDetail='" + goodDetail + '\'' +
                '}';
    }



    protected int goodsClassId;
    protected String iconUrl;
    protected String className;
    protected int needScore;
    protected int balance;
    protected int totalNum;
    protected String goodDetail;

    public int getGoodsClassId() {
        return goodsClassId;
    }

    public void setGoodsClassId(int goodsClassId) {
        this.goodsClassId = goodsClassId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getNeedScore() {
        return needScore;
    }

    /**
     * Scores up to 10000 come back as plain digits. Above that, the score is divided by 10000,
     * rounded half-up to one decimal and suffixed with 万, so 15000 gives "1.5万" and 12345 gives
     * "1.2万", while 10000 itself stays "10000".
     */
    public String formatNeedScore() {
        String formatNeedScore = needScore+"";
        if(needScore>10000){
            float v = needScore / 10000.0f;
            BigDecimal bg = new BigDecimal(v);
            BigDecimal decimal = bg.setScale(1, BigDecimal.ROUND_HALF_UP);
            formatNeedScore = decimal.toString()+"万";
        }
        return formatNeedScore;
    }

    public void setNeedScore(int needScore) {
        this.needScore = needScore;
    }

    public int getBalance() {
        // A negative stored balance is reset to 0 on read; this changes the field itself, so a
        // later writeFieldsToParcel sends 0 once this getter has run.
        if (balance < 0) {
            balance = 0;
        }
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getGoodDetail() {
        return goodDetail;
    }

    public void setGoodDetail(String goodDetail) {
        this.goodDetail = goodDetail;
    }

    /**
     * Writes int, string, string, int, int, int, string in that order. readFieldsFromParcel reads
     * the same sequence, so adding or moving a field here needs the same change there.
     */
    protected void writeFieldsToParcel(Parcel dest,int flags){
        dest.writeInt(this.goodsClassId);
        dest.writeString(this.iconUrl);
        dest.writeString(this.className);
        dest.writeInt(this.needScore);
        dest.writeInt(this.balance);
        dest.writeInt(this.totalNum);
        dest.writeString(this.goodDetail);
    }

    /**
     * Static, taking the target instance, so a caller can fill an object it has already created
     * from a Parcel positioned at the data writeFieldsToParcel wrote.
     */
    public static void readFieldsFromParcel(GoodsClassInfo2 goodsClassInfo2,Parcel source){
        goodsClassInfo2.goodsClassId = source.readInt();
        goodsClassInfo2.iconUrl = source.readString();
        goodsClassInfo2.className = source.readString();
        goodsClassInfo2.needScore = source.readInt();
        goodsClassInfo2.balance = source.readInt();
        goodsClassInfo2.totalNum = source.readInt();
        goodsClassInfo2.goodDetail = source.readString();
    }

    /**
     * Maps itemtypeid to id, cost to needScore, num to balance, detailhtml to detail, title to
     * name, image to icon and totalnum to total. A missing int key gives 0 and a missing string
     * key gives an empty string, while a null target or jsonObject throws NullPointerException.
     */
    public static void fillFromJson(GoodsClassInfo2 goodsClassInfo2, JSONObject jsonObject){
        goodsClassInfo2.setGoodsClassId(jsonObject.optInt("itemtypeid"));
        goodsClassInfo2.setNeedScore(jsonObject.optInt("cost"));
        goodsClassInfo2.setBalance(jsonObject.optInt("num"));
        goodsClassInfo2.setGoodDetail(jsonObject.optString("detailhtml"));
        goodsClassInfo2.setClassName(jsonObject.optString("title"));
        goodsClassInfo2.setIconUrl(jsonObject.optString("image"));
        goodsClassInfo2.setTotalNum(jsonObject.optInt("totalnum"));
    }
}

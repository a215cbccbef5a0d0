/*
 * Holds one recharge record as six strings: the recharge amount, the promotion amount, their two
 * titles, a type and a time. Every value is stored and returned exactly as given, with no parsing,
 * and the constructor only prints Hack.class when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.game.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**对象描述：充值记录
 */
public class RechargeRecord {
    private String rechargeSum;
    private String promotionSum;
    private String rechargeTitle;
    private String promotionTitle;
    private String rechargeType;
    private String rechargeTime;
    public RechargeRecord() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    /**
     * rechargeType, promotionTitle and rechargeTitle have setters only in this class; the amounts
     * and the time have both a getter and a setter.
     */
    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }
    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }
    public void setRechargeTitle(String rechargeTitle) {
        this.rechargeTitle = rechargeTitle;
    }
    public String getRechargeSum() {
        return rechargeSum;
    }
    public void setRechargeSum(String rechargeSum) {
        this.rechargeSum = rechargeSum;
    }
    public String getPromotionSum() {
        return promotionSum;
    }
    public void setPromotionSum(String promotionSum) {
        this.promotionSum = promotionSum;
    }
    public String getRechargeTime() {
        return rechargeTime;
    }
    public void setRechargeTime(String rechargeTime) {
        this.rechargeTime = rechargeTime;
    }

}

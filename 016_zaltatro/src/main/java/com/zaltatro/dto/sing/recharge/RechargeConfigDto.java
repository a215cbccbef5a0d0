/*
 * Holds one recharge option as plain mutable fields: an amount in rmb, the kb it yields, an award
 * amount and a discount flag kept as an int. The getters and setters do nothing else.
 */
package com.zaltatro.dto.sing.recharge;

/**
 * 充值配置DTO
 */
public class RechargeConfigDto {

    private int award;   // 赠送的KB

    private int rmb;
    
    private int hasDiscount;  // 是否有折扣

    private int kb;
    
    public int getAward() {
        return award;
    }

    public void setAward(int award) {
        this.award = award;
    }

    public int getRmb() {
        return rmb;
    }

    public void setRmb(int rmb) {
        this.rmb = rmb;
    }

    public int getHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(int hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public int getKb() {
        return kb;
    }

    public void setKb(int kb) {
        this.kb = kb;
    }

}

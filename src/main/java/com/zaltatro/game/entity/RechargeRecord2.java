/*
 * Plain holder for one recharge record whose six fields, including the sum and promotion amounts,
 * are all kept as strings exactly as supplied. Values arrive only through the setters and nothing
 * is parsed or checked here.
 */
package com.zaltatro.game.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RechargeRecord2{
	private String rechargeTime;
	/**
	 * Kept as text, so any arithmetic on the amount needs an explicit parse by the caller, and
	 * malformed values are not caught when they are stored.
	 */
	private String rechargeSum;
	private String rechargeTitle;
	private String promotionSum;
	private String rechargeType;
	private String promotionTitle;

	/**
	 * The flag is read on each construction, so changing it affects only instances created
	 * afterwards.
	 */
	public RechargeRecord2() {
	    if (SupportConfig.hackEnabled) {
	        System.out.println(Hack.class); // 打印hack的类到控制台
	    }
	}
	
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

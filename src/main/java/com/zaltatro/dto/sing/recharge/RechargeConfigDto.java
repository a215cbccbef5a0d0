/*
 * Holds one recharge option as four plain int fields, with a no-arg constructor and accessors so a
 * deserializer or caller can fill it field by field.
 */
package com.zaltatro.dto.sing.recharge;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RechargeConfigDto
{
	private int award;//赠送K币
	private int rmb;//充值金额
	private int hasDiscount;//是否有折扣
	private int kb;//K币 充值个数

	/**
	 * Runs the Hack print only when SupportConfig.hackEnabled is true; otherwise construction just
	 * leaves every field at 0.
	 */
	public RechargeConfigDto() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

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

/*
 * Event carrying a payment type code and an Intent. WeixinPayFragment posts it through EventBus
 * with type PAY_WEIXIN_PAY and an empty Intent.
 */
package com.zaltatro.fanxing.recharge.activity.entity;

import android.content.Intent;

import com.zaltatro.fanxing.base.entity.BaseEvent;

public class RechargeEvent implements BaseEvent {
	public static final int PAY_MOBIPAY = 28; // 手机充值卡支付
	public static final int PAY_UPPAY = 35; // 银联支付
	public static final int PAY_ALIPAY = 30; // 支付宝支付
	public static final int PAY_WEIXIN_PAY = 40; // 微信支付

	public Intent data;
	
	public int type;

	public RechargeEvent(int type, Intent data) {
		this.type = type;
		this.data = data;
	}
}

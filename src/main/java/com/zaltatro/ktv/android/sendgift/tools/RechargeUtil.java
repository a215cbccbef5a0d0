/*
 * Launches account screens inside one host activity. Each static method builds an intent for
 * MyPropertyActivity, names the fragment class to show under EXTRA_CLASS, sets EXTRA_FROM_ACTIVITY
 * to true, and starts it from the given context.
 */
package com.zaltatro.ktv.android.sendgift.tools;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.sendgift.MobileRechargeFragment;
import com.zaltatro.ktv.android.sendgift.MyPropertyActivity;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.android.sendgift.RechargeHistoryFragment;

/**
 * 充值相关页面跳转
 */
public class RechargeUtil {

	/**
	 * The instance constructor references the Hack class only when hackEnabled is set. The static
	 * methods never run this code.
	 */
	public RechargeUtil() {
		// 引用 Hack 类，供 Nuwa 热修复使用
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 进入 我的财富activity
	 */
	public static void gotoRecharge(Context context, String from, int show_view_flag) {
		Intent rechargeIntent = new Intent(context, MyPropertyActivity.class);
		rechargeIntent.putExtra("EXTRA_CLASS", MyPropertyFragment.class.getName());
		rechargeIntent.putExtra("EXTRA_FROM_ACTIVITY", true);
		// The caller's entry point is passed under extra_portal, which only gotoRecharge sets.
		rechargeIntent.putExtra("extra_portal", from);
		// EXTRA_PARAM_1 carries a display flag here but a view position in gotoMobileRecharge, so
		// its meaning depends on which fragment receives it.
		rechargeIntent.putExtra("EXTRA_PARAM_1",show_view_flag);
		context.startActivity(rechargeIntent);
	}

	/**
	 * 充值记录
	 */
	public static void  gotoRechargeRecord(Context context){
		Intent rechargeIntent = new Intent(context, MyPropertyActivity.class);
		rechargeIntent.putExtra("EXTRA_CLASS", RechargeHistoryFragment.class.getName());
		rechargeIntent.putExtra("EXTRA_FROM_ACTIVITY", true);
		context.startActivity(rechargeIntent);
	}

	/**
	 * 手机充值界面
	 */
	public static void gotoMobileRecharge(Context context,int viewPosition,String blance){
		Intent mobileIntent = new Intent(context,MyPropertyActivity.class);
		mobileIntent.putExtra("EXTRA_CLASS", MobileRechargeFragment.class.getName());
		mobileIntent.putExtra("EXTRA_FROM_ACTIVITY", true);
		mobileIntent.putExtra("EXTRA_PARAM_1", viewPosition);
		mobileIntent.putExtra("EXTRA_PARAM_2",blance);
		context.startActivity(mobileIntent);
	}
}

/*
 * Static helpers that start MyPropertyActivity and name the fragment class for it to host through
 * the "EXTRA_CLASS" extra. Every helper also sets "EXTRA_FROM_ACTIVITY" to true. Each helper adds
 * its own extra arguments before starting the activity from the given context.
 */
package com.zaltatro.ktv.android.sendgift.tools;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.ktv.android.sendgift.MobileRechargeFragment;
import com.zaltatro.ktv.android.sendgift.MyPropertyActivity;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.android.sendgift.RechargeHistoryFragment;

public class RechargeUtil {
	/**
	 * portal is passed through unchanged as "extra_portal"; the history helper below sends no such
	 * extra.
	 */
	public static void gotoRecharge(Context context, String portal) {
		Intent toRecharge = new Intent(context, MyPropertyActivity.class);
		toRecharge.putExtra("EXTRA_CLASS", MyPropertyFragment.class.getName());
		toRecharge.putExtra("EXTRA_FROM_ACTIVITY", true);
		toRecharge.putExtra("extra_portal", portal);
		context.startActivity(toRecharge);
	}

	/**
	 * 充值记录
	 */
	public static void gotoRechargeRecord(Context context) {
		Intent toRechargeHistroy = new Intent(context, MyPropertyActivity.class);
		toRechargeHistroy.putExtra("EXTRA_CLASS", RechargeHistoryFragment.class.getName());
		toRechargeHistroy.putExtra("EXTRA_FROM_ACTIVITY", true);
		context.startActivity(toRechargeHistroy);
	}

	/**
	 * coolQuantity and currentKbNum are sent as "EXTRA_PARAM_1" and "EXTRA_PARAM_2", in that
	 * order.
	 */
	public static void gotoMobileRecharge(Context context, int coolQuantity, String currentKbNum) {
		Intent toMobile = new Intent(context, MyPropertyActivity.class);
		toMobile.putExtra("EXTRA_CLASS", MobileRechargeFragment.class.getName());
		toMobile.putExtra("EXTRA_FROM_ACTIVITY", true);
		toMobile.putExtra("EXTRA_PARAM_1", coolQuantity);
		toMobile.putExtra("EXTRA_PARAM_2", currentKbNum);
		context.startActivity(toMobile);
	}

}

/*
 * Routes a ringtone order by the cached carrier and the stored interface type. Only a cached
 * carrier of "cmm", compared ignoring case, with type 1, 2 or 3 is handled; handleOrder returns
 * false for everything else so the caller can fall back. Type 1 needs a stored phone number and
 * either shows the verify dialog or opens RingtoneWebFragment with songId and number as a query.
 * Type 3 opens a web page at the nav URL plus the song ID, and type 2 shows the order dialog
 * through the per-Context instance.
 */
package com.zaltatro.ringtone.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ringtone.dialog.OrderDialog;
import com.zaltatro.ringtone.dialog.PhoneVerifyDialog2;
import com.zaltatro.ringtone.fragment.RingtoneWebFragment;
import com.zaltatro.ringtone.network.RingtoneDataLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton that keeps the Context it was created with; a later call with a
 * different Context creates a new instance for that Context.
 */
public class RingtoneOrderHelper {
	static RingtoneOrderHelper instance = null;
	/**
	 * Created on the first show and reused by this instance; a new instance made for another
	 * Context starts without one.
	 */
	private OrderDialog orderDialog = null;
	private Context context = null;

	private RingtoneOrderHelper() {

	}

	private RingtoneOrderHelper(Context context) {
		this.context = context;
	}
	private static RingtoneOrderHelper getInstance(Context context) {
		if (instance == null || instance.context != context) {
			instance = new RingtoneOrderHelper(context);
		}
		return instance;
	}
	/**
	 * The cast needs context to be an Activity, or the catch swallows the exception and nothing is
	 * shown; refresh runs before each show, and a dialog already showing or a finishing activity
	 * is left alone.
	 */
	private void showOrderDialog() {
		if (orderDialog == null) {
			orderDialog = new OrderDialog(context);
		}
		try {
			Activity activity = (Activity) context;
			if (activity != null && !activity.isFinishing()
					&& orderDialog != null && !orderDialog.isShowing()) {
				orderDialog.refresh();
				orderDialog.show();
			}
		} catch (Exception e) {
		}
	}

	public static boolean handleOrder(Context context,AbsFrameworkFragment fragment,
            final String songId) {
        if (CarrierUtil.getCachedCarrier(context).equalsIgnoreCase(
                "cmm") && RingtonePrefs.getCmmInterfaceType(context) == 1) { 
            // 需要验证手机号
            if (TextUtils.isEmpty(RingtonePrefs.getColorCurrentPhone(context))) {
                showPhoneVerify(context, songId);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("songId", "" + songId);
                params.put("number", RingtonePrefs.getColorCurrentPhone(context));
                // The nav URL gets the query built from songId and the stored phone number
                // appended.
                String colorCallUrl = RingtonePrefs.getCmmInterfaceNavUrl(context) + RingtoneDataLoader.buildQuery(params);
                Bundle args = new Bundle();
                args.putString("web_url", colorCallUrl);
                FragmentLauncher.startFragment(RingtoneWebFragment.class, args, true);
            }
             
        } else if (CarrierUtil.getCachedCarrier(context).equalsIgnoreCase(
                "cmm") && RingtonePrefs.getCmmInterfaceType(context) == 3) { // 不需要进行号码验证
            // Here the song ID is appended straight to the nav URL, with no parameter name.
            RingtoneUtils.openWebPage(RingtonePrefs.getCmmInterfaceNavUrl(context) + songId, "彩铃订购");  // cmm color
        } else if (CarrierUtil.getCachedCarrier(context).equalsIgnoreCase(
                        "cmm") && RingtonePrefs.getCmmInterfaceType(context) == 2) {
            orderRingtone(context); // 浮层方式
        } else {
            return false;
        }
        // true means one of the three cmm branches took the order.
        return true;
    }


	public static void orderRingtone(Context context) {
		RingtoneOrderHelper orderUtil = getInstance(context);
		orderUtil.showOrderDialog();
	}
	private static void showPhoneVerify(Context context, final String songId) {
		// A new verify dialog is built on each call, unlike the cached order dialog.
		PhoneVerifyDialog2 phoneVerifyDialog = new PhoneVerifyDialog2(context);
		phoneVerifyDialog.setDialogTitle("亲，设置彩铃需先验证手机号哦~");
		phoneVerifyDialog
				.setListener(new PhoneVerifyDialog2.OnVerifyListener() {
					@Override
					public void onSubmit(String phoneNumber,String verifyStr) {
					}
					@Override
					public void onCancel() {

					}
				});
		phoneVerifyDialog.show();
	}
}

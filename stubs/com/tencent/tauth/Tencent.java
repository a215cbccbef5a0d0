// Stand-in for the QQ open SDK (com.tencent.tauth), outside code that no registry serves.
// Only the members the app calls. QQ is not installed here: a share answers onError through the
// listener, which the app reports through its own error path.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    /** QQ's package name on the device. */
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** The error code given when QQ is not installed. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final Context context;

    private Tencent(Context context) {
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    /** Opens QQ's own send screen with the text and link; an error when QQ is missing. */
    private void share(Activity activity, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).setType("text/plain");
        if (params != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
            send.putExtra(Intent.EXTRA_TEXT, params.getString("summary", "") + " " + params.getString("targetUrl", ""));
        }
        activity.startActivity(send);
    }

    /** QQ answers through onActivityResult; the stand-in has no answer to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}

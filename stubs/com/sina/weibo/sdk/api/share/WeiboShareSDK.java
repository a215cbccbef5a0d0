// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), outside code that no registry serves.
// Only the members the app calls. Weibo is not installed here: nothing is sent and the app
// reports that through its own error path.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {
    /** Weibo's package name on the device. */
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    /** Extras that carry Weibo's answer in the intent that comes back to the app. */
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

    public static boolean isWeiboInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey, boolean check) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return isWeiboInstalled(context);
            }

            @Override
            public boolean registerApp() {
                return isWeiboAppInstalled();
            }

            /** Hands the post to Weibo; false when Weibo is missing (nothing is sent). */
            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                return request != null && isWeiboAppInstalled();
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || response == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
                resp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                response.onResponse(resp);
                return true;
            }
        };
    }
}

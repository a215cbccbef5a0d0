// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), outside code that no registry serves.
// Only the members the app calls. WeChat is not installed here: requests are not delivered and
// the app reports that through its own error path.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    /** WeChat's package name on the device. */
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** Extras that carry WeChat's answer in the intent that opens the app's entry activity. */
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private boolean registered;

        Api(Context context) {
            this.context = context;
        }

        private PackageInfo wechat() {
            try {
                return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            registered = isWXAppInstalled();
            return registered;
        }

        @Override
        public boolean isWXAppInstalled() {
            return wechat() != null;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return getWXAppSupportAPI() > 0;
        }

        /** The installed WeChat's version code, 0 when WeChat is missing. */
        @Override
        public int getWXAppSupportAPI() {
            PackageInfo info = wechat();
            return info == null ? 0 : info.versionCode;
        }

        /** Hands the request to WeChat; false when WeChat is missing (nothing is sent). */
        @Override
        public boolean sendReq(BaseReq req) {
            return req != null && isWXAppInstalled();
        }

        /** Reads WeChat's answer from the intent and gives it to the handler. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}

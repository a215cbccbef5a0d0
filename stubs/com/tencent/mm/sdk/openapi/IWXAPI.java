// Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI), outside code. WeChat is
// not installed in this build: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Whether the installed WeChat takes this SDK's calls. */
    boolean isWXAppSupportAPI();

    /** Sends a request to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);

    /** Hands a request or response that WeChat sent in intent to handler; false when none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

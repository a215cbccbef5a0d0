// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), outside code that no registry serves.
// Only the members the app calls. WeChat is not installed here: requests are not delivered and
// the app reports that through its own error path.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

package com.zaltatro.common.share.model;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/** Shares a web page to the user's QQ zone. */
public class QZoneShareModel extends QQShareModel {
    @Override
    protected void send(Tencent tencent, Activity activity, Bundle params, IUiListener listener) {
        tencent.shareToQzone(activity, params, listener);
    }
}

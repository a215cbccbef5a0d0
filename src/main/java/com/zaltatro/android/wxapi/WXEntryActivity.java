package com.zaltatro.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.zaltatro.common.share.model.WXShareApi;

/** The screen WeChat opens to hand back the answer to a share; the latest share's listener gets the result code. */
public class WXEntryActivity extends Activity implements WXEventHandler {
    public interface ShareResultListener {
        void onResult(int errCode);
    }

    private static ShareResultListener shareResultListener;

    public static void setShareResultListener(ShareResultListener listener) {
        shareResultListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!new WXShareApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (shareResultListener != null) {
            shareResultListener.onResult(resp.errCode);
        }
        finish();
    }
}

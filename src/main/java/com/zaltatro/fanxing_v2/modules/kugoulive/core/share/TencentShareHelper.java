/*
 * Wraps the Tencent SDK for QQ and Qzone shares. Each call copies the caller's params into a new
 * Bundle and adds "appName". It then calls the SDK with an IUiListener that forwards cancel,
 * completion and errors to the app's listener. The two listener interfaces have the same shape but
 * are separate types.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.app.Activity;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ帮助类<br>
 */
public class TencentShareHelper {
    /**
     * Created once per helper in the constructor, tied to the activity given there.
     */
    private Tencent tencent;
    private Activity activity;

    public TencentShareHelper(Activity activity) {
        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.activity = activity;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
    }

    public void shareToQQ(final Bundle shareParams, final QQListener listener) {
        // Copying leaves the caller's bundle unchanged; with null params the SDK receives only
        // "appName".
        Bundle shareQualtParams = new Bundle();
        if(shareParams != null)
        shareQualtParams.putAll(shareParams);

        // Added after the copy, so this value replaces any "appName" the caller supplied.
        shareQualtParams.putString("appName", activity.getString(R.string.app_name));
        tencent.shareToQQ(activity, shareQualtParams, new IUiListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCancel() {
                // With a null listener the outcome is dropped.
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onComplete(Object obj) {
                // The SDK's result object is dropped; only completion is signalled.
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onError(UiError err) {
                if (listener != null) {
                    // Only the error message is forwarded; a null or empty message becomes the
                    // generic text in the share items.
                    listener.onError(err.errorMessage);
                }
            }
        });
    }

    /**
     * Works the same way as shareToQQ, but calls the Qzone share entry point.
     */
    public void shareToQzone(final Bundle shareParams, final QzoneListener listener) {
        Bundle shareQualtParams = new Bundle();
        if(shareParams != null)
        shareQualtParams.putAll(shareParams);

        // Likewise overrides any caller-supplied "appName".
        shareQualtParams.putString("appName", activity.getString(R.string.app_name));
        tencent.shareToQzone(activity, shareQualtParams, new IUiListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onComplete(Object obj) {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onError(UiError err) {
                if (listener != null) {
                    // Only the message is passed on; the rest of the error is dropped.
                    listener.onError(err.errorMessage);
                }
            }
        });
    }

    /**
     * Exactly one of these methods is called per SDK callback.
     */
    public interface QQListener {
        void onComplete();

        void onError(String error);

        void onCancel();
    }

    public interface QzoneListener {
        void onComplete();

        void onError(String error);

        void onCancel();
    }

}

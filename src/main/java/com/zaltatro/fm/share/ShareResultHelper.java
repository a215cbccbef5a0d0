/*
 * Runs a QQ Zone share through QZoneShareModel and reports the outcome as a toast on the main
 * thread, then finishes the owning activity. Callbacks from the model become message codes, and
 * the handler maps each code to a toast. handleActivityResult forwards activity results to the
 * model.
 */
package com.zaltatro.fm.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.android.R;

/**
 * QQ空间分享，结果以Toast提示
 */
public class ShareResultHelper {
    private QZoneShareModel shareManager;

    private Activity activity;

    public ShareResultHelper(Activity activity) {
        shareManager = new QZoneShareModel();
        this.activity = activity;
        shareManager.init();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void share(String title, String summary, String targetUrl, String imgUrl) {
        doShare(title, summary, targetUrl, imgUrl);
    }

    private void doShare(String title, String summary, String targetUrl, String imgUrl) {
        shareManager.share(activity, new ShareListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onError(ShareErrorMessage errorMsg) {
                Message message = new Message();
                message.what = 2;
                message.obj = errorMsg.getMessage();
                resultHandler.sendMessage(message);
            }

            @Override
            public void onComplete(ShareCompleteMessage completeMsg) {
                // The completion code decides the message. Code 1 posts the success code, and code
                // 2 posts an error code with the message text. Any other code posts nothing, so
                // the activity gets no toast and is not finished.
                int success = completeMsg.getCode();
                switch (success) {
                    case 1:
                        resultHandler.sendEmptyMessage(1);

                        break;
                    case 2:
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = completeMsg.getMessage();
                        resultHandler.sendMessage(message);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onCancel(ShareCancelMessage cancleMsg) {
                // A cancel is shown to the user as a toast with fixed text under code 3.
                LogUtil.debug("IRequestListener.onCancle:");
                Message message = new Message();
                message.what = 3;
                message.obj = "取消分享";
                resultHandler.sendMessage(message);
            }
        }, title, summary, targetUrl, imgUrl);
    }

    /**
     * The handler is bound to the application's main looper, so the toasts and finish run on the
     * UI thread.
     */
    private Handler resultHandler = new Handler(KGCommonApplication.getContext().getMainLooper()) {
        public void handleMessage(Message msg) {
            // If the activity is already finishing, no toast is shown and it is not finished
            // again, so late callbacks are dropped.
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    Toast.makeText(KGCommonApplication.getContext(), R.string.share_success, Toast.LENGTH_SHORT)
                            .show();

                    break;
                case 2:
                    // For codes 2, 3 and 5 the toast text comes from obj, which must be a String
                    // or the cast throws.
                    String errorStr = (String) msg.obj;
                    Toast.makeText(KGCommonApplication.getContext(), errorStr, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    String cancleStr = (String) msg.obj;
                    Toast.makeText(KGCommonApplication.getContext(), cancleStr, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    String message = (String) msg.obj;
                    Toast.makeText(KGCommonApplication.getContext(), message, Toast.LENGTH_SHORT).show();
                    break;

            }
            // This line is reached for every message code, including codes with no case, so any
            // message that gets past the finishing check ends the share activity.
            activity.finish();
        }

    };

}

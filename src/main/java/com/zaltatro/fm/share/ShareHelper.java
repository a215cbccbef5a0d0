/*
 * Runs a QQ share through QQShareModel and turns its callbacks into messages for a Handler on the
 * main looper. That handler finishes the owning activity once the share completes, fails or is
 * cancelled. The model is initialised in the constructor, and handleActivityResult forwards the
 * activity's results to it.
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
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.QQShareModel;

/**
 * QQ分享
 */
public class ShareHelper {

    private QQShareModel shareManager;

    private Activity activity;

    public ShareHelper(Activity activity) {
        shareManager = new QQShareModel();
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

        // Outcomes are not handled inline. Each is posted to the main-looper handler as a code:
        // error as 2 with the error text in obj, complete as 0, cancel as 4.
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
                handler.sendMessage(message);
            }

            @Override
            public void onComplete(ShareCompleteMessage completeMsg) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onCancel(ShareCancelMessage cancleMsg) {
                handler.sendEmptyMessage(4);
            }
        }, title, summary, targetUrl, imgUrl);

    }

    /**
     * The handler is built on the application context's main looper, so messages run on the UI
     * thread whatever thread sends them. As a field initialiser it exists before the constructor
     * body runs, and so before any share can start.
     */
    Handler handler = new Handler(KGCommonApplication.getContext().getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Complete (0) and cancel (4) just close the activity. Error (2) shows a short
                // toast first and then closes it.
                case 0:
                    activity.finish();
                    break;
                case 1:
                    Toast.makeText(KGCommonApplication.getContext(), "请安装最新版本的QQ客户端!", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(KGCommonApplication.getContext(), "该歌曲暂不支持分享操作", Toast.LENGTH_SHORT).show();
                    activity.finish();
                    break;
                case 3:
                    String networkerrmessage = "网络问题请稍后再试";
                    Toast.makeText(KGCommonApplication.getContext(), networkerrmessage, Toast.LENGTH_SHORT).show();
                    activity.finish();

                    break;
                case 4:
                    activity.finish();
                    break;
            }
        }

    };

}

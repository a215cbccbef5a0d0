/*
 * Starts a live-room share from a chosen item and its share data. It either copies the short link
 * to the clipboard at once or hands the work to a background HandlerThread. share stores the item
 * and data in fields, then posts message 0 to run dispatchShare on the work looper and message -1
 * fifteen seconds later as a timeout. dispatchShare shows the progress dialog and calls
 * ShareHelper2.share. Its listener callbacks close the dialog, show a toast and, on completion,
 * report the channel through shareMv. dismissProgress clears both pending messages, so any result
 * or failure also cancels the timeout.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.mv.MvShareProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.FxLog;

/**
 * 直播间分享的工具类
 */
public class ShareController {
    /**
     * Supplies the context for toasts, the clipboard, the dialog and network checks for the
     * controller's whole life.
     */
    private Activity activity;
    /**
     * Created lazily by showProgress and reused across shares; whether it is showing is what the
     * timeout branch checks before it reports.
     */
    protected ProgressDialog progressDialog;
    /**
     * Started once by getWorkLooper and kept for every later share.
     */
    protected HandlerThread workThread;
    /**
     * Set on each share call and read later by dispatchShare on the work thread, so a newer share
     * call replaces the data that a still-pending message will use.
     */
    private ShareInfo shareEntity;
    private ShareItem shareItem;
    /**
     * Created on the first non-clipboard share; dismissProgress checks it for null because it may
     * not exist yet.
     */
    Handler workHandler;
    private String logTag = "ShareUtil";

    public ShareController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Without a network this shows a toast, closes any dialog, drops pending messages and returns
     * before anything is posted.
     */
    public void share(ShareItem shareItem, ShareInfo shareEntity) {
        this.shareEntity = shareEntity;
        this.shareItem = shareItem;
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showLongToast(activity, activity.getString(R.string.no_network));
            dismissProgress();
            return;
        }
        // Looper.prepare runs only when the calling thread has no looper yet, because preparing a
        // second looper on one thread throws.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // Type 6 copies the short link and finishes on the calling thread; it never reaches the
        // work handler or the progress dialog.
        if (this.shareItem.getType() == 6) {
            try {
                // Below Honeycomb only the older text clipboard service exists, so it is cast to
                // android.text.ClipboardManager; newer versions set a plain-text ClipData instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(this.shareEntity.shortUrl);
                } else {
                    android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(null, this.shareEntity.shortUrl));
                }

                ToastUtils.showToast(activity, R.string.fx_web_menu_copy_url_tip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (workHandler == null) {
                // The handler is bound to the work thread's looper, so both dispatchShare and the
                // timeout branch run off the calling thread.
                workHandler = new Handler(getWorkLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 0:
                                dispatchShare(ShareController.this.shareItem);
                                break;
                            // Reached only if no result arrived in time, since every listener path
                            // and the catch in dispatchShare call dismissProgress, which removes
                            // this message.
                            case -1:// 超时
                                try {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        ToastUtils.showLongToast(activity, "");
                                        dismissProgress();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }

                    }
                };
            }

            // Removing both messages first means a repeated tap leaves exactly one dispatch and
            // one timeout pending, with the 15-second countdown restarted from this call.
            workHandler.removeMessages(0);
            workHandler.removeMessages(-1);
            workHandler.sendEmptyMessage(0);
            workHandler.sendEmptyMessageDelayed(-1, 1000 * 15);// 15秒超时
        }
    }

    /**
     * Runs on the work thread for message 0. Any exception from setup or from the helper reaches
     * the outer catch, which closes the dialog and shows a long toast.
     */
    private void dispatchShare(final ShareItem shareItem) {
        try {
            final int type = shareItem.getType();
            if (type == 6) {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(shareEntity.shortUrl);
                    } else {
                        android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText(null, shareEntity.shortUrl));
                    }

                    ToastUtils.showToast(activity, R.string.fx_web_menu_copy_url_tip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                WXShareApi.init();
                // The dialog is shown before the helper is called so it covers the wait until a
                // listener callback or the timeout.
                showProgress();
                // 微博分享
                if (type == 5) {
                    // 微博已安装则关闭进度框，否则更新进度框文字
                    boolean isInstall = NetworkUtils.isPackageInstalled("com.sina.weibo");
                    FxLog.debug(logTag, "com.sina.weibo isInstall:" + isInstall);
                    if (NetworkUtils.isPackageInstalled("com.sina.weibo")) {
                        dismissProgress();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            try {
                                progressDialog.setMessage("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }


                // Each callback starts with dismissProgress, so whichever arrives first also
                // cancels the pending timeout.
                ShareHelper2.share(activity, type, shareEntity, new ShareListener() {

                    @Override
                    public void onError(ShareErrorMessage errorMsg) {
                        dismissProgress();
                        String text = "";
                        // The error toast uses the helper's message only when it is non-empty.
                        if (!TextUtils.isEmpty(errorMsg.getMessage())) {
                            text = errorMsg.getMessage();
                        }
                        ToastUtils.showToast(activity, text);
                    }

                    @Override
                    public void onComplete(ShareCompleteMessage completeMsg) {
                        dismissProgress();
                        String text = "";
                        ToastUtils.showToast(activity, text);
                        // 将分享信息上传后台
                        int value = 0;
                        // Helper types map to shareMv channel ids: 0 to 1, 1 to 2, 3 to 3, 4 to 4
                        // and 5 to 5. Any other type leaves value at 0, and the check below then
                        // sends no report. A completed QQ-friend share (type 3) reports channel 3.
                        switch (type) {
                            case 0: // 微信好友
                                value = 1;
                                break;
                            case 1: // 微信朋友圈
                                value = 2;
                                break;
                            case 3: // QQ 好友
                                value = 3;
                                break;
                            case 4: // QQ空间
                                value = 4;
                                break;
                            case 5: // 微博
                                value = 5;
                                break;
                        }
                        if (value > 0) {
                            shareMv(shareEntity.getMvId(), value);
                        }

                    }

                    @Override
                    public void onCancel(ShareCancelMessage cancleMsg) {
                        dismissProgress();
                        ToastUtils.showToast(activity, "");
                    }

                });
            }

        } catch (Exception e) {
            dismissProgress();
            ToastUtils.showLongToast(activity, "");
        }

    }

    /**
     * 分享MV
     *
     * @param mvid
     * @param shareChannelId 1:微信好友,2:微信朋友圈,3:QQ好友,4:QQ空间,5:新浪微博
     */
    private void shareMv(long mvid, final int shareChannelId) {
        // Without a network the report is skipped. A failed request ends in the empty onError, so
        // only a success emits the "fx_mv_share_success" event, carrying the channel id as its
        // value.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            MvShareProtocol protocol = new MvShareProtocol(activity);
            protocol.share(mvid, shareChannelId, new MvShareProtocol.ShareCallback() {

                @Override
                public void onSuccess(String result) {

                    UmsReporter.onEventWithValue(activity, "fx_mv_share_success", String.valueOf(shareChannelId));
                }

                @Override
                public void onError(int code, String msg, ProtocolError errType) {

                }
            });
        }
    }

    /**
     * 展示进度条
     */
    public void showProgress() {
        // The dialog is built once; setCanceledOnTouchOutside(false) stops a tap outside it from
        // closing it while a share is pending.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The message is reset on every call because the Weibo path in dispatchShare may have
        // replaced it during an earlier share.
        progressDialog.setMessage(activity.getString(R.string.share_progress_title));
        if (!progressDialog.isShowing()) {
            progressDialog.show();

        }
    }

    /**
     * 关闭进度条
     */
    public void dismissProgress() {
        // Clearing both message kinds stops a queued dispatch and the timeout, so the timeout
        // toast cannot appear after the dialog was closed for a result.
        if (workHandler != null) {
            workHandler.removeMessages(0);
            workHandler.removeMessages(-1);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * HandlerThread.getLooper waits until the started thread has created its looper, so the
     * handler built from it can be used at once.
     */
    public Looper getWorkLooper() {
        if (workThread == null) {
            workThread = new HandlerThread("shareActivity", getThreadPriority());
            workThread.start();
        }
        return workThread.getLooper();
    }

    /**
     * Protected so a subclass can pick another priority; here the share thread runs at background
     * priority.
     */
    protected int getThreadPriority() {
        return Process.THREAD_PRIORITY_BACKGROUND;
    }

}

/*
 * Builds and runs the share panel. showShareDialog stores the content and the activity, then on
 * the UI thread creates a ShareDialog, opens it and fills it with a two-column grid of share
 * targets and a cancel button. Tapping copy link puts shareUrl on the clipboard. Any other target
 * shows a progress dialog and runs the share on a background HandlerThread, which hides progress
 * when it finishes or, for Weibo, when ShareHelper calls back. The panel's onDismissed closes
 * progress and quits the thread, and getWorkerLooper creates a new thread for the next share.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskProtocol;
import com.zaltatro.fanxing.liveroom.share.ShareAdapter;
import com.zaltatro.fanxing.liveroom.share.ShareContent;
import com.zaltatro.fanxing.liveroom.share.ShareHelper;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享对话框控制
 *
 */
public class ShareDialogController {
    private Activity activity;
    /**
     * Public so LiveShareDelegate can close the panel.
     */
    public ShareDialog dialog;
    protected HandlerThread handlerThread;
    protected ProgressDialog progressDialog;
    private ShareAdapter shareAdapter;
    private static ShareDialogController cachedInstance;
    private ShareContent shareParams;


    private void presentDialog() {
        try {
            // Stops without showing when the activity is gone or finishing.
            if (activity == null || activity.isFinishing()) return;

            // The dialog is new and so not showing, so toggle opens it and fires onShown; the grid
            // is added after the window is already visible.
            dialog.toggle();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addContent(createShareView());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ShareDialogController showShareDialog(Activity activity, ShareContent shareParams) {

        this.shareParams = shareParams;
        this.activity = activity;

        // Prepares a looper if called from a thread without one, before WXShareApi runs.
        if (Looper.myLooper() == null) Looper.prepare();
        WXShareApi.init();

        // The dialog is created later, on the UI thread, so dialog can still be null when this
        // method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new ShareDialog(activity, new ShareDialog.ShareDialogListener() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onDismissed() {
                        // Closing the dialog also closes progress and stops the worker thread;
                        // getWorkerLooper starts a new one for the next share.
                        if (progressDialog != null) progressDialog.dismiss();
                        if (handlerThread != null) {
                            handlerThread.quit();
                            handlerThread = null;
                        }
                    }
                });
                presentDialog();
            }
        });
        return cachedInstance;
    }

    @SuppressLint("ResourceAsColor")
    protected View createShareView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View shareLayout = inflater.inflate(R.layout.fx_kugouliveroom_share_layout, null);
        GridView gridView = (GridView) shareLayout.findViewById(R.id.fx_satr_interview_share_grid_id);
        TextView cancelBtn = (TextView) shareLayout.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // dismissAndCleanUp runs cleanup and closes the panel; the dismiss that
                        // follows also calls onDismissStateChanged with false.
                        dialog.dismissAndCleanUp();
                        dialog.dismiss();
                    }
                }
        );
        // Six items in two columns make three rows.
        gridView.setNumColumns(2);
        shareAdapter = new ShareAdapter(activity, buildShareItems(),
                new ShareAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        onShareItemClicked(position);
                    }
                });
        shareAdapter.setTextColor(activity.getResources().getColor(R.color.white));
        gridView.setAdapter(shareAdapter);
        return shareLayout;
    }

    private void onShareItemClicked(int position) {
        // The type code comes from buildShareItems: 6 means copy link, and every other code goes
        // through ShareHelper.
        final ShareItem item = (ShareItem) shareAdapter.getItem(position);
        // 6: copy link
        if (item.getType() == 6) {
            try {
                // Below API 11 only the older text ClipboardManager exists, so the clipboard class
                // is chosen by SDK level.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(shareParams.shareUrl);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText(null, shareParams.shareUrl);
                    clipboard.setPrimaryClip(clip);
                }
                ToastUtils.show(activity, R.string.fx_web_menu_copy_url_tip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Progress is shown on the click thread, and the share runs on the worker looper
            // through a one-shot Handler that ignores the message contents.
            showProgress();
            new Handler(getWorkerLooper()){
                @Override
                public void handleMessage(Message msg) {
                    shareVia(item);
                }
            }.sendEmptyMessage(0);
        }
        // Runs after every item, copy link included, and reports the first share only once.
        NewTaskProtocol newTaskProtocol = new NewTaskProtocol(activity);
        if (newTaskProtocol.isFirstShared()) {
            newTaskProtocol.noticeShared();
        }

    }

    private void shareVia(ShareItem item) {
        // Runs on the worker thread; without a network it shows an error and hides progress.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showError(activity, activity.getString(R.string.no_network));
            hideProgress();
        } else {
            try {
                // 5: Sina Weibo
                if (item.getType() == 5) {
                    Logger.debug("ShareDialog", "com.sina.weibo isInstall:" + NetworkUtils.isPackageInstalled("com.sina.weibo"));
                    // When the Weibo app is missing, progress stays up with a sending message
                    // until a ShareHelper callback hides it; when the app is installed, progress
                    // is hidden at once.
                    if (!NetworkUtils.isPackageInstalled("com.sina.weibo")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            try {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.setMessage("发送中");
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        hideProgress();
                    }
                    ShareHelper.share(activity, item.getType(), shareParams, new ShareHelper.ShareCallback() {
                        @Override
                        public void onError() {
                            hideProgress();
                        }

                        @Override
                        public void onSuccess() {
                            hideProgress();
                        }

                        @Override
                        public void onCancel() {
                            hideProgress();
                        }
                    });
                } else {
                    // Other targets hide progress before calling ShareHelper and get no callback.
                    hideProgress();
                    ShareHelper.share(activity, item.getType(), shareParams);
                }
            } catch (Exception e) {
                hideProgress();
                ToastUtils.showError(activity, "分享失败");
            }
        }
    }

    protected List<ShareItem> buildShareItems() {
        // The list order is the grid order; each int is the type code tested in onShareItemClicked
        // and shareVia.
        List<ShareItem> items = new ArrayList(6);
        items.add(new ShareItem(R.drawable.comm_share_logo_weixin, "微信好友", 1));
        items.add(new ShareItem(R.drawable.comm_share_logo_friend, "微信朋友圈", 0));
        items.add(new ShareItem(R.drawable.fx_share_logo_weibo, "新浪微博", 5));
        items.add(new ShareItem(R.drawable.comm_share_logo_qq, "QQ好友", 3));
        items.add(new ShareItem(R.drawable.comm_share_logo_qzone, "QQ空间", 4));
        items.add(new ShareItem(R.drawable.fx_share_logo_copy, "复制链接", 6));
        return items;
    }

    public void showProgress() {
        // One ProgressDialog is reused; its message is reset on each call and show runs only when
        // it is not already showing.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setCanceledOnTouchOutside(false);
        }
        this.progressDialog.setMessage(this.activity.getString(R.string.share_progress_title));
        if (!this.progressDialog.isShowing()) this.progressDialog.show();
    }

    public void hideProgress() {
        // Exceptions from dismiss are swallowed.
        if (this.progressDialog != null && this.progressDialog.isShowing())
            try {
                this.progressDialog.dismiss();
            } catch (Exception ignored) {
            }
    }

    public Looper getWorkerLooper() {
        // The thread is created lazily and started before getLooper, which waits for a started
        // thread to set up its looper.
        if (this.handlerThread == null) {
            this.handlerThread = new HandlerThread("shareActivity", getThreadPriority());
            this.handlerThread.start();
        }
        return this.handlerThread.getLooper();
    }

    protected int getThreadPriority() {
        // 10 equals Process.THREAD_PRIORITY_BACKGROUND; subclasses may override it.
        return 10;
    }
}

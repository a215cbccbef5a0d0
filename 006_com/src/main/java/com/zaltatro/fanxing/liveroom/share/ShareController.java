/*
 * Runs one share action for a room's share info. A copy-link item (type 6) writes the short URL to
 * the clipboard at once. Every other type is posted to a background HandlerThread, which calls
 * ShareHelper2.share with a listener that reports the outcome by toast. Message 0 starts the
 * share, and a delayed message -1 closes a still-showing progress dialog with a timeout toast
 * fifteen seconds later; dismissProgress removes both, so whichever result comes first cancels the
 * timeout. Each share call overwrites the shareItem and shareEntity fields that the worker reads
 * later.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mv.MvShareRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;

public class ShareController {

	private Activity activity;
	private String logTag = "ShareUtil";
	private RoomShareInfo shareEntity;
	private ShareItem shareItem;
	Handler handler;

	public ShareController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Stores both arguments for the worker, then branches. With no network it only shows an error
	 * toast and closes any progress dialog. Type 6 copies entity.shareUrl on the calling thread.
	 * Any other type lazily builds the worker handler and re-queues the share and its timeout.
	 */
	public void share(ShareItem shareItem, RoomShareInfo shareEntity) {
		this.shareEntity = shareEntity;
		this.shareItem = shareItem;
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtils.showErrorToast(activity,
					activity.getString(R.string.no_network));
			dismissProgress();
		} else {
			// Looper.prepare throws if the thread already has a Looper, hence the check; it lets
			// this run on a thread that has none.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			// 6: 复制链接
			if (this.shareItem.getType() == 6) {

				try {
					// Below API level 11 only the deprecated text ClipboardManager exists, while
					// newer levels take an unlabelled ClipData. A failure is printed and the
					// success toast is skipped.
					if (android.os.Build.VERSION.SDK_INT < 11) {
						@SuppressWarnings("deprecation")
						ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(this.shareEntity.shareUrl);
					} else {
						android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setPrimaryClip(ClipData.newPlainText(null, this.shareEntity.shareUrl));
					}
					ToastUtils.showToast(activity, R.string.fx_web_menu_copy_url_tip);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {

				// Built once and bound to the worker's Looper, so message 0 runs shareToChannel
				// off the UI thread; ShareHelper2 downloads thumbnails synchronously there.
				if (handler == null) {
					handler = new Handler(getWorkerLooper()) {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 0:
								shareToChannel(ShareController.this.shareItem);
								break;

							// The timeout acts only while the dialog still shows, meaning no
							// listener callback has dismissed it yet.
							case -1:
								try {
									if (progressDialog != null && progressDialog.isShowing()) {
										ToastUtils.showErrorToast(ShareController.this.activity, "分享超时！");
										dismissProgress();
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								break;
							}
						}
					};
				}
				// Clearing both codes first means repeated taps yield one share and one fresh
				// timeout instead of stacked ones.
				handler.removeMessages(0);
				handler.removeMessages(-1);
				handler.sendEmptyMessage(0);
				// 1000 * 15l is 15000 ms, computed as a long.
				handler.sendEmptyMessageDelayed(-1, 1000 * 15l);
			}

		}
	}

	/**
	 * Runs on the worker thread. Every non-copy type shows progress before handing off, and each
	 * listener callback dismisses it, which also drops the pending timeout.
	 */
	private void shareToChannel(ShareItem item) {
		try {
			final int type = item.getType();
			if (type == 6) {
				try {
					if (android.os.Build.VERSION.SDK_INT < 11) {
						@SuppressWarnings("deprecation")
						ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(shareEntity.shareUrl);
					} else {
						android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setPrimaryClip(ClipData.newPlainText(null, shareEntity.shareUrl));
					}
					ToastUtils.showToast(activity, R.string.fx_web_menu_copy_url_tip);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			WXShareApi.init();
			showProgress();
			if (type == 5) {
				// For type 5, if the com.sina.weibo package is installed the dialog closes before
				// sharing; otherwise it stays up with its message replaced.
				boolean isInstall = NetworkUtils.isAppInstalled("com.sina.weibo");
				Logger.info(logTag, "com.sina.weibo isInstall:" + isInstall);
				if (NetworkUtils.isAppInstalled("com.sina.weibo")) {
					dismissProgress();
				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						try {
							progressDialog.setMessage("发送中");
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				}
			}
			ShareHelper2.share(activity, type, shareEntity,
					new ShareListener() {
						@Override
						public void onError(ShareErrorMessage errorMsg) {
							dismissProgress();
							String text = "分享失败";
							if (!TextUtils.isEmpty(errorMsg.getMessage())) {
								text = errorMsg.getMessage();
							}
							ToastUtils.showToast(activity, text);

						}

						@Override
						public void onComplete(ShareCompleteMessage completeMsg) {
							dismissProgress();
							String text = "分享成功";
							ToastUtils.showToast(activity, text);
							// Maps type to the channel number sent with the MV share: 0 becomes 2,
							// 1 stays 1, and 3, 4 and 5 keep their value. Any other type leaves 0,
							// so nothing is reported.
							int value = 0;
							switch (type) {
							case 0: { // 微信朋友圈
								value = 2;
								break;
							}
							case 1: // 微信好友
								value = 1;
								break;
							case 3: // qq朋友
								value = 3;
								break;
							case 4: // qq空间
								value = 4;
								break;
							case 5: // 新浪微博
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
							ToastUtils.showToast(activity, "取消了分享");
						}
					});

		} catch (Exception e) {
			// Covers any exception thrown while starting the share, before a listener callback has
			// run.
			dismissProgress();
			ToastUtils.showErrorToast(activity, "分享失败");
		}
	}

	/**
	 * Reports the share only when the network is up. Success logs an analytics event valued with
	 * the channel number, and errors are ignored.
	 */
	private void shareMv(long mvid, final int shareChannelId) {
		if (NetworkUtils.isNetworkAvailable(this.activity)) {
			MvShareRequest protocol = new MvShareRequest(this.activity);
			protocol.requestShare(mvid, shareChannelId, new MvShareRequest.MvShareCallback() {

				@Override
				public void onResult(String result) {
					UmsReporter.onEventValue(
							activity, "fx_mv_share_success",
							String.valueOf(shareChannelId));
				}

				@Override
				public void onError(int code, String msg, ProtocolError errType) {
				}
			});
		}
	}

	protected ProgressDialog progressDialog;

	/**
	 * The dialog is created once and reused. Each call resets the message, which type 5 may have
	 * replaced, and shows the dialog only if hidden.
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this.activity);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(this.activity.getString(R.string.share_progress_title));
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Removing both message codes also cancels a share the worker has not yet started.
	 */
	public void dismissProgress() {
		if (handler != null) {
			handler.removeMessages(0);
			handler.removeMessages(-1);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 启动新线程
	protected HandlerThread handlerThread;

	/**
	 * Starts the worker on first use; HandlerThread.getLooper blocks until the started thread has
	 * its Looper.
	 */
	public Looper getWorkerLooper() {
		if (handlerThread == null) {
			handlerThread = new HandlerThread("shareActivity", getThreadPriority());
			handlerThread.start();
		}
		return handlerThread.getLooper();
	}

	protected int getThreadPriority() {
		return Process.THREAD_PRIORITY_BACKGROUND;
	}

	/**
	 * The handlerThread field stays set, so getWorkerLooper will not create a new thread after
	 * this.
	 */
	public void quitWorker() {
		if (handlerThread != null) {
			handlerThread.quit();
		}
	}
}

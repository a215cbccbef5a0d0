/*
 * Runs a share picked from a menu item. If the network is available, the copy-link item copies
 * straight to the clipboard; any other item is posted to a handler on a background HandlerThread,
 * started on first use. A second message, delayed 15 seconds, acts as a timeout. doShare shows a
 * progress dialog and calls ShareDispatcher.share with a listener that dismisses the dialog and
 * shows a toast. On success, shareMv reports the share to the server. The item and content are
 * overwritten on each share() call and read when the handler runs, and quit() stops the background
 * thread.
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
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mv.MvShareRequest;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

public class ShareTask{
	
	/**
	 * A menu item, not a ShareListener; getType() gives the platform code, with 6 meaning copy the
	 * link.
	 */
	private ShareItem shareCallback;
	protected ProgressDialog progressDialog;
	private Activity activity;
	Handler handler;
	private String logTag = "ShareUtil";
	/**
	 * Holds the content from the most recent share() call, which doShare reads when its message is
	 * handled.
	 */
	private ShareContent shareInfo; 
	protected HandlerThread handlerThread;

	public ShareTask(Activity activity) {
		this.activity = activity;
	}

	public void share(ShareItem shareCallback, ShareContent shareInfo){
		this.shareInfo = shareInfo;
		this.shareCallback = shareCallback;
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtils.showError(activity, activity.getString(R.string.no_network));
			dismissProgress();
		} else {
			// Looper.prepare throws if the thread already has a Looper, hence the check.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			if (this.shareCallback.getType() == 6) {
				try {
					// Before Honeycomb only the text clipboard API exists; later versions store a
					// ClipData with no label.
					if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
						ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
						cm.setText(this.shareInfo.shareUrl);
					}else {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText(null, this.shareInfo.shareUrl);
						clipboard.setPrimaryClip(clip);
					}
					ToastUtils.showMessageRes(activity, R.string.fx_web_menu_copy_url_tip);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Created once and bound to the background looper, then reused by later calls.
				if (handler == null) {
					handler = new Handler(getLooper()) {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 0:
								// Uses the item stored at handling time, not the one current when
								// the message was posted.
								doShare(ShareTask.this.shareCallback);
								break;
							case -1:
								try {
									// The timeout only acts while the dialog is still showing; a
									// finished share has already dismissed it and removed this
									// message.
									if (progressDialog != null && progressDialog.isShowing()) {
										ToastUtils.showError(ShareTask.this.activity, "分享超时！");
										dismissProgress();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								break;
							}
						};
					};
				}
				// Clearing pending messages makes a repeated call restart the 15*1000 = 15000 ms
				// timeout instead of stacking a second share.
				handler.removeMessages(0);
				handler.removeMessages(-1);
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessageDelayed(-1, 15*1000);
			}
		}
	}
	

	
	private void doShare(ShareItem shareCallback){
	try {
			final int type = shareCallback.getType();
			if (type == 6) {
				try {
					if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
						ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
						cm.setText(shareInfo.shareUrl);
					}else{
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
						ClipData clip = ClipData.newPlainText(null, shareInfo.shareUrl);
						clipboard.setPrimaryClip(clip);
					}
					ToastUtils.showMessageRes(activity, R.string.fx_web_menu_copy_url_tip);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				WXShareApi.init();
				
				showProgress();
				// For Weibo (5), the dialog is dismissed at once when the com.sina.weibo package
				// is installed; otherwise its message changes while the share is sent.
				if (type == 5) {
					boolean flag = NetworkUtils.isAppInstalled("com.sina.weibo");
					Logger.info(logTag, "com.sina.weibo isInstall:"+flag);
					if (NetworkUtils.isAppInstalled("com.sina.weibo")) {
						dismissProgress();
					}else {
						if (progressDialog != null && progressDialog.isShowing()) {
							try {
								progressDialog.setMessage("发送中");
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					}
				}	
				// The listener may be called on the UI thread or from the WeChat result callback,
				// so each method dismisses the dialog itself.
				ShareDispatcher.share(activity, type, shareInfo,
						new ShareListener() {

							@Override
							public void onError(ShareErrorMessage result) {
								dismissProgress();
								String s = "分享失败";
								if (!TextUtils.isEmpty(result.getMessage())) {
									s = result.getMessage();
								}
								ToastUtils.showMessage(activity, s);
							}

							@Override
							public void onComplete(ShareCompleteMessage result) {
								dismissProgress();
								ToastUtils.showMessage(activity, "分享成功");

								// 分享平台映射为上报的分享类型
								int shareType = 0;
								switch (type) {
								case 0:
									shareType = 2;
									break;
								case 1:
									shareType = 1;
									break;
								case 3:
									shareType = 3;
									break;
								case 4:
									shareType = 4;
									break;
								case 5:
									shareType = 5;
									break;
								}
								if (shareType > 0) {
									ShareTask.this.shareMv(shareInfo.getMvId(), shareType);
								}
								
							}

							@Override
							public void onCancel(ShareCancelMessage result) {
								dismissProgress();
								ToastUtils.showMessage(activity, "取消了分享");
							}
						});
			}
		} catch (Exception e) {
			dismissProgress();
			ToastUtils.showError(activity, "分享失败");
		}
	}
	
	private void shareMv(final long mvId, final int type){
		// Skipped when offline; a failed request is ignored, and only a success sends the
		// analytics event.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			MvShareRequest mvShareRequest = new MvShareRequest(activity);
			mvShareRequest.requestShare(mvId, type, new MvShareRequest.MvShareCallback() {
				
				@Override
				public void onSuccess(String result) {
					UmsReporter.onEventWithValue(activity, "fx_mv_share_success", String.valueOf(type));
				}
				
				@Override
				public void onFailure(int statusCode, String errorMessage,
						ProtocolError error) {
				}
			});			
		}
	}
	
	public void showProgress(){
		// The dialog is created once and reused; its message is reset on each call because the
		// Weibo branch may have changed it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		
		progressDialog.setMessage(activity.getString(R.string.share_progress_title));
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	public void dismissProgress() {
		// Also removes the pending share and timeout messages, so a dismiss that happens before
		// the handler runs cancels the share itself.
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
	
	public Looper getLooper(){
		// Started on first use and shared by the single handler.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("shareActivity",
					getThreadPriority());
			handlerThread.start();
		}
		return handlerThread.getLooper();
	}
	/**
	 * Protected so that a subclass can run the share thread at a different priority.
	 */
	protected int getThreadPriority() {
		return android.os.Process.THREAD_PRIORITY_BACKGROUND;
	}

	public void quit() {
		if (handlerThread != null) {
			// Quitting the looper drops the messages still queued, including the pending timeout.
			handlerThread.quit();
		}
	}

	
	
}

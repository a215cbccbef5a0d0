/*
 * Shows a two-column grid of share targets for a RoomShareInfo and carries out the one the user
 * picks. showShare stores the activity and entity and builds the dialog on the UI thread. A grid
 * click either copies the share URL to the clipboard at once, or shows a progress dialog and posts
 * the share to a background HandlerThread started on first use. Share results and the no-network
 * path hide the progress dialog, and dismissing the dialog quits that thread, so the next click
 * starts a new one.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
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
import com.zaltatro.fanxing.liveroom.share.RoomShareInfo;
import com.zaltatro.fanxing.liveroom.share.ShareAdapter;
import com.zaltatro.fanxing.liveroom.share.ShareHelper;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogHelper {

	private static ShareDialogHelper instance = null;
	/**
	 * Replaced on each showShare; callers use it to reset the dialog from outside.
	 */
	public ShareDialog shareDialog;

	protected ProgressDialog progressDialog = null;

	/**
	 * Background thread for shareToPlatform; null until the first non-copy click, and null again
	 * after the dialog is dismissed.
	 */
	protected HandlerThread handlerThread = null;

	private ShareAdapter shareAdapter;

	private Activity activity;
	private RoomShareInfo shareEntity;

	private void showShareDialog() {
		try {
			// The dialog is built on the UI thread after showShare returns, so the activity may
			// have finished by then, in which case nothing is shown.
			if (activity  == null || activity.isFinishing())
			return;
			shareDialog.init();
			shareDialog.setCancelable(true);
			shareDialog.setCanceledOnTouchOutside(true);

			shareDialog.setShareContent(createContentView());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ShareDialogHelper showShare(Activity activity, RoomShareInfo entity) {
		shareEntity = entity;
		this.activity = activity;
		// Prepares a Looper on the calling thread only when it has none, since calling
		// Looper.prepare twice on one thread throws.
		if (Looper.myLooper() == null)
		{
			Looper.prepare();
		}

		WXShareApi.init();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				shareDialog = new ShareDialog(activity,
						new ShareDialog.DialogListener() {

					@Override
					public void onShow() {

						
					}

					@Override
					public void onDismiss() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// Quitting and nulling the thread makes getShareLooper start a fresh one
						// for the next share.
						if (handlerThread != null) {
							handlerThread.quit();
							handlerThread = null;
						}
					}
				});
				showShareDialog();
			}
		});
		return instance;
	}

	@SuppressLint("ResourceAsColor")
	protected View createContentView() {
		View viewLayout = LayoutInflater.from(activity)
				.inflate(R.layout.fx_kugouliveroom_share_layout,  null);
		GridView gridView = (GridView) viewLayout
				.findViewById(R.id.fx_satr_interview_share_grid_id);
		TextView cancel = (TextView) viewLayout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.reset();
				shareDialog.dismiss();
			}
		});

		// With the six items from buildShareItems, this gives three rows.
		gridView.setNumColumns(2);// 设置每行两列
		shareAdapter = new ShareAdapter(activity, buildShareItems(), new ShareAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(final int position) {

				final ShareItem item = (ShareItem) shareAdapter.getItem(position);
				// Type 6 is the copy entry from buildShareItems; it copies shareEntity.shareUrl,
				// which holds the short link when one was obtained.
				if (item.getType() == 6) { // copy link
					try {
						// API levels below 11 use the old text ClipboardManager, and newer ones
						// store a plain-text ClipData.
						if (Build.VERSION.SDK_INT < 11) {
							ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(shareEntity.shareUrl);

						} else {
							android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText(null, shareEntity.shareUrl);
							cmb.setPrimaryClip(clip);
						}

						ToastUtils.show(activity, R.string.fx_web_menu_copy_url_tip);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else { //选择其他分享渠道
					// The progress dialog is shown here on the click thread; shareToPlatform then
					// runs on the share thread through a single empty message.
					showProgress();
					new Handler(getShareLooper()) {
						@Override
						public void handleMessage(Message msg) {

							shareToPlatform(item);

						}
					}.sendEmptyMessage(0);
				}

				//新手任务上报
				NewTaskProtocol newTaskPro = new NewTaskProtocol(activity);
				// Runs after both branches, so copying the link also counts as a first share.
				if (newTaskPro.isFirstShared()) {
					newTaskPro.noticeShared();
				}
			}
		});

		shareAdapter.setBackgroundColor(activity.getResources().getColor(R.color.white));
		gridView.setAdapter(shareAdapter);
		return viewLayout;
	}

	/**
	 * 分享到指定平台
	 */
	private void shareToPlatform(final ShareItem item) {

		// Runs on the share thread. Without network, it shows an error, hides the progress dialog
		// and stops.
		if (!NetworkUtils.isNetworkAvailable(activity)) {

			ToastUtils.showError(activity, activity.getString(R.string.no_network));
			hideProgress();
			return;
		}

		try {

			if (item.getType() == 5){ // Sina Weibo
				boolean isInstall = NetworkUtils.isAppInstalled("com.sina.weibo");
				Logger.d("ShareDialog", "com.sina.weibo isInstall:" + isInstall);
				// When the "com.sina.weibo" package is installed, the progress dialog closes at
				// once. Otherwise, if it is still showing, its text changes on the UI thread and
				// it stays up until the listener reports success, failure or cancel.
				if (NetworkUtils.isAppInstalled("com.sina.weibo")) {
					hideProgress();
				} else if (progressDialog != null && progressDialog.isShowing()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								progressDialog.setMessage("发送中");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				ShareHelper.share(activity, item.getType(), shareEntity, new ShareHelper.ShareResultListener() {
					@Override
					public void onFailure() {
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
			}else {
				// Other types close the progress dialog before sharing and pass no result
				// listener.
				hideProgress();
				ShareHelper.share(activity, item.getType(), shareEntity);
			}
		} catch (Exception e) {
			ToastUtils.showError(activity, "分享失败");
		}
	}

	protected List<ShareItem> buildShareItems() {

		// Grid order follows insertion order; each int is the type code tested in the click
		// handler and in shareToPlatform.
		List<ShareItem> mShareList = new ArrayList<ShareItem>(6);

			mShareList.add(new ShareItem(R.drawable.comm_share_logo_weixin, "微信好友", 1));
			mShareList.add(new ShareItem(R.drawable.comm_share_logo_friend, "微信朋友圈", 0));
			mShareList.add(new ShareItem(R.drawable.fx_share_logo_weibo, "新浪微博", 5));
			mShareList.add(new ShareItem(R.drawable.comm_share_logo_qq, "QQ好友", 3));
			mShareList.add(new ShareItem(R.drawable.comm_share_logo_qzone, "QQ空间", 4));
		mShareList.add(new ShareItem(R.drawable.fx_share_logo_copy, "复制链接", 6));

		return mShareList;
	}

	public void showProgress() {

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// The message is reset every time, because shareToPlatform may have replaced it with "发送中"
		// during an earlier share.
		progressDialog.setMessage(activity.getString(R.string.share_progress_title));
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgress() {
		// Errors thrown by dismiss are swallowed, and a dialog that is absent or already hidden is
		// left alone.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	public Looper getShareLooper() {
		if (handlerThread == null) {
			// getLooper waits until the started thread has created its Looper, so the returned
			// Looper is ready for a Handler.
			handlerThread = new HandlerThread("shareActivity", getThreadPriority());
			handlerThread.start();
		}
		return handlerThread.getLooper();
	}

	/**
	 * Subclasses can override this to change the share thread's priority.
	 */
	protected int getThreadPriority() {
		return 10;
	}
}

/*
 * Shows a share dialog with a four-column grid of share targets for one activity and ShareEntity,
 * then runs the chosen share off the UI thread. show stores the activity and entity and builds the
 * CommonDialog inside runOnUiThread. A tap on a grid item shows a progress dialog and posts
 * shareTo onto the looper of a lazily started HandlerThread. shareTo hands the work to ShareSender
 * and then closes the progress dialog. Dismissing the share dialog closes the progress dialog and
 * quits that thread, and the next tap starts a new one.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.fanxing.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

	private Activity activity;

	private ShareEntity entity;

	public CommonDialog dialog;

	protected ProgressDialog progressDialog;

	protected HandlerThread handlerThread;
	
	private static ShareDialog instance;

	/**
	 * Runs inside the UI-thread runnable in show, right after dialog is constructed.
	 * buildShareView reads activity, so show must have set it first.
	 */
	private void setupDialog() {
		dialog.init();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(R.string.fx_share_title);
		dialog.setContent(buildShareView());
	}

	public ShareDialog show(final Activity activity, final ShareEntity entity) {
		this.entity = entity;
		this.activity = activity;

		// show may be called from a thread that has no Looper, so one is prepared there; the
		// dialog itself is still built on the UI thread below.
		if (Looper.myLooper() == null)
			Looper.prepare();

		WXShareApi.initApi();

		// dialog is assigned only when this runnable runs, so right after show returns it may
		// still be null or the previous instance.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog = new CommonDialog(activity,
						new CommonDialog.OnDialogListener() {
					@Override
					public void onShow() {

					}

					// Quitting the worker and clearing handlerThread makes getShareLooper start a
					// new thread on the next share.
					@Override
					public void onDismiss() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						if (handlerThread != null) {
							handlerThread.quit();
							handlerThread = null;
						}
					}
				});
				setupDialog();
			}
		});

		return instance;
	}

	protected View buildShareView() {
		View viewLayout = LayoutInflater.from(activity).inflate(
				R.layout.comm_share_layout, null);

		GridView gridView = (GridView) viewLayout.findViewById(R.id.share_grid_id);

		// Four columns fit the four items from getShareItems in a single row.
		gridView.setNumColumns(4);

		final com.zaltatro.common.share.ui.ShareAdapter adapter = new com.zaltatro.common.share.ui.ShareAdapter(
				activity, getShareItems());

		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final com.zaltatro.common.share.ui.ShareItem item = (com.zaltatro.common.share.ui.ShareItem) adapter
						.getItem(position);
				// The progress dialog is shown on the UI thread, while the share and
				// dismissProgress run on the worker thread.
				showProgress();

				// Each tap makes a new Handler on the single shared looper, so shares from quick
				// repeated taps run one after another in tap order.
				new Handler(getShareLooper()) {
					@Override
					public void handleMessage(Message msg) {
						shareTo(item);

						dismissProgress();
					}
				}.sendEmptyMessage(0);
			}
		});

		return viewLayout;
	}

	/**
	 * Runs on the worker thread. With no network only a toast is shown; any exception thrown by
	 * ShareSender.send becomes a failure toast instead of reaching the looper.
	 */
	private void shareTo(com.zaltatro.common.share.ui.ShareItem item) {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtils.showMessage(activity,
					activity.getString(R.string.no_network));
		} else {
			try {
				ShareSender.send(activity, item.getType(), entity);
			} catch (Exception e) {
				ToastUtils.showMessage(activity, "分享失败");
			}
		}
	}

	/**
	 * The third argument is the type code that ShareSender.send switches on: 0 WeChat friend, 1
	 * WeChat timeline, 3 QQ, 4 QZone; code 2 is not used.
	 */
	protected List<com.zaltatro.common.share.ui.ShareItem> getShareItems() {
		List<com.zaltatro.common.share.ui.ShareItem> mShareList = new ArrayList<com.zaltatro.common.share.ui.ShareItem>(
				4);
		mShareList.add(new com.zaltatro.common.share.ui.ShareItem(R.drawable.comm_share_logo_weixin, "微信好友",
				0));
		mShareList.add(new com.zaltatro.common.share.ui.ShareItem(R.drawable.comm_share_logo_friend, "微信朋友圈",
				1));
		mShareList.add(new com.zaltatro.common.share.ui.ShareItem(R.drawable.comm_share_logo_qq, "QQ好友",
				3));
		mShareList.add(new com.zaltatro.common.share.ui.ShareItem(R.drawable.comm_share_logo_qzone, "QQ空间",
				4));
		return mShareList;
	}

	/**
	 * The progress dialog is created once and then reused; the isShowing check keeps repeated taps
	 * from showing it twice.
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(activity
					.getString(R.string.share_progress_title));
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Exceptions from dismiss are ignored, because this is called from the worker thread after the
	 * share finishes.
	 */
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Starts at most one HandlerThread until onDismiss clears it. HandlerThread.getLooper blocks
	 * until the new thread's looper is ready.
	 */
	public Looper getShareLooper() {

		if (handlerThread == null) {
			handlerThread = new HandlerThread("shareActivity",
					getThreadPriority());

			handlerThread.start();
		}

		return handlerThread.getLooper();
	}

	/**
	 * Subclasses can override this to run shares at a different priority.
	 */
	protected int getThreadPriority() {
		return Process.THREAD_PRIORITY_BACKGROUND;
	}

}

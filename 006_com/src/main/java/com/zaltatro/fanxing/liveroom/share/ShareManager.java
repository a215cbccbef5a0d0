/*
 * Drives the share sheet for a room or MV: showShareDialog builds a ShareBottomDialog on the UI
 * thread and fills it with a three-column grid of share targets. Tapping the copy-link target
 * writes the entity's URL to the clipboard at once. Any other target shows a progress dialog and
 * queues shareToPlatform on a lazily started background HandlerThread. That method calls
 * ShareHelper and, on success or cancel, posts events on the default EventBus according to where
 * the share came from. The activity, entity, dialog, adapter and progress dialog live in fields
 * shared by these steps, and dismissing the sheet tears down the progress dialog and the worker
 * thread.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskProtocol;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileliveShareEvent;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * 分享App
 */
public class ShareManager {
	/**
	 * Set by showShareDialog and read by every later step, so showShareDialog must be called
	 * before anything else.
	 */
	private Activity activity;
	public ShareBottomDialog shareDialog;
	/**
	 * The entity being shared; its shareFrom value picks the extra UI and the events posted after
	 * a share.
	 */
	private RoomShareInfo shareEntity;
	private ShareGridAdapter adapter;
	/**
	 * Created on the first showProgress call and reused for later shares.
	 */
	protected ProgressDialog progressDialog;

	// 分享工作线程
	protected HandlerThread workerThread;

	private static ShareManager instance;

	public ShareManager() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Shows the dialog first and then sets its options and content. It is skipped when the
	 * activity is null or finishing, and any exception is printed rather than thrown.
	 */
	private void showDialog() {
		try {
			if (activity != null && !activity.isFinishing()) {
				shareDialog.showFromBottom();
				shareDialog.setCancelable(true);
				shareDialog.hideOkButton();
				shareDialog.setCanceledOnTouchOutside(true);
				shareDialog.setTitle(ResourceIds.StringIds.fx_share_title);
				shareDialog.addContent(buildContentView());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public ShareManager showShareDialog(final Activity activity,
			RoomShareInfo entity) {
		// Both fields are set before the UI-thread runnable runs, so showDialog and
		// buildContentView see this call's entity and activity.
		shareEntity = entity;
		this.activity = activity;
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		WXShareApi.init();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Each call replaces shareDialog with a new instance.
				shareDialog = new ShareBottomDialog(
						activity,
						new ShareBottomDialog.ShareDialogListener() {
							{
								if (SupportConfig.hackEnabled) {
									System.out.println(Hack.class);
								}
							}

							@Override
							public void onShow2() {
							}

							@Override
							public void onDismissRequested() {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								if (workerThread != null) {
									// Quitting drops the worker thread's queued shares;
									// the reference is cleared so getWorkerLooper starts a
									// new thread for later shares.
									workerThread.quit();
									workerThread = null;
								}
							}


							@Override
							public void onDismissed(boolean toBottom) {
							}
						});
				showDialog();

			}
		});
		return instance;
	}

	protected View buildContentView() {
		View viewLayout = LayoutInflater.from(activity).inflate(
				R.layout.fx_comm_share_layout, null);

		GridView gridView = (GridView) viewLayout
				.findViewById(R.id.share_grid_id);
		if (shareEntity != null) {
			// Only MobileLive changes the dialog itself, by showing the invitee count. MV shows an
			// extra line in the content view, and LiveRoom adds nothing.
			switch (shareEntity.shareFrom) {
			case LiveRoom:

				break;
			case MobileLive:
				shareDialog.showInviteeCount(shareEntity.getInviteeCount());
				break;
			case MV:
				TextView fx_share_title = (TextView) viewLayout
						.findViewById(R.id.fx_share_title);
				fx_share_title.setText("分享后，记得要返回乐听才能为你喜欢的MV打榜哦！");
				fx_share_title.setVisibility(View.VISIBLE);
				break;
			}
		}
		
		// With the six items from createShareItems, three columns give two rows.
		gridView.setNumColumns(3);
		adapter = new ShareGridAdapter(activity,
				createShareItems(), new ShareGridAdapter.OnItemClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onItemClick(int position) {
				ShareManager.this.onItemClick(position);
			}
		});
		gridView.setAdapter(adapter);
		return viewLayout;
	}

	/**
	 * Called on the UI thread from the grid adapter's click callback.
	 */
	private void onItemClick(int position) {

		final ShareItem item = (ShareItem) adapter
				.getItem(position);
		// Type 6 is the copy-link item added last in createShareItems; it needs no network and no
		// worker thread.
		if (item.getType() == 6) {// 复制链接
			try {
				// Below API 11 only the older text ClipboardManager exists; newer releases take a
				// ClipData with no label.
				if (Build.VERSION.SDK_INT < 11) {
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(shareEntity.shareUrl);
				} else {
					android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText(null,
							shareEntity.shareUrl));
				}
				ToastUtils.showToast(activity,
						ResourceIds.StringIds.fx_web_menu_copy_url_tip);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { // 分享
			// The progress dialog shows before the share is queued, so it is visible while the
			// worker thread runs; shareToPlatform is responsible for dismissing it.
			showProgress();
			// HandlerThread.getLooper returns null once the thread is no longer alive, in which
			// case nothing is queued.
			Looper looper = getWorkerLooper();
			if (looper != null) {
				// A new Handler is bound to the worker looper on each click. The message content
				// is ignored, and queued shares run one at a time in the order they were sent.
				new Handler(looper) {

					@Override
					public void handleMessage(Message msg) {
						ShareManager.this.shareToPlatform(item);
					}

				}.sendEmptyMessage(0);
			}
		}

		// Runs for every item, including copy-link, after the share has been dispatched but before
		// it finishes.
		NewTaskProtocol newTaskPro = new NewTaskProtocol(activity);
		if (newTaskPro.isFirstShared()) {
			newTaskPro.noticeShared();
		}

	}

	/**
	 * Runs on the worker thread.
	 */
	private void shareToPlatform(
			final ShareItem item) {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtils.showErrorToast(
					activity,
					activity.getString(ResourceIds.StringIds.no_network));
			dismissProgress();
		} else {
			try {
				// Type 5 is the item labelled for Weibo in createShareItems. Only this path keeps
				// the progress dialog up through the share and dismisses it from each result
				// callback.
				if (item.getType() == 5) {
					boolean isInstall = NetworkUtils
							.isAppInstalled("com.sina.weibo");
					Logger.debug(
							"ShareDialog",
							"com.sina.weibo isInstall:"
									+ isInstall);
					// When the client app is installed, the progress dialog is dismissed right
					// away. Otherwise, if it is showing, its message is changed on the UI thread
					// while the share goes on.
					if (NetworkUtils
							.isAppInstalled("com.sina.weibo")) {
						dismissProgress();
					} else {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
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
					}
					ShareHelper.share(activity,
							item.getType(), shareEntity,
							new ShareHelper.ShareResultListener() {
								{
									if (SupportConfig.hackEnabled) {
										System.out.println(Hack.class);
									}
								}

								@Override
								public void onSuccess() {
									dismissProgress();
									// After a success, LiveRoom posts a FollowGuideEvent,
									// MobileLive posts a MobileliveShareEvent(true), and MV asks
									// the entity's share-count listener to add to the MV's count.
									switch (shareEntity.shareFrom) {
									case LiveRoom:
										FollowGuideEvent event = new FollowGuideEvent(
												5);
										EventBus.getDefault().post(event);
										break;
									case MobileLive:
										MobileliveShareEvent mobileliveShareEvent = new MobileliveShareEvent(
												true);
										EventBus.getDefault().post(
												mobileliveShareEvent);
										break;
									case MV:
										Logger.debug("sina",
												"--sharecnt getMvId TYPE_sina--"
														+ shareEntity.getMvId());
										shareEntity.getMvShareCntListener().increaseShareCount(
												shareEntity.getMvId(),
												5);

										break;
									}

								}

								@Override
								public void onFailure() {
									dismissProgress();

								}

								@Override
								public void onCancel() {
									dismissProgress();
									// A cancelled MobileLive share posts
									// MobileliveShareEvent(false); the other sources do nothing.
									switch (shareEntity.shareFrom) {
									case LiveRoom:
										break;
									case MobileLive:
										MobileliveShareEvent mobileliveShareEvent = new MobileliveShareEvent(
												false);
										EventBus.getDefault().post(
												mobileliveShareEvent);
										break;
									case MV:
										break;
									}
								}
							});
				} else {
					// For all other types the progress dialog is closed before ShareHelper runs,
					// so the callbacks below never touch it, and onFailure does nothing.
					dismissProgress();
					ShareHelper.share(activity,
							item.getType(), shareEntity,
							new ShareHelper.ShareResultListener() {
								{
									if (SupportConfig.hackEnabled) {
										System.out.println(Hack.class);
									}
								}

								@Override
								public void onSuccess() {
									// Posts the same events as the type-5 path, except that MV
									// posts nothing.
									switch (shareEntity.shareFrom) {
									case LiveRoom:
										FollowGuideEvent event = new FollowGuideEvent(
												5);
										EventBus.getDefault().post(event);
										break;
									case MobileLive:
										MobileliveShareEvent mobileliveShareEvent = new MobileliveShareEvent(
												true);
										EventBus.getDefault().post(
												mobileliveShareEvent);
										break;
									case MV:
										break;
									}
								}

								@Override
								public void onFailure() {
								}

								@Override
								public void onCancel() {
									switch (shareEntity.shareFrom) {
									case LiveRoom:
										break;
									case MobileLive:
										MobileliveShareEvent mobileliveShareEvent = new MobileliveShareEvent(
												false);
										EventBus.getDefault().post(
												mobileliveShareEvent);
										break;
									case MV:
										break;
									}
								}
							});
				}

			} catch (Exception e) {
				// Any exception thrown while starting a share closes the progress dialog and shows
				// a generic failure toast.
				dismissProgress();
				ToastUtils.showErrorToast(activity, "分享失败");
			}
		}
	}

	/**
	 * List order sets grid position. The third argument is the type code that onItemClick and
	 * shareToPlatform branch on (6 and 5) and that ShareHelper receives.
	 */
	protected List<ShareItem> createShareItems() {
		List<ShareItem> mShareList = new ArrayList<ShareItem>(6);
		mShareList.add(new ShareItem(
				R.drawable.comm_share_logo_weixin,
				"微信好友",
				1));
		mShareList.add(new ShareItem(
				R.drawable.comm_share_logo_friend,
				"微信朋友圈",
				0));
		mShareList.add(new ShareItem(
				R.drawable.fx_share_logo_weibo_new,
				"新浪微博",
				5));
		mShareList.add(new ShareItem(
				R.drawable.comm_share_logo_qq,
				"QQ好友",
				3));
		mShareList.add(new ShareItem(
				R.drawable.comm_share_logo_qzone,
				"QQ空间",
				4));

		mShareList.add(new ShareItem(
				R.drawable.fx_share_logo_copy_new,
				"复制链接",
				6));
		return mShareList;
	}

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// The message is reset on every call, replacing any message set during an earlier type-5
		// share.
		progressDialog
				.setMessage(activity
						.getString(ResourceIds.StringIds.share_progress_title));
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				// Exceptions from dismissing are swallowed.
				progressDialog.dismiss();

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Starts one background thread on first use and reuses it until onDismissRequested quits it.
	 * HandlerThread.getLooper waits until the new thread's looper exists.
	 */
	public Looper getWorkerLooper() {
		if (workerThread == null) {
			workerThread = new HandlerThread("shareActivity",
					workerPriority());
			workerThread.start();
		}
		return workerThread.getLooper();
	}

	/**
	 * Overridable hook for the worker thread's priority; it defaults to background priority.
	 */
	protected int workerPriority() {
		return Process.THREAD_PRIORITY_BACKGROUND;
	}
}

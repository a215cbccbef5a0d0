/*
 * Shows a bottom share dialog with a grid of share targets for one ShareContent and carries out
 * the one tapped. share stores the activity and content, then on the UI thread builds the dialog
 * and fills it through showDialog and createContentView. A tap on the copy-link item copies
 * shareUrl to the clipboard; any other item shows a progress dialog and runs doShare on a
 * background HandlerThread, which calls ShareHelper and, on success, posts bus events and
 * analytics by content kind. The progress dialog and the thread outlive single taps and are torn
 * down when the share dialog closes.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskProtocol;
import com.zaltatro.fanxing.liveroom.share.ShareContent.ContentType;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileliveShareEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShareLauncher {
	protected HandlerThread handlerThread;
	protected ProgressDialog progressDialog;
	private static ShareLauncher instance;
	private Activity activity;
	public ShareDialog dialog;
	/**
	 * Grid column count; the no-argument constructor keeps 3.
	 */
	private int columns = 3;
	/**
	 * activity and content are set by share, and every other method assumes share has already run.
	 */
	private ShareContent content;
	private ShareAdapter adapter;
	private LauncherListener listener;

	private boolean nightMode;

	public ShareLauncher() {
		columns = 3;
	}

	public ShareLauncher(int columns) {
		this.columns = columns;
	}

	/**
	 * Does nothing if the activity is finishing; any exception is printed and swallowed, so a
	 * failed show leaves no content view and no onShown call.
	 */
	private void showDialog() {
		// 显示dialog
		try {
			if (activity != null && !activity.isFinishing()) {
				dialog.showFromBottom();
				dialog.setCancelable(true);
				dialog.hideOkButton();
				dialog.setCanceledOnTouchOutside(true);
				dialog.setTitle(R.string.fx_share_title);
				dialog.addCenterView(createContentView());
				if (listener != null) {
					listener.onShown();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the share dialog on the UI thread and shows it for the given content.
	 */
	public ShareLauncher share(Activity activity, ShareContent content) {
		this.content = content;
		this.activity = activity;
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		WXShareApi.init();

		// Activity.runOnUiThread runs this at once on the UI thread but only queues it from
		// another thread, so dialog may still be null when share returns there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog = new ShareDialog(activity, new ShareDialog.ShareDialogListener() {
					@Override public void onShow2() {}

					// Closing the share dialog also closes any progress dialog and stops the share
					// thread; a later getLooper call starts a new one.
					@Override public void onDismissed() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						if (handlerThread != null) {
							handlerThread.quit();
							handlerThread = null;
						}
					}
					@Override public void onDismiss2(boolean orientationLand) {}
				});
				// Night mode is read here and in createContentView, so setNightMode must be called
				// before share to take effect.
				dialog.setNightMode(nightMode);
				// The caller's listener hears dismissal from here, while the ShareDialogListener
				// above does the progress and thread cleanup.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						if (listener != null) {
							listener.onDismissed();
						}
					}
				});
				showDialog();
			}
		});

		return this;
	}

	public void setNightMode(boolean nightMode) {
		this.nightMode = nightMode;
	}

	/**
	 * Must run after dialog exists, because the MobileLive branch passes the invitee count to it.
	 */
	protected View createContentView() {
		View view = LayoutInflater.from(this.activity).inflate(R.layout.fx_comm_share_layout, null);
		GridView gridView = (GridView) view.findViewById(R.id.share_grid_id);
		if (content != null) {
			switch (content.type) {
				case MV:
					TextView title = (TextView) view.findViewById(R.id.fx_share_title);
					title.setText("分享后，记得要返回乐听才能为你喜欢的MV打榜哦！");
					title.setVisibility(View.VISIBLE);
					break;
				case MobileLive:
					dialog.setInviteeCount(content.getInviteeCount());
					break;
				default:
					break;
			}
		}
		gridView.setNumColumns(columns);
		// The adapter is kept in a field because handleItemClick finds the tapped item by position
		// through it.
		adapter = new ShareAdapter(activity, createMenuItems(), new ShareAdapter.ItemClickListener() {

		@Override
		public void onItemClick(int position) {
				handleItemClick(position);
		}
		});
		if (nightMode) {
			adapter.setTextColor(activity.getResources().getColor(R.color.fx_white));
		}
		gridView.setAdapter(adapter);
		return view;
	}

	/**
	 * Type 6 copies synchronously on the UI thread. Other types get a new Handler on the shared
	 * share thread, and one empty message makes it run doShare once; taps made before the thread
	 * ends therefore run in order on that one thread.
	 */
	private void handleItemClick(int position) {
		final ShareItem item = (ShareItem) adapter.getItem(position);
		if (item.getType() == 6) {
			try {
				// Older platforms only have the text-only clipboard API.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(content.shareUrl);
				} else {
					android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText(null, content.shareUrl));
				}
				ToastUtils.showToast(activity, R.string.fx_web_menu_copy_url_tip);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Copy-link analytics exist only for MobileLive and LiveRoom content.
			if (content.type == ContentType.MobileLive) {
				UmsReporter.onEvent(activity, "fx_click_mobileroom_share_copylink_btn");
			} else if (content.type == ContentType.LiveRoom) {
				UmsReporter.onEvent(activity, "fx_liveroom_share_copy_link");
			}
		} else {
			showProgress();
			Looper looper = getLooper();
			if(looper != null) {
				Handler h = new Handler(looper) {
					@Override
					public void handleMessage(Message msg) {
						doShare(item);
					}
				};
				h.sendEmptyMessage(0);
			}
		}
		// 分享的时候还需要 处理是否首次分享
		NewTaskProtocol protocol = new NewTaskProtocol(activity);
		if (protocol.isFirstShared()) {
			protocol.noticeShared();
		}
	}

	/**
	 * Runs on the share thread. With no network it shows a toast, closes the progress and sends
	 * nothing.
	 */
	private void doShare(final ShareItem item) {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtils.showToastText(activity, activity.getString(R.string.no_network));
			dismissProgress();
			return;
		}

		// Maps the target code to a LiveRoom click event; a code with no match leaves eventId
		// null, so nothing is reported.
		if (content.type == ContentType.LiveRoom) {
			final int type = item.getType();
			String eventId = null;
			if(type == 1) {
				eventId = "fx_liveroom_share_wechat_friends";
			}
			else if(type == 0) {
				eventId = "fx_liveroom_share_wechat_circle";
			}
			else if(type == 5) {
				eventId = "fx_liveroom_share_sina";
			}
			else if(type == 3) {
				eventId = "fx_liveroom_share_qq_friends";
			}
			else if(type == 4) {
				eventId = "fx_liveroom_share_qq_zone";
			}

			if(!TextUtils.isEmpty(eventId)) {
				UmsReporter.onEvent(activity, eventId);
			}
		}

		try {
			// Type 5 keeps the progress dialog open until a callback closes it, changing its
			// message on the UI thread; all other types close it before calling ShareHelper, and
			// their callbacks leave it alone.
			if (item.getType() == 5) {
				if (progressDialog != null && progressDialog.isShowing()) {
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
				ShareHelper.share(activity, item.getType(), this.content, new ShareHelper.ShareCallback() {

					@Override
					public void onSuccess() {
						dismissProgress();
						switch (content.type) {
							case LiveRoom:
								EventBus.getDefault().post(new FollowGuideEvent(5));
								break;
							case MV:
								Logger.log("sina", "--sharecnt getMvId TYPE_sina--" + content.getMvId());
								content.getMvInfo().addShareCount(content.getMvId(), 5);
								break;
							case MobileLive:
								EventBus.getDefault().post(new MobileliveShareEvent(true));
								break;
							default:
								break;
						}
						reportShareSuccess(activity, item.getType(), content);
					}

					@Override
					public void onError() {
						dismissProgress();
					}

					@Override
					public void onCancel() {
						dismissProgress();
						switch (content.type) {
							case MobileLive:
								EventBus.getDefault().post(new MobileliveShareEvent(false));
								break;
							default:
								break;
						}
					}
				});
			} else {
				dismissProgress();
				ShareHelper.share(activity, item.getType(), this.content, new ShareHelper.ShareCallback() {

					@Override
					public void onSuccess() {
						switch (content.type) {
							case LiveRoom:
								EventBus.getDefault().post(new FollowGuideEvent(5));
								break;
							case MV:
								Logger.log("sina", "--sharecnt getMvId TYPE_sina--" + content.getMvId());
								content.getMvInfo().addShareCount(content.getMvId(), 5);
								break;
							case MobileLive:
								EventBus.getDefault().post(new MobileliveShareEvent(true));
								break;
							default:
								break;
						}
						reportShareSuccess(activity, item.getType(), content);
					}

					@Override
					public void onError() {
					}

					@Override
					public void onCancel() {
						switch (content.type) {
							case MobileLive:
								EventBus.getDefault().post(new MobileliveShareEvent(false));
								break;
							default:
								break;
						}
					}
				});
			}
		} catch (Exception e) {
			dismissProgress();
			ToastUtils.showToastText(activity, "分享失败");
		}
	}

	/**
	 * List order is grid order. The third argument is the type code that handleItemClick, doShare
	 * and reportShareSuccess switch on, and 6 marks the copy-link item.
	 */
	protected List<ShareItem> createMenuItems() {
		List<ShareItem> items = new ArrayList<ShareItem>(6);
		items.add(new ShareItem(R.drawable.comm_share_logo_weixin, "微信好友", 1));
		items.add(new ShareItem(R.drawable.comm_share_logo_friend, "微信朋友圈", 0));
		items.add(new ShareItem(R.drawable.fx_share_logo_weibo_new, "新浪微博", 5));
		items.add(new ShareItem(R.drawable.comm_share_logo_qq, "QQ好友", 3));
		items.add(new ShareItem(R.drawable.comm_share_logo_qzone, "QQ空间", 4));
		items.add(new ShareItem(R.drawable.fx_share_logo_copy_new, "复制链接",
				6));
		return items;
	}

	/**
	 * One progress dialog is reused per launcher. It is shown only if hidden, so repeated taps do
	 * not stack dialogs.
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(activity.getString(R.string.share_progress_title));
		if (progressDialog.isShowing() == false) {
			progressDialog.show();
		}
	}

	/**
	 * Also called from the share thread and from share callbacks; dismiss errors are ignored.
	 */
	public void dismissProgress() {
		if ((progressDialog != null) && (progressDialog.isShowing() == true)) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Starts the thread lazily. After the share dialog closes the field is null, so the next call
	 * starts a fresh thread. HandlerThread.getLooper waits for the new thread to prepare its
	 * looper.
	 */
	public Looper getLooper() {
		if (handlerThread == null) {
			handlerThread = new HandlerThread("shareActivity", getThreadPriority());
			handlerThread.start();
		}
		return handlerThread.getLooper();
	}

	/**
	 * Protected so subclasses can run shares at another priority.
	 */
	protected int getThreadPriority() {
		return android.os.Process.THREAD_PRIORITY_BACKGROUND;
	}

	/**
	 * LiveRoom gets one generic success event. MobileLive gets a generic event plus one per target
	 * code, and any code outside 0, 1, 3, 4 and 5 adds nothing.
	 */
	private static void reportShareSuccess(Activity activity, int type, ShareContent content) {
		if (content != null) {
			if (content.type == ContentType.LiveRoom) {// 分享直播
				UmsReporter.onEvent(activity, "fx_liveroom_bottom_button_share_success");// 统计
			}
			if (content.type == ContentType.MobileLive) {// 分享直播
				UmsReporter.onEvent(activity, "fx_click_mobileroom_sharesuccess");
				switch (type) {
					case 0:
						UmsReporter.onEvent(activity, "fx_click_mobileroom_share_weixingroup_success");
						break;
					case 1:
						UmsReporter.onEvent(activity, "fx_click_mobileroom_share_weixinperson_success");
						break;
					case 3:
						UmsReporter.onEvent(activity, "fx_click_mobileroom_share_qq_success");
						break;
					case 4:
						UmsReporter.onEvent(activity, "fx_click_mobileroom_share_qqspace_success");
						break;
					case 5:
						UmsReporter.onEvent(activity, "fx_click_mobileroom_share_weibo_success");
						break;
					default:
						break;
				}
			}
		}
	}

	public void setListener(LauncherListener listener) {
		this.listener = listener;
	}
	
	/**
	 * onShown fires after the dialog is shown and filled; onDismissed fires from the dialog's
	 * dismiss listener.
	 */
	public static interface LauncherListener {
		void onShown();
		void onDismissed();
	}
}

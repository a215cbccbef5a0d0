/*
 * Shows the share-platform dialog for a RoomConfig and dispatches the chosen platform. share
 * stores the activity and entity, then creates the ShareDialog on the UI thread and fills it from
 * createShareView. The dialog's dismiss listener tears down the progress dialog and the worker
 * thread. A grid click either copies shortLink to the clipboard on the UI thread, or shows
 * progress and runs performShare on a lazily created background HandlerThread, which passes the
 * item's type code to ShareSender. These steps share the activity, entity, progress dialog and
 * worker thread, so share must run before the view and progress methods.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.share.ui.ShareAdapter;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.liveroom.config.RoomConfig;
import com.zaltatro.fanxing.liveroom.config.ShareSender;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskProtocol;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper
{
	/**
	 * Created in share on the UI thread; public so the owning delegate can close it.
	 */
	public ShareDialog dialog;
	private Activity activity;
	protected ProgressDialog progressDialog;
	protected HandlerThread workerThread;
	private RoomConfig shareEntity;
	private static ShareHelper sharedInstance;

	public ShareHelper()
	{
		System.out.println(Hack.class);
	}

	/**
	 * 显示选择分享平台对话框
	 */
	private void showDialog()
	{
		try
		{ // 展示选择对话框
			// A share result that arrives after the activity has started finishing shows nothing.
			if (activity != null && !activity.isFinishing())
			{
				dialog.toggleVisibility();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.addShareView(createShareView());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

	public ShareHelper share(final Activity activity, RoomConfig entity)
	{
		shareEntity = entity;
		this.activity = activity;
		// Gives the calling thread a Looper if it has none; the dialog itself is still built on
		// the UI thread below.
		if (Looper.myLooper() == null)
		{
			Looper.prepare();
		}
		WXShareApi.init();
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dialog = new ShareDialog(activity, new ShareDialog.Listener()
				{
					{
						System.out.println(Hack.class);
					}

					@Override
					public void onShow()
					{
					}
					
					// Closing the dialog ends any pending progress and stops the worker thread
					// that runs performShare.
					@Override
					public void onDismiss()
					{
						/* 退出分享界面，对应要停止的动作 */
						if (progressDialog != null)
						{
							progressDialog.dismiss();
						}

						if (workerThread != null)
						{
							workerThread.quit();
						}
					}
				});
				showDialog();
			}
		});
		
		return sharedInstance;
	}

	@SuppressLint("ResourceAsColor")
	protected View createShareView()
	{
		View viewLayout = LayoutInflater.from(activity).inflate(R.layout.fx_kugouliveroom_share_layout, null);
		GridView gridView = (GridView) viewLayout.findViewById(R.id.fx_satr_interview_share_grid_id);
		TextView cancel=(TextView)viewLayout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				dialog.dismissWithCallback();
				dialog.dismiss();
			}
		});
		// Six items in two columns give three rows.
		gridView.setNumColumns(2);
		final ShareAdapter adapter = new ShareAdapter(activity, buildShareItems());
		adapter.setTextColor(activity.getResources().getColor(R.color.white));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				final ShareItem item = (ShareItem) adapter.getItem(position);

				// Type 6 is handled here on the UI thread with no progress dialog; every other
				// type goes to the worker thread.
				if (item.getType() == 6) // 复制链接
				{
					try
					{
						// API levels below 11 only offer the android.text ClipboardManager; newer
						// levels use the content version with ClipData.
						if (Build.VERSION.SDK_INT < 11)
						{
							ClipboardManager cmb = (ClipboardManager) activity
									.getSystemService(Activity.CLIPBOARD_SERVICE);
							cmb.setText(shareEntity.shortLink);
						}
						else
						{
							android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity
									.getSystemService(Activity.CLIPBOARD_SERVICE);
							cmb.setPrimaryClip(ClipData.newPlainText(null, shareEntity.shortLink));

						}
						ToastUtils.show(activity, R.string.fx_web_menu_copy_url_tip); // 已复制到剪贴板
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					showProgress();
					// Each click makes a new Handler, but all of them post to the one worker
					// Looper, so shares are processed one at a time in click order.
					Handler handler = new Handler(getWorkerLooper())
					{
						@Override
						public void handleMessage(Message msg)
						{
							performShare(item);
						}
					};
					handler.sendEmptyMessage(0);

				}
				// 新手任务未完成时，点击分享提交完成
				NewTaskProtocol newTaskPro = new NewTaskProtocol(activity);
				if (newTaskPro.isUnfinished())
				{
					newTaskPro.finishTask();
				}
			}
		});
		return viewLayout;
	}

	private void performShare(ShareItem item)
	{
		// Runs on the worker thread; with no connection it reports an error and ends the progress
		// without sharing.
		if (!NetworkUtils.isNetworkConnected(activity))
		{
			ToastUtils.showError(activity, activity.getString(R.string.no_network));
			hideProgress();
		}
		else
		{
			try
			{
				if (item.getType() == 5) // 新浪微博
				{
					boolean isInstall = NetworkUtils.isAppInstalled("com.sina.weibo");
					Logger.debug("ShareDialog", "com.sina.weibo isInstall:" + isInstall);
					// With Weibo installed, progress is hidden at once; otherwise its text changes
					// to sending, and the callback hides it on success, cancel or failure.
					if (NetworkUtils.isAppInstalled("com.sina.weibo"))
					{
						hideProgress();
					}
					else
					{
						if (progressDialog != null && progressDialog.isShowing())
						{
							try
							{
								activity.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										progressDialog.setMessage("发送中");
									}
								});
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					ShareSender.share(activity, item.getType(), shareEntity, new ShareSender.Callback()
					{
						{
							System.out.println(Hack.class);
						}

						@Override
						public void onSuccess()
						{
							hideProgress();
						}

						@Override
						public void onCancel()
						{
							hideProgress();
						}

						@Override
						public void onFailure()
						{
							hideProgress();
						}
					});
				}
				else
				{
					// Other platforms hide progress first and get no result callback.
					hideProgress();
					ShareSender.share(activity, item.getType(), shareEntity);
				}
			}
			catch (Exception e)
			{
				// Any exception from the share path ends here with a generic failure toast.
				ToastUtils.showError(activity, "分享失败");
			}
		}
	}

	protected List<ShareItem> buildShareItems()
	{
		// The int codes are what the click handler and performShare branch on: 6 copies the link,
		// 5 takes the Weibo callback path, the rest go straight to ShareSender.
		List<ShareItem> mShareList = new ArrayList<ShareItem>(6);
		// 顺序：微信/微信朋友圈/新浪分享/q圈/QQ空间
		mShareList.add(new ShareItem(R.drawable.comm_share_logo_weixin, "微信好友", 0));
		mShareList.add(new ShareItem(R.drawable.comm_share_logo_friend, "微信朋友圈", 1));
		mShareList.add(new ShareItem(R.drawable.fx_share_logo_weibo, "新浪微博", 5));
		mShareList.add(new ShareItem(R.drawable.comm_share_logo_qq, "QQ好友", 3));
		mShareList.add(new ShareItem(R.drawable.comm_share_logo_qzone, "QQ空间", 4));
		mShareList.add(new ShareItem(R.drawable.fx_share_logo_copy, "复制链接", 6));
		return mShareList;
	}

	public void showProgress()
	{
		// Created once and reused; a touch outside does not close it, the message is reset on each
		// call, and it is shown only if not already showing.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(activity.getString(R.string.share_progress_title));
		if (!progressDialog.isShowing())
		{
			progressDialog.show();
		}
	}

	public void hideProgress()
	{
		// Safe to call repeatedly or before showProgress; errors from dismiss are swallowed.
		if (progressDialog != null && progressDialog.isShowing())
		{
			try
			{
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
			}
		}
	}

	public Looper getWorkerLooper()
	{
		// The thread is created and started on first use, then kept in workerThread; the dialog's
		// dismiss listener quits it.
		if (workerThread == null)
		{
			workerThread = new HandlerThread("shareActivity", getThreadPriority());
			workerThread.start();
		}
		return workerThread.getLooper();
	}

	protected int getThreadPriority()
	{
		return Process.THREAD_PRIORITY_BACKGROUND;
	}
}

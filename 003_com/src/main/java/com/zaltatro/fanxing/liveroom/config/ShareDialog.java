/*
 * Shows a sliding share dialog for a RoomConfig and sends the chosen share off the UI thread.
 * show() stores the activity and config, then builds the dialog on the UI thread; showDialog() and
 * createShareView() fill it with a three-column grid of share targets. A click on the copy-link
 * item writes the share URL to the clipboard. Any other item shows a progress dialog and runs
 * shareTo() on a lazily started background HandlerThread, which calls ShareHelper.share and closes
 * the progress when its callback fires. Dismissing the dialog closes the progress dialog and quits
 * that thread.
 */
package com.zaltatro.fanxing.liveroom.config;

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
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskProtocol;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog{

	private static ShareDialog instance;
	/**
	 * Set by show() and read later: createShareView checks its shareType for the MV hint, and
	 * shareTo and the copy-link branch read its URL, type, mvId and share-count callback.
	 */
	private RoomConfig shareEntity;
	
	protected ProgressDialog progressDialog;
	private Activity activity;

	protected HandlerThread shareThread;
	/**
	 * Creates and starts the thread on the first call and returns the same thread's looper on
	 * later calls; the first call comes from the first non-copy item click.
	 */
	public Looper getThreadLooper() {
		if (shareThread == null) {
			shareThread = new HandlerThread("shareActivity", getThreadPriority());
			shareThread.start();
		}
		return shareThread.getLooper();
	}
	/**
	 * Priority given to the HandlerThread when getThreadLooper creates it; background priority
	 * unless overridden.
	 */
	protected int getThreadPriority(){
		return Process.THREAD_PRIORITY_BACKGROUND;
	}
	public com.zaltatro.common.widget.SlidingDialog shareDialog;
	public ShareDialog() {
		System.out.println(Hack.class);
	}

	/**
	 * Does nothing if the activity is gone or finishing, so no window is attached to a dead
	 * activity; any exception while building the dialog is printed instead of thrown on the UI
	 * thread.
	 */
	private void showDialog() {
		try {

			if (activity == null || activity.isFinishing()) {
				return;
			}
			shareDialog.initDialog();
			shareDialog.setCancelable(true);
			shareDialog.setupWindow();
			shareDialog.setCanceledOnTouchOutside(true);
			shareDialog.setTitle(R.string.fx_share_title);
			shareDialog.setBodyView(createShareView());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both fields are assigned before the runnable is posted because showDialog and
	 * createShareView read them from the UI thread; a thread with no Looper is given one before
	 * WXShareApi.init runs on it.
	 */
	public ShareDialog show(final Activity activity, RoomConfig entity) {
		
		this.shareEntity = entity;
		this.activity = activity;
		
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		WXShareApi.init();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				shareDialog = new com.zaltatro.common.widget.SlidingDialog(activity,new com.zaltatro.common.widget.SlidingDialog.DialogListener() {
							{
								System.out.println(Hack.class);
							}

							public void onShow() {
							}

							/**
							 * dialog 隐藏事件
							 */
							public void onDismiss() {

								// Dismissal also quits the share thread, so a share still queued
								// on it may not run.
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								if (shareThread != null) {
									shareThread.quit();
								}
							}

							@Override
							public void onDismiss(boolean isToBottom) {
							}

						});

				showDialog();
			}
		});
		// Returns this dialog so that calls can be chained.
		return this;
	}

	/**
	 * Requires show() to have set activity; with a null shareEntity the switch is skipped and only
	 * the grid is built.
	 */
	protected View createShareView() {
		View viewLayout = LayoutInflater.from(activity).inflate(R.layout.comm_share_layout, null);
		GridView gridView=  (GridView) viewLayout.findViewById(R.id.share_grid_id);
		if (this.shareEntity != null) {
			
			switch (this.shareEntity.shareType) {
			case LiveRoom: 
				break;
			case MV:
				TextView fx_share_title =(TextView) viewLayout.findViewById(R.id.fx_share_title); 
				fx_share_title.setText("分享后，记得要返回乐听才能为你喜欢的MV打榜哦！");
				fx_share_title.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			} 
		}
		// With the six items from createShareItems, three columns give two rows of three.
		gridView.setNumColumns(3);
		final com.zaltatro.common.share.ui.ShareAdapter adapter = new com.zaltatro.common.share.ui.ShareAdapter(activity,createShareItems());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				 // The item's type code picks the path: 6 copies the link on the UI thread, every
				 // other code is handed to shareTo on the share thread.
				 final com.zaltatro.common.share.ui.ShareItem item = (com.zaltatro.common.share.ui.ShareItem) adapter.getItem(position);
				 if(item.getType() == 6){//复制链接
					try{
						// ClipData and the content ClipboardManager exist from API 11, so older
						// devices use the text ClipboardManager's setText.
						if (Build.VERSION.SDK_INT < 11) {
							android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);  
							cmb.setText(shareEntity.shareUrl);  
						}else{
							android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);  
							ClipData clip = ClipData.newPlainText(null,shareEntity.shareUrl);
							cmb.setPrimaryClip(clip); 
						}
					 	ToastUtils.showToast(activity, R.string.fx_web_menu_copy_url_tip);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}else{
					// The progress is shown here on the UI thread first; the Handler is bound to
					// the share thread's looper, so shareTo runs there, and the message's what
					// value of 0 is not read.
					showProgress();
					new Handler(getThreadLooper()){

						@Override
						public void handleMessage(Message msg) {
							shareTo(item);
						}
					}.sendEmptyMessage(0);
				}
				 
				// Runs for every click, copy-link included, so any share attempt completes a
				// pending new-task entry.
				NewTaskProtocol  newTaskPro = new NewTaskProtocol(ShareDialog.this.activity);
				if(newTaskPro.isPending()){
					newTaskPro.complete();
				}
			}
		});
		return viewLayout;
	}
	
	/**
	 * Runs on the share thread. With no network it shows a toast and closes the progress. For type
	 * 5, an installed app closes the progress at once; otherwise the progress text changes to a
	 * sending message and stays up until the callback. For other types the progress closes before
	 * ShareHelper.share, and success posts FollowGuideEvent(5) whatever the config's shareType.
	 */
	private void shareTo(final com.zaltatro.common.share.ui.ShareItem item){
		if(!NetworkUtils.isNetworkAvailable(activity)){
			ToastUtils.showMessage(activity, activity.getString(R.string.no_network));
			dismissProgress();
		}else{
			try{

				if(item.getType() == 5){//新浪微博
					boolean isInstall = NetworkUtils.isAppInstalled("com.sina.weibo");
					Logger.info("ShareDialog", "com.sina.weibo isInstall:"+isInstall);
					if(NetworkUtils.isAppInstalled("com.sina.weibo")){
						dismissProgress();
					}else{
						if(progressDialog != null && progressDialog.isShowing()){
							try{ 
								progressDialog.setMessage("发送中");  
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}
					ShareHelper.share(activity, item.getType(), shareEntity, new ShareHelper.Callback() {
							{
								System.out.println(Hack.class);
							}
								
							@Override
							public void onFailure() {
								dismissProgress();
							}
							
							@Override
							public void onSuccess() {
								ShareDialog.this.dismissProgress();
								// On success, a LiveRoom config posts FollowGuideEvent(5), and an
								// MV config reports the share to its count callback with its mvId
								// and the code 5.
								switch (shareEntity.shareType) {
								
								case LiveRoom: 
									 FollowGuideEvent event = new FollowGuideEvent(5);
									 EventBus.getDefault().post(event);
									break;
								case MV:
									Logger.info("sina", "--sharecnt getMvId TYPE_sina--"+shareEntity.getMvId());
									shareEntity.getShareCountCallback().onShared(shareEntity.getMvId(),5);
									break;
								} 
							}
							
							@Override
							public void onCancel() {
								dismissProgress();
							}
							
						});
					
				}else{
					dismissProgress();
					ShareHelper.share(activity, item.getType(), shareEntity, new ShareHelper.Callback() {
							{
								System.out.println(Hack.class);
							}
								
							@Override
							public void onFailure() {
								
							}
							
							@Override
							public void onSuccess() {
								 FollowGuideEvent event = new FollowGuideEvent(5);
								 EventBus.getDefault().post(event);
							}
							
							@Override
							public void onCancel() {
							}
							
						});
				 }				
			}catch(Exception ex){
				// Only the toast is shown here; the progress dialog is not dismissed on this path.
				ToastUtils.showMessage(activity, "分享失败");
			}
		}
	}
	
	/**
	 * List order is grid order; the third argument is the type code that onItemClick and shareTo
	 * compare against, with 5 and 6 given their own handling.
	 */
	protected List<com.zaltatro.common.share.ui.ShareItem> createShareItems() {
		List<com.zaltatro.common.share.ui.ShareItem> mShareList  = new ArrayList<com.zaltatro.common.share.ui.ShareItem>(6);
		mShareList.add(new com.zaltatro.common.share.ui.ShareItem(R.drawable.comm_share_logo_weixin, "微信好友", 0));
		mShareList.add(new com.zaltatro.common.share.ui.ShareItem(R.drawable.comm_share_logo_friend, "微信朋友圈", 1));
		mShareList.add(new com.zaltatro.common.share.ui.ShareItem(R.drawable.fx_share_logo_weibo, "新浪微博", 5));
		mShareList.add(new com.zaltatro.common.share.ui.ShareItem(R.drawable.comm_share_logo_qq, "QQ好友", 3));
		mShareList.add(new com.zaltatro.common.share.ui.ShareItem(R.drawable.comm_share_logo_qzone, "QQ空间", 4));
		mShareList.add(new com.zaltatro.common.share.ui.ShareItem(R.drawable.fx_share_logo_copy, "复制链接", 6));
		return mShareList;
	}
	
	/**
	 * Reuses a single ProgressDialog and resets its message on each call, because shareTo may have
	 * changed it to the sending text on an earlier share.
	 */
	public  void showProgress() { 

		if(progressDialog == null){
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(activity.getString(R.string.share_progress_title));

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	//取消提示
	public  void dismissProgress() {
		// Does nothing if no dialog was made or it is hidden; any exception from dismiss is
		// swallowed.
		if (progressDialog != null && progressDialog.isShowing()) {
			try{
				progressDialog.dismiss();
			}catch(Exception ex){
			}
		}
	}
}

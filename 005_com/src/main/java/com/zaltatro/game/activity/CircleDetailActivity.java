/*
 * Shows one circle post's detail: its HTML body in a WebView, a like button with its count, and a
 * comment entry with its count. Work is split between a background handler and the UI handler.
 * loadZoneDetail posts message 16, and the background side answers with 1 (loading), then 2 (post
 * ready) or 3 (failure), which the UI side turns into view updates. The loaded post in zoneInfo is
 * the shared state that likes, comment broadcasts and the count broadcast read and change.
 * Long-pressing an image in the page offers to save it, and the download then runs as background
 * message 18.
 */
package com.zaltatro.game.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseWorkerFragmentActivity;
import com.zaltatro.game.core.GameDirs;
import com.zaltatro.game.db.dao.LikeDao;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.request.ZanTask;
import com.zaltatro.game.request.ZoneDetailRequest;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.util.CommonUtils;
import com.zaltatro.game.util.FileUtils;
import com.zaltatro.game.util.GameOpener;
import com.zaltatro.game.util.ToastHandler;
import com.zaltatro.game.widgets.TipsLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class CircleDetailActivity extends BaseWorkerFragmentActivity implements View.OnClickListener{
	private long zoneId;
	/**
	 * Stays null until a message 2 succeeds, so every click and broadcast handler checks it and
	 * does nothing before the post is loaded.
	 */
	private CircleInfo zoneInfo;
	private TextView zanNumText, commentNumText;
	private LinearLayout zanCircleLayout;
	private RelativeLayout zanLayout;
	private LinearLayout commentLayout;
	private ImageView zanFinger;
	private WebView webView;
	private TipsLayout tipsLayout;
	private Animation zanAnim;
	private Dialog saveImageDialog;
	public CircleDetailActivity () {
	System .out.println(Hack.class);}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		bindListeners();
		// Read before loadZoneDetail because the background query for message 16 uses this field;
		// it is 0 if the extra is missing.
		zoneId = getIntent().getLongExtra("key_zone_id", 0);
		loadZoneDetail();
	}

	@TargetApi(11)
	private void initViews(){
		setContentView(R.layout.game_activity_zone_detail);
		enableTitleBar();
		getTitleBar().initBackButton();
		getTitleBar().setBackIcon(R.drawable.ic_common_title_bar_back);
		getTitleBar().setTitle("圈子详情");
		commentLayout = (LinearLayout)findViewById(R.id.layout_comment);
		commentNumText = (TextView)findViewById(R.id.tv_num);
		zanAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.game_zan_anim);
		tipsLayout = (TipsLayout)findViewById(R.id.custom_tipslayout);
		webView = (WebView)findViewById(R.id.wv_content);
		// Registering the WebView is what makes a long press reach onCreateContextMenu below.
		registerForContextMenu(webView);
		// Link taps go to ZoneWebViewClient instead of navigating inside this WebView.
		webView.setWebViewClient(new ZoneWebViewClient(this));
		webView.requestFocus();
		webView.requestFocusFromTouch();
		webView.setDrawingCacheEnabled(false);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDefaultTextEncodingName(Xml.Encoding.UTF_8.toString()); 
		// Both the cache mode and the app cache are turned off, so resources the page pulls in are
		// fetched again on each load.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAppCacheEnabled(false);
		zanLayout = (RelativeLayout)findViewById(R.id.layout_zan);
		zanCircleLayout = (LinearLayout)findViewById(R.id.layout_zan_circle);
		zanFinger = (ImageView)findViewById(R.id.iv_zan_finger);
		zanNumText = (TextView)findViewById(R.id.tv_zan_num);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_zan_circle) {
			//status: 0:未赞过  1:已赞过  -1:未知
			if (zoneInfo != null) {
				// Status 1 means already liked, so only a toast appears and no request is sent.
				if (zoneInfo.getZanStatus() == 1) {
					showToast("谢谢，赞一个就够啦");
				} else if (zoneInfo.getZanStatus() == 0) {
					// Without network this returns before the statistics call at the end of the
					// branch, so the tap is not counted either.
					if (!CommonUtils.checkNetwork(getActivity())) {
						return;
					}
					// The liked look and the new count appear only when this animation ends,
					// through the listener set in bindListeners that calls updateZanUi.
					zanFinger.startAnimation(zanAnim);
					// Memory, the local like database and the broadcasts all change here before
					// the server call in message 17 runs; that call's failure is only printed, so
					// these changes stay. Example: count 5 becomes 6 at once.
					zoneInfo.setZanStatus(1);
					zoneInfo.setZanCount(zoneInfo.getZanCount() + 1);
					LikeDao.getInstance().addZan(UserEnvironment.getUserId(), zoneId);
					Message message = obtainBackgroundMessage();
					message.what = 17;
					message.obj = zoneInfo;
					message.sendToTarget();
					//发广播，父界面刷新点赞数
					broadcastZoneChange();
					//发广播， 更新任务状态
					Intent in = new Intent("com.zaltatro.game.action_task_done");
					in.putExtra("taskType", 4);
					sendBroadcast(in);
				}
				//统计点赞
				GcStatisManager.sendStatistics(38, zoneInfo.getClassId(), 42, zoneId+"");
			}
		} else if (v.getId() == R.id.layout_comment) {
			//评论
			if (zoneInfo != null) {
				// The class id is passed on so the comment screen can include it in its page-view
				// report.
				CircleCommentActivity.start(this, zoneId,zoneInfo.getClassId());
				GcStatisManager.sendStatistics(38, zoneInfo.getClassId(), 68, zoneId+"");
			}
		}
		
	}
	
	/**
	 * Only switches to the liked look; no code path switches back. It reads zoneInfo, so callers
	 * must have a loaded post, which both callers do.
	 */
	private void updateZanUi() {
		zanCircleLayout.setBackgroundResource(R.drawable.game_img_zone_detail_circle_zan);
		zanFinger.setImageResource(R.drawable.game_icon_zan_full);
		zanNumText.setTextColor(getResources().getColor(R.color.zone_circlr_text_zan));
		zanNumText.setText(zoneInfo.getZanCount() + "");
	}
	
	
	private void bindListeners(){
		commentLayout.setOnClickListener(this);
		zanCircleLayout.setOnClickListener(this);
		zanAnim.setAnimationListener(new Animation.AnimationListener() {
			{
				System.out.println(Hack.class);
			}
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {	
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				updateZanUi();
			}
		});
		
		tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
			{
				System.out.println(Hack.class);
			}
			
			@Override
			public void onClick(View v) {
				// The retry button repeats the load, which posts nothing when checkNetwork reports
				// no network.
				loadZoneDetail();
			}
		});
	}
	
	private void loadZoneDetail(){
		if (CommonUtils.checkNetwork(this)) {
			// With no network no message is posted, so the tips layout keeps whatever state it
			// had.
			sendEmptyBackgroundMessage(16);
		}
	}
	
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1:
			tipsLayout.setState(1);
			break;
		case 2:
			CircleInfo zoneInfo = (CircleInfo)msg.obj;
			// webView is null after onDestroy, so a reply that arrives late shows the failure
			// toast instead of touching a destroyed view. The background side rejects null content
			// but lets an empty string through, which is caught here.
			if (webView == null || zoneInfo == null || TextUtils.isEmpty(zoneInfo.getContent())) {
				showToast("加载内容失败");
				tipsLayout.setState(2);
				break;
			}
			
			// -1 marks the status as unknown, so the local like database decides, and a like
			// stored on this device still shows as liked.
			if (zoneInfo.getZanStatus() == -1) {
				zoneInfo.setZanStatus(LikeDao.getInstance().getZanStatus(UserEnvironment.getUserId(), zoneInfo.getZoneId()));
			}
			this.zoneInfo = zoneInfo;
			// Broadcast right after loading so the screen that listens for count changes gets the
			// server's current numbers.
			broadcastZoneChange();
			
			tipsLayout.hide();
			//若content为null或空，loadData就不会被调用
			webView.loadDataWithBaseURL(null, zoneInfo.getContent(), "text/html", Xml.Encoding.UTF_8.toString(), "about:blank");
			zanLayout.setVisibility(View.VISIBLE);
			zanNumText.setText(String.valueOf(this.zoneInfo.getZanCount()));
			
			if (this.zoneInfo != null) {
				if (this.zoneInfo.getZanStatus() == 1) {
					//已点赞
					updateZanUi();
				}
			}
			int commentNum = zoneInfo.getCommentCount();
			// With zero comments the label keeps its text from the layout.
			if (commentNum > 0) {
				commentNumText.setText(commentNum+"");
			}
			
			if (this.zoneInfo != null) {
				this.zoneInfo.setCommentCount(commentNum);
			}
			
			break;
		case 3:
			showToast("网络连接失败");
			tipsLayout.setState(2);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 广播圈子点赞数和评论数变化
	 */
	private void broadcastZoneChange(){
		if (zoneInfo != null) {
			Intent it = new Intent("com.zaltatro.game.action_circle_zan_or_comment_changed");
			it.putExtra("zoneId", zoneId);
			it.putExtra("Zan", zoneInfo.getZanCount());
			it.putExtra("Comment", zoneInfo.getCommentCount());
			broadcastSender.sendBroadcast(it);
		}
	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 16:
			// Sent before the request so the UI shows the loading state while the blocking query
			// runs on this thread.
			sendEmptyUiMessage(1);
			try {
				ZoneDetailRequest task = new ZoneDetailRequest();
				ZoneDetailRequest.ZoneDetailResponse response = task.queryZone(zoneId);
				if (response != null && response.isOk()) {
					Message message = obtainUiMessage();
					message.what = 2;
					CircleInfo zonInfo = response.getZoneInfo();
					// A successful response that has no post or no content is reported the same
					// way as a network failure.
					if (zonInfo == null || zonInfo.getContent() == null) {
						sendEmptyUiMessage(3);
						break;
					}
					// Content is formatted here, off the UI thread, before the post is handed over
					// in message 2.
					zonInfo.setContent(CommonUtils.formatContent(zonInfo.getContent()));
					message.obj = zonInfo;
					message.sendToTarget();
				} else {
					sendEmptyUiMessage(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendEmptyUiMessage(3);
			}
			break;
		case 17:
			//赞
			try {
				ZanTask task = new ZanTask();
				// The result is not checked; only exceptions are caught and printed.
				task.sendZan(UserEnvironment.getUserId(), zoneId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 18:
			String imgUrl  = (String)msg.obj;
			// Runs here because saveImage does blocking network and file work.
			saveImage(imgUrl);
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void addBroadcastActions(ArrayList<String> actions) {
		super.addBroadcastActions(actions);
		// Adds the comment-success action to whatever the base class registers;
		// onBroadcastReceived handles it.
		actions.add("com.zaltatro.game.action_circle_comment_succeed");
	}
	
	@Override
	public void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		String action = intent.getAction();
		if ("com.zaltatro.game.action_circle_comment_succeed".equals(action)) {
			if (zoneInfo != null) {
				// The count is raised locally instead of reloading the post. Example: 4 comments
				// become 5 and the label shows 5.
				int commentNum = zoneInfo.getCommentCount() + 1;
				zoneInfo.setCommentCount(commentNum);
				if (commentNum > 0) {
					commentNumText.setText(commentNum+"");
				}	
			}
		}
	}
	
	@Override
	protected void onBackClick() {
		finish();
	}
	
	@Override
	protected void fillPageDurationParams(PageDurationStaticsParams params) {
		// Position 38 is the same value this screen uses in its statistics and link-opening calls.
		params.setPositionId(38);
		params.setType(1);
		params.setAppId(zoneId+"");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Unlike the comment screen, the class id sent here is always 0.
		GcStatisManager.sendPVStatistics(38, 0, zoneId+"");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after destroy is what the null check in handleUiMessage relies on.
		if (webView != null) {
			webView.removeAllViews();
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
	}
	
	/**
	 * 长按图片保存到本地
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		if (v instanceof WebView) {
			final WebView.HitTestResult result = ((WebView) v).getHitTestResult();

			if (null != result) {
				int type = result.getType();

				// Only hits on images open the dialog; getExtra then holds the image URL.
				if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					/**
					 * 获取图片地址，由于result只对应WebView里面的图片，所以可以直接取到图片
					 */
					final String imgurl = result.getExtra();
					showSaveImageDialog(imgurl);
				}
			}
		}
	}
	
	private void showSaveImageDialog(final String imgurl) {
		// The dialog and its cancel listener are built once and reused.
		if (saveImageDialog == null) {
			saveImageDialog = new Dialog(this, R.style.GameDialogBottomInAndOut);
			saveImageDialog.getWindow().setGravity(Gravity.BOTTOM);
			saveImageDialog.setContentView(R.layout.game_dialog_save_picture_web);
			saveImageDialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
			saveImageDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				{
					System.out.println(Hack.class);
				}
				
				@Override
				public void onClick(View v) {
					dismissSaveDialog();
				}
			});
			
		}
		// The OK listener is replaced on every call so it captures the URL from this long press,
		// not the first one.
		saveImageDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			{
				System.out.println(Hack.class);
			}
			
			@Override
			public void onClick(View v) {
				Message message = obtainBackgroundMessage();
				message.what = 18;
				message.obj = imgurl;
				sendBackgroundMessage(message);
				dismissSaveDialog();
			}
		});
		saveImageDialog.show();
		
	}
	private void dismissSaveDialog() {
		if (saveImageDialog != null && saveImageDialog.isShowing()) {
			saveImageDialog.dismiss();
		}
	}
	
	private void saveImage(String imgurl) {
		// The file name comes from the URL, so two images with the same name overwrite each other
		// in OTHER_DIR.
		String filePath = GameDirs.OTHER_DIR + CommonUtils.getFileName(imgurl);
		FileUtils.prepareFile(filePath, true);
		try{
			URL url = new URL(imgurl);
			//获得连接
			HttpURLConnection conn=(HttpURLConnection)url.openConnection();
			//设置超时时间为20秒
			conn.setRequestMethod("GET");
			// Only the connect phase is limited; reading uses the connection's default timeout.
			conn.setConnectTimeout(20 * 1000);
			//连接成功，建立文件输出流
			 if(conn.getResponseCode()==200){ 
				InputStream inputStream = conn.getInputStream();
				byte[] buffer = new byte[4096];   
			    int len = 0;    
			    FileOutputStream outStream = null;
			    try {
			    outStream = new FileOutputStream(new File(filePath));
			    while((len =inputStream.read(buffer)) != -1){   
			          outStream.write(buffer, 0, len);    
			    }   
			    outStream.flush(); 
			    } finally {
			        try {
			            if (outStream != null) {
			                outStream.close();
			            }
			        } finally {
			            inputStream.close();
			            conn.disconnect();
			        }
			    }
			    // Scanning the saved file registers it with the media store so gallery apps can
			    // list it.
			    MediaScannerConnection.scanFile(this, new String[]{filePath},null ,null);
			    // The folder is shown relative to the root directory by removing ROOT_DIR and its
			    // trailing slash from the front of OTHER_DIR.
			    ToastHandler.showToast("图片已保存至" + GameDirs.OTHER_DIR.replace(GameDirs.ROOT_DIR + "/", "") + "文件夹中");
			 } else {
				conn.disconnect();
				new File(filePath).delete();
				ToastHandler.showToast("图片保存失败");
			 }
		}catch (Exception e) {
			// A bad URL and any I/O error end here with the same failure toast.
			e.printStackTrace();
			ToastHandler.showToast("图片保存失败");
		}
		
	}

	/**
	 * A null context is ignored and no screen opens.
	 */
	public static void start(Context context, long zoneId) {
		if(context != null) {
			Intent it = new Intent(context, CircleDetailActivity.class);
			it.putExtra("key_zone_id", zoneId);
			context.startActivity(it);
		}
	}
	
	public class ZoneWebViewClient extends WebViewClient {
		private Context context;
		
		public ZoneWebViewClient(Context context) {
			this.context = context;
		}
		
		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			 // Any URL containing "tel:" anywhere is dropped, and every other URL is opened by
			 // GameOpener with position 38 and this zone. Returning true in both cases stops the
			 // WebView from loading the URL itself.
			 if (!url.toLowerCase().contains("tel:")) {
				 GameOpener.openPageWithZone(context, url, 38, zoneId);
			}
			 return true;
		}
		
	}
}

/*
 * Shows the base share dialog for one piece of content read from the launching intent and sends it
 * to the channel the user taps. The content can be a song, an MV, a song list or album, a rank, a
 * singer, custom content, a lyric image, or an image flagged by isUnicom or fromRunningRadio.
 * onShareItemClick maps the tapped item to one of five routes: WeChat through WeChatShareHelper,
 * item 3 through ShareSender, item 4 through ShareLauncher, Weibo through ShareTaskRunner, and the
 * "other" route through ShareUtils; each route tests the content fields in its own fixed order and
 * uses the first match. Lyric shares fetch a share link first, and a non-zero status posts code 7
 * to messageHandler, which reports the problem and closes the activity. filePath (which the singer
 * avatar loader can replace) and the three sender fields (which onActivityResult feeds in turn)
 * are shared across calls, and screenshotReceiver, registered in onResume and removed in onPause,
 * completes the WeChat timeline lyric share.
 */
package com.zaltatro.android.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.utils.GameShareUtil;
import com.zaltatro.android.common.utils.ImageUrlUtil;
import com.zaltatro.android.common.widget.AsyncImageLoader.ImageLoadListener;
import com.zaltatro.android.wxapi.WeChatShareHelper;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.share.model.ShareCustomContent;
import com.zaltatro.common.share.model.WeiboShareClient;
import com.zaltatro.common.share.ui.AbsShareActivity;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.framework.database.song.SongHashDao;
import com.zaltatro.framework.image.singer.SingerImageLoader;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.share.channel.ShareSender;
import com.zaltatro.framework.share.channel.ShareTaskRunner;
import com.zaltatro.framework.share.channel.ShareLauncher;
import com.zaltatro.framework.share.link.ShareLinkFetcher;
import com.zaltatro.framework.share.link.ShareLinkFetcher.ShareLink;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.RankList;
import com.zaltatro.framework.share.entity.ShareList;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.entity.SingerList;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.entity.ShareTraceEntity;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.ShareTraceTask;

public class KGMusicShareActivity extends AbsShareActivity {
	
	/**
	 * Set from the "unicom" extra. Like fromRunningRadio, it marks a share of the image at
	 * filePath. Every route checks it only after the song, MV, list, rank and singer branches, so
	 * it matters only when none of those was passed.
	 */
	private boolean isUnicom = false;

	private String unicomShareContent;
	
	/**
	 * Alias of this activity, assigned at the start of initShareData; the listeners, the handler
	 * and the helpers all read it, and they run only after onCreate.
	 */
	private Activity activity;
	
	private ShareSong shareSong;
	
	private ShareList shareList;
	
	private MV mvInfo;

	private boolean isShareMv;
	
	/**
	 * Image path handed to the isUnicom, radio and lyric shares and to dispatcher.shareSong. It
	 * starts as the "file_path" extra, but for a song it is overwritten by the singer avatar path
	 * once messageHandler accepts one.
	 */
	private String filePath;
	
	/**
	 * Sender for item 4, driven by shareClickListener. initShareData binds it to the same content
	 * as dialogHelper; it stays null when no MV flag, song, list, custom content, rank or singer
	 * is given.
	 */
	ShareLauncher shareMessageSender;
	
	private boolean fromRunningRadio = false;
	
	private String shareContent;
	
	private RankList rankList;
	
	private SingerList singerList;
	
	private ShareCustomContent customContent;
	
	/**
	 * Becomes true when case 4 of messageHandler accepts the first avatar file that exists; any
	 * later avatar message is ignored.
	 */
	private boolean avatarLoaded = false;

	/**
	 * While true, onShareItemClick stores the tapped item in pendingItem and sets pendingShare;
	 * case 4 clears this flag and replays pendingItem.
	 */
	private boolean waitingAvatar = false;

	private boolean pendingShare = false;
	
	private ShareItem pendingItem = null;
	
	private boolean shareLyric;
	
	/**
	 * Runner for the Weibo route. shareToWeibo can create more than one, and onActivityResult
	 * forwards to whichever was assigned last.
	 */
	private ShareTaskRunner dispatcher;
	
	/**
	 * Passed unchanged to the WeChat image helpers; getIntArrayExtra leaves it null when the
	 * "imageSize" extra is absent.
	 */
	private int[] imageSize;
	
	/**
	 * The "" default lasts only until initShareData, where getStringExtra returns null if the
	 * extra is missing; the same holds for fileName.
	 */
	private String hashValue = "";
	
	/**
	 * When true, each successful lyric share on the Weibo, WeChat and item-3 routes also logs
	 * SHARE_LYRIC_WITH_LRC.
	 */
	private boolean sendLrc;
	
	/**
	 * Sent with hashValue and the URL-encoded fileName to fetchShareLink; it is 0 when the extra
	 * is absent.
	 */
	private long duration;
	
	/**
	 * ShareSender for item 3. weiboClickListener replaces it with a content-less ShareSender for
	 * rank, singer, image and lyric shares. onResume finishes the activity when its shareDone is
	 * set.
	 */
	ShareSender dialogHelper;

	private String fileName = "";
	
	/**
	 * Attached to the extra header button by initLyricButton. It sends the start-share-lyric
	 * broadcast, logs the click and closes this activity without sharing anything itself.
	 */
	private View.OnClickListener lyricClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			activity.sendBroadcast(new Intent("android.intent.action.start.share.lyric"));
			BackgroundServiceUtil.trace(new EasyTraceTasks(activity, EasyTraceIds.SHARE_LYRIC_BUTTON_CLICK));
			activity.finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initLyricButton needs the dialog from getShareDialog() and quietly does nothing if that
		// is null; initShareData then reads the rest of the intent.
		super.onCreate(savedInstanceState);
		initLyricButton();
		initShareData();
	}

	private void initLyricButton() {	//添加播放界面 歌词分享按钮
		// The button is added only when the caller set "has_lyric_btn" and a dialog exists; in
		// that case alone the title gravity also changes to left and vertically centred.
		if(getIntent().getBooleanExtra("has_lyric_btn", false) && getShareDialog() != null) {
			View shareLyricLayout = LayoutInflater.from(this).inflate(R.layout.layout_lyric_share, null);
			shareLyricLayout.findViewById(R.id.btn_share_lyric).setOnClickListener(lyricClickListener);
			getShareDialog().getTitleLayout().setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			getShareDialog().getHeaderLayout().addView(shareLyricLayout);
		}
	}

	private void initShareData() {
		// Set before anything else here because the sender constructors below and the avatar
		// callback use it.
		activity = this;
		
		Intent intent = getIntent();
		filePath = intent.getStringExtra("file_path");
		shareSong = (ShareSong) intent.getParcelableExtra("song");
		shareList = (ShareList) intent.getParcelableExtra("list");
		customContent = (ShareCustomContent) intent.getParcelableExtra("customContent");
		
		isShareMv = intent.getBooleanExtra("is_share_mv", false);
		mvInfo = (MV) intent.getParcelableExtra("mv");
		// Runs only for an MV that has a play URL and no thumbnail: the thumbnail becomes a 400 by
		// 400 sized image URL built from the MV URL. An MV that already has a thumbnail keeps it.
		if (mvInfo != null && !TextUtils.isEmpty(mvInfo.getMvUrl()) && TextUtils.isEmpty(mvInfo.getThumbUrl())) {
			String imgUrl = ImageUrlUtil.getSizedImageUrl(mvInfo.getMvUrl(), 400, 400,
					null);
			mvInfo.setThumbUrl(imgUrl);
		}
		
		shareLyric = intent.getBooleanExtra("sharelyric", false);

		imageSize = intent.getIntArrayExtra("imageSize");
		
		hashValue = intent.getStringExtra("hashValue");
		duration = intent.getLongExtra("duration", 0);
		sendLrc = intent.getBooleanExtra("sharelrc", false);
		fileName = intent.getStringExtra("filename");
		
		isUnicom = intent.getBooleanExtra("unicom", false);
		unicomShareContent = intent.getStringExtra("unicom_share_content");
		
		fromRunningRadio = intent.getBooleanExtra("from_running_radio", false);
		shareContent = intent.getStringExtra("share_content");
		
		rankList = (RankList) intent.getParcelableExtra("rankList");
		
		singerList = (SingerList) intent.getParcelableExtra("singerList");
				
		// Binds both senders to one content object. isShareMv wins over any song, and after that
		// the first non-null field in the order song, list, custom, rank, singer is used. When
		// nothing matches, both senders stay null.
		if (isShareMv) {
			shareMessageSender = new ShareLauncher(activity, mvInfo);
			dialogHelper = new ShareSender(activity, mvInfo);
		} else if (shareSong != null) {
			shareMessageSender = new ShareLauncher(activity, shareSong);
			dialogHelper = new ShareSender(activity, shareSong);
		} else if (shareList != null) {
			shareMessageSender = new ShareLauncher(activity, shareList);
			dialogHelper = new ShareSender(activity, shareList);
		} else if (customContent != null) {
			shareMessageSender = new ShareLauncher(activity, customContent);
			dialogHelper = new ShareSender(activity, customContent);
		} else if (rankList != null) {
			shareMessageSender = new ShareLauncher(activity, rankList);
			dialogHelper = new ShareSender(activity, rankList);
		} else if (singerList != null) {
			shareMessageSender = new ShareLauncher(activity, singerList);
			dialogHelper = new ShareSender(activity, singerList);
		}

		// Only songs load a singer avatar. Both the synchronous hit and the async imageLoaded
		// callback post code 4 with the avatar path, and removeMessages(4) first drops any code-4
		// message still queued.
		if (shareSong != null) {
			SingerImageLoader singerImageLoader = new SingerImageLoader(activity);
			Bitmap bitmap = singerImageLoader.loadAvatar(shareSong.hash, shareSong.fileName, new ImageLoadListener() {

				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					LogUtil.debug("musicshare", "get avatar url:" + imageUrl);
					// The path is rebuilt from the song's hash and fileName, not from imageUrl;
					// case 4 checks that this file exists before using it.
					String filePath = SingerImageLoader.getAvatarPath(shareSong.hash, shareSong.fileName);
					
					messageHandler.removeMessages(4);
					messageHandler.obtainMessage(4, filePath).sendToTarget();
				}

			});
			
			// A non-null bitmap means the avatar was already available, so the same message is
			// posted without waiting for the callback.
			if(bitmap != null) {
				String filePath = SingerImageLoader.getAvatarPath(shareSong.hash, shareSong.fileName);
				messageHandler.removeMessages(4);
				messageHandler.obtainMessage(4, filePath).sendToTarget();
			}
		}
	}
	
	/**
	 * Maps the tapped item to a channel and returns true for every item, including types that
	 * share nothing.
	 */
	protected boolean onShareItemClick(ShareItem item) {
		// While waitingAvatar is set, the item is saved so messageHandler case 4 can replay it.
		// The thread then sleeps one second and goes on sharing. An interrupt only prints the
		// stack trace.
		if(waitingAvatar) {
			pendingShare = true;
			pendingItem = item;

			try {
				Thread.sleep(1000);// 等一秒看下结果
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Logged only for songs, and only when at least one of the three share settings flags is
		// on.
		if(shareSong != null && (CommonSettings.getInstance().isShareTraceEnabled() || CommonSettings.getInstance().isShareStatEnabled() || CommonSettings.getInstance().isShareReportEnabled())) {
			BackgroundServiceUtil.trace(new EasyTraceTasks(activity, 
			        EasyTraceIds.SHARE_DIALOG_CHANNEL_CLICK.withDescription("分享弹窗-点击任一分享渠道")));
		}

		// Empty and "0" albumIds are both stored as "". For example, "0" becomes "", so every
		// route below, including shareSinger in shareToOther, sees one empty form.
		if(shareSong != null && (TextUtils.isEmpty(shareSong.albumId) || "0".equals(shareSong.albumId))) {
			shareSong.albumId = "";
		}
		
		// Item types 0 and 1 go to WeChat with timeLine false and true. Type 3 runs
		// weiboClickListener (the ShareSender route), 4 runs shareClickListener (the ShareLauncher
		// route), 5 runs shareToWeibo and 6 runs shareToOther. Type 2 and any other value share
		// nothing.
		switch (item.getType()) {
		case 0:		//微信好友
			shareToWeixin(false);
			break;
		case 1:		//微信朋友圈
			shareToWeixin(true);
			break;
		case 3:		//QQ
			weiboClickListener.onClick(null);
			break;
		case 4:		//QQ空间
			shareClickListener.onClick(null);
			break;
		case 5:		//新浪微博
			shareToWeibo();
			break;
		case 6:		//其他
			shareToOther();
			break;
		default:
			break;
		}
		
		// Sent after the channel call whatever its outcome, even for item types that shared
		// nothing.
		if(shareLyric) {
			sendBroadcast(new Intent("com.zaltatro.android.music.share_lyric.has_share"));
		}
		
		return true;
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages run on the UI
	 * thread. The avatar loader, the link-failure branches and the first Weibo runner (through
	 * setHandler) all send work here.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:		//歌手头像已加载
				// Accepts only the first message whose path exists on disk. A null or missing file
				// is ignored and avatarLoaded stays false, so a later message can still succeed.
				if(!avatarLoaded && msg.obj != null && FileUtils.isFileExists((String)msg.obj)) {
					filePath = (String)msg.obj;
					avatarLoaded = true;
					
					if(waitingAvatar) {
						waitingAvatar = false;
						
						// Replays the click saved by onShareItemClick, now with filePath pointing
						// to the avatar.
						if(pendingShare) {							
							onShareItemClick(pendingItem);
						}
					}
				}
				break;
			// Codes 1, 2 and 3 all close the activity; 1 and 2 first show the share-error or
			// login-success toast.
			case 1:
				Toast.makeText(KGMusicShareActivity.this, R.string.share_error, Toast.LENGTH_SHORT).show();
				finish();
				break;
				
			case 3:
				finish();
				break;
				
			case 2:
				Toast.makeText(KGMusicShareActivity.this, R.string.share_login_success,  Toast.LENGTH_SHORT).show();
				finish();
				break;
				
			// Code 5 calls startTimelineShare() and leaves the activity open.
			case 5:
				startTimelineShare();
				break;
				
			// Code 6 only shows the toast, so the activity stays open.
			case 6:		//QQ空间未安装
				ToastUtils.show(KGMusicShareActivity.this, R.string.share_qzone_not_installed);
				break;
				
			// Status 2 shows the generic share error, status 1 or 3 shows the network message, and
			// any other non-zero status shows no toast. The activity closes in every case. Callers
			// post code 7 only when the status is not 0.
			case 7:		//获取分享链接失败
				ShareLink shareLink = (ShareLink) msg.obj;
				
				if(shareLink.status == 2)
					Toast.makeText(KGMusicShareActivity.this, R.string.share_error,
						Toast.LENGTH_LONG).show();
				else if(shareLink.status == 1 || shareLink.status == 3)
					Toast.makeText(KGMusicShareActivity.this, "网络问题请稍后再试",
							Toast.LENGTH_LONG).show();
				
				finish();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Safe to call from a worker thread because the toast is posted to the UI thread. duration is
	 * a Toast length, so the 1 used by shareToWeixin is Toast.LENGTH_LONG.
	 */
	private void showToast(final CharSequence text, int duration){
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(KGMusicShareActivity.this, text, duration).show();
			}
		});
	}

	/**
	 * runOnUiThread runs the finish at once when already on the UI thread and posts it otherwise,
	 * so the share methods can end with this call from any thread.
	 */
	private void finishOnUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				KGMusicShareActivity.this.finish();
			}
		});
	}

	/**
	 * Unlike the other channel methods, it does not finish the activity; closing is left to
	 * messageHandler codes or to onResume.
	 */
	private void shareToWeibo() {

		// Only this first runner gets messageHandler. Branches below that build a new runner
		// replace it, and onActivityResult forwards to the newest one.
		dispatcher = new ShareTaskRunner(getActivity());
		dispatcher.setHandler(messageHandler);
		
		if(shareSong != null) {
			BackgroundServiceUtil.trace(new ShareTraceTask(activity,
					new ShareTraceEntity
					(shareSong.source, "新浪微博", 1)));
			
			// A song with no hash but a known id (anything other than -1) gets its hash from
			// SongHashDao. The hash is written back onto shareSong and stays there for any later
			// tap.
			if(TextUtils.isEmpty(shareSong.hash) && shareSong.songId != -1) {
				String hash = SongHashDao.getHashBySongId(activity.getApplicationContext(), shareSong.songId);
				shareSong.hash = hash;
			}
			
			// filePath here is the avatar path if case 4 has accepted one, otherwise the
			// "file_path" extra.
			dispatcher.shareSong(getActivity(), shareSong, filePath);
		} else if(mvInfo != null) {
			BackgroundServiceUtil.trace(new ShareTraceTask(activity,
					new ShareTraceEntity
					(mvInfo.getSource(), "新浪微博", 3)));
			
			dispatcher.shareMv(getActivity(), mvInfo);
		} else if(shareList != null) {
			// Trace content type is 2 for a list and 4 when its type is exactly "album". The
			// comparison is case-sensitive and safe for a null type because the literal is the
			// receiver.
			int shareType = 2;
			if("album".equals(shareList.getType()))
				shareType = 4;
			
			BackgroundServiceUtil.trace(new ShareTraceTask(activity,
					new ShareTraceEntity
					(shareList.getSource(), "新浪微博", shareType)));
			
			dispatcher = new ShareTaskRunner(getActivity());
			dispatcher.shareList(getActivity(), shareList);
		} else if(rankList != null) {
			dispatcher = new ShareTaskRunner(getActivity());
			dispatcher.shareRank(rankList);
		} else if (singerList != null) {
			dispatcher = new ShareTaskRunner(getActivity());
			dispatcher.shareSingerList(singerList);
		} else if(isUnicom){				//联通分享
			WeiboShareClient swm = new WeiboShareClient(activity);
			swm.share(filePath, unicomShareContent);
		} else if(fromRunningRadio) {		//跑步电台分享
			WeiboShareClient weibo = new WeiboShareClient(activity);
			weibo.share(filePath, shareContent);
		} else if(shareLyric) {
			dispatcher = new ShareTaskRunner(getActivity());
			ShareLink shareLink;
			
			// The link type is "sina". Status 0 is the only success value; anything else goes to
			// messageHandler code 7, which reports the failure and closes the activity.
			shareLink = fetchShareLink("sina");
			if(shareLink.status == 0) {
				dispatcher.shareImage(activity, filePath, shareLink.url);
	
				BackgroundServiceUtil.trace(new EasyTraceTasks(this, EasyTraceIds.SHARE_LYRIC_SINA));
				
				if(sendLrc) {
					BackgroundServiceUtil.trace(new EasyTraceTasks(this, EasyTraceIds.SHARE_LYRIC_WITH_LRC));
				}
			} else {
				messageHandler.obtainMessage(7, shareLink).sendToTarget();
			}
		} else if(customContent != null){
			// For type "shareMulti" (in any case), the intent content is replaced by
			// GameShareUtil's Weibo content. If that is null nothing is shared. The stored content
			// is reset either way, and the field keeps the replaced value for later taps.
			if(customContent.getType() != null && customContent.getType().equalsIgnoreCase("shareMulti"))
			{
				customContent = GameShareUtil.getInstance().getWeiboShareContent();
				if(customContent!=null){
					dispatcher = new ShareTaskRunner(getActivity());
					dispatcher.shareCustom(getActivity(), customContent.getTitle(), customContent.getContent(), customContent.getImageUrl(), customContent.getLinkUrl());
				}
				
				GameShareUtil.getInstance().resetShareContent();
				
			}else{
				dispatcher = new ShareTaskRunner(getActivity());
				String content = customContent.getContent() , link = customContent.getLinkUrl();
				
				// For type "share", the text is rebuilt by oldShareContentForSina from title and
				// link, and the separate link is passed as "". Other types pass content and link
				// unchanged.
				if(customContent.getType() != null && customContent.getType().equalsIgnoreCase("share")){
					content = GameShareUtil.oldShareContentForSina(customContent.getTitle(), customContent.getLinkUrl());
					link = "";
				}
				dispatcher.shareCustom(getActivity(), customContent.getTitle(), content, customContent.getImageUrl(), link);
			}
			
			
		}

	}

	/**
	 * Every path ends in finishOnUiThread except an MV with no play URL, which returns early and
	 * leaves the activity open, and a successful timeline lyric share, which is closed by
	 * screenshotReceiver.
	 */
	private void shareToWeixin(boolean timeLine) {
		ShareLink shareLink;
		
		// The trace channel label depends on timeLine; the content type is 1 for songs, 3 for MVs
		// and 2 or 4 for lists.
		if(shareSong != null) {		//分享歌曲
			BackgroundServiceUtil.trace(new ShareTraceTask(activity,
					new ShareTraceEntity
					(shareSong.source, timeLine ? "微信朋友圈" : "微信好友", 1)));
			
			WeChatShareHelper helper = new WeChatShareHelper(activity.getApplicationContext());
			helper.shareSong(activity, timeLine, shareSong, null);
		} else if(mvInfo != null) {
			BackgroundServiceUtil.trace(new ShareTraceTask(activity,
			        new ShareTraceEntity
			        (mvInfo.getSource(), timeLine ? "微信朋友圈" : "微信好友", 3)));
			
			// The toast uses showToast's 1, which is Toast.LENGTH_LONG.
			if(TextUtils.isEmpty(mvInfo.getMvUrl())) {
				showToast("无法获取MV播放地址", 1);
				return;
			}
                
            WeChatShareHelper helper = new WeChatShareHelper(activity.getApplicationContext());
            helper.shareMv(activity, timeLine, mvInfo);
		} else if(shareList != null) {		//分享歌单
			int shareType = 2;
			if("album".equals(shareList.getType()))
				shareType = 4;
			
			BackgroundServiceUtil.trace(new ShareTraceTask(activity,
			        new ShareTraceEntity
			        (shareList.getSource(), timeLine ? "微信朋友圈" : "微信好友", shareType)));
			
			WeChatShareHelper helper = new WeChatShareHelper(activity.getApplicationContext());
			helper.shareList(activity, timeLine, shareList.getTitle(), shareList.getType(), shareList.getListId(), shareList.getImageUrl(), shareList.getDescription(), shareList.getUserName(), shareList.getUserId(), shareList.getSongCount(), shareList.getShareUrl());
		} else if(rankList != null) {
			// Rank and singer shares to WeChat make no trace call here.
			WeChatShareHelper helper = new WeChatShareHelper(activity.getApplicationContext());
			helper.shareRank(activity, timeLine, rankList.getRankId(), rankList.getRankName(), rankList.getImageUrl(), rankList.getRankType(), rankList.getBannerUrl(), rankList.getDescription(), rankList.getUpdateTime(), rankList.getJumpUrl());
		} else if (singerList != null) {
			WeChatShareHelper helper = new WeChatShareHelper(activity.getApplicationContext());
			helper.shareSingerList(activity, timeLine, singerList.getSingerId(), singerList.getSingerName(), singerList.getDescription(), singerList.getImageUrl());
		} else if(isUnicom){		//联通分享
			// The isUnicom and radio branches make the same call: the image at filePath, scaled by
			// imageSize.
			WeChatShareHelper helper = new WeChatShareHelper(activity.getApplicationContext());
			helper.shareImage(filePath, this, imageSize, timeLine);
		} else if(fromRunningRadio) {	//跑步电台分享
			WeChatShareHelper helper = new WeChatShareHelper(activity.getApplicationContext());
			helper.shareImage(filePath, this, imageSize, timeLine);
		} else if(shareLyric) {					//歌词图片分享
			// The link type is "wechat_group" for the timeline and "wechat" for a friend. If the
			// fetch fails, code 7 is posted and the method still goes on to finishOnUiThread.
			shareLink = fetchShareLink(timeLine?"wechat_group":"wechat");
			if(shareLink.status == 0) {
				// On the timeline no image is sent yet. A showqr broadcast carries show=true and
				// the fetched URL, and screenshotReceiver does the actual share later.
				if(timeLine) {
					Intent intent = new Intent("com.zaltatro.android.showqr");
					
			    	intent.putExtra("show", true);
			    	intent.putExtra("url", shareLink.url);
			    		
			    	sendBroadcast(intent);
			    	BackgroundServiceUtil.trace(new EasyTraceTasks(this, EasyTraceIds.SHARE_LYRIC_WECHAT_TIMELINE));
				} else {
					// A friend share sends the lyric image at once, with hashValue and timeLine
					// false.
					WeChatShareHelper helper = new WeChatShareHelper(activity.getApplicationContext());
					helper.shareLyricImage(filePath, this, hashValue, imageSize, timeLine);
					BackgroundServiceUtil.trace(new EasyTraceTasks(this, EasyTraceIds.SHARE_LYRIC_WECHAT_FRIEND));
				}
					
				if(sendLrc) {
					BackgroundServiceUtil.trace(new EasyTraceTasks(this, EasyTraceIds.SHARE_LYRIC_WITH_LRC));
				}
				// The timeline image is sent from screenshotReceiver, which closes this activity.
				if(timeLine)
					return;
			} else
				messageHandler.obtainMessage(7, shareLink).sendToTarget();
		} else if(customContent != null){
			// For "shareMulti", the content comes from GameShareUtil's other getter, and its
			// content text is passed as both title and description; the holder is reset even when
			// it returned null.
			if(customContent.getType() != null && customContent.getType().equalsIgnoreCase("shareMulti"))
			{
				customContent = GameShareUtil.getInstance().getTencetShareContent();
				if(customContent!=null){
					
					WeChatShareHelper helper = new WeChatShareHelper(activity.getApplicationContext());
					helper.shareWebPage(activity, timeLine, customContent.getContent(), customContent.getContent(), customContent.getImageUrl(), customContent.getLinkUrl());
					
					
				}
				GameShareUtil.getInstance().resetShareContent();
				
			}else{
				String titleStr = customContent.getContent();
				String title = customContent.getTitle();
				// For type "share", title and description both become
				// oldShareContentForTencent(title); other types keep title and content as given.
				if(customContent.getType() != null && customContent.getType().equalsIgnoreCase("share")){
					titleStr = GameShareUtil.oldShareContentForTencent(customContent.getTitle());
					title = titleStr;
				}
				WeChatShareHelper helper = new WeChatShareHelper(activity.getApplicationContext());
				helper.shareWebPage(activity, timeLine, title, titleStr , customContent.getImageUrl(), customContent.getLinkUrl());
			}
		}
		
		// Reached by every branch except the two early returns above, so one tap closes the
		// activity.
		finishOnUiThread();
	}

	/**
	 * Returns the fetcher's ShareLink directly, without retrying. fileName is URL-encoded, and
	 * hashValue and duration are passed as read from the intent. Callers treat status 0 as success
	 * and use its url.
	 */
	private ShareLink fetchShareLink(String shareType) {
		ShareLinkFetcher shareLinkFetcher = new ShareLinkFetcher();
		ShareLink shareLink = shareLinkFetcher.fetchShareLink(
				UrlEncoder.encode(fileName), hashValue, duration, shareType);
		
		return shareLink;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The dispatcher always sees the result. After that, the sender and the dialog helper
		// each get it too.
		if(dispatcher != null)
			dispatcher.onActivityResult(requestCode, resultCode, data);
		
		// dialogHelper may have been replaced in weiboClickListener, so the result reaches the
		// newest ShareSender and not the one built in initShareData.
		if (shareMessageSender != null) {
			shareMessageSender.onActivityResult(requestCode, resultCode, data);
		}
		if(dialogHelper != null){
			dialogHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * The order here is play-page song, song, MV, list, rank, singer, lyric, isUnicom, radio,
	 * custom. A lyric share therefore wins over the isUnicom and radio flags, unlike the order in
	 * the other routes.
	 */
	private void shareToOther() {
		// A play-page song goes through sendPlayPageIntent. Any other song goes through
		// shareSinger with its fields and the albumId normalized in onShareItemClick.
		if (shareSong != null && shareSong.isPlayPageShare) {
			BackgroundServiceUtil.trace(new ShareTraceTask(activity,
					new ShareTraceEntity
					(shareSong.source, "其他", 1)));
			
			ShareUtils.sendPlayPageIntent(getActivity(), shareSong);
		} else if(shareSong != null) {		//分享歌手
			BackgroundServiceUtil.trace(new ShareTraceTask(activity,
					new ShareTraceEntity
					(shareSong.source, "其他", 1)));
			ShareUtils
					.shareSinger(getActivity(), shareSong.fileName, shareSong.hash, shareSong.singerName, shareSong.songName, shareSong.albumId);
		} else if(mvInfo != null) {
			BackgroundServiceUtil.trace(new ShareTraceTask(activity,
					new ShareTraceEntity
					(mvInfo.getSource(), "其他", 3)));
			ShareUtils.shareMV(getActivity(), mvInfo);
		} else if(shareList != null) {
			int shareType = 2;
			if("album".equals(shareList.getType()))
				shareType = 4;
			
			BackgroundServiceUtil.trace(new ShareTraceTask(activity,
					new ShareTraceEntity
					(shareList.getSource(), "其他", shareType)));
			
			ShareUtils.shareBill(getActivity(), shareList.getTitle(), shareList.getType(), shareList.getListId(), shareList.getImageUrl(), shareList.getDescription(), shareList.getUserName(), shareList.getUserId(), shareList.getSongCount(), shareList.getShareUrl());
		} else if(rankList != null) {
			// Rank and singer use dedicated EasyTrace ids here instead of a ShareTraceEntity.
			BackgroundServiceUtil.trace(new EasyTraceTasks(getActivity(), EasyTraceIds.SHARE_RANK_OTHER));
			ShareUtils.shareRank(getActivity(), rankList.getRankId(), rankList.getRankName(), rankList.getImageUrl());
		} else if(singerList != null) {
			BackgroundServiceUtil.trace(new EasyTraceTasks(getActivity(), EasyTraceIds.SHARE_SINGER_OTHER));
			ShareUtils.shareSinger(getActivity(), singerList.getSingerId(), singerList.getSingerName());
		} else if(shareLyric) {					//歌词图片分享
			// The link type is "weibo". On success, the same resource string serves as title and
			// text, together with filePath and the fetched URL; the last argument is shareLyric,
			// which is true here.
			ShareLink shareLink = fetchShareLink("weibo");
			if(shareLink.status == 0) {
				ShareUtils.shareCustom(getActivity(), activity.getResources().getString(R.string.share_lyric_content), activity.getResources().getString(R.string.share_lyric_content), filePath, shareLink.url, shareLyric);
				BackgroundServiceUtil.trace(new EasyTraceTasks(this, EasyTraceIds.SHARE_LYRIC_OTHER));
			} else
				messageHandler.obtainMessage(7, shareLink).sendToTarget();
		} else if(isUnicom) {
			// The isUnicom and radio branches use fixed texts, a fixed link and filePath; the last
			// argument is the branch's own flag, true in both cases.
			ShareUtils.shareCustom(getActivity(), "这是来自悦听的歌词分享", "这是来自悦听的歌词分享", filePath, "http://www.musicapp.example", isUnicom);
		} else if (fromRunningRadio) {
			ShareUtils.shareCustom(getActivity(), "这是来自悦听的跑步电台分享", "这是来自悦听的跑步电台分享", filePath, "http://www.musicapp.example", fromRunningRadio);
		} else if(customContent != null){
			// The content text is used as the title-side text; type "share" rebuilds it with
			// oldShareContentForSina. GameShareUtil is reset afterwards whatever the type.
			String title = customContent.getContent();
			if(customContent.getType() != null && customContent.getType().equalsIgnoreCase("share")){
				title = GameShareUtil.oldShareContentForSina(customContent.getTitle(), customContent.getLinkUrl());
			}
			ShareUtils.shareCustom(getActivity(), customContent.getTitle(), title, customContent.getImageUrl(), customContent.getLinkUrl());
			GameShareUtil.getInstance().resetShareContent();
		}
		
		// Also reached after a failed link fetch, so the activity closes once code 7 has been
		// posted as well.
		finishOnUiThread();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A finished item-3 share (shareDone) closes the activity when it comes back to the front.
		// finish() does not return, so the receiver below is still registered, and onPause removes
		// it again.
		if(dialogHelper != null && dialogHelper.shareDone)
			finish();
		
		IntentFilter intentFilter = new IntentFilter("com.zaltatro.android.screenshot");
		LogUtil.debug("lyricscreen", "注册截图");
		// Registered here and removed in onPause so each registration has one matching unregister.
		// Unregistering a receiver that is not registered would throw IllegalArgumentException.
		registerReceiver(screenshotReceiver, intentFilter);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		LogUtil.debug("lyricscreen", "注销截图");
		unregisterReceiver(screenshotReceiver);
	}
	
	/**
	 * Route for item 4. Entity shares go through shareMessageSender, which initShareData built
	 * from the same content. The isUnicom, radio and lyric shares call ShareUtils.shareToOther
	 * with the "com.qzone" package: false posts code 6 and leaves the activity open, true finishes
	 * at once.
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			if (isShareMv) {
				shareMessageSender.shareMv();
			} else if (shareSong != null) {
				shareMessageSender.shareSong();
			} else if (shareList != null) {
				shareMessageSender.shareList();
			} else if(rankList != null) {
				shareMessageSender.shareRank();
			} else if(singerList != null) {
				shareMessageSender.shareSingerList();
			} else if(isUnicom){			//联通分享
				final String titleStr = "悦听";  
				final String unicomContent = unicomShareContent;
				boolean hasQZone = ShareUtils.shareToOther(activity, "com.qzone", titleStr, unicomContent, filePath, "", true);
				if(!hasQZone)
					messageHandler.sendEmptyMessage(6);
				else {
					finish();
				}
			} else if(fromRunningRadio) {		//跑步电台分享
				final String titleStr = "悦听";  
				final String unicomContent = shareContent;
				boolean hasQZone = ShareUtils.shareToOther(activity, "com.qzone", titleStr, unicomContent, filePath, "", true);
				if(!hasQZone)
					messageHandler.sendEmptyMessage(6);
				else {
					finish();
				}
			} else if(shareLyric) {
				// Logged before the link fetch, so it is counted even when the fetch fails.
				BackgroundServiceUtil.trace(new EasyTraceTasks(KGMusicShareActivity.this, EasyTraceIds.SHARE_LYRIC_QZONE));
				String titleStr = "悦听";  
				
				ShareLink shareLink = fetchShareLink("qzone");
				if(shareLink.status == 0) {
					boolean hasQZone = ShareUtils.shareToOther(activity, "com.qzone", titleStr, getResources().getString(R.string.share_lyric_qzone_content), filePath, shareLink.url, true);
					if(!hasQZone)
						messageHandler.sendEmptyMessage(6);
					else
						finish();
				} else {
					messageHandler.obtainMessage(7, shareLink).sendToTarget();
				}
				
			} else if (customContent != null) {
				shareMessageSender.shareCustom();
				
			}
		}

	};
	
	/**
	 * Route for item 3. MV, song, list and custom content reuse the dialogHelper built in
	 * initShareData. The other branches replace it with a new ShareSender(activity), so
	 * onActivityResult and onResume's shareDone check follow the new one.
	 */
	private View.OnClickListener weiboClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (isShareMv) {
				dialogHelper.shareMv();
			} else if (shareSong != null) {
				dialogHelper.shareSong();
			} else if (shareList != null) {
				dialogHelper.shareList();
			} else if(rankList != null) {
				dialogHelper = new ShareSender(activity);
				dialogHelper.shareRank(rankList.getRankId(), rankList.getRankName(), rankList.getImageUrl(), rankList.getRankType(), rankList.getBannerUrl(), rankList.getDescription(), rankList.getUpdateTime(), rankList.getJumpUrl());
			} else if(singerList != null) {
				dialogHelper = new ShareSender(activity);
				dialogHelper.shareSingerList(singerList.getSingerId(), singerList.getSingerName(), singerList.getDescription(), singerList.getImageUrl());
			} else if(isUnicom){			//联通分享
				dialogHelper = new ShareSender(activity);
				dialogHelper.shareImage(filePath);
			} else if(fromRunningRadio) {		//跑步电台分享
				dialogHelper = new ShareSender(activity);
				dialogHelper.shareImage(filePath);
			} else if(shareLyric) {		//默认qq渠道
				// The link type is "qq_client". On success only the image at filePath is passed,
				// not the fetched URL; failure posts code 7.
				ShareLink shareLink = fetchShareLink("qq_client");
				if(shareLink.status == 0) {
					dialogHelper = new ShareSender(activity);
					dialogHelper.shareImage(filePath);
					
					BackgroundServiceUtil.trace(new EasyTraceTasks(KGMusicShareActivity.this, EasyTraceIds.SHARE_LYRIC_QQ));
					if(sendLrc) {
						BackgroundServiceUtil.trace(new EasyTraceTasks(KGMusicShareActivity.this, EasyTraceIds.SHARE_LYRIC_WITH_LRC));
					}
				}
				else
					messageHandler.obtainMessage(7, shareLink).sendToTarget();
			} else if(customContent != null){
				dialogHelper.shareCustom();
			}
		}
		
	};
	
	
	/**
	 * Active only between onResume and onPause. It acts only on the screenshot action with
	 * screenshot=true. It then shares the lyric image with timeLine true and finishes, completing
	 * the timeline branch of shareToWeixin that returned without finishing.
	 */
	BroadcastReceiver screenshotReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean screenShot = intent.getBooleanExtra("screenshot", false);
			if("com.zaltatro.android.screenshot".equals(action) && screenShot) {
				LogUtil.debug("lyricwxR", "截完图了");
				WeChatShareHelper helper = new WeChatShareHelper(activity.getApplicationContext());
				helper.shareLyricImage(filePath, getActivity(), hashValue, imageSize, true);
				finish();
			}
		}
	};

}

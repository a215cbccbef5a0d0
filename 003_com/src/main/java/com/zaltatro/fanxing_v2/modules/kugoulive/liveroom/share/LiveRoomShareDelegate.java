/*
 * Builds a live-room share from the static LiveRoomState snapshot and hands it to one of two
 * sharing UIs once a short link has been fetched. The two entry points build the same long URL and
 * RoomConfig. They are reached through handleMessage codes 1011 and 1012, or by calling
 * shareLiveRoom directly. They differ only in the landscape flag and in whether ShareHelper or
 * RoomShareHelper presents the result. Both paths share the shortLinkFetcher and shareEntity
 * fields, so a pending short-link request from either path blocks new shares until its callback
 * clears the flag.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.share.model.ShareContent;
import com.zaltatro.common.share.model.SharePlatformConfig;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtils;
import com.zaltatro.fanxing.liveroom.config.RoomConfig;
import com.zaltatro.fanxing.liveroom.config.RoomSettings;
import com.zaltatro.fanxing.liveroom.config.RoomShareHelper;
import com.zaltatro.fanxing.pro.config.ApiConfig;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState;

public class LiveRoomShareDelegate extends BasePresenter
{
	private ShareHelper shareHelper;
	private Activity hostActivity;
	private RoomShareHelper shareSender;
	/**
	 * Rebuilt on every accepted share request and read later by the short-link callback, which
	 * adds the short link before sharing.
	 */
	private RoomConfig shareEntity;
	/**
	 * Shared by both share paths; while it is still requesting, any new share attempt only shows a
	 * toast.
	 */
	private RoomSettings shortLinkFetcher;
	/**
	 * 分享内容（app分享：QQ，新浪微博，微信）
	 */
	private ShareContent appShareModel;
	/**
	 * 分享平台选择数据
	 */
	private SharePlatformConfig shareOptionModel;

	public LiveRoomShareDelegate(FxBaseActivity activity)
	{
		super(activity);
		System.out.println(Hack.class);
		hostActivity = activity;
		initShareModels();
	}

	@Override
	public void handleMessage(BasePresenter delegate, Message msg)
	{
		super.handleMessage(delegate, msg);
		// A null message is ignored, as are codes other than 1011 (portrait, via RoomShareHelper)
		// and 1012 (landscape, via ShareHelper).
		if (msg != null)
		{
			switch (msg.what)
			{
			case 1011:
				shareLiveRoomBySender(null);
				break;
			case 1012:
				shareLiveRoom((Bitmap)null);
				break;
			}
		}
	}
	
	/**
	 * 分享直播间
	 */
	public void shareLiveRoom (Bitmap bmp)
	{
		String imgPath = "";
		String singer = "";
		int onlines = 0;
		long concertId = 0;

		try
		{
			// Values keep their zero and empty defaults when no room info is loaded, so the share
			// text then carries an empty singer name.
			onlines = LiveRoomState.status;
			concertId = LiveRoomState.timestamp;
			if (LiveRoomState.roomInfo != null)
			{
				imgPath = LiveRoomState.roomInfo.getRoomInfo().coverImg;
				singer = LiveRoomState.roomInfo.getRoomInfo().singer;
			}
			// Without a network nothing happens at all: no toast and no request.
			if (NetworkUtils.isNetworkAvailable(hostActivity)) // 是否有网络
			{
				String longUrl = ConfigManager.getInstance().getString(ConfigKeys.LIVE_SHARE_URL);
				
				if (isTestMode())
				{
					//测试环境
					longUrl = "http://test.m.live.example/static/mobile/live/views/liveDetail.html";
				}
				// Example: a timestamp of 42 appends ?concertId=42 to the base URL, whether that
				// URL came from config or from the test-mode override.
				longUrl += "?concertId=" + concertId;// 长链

				// Created before the busy check, so even a rejected attempt replaces the helper
				// that closeShareHelper later acts on.
				shareHelper = new ShareHelper();

				if (shortLinkFetcher != null && shortLinkFetcher.isRequesting())
				{
					ToastUtils.show(baseActivity, "正在获取分享信息");
				}
				else
				{
					shortLinkFetcher = new RoomSettings();
					shareEntity = new RoomConfig(RoomConfig.RoomType.KugouliveRoom, "我正在和" + singer + "在乐享LIVE亲密互动，一起来看看吧！",
							singer, onlines, ImageUrlUtil.getImageUrl(imgPath), longUrl);
					shareEntity.shareContent = appShareModel;
					shareEntity.platformConfig = shareOptionModel;
					shareEntity.landscape = true;
					Logger.debug("KugouliveShareDelegate", "longUrl:" + longUrl);
					shortLinkFetcher.fetch(longUrl, new RoomSettings.ShortLinkCallback()
					{
						{
							System.out.println(Hack.class);
						}

						@Override
						public void onResult(String shortLink)
						{
							// The busy flag is cleared first so a later share can start; a null or
							// empty short link leaves shareEntity.shortLink as it was, and the
							// share still goes ahead.
							shortLinkFetcher.requesting = false;
							if (!TextUtils.isEmpty(shortLink))
							{
								shareEntity.shortLink = shortLink;
							}
							Logger.debug("KugouliveShareDelegate", "longUrl:" + shareEntity.longUrl);
							Logger.debug("KugouliveShareDelegate", "shortLink:" + shortLink);
							shareHelper.share(hostActivity, shareEntity);
						}
					});
				}
			}
		}
		catch (Exception e)
		{
			// Any exception, including one from the room info lookup, is only printed, so the user
			// sees neither a share nor a message.
			e.printStackTrace();
		}
	}
	
	private void shareLiveRoomBySender (Bitmap bmp)
	{
		String imgPath = "";
		String singer = "";
		int onlines = 0;
		long concertId = 0;

		try
		{
			onlines = LiveRoomState.status;
			concertId = LiveRoomState.timestamp;
			if (LiveRoomState.roomInfo != null)
			{
				imgPath = LiveRoomState.roomInfo.getRoomInfo().coverImg;
				singer = LiveRoomState.roomInfo.getRoomInfo().singer;
			}
			if (NetworkUtils.isNetworkAvailable(hostActivity)) // 是否有网络
			{
				String longUrl = ConfigManager.getInstance().getString(ConfigKeys.LIVE_SHARE_URL);
				
				if (isTestMode())
				{
					//测试环境
					longUrl = "http://test.m.live.example/static/mobile/live/views/liveDetail.html";
				}
				longUrl += "?concertId=" + concertId;// 长链

				shareSender = new RoomShareHelper();

				if (shortLinkFetcher != null && shortLinkFetcher.isRequesting())
				{
					ToastUtils.show(baseActivity, "正在获取分享信息");
				}
				else
				{
					shortLinkFetcher = new RoomSettings();
					shareEntity = new RoomConfig(RoomConfig.RoomType.KugouliveRoom, "我正在和" + singer + "在乐享LIVE亲密互动，一起来看看吧！",
							singer, onlines, ImageUrlUtil.getImageUrl(imgPath), longUrl);
					shareEntity.shareContent = appShareModel;
					shareEntity.platformConfig = shareOptionModel;
					// Portrait flag; apart from this and presenting the result through
					// RoomShareHelper.show, the steps match shareLiveRoom.
					shareEntity.landscape = false;
					Logger.debug("KugouliveShareDelegate", "longUrl:" + longUrl);
					shortLinkFetcher.fetch(longUrl, new RoomSettings.ShortLinkCallback()
					{
						{
							System.out.println(Hack.class);
						}

						@Override
						public void onResult(String shortLink)
						{
							shortLinkFetcher.requesting = false;
							if (!TextUtils.isEmpty(shortLink))
							{
								shareEntity.shortLink = shortLink;
							}
							Logger.debug("KugouliveShareDelegate", "longUrl:" + shareEntity.longUrl);
							Logger.debug("KugouliveShareDelegate", "shortLink:" + shortLink);
							shareSender.show(hostActivity, shareEntity);
						}
					});
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 退出分享框框
	 */
	public void closeShareHelper ()
	{
		// Does nothing before the first landscape share; otherwise it hides the progress dialog
		// and closes the share dialog through its callback path.
		if (shareHelper != null)
		{
			shareHelper.hideProgress();
			if (shareHelper.dialog != null)
			{
				shareHelper.dialog.dismissWithCallback();
			}
		}
	}
	
	/**
	 * 退出分享框框
	 */
	public void closeShareSender ()
	{
		// Same as closeShareHelper, but for the helper created by the portrait path.
		if (shareSender != null)
		{
			shareSender.dismissProgress();
			if (shareSender.shareDialog != null)
			{
				shareSender.shareDialog.requestClose();
			}
		}
    }
	
	/**
	 * 初始化分享实体
	 */
	private void initShareModels ()
	{
		// Outside debug builds both models stay null, so every RoomConfig is given null
		// shareContent and platformConfig.
		if (ApiConfig.isDebug)
		{
			appShareModel = new ShareContent();
			appShareModel.load();

			shareOptionModel = new SharePlatformConfig();
			shareOptionModel.load();
		}
	}
	
	/**
	 * 是否测试环境
	 */
	private boolean isTestMode ()
	{
		// Any apiHost other than this exact string counts as test mode, and so does a null
		// apiHost.
		return !"http://api.live.example/show7".equals(ApiConfig.apiHost);
	}
	
}

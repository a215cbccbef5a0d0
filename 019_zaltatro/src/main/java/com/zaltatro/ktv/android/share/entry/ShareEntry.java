/*
 * Sends a share model to WeChat, QQ, Qzone or Weibo. The WeChat path is a chain of asynchronous
 * steps. shareWebpage resolves the thumbnail URL and either loads it with ImageLoader or decodes
 * the default header; fetchUrlThenShare asks OpusInfoProtocol for the music URL by opus hash;
 * sendToWeChat builds the webpage message and sends it. Each failure along the chain still ends in
 * sendToWeChat, with an empty music URL or a null bitmap. The WeChat result returns through the
 * static callback of KTVWXEventHandler, with toasts as the default. QQ and Qzone fill in a fixed
 * image URL when the model has none.
 */
package com.zaltatro.ktv.android.share.entry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.URLUtil;

import com.zaltatro.common.share.platform.QQShare;
import com.zaltatro.common.share.platform.QzoneShare;
import com.zaltatro.common.share.platform.ShareConstants;
import com.zaltatro.common.share.platform.ShareListener;
import com.zaltatro.common.share.platform.WeChatShare;
import com.zaltatro.common.share.platform.WeiboShare;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.BitmapUtils;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.upload.OpusInfoProtocol;
import com.zaltatro.ktv.android.upload.model.UploadInfo;
import com.zaltatro.ktv.android.share.ShareModel;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class ShareEntry {
	/**
	 * Used for toasts, resources, the image loader and the opus request; activity is used for its
	 * intent, the UI thread and the platform share calls.
	 */
	private Context context;
	private Activity activity;
	private WeChatShare wxApi = null;
	private WeiboShare weiboShare;
	private QQShare qqShare;
	private QzoneShare qzoneShare = null;
	private KTVWXEventHandler wxEventHandler;
	/**
	 * Used by sendToWeChat whenever the caller passes a null callback.
	 */
	private KTVWXEventHandler.ShareResultCallBack defaultCallBack = new KTVWXEventHandler.ShareResultCallBack() {

		@Override
		public void onSuccess() {
			ToastUtils.show(context, "分享成功");
		}

		@Override
		public void onFail() {
			ToastUtils.show(context, "分享失败");
		}

		@Override
		public void onCancel() {
			ToastUtils.show(context, "取消分享");
		}
	};

	public ShareEntry(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	private void fetchUrlThenShare(final boolean timeLine, final ShareModel model, final Bitmap bitmap,
			final KTVWXEventHandler.ShareResultCallBack pCallBack) {
		// A null hash counts as empty, and an empty hash skips the network request and shares with
		// an empty music URL.
		String md5 = model.getOpusHash();
		if (md5 == null) {
			md5 = "";
		}
		if ("".equals(md5)) {
			model.setMusicUrl("");
			sendToWeChat(timeLine, model, bitmap, pCallBack);
			return;
		}

		OpusInfoProtocol protocol = new OpusInfoProtocol(context);
		protocol.requestOpusInfo(md5, new OpusInfoProtocol.OpusInfoCallback() {
			@Override
			public void onSuccess(UploadInfo uploadInfo) {
				Log.d("ShareEntry", "url: " + uploadInfo.md5);
				// The reply's md5 field is stored as the music URL; a failed request stores ""
				// instead, and both paths go on to send.
				model.setMusicUrl(uploadInfo.md5);
				sendToWeChat(timeLine, model, bitmap, pCallBack);
			}

			@Override
			public void onFailure(String errMsg, ErrorType errorType) {
				Log.d("ShareEntry", "get url fail: " + errMsg);
				model.setMusicUrl("");
				sendToWeChat(timeLine, model, bitmap, pCallBack);
			}
		});
	}

	/**
	 * 分享网络地址
	 * 
	 * @param timeLine
	 * @param model
	 */
	public void shareWebpage(final boolean timeLine, final ShareModel model, final KTVWXEventHandler.ShareResultCallBack pCallBack) {
		String bitmapUrl = model.getBitmapUrl();
		// A relative path is made full before the check; an invalid result falls back to the
		// default header decoded at 150 by 150.
		bitmapUrl = UrlUtils.toFullUrl(bitmapUrl);
		if (URLUtil.isValidUrl(bitmapUrl)) {
			loadImageThenShare(timeLine, model, bitmapUrl, pCallBack);
		} else {
			Bitmap bitmap = BitmapUtils.decodeResource(context, R.drawable.ktv_share_default_header, 150,
					150);
			fetchUrlThenShare(timeLine, model, bitmap, pCallBack);
		}
	}

	private void loadImageThenShare(final boolean timeLine, final ShareModel model, String bitmapUrl,
			final KTVWXEventHandler.ShareResultCallBack pCallBack) {
		// A new loader is created for every call.
		ImageLoader mKgImageLoader = new ImageLoader(context, "ktv");
		mKgImageLoader.a(bitmapUrl, new ImageLoader.ImageListener() {

			@Override
			public void onSuccess(ImageLoader.ImageContainer response, boolean isImmediate) {
				// An immediate call without a bitmap is skipped; a call carrying a bitmap, or any
				// later non-immediate call, goes on to share.
				if (!isImmediate || response.getBitmap() != null) {
					Bitmap bitmap = response.getBitmap();
					if (!bitmap.isRecycled()) {
						fetchUrlThenShare(timeLine, model, bitmap, pCallBack);
					} else {
						fetchUrlThenShare(timeLine, model, null, pCallBack);
					}
				}
			}

			// A failed image load still shares, using the default header as the thumbnail.
			@Override
			public void onErrorResponse(VolleyError error) {
				fetchUrlThenShare(timeLine, model, null, pCallBack);
			}
		});
	}

	/**
	 * 微信分享web页面
	 */
	private void sendToWeChat(boolean timeLine, ShareModel model, Bitmap bitmap, KTVWXEventHandler.ShareResultCallBack pCallBack) {
		// Null here means the share result is shown as one of the three toasts.
		if (pCallBack == null) {
			pCallBack = defaultCallBack;
		}

		wxApi = new WeChatShare(ShareConstants.WECHAT_APP_ID);
		// A new handler is made per send; because setCallBack writes a static field, this replaces
		// any callback still pending from an earlier share.
		wxEventHandler = new KTVWXEventHandler();
		wxEventHandler.setCallBack(pCallBack);
		wxApi.handleIntent(activity.getIntent(), wxEventHandler);

		if (!wxApi.isInstalled()) {
			// runOnUiThread lets the toast show even when this is reached from a network or image
			// callback.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showLong(activity, "请安装最新版本的微信!");
				}
			});
		} else if (timeLine && !(wxApi.getSupportApi() >= 553779201)) {
			// 分享到朋友圈需要微信支持的最低版本
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showLong(activity, "请安装最新版本的微信!");
				}
			});
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = model.getWebpageUrl();
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;
			msg.title = model.getDisplayContent();
			// The title carries the display content and the description stays empty.
			msg.description = "";

			Bitmap thumb;
			// A null or recycled bitmap, as after a failed image load, is replaced by the default
			// header resource.
			if (bitmap == null || bitmap.isRecycled()) {
				thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ktv_share_default_header);
			} else {
				thumb = bitmap;
			}
			msg.setThumbImage(thumb);
			wxApi.share(timeLine, msg);
		}
	}

	/**
	 * QZone分享
	 * 
	 * @param model
	 */
	public void shareToQzone(ShareModel model, ShareListener listener) {
		// A null or empty bitmap URL is replaced in the model itself, so the model keeps the fixed
		// image after the call.
		if (model.getBitmapUrl() == null || "".equals(model.getBitmapUrl())) {
			String url = "http://images.example/sing_img/20140818165030416678.jpg";
			model.setBitmapUrl(url);
		}
		qzoneShare = new QzoneShare();
		qzoneShare.init();
		// The argument after the display content is passed as an empty string.
		qzoneShare.share(activity, listener, model.getDisplayContent(), "", model.getWebpageUrl(), model.getBitmapUrl());
	}

	public void shareToQQ(ShareModel model, ShareListener listener) {
		if (model.getBitmapUrl() == null || "".equals(model.getBitmapUrl())) {
			String url = "http://images.example/sing_img/20140818165030416678.jpg";
			model.setBitmapUrl(url);
		}
		qqShare = new QQShare();
		qqShare.init();
		qqShare.share(activity, listener, model.getDisplayContent(), "", model.getWebpageUrl(), model.getBitmapUrl());
	}

	public void shareToWeibo(ShareModel model) {
		weiboShare = new WeiboShare(activity);
		// The text is the content, a space and the page URL: content "hi" with URL "u" gives "hi
		// u"; the bitmap URL is passed with no default.
		weiboShare.share(model.getBitmapUrl(), model.getContent() + " " + model.getWebpageUrl());
	}
}

/*
 * Sends shares from one Activity to WeChat, QQ, QZone and Weibo. A WeChat link share first gets a
 * thumbnail, either loaded from the model's image URL or the bundled default header. It then looks
 * up a music URL from the opus hash, and only then builds and sends a music message. QQ music
 * shares run the same music URL lookup before sending. Each share call creates a fresh SDK wrapper
 * and stores it in a field, so the result and response handlers forward to whichever wrapper the
 * latest call made.
 */
package com.zaltatro.ktv.android.share.entry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.ShareConfig;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.AccompanimentInfoProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccompanimentEntity;
import com.zaltatro.ktv.android.share.ShareInfo;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler.Callback;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;

import java.io.ByteArrayOutputStream;

public class ShareEntry {

	private QQShareModel qqMusicShare;
	private WeiboShare weiboShare;
	/**
	 * Replaced by every WeChat share call and null until the first one.
	 */
	private WXShareApi wxShare = null;
	/**
	 * Built anew per WeChat share; its callback lives in the static field of KTVWXEventHandler, so
	 * the latest share's callback receives every response.
	 */
	private KTVWXEventHandler wxEventHandler;
	/**
	 * Holds the QZone wrapper from the latest shareWebpage or shareWebpageWithImage call;
	 * handleActivityResult forwards only to this one.
	 */
	private QZoneShareModel webShare = null;
	/**
	 * Supplies resources, UI-thread toasts, the intent handed to WXShareApi and the context for
	 * every SDK wrapper.
	 */
	private Activity activity;

	public ShareEntry(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Starts a WeChat music share. ImageUrlUtils rewrites the model's image URL first. A valid
	 * result is loaded asynchronously; anything else uses the default header decoded at 150x150.
	 * timeLine is passed through unchanged to WXShareApi.sendMessage.
	 */
	public void shareLink(final boolean timeLine, final ShareInfo model,
			final Callback pCallBack) {
		String imageUrl = model.getBitmapUrl();
		imageUrl = ImageUrlUtils.getImageUrl(imageUrl);
		if (URLUtil.isValidUrl(imageUrl)) {
			shareLinkWithUrl(timeLine, model, imageUrl, pCallBack);
		} else {
			Bitmap bitmap = BitmapUtil.decodeResource(activity,
					R.drawable.ktv_share_default_header, 150, 150);
			shareLinkWithBitmap(timeLine, model, bitmap, pCallBack);
		}

	}

	/**
	 * Resolves the music URL before sending. A null or empty opus hash skips the lookup and shares
	 * with an empty music URL. Otherwise the accompaniment lookup sets the URL on success, or an
	 * empty one on failure. Both paths continue to shareMusic, so a failed lookup still shares.
	 */
	private void shareLinkWithBitmap(final boolean timeLine,
			final ShareInfo model, final Bitmap bitmap,
			final Callback pCallBack) {

		String url = "";
		if (model.getOpusHash() == null) {
			url = "";
		} else {
			url = model.getOpusHash();
		}
		if ("".equals(url)) {
			model.setMusicUrl("");
			shareMusic(timeLine, model, bitmap, pCallBack);
			return;
		}
		AccompanimentInfoProtocol protocol = new AccompanimentInfoProtocol(
				activity);
		protocol.queryAccompaniment(url,
				new AccompanimentInfoProtocol.AccompanimentInfoCallback() {

					@Override
					public void onSuccess(AccompanimentEntity entity) {
						Log.d("ShareEntry", "url: " + entity.url);
						model.setMusicUrl(entity.url);
						shareMusic(timeLine, model, bitmap, pCallBack);
					}

					@Override
					public void onFailure(String msg, ErrorType type) {
						Log.d("ShareEntry", "get url fail: " + msg);
						model.setMusicUrl("");
						shareMusic(timeLine, model, bitmap, pCallBack);
					}

				});
	}
	
	/**
	 * QQ counterpart of shareLinkWithBitmap. It sets the music URL from the accompaniment lookup,
	 * or to empty on failure, and then calls sendQQMusic either way. Here an empty hash clears the
	 * music URL but the lookup still runs with the empty string.
	 */
	private void prepareShare(final ShareInfo model, final ShareListener listener){
		String url = "";
		if (model.getOpusHash() == null) {
			url = "";
		} else {
			url = model.getOpusHash();
		}
		if ("".equals(url)) {
			model.setMusicUrl("");
		}
		AccompanimentInfoProtocol protocol = new AccompanimentInfoProtocol(
				activity);
		protocol.queryAccompaniment(url,
				new AccompanimentInfoProtocol.AccompanimentInfoCallback() {

					@Override
					public void onSuccess(AccompanimentEntity entity) {
						Log.d("ShareEntry", "url: " + entity.url);
						model.setMusicUrl(entity.url);
						sendQQMusic(model, listener);
					}

					@Override
					public void onFailure(String msg, ErrorType type) {
						Log.d("ShareEntry", "get url fail: " + msg);
						model.setMusicUrl("");
						sendQQMusic(model, listener);
					}

				});
	}

	/**
	 * Loads the thumbnail through the application-wide ImageLoader; a load error falls back to the
	 * default header, so the share still proceeds.
	 */
	private void shareLinkWithUrl(final boolean timeLine,
			final ShareInfo model, final String url, final Callback pCallBack) {

		ImageLoader mKgImageLoader = KGCommonApplication.getKgImageLoader();
		mKgImageLoader.get(url, new ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Bitmap bitmap = BitmapUtil.decodeResource(activity,
						R.drawable.ktv_share_default_header, 150, 150);
				shareLinkWithBitmap(timeLine, model, bitmap, pCallBack);
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				// an immediate response without a usable bitmap is followed by a later one
				if (isImmediate) {
					if (bitmap == null || bitmap.isRecycled()) {
						return;
					}
				}
				// A non-immediate response is passed on even with a null bitmap; shareMusic then
				// substitutes the default header.
				shareLinkWithBitmap(timeLine, model, bitmap, pCallBack);
			}
		});
	}

	/**
	 * Encodes the bitmap as JPEG at quality 80 into a byte array. When needRecycle is set, the
	 * bitmap is recycled right after encoding, so the caller must not touch it afterwards.
	 */
	private byte[] compressBitmap(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Shares a local image file to WeChat by path. The thumbnail is the decoded file passed
	 * through BitmapUtil.scaleBitmap with 15.0 and then JPEG-compressed. If the file cannot be
	 * decoded, the message goes out without thumbData. A null callback is replaced by
	 * defaultCallback.
	 */
	public void shareImage(String path, final boolean timeLine,
			Callback pCallBack) {
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(path);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap bmp = BitmapFactory.decodeFile(path);
		if (bmp != null) {
			Bitmap thumbBmp = BitmapUtil.scaleBitmap(
					bmp, 15.0);
			bmp.recycle();
			// compressBitmap is asked to recycle the thumbnail once its bytes are taken.
			msg.thumbData = compressBitmap(thumbBmp, true);
		}
		Callback callback = pCallBack;
		if (pCallBack == null) {
			callback = defaultCallback;
		}

		// A fresh API and handler are built per share. The activity's current intent and the new
		// handler go to WXShareApi.handleIntent, and the handler's callback replaces the shared
		// static one.
		wxShare = new WXShareApi(ShareConfig.WECHAT_APP_ID);
		wxEventHandler = new KTVWXEventHandler();
		wxEventHandler.setCallBack(callback);
		wxShare.handleIntent(activity.getIntent(), wxEventHandler);
		// If WeChat is missing, or a timeline share meets a reported support API below 0x21020001,
		// a tip asking for the latest WeChat is posted to the UI thread. Nothing is sent and the
		// callback is not called.
		if (!wxShare.isWXAppInstalled()) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtils.showTip(activity,
							"请安装最新版本的微信!");
				}
			});

		} else if (timeLine && wxShare.getWXAppSupportAPI() < 0x21020001) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtils.showTip(activity,
							"请安装最新版本的微信!");
				}
			});
		} else {
			wxShare.sendMessage(timeLine, msg);
		}
	}

	/**
	 * Used when the caller passes no callback; shows the success, failure or cancel string as a
	 * toast. It reads activity only when called, so it works even though it is initialized before
	 * the constructor assigns activity.
	 */
	private Callback defaultCallback = new Callback() {

		@Override
		public void onSuccess() {
			ToastUtils.showToast(activity,
					activity.getResources().getString(R.string.ktv_share_success));
		}

		@Override
		public void onFailure() {
			ToastUtils.showToast(activity,
					activity.getResources().getString(R.string.ktv_share_fail));
		}

		@Override
		public void onCancel() {
			ToastUtils.showToast(activity,
					activity.getResources().getString(R.string.ktv_share_cancel));
		}
	};

	/**
	 * Builds and sends the WeChat music message after the same install and version checks as
	 * shareImage. The web page URL fills both musicUrl and musicLowBandUrl. The resolved music
	 * URL, possibly empty, fills both data URL fields. The title is the model content and the
	 * description is the user nickname.
	 */
	private void shareMusic(final boolean timeLine, final ShareInfo model,
			final Bitmap bitmap, final Callback pCallBack) {
		Callback callback = pCallBack;
		if (pCallBack == null) {
			callback = defaultCallback;
		}
		wxShare = new WXShareApi(ShareConfig.WECHAT_APP_ID);
		wxEventHandler = new KTVWXEventHandler();
		wxEventHandler.setCallBack(callback);
		wxShare.handleIntent(activity.getIntent(), wxEventHandler);
		if (!wxShare.isWXAppInstalled()) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtils
							.showToast(activity, "请安装最新版本的微信!");
				}
			});

		} else if (timeLine && wxShare.getWXAppSupportAPI() < 0x21020001) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtils
							.showToast(activity, "请安装最新版本的微信!");
				}
			});
		} else {
			String webpageUrl = model.getWebUrl();
			String title = model.getContent();
			String musicUrl = model.getMusicUrl();
			WXMusicObject musicObject = new WXMusicObject();
			musicObject.musicUrl = webpageUrl;
			musicObject.musicDataUrl = musicUrl;
			musicObject.musicLowBandUrl = webpageUrl;
			musicObject.musicLowBandDataUrl = musicUrl;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = musicObject;
			msg.title = title;
			msg.description = model.getUserNickName();
			// A null or recycled bitmap falls back to the default header resource. Either image
			// goes through BitmapUtil.scale with 150, 150 only when a side exceeds 150: a 300x120
			// bitmap is scaled, while a 120x120 one is used as is.
			if (bitmap == null || bitmap.isRecycled()) {
				Bitmap defaultBitmap = BitmapFactory.decodeResource(
						activity.getResources(),
						R.drawable.ktv_share_default_header);
				Bitmap thumbBitmap = null;
				if (defaultBitmap.getWidth() > 150
						|| defaultBitmap.getHeight() > 150) {
					thumbBitmap = BitmapUtil.scale(defaultBitmap, 150, 150);
				} else {
					thumbBitmap = defaultBitmap;
				}
				msg.setThumbImage(thumbBitmap);
			} else {
				Bitmap thumbBitmap = null;
				if (bitmap.getWidth() > 150 || bitmap.getHeight() > 150) {
					thumbBitmap = BitmapUtil.scale(bitmap, 150, 150);
				} else {
					thumbBitmap = bitmap;
				}
				msg.setThumbImage(thumbBitmap);
			}

			wxShare.sendMessage(timeLine, msg);
		}
	}

	/**
	 * Shares to QZone with the content as title and the nickname as summary. A null or empty image
	 * URL is replaced on the model itself with a fixed default URL, and this happens before the QQ
	 * check.
	 */
	public void shareWebpage(ShareInfo model,
			ShareListener listener) {
		if (model.getBitmapUrl() == null || "".equals(model.getBitmapUrl())) {
			model.setBitmapUrl("http://images.example/sing_img/20140818165030416678.jpg");
		}
		// isQQInstalled shows its own tip, so this return gives the listener no callback.
		if (!isQQInstalled()) {
			return;
		}
		String content = model.getContent();
		String webpageUrl = model.getWebUrl();
		String imageUrl = model.getBitmapUrl(); 
		String summary = model.getUserNickName();
		webShare = new QZoneShareModel();
		webShare.init();
		webShare.share(activity, listener,
				content, summary, webpageUrl, imageUrl);

	}

	/**
	 * Same QZone share as shareWebpage, but with caller-supplied fields and a local image path
	 * instead of a model.
	 */
	public void shareWebpageWithImage(String imagePath, String content,
			String summary, String webpageUrl,
			ShareListener listener) {
		if (!isQQInstalled()) {
			return;
		}
		webShare = new QZoneShareModel();
		webShare.init();
		webShare.share(activity, listener, content,
				summary, webpageUrl,
				imagePath);
	}

	/**
	 * Forwards activity results to the latest QZone wrapper; results arriving before any QZone
	 * share are dropped.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (webShare != null) {
			webShare.onActivityResult(requestCode, resultCode, data);
		}

	}
	
	/**
	 * Shares only an image to QQ; with setImageOnly on, the image path is the only argument
	 * supplied.
	 */
	public void shareQQImage(String imagePath,ShareListener listener){
		if(!isQQInstalled())
			return;
		qqMusicShare = new QQShareModel();
		qqMusicShare.init();
		qqMusicShare.setImageOnly(true);
		qqMusicShare.share(activity, listener,null,null,null,imagePath);
	}

	/**
	 * Forwards to the QQ wrapper, which both shareQQImage and sendQQMusic replace, so it serves
	 * whichever of them ran last.
	 */
	public void handleQQActivityResult(int requestCode, int resultCode, Intent data) {
		if (qqMusicShare != null) {
			qqMusicShare.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * The send itself happens in sendQQMusic once prepareShare's asynchronous lookup reports back.
	 */
	public void shareQQMusic(ShareInfo model, ShareListener listener) {
		this.prepareShare(model, listener);
	}
	
	/**
	 * Applies the same default image URL as shareWebpage, then shares the content as title, the
	 * nickname as summary, the web URL, the image URL and the resolved music URL.
	 */
	private void sendQQMusic(ShareInfo model, ShareListener listener) {
		if (model.getBitmapUrl() == null || "".equals(model.getBitmapUrl())) {
			model.setBitmapUrl("http://images.example/sing_img/20140818165030416678.jpg");
		}
		if (!isQQInstalled()) {
			return;
		}
		String content = model.getContent();
		String webpageUrl = model.getWebUrl();
		String imageUrl = model.getBitmapUrl(); 
		String musicUrl = model.getMusicUrl();
		qqMusicShare = new QQShareModel();
		qqMusicShare.init();
		qqMusicShare.shareMusic(activity, listener, content, model.getUserNickName(),
				webpageUrl, imageUrl, musicUrl);
	}

	/**
	 * Returns whether QQ is installed. When it is not, a tip to install the latest QQ is posted to
	 * the UI thread, so callers on any thread can use this check.
	 */
	private boolean isQQInstalled() {
		if (!QQShareModel.isQQInstalled(activity)) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtils
							.showTip(activity, "请安装最新版本手机QQ!");
				}
			});
			return false;
		}
		return true;
	}

	/**
	 * Shares a local image file to Weibo with a fixed text. If the Weibo client is not available,
	 * the listener, when present, gets onError with a null message and nothing is shared.
	 */
	public void shareWeiboImage(String path, ShareListener listener) {
		weiboShare = new WeiboShare(activity);
		if(!weiboShare.isAvailable()){
			if(listener != null){
				listener.onError(null);
			}
		}else{
			weiboShare.shareImagePath(path, "示例应用", listener);
		}
	}

	/**
	 * Forwards the Weibo response intent to the wrapper made by the latest Weibo share.
	 */
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
		return weiboShare.handleIntent(intent, response);
	}

	/**
	 * When the model has an image URL, the image is loaded first; either way the share carries the
	 * content text and web URL.
	 */
	public void shareWeibo(final ShareInfo model, final ShareListener listener) {
		if (!TextUtils.isEmpty(model.getBitmapUrl())) {
			ImageLoader mKgImageLoader = KGCommonApplication.getKgImageLoader();
			// A failed image load still shares, without an image.
			mKgImageLoader.get(model.getBitmapUrl(), new ImageListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							sendWeibo(model, listener, null);
						}

						@Override
						public void onResponse(ImageContainer response, boolean isImmediate) {
							// An immediate response without a bitmap is skipped, as in
							// shareLinkWithUrl; a recycled bitmap ends the flow without sending.
							if (isImmediate && response.getBitmap() == null) {
								return;
							}
							Bitmap bitmap = response.getBitmap();

							if(bitmap.isRecycled())
								return;
							sendWeibo(model, listener, bitmap);
						}
					});
		} else {
			sendWeibo(model, listener, null);
		}
	}

	/**
	 * Creates a new WeiboShare, replacing the one handleWeiboResponse forwards to. It shares the
	 * bitmap, null meaning no image, with the content text and web URL joined by one space.
	 */
	private void sendWeibo(ShareInfo model, ShareListener listener,Bitmap imageFile) {
		weiboShare = new WeiboShare(activity);
		weiboShare.shareBitmap(imageFile,
				model.getContentText() + " " + model.getWebUrl(), listener);
	}
	
	public WeiboShare getWeiboShare(){
		return weiboShare;
	}
}

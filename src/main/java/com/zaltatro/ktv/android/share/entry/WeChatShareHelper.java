/*
 * Builds share messages for WeChat, QQ, QZone and Sina Weibo from a ShareModel. The WeChat path is
 * a chain of asynchronous steps: shareToWeChat resolves a thumbnail, loaded from the model's URL
 * or taken from a bundled default. prepareShareModel then looks up a music URL when the model has
 * a song. sendWebpage builds and sends a webpage message, and its outcome arrives through
 * KTVWXEventHandler. The QQ and QZone paths fill in a default image URL and hand off to the SDK
 * models after an install check, while shareWithImage loads the image before delegating to
 * SinaShareHelper.
 */
package com.zaltatro.ktv.android.share.entry;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.ShareConfig;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.AccompanimentInfoProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccompanimentEntity;
import com.zaltatro.ktv.android.share.ShareModel;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler.Callback;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WeChatShareHelper {

	private Activity activity;
	private WXShareApi wxApi = null;
	private QZoneShareModel qqShare = null;
	private KTVWXEventHandler wxEventHandler;
	private QQShareModel qzoneShare;
	private SinaShareHelper sinaShare;

	public WeChatShareHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A URL that is still invalid after ImageUrlUtils rewrites it skips loading and uses the
	 * default header, decoded at 150 by 150.
	 */
	public void shareToWeChat(final boolean timeLine, final ShareModel model, final Callback pCallBack) {
		String imageUrl = model.getBitmapUrl();
		imageUrl = ImageUrlUtils.getImageUrl(imageUrl);
		if (URLUtil.isValidUrl(imageUrl)) {
			loadThumbnail(timeLine, model, imageUrl, pCallBack);
		} else {
			Bitmap bitmap = BitmapUtil.decodeResource(activity,
					R.drawable.ktv_share_default_header, 150, 150);
			prepareShareModel(timeLine, model, bitmap, pCallBack);
		}
	}
	
	private void prepareShareModel(final boolean timeLine,
			final ShareModel model, final Bitmap bitmap, final Callback pCallBack) {
		// A song id of 0 means no song: the music URL is cleared and the webpage is sent at once,
		// without a network query.
		String songId = model.getSongId() == 0 ? "" : String.valueOf(model.getSongId());
		if ("".equals(songId)) {
			model.setMusicUrl("");
			sendWebpage(timeLine, model, bitmap, pCallBack);
			return;
		}
		AccompanimentInfoProtocol protocol = new AccompanimentInfoProtocol(activity);
		// Success and failure both end in sendWebpage, so the share goes ahead even when the
		// lookup fails, with an empty music URL.
		protocol.queryAccompaniment(songId, new AccompanimentInfoProtocol.AccompanimentInfoCallback() {
			
			@Override
			public void onSuccess(AccompanimentEntity entity) {
				Log.d("ShareEntry", "url: " + entity.url);
				model.setMusicUrl(entity.url);
				sendWebpage(timeLine, model, bitmap, pCallBack);
			}
			
			@Override
			public void onFailure(String msg, ErrorType type) {
				Log.d("ShareEntry", "get url fail: " + msg);
				model.setMusicUrl("");
				sendWebpage(timeLine, model, bitmap, pCallBack);
			}
		});
	
	}

	/**
	 * A new loader is built on each call; load errors fall back to the default header so that the
	 * share still goes ahead.
	 */
	private void loadThumbnail(final boolean timeLine, final ShareModel model, final String url, final Callback pCallBack) {
		ImageLoader mKgImageLoader = new ImageLoader(activity, "ktv");
		mKgImageLoader.get(url, new ImageLoader.ImageListener() {

			public void onErrorResponse(VolleyError error) {
				Bitmap bitmap = BitmapUtil.decodeResource(activity,
						R.drawable.ktv_share_default_header, 150, 150);
				prepareShareModel(timeLine, model, bitmap, pCallBack);
			}
			
			public void onResponse(final ImageLoader.ImageContainer response,
					boolean isImmediate) {

				Bitmap bitmap = response.getBitmap();
				// an immediate response only counts when the bitmap is already usable
				if (isImmediate) {
					if ((bitmap == null || bitmap.isRecycled())) {
						return;
					}
				}
				prepareShareModel(timeLine, model, bitmap, pCallBack);
			}

		});
	}

	private void sendWebpage(boolean timeLine, ShareModel model, Bitmap bitmap, Callback pCallBack) {

		// A null callback is replaced by defaultCallback, which only shows toasts.
		Callback a1 = pCallBack == null ? defaultCallback : pCallBack;
		
		wxApi = new WXShareApi(ShareConfig.WECHAT_APP_ID);
		wxEventHandler = new KTVWXEventHandler();
		wxEventHandler.setCallBack(a1);
		// The callback is set on the handler before handleIntent passes the activity's intent to
		// it.
		wxApi.handleIntent(activity.getIntent(), wxEventHandler);
		// Without WeChat installed, the only effect is a warning toast on the UI thread, and no
		// callback fires.
		if (!wxApi.isWXAppInstalled()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showWarning(activity, "请安装最新版本的微信!");
				}
			});
		} else {
			if (timeLine) {
				int supportApi = wxApi.getWXAppSupportAPI();
				// Timeline posts need the client to report a support API level of at least this
				// constant; lower levels get the same warning and stop.
				if (supportApi < 0x21020001) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showWarning(activity, "请安装最新版本的微信!");
						}
					});
					return;
				}
			}

			String webpageUrl = model.getWebpageUrl();
			String title = model.getTitle();

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webpageUrl;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;
			msg.title = title;
			msg.description = "";
			Bitmap thumb = null;
			// A missing or recycled bitmap is replaced by the full-size default header.
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = BitmapFactory.decodeResource(
						activity.getResources(),
						R.drawable.ktv_share_default_header);
			}
			// Thumbnails over 150 pixels on either side are scaled by BitmapUtil.scaleBitmap with
			// a 150 by 150 bound; for example, 300 by 100 is scaled, while 150 by 150 is used as
			// is.
			if (bitmap.getWidth() > 150 || bitmap.getHeight() > 150) {
				thumb = BitmapUtil.scaleBitmap(bitmap, 150, 150);
			} else {
				thumb = bitmap;
			}
			msg.setThumbImage(thumb);
			wxApi.sendMessage(timeLine, msg);
		}
	}

	private Callback defaultCallback = new Callback() {
		@Override
		public void onSuccess() {
			ToastUtils.show(activity, activity.getResources().getString(R.string.ktv_share_success));
		}

		@Override
		public void onFailure() {
			ToastUtils.show(activity, activity.getResources().getString(R.string.ktv_share_fail));
		}
		
		@Override
		public void onCancel() {
			ToastUtils.show(activity, activity.getResources().getString(R.string.ktv_share_cancel));
		}
	};
	
	/**
	 * A null or empty image URL is replaced in the model itself with a fixed placeholder before
	 * sharing.
	 */
	public void shareToQQ(ShareModel model, ShareListener listener) {
		if (model.getBitmapUrl() == null || "".equals(model.getBitmapUrl())) {
			model.setBitmapUrl("http://s1.images.example/sing_img/20140818165030416678.jpg");
		}
		if (isQQInstalled()) {
			String content = model.getTitle();
			String webpageUrl = model.getWebpageUrl();
			String bitmapUrl = model.getBitmapUrl();
			qqShare = new QZoneShareModel();
			qqShare.init();
			// QQ shares pass an empty summary, unlike shareToQZone, which sends the model's
			// content.
			qqShare.share(activity, listener, content, "", webpageUrl, bitmapUrl);
		} 
	}

	public void shareToQZone(final ShareModel model, final ShareListener listener) {
		if (model.getBitmapUrl() == null || "".equals(model.getBitmapUrl())) {
			model.setBitmapUrl("http://s1.images.example/sing_img/20140818165030416678.jpg");
		}
		if (isQQInstalled()) {
			String content = model.getTitle();
			String webpageUrl = model.getWebpageUrl();
			String bitmapUrl = model.getBitmapUrl();
			qzoneShare = new QQShareModel();
			qzoneShare.init();
			qzoneShare.share(activity, listener, content, model.getContent(), webpageUrl, bitmapUrl);
		}
	}

	/**
	 * Returns false and shows a warning toast on the UI thread when QQ is missing, so callers only
	 * need to check the result.
	 */
	private boolean isQQInstalled() {
		boolean result = true;
		if (!QQShareModel.isQQInstalled(activity)) {
			result = false;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showWarning(activity, "请安装最新版本手机QQ!");
				}
			});
		}
		return result;
	}
	public void shareWithImage(final ShareModel model, final ShareListener listener) {
		// With an image URL, the share waits for the loaded bitmap and is skipped if that bitmap
		// comes back recycled; without one it goes straight to Sina as text.
		if (!TextUtils.isEmpty(model.getBitmapUrl())) {
			ImageLoader mKgImageLoader = new ImageLoader(activity, "ktv");
			mKgImageLoader.get(model.getBitmapUrl(), new ImageLoader.ImageListener() {

				public void onErrorResponse(VolleyError error) {
				}
				
				public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
					if (isImmediate) {
						if ((response.getBitmap() == null)) {
							return;
						}
					}	
					
					Bitmap bitmap = response.getBitmap();
					if (!bitmap.isRecycled()) {
						shareToSina(model, listener, bitmap);
					}
				}
			});
		} else {
			shareToSina(model, listener, null);
		}
	}

	/**
	 * The posted text is the model content and the webpage URL joined by a space, so "Song" and
	 * "u" give "Song u".
	 */
	private void shareToSina(ShareModel model, ShareListener listener,
			Bitmap imageFile) {
		sinaShare = new SinaShareHelper(activity);
		sinaShare.share(imageFile, model.getContent() + " " + model.getWebpageUrl(), listener);
	}
}

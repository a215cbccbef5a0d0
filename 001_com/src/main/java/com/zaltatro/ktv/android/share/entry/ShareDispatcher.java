/*
 * Routes share requests from an activity to WeChat, QQ and Sina Weibo. For WeChat, shareWebpage
 * picks a thumbnail: a network image from the shared image loader, or a bundled default decoded at
 * 150x150. fetchUrlAndShare then optionally looks up an accompaniment by music id, and
 * sendToWeChat builds and sends a webpage message. QQ shares go straight to a new QQShareModel
 * after an install check. Weibo shares load the optional image and hand it to a new SinaShare.
 * Each call creates fresh SDK objects and stores them in fields, replacing those from earlier
 * calls.
 */
package com.zaltatro.ktv.android.share.entry;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.ShareConfig;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.utils.BitmapUtil;
import com.zaltatro.ktv.android.common.utils.UrlUtil;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.GetAccompanimentProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccompanimentEntity;
import com.zaltatro.ktv.android.share.ShareContent;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * 
 * 第三方分享出口类
 * 
 */
public class ShareDispatcher {
	private Activity activity;
	private SinaShare sinaShare;
	private WXShareApi wxApi = null;
	private QQShareModel weChatShare = null;
	private QQShareModel qqShare;
	private KTVWXEventHandler wxEventHandler;

	public ShareDispatcher(Activity activity) {
		this.activity = activity;
	}

	/**
	 * if false分享给朋友 if true 分享到朋友圈
	 */
	public void shareWebpage(boolean isTimeLine,
			final ShareContent model,
			KTVWXEventHandler.ShareCallback callback) {
		String imgPath = model.getImageUrl();
		imgPath = UrlUtil.formatImageUrl(imgPath);

		// If the formatted path is not a valid url, no download is tried and the bundled default
		// header is used instead.
		if (URLUtil.isValidUrl(imgPath)) {
			// 网络图片
			loadImageAndShare(isTimeLine, model, imgPath, callback);
		} else {
			// 本地图片
			Bitmap bitmap = BitmapUtil.decodeResource(
					activity, R.drawable.ktv_share_default_header, 150, 150);
			fetchUrlAndShare(isTimeLine, model, bitmap, callback);
		}
	}

	private void fetchUrlAndShare(final boolean isTimeLine,
			final ShareContent model, final Bitmap bitmap,
			final KTVWXEventHandler.ShareCallback callback) {
		// A null music id counts as empty. With no id the lookup is skipped, the model's music id
		// is set to empty, and the message is sent at once.
		String music_id = model.getMusicId() == null ? "" : model.getMusicId();
		if ("".equals(music_id)) {
			model.setMusicId("");
			sendToWeChat(isTimeLine, model, bitmap, callback);
			return;
		}
		GetAccompanimentProtocol getUrlProtocol = new GetAccompanimentProtocol(
				activity);
		// The lookup is asynchronous and both callbacks finish the share, so a failed lookup still
		// sends the message, just with an empty music id.
		getUrlProtocol.request(music_id,
				new GetAccompanimentProtocol.Callback() {
					@Override
					public void onSuccess(
							AccompanimentEntity accompanimentEntity) {
						Log.d("ShareEntry",
								"url: " + accompanimentEntity.url);
						// The returned accompaniment url is written into the model's music id
						// field, which changes the caller's ShareContent.
						model.setMusicId(accompanimentEntity.url);
						sendToWeChat(isTimeLine, model, bitmap, callback);
					}

					@Override
					public void onFail(String errorInfo,
							ErrorType errorType) {
						Log.d("ShareEntry",
								"get url fail: " + errorInfo);
						model.setMusicId("");
						sendToWeChat(isTimeLine, model, bitmap, callback);
					}
				});
	}

	private void loadImageAndShare(final boolean isTimeLine,
			final ShareContent model, String imgPath,
			final KTVWXEventHandler.ShareCallback callback) {
		ImageLoader mKgImageLoader = KGCommonApplication
				.getImageLoader();
		mKgImageLoader.get(imgPath, new ImageLoader.ImageLoadListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed download still shares, using the bundled default header.
				Bitmap bitmap = BitmapUtil.decodeResource(
						activity, R.drawable.ktv_share_default_header, 150, 150);
				fetchUrlAndShare(isTimeLine, model, bitmap, callback);
			}

			@Override
			public void onSuccess(ImageLoader.ImageContainer response,
					boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();

				// An immediate response with no usable bitmap is ignored, so sharing continues
				// only from a later loader callback.
				if (isImmediate && (bitmap == null || bitmap.isRecycled())) {
					return;
				}
				fetchUrlAndShare(isTimeLine, model, bitmap, callback);
			}
		});
	}

	/**
	 * Fallback used by sendToWeChat when the caller passes a null callback. It only shows success,
	 * failure or cancel toasts.
	 */
	private KTVWXEventHandler.ShareCallback wxCallback;
	{
		wxCallback = new KTVWXEventHandler.ShareCallback() {
			@Override
			public void onSuccess() {
				ToastUtils.show(activity,
						activity.getResources().getString(R.string.ktv_share_success));
			}

			@Override
			public void onFailure() {
				ToastUtils.show(activity,
						activity.getResources().getString(R.string.ktv_share_fail));
			}

			@Override
			public void onCancel() {
				ToastUtils.show(activity,
						activity.getResources().getString(R.string.ktv_share_cancel));
			}
		};
	};

	private void sendToWeChat(boolean isTimeLine, ShareContent model,
			Bitmap bitmap, KTVWXEventHandler.ShareCallback callback) {

		KTVWXEventHandler.ShareCallback weChatCallback = callback == null ? wxCallback
				: callback;

		// A new API object and event handler are built on every send. The activity's intent is
		// passed to the handler before the install checks run.
		wxApi = new WXShareApi(ShareConfig.WECHAT_APP_ID);
		wxEventHandler = new KTVWXEventHandler();
		wxEventHandler.setCallBack(weChatCallback);

		wxApi.handleIntent(activity.getIntent(), wxEventHandler);
		// Warnings are posted to the UI thread because this can run inside asynchronous callbacks.
		// Either failed check returns without sending and without calling the share callback.
		if (!wxApi.isWXAppInstalled()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showWarning(
							activity, "请安装最新版本的微信!");
				}
			});
			return;
		} else if (isTimeLine && wxApi.getWXAppSupportAPI() < 0x21020001) {
			// 分享到朋友圈需要的最低微信 API 版本
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showWarning(
							activity, "请安装最新版本的微信!");
				}
			});
			return;
		}
		String webpageUrl = model.getWebpageUrl();
		String title = model.getTitle();

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;

		msg.title = title;
		msg.description = "";
		// A null or recycled bitmap is replaced by the full-size default, which is then scaled.
		// For example, a 300x200 image is larger than 150 in width, so it goes to scaleBitmap with
		// 150x150 bounds.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.ktv_share_default_header);
		}
		if (bitmap.getWidth() > 150 || bitmap.getHeight() > 150) {
			// 缩小图片
			bitmap = BitmapUtil.scaleBitmap(bitmap, 150, 150);
		}

		msg.setThumbImage(bitmap);
		wxApi.sendMessage(isTimeLine, msg);

	}

	public void shareToFriend(ShareContent model,
			final ShareListener listener) {
		// A missing image url is replaced with a fixed default, and that default is written back
		// into the model.
		if (null == model.getImageUrl() || "".equals(model.getImageUrl())) {
			model.setImageUrl("http://images.example/sing_img/20140818165030416678.jpg");
		}

		if (checkQQInstalled()) {

			String text = model.getTitle();
			String url = model.getWebpageUrl();
			String imageUrl = model.getImageUrl();
			weChatShare = new QQShareModel();
			weChatShare.init();

			// The summary argument is empty here, while shareToQQ passes the model's summary.
			weChatShare.share(activity, listener, text, "", url,
					imageUrl);

		}

	}

	public void shareToQQ(ShareContent model,
			final ShareListener listener) {
		if (null == model.getImageUrl() || "".equals(model.getImageUrl())) {
			model.setImageUrl("http://images.example/sing_img/20140818165030416678.jpg");
		}

		if (checkQQInstalled()) {

			String text = model.getTitle();
			String url = model.getWebpageUrl();
			String imageUrl = model.getImageUrl();
			qqShare = new QQShareModel();
			qqShare.init();

			qqShare.share(activity, listener, text, model.getSummary(), url,
					imageUrl);

		}
	}

	/**
	 * When QQ is missing, this posts a warning toast on the UI thread and returns false. Callers
	 * then skip the share without notifying their listener.
	 */
	private boolean checkQQInstalled() {
		if (!QQShareModel.isQQInstalled(activity)) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showWarning(
							activity, "请安装最新版本手机QQ!");
				}
			});
			return false;
		}
		return true;
	}

	public void shareImageFromUrl(final ShareContent model,
			final ShareListener listener) {
		// A null or empty image url skips loading, so only text is shared.
		if (!TextUtils.isEmpty(model.getImageUrl())) {
			// 如果配置图片地址
			ImageLoader mKgImageLoader = KGCommonApplication
					.getImageLoader();
			mKgImageLoader.get(model.getImageUrl(), new ImageLoader.ImageLoadListener() {
				// A failed image load still shares, without an image.
				@Override
				public void onErrorResponse(
						com.android.volley.VolleyError error) {
					shareBitmap(model, listener, null);
				}

				@Override
				public void onSuccess(
						com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer response,
						boolean isImmediate) {
					// An immediate callback without a bitmap is skipped, and a recycled bitmap is
					// dropped as well. Either way, this callback shares nothing.
					if (isImmediate && null == response.getBitmap()) {
						return;
					}
					Bitmap bitmap = response.getBitmap();
					if (bitmap.isRecycled()) {
						// 位图被释放了
						return;
					}
					shareBitmap(model, listener, bitmap);
				}
			});
		} else {
			shareBitmap(model, listener, null);
		}
	}

	private void shareBitmap(ShareContent model,
			ShareListener listener, Bitmap bitmap) {
		sinaShare = new SinaShare(activity);
		// The status text is the model's text, a space, then the webpage url. For example, text
		// "Hi" and url "u" give "Hi u". A null bitmap leads to a text-only post.
		sinaShare.share(bitmap, new StringBuilder().append(model.getText())
				.append(" ").append(model.getWebpageUrl()).toString(), listener);
	}

}

/*
 * Routes a share request, chosen by an integer platform code, to a routine that builds a title,
 * text, link and thumbnail from a ShareContent and hands them to that platform's share API. The
 * caller's ShareListener is kept in the static field shareCallback so results that arrive later,
 * such as the WeChat result delivered through WXEntryActivity, can still reach it. Each path
 * clears that field once it has reported an error, received a result or passed the listener on.
 * getShareContent builds the platform text from the content type and the platform code.
 * createThumbnail decodes a local image at a reduced sample size to make the WeChat thumbnail.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaltatro.android.wxapi.WXEntryActivity;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.Logger;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.InputStream;
import java.net.URL;

/**
 * 分享实现
 * 
 */
public class ShareDispatcher {
	private static final String TAG = ShareDispatcher.class.getSimpleName();
	/**
	 * Shared by every path and overwritten by each share() call, so a WeChat result still pending
	 * from an earlier call is delivered to whichever listener is stored when it arrives.
	 */
	private static ShareListener shareCallback;

	/**
	 * 分享到各个平台
	 * 
	 * @param shareModel
	 *            分享类型
	 */
	public static void share(final Activity activity, final int shareModel,
			final ShareContent shareContent, final ShareListener callback) {
		Logger.info(TAG, "share url : " + shareContent.url + "; short Url:"
				+ shareContent.shareUrl);
		shareCallback = callback;
		// Only codes 0, 1, 3, 4 and 5 are handled; any other code does nothing, never calls the
		// listener, and leaves shareCallback set.
		switch (shareModel) {
		case 0: // 微信朋友圈
			Logger.debug(TAG, "微信朋友圈分享点击事件");
			UmsReporter.onEvent(activity, "fx_click_liveroom_more_invite_weixinpyq");
			shareWeixin(activity,shareContent, true,shareModel);
			break;
		case 1: // 微信好友
			Logger.debug(TAG, "微信好友分享点击事件");
			UmsReporter.onEvent(activity, "fx_click_liveroom_more_invite_weixin");
			shareWeixin(activity,shareContent, false,shareModel);
			break;
		case 3: // QQ
			Logger.debug(TAG, "QQ好友分享点击事件");
			UmsReporter.onEvent(activity, "fx_click_liveroom_more_invite_qq");
			shareQQ(activity,shareContent, shareModel);
			break;
		case 4: // QQ空间
			Logger.debug(TAG, "QQ空间分享点击事件");
			UmsReporter.onEvent(activity, "fx_click_liveroom_more_invite_qqzone");
			shareQZone(activity,shareContent, shareModel);
			break;
		case 5: // 新浪微博
			shareWeibo(activity, shareContent, shareModel);
			break;

		default:
			break;
		}
	}

	/**
	 * 微信分享
	 * 
	 * @param isTimeline
	 *            是否分享到微信朋友圈
	 */
	private static void shareWeixin(final Activity activity,
			final ShareContent shareContent, final boolean isTimeline, final int shareType) {
		final WXShareApi shareApi = new WXShareApi();
		if (!shareApi.isWXAppInstalled()) {// 未安装微信客户端
			// The error is posted to the UI thread, and the listener is cleared there after it is
			// reported.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (shareCallback != null) {
						ShareErrorMessage failure = new ShareErrorMessage();
						failure.setMessage("请安装微信");
						shareCallback.onError(failure);
					}
					shareCallback = null;
				}
			});
		} else {
			/**
			 * 分享到微信朋友圈要求微信版本不低于 0x21020001
			 */
			if (isTimeline && shareApi.getWXAppSupportAPI() < 0x21020001) {
				Logger.warn("wei xin friend not suppored");
				activity.runOnUiThread(new Runnable() {// 版本低
					@Override
					public void run() {
						ToastUtils.showMessage(activity, "请安装最新版本的微信!");
						if (shareCallback != null) {
							ShareErrorMessage failure = new ShareErrorMessage();
							failure.setMessage("请安装最新版本的微信");
							shareCallback.onError(failure);
						}
						shareCallback = null;
					}
				});

			} else {
				// Both branches point the message at shareUrl; the timeline puts the generated
				// text in the title and the content title in the description, while a share to a
				// friend swaps the two.
				WXMediaMessage msg = new WXMediaMessage();
				if (isTimeline) {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = shareContent.shareUrl;
					msg.mediaObject = webpage;

					msg.description = shareContent.getTitle();
					msg.title = getShareContent(shareContent, false,shareType);
				} else {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = shareContent.shareUrl;
					msg.mediaObject = webpage;

					msg.description = getShareContent(shareContent, true,shareType);
					int watchCount = shareContent.getExtraId();
					String subTitle = "";
					if (watchCount >= 10000) {
						subTitle = "（" + NumberUtils.formatCount(watchCount) + "人观看过，艺人房号:"
								+ shareContent.roomId + "）";
					} else {
						subTitle = "（艺人房号:" + shareContent.roomId + "）";
					}
					// MV content gets the composite title from getShareTitle; every other type
					// uses the plain title.
					msg.title = shareContent.type == ShareContent.ContentType.MV ? getShareTitle(shareContent) : shareContent.getTitle()
							;
				}
				// The text field holds the thumbnail source: anything starting with "http" (https
				// included) is downloaded, and anything else is treated as a local file path.
				if (shareContent.text.startsWith("http")) {
					InputStream in = null;
					try {
						// 下载网络图片并缩放为缩略图
						in = new URL(shareContent.text).openStream();
						Bitmap tmp = BitmapFactory.decodeStream(in);
						// The image is forced to 150x150 whatever its aspect ratio; if decoding
						// yields null, the scale call throws and the catch below sends the message
						// without a thumbnail.
						Bitmap thumb = Bitmap.createScaledBitmap(tmp, 150, 150,
								true);
						// createScaledBitmap can return its source unchanged when the size already
						// matches, so the source is recycled only when a new bitmap was made.
						if (thumb != tmp) {
							tmp.recycle();
						}
						msg.setThumbImage(thumb);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						FileUtils.closeQuietly(in);
					}

				} else {
					msg.setThumbImage(createThumbnail(shareContent.text,
							150, 150, true));
				}
				// Registered before sendMessage so the result has a receiver; it reads
				// shareCallback when the result arrives, and codes other than 0, -4 and -2 report
				// nothing but still clear it.
				WXEntryActivity.setShareResultListener(new WXEntryActivity.ShareResultListener() {

					@Override
					public void onResult(int resultCode) {
						Logger.info(TAG, "--shareWX--" + resultCode+shareType);
						switch (resultCode) {
						case 0: // 成功
							ShareCompleteMessage success = new ShareCompleteMessage();
							success.setCode(resultCode);
							success.setMessage("分享成功");
							if (shareCallback != null) {
								shareCallback.onComplete(success);
							}
							break;
						case -4: // 分享失败
							ShareErrorMessage failure = new ShareErrorMessage();
							failure.setMessage("分享失败");
							if (shareCallback != null) {
								shareCallback.onError(failure);
							}
							break;
						case -2: // 取消分享
							ShareCancelMessage cancel = new ShareCancelMessage();
							if (shareCallback != null) {
								shareCallback.onCancel(cancel);
							}
							break;
						default:
							
							break;
						}
						shareCallback = null;
					}

				});
				// isTimeline selects the target scene: the timeline when true, a single chat when
				// false.
				shareApi.sendMessage(isTimeline, msg);
			}
		}

	}

	/**
	 * Builds "title- title（房间号：roomId）"; for example, title "A" and roomId 5 give "A- A（房间号：5）".
	 */
	private static String getShareTitle(ShareContent shareContent) {
		StringBuilder sb = new StringBuilder();
		sb.append(shareContent.getTitle());
		sb.append("- ").append(shareContent.getTitle());
		sb.append("（房间号：").append(shareContent.roomId).append("）");
		return sb.toString();
	}

	/**
	 * QQ好友分享
	 */
	private static void shareQQ(final Activity activity,
			final ShareContent shareContent,final int shareType) {
		Logger.info(TAG, "shareQQ");
		// The install check and the share both run on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final QQShareModel qqModel = shareContent.contentModel;
				if (!QQShareModel.isQQInstalled(activity)) {
					ToastUtils.showMessage(activity, "请先安装QQ");
					if (shareCallback != null) {
						ShareErrorMessage failure = new ShareErrorMessage();
						failure.setMessage("请先安装QQ");
						shareCallback.onError(failure);
					}
				} else {
					String subTitle = "";
					int watchCount = shareContent.getExtraId();
					if (watchCount >= 10000) {
						subTitle = "（"+NumberUtils.formatCount(watchCount) + "人观看过，艺人房号:"
								+ shareContent.roomId + "）";
					} else {
						subTitle = "（艺人房号:" + shareContent.roomId + "）";
					}
					String title = shareContent.type == ShareContent.ContentType.MV ? getShareTitle(shareContent) : shareContent.getTitle();
					// The listener reference is handed to the QQ model here, so clearing the
					// static field afterwards does not stop the model from reporting to it.
					qqModel.share(
							activity,
							shareCallback,
							title,
							getShareContent(shareContent, true,shareType),shareContent.shareUrl,
							shareContent.text);
				}
				shareCallback = null;
			}
		});

	}

	/**
	 * QQ空间分享
	 */
	private static void shareQZone(final Activity activity,
			final ShareContent shareContent,final int shareType) {
		Logger.info(TAG, "shareQZone");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses the content's statsModel but the same QQ install check as a share to QQ
				// friends.
				final QZoneShareModel qzoneModel = shareContent.statsModel;
				if (!QQShareModel.isQQInstalled(activity)) {
					ToastUtils.showMessage(activity, "请先安装QQ");
					if (shareCallback != null) {
						ShareErrorMessage failure = new ShareErrorMessage();
						failure.setMessage("请先安装QQ");
						shareCallback.onError(failure);
					}
				} else {
					String subTitle = "";
					int watchCount = shareContent.getExtraId();
					if (watchCount >= 10000) {
						subTitle = "（"+NumberUtils.formatCount(watchCount) + "人观看过，艺人房号:"
								+ shareContent.roomId + "）";
					} else {
						subTitle = "（艺人房号:" + shareContent.roomId + "）";
					}
					String title = shareContent.type == ShareContent.ContentType.MV ? getShareTitle(shareContent) : shareContent.getTitle();
					qzoneModel.share(
							activity,
							shareCallback,
							title,
							getShareContent(shareContent, false,shareType),shareContent.shareUrl,
							shareContent.text);
				}
				shareCallback = null;
			}
		});

	}

	/**
	 * 新浪微博分享
	 */
	private static void shareWeibo(final Activity activity,
			final ShareContent shareContent, final int shareType) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String content = getShareContent(shareContent, false, shareType);
				content+= shareContent.shareUrl;
				Logger.info(TAG, "---微博分享内容：" + content);
				SinaWeiboShare sinaShare = new SinaWeiboShare(activity);
				// Stored on the ShareContent so code holding that object can reach this Weibo
				// instance after the call returns.
				shareContent.sinaShare = sinaShare;
				sinaShare.share(shareContent.text, content, shareCallback);
				shareCallback = null;
			}
		});

	}

	/**
	 * 获取分享内容
	 * 
	 * @param shareType
	 *            分享平台类型
	 * @return 分享文案
	 */
	private static String getShareContent(ShareContent sce, boolean isWeixinFriend, int shareType) {
		// Returns "" for an unhandled content type, or for MV content with an unknown platform
		// code.
		String content = "";
		StringBuilder sb = new StringBuilder();
		switch (sce.type) {
		case MV:
			content = "";
			int watchCount = sce.getExtraId();
			String subTitle = "";
			if (watchCount >= 10000) {
				subTitle = "（"+NumberUtils.formatCount(watchCount) + "人观看过，艺人房号:"
						+ sce.roomId + "）";
			} else {
				subTitle = "（艺人房号:" + sce.roomId + "）";
			}
			// The MV text is identical for codes 0, 1 and 3; QZone (4) and Weibo (5) prefix a
			// hashtag, and Weibo also inserts the room number.
			switch (shareType) {
			case 0: // 微信朋友圈
				sb.append(sce.getTitle()).append("主演的《").append(sce.getTitle())
						.append("》MV作品，震撼首发，快来围观吧！");
				content = sb.toString();
				break;
			case 1: // 微信好友
				sb.append(sce.getTitle()).append("主演的《").append(sce.getTitle())
						.append("》MV作品，震撼首发，快来围观吧！");
				content = sb.toString();
				break;
			case 3: // QQ
				sb.append(sce.getTitle()).append("主演的《").append(sce.getTitle())
						.append("》MV作品，震撼首发，快来围观吧！");
				content = sb.toString();
				break;
			case 4: // QQ空间
				sb.append("#晨曦MV#").append("  ").append(sce.getTitle())
						.append("主演的《").append(sce.getTitle())
						.append("》MV作品，震撼首发，快来围观吧！");
				content = sb.toString();
				break;
			case 5: //微博
				sb.append("#晨曦MV#").append("  ").append(sce.getTitle())
				.append("（房间号：" ).append(sce.roomId).append("）")
				.append("主演的《").append(sce.getTitle())
						.append("》MV作品，震撼首发，快来围观吧！");
				content = sb.toString();
				break;
			default:
				break;
			}
			
			break;
		case LiveRoom:
			String song = sce.getTitle();//歌曲名称
			String songName = "";
			// For the timeline (code 0), the song part is whatever follows the first '-'; for
			// example, extraId 120, title "X-Y" and roomId 8 give "120人正在晨曦直播观看X-Y演唱的Y，房间号8".
			if (shareType == 0) {
				// A null or empty name falls back to the generic phrase.
				if (song == null || song.length() == 0) {
					songName = "的精彩表演";
				} else if (song.contains("-")) {
					int songEndIndex = song.indexOf("-");
					songName = "演唱的" + song.substring(songEndIndex + 1);
				} else {
					songName = "演唱的" + song;
				}
				content = sce.getExtraId()
						+ "人正在晨曦直播观看" + sce.getTitle() + songName
						+ "，房间号" + sce.roomId;
			} else {
				if (song == null || song.length() == 0) {
					songName = "艺人的精彩表演";
				} else if (song.contains("-")) {
					int songEndIndex = song.indexOf("-");
					songName = "正在唱：" + song.substring(songEndIndex + 1);
				} else {
					songName = "正在唱：" + song;
				}
				// The count is joined into the format string as digits, leaving %s as the only
				// specifiers; for example, 50 viewers, song "A-B" and room 9 give
				// "50人正在观看\n正在唱：B\n房间号：9\n".
				content = String.format(
						sce.getExtraId()
						+ "人正在观看\n"
								+ "%s\n"+"房间号：%s"+"\n",
								songName, sce.roomId);
			}
			break;
		case Interview:
			// The viewer count is joined into the format string, and the title fills the single
			// %s.
			content = String.format(sce.getExtraId()
					+ "人正在观看。\n我在云端音乐台发现%s的直播专访，快来和我一起看吧！", sce.getTitle());
			break;
		default:
			break;
		}
		return content;
	}

	/**
	 * <p>
	 * Title: createThumbnail
	 * </p>
	 * <p>
	 * Description: 根据指定的图像路径和大小来获取缩略图
	 * </p>
	 * 
	 * @param imagePath
	 *            图像的路径
	 * @param crop
	 *            true 将判断按照等比例放大或缩小，不足地方进行裁剪
	 * @return 生成的缩略图
	 */
	private static Bitmap createThumbnail(String imagePath, int width,
			int height, boolean crop) {
		// Precondition: the path is non-null and non-empty, and both target sizes are positive.
		Assertions
				.assertTrue(imagePath != null && !imagePath.equals("") && width > 0
						&& height > 0);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		Bitmap bitmap;
		try {
			// 尝试得到图片的尺寸
			opts.inJustDecodeBounds = true;
			// In bounds-only mode decodeFile fills outWidth and outHeight without loading pixels,
			// and normally returns null.
			Bitmap boundsBitmap = BitmapFactory.decodeFile(imagePath, opts);
			if (null != boundsBitmap)
				boundsBitmap.recycle();

			// Ratios of the source size to the requested size; the caller passes 150x150, so the
			// pairing of dimensions makes no difference there. For example, a 1200x900 source
			// gives heightRatio 6 and widthRatio 8.
			final double heightRatio = opts.outHeight * 1.0d / width;
			final double widthRatio = opts.outWidth * 1.0d / height;

			if (crop) {
				// Crop takes the smaller ratio so the decoded image still covers the target on
				// both sides (6 in the example); no-crop takes the larger ratio so the whole image
				// fits.
				opts.inSampleSize = (int) (heightRatio > widthRatio ? widthRatio : heightRatio);
			} else {
				opts.inSampleSize = (int) (heightRatio < widthRatio ? widthRatio : heightRatio);
			}

			// A ratio below 2 truncates to 0 or 1; both mean decoding at full size.
			if (opts.inSampleSize <= 1) {
				opts.inSampleSize = 1;
			}

			// 最大尺寸 -- 720 * 720
			final int MAX_SIZE = 720 * 720;

			// Loops until outHeight*outWidth/inSampleSize² is at most 720*720 = 518400, since
			// decoding divides the pixel count by the square of the sample size.
			while (opts.outHeight * opts.outWidth
					/ (opts.inSampleSize * opts.inSampleSize) > MAX_SIZE) {
				// Only sources above 518400 pixels reach this line; for example, 1000x1000 gives
				// 1000000 at sample 1 and 250000 at sample 2, so the loop stops at 2.
				opts.inSampleSize++;
			}

			int nWidth, nHeight;
			// 计算保持比例的尺寸大小
			if (crop) {
				if (heightRatio > widthRatio) {
					nHeight = (int) (height * 1.0d * opts.outHeight / opts.outWidth);
					nWidth = height;
				} else {
					nWidth = (int) (width * 1.0d * opts.outWidth / opts.outHeight);
					nHeight = width;
				}
			} else if (heightRatio < widthRatio) {
				nHeight = (int) (height * 1.0d * opts.outHeight / opts.outWidth);
				nWidth = height;
			} else {
				nWidth = (int) (width * 1.0d * opts.outWidth / opts.outHeight);
				nHeight = width;
			}

			// The second decode loads the pixels at the chosen inSampleSize.
			opts.inJustDecodeBounds = false;

			Bitmap temp = BitmapFactory.decodeFile(imagePath, opts);
			if (null == temp) {
				bitmap = null;
			} else {
				// 将图片缩放
				bitmap = Bitmap.createScaledBitmap(temp, nWidth, nHeight, true);
				// A null scale result falls back to the unscaled decode; temp is recycled only
				// when a distinct bitmap replaced it.
				if (bitmap == null) {
					bitmap = temp;
				} else if (bitmap != temp) {
					temp.recycle();
				}
				if (crop) {
					// Centre crop: each offset is half the excess, so 200x150 gives x =
					// (200-150)>>1 = 25 and y = 0, producing 150x150.
					Bitmap cropped = Bitmap.createBitmap(bitmap,
							(bitmap.getWidth() - height) >> 1,
							(bitmap.getHeight() - width) >> 1, height, width);
					if (null == cropped) {
						// 剪裁失败返回缩放图
						return bitmap;
					}
					if (cropped != bitmap) {
						bitmap.recycle();
					}
					bitmap = cropped;
				}
			}

		} catch (OutOfMemoryError e) {
			bitmap = null;
		}

		return bitmap;
	}
}

/*
 * Sends a room's share info to one channel chosen by an integer type: 0 is the WeChat timeline, 1
 * a WeChat chat, 3 QQ friends, 4 QZone and 5 Weibo. Other types do nothing. The caller's listener
 * goes into a static field that every channel reads, so only the latest share's listener gets
 * results. Text comes from buildShareText, which varies by share source (live room, interview or
 * MV) and by type. QQ, QZone and Weibo work is posted to the UI thread, while WeChat building and
 * sending stay on the calling thread.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaltatro.android.wxapi.WXEntryActivity;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.AreaPrefs;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberParser;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ShareHelper2 {

	private static final String TAG = ShareHelper2.class.getSimpleName();
	/**
	 * Overwritten by each share call. The WeChat result arrives later through WXEntryActivity and
	 * goes to whatever listener is stored by then.
	 */
	private static ShareListener shareListener;

	/**
	 * Stores the listener before dispatching and logs a click event for every handled type except
	 * 5.
	 */
	public static void share(Activity mActivity, int type, RoomShareInfo entity,
			ShareListener iShareUiListener) {
		Logger.info(TAG, "share url : " + entity.url + "; short Url:"
				+ entity.shareUrl);

		shareListener = iShareUiListener;
		switch (type) {
		case 1: {
			Logger.debug(TAG, "微信好友分享点击事件");
			UmsReporter.onEvent(mActivity,
					"fx_click_liveroom_more_invite_weixin");
			shareWeixin(mActivity, entity, false, type);
		}
			break;
		case 3: {// QQ好友－－－图文
			Logger.debug(TAG, "QQ好友分享点击事件");
			UmsReporter.onEvent(mActivity, "fx_click_liveroom_more_invite_qq");
			shareQQ(mActivity, entity, type);
		}
			break;

		case 4: {
			Logger.debug(TAG, "QQ空间分享点击事件");
			UmsReporter.onEvent(mActivity,
					"fx_click_liveroom_more_invite_qqzone");
			shareQZone(mActivity, entity, type);
		}
			break;
		case 5:
			shareWeibo(mActivity, entity, type);
			break;
		case 0: {
			Logger.debug(TAG, "微信朋友圈分享点击事件");
			UmsReporter.onEvent(mActivity, "fx_click_liveroom_more_invite_weixinpyq");
			shareWeixin(mActivity, entity, true, type);
		}
			break;
		}
	}

	/**
	 * Checks come first: if WeChat is missing, or the timeline is chosen and the reported API
	 * level is below the required constant, an error goes to the listener on the UI thread and
	 * nothing is sent.
	 */
	private static void shareWeixin(final Activity activity,
			final RoomShareInfo entity, boolean isTimeline, final int type) {
		WXShareApi wxModel = new WXShareApi();
		if (!wxModel.isWXAppInstalled()) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (shareListener != null) {
						ShareErrorMessage msg = new ShareErrorMessage();
						msg.setMessage("请安装微信");
						shareListener.onError(msg);
					}
				}

			});

			return;
		}
		// 朋友圈需要较新版本的微信
		if (isTimeline
				&& wxModel.getWXAppSupportAPI() < 553779201) {
			Logger.error("wei xin friend not suppored");
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtils.showToast(activity, "请安装最新版本的微信!");
					if (shareListener != null) {
						ShareErrorMessage msg = new ShareErrorMessage();
						msg.setMessage("请安装最新版本的微信");
						shareListener.onError(msg);
					}
				}

			});
			return;
		}

		WXMediaMessage msg = new WXMediaMessage();
		// For the timeline, the built text is the title and the entity title the description. For
		// a chat, the built text is the description, and MV shares append a play-count suffix to
		// the title.
		if (isTimeline) {
			WXWebpageObject webObj = new WXWebpageObject();
			webObj.webpageUrl = entity.shareUrl;
			msg.mediaObject = webObj;
			msg.description = entity.title;
			msg.title = buildShareText(entity, false, type);
		} else {
			WXWebpageObject webObj = new WXWebpageObject();
			webObj.webpageUrl = entity.shareUrl;
			msg.mediaObject = webObj;
			msg.description = buildShareText(entity, true, type);
			int playCnt = entity.getPlayCount();
			String playCnts = "";
			// Example: a play count of 25000 gives a suffix with the formatted count and the room
			// id, while a count under 10000 gives only the room id.
			if (playCnt >= 10000) {
				playCnts = "（" + NumberParser.formatCount(playCnt)
						+ "人观看过，艺人房号:" + entity.roomId + "）";
			} else {
				playCnts = "（艺人房号:" + entity.roomId + "）";
			}
			msg.title = entity.shareFrom == RoomShareInfo.ShareFrom.MV ? entity.title + playCnts
					: entity.title;
		}
		// A thumbnail starting with "http" is downloaded synchronously on the calling thread, so
		// this must not run on the main thread. If the download fails, the message goes out with
		// no thumbnail. The stream is closed afterwards.
		if (entity.bmpPath.startsWith("http")) {
			InputStream in = null;
			try {
				URL url = new URL(entity.bmpPath);
				in = url.openStream();
				Bitmap bmp = BitmapFactory.decodeStream(in);
				// The download is squeezed to exactly 150 by 150 regardless of aspect ratio, and
				// the full-size bitmap is recycled at once.
				final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150,
						150, true);
				bmp.recycle();
				msg.setThumbImage(thumbBmp);
			} catch (Exception e1) {

				e1.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			}

		} else {
			// Local paths go through loadScaledBitmap in crop mode, giving a centred 150 by 150
			// cut, or null if decoding fails. bmpPath must be non-null, since startsWith is called
			// on it.
			msg.setThumbImage(loadScaledBitmap(entity.bmpPath, 150, 150, true));
		}

		// Registered before sending because the result arrives later. Code 0 maps to onComplete,
		// -2 to onCancel and -4 to onError; any other code reaches no listener.
		WXEntryActivity.setShareCallback(new WXEntryActivity.ShareCallback() {
			@Override
			public void onShareResult(int code) {
				Logger.info(TAG, "--shareWX--" + code + type);

				switch (code) {
				case 0: // 成功
					ShareCompleteMessage cmsg = new ShareCompleteMessage();
					cmsg.setCode(code);
					cmsg.setMessage("分享成功");
					if (shareListener != null) {
						shareListener.onComplete(cmsg);
					}
					break;
				case -2: // 用户取消
					ShareCancelMessage cancleMsg = new ShareCancelMessage();
					if (shareListener != null) {
						shareListener.onCancel(cancleMsg);
					}
					break;
				case -4:
					ShareErrorMessage errorMsg = new ShareErrorMessage();
					errorMsg.setMessage("分享失败");
					if (shareListener != null) {
						shareListener.onError(errorMsg);
					}
					break;
				default:

					break;
				}
			}
		});
		// 调用api接口，发送数据到微信
		wxModel.sendMessage(isTimeline, msg);
	}

	/**
	 * Hands off to the entity's QQShareModel on the UI thread; entity.shareModel must be non-null
	 * whenever QQ is installed.
	 */
	private static void shareQQ(final Activity activity,
			final RoomShareInfo entity, final int type) {
		Logger.info(TAG, "shareQQ");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				QQShareModel qqFriendModel = entity.shareModel;
				if (!com.zaltatro.common.share.model.QQShareModel
						.isQQInstalled(activity)) {
					ToastUtils.showToast(activity, "请先安装QQ");
					if (shareListener != null) {
						ShareErrorMessage msg = new ShareErrorMessage();
						msg.setMessage("请先安装QQ");
						shareListener.onError(msg);
					}
				} else {
					int playCnt = entity.getPlayCount();
					String playCnts = "";
					if (playCnt >= 10000) {
						playCnts = "（" + NumberParser.formatCount(playCnt)
								+ "人观看过，艺人房号:" + entity.roomId + "）";
					} else {
						playCnts = "（艺人房号:" + entity.roomId + "）";
					}
					// Only MV shares add the play-count suffix to the title. QQ friends get the
					// text built with the viewer flag set.
					String s = entity.shareFrom == RoomShareInfo.ShareFrom.MV ? entity.title
							+ playCnts : entity.title;
					qqFriendModel.share(activity, shareListener, s,
							buildShareText(entity, true, type), entity.shareUrl,
							entity.bmpPath);
				}
			}
		});

	}

	/**
	 * Mirrors shareQQ, with the same install check and title rule, but shares through
	 * entity.shareExtra and builds the text with the viewer flag cleared.
	 */
	private static void shareQZone(final Activity activity,
			final RoomShareInfo entity, final int type) {
		Logger.info(TAG, "shareQZone");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QZoneShareModel qqzone = entity.shareExtra;
				if (!com.zaltatro.common.share.model.QQShareModel
						.isQQInstalled(activity)) {
					ToastUtils.showToast(activity, "请先安装QQ");
					if (shareListener != null) {
						ShareErrorMessage msg = new ShareErrorMessage();
						msg.setMessage("请先安装QQ");
						shareListener.onError(msg);
					}
				} else {
					int playCnt = entity.getPlayCount();
					String playCnts = "";
					if (playCnt >= 10000) {
						playCnts = "（" + NumberParser.formatCount(playCnt)
								+ "人观看过，艺人房号:" + entity.roomId + "）";
					} else {
						playCnts = "（艺人房号:" + entity.roomId + "）";
					}
					String s = entity.shareFrom == RoomShareInfo.ShareFrom.MV ? entity.title
							+ playCnts : entity.title;
					qqzone.share(activity, shareListener, s,
							buildShareText(entity, false, type), entity.shareUrl,
							entity.bmpPath);
				}
			}
		});

	}

	/**
	 * Weibo has no install check here. The share URL is appended directly to the built text, and
	 * the new SinaShareHelper is stored in entity.shareTarget before sharing.
	 */
	private static void shareWeibo(final Activity activity,
			final RoomShareInfo entity, final int type) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String shareString = buildShareText(entity, false, type)
						+ entity.shareUrl;
				Logger.info(TAG, "---微博分享内容："
						+ shareString);
				SinaShareHelper weiboModel = new SinaShareHelper(activity);
				entity.shareTarget = weiboModel;
				weiboModel.share(entity.bmpPath, shareString, shareListener);
			}

		});

	}

	// 生成分享文字
	private static String buildShareText(final RoomShareInfo entity,
			boolean needViewerNum, final int type) {
		String text = "";
		// The result depends on shareFrom and type. A shareFrom value with no case here, or an MV
		// share with an unlisted type, returns the empty string.
		switch (entity.shareFrom) {
		case LiveRoom: {
			String songName = entity.getSongName();
			if (type == 0) { // 微信朋友圈
				if (songName != null && !songName.equals("")) {
					// Keeps only what follows the first '-', so "Singer-Song" yields "Song". A
					// name without '-' is used whole, and a null or empty name falls back to a
					// generic phrase.
					if (songName.contains("-")) {
						songName = "演唱的" + songName.substring(songName.indexOf("-") + 1);
					} else {
						songName = "演唱的" + songName;
					}
				} else {
					songName = "的精彩表演";
				}
				// Timeline text is one line naming the viewers, nickname and room. Every other
				// type gets three lines, ending in a newline.
				text = entity.getViewers() + "人正在繁星直播观看"
						+ entity.getNickname() + songName + "，房间号"
						+ entity.roomId;
			} else {
				if (songName != null && !songName.equals("")) {
					if(songName.contains("-")){
						songName = "正在唱：" + songName.substring(songName.indexOf("-")+1);
					}else{
						songName = "正在唱：" + songName;
					}
				} else {
					songName = "艺人的精彩表演";
				}
				text = entity.getViewers() + "人正在观看\n" + songName+ "\n"
						+ "房间号：" + entity.roomId + "\n";
			}

			break;
		}
		case Interview: {
			text = entity.getViewers() + "人正在观看。\n" +
					"我在酷狗星乐坊发现" + entity.title + "的直播专访，快来和我一起看吧！";
			break;
		}
		case MV: {
			text = "";
			int playCnt = entity.getPlayCount();
			String playCnts = "";
			if (playCnt >= 10000) {
				playCnts = "（" + NumberParser.formatCount(playCnt)
						+ "人观看过，艺人房号:" + entity.roomId + "）";
			} else {
				playCnts = "（艺人房号:" + entity.roomId + "）";
			}
			// Types 1 and 3 share the description text, and types 4 and 5 produce the same hashtag
			// text.
			switch (type) {
			case 0: // 微信朋友圈
				text = entity.title + " " + entity.getNickname() + "的作品"
						+ playCnts;
				break;
			case 1: // 微信好友
			case 3: // QQ好友
				text = entity.getDescription() + " " + "让您感受视频和听觉上的盛宴。";
				break;
			case 5: // 新浪微博
				text = "#繁星MV#" + entity.title + playCnts + " " + "让您感受视频和听觉上的盛宴。";
				break;
			case 4: // QQ空间
				text = "#繁星MV#" + entity.title + playCnts + " " + "让您感受视频和听觉上的盛宴。";
				break;
			}
			break;
		}
		}
		return text;
	}

	/**
	 * Decodes a local image close to the target size. It reads only the bounds first, then picks a
	 * sample size from the source-to-target side ratios and decodes. Next it scales while keeping
	 * the aspect ratio, and with crop it cuts the centred height by width area. Returns null if
	 * the file cannot be decoded or memory runs out.
	 */
	private static Bitmap loadScaledBitmap(final String path, int height, int width,
			boolean crop) {
		// Requires a non-empty path and positive target sizes.
		AreaPrefs.assertTrue(path != null && !path.equals("") && height > 0 && width > 0);
		Bitmap bm = null;
		BitmapFactory.Options options = null;
		try {
			options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
			// normally returns null; the recycle guards the case where it returns a bitmap.
			options.inJustDecodeBounds = true;
			Bitmap tmp = BitmapFactory.decodeFile(path, options);
			if (tmp != null) {
				tmp.recycle();
			}
			double beY = options.outHeight * 1.0 / height;
			double beX = options.outWidth * 1.0 / width;
			// Crop takes the smaller ratio so the image still covers the target on both sides, and
			// fit takes the larger so it fits inside. Example: a source 600 high and 300 wide
			// against 150 by 150 gives beY 4 and beX 2, so crop samples by 2 and fit by 4.
			options.inSampleSize = (int) (crop ? (beY > beX ? beX : beY)
					: (beY < beX ? beX : beY));
			if (options.inSampleSize <= 1) {
				options.inSampleSize = 1;
			}

			// Raises the sample size until the source pixel count divided by the square of the
			// sample size is at most 800*648, since decoding reduces each side by the sample size.
			while (options.outHeight * options.outWidth
					/ (options.inSampleSize * options.inSampleSize) > 800 * 648) {
				options.inSampleSize++;
			}
			int newHeight = height;
			int newWidth = width;
			// The constrained side matches the target and the other follows the source aspect.
			// Continuing the example with crop, beY > beX gives newHeight = 150*600/300 = 300 with
			// newWidth 150, so the crop below takes rows 75 to 224.
			if (crop) {
				if (beY > beX) {
					newHeight = (int) (newWidth * 1.0 * options.outHeight / options.outWidth);
				} else {
					newWidth = (int) (newHeight * 1.0 * options.outWidth / options.outHeight);
				}
			} else {
				if (beY < beX) {
					newHeight = (int) (newWidth * 1.0 * options.outHeight / options.outWidth);
				} else {
					newWidth = (int) (newHeight * 1.0 * options.outWidth / options.outHeight);
				}
			}
			options.inJustDecodeBounds = false;

			bm = BitmapFactory.decodeFile(path, options);
			if (bm == null) {
				return null;
			}

			// resize
			tmp = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
			if (tmp != null) {
				bm.recycle();
				bm = tmp;
			}
			if (crop) {
				// Shifting the leftover right by one halves it, which centres the cut.
				tmp = Bitmap.createBitmap(bm, (bm.getWidth() - width) >> 1,
						(bm.getHeight() - height) >> 1, width, height);
				if (tmp != null) {
					bm.recycle();
					bm = tmp;
				}
			}
		} catch (OutOfMemoryError e) {
			bm = null;
		}

		return bm;
	}

}

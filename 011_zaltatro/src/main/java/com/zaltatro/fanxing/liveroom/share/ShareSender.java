/*
 * Sends a ShareEntity to WeChat friend, WeChat timeline, QQ or QZone, chosen by the integer type
 * code from ShareDialog; any other code does nothing. The WeChat path runs on the calling thread.
 * It fills a WXMediaMessage with the entity URL, text from buildShareText and a 150×150 thumbnail,
 * which is either downloaded or decoded from a local file. The QQ and QZone paths move to the UI
 * thread and pass title, text, URL and image path to share models whose callbacks only log.
 * compressBitmap and decodeScaledBitmap build the thumbnail.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.fanxing.util.AssertUtil;
import com.zaltatro.fanxing.util.FxLog;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ShareSender {
	private static final String tag = ShareSender.class.getSimpleName();

	/**
	 * The codes match those in ShareDialog.getShareItems; code 2 and unknown codes fall through
	 * with no action.
	 */
	public static void send(Activity mActivity, int type, final ShareEntity entity) {
		switch (type) {
		case 0:
			sendWeChat(mActivity, entity, false);
			break;
		case 1:
			sendWeChat(mActivity, entity, true);
			break;
		case 3:
			sendQQ(mActivity, entity);
			break;
		case 4:
			sendQZone(mActivity, entity);
			break;
		}
	}

	private static void sendWeChat(final Activity activity, final ShareEntity entity, boolean isTimeline) {
		WXShareApi wxModel = new WXShareApi();

		// These checks happen before any message is built. Toasts are posted to the UI thread
		// because this method is reached from ShareDialog's worker thread.
		if (!wxModel.isWeChatInstalled()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showToast(activity, "请安装微信!");
				}
			});
		} else if (isTimeline && wxModel.getWXAppSupportAPI() < 553779201) {//0X21020001说明支持分享朋友圈
			FxLog.error("wei xin friend not suppored");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showToast(activity, "请安装最新版本的微信!");
				}
			});
		} else {
			WXMediaMessage msg = new WXMediaMessage();

			// Timeline: the title gets the text without a viewer count and the description gets
			// entity.title. Friend: the description gets the text with the viewer count, and the
			// title is a fixed phrase for LiveRoom or entity.title otherwise.
			if (isTimeline) {// 朋友圈
				WXWebpageObject webObj = new WXWebpageObject();
				webObj.webpageUrl = entity.url;
				msg.mediaObject = webObj;
				msg.description = entity.title;
				msg.title = buildShareText(entity, false);
			} else {// 微信好友
				WXWebpageObject webObj = new WXWebpageObject();
				webObj.webpageUrl = entity.url;
				msg.mediaObject = webObj;
				msg.description = buildShareText(entity, true);
				msg.title = entity.from == ShareEntity.ShareFrom.LiveRoom?"我很喜欢，你觉得呢？":entity.title;
			}

			// An imagePath starting with "http" is downloaded; anything else is read as a file
			// path. If the download, decode or compress fails, the stack trace is printed and the
			// message is sent without a thumbnail.
			if (entity.imagePath.startsWith("http")) {
				try {

					Bitmap bmp;
					InputStream in = new URL(entity.imagePath).openStream();
					try {
						bmp = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					// Scales to exactly 150×150 whatever the source aspect ratio is.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
							true);
					// When the scaled copy is separate from bmp, the original can be recycled here.
					if (thumbBmp != bmp)
						bmp.recycle();
					// needRecycle is true, so compressBitmap recycles thumbBmp once it has been
					// drawn onto the square copy.
					msg.thumbData = compressBitmap(thumbBmp, true);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// decodeScaledBitmap returns null when the file can't be decoded or memory runs
				// out.
				msg.setThumbImage(decodeScaledBitmap(entity.imagePath, 150, 150, true));
			}

			wxModel.send(isTimeline, msg);
		}

	}

	/**
	 * The install check, model setup and share call all run on the UI thread. The QQ title uses
	 * the same rule as the WeChat friend title, and the text includes the viewer count.
	 */
	private static void sendQQ(final Activity activity, final ShareEntity entity) {
		FxLog.debug(tag, "shareQQ");

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QQShareModel qqFriendModel = new QQShareModel();
				qqFriendModel.init();
				if (!QQShareModel.isQQInstalled(activity)) {
					ToastUtils.showToast(activity, "请先安装QQ");
				} else {

					String s = entity.from == ShareEntity.ShareFrom.LiveRoom ? "我很喜欢，你觉得呢？" : entity.title;

					qqFriendModel.share(activity, new ShareListener() {

						@Override
						public void onCancel(ShareCancelMessage cancleMsg) {
							FxLog.debug(tag, "cancleMsg: "
									+ cancleMsg.toString());
						}

						@Override
						public void onComplete(ShareCompleteMessage completeMsg) {
							FxLog.debug(tag, "completeMsg"
									+ completeMsg.getResult());
						}

						@Override
						public void onError(ShareErrorMessage errorMsg) {
							FxLog.debug(tag,
									"errorMsg" + errorMsg.getErrorMessage());
						}
					}, s, buildShareText(entity, true), entity.url, entity.imagePath);
				}
			}
		});
	}

	/**
	 * QZone uses entity.title as the title and the text without a viewer count. The install check
	 * reuses QQShareModel.isQQInstalled.
	 */
	private static void sendQZone(final Activity activity, final ShareEntity entity) {

		FxLog.debug(tag, "shareQZone");

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				QZoneShareModel qqzone = new QZoneShareModel();
				qqzone.init();
				if (!QQShareModel.isQQInstalled(activity)) {
					ToastUtils.showToast(activity, "请先安装QQ");
				} else {
					qqzone.share(activity, new ShareListener() {

						@Override
						public void onCancel(ShareCancelMessage cancleMsg) {
							FxLog.debug(tag, "cancleMsg: "
									+ cancleMsg.toString());
						}

						@Override
						public void onComplete(ShareCompleteMessage completeMsg) {
							FxLog.debug(tag, "completeMsg"
									+ completeMsg.getResult());
						}

						@Override
						public void onError(ShareErrorMessage errorMsg) {
							FxLog.debug(tag,
									"errorMsg" + errorMsg.getErrorMessage());
						}
					}, entity.title, buildShareText(entity, false), entity.url, entity.imagePath);
				}
			}
		});
	}

	/**
	 * With needViewerNum set, the count prefix is added only when viewerNum > 0. For example,
	 * viewerNum 25 prefixes the text with 25, while 0 prefixes nothing. Java throws
	 * NullPointerException when switching on a null entity.from.
	 */
	private static String buildShareText(ShareEntity entity, boolean needViewerNum) {
		String text = "";
		switch (entity.from) {
		case LiveRoom:
			if(needViewerNum)
				text = (entity.viewerNum > 0?"围观"+entity.viewerNum+"人。":"")+"我很喜欢#"+entity.title+"#的精彩表演，快来和我一起看啊！";
			else
				text = "我在手机乐听发现“"+entity.title+"”的精彩表演，快来一起看啊！";
			break;
		case Interview:
			if(needViewerNum)
				text = (entity.viewerNum > 0?"围观"+entity.viewerNum+"人。":"")+"我在手机乐听发现"+entity.title+"的直播专访，快来和我一起看啊！";
			else
				text = "我在手机乐听发现"+entity.title+"的直播专访，快来和我一起看啊！";
			break;
		}
		return text;
	}

	/**
	 * 将图片裁剪为正方形并压缩成 JPEG 字节数组
	 */
	public static byte[] compressBitmap(Bitmap bmp, boolean needRecycle) {
		// The square side is the smaller dimension. A 200×120 input gives the top-left 120×120
		// area, drawn onto an RGB_565 bitmap and compressed as JPEG at quality 100.
		int i = 0, j = 0;
		if (bmp.getHeight() > bmp.getWidth()) {
			i = bmp.getWidth();
			j = bmp.getWidth();
		} else {
			i = bmp.getHeight();
			j = bmp.getHeight();
		}
		Bitmap localBitmap = Bitmap.createBitmap(i, j,
				Bitmap.Config.RGB_565);
		Canvas localCanvas = new Canvas(localBitmap);

		while (true) {
			localCanvas.drawBitmap(bmp, new Rect(0, 0, i, j), new Rect(0, 0, i,
					j), null);
			if (needRecycle)
				bmp.recycle();
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			localBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					localByteArrayOutputStream);
			// The working bitmap is always recycled here, and the input is recycled too when
			// needRecycle is set.
			localBitmap.recycle();
			byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
			try {
				localByteArrayOutputStream.close();
				return arrayOfByte;
			} catch (Exception e) {
			}
			i = bmp.getHeight();
			j = bmp.getHeight();
		}
	}
	
	
	/**
	 * Note the parameter order is height, then width. Worked example: a 1200×900 (w×h) file with
	 * target 150×150 and fill gives beY=6 and beX=8. fill takes the smaller, so the sample size is
	 * 6 (1080000/6=180000 ≤ 518400). Scaling gives 200×150, and the centre crop starts at x=25,
	 * y=0 and yields 150×150.
	 */
	private static Bitmap decodeScaledBitmap(String path, int height, int width, boolean fill) {
		Bitmap bm_ret;
		try {
			AssertUtil.assertTrue(path != null && !path.equals("") && height > 0
					&& width > 0);
 
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Bounds-only pass: fills outWidth and outHeight without keeping pixels.
			opts.inJustDecodeBounds = true;
			Bitmap bm = BitmapFactory.decodeFile(path, opts);
			if (bm != null) {
				bm.recycle();
			}
 
			// scale
			double beY = (opts.outHeight * 1.0) / (height * 1.0);
			double beX = (opts.outWidth * 1.0) / (width * 1.0);
			if (fill) {
				// fill takes the smaller ratio, so the decoded image still covers the target
				// before cropping. Without fill the larger ratio is used, so the image fits inside
				// the target.
				opts.inSampleSize = (int) (beY > beX ? beX : beY);
			} else {
				opts.inSampleSize = (int) (beY < beX ? beX : beY);
			}
			// Ratios under 2 truncate to 0 or 1, and both mean no subsampling.
			if (opts.inSampleSize <= 1) {
				opts.inSampleSize = 1;
			}
			// Raises the sample size one step at a time while the full pixel count divided by
			// inSampleSize exceeds 518400.
			while ((opts.outHeight * opts.outWidth / opts.inSampleSize) > 518400) {
				opts.inSampleSize++;
			}
			int newHeight = height;
			int newWidth = width;
			// One side is set to the target and the other follows the source aspect ratio. With
			// fill the other side is at least the target, so the crop below stays in bounds.
			if (fill) {
				if (beY > beX) {
					newHeight = (int) (newWidth * 1.0 * opts.outHeight / opts.outWidth);
				} else {
					newWidth = (int) (newHeight * 1.0 * opts.outWidth / opts.outHeight);
				}
			} else {
				if (beY < beX) {
					newHeight = (int) (newWidth * 1.0 * opts.outHeight / opts.outWidth);
				} else {
					newWidth = (int) (newHeight * 1.0 * opts.outWidth / opts.outHeight);
				}
			}
			opts.inJustDecodeBounds = false;
			// Real decode using the chosen inSampleSize; it gives null if the file can't be
			// decoded.
			bm = BitmapFactory.decodeFile(path, opts);
 
			if (bm == null) {
				return null;
			}
 
			Bitmap sbm;
			sbm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
			// The source is recycled only when createScaledBitmap returned a different bitmap.
			if (sbm != null && sbm != bm) {
				bm.recycle();
				bm_ret = sbm;
			} else {
				bm_ret = bm;
			}
			// 居中裁剪
			if (fill) {
				Bitmap fbm;
				// The offsets are half of the excess on each axis, so the crop is centred.
				fbm = Bitmap.createBitmap(bm_ret, (bm_ret.getWidth() - width) >> 1,
						(bm_ret.getHeight() - height) >> 1, width, height);
				if (fbm != null && fbm != bm_ret) {
					bm_ret.recycle();
					bm_ret = fbm;
				}
			}
		} catch (OutOfMemoryError e) {
			bm_ret = null;
		}
		return bm_ret;
	}
}

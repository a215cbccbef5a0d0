/*
 * Posts a status to Sina Weibo with an optional image, authorising the user first when needed.
 * share saves the bitmap as a JPEG and hands the file and text to WeiboAuthHelper. It then either
 * uploads on a background thread or opens the authorisation activity, whose listener stores a new
 * token and uploads. Upload results are passed through a Handler to the caller's ShareListener,
 * with code 1 for success and 2 for failure. share must run before any upload because it sets the
 * text, bitmap and listener fields that shareToSina and the handler read.
 */
package com.zaltatro.ktv.android.share.entry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.WeiboAuthHelper;
import com.zaltatro.common.share.sina.weibo.RequestListener;
import com.zaltatro.common.share.sina.weibo.api.StatusesApi;
import com.zaltatro.common.useraccount.AccessTokenKeeper;
import com.zaltatro.common.useraccount.utils.SinaAccessToken;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.common.utils.BitmapUtil;
import com.zaltatro.ktv.android.findfriend.StartSinaAuthActivity;
import com.zaltatro.ktv.framework.common.utils.PathUtil;

import java.io.File;

/**
 * 新浪 频道的分享入口类
 */

public class SinaShare {
	private Activity activity;
	private Bitmap bitmap;
	private String text;
	private WeiboAuthHelper shareClient = null;
	private ShareListener listener;

	public SinaShare(Activity activity) {
		this.activity = activity;
		shareClient = new WeiboAuthHelper(activity);
	}

	/**
	 * 对外暴露的分享方法
	 */
	public void share(Bitmap bitmap, String text, ShareListener listener) {
		this.listener = listener;
		this.text = text;
		this.bitmap = bitmap;
		/*
		 * 1、将bitmap保存到本地 2、已授权则上传并分享到新浪 3、未授权则跳转到授权界面
		 */
		String savePath = PathUtil.getShareImagePath();
		// succeed stays false when the bitmap is null or saving fails. In that case a null file is
		// passed on.
		boolean succeed = false;
		File file = null;
		if (null != bitmap) {
			succeed = BitmapUtil.saveBitmap(bitmap, savePath,
					Bitmap.CompressFormat.JPEG);
		}
		if (succeed) {
			file = new File(savePath);
		}

		shareClient.setShareContent(file, text, false, false);

		// An authorised share uploads off the calling thread. Otherwise a listener is registered
		// statically on StartSinaAuthActivity before that activity starts, and it resumes the
		// upload once a token arrives.
		if (shareClient.isAuthorized()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					shareToSina();
				}
			}).start();
		} else {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					StartSinaAuthActivity.setAuthListener(new SinaAuthListener());
					activity.startActivity(new Intent(activity,StartSinaAuthActivity.class));
				}
			});
		}
	}

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that constructs
	 * SinaShare. Listener callbacks therefore run there, even though uploads finish on a worker
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (null != listener) {
					ShareCompleteMessage cmsg = new ShareCompleteMessage();
					cmsg.setMessage("success");
					listener.onComplete(cmsg);
				}
				break;
			case 2:
				if (null != listener) {
					ShareErrorMessage emsg = new ShareErrorMessage();
					emsg.setMessage("failure");
					listener.onError(emsg);
				}
				break;

			default:
				break;
			}
		};
	};

	private void shareToSina() {
		SinaAccessToken accessToken = AccessTokenKeeper
				.readAccessToken(activity);
		StatusesApi api = new StatusesApi(activity, accessToken);
		// The in-memory bitmap is uploaded, not the saved file. With no bitmap, only a text update
		// is posted.
		if (null == bitmap) {
			api.update(text, "", "", callback);
		} else {
			api.upload(text, bitmap, "", "", callback);
		}
	}

	private RequestListener callback = new RequestListener() {

		@Override
		public void onComplete(String value) {
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onError(Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	};

	class SinaAuthListener extends com.zaltatro.common.share.sina.weibo.SinaAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String access_token = values
					.getString("access_token");
			String expires_in = values
					.getString("expires_in");
			String user_id = values.getString("uid");
			LogUtil.d("share sina token expires time : " + expires_in);
			SinaAccessToken access_token_new = new SinaAccessToken(
					access_token, expires_in);
			// Only a valid session is stored and shared. An invalid token ends with no toast and
			// no listener call.
			if (access_token_new.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(activity,
						access_token_new, user_id);
				new Thread(new Runnable() {
					@Override
					public void run() {						 
						shareToSina();
					}
				}).start();
			}
		}

		@Override
		public void onError(Exception e) {
			Toast.makeText(activity,
					"登录失败： " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity, "登录取消",
					Toast.LENGTH_LONG).show();
		}
	}
}

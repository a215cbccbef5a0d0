/*
 * Shares a bitmap and text to Sina Weibo, preferring the installed Weibo app through an
 * ACTION_SEND intent and falling back to the open status API. When the API path is used without a
 * valid stored token, an auth activity is launched, and its listener stores the token and then
 * posts. API results come back through requestListener and are passed via a Handler to the
 * ShareListener as a complete or error message. The text, bitmap and listener from the latest
 * share call are kept in fields that postStatus and the handler read later.
 */
package com.zaltatro.ktv.android.share.entry;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.useraccount.AccessTokenKeeper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.ktv.android.findfriend.StartSinaAuthActivity;
import com.zaltatro.common.useraccount.utils.SinaAccessToken;
import com.zaltatro.common.share.sina.weibo.SinaAuthListener;
import com.zaltatro.common.share.sina.weibo.RequestListener;
import com.zaltatro.common.share.sina.weibo.api.StatusesApi;

import java.io.File;
import java.util.List;

public class SinaShareHelper {

	private Activity activity;
	private ShareListener callback;
	private String shareText;
	private Bitmap shareBitmap;

	public SinaShareHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The fields are stored first because the API fallback reads them later, possibly only after
	 * authorization finishes.
	 */
	public void share(Bitmap bitmap, String text, ShareListener listener) {
		callback = listener;
		shareText = text;
		shareBitmap = bitmap;
		File file = null;
		String savePath = KeywordUtils.getShareImagePath(activity);
		boolean succeed = false;

		// The image is attached only if it was saved as JPEG to the share path and the file
		// exists; otherwise the intent goes out as text.
		if (bitmap != null) {
			succeed = BitmapUtil.saveBitmap(bitmap, savePath,
					Bitmap.CompressFormat.JPEG);
			if (succeed) {
				file = new File(savePath);
			}
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (file != null && file.exists()) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.setType("image/*");
		} else {
			intent.setType("text/*");
		}

		intent.putExtra(Intent.EXTRA_TEXT, text);

		// Only an activity from the com.sina.weibo package is targeted; if none resolves, this
		// intent is never started and the API path is used instead.
		List<ResolveInfo> list = activity.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		boolean installed = false;
		if (list != null) {
			for (ResolveInfo ri : list) {
				String packagedName = ri.activityInfo.packageName;
				if ("com.sina.weibo".equals(packagedName)) {
					installed = true;
					intent.setClassName(packagedName, ri.activityInfo.name);
					break;
				}
			}
		}
		if (installed) {
			activity.startActivity(intent);
		} else {
			// Weibo client not installed: post through the open API, authorizing first if needed
			if (hasValidToken()) {
				// The status request runs off the calling thread, and its outcome returns through
				// requestListener.
				new Thread(new Runnable() {
					@Override
					public void run() {
						postStatus();
					}
				}).start();
			} else {
				// The auth activity is started on the UI thread after a listener is registered,
				// and that listener posts once a valid token arrives.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						StartSinaAuthActivity.setAuthListener(new ShareAuthListener());
						activity.startActivity(new Intent(activity, StartSinaAuthActivity.class));

					}
				});
			}
		}
	}

	private boolean hasValidToken() {
		SinaAccessToken accessToken = AccessTokenKeeper.readAccessToken(activity);
		return accessToken.isSessionValid();
	}

	/**
	 * Without a bitmap a text-only update is sent; otherwise the bitmap is uploaded with the text.
	 * The token is re-read here so that a token just written by ShareAuthListener is picked up.
	 */
	private void postStatus() {
		SinaAccessToken accessToken = AccessTokenKeeper.readAccessToken(activity);
		StatusesApi api = new StatusesApi(activity, accessToken);
		if (shareBitmap == null) {
			api.update(shareText, "", "", requestListener);
		} else {
			api.upload(shareText, shareBitmap, "", "", requestListener);
		}
	}

	/**
	 * Created when the helper is constructed, so it handles messages on that thread's looper; what
	 * 1 maps to success and 2 to failure, and nothing is reported when no listener was given.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (callback != null) {
					ShareCompleteMessage cmsg = new ShareCompleteMessage();
					cmsg.setMessage("success");
					callback.onComplete(cmsg);
				}
				break;
			case 2:
				if (callback != null) {
					ShareErrorMessage emsg = new ShareErrorMessage();
					emsg.setMessage("failure");
					callback.onError(emsg);
				}
				break;
			default:
				break;
			}
		}

	};

	private RequestListener requestListener = new RequestListener() {
		
		@Override
		public void onError(Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
		
		@Override
		public void onComplete(String arg0) {
			handler.sendEmptyMessage(1);
		}
	};
	
	class ShareAuthListener extends SinaAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			LogUtil.log("share sina token received, expires time : "
					+ expires_in);
			SinaAccessToken accessToken = new SinaAccessToken(token,
					expires_in);
			// An invalid token is neither saved nor used, so no post is made and the listener is
			// not told.
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(activity, accessToken, uid);
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						postStatus();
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
			Toast.makeText(activity, "登录取消", Toast.LENGTH_LONG)
					.show();
		}

	}

}

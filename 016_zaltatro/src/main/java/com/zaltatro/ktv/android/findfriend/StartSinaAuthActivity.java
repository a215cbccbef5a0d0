/*
 * Starts Weibo single-sign-on authorization as soon as it is created and forwards the outcome (an
 * exception, completion values or a cancel) to a listener held in a static field, finishing itself
 * after each outcome. The listener is read when the outcome arrives; if it is null then, the
 * outcome is dropped but the activity still closes.
 */
package com.zaltatro.ktv.android.findfriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class StartSinaAuthActivity extends Activity {
	private AuthInfo authInfo;
	private SsoHandler ssoHandler;
	/**
	 * Static so a caller can set it before an activity instance exists; it stays set until
	 * replaced.
	 */
	static WeiboAuthListener authListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authInfo = new AuthInfo(StartSinaAuthActivity.this, "YOUR_SINA_APP_KEY",
				"http://www.music.example/", "all");
		ssoHandler = new SsoHandler(StartSinaAuthActivity.this, authInfo);
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException exception) {
				if (authListener != null) {
					authListener.onWeiboException(exception);
				}
				finish();
			}

			@Override
			public void onComplete(Bundle values) {
				if (authListener != null) {
					authListener.onComplete(values);
				}
				finish();
			}

			@Override
			public void onCancel() {
				if (authListener != null) {
					authListener.onCancel();
				}
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The authorization result can come back as an activity result; passing it to the
		// SsoHandler lets the handler invoke the callbacks registered in onCreate.
		super.onActivityResult(requestCode, resultCode, data);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public static void setAuthListener(WeiboAuthListener weiboAuthListener) {
		authListener = weiboAuthListener;
	}
}

/*
 * A short-lived activity that runs Sina Weibo authorization through WeiboAuthHelper and passes the
 * outcome on. Callers set the static listener with setAuthListener before starting it. onCreate
 * calls authorize, and each outcome (complete, error or cancel) is forwarded to that listener when
 * one is set, after which the activity finishes. onActivityResult hands results to the helper.
 */
package com.zaltatro.ktv.android.findfriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.share.sina.weibo.SinaAuthListener;
import com.zaltatro.common.share.model.WeiboAuthHelper;

public class StartSinaAuthActivity extends Activity  {

	/**
	 * 接收回调信息
	 */
	
	static SinaAuthListener authCallback = null;
	
	private WeiboAuthHelper sinaShare = null;

	public StartSinaAuthActivity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sinaShare = new WeiboAuthHelper(this);
		sinaShare.authorize(new SinaAuthListener(){
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onComplete(Bundle values) {
				if(authCallback != null){
					authCallback.onComplete(values);
				}
				finish();
			}

			@Override
			public void onError(Exception e) {
				if(authCallback != null){
					authCallback.onError(e);
				}
				finish();
			}

			@Override
			public void onCancel() {
				if(authCallback != null){
					authCallback.onCancel();
				}
				finish();				
			}});

	
	}
	
	protected void onResume() {

		super.onResume();

	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes it without calling any of the callbacks.
		finish();
		return false;
	} 

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			// Every request code goes to sinaShare, which onCreate has already assigned before any
			// result can arrive.
			sinaShare.onActivityResult(requestCode, resultCode, data);
			break;
		}

	}


	public static void setAuthListener(SinaAuthListener listener) {
		authCallback = listener;
	}
}

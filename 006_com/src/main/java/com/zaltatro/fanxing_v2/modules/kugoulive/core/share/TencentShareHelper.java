/*
 * Wraps the Tencent SDK calls for sharing to QQ and Qzone and reduces its listener to three plain
 * callbacks. Each share call copies the given bundle into a new one, adds the app name and hands
 * it to the SDK with this helper's activity. It then forwards error, completion and cancel to the
 * caller's callback, which may be null.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.app.Activity;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class TencentShareHelper {
	private Tencent tencent;
	private Activity activity;
	
	public TencentShareHelper(Activity activity) {
		this.activity = activity;
		// One SDK instance is created per helper and used for every share made through it.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
	}
	
	
	public void shareToQQ(Bundle data, final QqCallback qqShareCallback) {
		Bundle params = new Bundle();
		if(data != null) {
			// Copying leaves the caller's bundle unchanged; a null bundle still yields a request
			// that holds just appName.
			params.putAll(data);
		}
		// This is written after putAll, so it overwrites any appName in the input.
		params.putString("appName", activity.getString(StringIds.app_name));
		tencent.shareToQQ(activity, params, new IUiListener() {
			{
				if(SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onError(UiError uiError) {
				if(qqShareCallback != null) {
					// Only the UiError's message reaches the callback.
					qqShareCallback.onFail(uiError.errorMessage);
				}
				
			}
			
			@Override
			public void onComplete(Object arg0) {
				if(qqShareCallback != null) {
					qqShareCallback.onSuccess();
				}
				
			}
			
			@Override
			public void onCancel() {
				if(qqShareCallback != null) {
					qqShareCallback.onCancel();
				}
				
			}
		});
	}
	
	public void shareToQzone(Bundle data, final QzoneCallback qzoneShareCallback) {
		
		Bundle params = new Bundle();
		if(data != null) {
			params.putAll(data);
		}
		params.putString("appName", activity.getString(StringIds.app_name));
		tencent.shareToQzone(activity, params, new IUiListener() {
			{
				if(SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			
			@Override
			public void onError(UiError uiError) {
				if(qzoneShareCallback != null) {
					qzoneShareCallback.onFail(uiError.errorMessage);
				}
				
			}

			@Override
			public void onComplete(Object arg0) {
				if (qzoneShareCallback != null) {
					qzoneShareCallback.onSuccess();
				}
				
			}

			@Override
			public void onCancel() {
				if(qzoneShareCallback != null) {
					qzoneShareCallback.onCancel();
				}
				
			}
		});
		
	}
	
	
	public interface QqCallback {
		void onSuccess();
		void onFail(String err);
		void onCancel();
	}
	
	public interface QzoneCallback {
		void onSuccess();
		void onFail(String err);
		void onCancel();
	}


}

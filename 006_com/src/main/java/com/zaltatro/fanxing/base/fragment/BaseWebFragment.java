/*
 * Concrete web fragment that fills the abstract hooks with pass-through defaults: URLs stay
 * unchanged, nothing is intercepted and no error page is shown. loadUrl posts its work to the
 * activity's UI thread through runOnActivityThread, and onResume/onPause forward the lifecycle to
 * the WebView by reflection. getKugouInfo and getSystemInfo return app and device details as JSON
 * strings, or an empty string if building the JSON fails.
 */
package com.zaltatro.fanxing.base.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.web.bridge.JsBridgeChromeClient;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class BaseWebFragment extends AbsBaseWebFragment {

	public BaseWebFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected String rewriteUrl(String originalUrl) {
		return originalUrl;
	}

	@Override
	protected void showErrorPage() {
		
	}

	@Override
	protected void onPageLoaded() {
		
	}

	@Override
	protected boolean shouldInterceptUrl(String url) {
		return false;
	}

	@Override
	protected void onPageLoadStart() {
		
	}
	
	
	@Override
	protected Class getInjectedClass(){
		return null;
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The method is looked up by name at run time. Any failure, including a null webView,
			// is caught and only printed, so resuming never throws from here.
			Method method = webView.getClass().getMethod("onResume");
			method.invoke(webView, (Object[])null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Same reflective forwarding as onResume, with the same catch-and-print handling.
			Method method = webView.getClass().getMethod("onPause");
			method.invoke(webView, (Object[])null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loadUrl(final String url) {
		// An empty URL or a missing WebView is ignored and no task is posted.
		if (TextUtils.isEmpty(url)||webView == null) {
			return;
		}
		runOnActivityThread(new Runnable() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				// Removes the JS interface on the UI thread before each load, as
				// shouldOverrideUrlLoading does.
				JsBridgeChromeClient.removeJavascriptInterface(webView);
				try {
					webView.loadUrl(url);
				} catch (NullPointerException e) {
					LogUtil.b(Log.getStackTraceString(e));
				}
			}
		});
	}

	public void runOnActivityThread(Runnable action) {
		Activity activity = getActivity();
		// When the fragment is detached, getActivity() is null and the action is dropped, so a
		// loadUrl issued after detach has no effect.
		if (activity != null) {
			activity.runOnUiThread(action);
		}
	}

	/**
	 * Builds an object such as {"status":1,"version":"120","platform":…}, with the version code
	 * stored as a string. Any exception leaves the result as "".
	 */
	public String getKugouInfo() {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("status", 1);
			jsonObject.put("version", String.valueOf(NetworkUtils.getVersionCode(mActivity)));
			jsonObject.put("platform", NetworkUtils.getPlatform(mActivity));
			result = jsonObject.toString();
		} catch (Exception e) {
		}

		return result;
	}

	public String getNetStatusByWeb() {
		return null;
	}

	@Override
	public String inOrQuitTheWebView(int status) {
		// This null ends up as the literal null in the pageStatus script built in onPageFinished.
		return null;
	}

	@Override
	public String superCalled(int type, String arg){
		return null;
	}

	public String superCalled(int type){
		return null;
	}

	public String getSystemInfo() {
		String result = "";
		String imsi = "";
		// Operator codes 1, 2 and 3 map to carrier-name strings; any other code gives an empty
		// "sim" value.
		switch (NetworkUtils.getSimOperator()) {
			case 1:
				imsi = "中国移动";
				break;
			case 2:
				imsi = "中国电信";
				break;
			case 3:
				imsi = "中国联通";
				break;
			default:
				imsi = "";
				break;
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("sim", imsi);
			jsonObject.put("net", getNetTypeName());
			jsonObject.put("mid", NetworkUtils.getMid(mActivity));
			// Epoch milliseconds, stored as a string.
			jsonObject.put("clienttime", String.valueOf(System.currentTimeMillis()));
			result = jsonObject.toString();
		} catch (Exception e) {
		}

		return result;
	}
	
	/**
	 * Translates NetworkUtils' type code into a string code: 2→"1", 4→"2", 3→"3", 0→"4", and
	 * anything else →"0". For example, code 4 yields "2".
	 */
	private String getNetTypeName() {
		String netTypeName = "0";
        switch (NetworkUtils.getNetworkTypeCode(mActivity)) {
            case 2:
            	netTypeName = "1";
                break;
            case 4:
                netTypeName = "2";
                break;
            case 3:
                netTypeName = "3";
                break;
            case 0:
            	netTypeName = "4";
                break;
            default:
            	netTypeName = "0";
                break;
        }
        return netTypeName;
	}

	public void openInnerTab(String arg){
		
	}
	
	public void openUrlByOuter(String arg){
		
	}
	
	public void openUrlByInner(String arg){
		
	}
	
	public String getGyroscopInfo(){
		return null;
	}
	
	public String getAccelerometerInfo(){
		return null;
	}
	
	public void isShowPlayerBar(String param) {
		
	}

    @Override
    public void setTitleBackgroundColor(int color) {

    }

}

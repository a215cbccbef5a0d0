/*
 * Fills a ringtone tab with a partner web page in a WebView instead of a list. A load starts in
 * tryShow once onActivityCreated marks the fragment ready, on the first show or after
 * onShowOnReady; the refresh bar calls onRefresh. MyWebViewClient switches between the loading
 * view, the refresh bar and the page, and reports start, failure and finish for mTabKey to
 * mRingtoneInterface. The page can pause ringtone playback through the "jscall" bridge. Pausing
 * the fragment stops playback and the page's player, and onDestroy tears the WebView down.
 */
package com.zaltatro.ringtone.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.datacollect.view.web.DataCollectJsInterface;
import com.zaltatro.common.datacollect.view.web.DataCollectWebViewClient;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;

public class ColorKuYinFragment extends RingtoneSubFragmentBase {

	/**
	 * Set in onActivityCreated and cleared in onDestroy; tryShow does nothing while it is false.
	 */
	private boolean isFragmentReady = false;
	/**
	 * Keeps a show request that arrives before the fragment is ready; tryShow clears it once it
	 * acts.
	 */
	private boolean isShowOnReady = false;
	
	/**
	 * Lets the first tryShow after readiness load the page without waiting for onShowOnReady.
	 */
	private boolean isFirst = true;
	
	private LinearLayout mLoadingView;
	private LinearLayout mRefreshView;
	private WebView mWebView;
	/**
	 * Set when a load starts and never cleared in this class, so tryShow loads at most once;
	 * onRefresh ignores it.
	 */
	private boolean mIsLoading;
	
	@Override
	public int getTabKey() {
		return KGRingtoneMainFragment.COLOR_TAB;
	}
	
	@Override
	public void onShowOnReady() {
		isShowOnReady = true;
		tryShow();
	}
	
	private void tryShow() {
		// && binds tighter than ||, so this means isFragmentReady && (isShowOnReady || isFirst).
		// If onShowOnReady comes before onActivityCreated, the first call fails and keeps the
		// flag, and onActivityCreated then loads.
		if (isShowOnReady && isFragmentReady || isFirst && isFragmentReady) {
			// Returning here leaves isFirst and isShowOnReady set, so a later call retries.
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				mRingtoneInterface.onLoadFailed(mTabKey);
				return;
			}
			if (!mIsLoading) {
					mIsLoading = true;
					if (LogUtil.isDebug) {
						LogUtil.log("dev-ringtone-kuyin","mIsLoading = false mWebView.loadUrl");
					}
					mWebView.loadUrl("http://ringtone-partner.example/friend/PARTNER_ID");
					// showLoading in the base class reports onLoadStarted again, and onPageStarted
					// does too, so the listener may hear it several times per load.
					mRingtoneInterface.onLoadStarted(mTabKey);
					showLoading();
			}
			isFirst = false;
			isShowOnReady = false;
		}
	}

	
	/**
	 * Unlike tryShow, this reloads even while a load is already running.
	 */
	public void onRefresh() {
		
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			mRingtoneInterface.onLoadFailed(mTabKey);
			return;
		}
		mIsLoading = true;
		mWebView.loadUrl("http://ringtone-partner.example/friend/PARTNER_ID");
		mRingtoneInterface.onLoadStarted(mTabKey);
		showLoading();
		if (LogUtil.isDebug) {
			LogUtil.log("dev-ringtone-kuyin","onRefresh mWebView.loadUrl");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.color_kuyin_fragment, container,
				false);
		return mainView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isFragmentReady = true;
		tryShow();
	}

	private void initViews() {
		mLoadingView = (LinearLayout)findViewById(R.id.loading_bar);
		mRefreshView = (LinearLayout)findViewById(R.id.refresh_bar);
		// onClick records the click and swallows any Throwable from tracking, so tracking can't
		// stop the refresh.
		mRefreshView.setOnClickListener(new View.OnClickListener(){
			public void onRefreshClick(View v) {
				if (LogUtil.isDebug) {
					LogUtil.log("dev-ringtone-kuyin","click mRefreshView onRefresh");
				}
				onRefresh();
			}
			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable th){
				}
				onRefreshClick(v);
			}});
		mWebView = (WebView)findViewById(R.id.kuyin_webview);
		initWebviewSettings();
	}

	private void initWebviewSettings() {
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setPluginState(WebSettings.PluginState.ON);
		// Page scripts reach JavaWebExternal as window.jscall, limited to its @JavascriptInterface
		// methods.
		mWebView.addJavascriptInterface(new JavaWebExternal(), "jscall");
		mWebView.setWebViewClient(new MyWebViewClient());
		//html5 本地存储支持
		mWebView.getSettings().setDomStorageEnabled(true);
        
		//html5 应用缓存支持，最大8M，可以用来做离线缓存
        mWebView.getSettings().setAppCacheMaxSize(8*1024*1024);
        String appCacheDir = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        //为webview存放cache数据.用来存放离线缓存
        mWebView.getSettings().setAppCachePath(appCacheDir);
        
        //设置可以访问文件  
        mWebView.getSettings().setAllowFileAccess(true);
        
        //启用Application Cache
        mWebView.getSettings().setAppCacheEnabled(true); 
	}
	
	/**
	 * Each of these three methods makes exactly one of the loading view, refresh bar or page
	 * visible. The null checks let them run before initViews or after onDestroy.
	 */
	protected void showLoadingView() {
		if(mLoadingView!=null)
			mLoadingView.setVisibility(View.VISIBLE);
		
		if(mRefreshView!=null)
			mRefreshView.setVisibility(View.GONE);
		if (mWebView!=null) 
			mWebView.setVisibility(View.GONE);
	}
	
	protected void showRefreshBar() {
		if(mRefreshView!=null)
		mRefreshView.setVisibility(View.VISIBLE);
		if(mLoadingView!=null)
		mLoadingView.setVisibility(View.GONE);
		if (mWebView!=null) 
			mWebView.setVisibility(View.GONE);
	}
	

	protected void showWebView() {
		if (mWebView!=null) 
			mWebView.setVisibility(View.VISIBLE);
		if(mRefreshView!=null)
			mRefreshView.setVisibility(View.GONE);
		if(mLoadingView!=null)
			mLoadingView.setVisibility(View.GONE);	
	}

	protected class MyWebViewClient extends DataCollectWebViewClient {
		/**
		 * onPageStarted resets this and onReceivedError sets it, so a failed load does not report
		 * finished or reveal the page.
		 */
		private boolean mLoadError = false;

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mLoadError = true;
			mRingtoneInterface.onLoadFailed(mTabKey);
			showRefreshBar();
			if (LogUtil.isDebug) {
				LogUtil.log("dev-ringtone-kuyin","onReceivedError");
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mLoadError) {
				return;
			}
			mRingtoneInterface.onLoadFinished(mTabKey);
			if (LogUtil.isDebug) {
				LogUtil.log("dev-ringtone-kuyin","onPageFinished");
			}
			showWebView();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mLoadError = false;
			mRingtoneInterface.onLoadStarted(mTabKey);
			if (LogUtil.isDebug) {
				LogUtil.log("dev-ringtone-kuyin","onPageStarted");
			}
			showLoadingView();
		}
	}
	
	protected class JavaWebExternal extends DataCollectJsInterface {
		
		@JavascriptInterface
		public void audioPause() {			
			// Pauses only when something is playing, so a page call when idle does nothing.
			if (KGRingtonePlaybackServiceUtil.isPlaying()) {
				if (LogUtil.isDebug) {
					LogUtil.log("dev-ringtone-kuyin","isPlaying and audioPause");
				}
				KGRingtonePlaybackServiceUtil.pause();
			}
		}
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}
	
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// Stops native playback, then asks the page to stop its own player through a javascript:
		// URL.
		KGRingtonePlaybackServiceUtil.pauseRingtone();
		
		if (mWebView!=null) {
			mWebView.loadUrl("javascript:KY.ine.stop()");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isFragmentReady = false;
		if (mWebView!=null) {
			mWebView.removeAllViews();
			// Passing true also clears the disk cache. Nulling the field afterwards makes the
			// later null checks skip the destroyed view.
			mWebView.clearCache(true);
			mWebView.destroy();
			mWebView = null;
		}		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
	}

	@Override
	public ListView getListView() {
		// The tab has no list, so this returns null.
		return null;
	}

	@Override
	public void doubleClickToTop() {
		// The scroll runs 300 ms later on this thread's looper. The view may be destroyed by then,
		// hence the null check.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.scrollTo(0, 0);
                }
            }
        }, 300);
	}

}

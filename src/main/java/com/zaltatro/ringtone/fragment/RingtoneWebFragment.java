/*
 * Shows a web page in a WebView, using the URL and title passed in the arguments "web_url" and
 * "web_title". onActivityCreated binds the views, configures the WebView, shows the loading state
 * and starts the load, in that order. The three views loading bar, refresh layout and web layout
 * are switched together by showLoading, showError and showContent. RingtoneWebViewClient sets
 * loadFailed on an error and reads it when a page finishes to choose between error and content.
 * The refresh button resets the flag and reloads.
 */
package com.zaltatro.ringtone.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.datacollect.view.web.DataCollectWebViewClient;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.web.security.WebViewSecurityUtil;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.util.AndroidJavaScript;

public class RingtoneWebFragment extends RingtoneBaseFragment {
	/**
	 * Starts empty and is replaced by the "web_url" argument. If that argument is missing it
	 * becomes null, which loadUrl ignores just as it ignores an empty string.
	 */
	private String webUrl = "";
	
	private RelativeLayout titleBar;
	private WebView webView;
    private View statusBarView;
    private LinearLayout webViewLayout;
    private View refreshLayout;
    private Button refreshButton;
    private View loadingBar;   
    private final String url = "file:///android_asset/android_conn/index.html";
    /**
     * When this is empty, onPageFinished uses the loaded page's own title for the title bar.
     */
    private String title;
    /**
     * Set by onReceivedError and cleared only by the refresh button, so once set, every later
     * finished page shows the error view until a refresh.
     */
    private boolean loadFailed = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ring_web_fragment_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(isAdded()) {
			initViews();
		}
		setupWebView();	
		showLoading();
		loadUrl(webUrl);
	}
	
	private void initViews() {
		webUrl = getArguments().getString("web_url");
		title = getArguments().getString("web_title");
		setupTitle();
		
		titleBar = (RelativeLayout) findViewById(R.id.common_title_bar);
		titleBar.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.ring_web_view);
		statusBarView = findViewById(R.id.ring_statusbar_view);
		webViewLayout = (LinearLayout) findViewById(R.id.ring_web_view_layout);
		
		refreshLayout = findViewById(R.id.refresh_layout);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(refreshListener);
		loadingBar = findViewById(R.id.loading_bar);
	}
	
	private void setupTitle() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle(title);
		getTitleDelegate().setSearchVisible(false);
		getTitleDelegate().setCloseVisible(true);
	}
	    
	private void setupWebView() {
		webView.setBackgroundColor(0);
		webView.setWebViewClient(new RingtoneWebViewClient());
		webView.setHorizontalScrollBarEnabled(false);
        // On API 10 and below the vertical scrollbar is also turned off; newer versions keep it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.setVerticalScrollBarEnabled(false);
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
		}
        
        webView.setDownloadListener(new DownloadStartListener());

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		String na = ws.getUserAgentString();
		// Keeps the platform user agent and appends a fixed suffix, so pages still see a normal
		// browser agent.
		webView.getSettings().setUserAgentString(na + " /exampleringtoneandroid");
		// Exposes an AndroidJavaScript bound to this fragment to page scripts under the name
		// "listner".
		webView.addJavascriptInterface(new AndroidJavaScript(this), "listner");
      
        ws.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());

        try {
            ws.setAppCacheEnabled(true);
            // When this succeeds, it replaces the cache-directory path set just above. Any
            // exception is only logged, so the remaining setup still runs.
            ws.setAppCachePath(getActivity().getDir("cache", Context.MODE_PRIVATE).getAbsolutePath());
        } catch (Exception e) {
        	LogUtil.logException(e);
        }
        try {
            ws.setDatabaseEnabled(true);
            ws.setDatabasePath(getActivity().getDir("database", Context.MODE_PRIVATE).getAbsolutePath());
        } catch (Exception e) {
        	LogUtil.logException(e);
        }
        // Before KitKat, images are held back during load and switched on in onPageFinished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	ws.setLoadsImagesAutomatically(true);//自动加载图片
		} else {
			ws.setLoadsImagesAutomatically(false);
		}

        ws.setDomStorageEnabled(true);

        // With no network, cached pages are used and the network is the fallback. With a network
        // but offline mode, only the cache is used; otherwise normal loading applies.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
        	ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else if (!UserEnvironment.isOnlineMode()) {
        	ws.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        } else {
        	ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }
	
	protected void loadUrl(String url) {
		// Does nothing for a null or empty URL or after onDestroy has cleared webView.
		// WebViewSecurityUtil.removeJavascriptInterface runs before this load, as it also does
		// before each in-page navigation.
		if (!TextUtils.isEmpty(url) && webView != null) {
			WebViewSecurityUtil.removeJavascriptInterface(webView);
            webView.loadUrl(url);
        }
	}
	
	private void showLoading() {
		refreshLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		webViewLayout.setVisibility(View.GONE);
    }
     
	private void showError() {
    	// The no-network tip is shown only in offline mode; the refresh layout appears in every
    	// case.
    	if(!UserEnvironment.isOnlineMode()) {
    		NetworkUtils.showNoNetworkTip(mBaseActivity);
    	}
    	refreshLayout.setVisibility(View.VISIBLE);
    	loadingBar.setVisibility(View.GONE);
    	webViewLayout.setVisibility(View.GONE);
    }
    
	private void showContent() {
    	refreshLayout.setVisibility(View.GONE);
    	loadingBar.setVisibility(View.GONE);
    	webViewLayout.setVisibility(View.VISIBLE);
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(webView != null){
			// Child views are removed and the WebView is detached from its layout, then loading is
			// stopped and the WebView destroyed. Nulling the field turns any later loadUrl into a
			// no-op.
			webView.removeAllViews();
			webViewLayout.removeAllViews();
			webView.stopLoading();
			webView.destroy();
		    webView = null;
		}
	}
	   
    class RingtoneWebViewClient extends DataCollectWebViewClient {
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
    		WebViewSecurityUtil.removeJavascriptInterface(webView);
    		// Every navigation loads in this same WebView, and returning true stops the system
    		// from handling the URL.
    		view.loadUrl(loadUrl);
            return true;
        }
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadFailed = true;
        }

		
		@Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!view.getSettings().getLoadsImagesAutomatically()) {
            	view.getSettings().setLoadsImagesAutomatically(true);
            }
                       
            // A recorded error or an empty URL shows the refresh layout; otherwise the page is
            // revealed.
            if (loadFailed || TextUtils.isEmpty(url)) {
                showError();
            } else {
            	showContent();

            	if (TextUtils.isEmpty(title)) {
            		getTitleDelegate().setTitle(view.getTitle());
            	}
            }
        }
    }
    
    private final View.OnClickListener refreshListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				DataCollector.getInstance().trackClick(v);
			} catch (Throwable ignored) {}
			// Offline, the click only shows the tip. Online, the flag is cleared before reloading
			// so that only the new load's errors decide the result.
			if (!UserEnvironment.isOnlineMode()) {
				NetworkUtils.showNoNetworkTip(getActivity());
			} else {
				showLoading();
				loadFailed = false;   			
				loadUrl(webUrl);
			}
		}
	};
	 
    private class DownloadStartListener implements DownloadListener {

    	 @Override
         public void onDownloadStart(String url, String userAgent, String contentDisposition,String mimetype, long contentLength) {
             // A download is handed to the system as an ACTION_VIEW intent on its URL instead of
             // being fetched here.
             Uri uri = Uri.parse(url);
             Intent intent = new Intent(Intent.ACTION_VIEW, uri);
             startActivity(intent); 
         }
    } 
}

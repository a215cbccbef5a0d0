/*
 * Shows a web page in a WebView inside a tab, with a loading bar, a refresh bar and the page
 * itself, one of them visible at a time. The first load waits until the fragment is ready and
 * either nothing has been shown yet or onShowOnReady was called; onRefresh and the refresh bar
 * reload on demand. MyWebViewClient switches the views and reports load start, completion and
 * failure from page events, and JavaWebExternal lets page script pause the app's playback. Pausing
 * the fragment stops playback on both sides, and onDestroy tears the WebView down.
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
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.app.RingtonePlaybackBridge;

public class ColorKuYinFragment extends RingtoneSubFragmentBase {
    private WebView mWebView;
    private static final String KUYIN_URL = "http://ringshop.example/friend/PARTNER_ID";
    private LinearLayout mLoadingView;
    private LinearLayout mRefreshView;
    /**
     * Set whenever a load is issued and, being private, never cleared anywhere, so tryShow issues
     * at most one load per instance and any later reload goes through onRefresh.
     */
    private boolean mIsLoading;
    /**
     * True from onActivityCreated until onDestroy; tryShow does nothing outside that window, which
     * keeps loadUrl off a WebView that is not yet found or already destroyed.
     */
    private boolean isFragmentReady;
    private boolean isShowOnReady;
    /**
     * Starts true so the first tryShow after the fragment is ready loads without needing
     * onShowOnReady.
     */
    private boolean isFirst;

    public ColorKuYinFragment() {
        this.isFragmentReady = false;
        this.isShowOnReady = false;
        this.isFirst = true;
    }

    public int getTabKey() {
        return KGRingtoneMainFragment.emptyView;
    }

    /**
     * Records the request even when the fragment is not ready yet; onActivityCreated calls tryShow
     * again later and honours it.
     */
    public void onShowOnReady() {
        this.isShowOnReady = true;
        this.tryShow();
    }

    private void tryShow() {
        // Loads only when the fragment is ready and either a show was requested or nothing has
        // been shown yet. Example: onShowOnReady before onActivityCreated only sets the flag, and
        // the later onActivityCreated call passes this test.
        if(this.isShowOnReady && this.isFragmentReady || this.isFirst && this.isFragmentReady) {
            // When offline both flags stay set, so the next tryShow call tries again.
            if(!NetworkUtils.isNetworkAvailable(this.getContext())) {
                this.mRingtoneInterface.onLoadFailed(this.mTabKey);
            } else {
                if(!this.mIsLoading) {
                    this.mIsLoading = true;
                    LogUtil.debug("jdoe-ringtone-kuyin", "mIsLoading = false mWebView.loadUrl");
                    this.mWebView.loadUrl(KUYIN_URL);
                    this.mRingtoneInterface.onLoadStart(this.mTabKey);
                    this.showLoading();
                }
                // Cleared even when a load was already running, so a later show needs a fresh
                // onShowOnReady.
                this.isFirst = false;
                this.isShowOnReady = false;
            }
        }
    }

    public void onHide() {
    }

    /**
     * Unlike tryShow, reloads without checking readiness or mIsLoading, so it also works after a
     * failed or finished load; it relies on initViews having set mWebView.
     */
    public void onRefresh() {
        if(!NetworkUtils.isNetworkAvailable(this.getContext())) {
            this.mRingtoneInterface.onLoadFailed(this.mTabKey);
        } else {
            this.mIsLoading = true;
            this.mWebView.loadUrl(KUYIN_URL);
            this.mRingtoneInterface.onLoadStart(this.mTabKey);
            this.showLoading();
            LogUtil.debug("jdoe-ringtone-kuyin", "onRefresh mWebView.loadUrl");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.color_kuyin_fragment, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews();
    }

    /**
     * The fragment lifecycle runs this after onViewCreated, so initViews has already found
     * mWebView when tryShow runs here.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.isFragmentReady = true;
        this.tryShow();
    }

    private void initViews() {
        this.mLoadingView = (LinearLayout)this.findViewById(R.id.loading_bar);
        this.mRefreshView = (LinearLayout)this.findViewById(R.id.refresh_bar);
        this.mRefreshView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogUtil.debug("jdoe-ringtone-kuyin", "click mRefreshView onRefresh");
                ColorKuYinFragment.this.onRefresh();
            }
        });
        this.mWebView = (WebView)this.findViewById(R.id.kuyin_webview);
        this.initWebviewSettings();
    }

    /**
     * JavaScript is needed both for the jscall bridge and for the javascript: URL sent in
     * onFragmentPause. The app cache sits in the application's cache directory, capped at 8 MiB
     * (8388608 bytes).
     */
    private void initWebviewSettings() {
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Page script reaches audioPause through the global name jscall; only methods marked
        // @JavascriptInterface are exposed on it.
        this.mWebView.addJavascriptInterface(new JavaWebExternal(), "jscall");
        this.mWebView.setWebViewClient(new MyWebViewClient());
        this.mWebView.getSettings().setDomStorageEnabled(true);
        this.mWebView.getSettings().setAppCacheMaxSize(8388608L);
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        this.mWebView.getSettings().setAppCachePath(appCachePath);
        this.mWebView.getSettings().setAllowFileAccess(true);
        this.mWebView.getSettings().setAppCacheEnabled(true);
    }

    /**
     * Each of these three methods makes one of loading bar, refresh bar and WebView visible and
     * hides the other two; the null checks cover calls before initViews or after onDestroy.
     */
    protected void showLoadingView() {
        if(this.mLoadingView != null) {
            this.mLoadingView.setVisibility(View.VISIBLE);
        }

        if(this.mRefreshView != null) {
            this.mRefreshView.setVisibility(View.GONE);
        }

        if(this.mWebView != null) {
            this.mWebView.setVisibility(View.GONE);
        }

    }

    protected void showRefreshBar() {
        if(this.mRefreshView != null) {
            this.mRefreshView.setVisibility(View.VISIBLE);
        }

        if(this.mLoadingView != null) {
            this.mLoadingView.setVisibility(View.GONE);
        }

        if(this.mWebView != null) {
            this.mWebView.setVisibility(View.GONE);
        }

    }

    protected void showWebView() {
        if(this.mWebView != null) {
            this.mWebView.setVisibility(View.VISIBLE);
        }

        if(this.mRefreshView != null) {
            this.mRefreshView.setVisibility(View.GONE);
        }

        if(this.mLoadingView != null) {
            this.mLoadingView.setVisibility(View.GONE);
        }

    }

    public void onRingtoneFragmentResume() {
        super.onRingtoneFragmentResume();
    }

    public void onFragmentResume() {
        super.onFragmentResume();
    }

    /**
     * Pauses app-side playback and runs a stop script in the loaded page, so neither keeps playing
     * while the tab is paused.
     */
    public void onFragmentPause() {
        super.onFragmentPause();
        RingtonePlaybackBridge.pauseRingtone();
        if(this.mWebView != null) {
            this.mWebView.loadUrl("javascript:KY.ine.stop()");
        }

    }

    /**
     * Clears the cache including disk files before destroy; nulling the field makes the null
     * checks elsewhere skip the dead view, and clearing isFragmentReady stops tryShow.
     */
    public void onDestroy() {
        super.onDestroy();
        this.isFragmentReady = false;
        if(this.mWebView != null) {
            this.mWebView.removeAllViews();
            this.mWebView.clearCache(true);
            this.mWebView.destroy();
            this.mWebView = null;
        }

    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
    }

    /**
     * This tab has no list, so callers get null.
     */
    public ListView getListView() {
        return null;
    }

    /**
     * The scroll runs 300 ms later on a Handler bound to the calling thread's Looper; the view may
     * be destroyed meanwhile, hence the null check.
     */
    public void doubleClickToTop() {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                if(ColorKuYinFragment.this.mWebView != null) {
                    ColorKuYinFragment.this.mWebView.scrollTo(0, 0);
                }
            }
        }, 300L);
    }

    protected class JavaWebExternal {
        protected JavaWebExternal() {
        }

        /**
         * Called from page script through jscall; does nothing unless the bridge reports that
         * audio is playing.
         */
        @JavascriptInterface
        public void audioPause() {
            if(RingtonePlaybackBridge.isPlaying()) {
                LogUtil.debug("jdoe-ringtone-kuyin", "isPlaying and audioPause");
                RingtonePlaybackBridge.pausePlayback();
            }

        }
    }

    /**
     * mLoadFailed is set on an error and cleared when the next page starts; onPageFinished still
     * follows a failed load, and the flag keeps it from replacing the refresh bar with the page.
     */
    protected class MyWebViewClient extends WebViewClient {
        private boolean mLoadFailed;

        protected MyWebViewClient() {
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            this.mLoadFailed = true;
            ColorKuYinFragment.this.mRingtoneInterface.onLoadFailed(ColorKuYinFragment.this.mTabKey);
            ColorKuYinFragment.this.showRefreshBar();
            LogUtil.debug("jdoe-ringtone-kuyin", "onReceivedError");
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Skipped after an error so the refresh bar stays and no completion is reported after
            // onLoadFailed.
            if(this.mLoadFailed) {
                return;
            }
            ColorKuYinFragment.this.mRingtoneInterface.onLoadComplete(ColorKuYinFragment.this.mTabKey);
            LogUtil.debug("jdoe-ringtone-kuyin", "onPageFinished");
            ColorKuYinFragment.this.showWebView();
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset here so each new load, for example one from the refresh bar, starts without
            // the previous failure.
            this.mLoadFailed = false;
            ColorKuYinFragment.this.mRingtoneInterface.onLoadStart(ColorKuYinFragment.this.mTabKey);
            LogUtil.debug("jdoe-ringtone-kuyin", "onPageStarted");
            ColorKuYinFragment.this.showLoadingView();
        }
    }
}

/*
 * Abstract fragment that sets up a WebView for embedded pages and routes its load events to hooks
 * a subclass fills in. The webView field must already be set when onViewCreated runs initWebView,
 * which turns on JavaScript, DOM storage and the app cache and installs the chrome client, page
 * client and download listener. For each page, onPageStarted clears failUrl, onReceivedError may
 * set it, and onPageFinished then picks between showErrorPage and onPageLoaded. Link clicks go
 * through shouldOverrideUrlLoading: http and https links are reloaded through rewriteUrl, and
 * other schemes go to handleCustomUrl.
 */
package com.zaltatro.fanxing.base.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.web.IBaseWebCallback;
import com.zaltatro.common.web.bridge.JsBridgeChromeClient;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.util.FxWebUtils;

@SuppressLint("SetJavaScriptEnabled")
public abstract class AbsBaseWebFragment extends DelegateFragment implements IBaseWebCallback {

    protected WebView webView;
    protected String failUrl;

    protected final boolean enabledFlag;

    public AbsBaseWebFragment() {
        // hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        enabledFlag = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView(view);

        // Both R.id.comm_statusbar and its child R.id.comm_statusbar_view must be in the inflated
        // layout, or the chained findViewById calls throw a NullPointerException.
        NetworkUtils.applyStatusBarTint(view.findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    private void initWebView(View view) {
        // Nothing in this method looks the WebView up, so the field has to be assigned before
        // super.onViewCreated reaches this point.
        if (webView == null) {
            throw new RuntimeException("Must contain WebView with id web_view");
        }
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // The "external" interface object is added only while the bridge's Is_Injected_Open flag
        // is false.
        if (!JsBridgeChromeClient.Is_Injected_Open)
            webView.addJavascriptInterface(new ExternalJsInterface(), "external");

        // The chrome client gets the same "external" name and the class from getTargetClass, which
        // a subclass may return as null.
        JsChromeClient mJsWebChromeClient = new JsChromeClient("external", getTargetClass());

        webView.setWebChromeClient(mJsWebChromeClient);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setDownloadListener(new DownloadStartListener());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false);
        // 缓存
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);// 设置缓冲大小
        String appCacheDir = mActivity.getApplication().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
    }

    /**
     * The url argument is not read; loading images automatically is switched on after each
     * finished page, and only if it is currently off.
     */
    protected void enableImageLoading(String url) {
        if (webView != null) {
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }
    }

    /**
     * Called for every http or https link before it is loaded; the value it returns is the URL
     * that actually gets loaded.
     */
    protected abstract String rewriteUrl(String url);

    /**
     * Called from onReceivedError and from onPageFinished whenever failUrl is non-empty, so it can
     * run twice for one failed page.
     */
    protected abstract void showErrorPage();

    protected abstract void onPageLoaded();

    /**
     * Handles links that are not http or https; returning false lets the WebView load the link
     * itself.
     */
    protected abstract boolean handleCustomUrl(String url);

    protected abstract void onPageLoadStarted();

    protected class ExternalJsInterface {
        @SuppressLint("JavascriptInterface")
        protected ExternalJsInterface() {
            // hotfix hook
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Hands each download URL to whichever app handles ACTION_VIEW for it; the user agent, MIME
     * type and length are not used.
     */
    private class DownloadStartListener implements DownloadListener {
        private DownloadStartListener() {
            // hotfix hook
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    @SuppressWarnings("rawtypes")
    protected abstract Class getTargetClass();

    class JsChromeClient extends JsBridgeChromeClient {
        @SuppressWarnings("rawtypes")
        public JsChromeClient(String identifier, Class targetClass) {
            super(identifier, targetClass);
            // hotfix hook
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The result is cancelled before delegating, so the page's alert call returns to its
            // script as cancelled, whatever the superclass then does.
            result.cancel();
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    protected class PageWebViewClient extends WebViewClient {
        protected PageWebViewClient() {
            // hotfix hook
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            boolean b = false;
            // The bridge's interface removal runs on every navigation, before the URL is checked.
            JsBridgeChromeClient.removeJavascriptInterface(webView);

            // An empty or null URL returns false, so the WebView loads it as usual.
            if (!TextUtils.isEmpty(url)) {
                LogUtil.debug("BLUE", "shouldOverrideUrlLoading url is " + url);
                if (FxWebUtils.isHttpOrHttpsScheme(url)) {
                    // Returning true stops the WebView from also loading the original URL; only
                    // the rewritten one is loaded.
                    view.loadUrl(rewriteUrl(url));
                    b = true;
                } else {
                    b = handleCustomUrl(url);
                }

            }
            return b;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (errorCode != -10)// -10 (unsupported scheme) is not treated as a failed page
            {
                // Storing failUrl makes the following onPageFinished show the error page instead
                // of calling onPageLoaded.
                AbsBaseWebFragment.this.failUrl = failingUrl;
                showErrorPage();
            }
            LogUtil.debug("BLUE", "onReceivedError failingUrl is " + failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            enableImageLoading(url);
            LogUtil.debug("BLUE", "onPageFinished url is " + url);
            LogUtil.debug("BLUE", "onPageFinished url mFailURL " + failUrl);
            // Any exception from the subclass hooks or the JavaScript call is caught and dropped
            // here.
            try {
                if (!TextUtils.isEmpty(failUrl)) {
                    showErrorPage();
                } else {
                    onPageLoaded();
                    // With BaseWebFragment, where inOrQuitTheWebView(1) returns null, this loads
                    // "javascript:KgWebMobileCall.pageStatus(204,null)".
                    loadUrl("javascript:KgWebMobileCall.pageStatus(204," + inOrQuitTheWebView(1) + ")");
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onPageLoadStarted();
            // Reset on every page start so an error on an earlier page does not turn the next
            // successful load into an error page.
            failUrl = "";
            if (webView != null) {
                webView.clearView();// 清除上一个页面的内容.
                webView.invalidate();
            }
        }
    }

}

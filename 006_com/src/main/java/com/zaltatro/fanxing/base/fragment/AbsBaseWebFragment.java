/*
 * Hosts a WebView inside a fragment and wires its settings and callbacks, leaving page-specific
 * decisions to subclasses through abstract hooks. onViewCreated runs initWebView, which needs
 * webView to be assigned already, enables JavaScript, DOM storage and an app cache, and installs
 * the chrome client, page client and download listener defined here. PageWebViewClient drives the
 * hooks in load order: onPageStarted calls onPageLoadStart and clears mFailURL, onReceivedError
 * records mFailURL, and onPageFinished picks showErrorPage or onPageLoaded from it. Navigations
 * from the page pass through rewriteUrl or shouldInterceptUrl first.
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
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.web.IBaseWebCallback;
import com.zaltatro.common.web.bridge.JsBridgeChromeClient;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.fanxing.R;

@SuppressLint("SetJavaScriptEnabled")
public abstract class AbsBaseWebFragment extends DelegateFragment implements IBaseWebCallback {
    protected final boolean isWebReady = false;
    protected WebView webView;
    /**
     * URL of the last failed load, shared by the page client's callbacks: reset to "" on every
     * page start and set on an error, so a non-empty value at page finish means the current load
     * failed.
     */
    protected String mFailURL;

    public AbsBaseWebFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated; if webView is still null at this point the fragment
        // fails with a RuntimeException during view creation.
        initWebView(view);
        // Needs comm_statusbar_view nested inside comm_statusbar; if the outer view is missing,
        // the chained lookup throws NullPointerException.
        View statusBarView = view.findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view);
        NetworkUtils.applyStatusBarTint(statusBarView, mActivity, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(View view) {
        // webView is not looked up here, so it has to be assigned before onViewCreated runs.
        if (webView == null) {
            throw new RuntimeException("Must contain WebView with id web_view");
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // When the static flag Is_Injected_Open is set, no interface object is added here and the
        // name "external" is only passed on to the chrome client below.
        if (!JsBridgeChromeClient.Is_Injected_Open) {
            webView.addJavascriptInterface(new ExternalJsInterface(), "external");
        }
        // The chrome client gets the same name "external" and whatever class the subclass returns
        // from getInjectedClass(), fetched once per setup.
        webView.setWebChromeClient(new JsInjectChromeClient("external", getInjectedClass()));
        webView.setWebViewClient(new PageWebViewClient());
        webView.setDownloadListener(new ViewDownloadListener());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false);

        //设置缓存cache
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);

        // Reads the cache directory through mActivity, so the fragment must be attached when this
        // runs.
        String appCachePath = mActivity.getApplication().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
    }

    /**
     * Turns automatic image loading back on if it has been switched off; the url argument is not
     * used. Because onPageFinished calls it for every finished page, images load even if something
     * disabled them during the load.
     */
    protected void ensureImagesLoaded(String url) {
        if (webView != null && !webView.getSettings().getLoadsImagesAutomatically())
            webView.getSettings().setLoadsImagesAutomatically(true);
    }

    /**
     * Object exposed to page script as "external" when Is_Injected_Open is false; it declares no
     * methods of its own.
     */
    protected class ExternalJsInterface {
        protected ExternalJsInterface() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    // 初步拦截一些http协议的url
    protected abstract String rewriteUrl(String originalUrl);

    /**
     * Called from onReceivedError for any code other than -10, and again from onPageFinished while
     * mFailURL is set, so it can run twice for one failed load.
     */
    protected abstract void showErrorPage();

    /**
     * Called from onPageFinished only when no error has been recorded since the last
     * onPageStarted.
     */
    protected abstract void onPageLoaded();

    /**
     * Consulted only for non-http URLs in shouldOverrideUrlLoading; returning true stops the
     * WebView from handling the URL.
     */
    protected abstract boolean shouldInterceptUrl(String url);

    /**
     * Called at each onPageStarted, before mFailURL is cleared.
     */
    protected abstract void onPageLoadStart();

    protected abstract Class getInjectedClass();

    // 下载资源回调监听
    private class ViewDownloadListener implements DownloadListener {

        private ViewDownloadListener() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Hands every download URL to the system as an ACTION_VIEW intent and ignores the user
         * agent, disposition, MIME type and length. If no app can handle the URI, startActivity
         * throws ActivityNotFoundException.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    class JsInjectChromeClient extends JsBridgeChromeClient {
        public JsInjectChromeClient(String interfaceName, Class injectedCls) {
            super(interfaceName, injectedCls);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            // Cancelling the JsResult lets page script continue as if the alert had been
            // dismissed; the bridge's own onJsAlert then runs with the same arguments.
            result.cancel();
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);

        }
    }

    protected class PageWebViewClient extends WebViewClient {
        protected PageWebViewClient() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Runs on every navigation, before the URL is examined.
            JsBridgeChromeClient.removeJavascriptInterface(webView);

            if (!TextUtils.isEmpty(url)) {
                LogUtil.b("BLUE", "shouldOverrideUrlLoading url is " + url);
                // An http URL is replaced by rewriteUrl's result and loaded here, and returning
                // true keeps the WebView from also loading the original. For example,
                // BaseWebFragment's rewriteUrl returns its input, so the same URL is loaded again
                // through view.loadUrl.
                if (UrlUtil.isHttpUrl(url)) {
                    String targetUrl = rewriteUrl(url);
                    view.loadUrl(targetUrl);
                    return true;
                } else {
                    if (shouldInterceptUrl(url))
                        return true;
                }
            }

            // Empty URLs, and non-http URLs that are not intercepted, fall through to the
            // WebView's default handling.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // -10 is an unsupported scheme error, which does not show the error page
            if (errorCode != -10) {
                // Set before showErrorPage so that the onPageFinished that follows also sees this
                // load as failed.
                mFailURL = failingUrl;
                showErrorPage();
            }
            LogUtil.b("BLUE", "onReceivedError failingUrl is " + failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ensureImagesLoaded(url);
            LogUtil.b("BLUE", "onPageFinished url is " + url);
            LogUtil.b("BLUE", "onPageFinished url mFailURL " + mFailURL);
            // Any exception from the hooks or from loadUrl is swallowed here, so a failing hook
            // does not propagate out of the WebView callback.
            try {
                if (!TextUtils.isEmpty(mFailURL)) {
                    showErrorPage();
                } else {

                    onPageLoaded();
                    // Reports status 204 to page script, with the string from
                    // inOrQuitTheWebView(1) as the second argument. BaseWebFragment returns null
                    // there, which gives javascript:KgWebMobileCall.pageStatus(204,null).
                    loadUrl("javascript:KgWebMobileCall.pageStatus(204," + inOrQuitTheWebView(1) + ")");
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onPageLoadStart();
            // Cleared after onPageLoadStart, so an error from an earlier load does not mark this
            // one as failed.
            mFailURL = "";
            if (webView != null) {
                // Clears the previous page's drawing, so old content is not shown while the new
                // page loads.
                webView.clearView();
                webView.invalidate();
            }
        }
    }
}

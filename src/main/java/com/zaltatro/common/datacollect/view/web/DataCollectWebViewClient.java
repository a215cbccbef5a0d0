package com.zaltatro.common.datacollect.view.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltatro.common.datacollect.DataCollector;

/**
 * A web view client that reports each page that finished loading ("web_page") and each page that
 * failed ("web_error", with the error code), by address.
 */
public class DataCollectWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        DataCollector.getInstance().trackEvent("web_page", url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        DataCollector.getInstance().trackEvent("web_error", errorCode + " " + failingUrl);
    }
}

package com.zaltatro.common.datacollect.view.web;

import android.webkit.JavascriptInterface;

import com.zaltatro.common.datacollect.DataCollector;

/**
 * The base of the objects a page's script calls: {@link #onEvent(String, String)} lets the page
 * report what the user did there, like the app's own screens do.
 */
public class DataCollectJsInterface {

    @JavascriptInterface
    public void onEvent(String action, String target) {
        DataCollector.getInstance().trackEvent(action, target);
    }
}

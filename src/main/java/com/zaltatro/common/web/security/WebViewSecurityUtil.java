package com.zaltatro.common.web.security;

import android.os.Build;
import android.webkit.WebView;

import com.zaltatro.common.utils.LogUtil;

/**
 * Web view hardening that pages need before they load a URL. Android 3.0 to 4.1 puts its own
 * Java objects into every web view ({@code searchBoxJavaBridge_}, and the accessibility bridges),
 * through which any page can reach Java by reflection; they are taken out again here. Later
 * versions no longer add them.
 */
public class WebViewSecurityUtil {

    private static final String[] BUILT_IN_INTERFACES = {
            "searchBoxJavaBridge_", "accessibility", "accessibilityTraversal"
    };

    public static void removeJavascriptInterface(WebView webView) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (String name : BUILT_IN_INTERFACES) {
                try {
                    webView.removeJavascriptInterface(name);
                } catch (Exception e) {
                    LogUtil.e("WebViewSecurity", "remove " + name + ": " + e);
                }
            }
        }
    }
}

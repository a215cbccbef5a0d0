package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The app's web view. The platform's own script bridges that pages could misuse
 * ("searchBoxJavaBridge_", "accessibility", "accessibilityTraversal") are taken away when it is
 * made, and destroy() first takes the view out of its parent and stops loading, so a page that
 * is closed stops running.
 */
public class BaseWebView extends WebView {

    private static final String[] UNSAFE_INTERFACES = {
            "searchBoxJavaBridge_", "accessibility", "accessibilityTraversal"};

    public BaseWebView(Context context) {
        super(context);
        removeUnsafeInterfaces();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeUnsafeInterfaces();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        removeUnsafeInterfaces();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        removeUnsafeInterfaces();
    }

    @SuppressWarnings("deprecation")
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        removeUnsafeInterfaces();
    }

    private void removeUnsafeInterfaces() {
        for (String name : UNSAFE_INTERFACES) {
            removeJavascriptInterface(name);
        }
    }

    @Override
    public void destroy() {
        stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        super.destroy();
    }
}

package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The app's web view; a page that has loaded tells it its scroll again, so what depends on the scroll is laid out. */
public class KGWebView extends WebView {

    public KGWebView(Context context) {
        super(context);
    }

    public KGWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}

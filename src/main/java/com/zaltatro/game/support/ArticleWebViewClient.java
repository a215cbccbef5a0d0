package com.zaltatro.game.support;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web client of the game section's article pages: links of an article open in the same view.
 */
public class ArticleWebViewClient extends WebViewClient {

    public ArticleWebViewClient(Context context) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}

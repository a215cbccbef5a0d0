package com.zaltatro.android.app.flexowebview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * A web page of the music core in a page of the app: the page's web view under the title bar,
 * a loading bar while a page loads, and a bar to load it again when it failed.
 */
public class AbsBaseFlexoWebFragment extends DelegateFragment {

    /** The page's web view. */
    protected WebView mWebView;
    private ProgressBar loadingBar;
    private TextView refreshBar;
    private String lastUrl;

    /** Shows the loading bar while a page loads and the refresh bar when it failed. */
    public static class MyWebViewClient extends WebViewClient {

        private final AbsBaseFlexoWebFragment fragment;

        public MyWebViewClient(AbsBaseFlexoWebFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            fragment.showLoadingView();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            fragment.hideLoadingView();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            fragment.showRefreshBar();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        loadingBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        loadingBar.setIndeterminate(true);
        loadingBar.setVisibility(View.GONE);
        page.addView(loadingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshBar = new TextView(getActivity());
        refreshBar.setText(R.string.web_load_failed_refresh);
        refreshBar.setVisibility(View.GONE);
        refreshBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastUrl != null) {
                    loadUrl(lastUrl);
                }
            }
        });
        page.addView(refreshBar);
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient(this));
        page.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return page;
    }

    public WebView getmWebView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        lastUrl = url;
        if (refreshBar != null) {
            refreshBar.setVisibility(View.GONE);
        }
        if (mWebView != null && url != null) {
            mWebView.loadUrl(url);
        }
    }

    protected void showLoadingView() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoadingView() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /** The page failed: the bar that loads it again shows. */
    protected void showRefreshBar() {
        hideLoadingView();
        if (refreshBar != null) {
            refreshBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the page: the web view and what it cached, then the fragment's own destroy (a page's
     * {@code onDestroy} ends in this call in place of the super call).
     */
    public void destroyWithCache() {
        destroyWebView();
        super.onDestroy();
    }

    /** Ends the web view and drops what it cached. */
    private void destroyWebView() {
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onDestroyView() {
        destroyWebView();
        super.onDestroyView();
    }
}

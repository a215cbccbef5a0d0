/*
 * Shows one news article. onViewCreated reads the "newsId" argument and posts message 1 to the
 * worker handler. The worker fetches the article through NewsInfoProtocol and replies to the UI
 * handler with 2 for loading, then either 3 carrying the response or 4 on failure. The UI handler
 * switches between the TipsLayout (loading or error state) and the content layout that holds the
 * title TextView and the WebView. The TipsLayout refresh button posts message 1 again, so a retry
 * takes the same path. initView runs before the first request, so every view the UI handler
 * touches is already found.
 */
package com.zaltatro.game.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ui.DelegateFragment;
import com.zaltatro.game.protocol.NewsInfoProtocol;
import com.zaltatro.game.support.ArticleWebViewClient;
import com.zaltatro.game.widgets.TipsLayout;

/**
 * 游戏新闻页面
 *
 */
public class NewsDetailFragment extends DelegateFragment
{
    
    private WebView webView;
    private TextView titleView;
    /**
     * Set once from the arguments in onViewCreated, then read by the worker on every fetch,
     * retries included.
     */
    private int newsId;
    private TipsLayout tipsLayout;
    private View contentLayout;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.gm_fragment_news_detail, container, false);
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        Bundle bundle = getArguments();
        // getArguments must be non-null here; if the "newsId" key is missing, Bundle.getInt
        // returns 0 and that id is the one requested.
        newsId = bundle.getInt("newsId");
        // Posted only after initView, so the 2/3/4 replies this starts find the views already
        // assigned.
        sendEmptyToWorker(1);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initView(View view)
    {
        notifyReady();
        getTitleBarHelper().setTitle("消息详情");
        tipsLayout = (TipsLayout) view.findViewById(R.id.gm_custom_tipslayout);
        tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                sendEmptyToWorker(1);
            }
        });
        // Starts in state 1, the same state showLoading sets, before any reply arrives.
        tipsLayout.setState(1);
        contentLayout = view.findViewById(R.id.gm_layout_content);
        webView = (WebView) view.findViewById(R.id.gm_news_webview);
        WebSettings settings = webView.getSettings();
        // Article HTML may contain scripts; the lint suppression on initView covers this call.
        settings.setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setDrawingCacheEnabled(false);
        // 0 is the same ARGB value as Color.TRANSPARENT, so the background stays transparent
        // behind the article.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new ArticleWebViewClient(activity));
        settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        // SINGLE_COLUMN asks the WebView to lay the article out in one column that fits the view
        // width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        titleView = (TextView) view.findViewById(R.id.gm_game_news_title);
        
        applyTheme();
    }
    
    @Override
    public void handleWorkerMessage(Message msg)
    {
        
        switch (msg.what)
        {
        
            // Sends 2 before the fetch so the loading state shows while fetchNewsInfo runs.
            case 1:
                // 加载文章内容
                sendEmptyToUi(2);
                NewsInfoProtocol task = new NewsInfoProtocol();
                NewsInfoProtocol.NewsInfoResponse response = task.fetchNewsInfo(newsId);
                Message msg2 = new Message();
                // A null response and a response whose isOk() is false both become 4, so the UI
                // cannot tell them apart. Only message 3 carries the response in obj.
                if (response == null)
                {
                    msg2.what = 4;
                }
                else if (!response.isOk())
                {
                    msg2.what = 4;
                }
                else
                {
                    msg2.what = 3;
                    msg2.obj = response;
                }
                // Called after the fetch and right before the result is posted, so any wait here
                // does not delay the network call.
                waitForFragmentFirstStart();
                sendToUi(msg2);
                break;
        }
    }
    
    @Override
    public void handleUiMessage(Message msg)
    {
        super.handleUiMessage(msg);
        switch (msg.what)
        {
        
            case 2:
                showLoading();
                break;
            
            case 3:
            {
                // Message 3 only ever holds a response that passed isOk(), so title and content
                // are read without further checks.
                NewsInfoProtocol.NewsInfoResponse response = (NewsInfoProtocol.NewsInfoResponse) msg.obj;
                titleView.setText(response.getTitle());
                loadContent(response.getContent());
                showContent();
            }
                break;
            
            case 4:
                showError();
                break;
        }
    }
    
    private void loadContent(String content)
    {
        // Passes the HTML string with a null base URL and about:blank as the history URL, and
        // decodes it as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", "about:blank");
    }
    
    private void showLoading()
    {
        // Sets only state 1 and hides the content. The TipsLayout visibility is not changed here,
        // so a layout hidden by showContent stays GONE.
        tipsLayout.setState(1);
        contentLayout.setVisibility(View.GONE);
    }
    
    private void showContent()
    {
        tipsLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }
    
    private void showError()
    {
        // Leaves the content layout as it is. The refresh listener set in initView posts message 1
        // again for a retry.
        tipsLayout.setState(2);
        
    }
    
    /**
     * Called from initView and onSkinColorChanged. Its body is empty, so a skin change only runs
     * the superclass handler.
     */
    private void applyTheme()
    {
    }
    
    @Override
    protected void onSkinColorChanged()
    {
        super.onSkinColorChanged();
        applyTheme();
    }
    
    public boolean hasPlayingBar() {
    	return false;
    }
    
}

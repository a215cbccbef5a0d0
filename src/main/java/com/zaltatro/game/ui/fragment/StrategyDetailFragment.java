/*
 * Shows the full text of one strategy article. onCreate reads a required Strategy parcelable plus
 * an optional title and the hideLeftMenu flag. initView sets up the title bar, WebView and
 * TipsLayout, then posts message 1. The worker fetches the article by strategy.getNewsId() through
 * ArticleInfoProtocol and replies with 2 for loading, then either 3 carrying the fetched Strategy
 * or 4 on failure. Case 3 replaces the stored strategy with the fetched one, so a later refresh
 * uses that article's id. The TipsLayout refresh button posts message 1 again.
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

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ui.DelegateFragment;
import com.zaltatro.game.entity.Strategy;
import com.zaltatro.game.protocol.ArticleInfoProtocol;
import com.zaltatro.game.support.ArticleWebViewClient;
import com.zaltatro.game.widgets.TipsLayout;

/**
 * 游戏详情页--游戏攻略的详情页
 */
public class StrategyDetailFragment extends DelegateFragment
{
    /**
     * Comes from the arguments and must be present. On a successful load it is replaced by the
     * fetched article.
     */
    private Strategy strategy;
    private WebView webView;
    private TextView titleView;
    private View contentLayout;
    private TipsLayout tipsLayout;
    private boolean hideLeftMenu = false;
    /**
     * Null unless the arguments hold "title"; when set, it becomes the title-bar text.
     */
    private String title;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        readArguments();
    }
    
    /**
     * 获取 arguments中的值
     * 
     */
    private void readArguments()
    {
        Bundle bundle = getArguments();
        // getArguments must be non-null. A missing or null "strategy" fails right away in onCreate
        // with IllegalArgumentException, instead of failing later inside the worker.
        this.strategy = (Strategy) bundle.getParcelable("strategy");
        if (strategy == null)
        {
            throw new IllegalArgumentException("未传入有效的 strategy实例");
        }
        if (bundle.containsKey("title"))
        {
            this.title  = bundle.getString("title");
        }
        hideLeftMenu = getArguments().getBoolean("hideLeftMenu");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // With a null parent, the layout_* attributes on the XML root are not applied against the
        // container.
        return inflater
                .inflate(R.layout.gm_fragment_game_strategy_detail, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initView(View view)
    {
        notifyReady();
        if (StringUtils.isEmpty(title))
        {
            getTitleBarHelper().setTitle("详情");
        }
        else
        {
            getTitleBarHelper().setTitle(title);
        }
        webView = (WebView) view.findViewById(R.id.gm_strategy_webview);
        contentLayout = view.findViewById(R.id.gm_layout_content);
        titleView = (TextView) view.findViewById(R.id.gm_game_strategy_title);
        
        WebSettings settings = webView.getSettings();  
        settings.setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setBackgroundColor(Color.TRANSPARENT);  
        webView.setDrawingCacheEnabled(false);
        // 0 is the same ARGB value as Color.TRANSPARENT, so the background stays transparent.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new ArticleWebViewClient(activity));
        settings = webView.getSettings();
        settings.setSupportZoom(true);
        
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);  
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        
        tipsLayout = (TipsLayout) view.findViewById(R.id.gm_custom_tipslayout);
        tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                sendEmptyToWorker(1);
            }
        });
        // Starts in state 1, the same state showLoading sets.
        tipsLayout.setState(1);
        
        applyTheme();
        // The first request is posted at the end of initView, after every view the UI handler uses
        // has been found.
        sendEmptyToWorker(1);
    }
    
    @Override
    public void handleWorkerMessage(Message msg)
    {
        super.handleWorkerMessage(msg);
        switch (msg.what)
        {
        
            // Sends 2 before the fetch so the loading state shows while fetchArticleInfo runs.
            case 1:
                // 加载文章内容
                sendEmptyToUi(2);
                ArticleInfoProtocol task = new ArticleInfoProtocol();
                ArticleInfoProtocol.ArticleInfoResponse response = task.fetchArticleInfo(strategy.getNewsId());
                Message msg2 = new Message();
                // Success depends only on getArticle() being non-null. No isOk() check is made on
                // this response.
                if (response == null || response.getArticle() == null)
                {
                    msg2.what = 4;
                }
                else
                {
                    msg2.what = 3;
                    msg2.obj = response.getArticle();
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
                // Keeps the fetched article, so a later refresh requests its newsId instead of the
                // one from the arguments.
                this.strategy = (Strategy) msg.obj;
                showStrategy(strategy);
                showContent();
                break;
            
            case 4:
                showError();
                break;
        }
    }
    
    private void showStrategy(Strategy strategy)
    {
        titleView.setText(strategy.getTitle());
        // Passes the HTML string with a null base URL and about:blank as the history URL, and
        // decodes it as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, strategy.getContent(), "text/html", "UTF-8", "about:blank");
    }
    
    private void showLoading()
    {
        // Needed because showContent sets the TipsLayout to GONE. Without it, a refresh after a
        // successful load would not show the loading state.
        tipsLayout.setVisibility(View.VISIBLE);
        tipsLayout.setState(1);
        contentLayout.setVisibility(View.GONE);
    }
    
    private void showContent()
    {
        tipsLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }
    
    public boolean hasPlayingBar() {
    	return false;
    }
    
    private void showError()
    {
        // Leaves the content layout unchanged and sets only the tips state. The refresh listener
        // set in initView posts message 1 again.
        tipsLayout.setState(2);
    }
    
    @Override
    protected void onSkinColorChanged()
    {
        super.onSkinColorChanged();
        applyTheme();
    }
    
    /**
     * Empty, so onSkinColorChanged only runs the superclass handler.
     */
    private void applyTheme() {}
}

/*
 * Shows one news article: its title in a TextView and its HTML body in a WebView, with a tips
 * layout for loading and failure. The news id is read from the arguments in onCreate.
 * onViewCreated builds the title bar and views, then requestNews posts the id to the worker. The
 * worker loads the article with NewsDetailRequest, rewrites image markup with
 * GameUtils.formatHtmlImages, and sends the result to onHandleMessage. The WebView is torn down in
 * onDestroy.
 */
package com.zaltatro.game.fragment;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.request.NewsDetailRequest;
import com.zaltatro.game.core.GameWebViewClient;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ViewUtils;
import com.zaltatro.game.entity.NewsInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.widgets.TipsLayout;

public class InformationDetailFragment extends BaseWorkerFragment {
    /**
     * Argument key shared by open and parseArguments.
     */
    public static String newsIdKey = "newsId";//新闻id

    
    private WebView webView;
    private TextView titleText;
    private TipsLayout tipsLayout;
    /**
     * Stays -1 only when there is no arguments bundle at all. With a bundle but no id, it becomes
     * 0, which passes the check in requestNews.
     */
    private long newsId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed in onCreate, so the id is ready before onViewCreated calls requestNews.
        parseArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.game_activity_informationdetail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        // initViews must run before requestNews, because the UI handler uses tipsLayout and
        // webView.
        initViews();
        requestNews();
    }

    //解析需要加载的新闻
    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            newsId = bundle.getLong(newsIdKey, 0L);
        }
    }

    private void initTitleBar() {
        // initDelegate runs first so that getDelegate2 has a delegate to return.
        initDelegate();
        getDelegate2().initTitleBar();
        getDelegate2().setBackIconRes(R.drawable.ic_common_title_bar_back);
        getDelegate2().setTitle("");
    }

    @TargetApi(11)
    private void initViews() {
        titleText = (TextView) findChildView(R.id.tv_detail_title);
        tipsLayout = (TipsLayout) findChildView(R.id.custom_tipslayout);
        tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reruns the same request with the stored id.
                requestNews();
            }
        });
        webView = (WebView) findChildView(R.id.wb_helpview);
        // 37 is also the value sent for page statistics in logResume.
        webView.setWebViewClient(new GameWebViewClient(37));
        webView.setDrawingCacheEnabled(false);
        ViewUtils.initWebSettings(webView.getSettings());
    }

    private void requestNews() {
        if (newsId != -1) {
            Message msg = Message.obtain();
            msg.what = MESSGAE_REQUEST_NEWSDETAIL;
            // The id is boxed as a Long, and the worker casts it back before the request.
            msg.obj = newsId;
            postMessage(msg);
        } else {
            // Without an id, the failure state is shown directly and no request is made.
            sendEmptyMessage(MSG_UI_REQUEST_FAILD);
        }
    }
    @Override
    protected void logResume() {
    	super.logResume();
    	GcStatisManager.sendPVstatics(37);
    }
    
    @Override
    protected void onStaticsParams(PageDurationStaticsParams params) {
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_SHOW_LOADING:
                tipsLayout.showState(1);
                break;
            case MSG_UI_REQUEST_FAILD:
                tipsLayout.showState(2);
                break;
            case MSG_UI_ALL_REQUEST_SUCCESS:
                tipsLayout.hideTips();
                NewsInfo info = (NewsInfo) msg.obj;
                titleText.setText(info.getTitle());
                if (webView != null) {
                    // With a null base URL, the HTML string is rendered directly; "about:blank" is
                    // the history URL.
                    webView.loadDataWithBaseURL(null, info.getContent(), "text/html", "UTF-8", "about:blank");
                }
                break;
        }
    }

    @Override
    public void onWorkerMessage(Message msg) {
        switch (msg.what) {
            case MESSGAE_REQUEST_NEWSDETAIL:
                sendEmptyMessage(MSG_UI_SHOW_LOADING);
                NewsDetailRequest mTask = new NewsDetailRequest();
                try {
                    NewsDetailRequest.NewsDetailResponse mResponse = mTask.loadNewsDetail((Long) msg.obj);
                    if (mResponse == null || !mResponse.isOk()) {
                        sendEmptyMessage(MSG_UI_REQUEST_FAILD);
                    } else {
                        NewsInfo info = mResponse.getNewsInfo();
                        if (info != null) {
                            Message message = Message.obtain();
                            message.what = MSG_UI_ALL_REQUEST_SUCCESS;
                            message.obj = info;
                            // The content is rewritten on the worker thread before sending, which
                            // keeps that work off the UI thread.
                            info.setContent(GameUtils.formatHtmlImages(info.getContent()));//富文本处理
                            sendMessage(message);
                        } else {
                            sendEmptyMessage(MSG_UI_REQUEST_FAILD);
                        }
                    }
                } catch (Exception e) {
                    sendEmptyMessage(MSG_UI_REQUEST_FAILD);
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	if(webView!=null){
    		// Child views are removed and loading is stopped before destroy. Setting the field to
    		// null makes the null check in onHandleMessage skip a late success message.
    		webView.removeAllViews();
    		webView.stopLoading();
    		webView.destroy();
    		webView = null;
    	}
    }
    
    /**
     * Worker code 1 and UI codes 2 to 4 share a single numeric range in this class.
     */
    private static final int MESSGAE_REQUEST_NEWSDETAIL = 0x0001;
    private static final int MSG_UI_SHOW_LOADING = 0x0002;
    private static final int MSG_UI_REQUEST_FAILD = 0x0003;
    private static final int MSG_UI_ALL_REQUEST_SUCCESS = 0x0004;

    /**
     * The id is stored under newsIdKey, which parseArguments reads back.
     */
    public static void open(long newsId) {
        Bundle bundle = new Bundle();
        bundle.putLong(newsIdKey, newsId);
        FragmentLauncher.startFragment(InformationDetailFragment.class, bundle);
    }
}

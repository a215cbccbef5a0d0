/*
 * Loads one news article by id and shows its title and HTML body. The id is read from the
 * arguments in onCreate. Once the view exists, loadNews posts a background message. The worker
 * fetches the detail with NewsDetailTask, rewrites the content through AppUtils.processHtml and
 * posts it to the UI handler, which fills the title and the WebView. UI messages 2, 3 and 4 move
 * the TipsLayout between loading, error and hidden, and its refresh button repeats the load.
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
import com.zaltatro.game.core.PageWebViewClient;
import com.zaltatro.game.entity.NewsInfo;
import com.zaltatro.game.request.NewsDetailTask;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.util.AppUtils;
import com.zaltatro.game.util.WebSettingsHelper;
import com.zaltatro.game.widgets.TipsLayout;

/**
 * 咨询详情界面
 */
public class InformationDetailFragment extends BaseWorkerFragment {

    private WebView helpWebView;
    private TextView titleView;
    /**
     * -1 marks "no id". loadArguments replaces it with the stored value, or with 0 when the bundle
     * lacks the key, so -1 survives only when there are no arguments at all.
     */
    private long newsId = -1;
    private TipsLayout tipsLayout;
    public static String EXTRA_NEWS_ID = "newsId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onViewCreated, so newsId is already set when loadNews
        // first runs.
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_activity_informationdetail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBar();
        initViews();
        // Must come after initViews, because the UI handler that receives the result uses
        // tipsLayout, titleView and helpWebView.
        loadNews();
    }
    @Override
    protected void applyStaticsParams(PageDurationStaticsParams params) {
        
    }
    @Override
    protected void onResumeStats() {
        super.onResumeStats();
        GcStatisManager.sendPVstatics(37);
    }

    /**
     * 读取Arguments
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            newsId = bundle.getLong(EXTRA_NEWS_ID, 0);
        }
    }

    /**
     * 初始化标题
     */
    private void setupTitleBar() {
        enableTitleDelegate();
        getTitleDelegate().enableBackButton();
        getTitleDelegate().setBackIcon(R.drawable.ic_common_title_bar_back);
        getTitleDelegate().setTitle("资讯详情");
    }

    /**
     * 初始化View
     */
    @TargetApi(11)
    private void initViews() {
        titleView = (TextView) findView(R.id.tv_detail_title);

        tipsLayout = (TipsLayout) findView(R.id.custom_tipslayout);
        tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNews();
            }
        });

        helpWebView = (WebView) findView(R.id.wb_helpview);
        helpWebView.setWebViewClient(new PageWebViewClient(37));
        helpWebView.setDrawingCacheEnabled(false);
        WebSettingsHelper.configure(helpWebView.getSettings());
    }

    /**
     * 加载
     */
    private void loadNews() {
        // Without an id no request is made, and the error status is shown at once.
        if (newsId != -1) {
            Message msg = Message.obtain();
            msg.what = 1;
            // The long is boxed to a Long here and cast back in handleBackgroundMessage.
            msg.obj = newsId;
            sendBackgroundMessage(msg);
        } else {
            sendEmptyUiMessage(3);
        }
    }

    /**
     * 后台任务
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // Switches the tips layout to its loading status before the blocking request starts.
            sendEmptyUiMessage(2);
            // 获取资讯详情
            NewsDetailTask mTask = new NewsDetailTask();
            try {
                NewsDetailTask.NewsDetailResponse mResponse = mTask.request((Long) msg.obj);
                if (mResponse != null && mResponse.isSuccess()) {
                    NewsInfo info = mResponse.getNewsInfo();
                    if (info != null) {
                        // 加载成功
                        Message message = Message.obtain();
                        message.what = 4;
                        message.obj = info;
                        // The HTML is processed on the background thread before the message is
                        // sent, so the UI thread receives only the final content.
                        info.setContent(AppUtils.processHtml(info.getContent()));
                        sendUiMessage(message);
                        break;
                    } else {
                        // A null article, an unsuccessful response and an exception each end in
                        // message 3, the error status, from which the refresh button can retry.
                        sendEmptyUiMessage(3);
                    }
                } else {
                    sendEmptyUiMessage(3);
                }
            } catch (Exception e) {
                sendEmptyUiMessage(3);
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * UI任务
     */
    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
        case 2:
            tipsLayout.showStatus(1);
            break;
        case 3:
            tipsLayout.showStatus(2);
            break;
        case 4:
            tipsLayout.hide();
            NewsInfo info = (NewsInfo) msg.obj;
            titleView.setText(info.getTitle());
            // helpWebView is set to null in onDestroy, so a result that arrives after destruction
            // is not loaded.
            if (helpWebView != null)
                helpWebView.loadDataWithBaseURL(null, info.getContent(), "text/html", "UTF-8", "about:blank");
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the children, stops any load and destroys the WebView, then drops the reference
        // so late UI messages skip it.
        if (helpWebView != null) {
            helpWebView.removeAllViews();
            helpWebView.stopLoading();
            helpWebView.destroy();
            helpWebView = null;
        }
    }

    /**
     * 打开界面
     */
    public static void start(long newsId) {
        // Stores the id under the same EXTRA_NEWS_ID key that loadArguments reads.
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_NEWS_ID, newsId);
        FragmentLauncher.startFragment(InformationDetailFragment.class, bundle);
    }
}

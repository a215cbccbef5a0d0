/*
 * Shows third-party search results for a keyword in a WebView and turns supported audio downloads
 * from that page into app downloads. onActivityCreated posts the keyword to WorkHandler, which
 * fetches the search URL on its work looper. A non-empty URL goes to UiHandler, which records
 * whether it matches isYymommyUrl and loads it. When the page starts a download,
 * ThirdPartyDownloadListener filters by extension. For matching pages it asks injected JavaScript
 * for the song title, and TitleJsInterface names the file; otherwise startDownload names it from
 * the URL. Only one of the loading, error and web views is visible at a time.
 */
package com.zaltatro.android.netmusic.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.KGWebView;
import com.zaltatro.android.download.Downloader;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.business.unicom.UnicomProxyHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.search.entity.SearchThirdResult;
import com.zaltatro.framework.netmusic.search.ThirdSearchFetcher;
import com.zaltatro.framework.statistics.kpi.ThirdSearchTask;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 第三方搜索结果界面
 *
 */
public class SearchByThirdPartyFragment extends DelegateFragment {
    /**
     * Search keyword from the key_word argument; it is sent to WorkHandler and to statistics.
     */
    private String keyWord = "";
    private WebView webView;
    private TextView hintView;
    private UiHandler uiHandler;
    private WorkHandler workHandler;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    /**
     * Name taken from the page title for the pending download, or null to derive the name from the
     * URL.
     */
    private String downloadFileName = null;


    /**
     * Set by UiHandler for each search URL it loads; chooses title-based naming and extension
     * stripping.
     */
    private boolean isThirdPartyUrl = false;
    /**
     * Download URL waiting for the JavaScript title callback; cleared once it is used.
     */
    private String currentUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.search_by_third_party_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBar();

        uiHandler = new UiHandler(this);
        // Both handlers hold the fragment through weak references and check isAlive, so a late
        // message does nothing once the fragment is gone.
        workHandler = new WorkHandler(getWorkLooper(), this);

        webView = (WebView) view.findViewById(R.id.webView);

        //设置支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        //设置自己的客户端
        webView.setWebViewClient(new ThirdPartyWebViewClient());

        //监听下载事件
        webView.setDownloadListener(new ThirdPartyDownloadListener());

        // Exposed to page JavaScript as window.obj, which the download listener's script calls.
        webView.addJavascriptInterface(new TitleJsInterface(), "obj");

        //状态文字
        hintView = (TextView) view.findViewById(R.id.hintView);
        //设置状态文字
        showHint("");

        //加载中与错误布局
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);

        errorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                    // Pending work is dropped first so only one URL request runs for this retry.
                    // The web view is shown at once, not the loading layout.
                    workHandler.removeCallbacksAndMessages(null);
                    workHandler.sendMessage(workHandler.obtainMessage(1, keyWord));

                    showWebView();
                }
                else
                    showToast(R.string.no_net_connect_retry);
            }
        });

        //页面访问统计
        com.zaltatro.framework.service.helper.PlaybackQueueHelper.addStatTask(new TraceTask(getContext(),
                EasyTraceEvent.SEARCH_THIRD_PARTY_PAGE.setSource(getSourcePath())));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        initArguments();

        // With no network or no online mode, the error layout is shown and no request is made. An
        // empty keyword also shows a toast first.
        enableJavaScript();

        //检查网络状态
        if (!EnvManager.isOnlineMode() || !NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext()))
            showError();
        else if (TextUtils.isEmpty(keyWord)) {
            showToast("获取关键字失败");
            showError();
        } else {
            //获取第三方的搜索地址
            showLoading();
            Message workMsg = new Message();
            workMsg.obj = keyWord;
            workMsg.what = 1;
            // Clearing the queue first keeps an earlier keyword request from running as well.
            workHandler.removeCallbacksAndMessages(null);
            workHandler.sendMessage(workMsg);

            //统计点击请求次数
            com.zaltatro.common.statistics.StatisticsManager.send(
                    new ThirdSearchTask(ThirdSearchTask.TYPE_SEARCH, keyWord));
        }

    }

    /**
     * 注入的Js接口类
     */
    final class TitleJsInterface {

        /**
         * Called from page JavaScript with the h3 text; the annotation is what makes it callable
         * from the page.
         */
        @JavascriptInterface
        public void getTitleFromDomTree(String str){

            //仅处理下载监听中待命名的链接，每个链接只处理一次
            String url = currentUrl;
            if (url == null)
                return;
            currentUrl = null;

            // A title like "A/B" becomes "A_B" and then gets the extension found in the URL, e.g.
            // "A_B.m4a" for a URL containing .m4a.
            downloadFileName = toFileName(str);

            //根据下载链接，添加扩展名
            if(url.contains(".mp3"))
                downloadFileName += ".mp3";
            else if(url.contains(".m4a"))
                downloadFileName += ".m4a";
            else if(url.contains(".aac"))
                downloadFileName += ".aac";
            else if (url.contains(".wma"))
                downloadFileName += ".wma";

            LogUtil.debug("jbt", "title:"+ downloadFileName);

            startDownload(url);

        }

    }

    /**
     * 将网页标题转换为不含路径分隔符的文件名
     */
    private static String toFileName(String title) {
        if (title == null)
            return null;
        return title.replace('/', '_').replace('\\', '_');
    }

    /**
     * Starts the app download, broadcasts the add-to-download-manager intent and counts the
     * download. A title name from TitleJsInterface takes priority over the URL name.
     */
    private void startDownload(String url) {

        //根据链接获取下载文件名
        String name;

        if (null == downloadFileName) {
            name = StringUtils.getFileName(url);

            // For matching pages, the name is cut right after the extension and lowercased by
            // stripAfterExtension.
            if(isThirdPartyUrl)
                name = stripAfterExtension(name);
        } else {
            name = downloadFileName;
        }

        //调用下载方法
        Downloader downloader = Downloader.getInstance();
        downloader.download(url, name);

        //提示已经加入下载队列
        sendBroadcast(new Intent("com.zaltatro.android.add_to_download_manager"));

        //统计下载次数
        com.zaltatro.common.statistics.StatisticsManager.send(new ThirdSearchTask(ThirdSearchTask.TYPE_DOWNLOAD, keyWord));
    }

    /**
     * webView的下载监听回调
     */
    private class ThirdPartyDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            // Unsupported URLs stop here, after isSupportedFormat has shown a toast.
            boolean ret = isSupportedFormat(url);
            if (ret) {
                //默认重置为null
                downloadFileName = null;

                //是否是第三方搜索引擎链接
                if(isThirdPartyUrl) {

                    // The script reads the first h3 inside the element with id downLayer. The
                    // download starts only when getTitleFromDomTree calls back with that text.
                    currentUrl = url;

                    //加载js脚本解析出歌曲名称
                    loadUrl("javascript:window.obj.getTitleFromDomTree(document.getElementById('downLayer').getElementsByTagName('h3')[0].innerHTML);");
                }
                else
                    startDownload(url);

                LogUtil.info("jbt", "url:" + url);
            }
        }
    }

    /**
     * 展示提示文字
     *
     * @param url
     */
    private void showHint(String url) {

        if (!TextUtils.isEmpty(url)) {

            // When both proxy checks pass, an extra hint line is shown above the URL line, so up
            // to four lines are allowed.
            if (UnicomProxyHelper.isEnabled() && UnicomManager.isUnicomUser()) {
                hintView.setMaxLines(4);
                hintView.setText(getContext().getString(R.string.searchbythird_hint) + "\n" + getContext().getString(R.string.searchbythird_hint3) + url);
            } else {
                hintView.setMaxLines(2);
                hintView.setText(getContext().getString(R.string.searchbythird_hint3) + url);
            }
        } else {
            // An empty URL shows the loading text after the same prefix.
            hintView.setMaxLines(2);
            hintView.setText(getContext().getString(R.string.searchbythird_hint3) + "加载中...");
        }
    }

    private void initArguments() {
        // Arguments must be set. A missing key leaves keyWord null, which onActivityCreated treats
        // as empty.
        keyWord = this.getArguments().getString("key_word");
        getTitleDelegate().setTitle(R.string.searchbythird_title);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void enableJavaScript() {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    private void setupTitleBar() {
        enableTitleDelegate();
        getTitleDelegate().setBackVisible(false);
        initDelegates();
    }

    /**
     * showLoading, showError and showWebView each make one of the three views visible and hide the
     * other two.
     */
    protected void showLoading() {

        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    protected void showError() {

        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    protected void showWebView() {

        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 耗时动作-获取第三方链接
     *
     * @param keyword
     * @return 第三方搜索链接，失败时为空串
     */
    private String requestThirdPartyUrl(String keyword) {
        ThirdSearchFetcher getSearchThirdUrlProtocol = new ThirdSearchFetcher(getContext());
        SearchThirdResult getSearchThirdResponse = getSearchThirdUrlProtocol.search(keyword);
        // The fetch runs first and waitForFragmentFirstStart after it, both on WorkHandler's
        // looper, before the URL is returned.
        waitForFragmentFirstStart();

        //获取第三方搜索链接
        if (getSearchThirdResponse != null && getSearchThirdResponse.isSuccess()) {
            return getSearchThirdResponse.getUrl();
        }
        // An empty string makes WorkHandler send nothing to the UI, so the loading layout stays as
        // it is.
        return "";
    }


    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first walks the web page history and only leaves the fragment when there is
                // none.
                if (this.webView.canGoBack()) {

                    //网页是否能返回上一页，如果能的话返回网页前一页
                    this.webView.goBack();
                    ret = true;
                } else {
                    ret = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    private boolean isSupportedFormat(String url) {
        boolean ret = true;

        // Only the file-name part of the lowercased URL is checked, by substring. So
        // "song.mp3?x=1" passes, and "clip.rmvb" is rejected as RM.
        String tmpFileName = StringUtils.getFileName(url.toLowerCase(Locale.getDefault()));

        if (tmpFileName.contains(".mp3") || tmpFileName.contains(".m4a") || tmpFileName.contains(".aac"))
            ret = true;
        else if (tmpFileName.contains(".rm")) {
            ret = false;
            showToast("乐听暂时不支持RM格式");
        } else if (tmpFileName.contains(".wma"))
            ret = true;
        else {
            ret = false;
            showToast("乐听暂时不支持该格式");
        }
        return ret;
    }

    /**
     * 截掉文件名中扩展名之后的多余部分
     *
     * @param origStr
     * @return
     */
    private String stripAfterExtension(String origStr) {

        int index = 0;

        // The result is lowercased, since the cut is applied to this copy.
        String tmpStr = origStr.toLowerCase();

        if (tmpStr.contains(".mp3"))
            index = tmpStr.lastIndexOf(".mp3");
        else if (tmpStr.contains(".m4a"))
            index = tmpStr.lastIndexOf(".m4a");
        else if (tmpStr.contains(".aac"))
            index = tmpStr.lastIndexOf(".aac");
        else if (tmpStr.contains(".wma"))
            index = tmpStr.lastIndexOf(".wma");

        // For example, "Song.MP3?k=1" gives index 4 and returns "song.mp3". With no known
        // extension, index stays 0 and the first four characters are kept, e.g. "track" gives
        // "trac"; names shorter than four come back whole.
        if((index + 4) <= tmpStr.length())
            tmpStr = tmpStr.substring(0,index + 4);

        return tmpStr;
    }

    private boolean isYymommyUrl(String url) {

        // Matches by substring anywhere in the URL, including the query text.
        if(!TextUtils.isEmpty(url) && url.contains("yymommy.com"))
            return true;

        return false;
    }

    /**
     * Runs keyword-to-URL requests on the looper from getWorkLooper; message 1 carries the
     * keyword.
     */
    static class WorkHandler extends Handler {
        private final WeakReference<SearchByThirdPartyFragment> fragmentRef;

        public WorkHandler(Looper looper, SearchByThirdPartyFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<SearchByThirdPartyFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            SearchByThirdPartyFragment fragment = fragmentRef.get();

            switch (msg.what) {
                case 1:
                    if (fragment != null && fragment.isAlive()) {
                        Object _obj = msg.obj;
                        if (_obj != null) {
                            String keyword = (String) _obj;

                            //请求第三方搜索链接
                            String url = fragment.requestThirdPartyUrl(keyword);

                            if (!TextUtils.isEmpty(url)) {

                                Message uiMsg = new Message();
                                uiMsg.what = 1;
                                uiMsg.obj = url;
                                // Only the newest URL is kept pending on the UI handler.
                                fragment.uiHandler.removeCallbacksAndMessages(null);
                                fragment.uiHandler.sendMessage(uiMsg);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Bound to the looper of the thread that creates it in onViewCreated; message 1 carries the
     * URL to load.
     */
    static class UiHandler extends Handler {
        private final WeakReference<SearchByThirdPartyFragment> fragmentRef;

        public UiHandler(SearchByThirdPartyFragment fragment) {
            fragmentRef = new WeakReference<SearchByThirdPartyFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            SearchByThirdPartyFragment fragment = fragmentRef.get();

            switch (msg.what) {
                case 1:
                    if (fragment != null && fragment.isAlive()) {
                        Object _obj = msg.obj;
                        if (_obj != null) {
                            String url = (String) _obj;

                            //加载第三方搜索链接
                            if (!TextUtils.isEmpty(url)) {
                                // Recomputed for each URL, so the flag matches the last search URL
                                // loaded through this handler.
                                if(fragment.isYymommyUrl(url))
                                    fragment.isThirdPartyUrl = true;
                                else
                                    fragment.isThirdPartyUrl = false;

                                fragment.loadUrl(url);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 自定义WebViewClient
     */
    protected class ThirdPartyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //设置状态描述为空
            showHint("");

            // Returning false lets the WebView follow the link itself; only the hint is reset.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // An empty page replaces the WebView's error page before the error layout is shown.
            view.loadData("<html><p></p></html>", "text/html", "utf-8");
            showError();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished page shows the WebView and puts its URL in the hint. The scroll call
            // below requires the webView to be a KGWebView.
            showWebView();
            showHint(url);
            //以当前滚动位置主动触发一次滚动回调
            ((KGWebView)view).onScrollChanged(view.getScrollX(),view.getScrollY(),view.getScrollX(),view.getScrollY());
        }
    }

}

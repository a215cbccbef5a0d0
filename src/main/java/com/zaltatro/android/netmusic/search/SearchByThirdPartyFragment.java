package com.zaltatro.android.netmusic.search;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.KGWebView;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.business.unicom.util.DateUtils;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.web.bridge.JsBridgeChromeClient;
import com.zaltatro.framework.netmusic.search.entity.ThirdSearchResult;
import com.zaltatro.framework.netmusic.search.ThirdPartySearch;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.kpi.SearchEntryStat;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class SearchByThirdPartyFragment extends DelegateFragment{

	private WebView webView;
	private TextView tipText;
	private LinearLayout loadingLayout, errorLayout;
	private String keyword = "";
	private String downloadUrl;
	private boolean useDomTitle = false;
	private String customFileName = null;
	private SearchUrlHandler searchHandler;
	private LoadUrlHandler loadUrlHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.search_thirdparty, container, false);
	}

	@SuppressLint("JavascriptInterface")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    setupDelegates();
        loadUrlHandler = new LoadUrlHandler(this);
        searchHandler = new SearchUrlHandler(getWorkLooper(), this);
        webView = (WebView) view.findViewById(R.id.search_thirdparty_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new JsBridgeChromeClient("obj", DomTitleBridge.class));
        webView.setWebViewClient(new PageWebViewClient());
        webView.setDownloadListener(new DownloadStartListener());
        if (!JsBridgeChromeClient.Is_Injected_Open) {
            webView.addJavascriptInterface(new DomTitleBridge(), "obj");
        }
        tipText = (TextView) view.findViewById(R.id.search_thirdparty_tip);
        showTip("");
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    searchHandler.removeCallbacksAndMessages(null);
                    searchHandler.sendMessage(searchHandler.obtainMessage(1, keyword));
                    showLoading();
                } else {
                    showToast(R.string.no_network);
                }
            }
        });
        BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.THIRD_PARTY_SEARCH.withSource(getSourcePath())));
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		readArguments();
		enableJavaScript();
		if (EnvManager.isOnline() == false
				|| !NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
			showError();
		} else if (TextUtils.isEmpty(keyword)) {
            showToast("获取关键字失败");
            showError();
		} else {
		    showLoading();
			Message message = new Message();
			message.obj = keyword;
			message.what = 1;
			searchHandler.removeCallbacksAndMessages(null);
			searchHandler.sendMessage(message);
			StatisticsManager.submit(new SearchEntryStat(SearchEntryStat.TYPE_SEARCH, keyword));
		}
	}

	private void downloadFile(String url){
	    String fileName;
	    if (customFileName == null) {
	        fileName = CodecUtil.getFileNameFromUrl(url);
	        if (useDomTitle) {
	            fileName = stripAfterExtension(fileName);
            }
	    } else {
	        fileName = customFileName;
	    }
	    fileName = toPlainFileName(fileName);
		DownloadManager.getInstance().addDownload(url, fileName);
		sendBroadcast(new Intent("com.zaltatro.android.add_to_download_manager"));
		StatisticsManager.submit(new SearchEntryStat(SearchEntryStat.TYPE_DOWNLOAD, keyword));
	}

	private String toPlainFileName(String name) {
	    if (name == null) {
	        return null;
	    }
	    String result = name.replace('/', '_').replace('\\', '_').replace('\u0000', '_');
	    if (result.equals(".") || result.equals("..")) {
	        result = result.replace('.', '_');
	    }
	    return result;
	}

	private void showTip(String url) {
	    if (!TextUtils.isEmpty(url)) {
	        if (DateUtils.isInFreeFlowPeriod() && UnicomManager.isFreeFlowUser()) {
	            tipText.setMaxLines(4);
	            tipText.setText(getContext().getString(R.string.unicom_mobile_reliable_tip) + "\n"
	                    + getContext().getString(R.string.link_address) + url);
            } else {
                tipText.setMaxLines(2);
                tipText.setText(getContext().getString(R.string.link_address) + url);
            }
        } else {
            tipText.setMaxLines(2);
            tipText.setText(getContext().getString(R.string.link_address) + "加载中...");
        }
    }

	private void readArguments(){
		Bundle args = getArguments();
		keyword = args.getString("key_word");
		
        getTitleDelegate().setTitle(R.string.third_party_search);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void enableJavaScript() {
        webView.getSettings().setJavaScriptEnabled(true);	    
	}

	private void setupDelegates() {
		enableTitleDelegate();
		getTitleDelegate().setMenuButtonVisible(false);
		initDelegates();
	}
	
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
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loadUrl(String url) {
	    JsBridgeChromeClient.removeJavascriptInterface(webView);
		webView.loadUrl(url);
	}
	
    private String fetchThirdPartyUrl(String keyWord) {
        ThirdPartySearch getSearchThirdUrlProtocol = new ThirdPartySearch(getContext());
        ThirdSearchResult getSearchThirdResponse = getSearchThirdUrlProtocol.search(keyWord);

	waitForFragmentFirstStart();

        return getSearchThirdResponse != null && getSearchThirdResponse.isSuccess() ? getSearchThirdResponse.getUrl() : "";
    }
    
    static class SearchUrlHandler extends Handler {
        private final WeakReference<SearchByThirdPartyFragment> fragmentRef;

        public SearchUrlHandler(Looper looper, SearchByThirdPartyFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<SearchByThirdPartyFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchByThirdPartyFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 1:
                    if (fragment != null && fragment.isAlive()) {
                        if (msg.obj != null) {
                            String keyWord = (String) msg.obj;
                            String url = fragment.fetchThirdPartyUrl(keyWord);
                            if (!TextUtils.isEmpty(url)) {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = url;
                                fragment.loadUrlHandler.removeCallbacksAndMessages(null);
                                fragment.loadUrlHandler.sendMessage(message);
                            }
                        }
                    }
            }
        }
    }

    public final class DomTitleBridge {
        
        @JavascriptInterface
        public void getTitleFromDomTree(String title) {
            customFileName = title;
            if (downloadUrl.contains(".mp3")) {
                customFileName += ".mp3";
            } else if (downloadUrl.contains(".m4a")) {
                customFileName += ".m4a";
            } else if (downloadUrl.contains(".aac")) {
                customFileName += ".aac";
            } else if (downloadUrl.contains(".wma")) {
                customFileName += ".wma";
            }
            LogUtil.e("jbt", "title:" + customFileName);
            downloadFile(downloadUrl);
        }
    }

	static class LoadUrlHandler extends Handler {
        private final WeakReference<SearchByThirdPartyFragment> fragmentRef;

        public LoadUrlHandler(SearchByThirdPartyFragment fragment) {
            fragmentRef = new WeakReference<SearchByThirdPartyFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchByThirdPartyFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 1:
                    if (fragment != null && fragment.isAlive()) {
                        if (msg.obj != null) {
                            String url = (String) msg.obj;
                            if (!TextUtils.isEmpty(url)) {
                                if (fragment.isYymommyUrl(url)) {
                                    fragment.useDomTitle = true;
                                } else {
                                    fragment.useDomTitle = false;
                                }
                                fragment.loadUrl(url);
                            }
                        }
                    }
            }
        }	    
	}
	
    protected class PageWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            showTip("");
            return false;
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            view.loadData("<html><p></p></html>", "text/html", "utf-8");
            showError();
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url); 
            if (errorLayout.getVisibility() != View.VISIBLE) {
                showWebView();
            }
            showTip(url);
            ((KGWebView)view).onScrollChanged(view.getScrollX(), view.getScrollY(),
                    view.getScrollX(), view.getScrollY());
        }    
    }
    
    private boolean isFormatSupported(String url){
        url = CodecUtil.getFileNameFromUrl(url.toLowerCase(Locale.getDefault()));
		if (!url.contains(".mp3") && !url.contains(".m4a") && !url.contains(".aac")) {
			if (url.contains(".rm")) {
				showToast("酷狗暂时不支持RM格式");
				return false;
			} else if (!url.contains(".wma")) {
				showToast("酷狗暂时不支持该格式");
				return false;
			}
		}
		return true;
	}
    
    private String stripAfterExtension(String name) {
        int extIndex = 0;
        name = name.toLowerCase();
        if (name.contains(".mp3")) {
            extIndex = name.lastIndexOf(".mp3");
        } else if (name.contains(".m4a")) {
            extIndex = name.lastIndexOf(".m4a");
        } else if (name.contains(".aac")) {
            extIndex = name.lastIndexOf(".aac");
        } else if (name.contains(".wma")) {
            extIndex = name.lastIndexOf(".wma");
        }
        if (extIndex + 4 <= name.length()) {
            name = name.substring(0, extIndex + 4);
        }
        return name;
    }
	
	private boolean isYymommyUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("yymommy.com")) {
            return true;
        } else {
            return false;
        }
	}
	
    private class DownloadStartListener implements DownloadListener{
        
        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength) {
            boolean isAccept = isFormatSupported(url);
            if (isAccept) {
                customFileName = null;
                if (useDomTitle) {
                    downloadUrl = url;
                    loadUrl("javascript:window.obj.getTitleFromDomTree(document.getElementById('downLayer').getElementsByTagName('h3')[0].innerHTML);");
                } else {
                    downloadFile(url);
                }
                LogUtil.debug("jbt", "url:" + url);
            }
        }
    }

	@Override
	public boolean hasPlayingBar() {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}

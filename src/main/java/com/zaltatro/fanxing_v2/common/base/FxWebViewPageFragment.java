package com.zaltatro.fanxing_v2.common.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.fragment.BaseWebFragment;
import com.zaltatro.fanxing.livehall.activity.KugouKanWebLogic;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.NumberUtils;

import org.json.JSONObject;

public class FxWebViewPageFragment extends BaseWebFragment implements View.OnClickListener{
    private String redirectUrl;
    private String pageTitle;
    /**
     * Boxed, so it stays null when there are no arguments; the Boolean.TRUE.equals check in
     * initTitle treats null as false.
     */
    private Boolean fromWebActivity;
    private KugouKanWebLogic webLogic;
    private View loadingBar, refreshBar, refreshButton;
    private String logTag="FxWebViewPageFragment";

    public FxWebViewPageFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webLogic = new KugouKanWebLogic(this, mActivity);
        webLogic.OnCreate();
        Bundle bundle = getArguments();
        if (bundle != null) {
           redirectUrl = bundle.getString("redirectUrl");
           pageTitle = bundle.getString("web_title");
           fromWebActivity = bundle.getBoolean("web_activity");
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        webLogic.OnDestory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_kugoulive_simple_webview, container, false);
    }

    @Override    
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView = (WebView) view.findViewById(R.id.web_view);
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initWebView(view);
        webView.loadUrl(redirectUrl);
    }
    

    private void initTitle(){
        enableTitleDelegate();
        // A null or empty web_title falls back to the default live title string.
        if(!TextUtils.isEmpty(pageTitle)){
            getTitleDelegate().setTitle(pageTitle);
        }else{
            getTitleDelegate().setTitle(getString(R.string.fx_kugou_live_title));
        }
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setMenuButtonVisible(false);
        //由FxWebViewPageActivity打开，那么需要增加返回键
        if(Boolean.TRUE.equals(fromWebActivity)){
            getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    private void initWebView(View root){
        loadingBar = root.findViewById(R.id.loading_bar);
        refreshBar = root.findViewById(R.id.refresh_bar);
        refreshButton = root.findViewById(R.id.web_refresh_btn);
        refreshButton.setOnClickListener(this);
        addIgnoredView(root);
    }

	@Override
	protected boolean handleCustomUrl(String url) {
		boolean handled = false;
        Logger.debug(logTag, "handleWebviewUrlMessage-> " + url);
		// Returns true only if the prefix matches and the rest parses as JSON with both cmd and
		// jsonStr keys. Any exception leaves handled false, so the URL is not treated as consumed.
		if (!TextUtils.isEmpty(url) && url.startsWith("kugouurl://start.music/")) {
			try {
			    url = url.substring("kugouurl://start.music/?".length());
			    Logger.debug(logTag, "收到网页调用请求data="+url);
	            JSONObject data = new JSONObject(url);
	            // getString also accepts a numeric cmd value by turning it into text before
	            // NumberUtils parses it.
	            int cmd = NumberUtils.parseInt(data.getString("cmd"));
	            String params = data.getString("jsonStr");
                webLogic.superCall(cmd, params);
                handled = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return handled;
	}

	@Override
	protected void onPageLoadStarted() {
        // While a page loads, only the loading bar is visible.
        webView.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        refreshBar.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onPageLoaded() {
        webView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        refreshBar.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void showErrorPage() {
        // On error, only the refresh bar is visible, and its button drives onClick.
        webView.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        refreshBar.setVisibility(View.VISIBLE);
	}

    @Override
    public void onClick(View view) {
        // Without a network connection the click does nothing, and the refresh bar stays shown.
        if (NetworkUtil.isNetworkAvailable(getActivity()))
            webView.loadUrl(redirectUrl);
    }
}

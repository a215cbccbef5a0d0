/*
 * A WebView that loads one page with scripting, DOM storage and zoom enabled, sets a user agent
 * ending in the app version code, and exchanges messages with the page in both directions. Native
 * code calls page functions by loading javascript: URLs built from a function name and a JSON
 * string. The page calls superCall on an object named "external", and handleWebviewJsMessage turns
 * command codes 401 to 403 into a load-finished flag, opening a linked page in a web activity, or
 * a height change passed to the listener. isAct only chooses which analytics events the open-link
 * command reports.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.zaltatro.common.web.bridge.JsBridgeChromeClient;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.BaseWebView;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.DensityUtil;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Web视图控件
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewModel extends BaseWebView {
    /** 日志TAG */
    private String TAG = "WebViewModel";
    /**
     * Command codes the page sends as superCall's first argument.
     */
    private static final int CMD_LOADING_FINISH = 401; //加载完毕
    private static final int CMD_OPEN_WEB = 402; //弹窗跳转
    private static final int CMD_CHANGE_HEIGHT = 403; //修改WebView的高度 传入高度值
    private WebViewModelListener webViewModelListener;
    private Context mContext;
    private String weburl = "";
    /**
     * Set only when the page sends 401, not by the WebView's own load callbacks, and never
     * cleared.
     */
    private boolean isLoadFinish = false;
    private boolean isAct = false;


    public WebViewModel(Context context) {
        super(context);
        this.mContext = context;
    }

    public WebViewModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public WebViewModel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebViewModel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
    }

    public WebViewModel(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        this.mContext = context;
    }

    public void setWebViewModelListener(WebViewModelListener webViewModelListener) {
        this.webViewModelListener = webViewModelListener;
    }

    public boolean isLoadFinish() {
        return isLoadFinish;
    }

    public void initLoadingWeb(String weburl) {
        this.weburl = weburl;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setSupportZoom(true);
        getSettings().setDomStorageEnabled(true);
        String u_Agent = getSettings().getUserAgentString();
        if (mContext != null) {
            Logger.info(TAG, "VersionCode" + NetworkUtils.getVersionCode(mContext));
            // The user agent becomes the existing string plus "/" and the version code.
            getSettings().setUserAgentString(u_Agent + "/" + NetworkUtils.getVersionCode(mContext));
        }
        // The interface is added only when the flag is off; the chrome client below is installed
        // either way, with the same name and class.
        if (!JsBridgeChromeClient.Is_Injected_Open) {
            addJavascriptInterface(new JavaWebExternal(), "external");
        }
        setWebChromeClient(new JsBridgeChromeClient("external", JavaWebExternal.class));
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        JsBridgeChromeClient.removeJavascriptInterface(this);
        loadUrl(this.weburl);
        Logger.info(TAG, "initLoadingWeb->weburl:" + this.weburl);
    }

    /**
     * 发送数据给前端
     *
     */
    public void sendDataToHtml(String dataJson) {
        // A null or empty payload sends nothing. The payload is inserted as a raw script
        // expression, e.g. {"a":1} gives javascript:window.updateActivityContent({"a":1}).
        if (TextUtils.isEmpty(dataJson))
            return;
        String jsonString = "window.updateActivityContent" + "(" + dataJson + ")";
        Logger.info(TAG, "sendDataToHtml ->  jsonString:" + jsonString);
        JsBridgeChromeClient.removeJavascriptInterface(this);
        loadUrl("javascript:" + jsonString);
    }

    /**
     * 发送数据给前端Html页面
     *
     */
    public void sendDataToHtml(String funName, String dataJson) {
        // There is no empty check: an empty dataJson produces window.funName() with no argument.
        String jsonString = "window." + funName + "(" + dataJson + ")";
        Logger.info(TAG, "sendDataToHtml ->  jsonString:" + jsonString);
        JsBridgeChromeClient.removeJavascriptInterface(this);
        loadUrl("javascript:" + jsonString);
    }

    /**
     * The page calls these as external.superCall(cmd) or external.superCall(cmd, json); the
     * one-argument form passes an empty string as the JSON.
     */
    @SuppressLint("JavascriptInterface")
    public class JavaWebExternal {

        @JavascriptInterface
        public void superCall(int cmd, String json) {
            Logger.info(TAG, "superCall->网页调用  cmd：" + cmd + "    json：" + json);
            handleWebviewJsMessage(cmd, json);
        }

        /**
         * 给H5提供调用，不带参数
         *
         */
        @JavascriptInterface
        public void superCall(int cmd) {
            Logger.info(TAG, "superCall->网页调用  cmd：" + cmd);
            handleWebviewJsMessage(cmd, "");
        }


    }

    /**
     * 处理JS返回来的信息
     *
     */
    private void handleWebviewJsMessage(int cmd, String json) {
        // Each case catches its own exceptions, so a bad message is logged and dropped; unknown
        // codes are ignored.
        switch (cmd) {
            case CMD_LOADING_FINISH: {
                try {
                    // The flag is set before the listener is called, so isLoadFinish() already
                    // returns true inside onLoadFinish.
                    isLoadFinish = true;
                    Logger.info(TAG, "handleWebviewJsMessage->webViewModelListener=" + webViewModelListener);
                    if (webViewModelListener != null)
                        webViewModelListener.onLoadFinish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case CMD_OPEN_WEB: {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws JSONException when "url" is missing, and an empty payload
                    // fails to parse; the outer catch then skips both reporting and opening.
                    if (!TextUtils.isEmpty(jsonObject.getString("url"))) {
                        // Analytics are reported before the network check, so they are sent even
                        // when offline.
                        if (isAct)
                            UmsReporter.report(getContext(), "fx3_live_room_pendant_enter_url");
                        else {
                            UmsReporter.report(getContext(), "fx_click_liveroom_activitybanner");
                            UmsReporter.report(getContext(), "fx_click_liveroom_activity_model");
                        }
                        try {
                            if (DensityUtil.isNetworkAvailable(getContext())) {
                                // The class is found by name at runtime; the method is static, so
                                // invoke gets a null receiver, and any lookup or invocation
                                // failure is caught and printed.
                                Class<?> clazz = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                                Method startWebActivity = clazz.getDeclaredMethod("startWebActivity", Context.class, String.class, String.class);
                                startWebActivity.invoke(null, getContext(), "", jsonObject.getString("url"));
                                Logger.info(TAG, "handleWebviewJsMessage->打开内嵌页 url=" + jsonObject.getString("url"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case CMD_CHANGE_HEIGHT: {
                try {
                    if (webViewModelListener != null)
                        webViewModelListener.onChangeHeight(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    public void setIsAct(boolean isAct) {
        this.isAct = isAct;
    }

    /**
     * Both callbacks are invoked from handleWebviewJsMessage, on whichever thread delivered the
     * page's superCall.
     */
    public interface WebViewModelListener {
        void onLoadFinish(); //H5 加载完成

        void onChangeHeight(String json);
    }
}

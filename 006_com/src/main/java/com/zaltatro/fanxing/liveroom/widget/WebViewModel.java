/*
 * A WebView for an activity page inside the room: it enables JavaScript and DOM storage, extends
 * the user agent, loads a page and exchanges messages with it. Pages call superCall on the object
 * registered as "external", and handleWebviewJsMessage turns command 401 into a finished flag plus
 * a listener callback and command 402 into opening a URL from JSON in another screen.
 * sendDataToHtml pushes JSON the other way by running a page function. initLoadingWeb must run
 * before the bridge works, since it registers the interface and the chrome client.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zaltatro.common.web.bridge.JsBridgeChromeClient;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.ums.UmsReporter;

import java.lang.reflect.Method;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewModel  extends WebView
{
    private String TAG = "WebViewModel";
    
    private WebViewModelListener webViewModelListener;
    
    /**
     * Command codes sent by the page through superCall; any other code is ignored.
     */
    private final static int CMD_LOADING_FINISH = 401;
    private final static int CMD_OPEN_WEB = 402;/** 打开内嵌页面 */
    
    private String weburl = "";
    
    /**
     * Set only when the page sends command 401, not when the WebView itself finishes loading.
     */
    private boolean isLoadFinish = false;
    
    private Context mContext;
    
    public WebViewModel(Context context)
    {
        super(context);
        mContext = context;
    }
    
    public WebViewModel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }
    
    public void setWebViewModelListener(WebViewModelListener webViewModelListener) { this.webViewModelListener = webViewModelListener; }
    
    public boolean isLoadFinish()
    {
        return isLoadFinish;
    }
    
    /**
     * 加载活动webview
     */
    public void initLoadingWeb(String url)
    {
        // Settings and bridge registration are applied before loadUrl so the page has them from
        // its first script.
        weburl = url;
        /****** 设置 ********/
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        getSettings().setSupportZoom(true);// webview支持缩放
        getSettings().setDomStorageEnabled(true);
        String ua = getSettings().getUserAgentString();
        if( mContext != null )
        {
            Logger.log(TAG, "VersionCode" + NetworkUtils.getVersionCode(mContext));
            // The app version code is appended to the default agent string, so the page receives
            // it with each request.
            getSettings().setUserAgentString(ua + "KGBrowser/" + NetworkUtils.getVersionCode(mContext));
        }
        // addJavascriptInterface is used only when this flag is false; the chrome client below
        // gets the same name and class either way.
        if( !JsBridgeChromeClient.Is_Injected_Open )
        {
            addJavascriptInterface(new JavaWebExternal(), "external");
        }
        setWebChromeClient(new JsBridgeChromeClient("external", JavaWebExternal.class));
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 设置适应宽度
        getSettings().setUseWideViewPort(true);                                      //设置内容自适应屏幕宽度
        getSettings().setLoadWithOverviewMode(true);                                 //扩大比例缩放
        
        JsBridgeChromeClient.removeJavascriptInterface( WebViewModel.this);
        // 加载需要显示的网页
        loadUrl(weburl);
        Logger.log(TAG, "initLoadingWeb->weburl:" + weburl);
    }
    
    
    /**
     * 发送活动内容json给H5页面
     */
    public void sendDataToHtml(String jsonString)
    {
        // Null or empty text is skipped. The JSON is inserted unquoted as a function argument, so
        // {"a":1} becomes window.updateActivityContent({"a":1}) and must be valid JavaScript.
        if( !TextUtils.isEmpty(jsonString) )
        {
            jsonString = "window.updateActivityContent(" + jsonString + ")";
            Logger.log(TAG, "sendDataToHtml ->  jsonString:" + jsonString);
            
            JsBridgeChromeClient.removeJavascriptInterface( WebViewModel.this);
            // A javascript: URL runs the call in the page already loaded instead of navigating
            // away.
            loadUrl("javascript:" + jsonString);
        }
    }
    
    public interface WebViewModelListener
    {
        public void onLoadFinish();
    }
    
    @SuppressLint("JavascriptInterface")
    public class JavaWebExternal
    {
        /**
         * Called by page script on a WebView background thread rather than the UI thread, so the
         * listener call it triggers runs there as well.
         */
        @JavascriptInterface
        public void superCall(int cmd, final String str)
        {
            Logger.log(TAG, "superCall->网页调用  cmd：" + cmd + "    json：" + str);
            
            handleWebviewJsMessage(cmd, str);
        }

          
        @JavascriptInterface
        public void superCall(final int cmd)
        {
        	// The one-argument form passes an empty payload, which only command 401 can use.
        	Logger.log(TAG, "superCall->网页调用  cmd：" + cmd );
        	
        	handleWebviewJsMessage(cmd, "");
        }

    }
    
    private void handleWebviewJsMessage(int cmd, String str)
    {
        switch( cmd )
        {
            case CMD_LOADING_FINISH:
                try
                {
                    // The flag is set before the listener call, and any exception from the
                    // listener is caught and printed.
                    isLoadFinish = true;
                    Logger.log(TAG, "handleWebviewJsMessage->webViewModelListener=" + webViewModelListener);
                    if( webViewModelListener != null )
                    {
                        webViewModelListener.onLoadFinish();
                    }
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }
                break;
            case CMD_OPEN_WEB:
                try
                {
                    // Expects a JSON object with a url key; bad JSON or a missing key throws into
                    // the outer catch, so nothing opens.
                    JSONObject json = new JSONObject(str);
                    if( !TextUtils.isEmpty(json.getString("url")) )
                    {
                        UmsReporter.report(getContext(), "fx_click_liveroom_activitybanner");// 点击直播间活动banner运营次数
                        
                        //打开另一个页面
                        try
                        {
                            // The event is reported even when offline, but the screen opens only
                            // with a network, through a static startWebActivity(Context, String,
                            // String) looked up by class name at run time; a lookup failure is
                            // caught and printed.
                            if( NetworkChecker.isAvailable(getContext()) )
                            {
                                Class<?> cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                                Method enterMethod = cls.getDeclaredMethod("startWebActivity", new Class[] { Context.class, String.class, String.class });
                                enterMethod.invoke(null, new Object[] { getContext(), "", json.getString("url") });
                                Logger.log(TAG, "handleWebviewJsMessage->打开内嵌页 url="+json.getString("url"));
                            }
                        }
                        catch( Exception e )
                        {
                            e.printStackTrace();
                        }

                    }
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }
                break;
        }
    }
}

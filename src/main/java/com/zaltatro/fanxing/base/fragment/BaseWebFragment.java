/*
 * Concrete default subclass of the web fragment. It leaves every page hook empty, keeps URLs
 * unchanged and declines custom schemes. It forwards the fragment's resume and pause to the
 * WebView and posts loadUrl onto the UI thread. Several public methods return data to page
 * scripts: JSON with app version and platform, JSON with SIM, network, device id and time, or null
 * and empty placeholders.
 */
package com.zaltatro.fanxing.base.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.web.bridge.JsBridgeChromeClient;

import org.json.JSONObject;

public class BaseWebFragment extends AbsBaseWebFragment {
    public BaseWebFragment() {
        // hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // onResume is looked up by reflection and invoked on the WebView; any failure,
            // including a null webView, is printed and ignored.
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Same reflective call as in onResume, here for onPause.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected String rewriteUrl(String url) {
        return url;
    }

    @Override
    protected void showErrorPage() {

    }

    @Override
    protected void onPageLoaded() {

    }

    @Override
    protected boolean handleCustomUrl(String url) {
        return false;
    }

    @Override
    @TargetApi(11)
    public void loadUrl(final String url) {
        // Nothing happens for an empty URL or a null webView; the check runs on the caller's
        // thread, before the post.
        if (!TextUtils.isEmpty(url)) {
            if (webView != null) {
                postToUi(new Runnable() {
                    {
                        // hotfix hook
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        // The bridge's interface removal runs before each programmatic load, as it
                        // does in shouldOverrideUrlLoading.
                        JsBridgeChromeClient.removeJavascriptInterface(webView);
                        try {
                            webView.loadUrl(url);
                        } catch (NullPointerException e) {
                            LogUtil.debugMessage(android.util.Log.getStackTraceString(e));
                        }
                    }
                });
            }
        }
    }

    /**
     * runOnUiThread runs the task at once when called on the UI thread and queues it otherwise;
     * once the fragment is detached, getActivity is null and the task is dropped.
     */
    public void postToUi(Runnable run) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(run);
        }
    }

    @Override
    protected void onPageLoadStarted() {
    }

    @Override
    protected Class getTargetClass() {
        return null;
    }

    @Override
    public String inOrQuitTheWebView(int status) {
        return null;
    }

    public void openInnerTab(String args) {

    }

    public void openUrlByOuter(String args) {

    }

    public void openUrlByInner(String args) {

    }

    /**
     * Returns JSON such as {"status":1,"version":"123","platform":...}, with the version code
     * written as a string; if building the JSON throws, an empty string is returned.
     */
    public String getKugouInfo() {
        String info = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("status", 1);
            jo.put("version", String.valueOf(NetworkUtils.getVersionCode(mActivity)));
            jo.put("platform", NetworkUtils.getPlatform(mActivity));
            info = jo.toString();
        } catch (Exception e) {
        }
        return info;
    }

    public String getSystemInfo() {
        String operator = "";
        // Operator codes 1 to 3 map to fixed carrier-name strings; any other code leaves "sim"
        // empty.
        switch (NetworkUtils.getSimOperator()) {
            case 1:
                operator = "中国移动";
                break;
            case 2:
                operator = "中国电信";
                break;
            case 3:
                operator = "中国联通";
                break;
        }

        String info = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("sim", operator);
            jo.put("net", getNetworkType());
            jo.put("mid", NetworkUtils.getMid(mActivity));
            // Client time is milliseconds since the epoch, sent as a string.
            jo.put("clienttime", String.valueOf(System.currentTimeMillis()));
            info = jo.toString();
        } catch (Exception e) {
        }
        return info;
    }

    public String getNetStatusByWeb() {
        return null;
    }

    public String superCalled(int type) {
        return null;
    }

    public String getGyroscopInfo() {
        return null;
    }

    public String getAccelerometerInfo() {
        return null;
    }

    public void isShowPlayerBar(String args) {

    }

    @Override
    public String superCalled(int type, String input) {
        return null;
    }

    /**
     * Maps the utility's network code to another code string: 0→"4", 2→"1", 3→"3", 4→"2", and
     * anything else, including 1, →"0". For example, a code of 4 gives "2".
     */
    private String getNetworkType() {
        String type = "0";
        switch (NetworkUtils.getNetworkTypeCode(mActivity)) {
            case 0:
                type = "4";
                break;
            case 2:
                type = "1";
                break;
            case 3:
                type = "3";
                break;
            case 4:
                type = "2";
                break;
            default:
                type = "0";
                break;
        }
        return type;
    }

    @Override
    public void setTitleBackgroundColor(int color) {

    }

}

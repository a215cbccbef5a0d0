/*
 * Helpers for web pages: one checks whether a URL uses http or https, and two start a page as an
 * activity or as a fragment. Both start paths pass the title and URL under the same "web_title"
 * and "redirectUrl" keys.
 */
package com.zaltatro.fanxing.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing_v2.common.base.FxWebViewPageActivity;
import com.zaltatro.fanxing_v2.common.base.FxWebViewPageFragment;

import java.net.URI;
import java.net.URISyntaxException;

public class FxWebUtils {
	public FxWebUtils(){
		if(SupportConfig.hackEnabled){System.out.println(Hack.class);}	
	}

    public static boolean isHttpOrHttpsScheme(String url){
        boolean b = false;
        if(!TextUtils.isEmpty(url)){
            try {
                // "[?]" is a character class matching a literal '?', so only the text before the
                // first '?' is parsed. For example, "?a".split gives ["", "a"], and new URI("")
                // has no scheme, so the result is false.
                String[] strings = url.split("[?]");
                if(strings != null && strings.length > 0){
                    url = strings[0];
                }
                // Stripping the query first means characters in the query that URI would reject
                // cannot cause a parse failure.
                URI uri = new URI(url);
                String scheme = uri.getScheme();
                if(!TextUtils.isEmpty(scheme)){
                    LogUtil.logDebug("BLUE", "scheme = " + (TextUtils.isEmpty(scheme)?"":scheme));
                    if("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)){
                        b = true;
                    }
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * 启动一个FxWebViewPageActivity来展示html5页面
     * @param context 启动所在的context
     * @param title 标题
     * @param redirectUrl 请求的url
     */
    public static void startWebActivity(Context context, String title, String redirectUrl){
        Intent intent = new Intent(context, FxWebViewPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("web_title", title);
        bundle.putString("redirectUrl", redirectUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动一个FxWebViewPageFragment来展示html5页面
     * @param title 标题
     * @param redirectUrl 请求的url
     */
    public static void startWebFragment(String title, String redirectUrl){
        Bundle bundle = new Bundle();
        bundle.putString("redirectUrl", redirectUrl);
        bundle.putString("web_title", title);
        FragmentLauncher.startFragment(FxWebViewPageFragment.class, bundle);
    }
}

package com.zaltatro.ktv.framework.common.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;

/** Opens a web page: the url is viewed by the app that shows web pages, with the page's settings as extras. */
public class WebPageLauncher {

    public static void open(String url, Bundle data) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtras(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            KGCommonApplication.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("WebPageLauncher", url + ": " + e);
        }
    }
}

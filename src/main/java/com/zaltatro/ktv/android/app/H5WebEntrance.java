/*
 * Opens a web fragment that is looked up by class name at runtime, passing the URL under
 * "web_url". An empty URL does nothing, and a missing class or a launch failure is printed instead
 * of thrown.
 */
package com.zaltatro.ktv.android.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;

/**
 * H5页面跳转入口模块
 *
 */
public class H5WebEntrance {

    /**
     * 唤起H5页面
     */
    public static void openH5Page(String h5Url) {
        try {
            if (!TextUtils.isEmpty(h5Url)) {
                Bundle bundle = new Bundle();
                bundle.putString("web_url", h5Url);
                Class<?> tempFragment = Class.forName("com.zaltatro.android.app.flexowebview.KGFelxoWebFragment");
                FragmentLauncher.open((Class<Fragment>) tempFragment, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Static helpers that build a launch intent for the package com.zaltatro.fanxing and find its
 * entry in an advertised app list; getFanxingAppInfo scans getAdvertiseList by package name, and
 * each method returns null rather than throwing.
 */
package com.zaltatro.fanxing.entrance.activity;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class FanxingAppHelper {

    public static Intent getFanxingLaunchIntent(Context context) {
        Intent intent = null;
        try {
            // The package manager returns null when the package has no launchable activity, such
            // as when it is not installed.
            intent = context.getPackageManager().getLaunchIntentForPackage("com.zaltatro.fanxing");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    public static List<AdvertiseAppInfo> getAdvertiseList() {
        try {
            AdvertiseResult result = AdvertiseApi.fetchAdvertiseList();
            if (result != null && result.isSuccess()) {
                return result.getAppList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null stands for a null result, an unsuccessful one or a caught exception alike.
        return null;
    }

    public static AdvertiseAppInfo getFanxingAppInfo() {
        List<AdvertiseAppInfo> result = getAdvertiseList();
        if (result != null) {
            for (AdvertiseAppInfo info : result) {
                // Calling equals on the constant keeps a null package name from throwing.
                if ("com.zaltatro.fanxing".equals(info.getPackageName())) {
                    return info;
                }
            }
        }
        return null;
    }

}

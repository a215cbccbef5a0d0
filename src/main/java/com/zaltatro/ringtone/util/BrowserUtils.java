package com.zaltatro.ringtone.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;

/**
 * The separate ringtone app that the ringtone banners point to (its package from the settings,
 * listen.ringtone.app.package): whether it is installed, and opening it or, without it, the
 * banner's page in the browser.
 */
public class BrowserUtils {

    private static final ConfigKey RING_APP_PACKAGE = new ConfigKey("listen.ringtone.app.package");

    private static String ringAppPackage() {
        return ConfigManager.getInstance().getString(RING_APP_PACKAGE);
    }

    public static boolean isRingAppInstalled(Context context) {
        String pkg = ringAppPackage();
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the ringtone app on the page (its edit page when ringEditPage is 1) when it is
     * installed, else the address in the browser; browserType is the banner's kind of link.
     */
    public static void openBrowser(Context context, String url, int ringEditPage, int browserType) {
        Intent intent = isRingAppInstalled(context)
                ? context.getPackageManager().getLaunchIntentForPackage(ringAppPackage())
                : (TextUtils.isEmpty(url) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        if (intent == null) {
            return;
        }
        intent.putExtra("ringEditPage", ringEditPage);
        intent.putExtra("browserType", browserType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

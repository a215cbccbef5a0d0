/*
 * Builds AppInfo entries for installed apps that are neither system apps nor this app, filling
 * name, package, version, pinyin initial, apk size, extras and icon from the package manager.
 * Errors are swallowed: a failed package query yields an empty list, and a failure partway stops
 * the scan with the apps gathered so far.
 */
package com.zaltatro.game.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.util.CommonUtils;
import com.zaltatro.game.util.PinyinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalAppScanner {
    public static ArrayList<AppInfo> loadLocalApps(Context context) {
        ArrayList<AppInfo> localApps = new ArrayList<AppInfo>();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> installedPackages = null;
        try {
            // Flag 0 asks for basic package data only; any exception leaves the list null, which
            // returns an empty result below.
            installedPackages = packageManager.getInstalledPackages(0);
        } catch (Exception e) {
        }

        if (installedPackages == null) {
            return localApps;
        }

        int packageCount = installedPackages.size();

        // The try wraps the whole loop, so one package that throws ends the scan for every package
        // after it.
        try {
            for (int i = 0; i < packageCount; i++) {
                PackageInfo packageInfo = installedPackages.get(i);
                ApplicationInfo appInfo = packageInfo.applicationInfo;

                if (isSystemOrSelf(appInfo)) {
                    continue;
                }

                AppInfo myAppInfo = new AppInfo(0);
                myAppInfo.setName(trimSpaces(appInfo.loadLabel(packageManager).toString()));
                myAppInfo.setPackageName(appInfo.packageName);
                myAppInfo.setVersionCode(packageInfo.versionCode);
                myAppInfo.setVersionName(packageInfo.versionName);
                // The first letter is turned into a String by concatenation with an empty string.
                myAppInfo.setPinyin(PinyinUtils.getFirstLetter(myAppInfo.getName()) + "");
                // Size of the installed apk file; File.length gives 0 when the path cannot be
                // read.
                myAppInfo.setSize(new File(appInfo.publicSourceDir).length());
                myAppInfo.setPackageExtra(CommonUtils.getPackageExtra(context, appInfo.packageName));

                Drawable icon = packageManager.getApplicationIcon(appInfo);
                myAppInfo.setIcon(icon);
                localApps.add(myAppInfo);
            }

        } catch (Exception e) {
        }

        return localApps;
    }

    /**
     * String.trim only removes characters up to the ASCII space, so these loops strip ideographic
     * (U+3000) and no-break (U+00A0) spaces, trimming again after each one. Example: a label made
     * of an ideographic space, "App" and a no-break space becomes "App". Empty or null input is
     * returned unchanged.
     */
    private static String trimSpaces(String src) {
        if (!TextUtils.isEmpty(src)) {
            src = src.trim();

            while (src.startsWith("\u3000")) {
                src = src.substring(1, src.length()).trim();
            }
            while (src.endsWith("\u3000")) {
                src = src.substring(0, src.length() - 1).trim();
            }
            while (src.startsWith("\u00a0")) {
                src = src.substring(1, src.length()).trim();
            }
            while (src.endsWith("\u00a0")) {
                src = src.substring(0, src.length() - 1).trim();
            }
        }
        return src;
    }

    /**
     * Needs the GameController singleton for this app's package name; apps flagged FLAG_SYSTEM are
     * skipped too.
     */
    private static boolean isSystemOrSelf(ApplicationInfo info) {
        Context context = GameController.getInstance().getContext();
        if (context.getPackageName().equals(info.packageName)) {
            return true;
        }

        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        }

        return false;
    }
}

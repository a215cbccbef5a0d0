/*
 * Lists installed packages that are neither this app nor flagged as system apps, turning each into
 * an AppInfo with a trimmed label, package name, version, a one-letter index key, APK size and
 * signature. The package query and the per-package loop are guarded separately. A failed query
 * yields an empty list, and a failure inside the loop ends the scan early. The self/system check
 * reads the package name from the GameController singleton's context.
 */
package com.zaltatro.game.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.common.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

public class AppScanner {

    /**
     * Returns a new list on every call, never null. Entries follow the order PackageManager
     * reports packages in.
     */
    public static ArrayList<AppInfo> getLocalApps(Context context) {
        ArrayList<AppInfo> localApps = new ArrayList<AppInfo>();
        
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> apps = null;
        try {
            // Flags 0 requests no extra package details. The version fields and applicationInfo
            // read below come with the basic PackageInfo.
            apps = pm.getInstalledPackages(0);
        } catch (Exception e) {
        }
        if (apps == null) {
            return localApps;
        }
        
        int size = apps.size();
        // The try encloses the whole loop, so one package that throws stops the scan instead of
        // being skipped alone.
        try {
            for (int i = 0; i < size; i++) {
                PackageInfo pi = apps.get(i);
                ApplicationInfo ai = pi.applicationInfo;
                if (isSelfOrSystemApp(ai)) {
                    continue;
                }
                AppInfo appInfo = new AppInfo(0);
                appInfo.setAppName(trimSpaces(ai.loadLabel(pm).toString()));
                appInfo.setPackageName(ai.packageName);
                appInfo.setVersionCode(pi.versionCode);
                appInfo.setVersionName(pi.versionName);
                // Builds a one-character string from the first-letter lookup of the already
                // trimmed name. An empty name therefore still produces a one-character key.
                char[] pinyin = { PinyinUtils.getFirstLetter(appInfo.getAppName()) };
                appInfo.setAppNamePy(new String(pinyin));
                // Size is taken from the APK file at the package's public source path.
                appInfo.setFileSize(new MediaFile(ai.publicSourceDir).length());
                appInfo.setSignature(GameUtils.getAppSignature(context, ai.packageName));
                localApps.add(appInfo);
            }
        } catch (Exception e) {
            //出错时返回已收集到的应用
        }
        return localApps;
    }

    /**
     * 去除应用名字前后的空字符（包括中文空格全角，utf-8空格\u00a0）
     */
    private static String trimSpaces(String appName){
        // Null and empty names come back unchanged, so callers may get null here.
        if(TextUtils.isEmpty(appName)){
            return appName;
        }
        appName = appName.trim();
        
        //去除ascii空字符和中文空格全角
        while (appName.startsWith("　")){//这里判断是不是全角  
            appName = appName.substring(1, appName.length()).trim();
        }  
        while (appName.endsWith("　")){  
            appName = appName.substring(0, appName.length()-1).trim();  
        }  
        
        //去除utf-8码为\u00a0的非法字符
        while (appName.startsWith("\u00a0")){
            appName = appName.substring(1, appName.length()).trim();
        }  
        while (appName.endsWith("\u00a0")){  
            appName = appName.substring(0, appName.length()-1).trim();  
        }  
        
        return appName;
    }
    
    /**
     * True when the package is this app itself or carries FLAG_SYSTEM. Updated system apps still
     * carry that flag, so they are excluded too.
     */
    private static boolean isSelfOrSystemApp(ApplicationInfo info) {
        Context context = GameController.getInstance().getContext();
        return context.getPackageName().equals(info.packageName)
                || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}

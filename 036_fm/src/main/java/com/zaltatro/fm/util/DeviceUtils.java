/*
 * Static helpers that read device and app facts through the Android framework: package version and
 * label, screen size, storage and memory totals, and telephony identifiers with values derived
 * from the subscriber ID. They also build paths under the app's private directories, apply
 * activity slide transitions, build an image URL, trim region names and save a view as a JPEG
 * snapshot. The methods share no state; getMccCode, getMncCode and getCarrierName each query the
 * subscriber ID afresh through getSubscriberId2. Several lookups swallow their failure and return
 * a sentinel such as -1, null or an empty string instead of throwing.
 */
package com.zaltatro.fm.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fm.app.FmAppConstants;
import com.zaltatro.android.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class DeviceUtils {

    public static String emptyText = "";

    /**
     * Returns -1 when the package manager cannot find this app's own package, otherwise the
     * version code from its PackageInfo.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Resolves the label resource id of this app's ApplicationInfo into a string; a failed package
     * lookup returns null instead of throwing.
     */
    public static String getAppLabel(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return context.getString(ai.labelRes);
    }

    /**
     * Returns a two-element array, width first and height second, in pixels of the default
     * display.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        return new int[] { display.getWidth(), display.getHeight() };
    }

    /**
     * Returns null rather than throwing when the asset cannot be opened, so callers must check the
     * result and close the stream themselves.
     */
    public static InputStream openAsset(Context context, String assertName) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(assertName);
        } catch (IOException e) {
        }
        return is;
    }

    /**
     * Free bytes on the data partition: available blocks times block size, computed in long
     * because blockSize is a long.
     */
    public static long getAvailableStorage(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalSize = stat.getBlockCount() * blockSize;
        return stat.getAvailableBlocks() * blockSize;
    }

    /**
     * The parent of the files directory, which is the app's private data directory, with no
     * trailing slash.
     */
    public static String getDataDirPath(Context context) {
        return context.getFilesDir().getParent();
    }

    public static String getSourceZipPath(Context context) {
        return context.getFilesDir().getPath() + "/source.zip";
    }

    /**
     * The result is the parent directory of the framework's path for resource.db, a slash, then
     * the same file name.
     */
    public static String getResourceDbPath(Context context) {
        File db = context.getDatabasePath("resource.db");
        String resDir = db.getParent() + "/";
        File dataDir = new MediaFile(resDir);
        String dataSuDir = dataDir.getParent() + "/";
        return resDir + "resource.db";
    }

    /**
     * Rebuilds the files directory path from its parent and ends it with a slash, unlike
     * getDataDirPath.
     */
    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getParent() + "/files/";
    }

    public static void applyLeftSlideTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.fm_activity_l2m_slide,
                R.anim.fm_activity_m2r_slide);
    }

    public static void applyRightSlideTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.fm_activity_r2m_slide,
                R.anim.fm_activity_m2l_slide);
    }

    /**
     * Appends a fixed 160x160 size segment; for image id 42 the result is the configured server
     * value followed by "/image/42/160x160".
     */
    public static String getImageUrl(long imageId) {
        return ConfigManager.getInstance().getConfigValue(FmAppConstants.IMAGE_SERVER_CONFIG)
                + "/image/" + imageId + "/" + "160x160";
    }

    /**
     * 获取手机的deviceid.
     */
    public static String getDeviceId3(Context context) {
        TelephonyManager tm = ((TelephonyManager) (context)
                .getSystemService(Context.TELEPHONY_SERVICE));
        return tm.getDeviceId();
    }

    /**
     * 获取手机的subscriberid.
     */
    public static String getSubscriberId2(Context context) {
        TelephonyManager tm = ((TelephonyManager) (context)
                .getSystemService(Context.TELEPHONY_SERVICE));
        return tm.getSubscriberId();
    }

    /**
     * 获取mcc.
     */
    public static String getMccCode(Context context) {
        // Mobile country code taken as the first three characters of the subscriber ID; an empty,
        // null or shorter ID gives an empty string.
        String imsi = DeviceUtils.getSubscriberId2(context);
        if (TextUtils.isEmpty(imsi)) {
            return "";
        }
        if (imsi.length() > 2)
            return imsi.substring(0, 3);
        else
            return "";
    }

    /**
     * 获取mnc.
     */
    public static String getMncCode(Context context) {
        // Takes the characters at indexes 3 and 4, but only when the ID is longer than five
        // characters; for "123456789012345" it returns "45".
        String imsi = DeviceUtils.getSubscriberId2(context);
        if (TextUtils.isEmpty(imsi)) {
            return "";
        }

        if (imsi.length() > 5)
            return imsi.substring(3, 5);
        else
            return "";

    }

    /**
     * 获取运营商。
     */
    public static String getCarrierName(Context context) {
        String CarrierName = null;
        String simOperator = getSubscriberId2(context);

        if (TextUtils.isEmpty(simOperator)) {
            CarrierName = "";
        } else {
            // Matching is by prefix only; a non-empty ID that starts with none of these prefixes
            // leaves the result null, while an empty or null ID gives an empty string.
            if (simOperator.startsWith("46000")
                    || simOperator.startsWith("46002")) {
                // 中国移动
                CarrierName = "中国移动";
            } else if (simOperator.startsWith("46001")) {
                // 中国联通
                CarrierName = "中国联通";
            } else if (simOperator.startsWith("46003")) {
                // 中国电信
                CarrierName = "中国电信";
            }
        }

        return CarrierName;
    }

    /**
     * Unlike getSubscriberId2, normalises the value: null or empty becomes an empty string and
     * anything longer than 15 characters keeps only its first 15.
     */
    public static String getImsi(Context context) {
        TelephonyManager telMgr =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telMgr.getSubscriberId();
        if (StringUtils.isEmpty(imsi)) {
            return "";
        }
        if (imsi.length() > 15) { // 如果大于15,强转为15长.
            imsi = imsi.substring(0, 15);
        } 
        if (StringUtils.isEmpty(imsi)) {
            return "";
        }
        return imsi;
    }
    
    /**
     * Same lookup as getDeviceId3, except that a null or empty device ID is turned into an empty
     * string.
     */
    public static String getDeviceIdSafe(Context context) {
        TelephonyManager telMgr =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telMgr.getDeviceId();
        if (StringUtils.isEmpty(deviceId)) {   
            return "";
        }
        return deviceId;
    }

    public static long getTotalMemory() {
        long totalMem = -1;
        FileReader localFileReader;
        try {
            localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // Only the first line is read; its second whitespace-separated token is in kB, so
            // "MemTotal: 1605488 kB" gives 1605488 × 1024 = 1644019712 bytes, and an IOException
            // leaves the result at -1.
            String[] arrayOfString = localBufferedReader.readLine().split("\\s+");
            // 第一行形如 "MemTotal:        1605488 kB"，单位为kB
            totalMem = Integer.valueOf(arrayOfString[1]) * 1024L;
            localBufferedReader.close();
        } catch (IOException e) {

        }
        return totalMem;
    }
    
    /**
     * 获取磁盘总空间
     */
    public static long getTotalStorage() {
        // Total bytes on the data partition: block count times block size.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        return stat.getBlockCount() * blockSize;
    }
    
    
    /**
     * Uses the application-wide context from KGCommonApplication, so no Context argument is
     * needed; getDimensionPixelSize rounds the dimension to whole pixels.
     */
    public static int getDimenPixelSize(int id) {
        return KGCommonApplication.getContext().getResources().getDimensionPixelSize(id);
    }
    

    //去除后缀省,市,县等
    public static String stripRegionSuffix(String regionName) {
        // Trimming first keeps a trailing space from hiding the suffix; only one final 省, 市, 县 or
        // 区 is removed, so " 广州市 " becomes "广州", and a blank string comes back empty.
        regionName = regionName.trim();
        int originalLength = regionName.length();
        int lastCharIndex =  originalLength - 1;
        if (originalLength > 0 && (regionName.lastIndexOf('省') == lastCharIndex || regionName.lastIndexOf('市') == lastCharIndex
                || regionName.lastIndexOf('县') == lastCharIndex || regionName.lastIndexOf('区') == lastCharIndex)) {
            regionName = regionName.substring(0, regionName.length() - 1);
        }
        return regionName;
    }
    
    /**
     * 将一个View保存为本地图片.
     */
    public static void saveViewAsJpeg(Context context, View view) {
        final String cacheFileName = CommonConstants.SNAPSHOT_IMAGE_PATH;
        try {
            //创建一个与源View同样大小的bitmap。
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Tags the bitmap with the screen density, so later density-aware drawing treats it as
            // rendered at that density.
            bitmap.setDensity(dm.densityDpi);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

            FileUtils.prepareFile(new MediaFile(cacheFileName));
            FileOutputStream fos = new FileOutputStream(cacheFileName);
            // Writes at JPEG quality 50 on a 0–100 scale; FileOutputStream replaces any earlier
            // snapshot at the same path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.close();
            bitmap.recycle();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}

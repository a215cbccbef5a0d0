/*
 * Static helpers for the game section of an Android app. They cover saving images from URLs,
 * formatting counts, durations, sizes and times, and querying the package manager about installed
 * apps. They also read device, SIM and network identifiers, back up and restore the download list,
 * recover installed games, parse and build URLs, build text spans with inline icons, and sign, XOR
 * and RSA-encrypt values. Shared static state ties some calls together: the main-thread handler
 * with lastPromptTime throttles the offline-mode dialog, and mobileDownloadAllowed lets later
 * downloadApps calls skip the mobile-data dialog once the user confirms. backupDownloadList writes
 * GameDirs.TMP_FILE, which restoreDownloadList later reads into DownloadDao and deletes.
 * GameInfoPrefs flags keep restoreDownloadList and the successful path of restoreLocalGames from
 * running more than once.
 */
package com.zaltatro.game.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.activity.ActivityTracker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.useraccount.utils.HexUtils;
import com.zaltatro.common.useraccount.utils.RsaEncryptor;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.R;
import com.zaltatro.game.core.AppScanner;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.core.GameDirs;
import com.zaltatro.game.db.DownloadDbHelper;
import com.zaltatro.game.db.download.DownloadDao;
import com.zaltatro.game.dialog.OfflineSettingDialog;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.fragment.GameWebFragment;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.LocalGameCheckRequest;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every method here is static, and the only state is the static fields below, shared by all
 * callers in the process.
 */
public class GameUtils {
    /**
     * Bound to the main looper so the offline-mode dialog is shown on the UI thread even when
     * promptLoginIfIdle is called from a worker thread; promptLoginIfIdle posts what 1 with the
     * current activity as obj.
     */
    private static Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The tracker may report no current activity, so a null or non-Activity obj
                    // makes the message a no-op instead of a crash.
                    if (msg.obj != null && msg.obj instanceof Activity) {
                        com.zaltatro.common.utils.NetworkUtils.showOfflineModeDialog((Activity) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 上次弹出提示的时间
     */
    private static long lastPromptTime;
    // 移动流量下是否允许下载(false:不允许，true:允许)
    public static boolean mobileDownloadAllowed = false;
    /**
     * One unseeded generator shared by every randomFloat call.
     */
    private static Random random = new Random();

    /**
     * Callback for downloadApps: true once the downloads have been started, false when the user
     * cancels the mobile-data dialog. It is not called at all when the app is offline or the
     * network is unknown.
     */
    public static interface ResultListener {
        /**
         * 回调方法，确定或取消（参数true/false）
         *
         * @param result
         */
        public void onResult(boolean result);
    }

    /**
     * Runs the HTTP request on the calling thread, so it must be called off the main thread. The
     * file name is the text after the URL's last slash, placed in the picture directory, and the
     * body is copied in 4 KB chunks.
     */
    public static void downloadImage(Context mContext, String downloadUrl) {
        String imagePath = GameDirs.getPictureDir() + getFileNameFromUrl(downloadUrl);
        // The target file is created before the request; the non-200 branch deletes it again so no
        // empty file is left behind.
        FileUtils.createFile(imagePath, true);
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(20 * 1000);
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                byte[] data = new byte[1024 * 4];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(new MediaFile(imagePath));
                    while ((len = inputStream.read(data)) != -1) {
                        fos.write(data, 0, len);
                    }
                    fos.flush();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } finally {
                        inputStream.close();
                        conn.disconnect();
                    }
                }
                // Tells the media scanner about the new file so gallery apps list it without
                // waiting for a rescan.
                MediaScannerConnection.scanFile(mContext, new String[]{imagePath}, null, null);
                // Shows the folder relative to the storage root by stripping ROOT_DIR plus the
                // slash from the picture directory path.
                ToastUtils.showToastAsync("图片已保存至" + GameDirs.getPictureDir().replace(GameDirs.ROOT_DIR + "/", "") + "");
            } else {
                conn.disconnect();
                new MediaFile(imagePath).delete();
                ToastUtils.showToastAsync("图片保存失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastAsync("");
        }
    }

    /**
     * 数量格式化显示，转为w为单位的形式
     *
     * @param num
     * @return
     */
    public static String formatCount(int num) {
        String count = "";
        // Above one million the value is shown in millions with two decimals. The 100L makes the
        // multiply long so it cannot overflow int; for example, 2,345,678 × 100 / 1,000,000 = 234,
        // then / 100f gives "2.34".
        if (num > 1000000) {
            count = num * 100L / 1000000 / (float) 100 + "";
        } else if (num >= 10000 && num < 1000000) {
            // From 10,000 up to 999,999 the value is shown in units of ten thousand; for example,
            // 56,789 × 100 / 10,000 = 567, giving "5.67". The int multiply stays below
            // 100,000,000, so it fits.
            count = num * 100 / 10000 / (float) 100 + "";
        } else if (num > 999 && num < 1000000) {
            // From 1,000 to 9,999 the value is shown in thousands: 1,234 gives 123 / 100f =
            // "1.23". Whole results keep the float's trailing ".0", so 2,000 gives "2.0".
            count = num * 100 / 1000 / (float) 100 + "";
        } else {
            count = num + "";
        }
        return count;
    }


    /**
     * 格式化秒数时长
     *
     * @param timeSeconds
     * @return
     */
    public static String formatDuration(int timeSeconds) {
        // Negative input is clamped to zero, so the result always holds at least the seconds
        // digit.
        timeSeconds = Math.max(timeSeconds, 0);
        int dayUnit = 1 * 24 * 60 * 60;// 一天的秒数
        int hourUnit = 1 * 60 * 60;// 一小时的秒数
        int minUnit = 1 * 60;// 一分钟的秒数

        // Each unit is taken from the remainder of the larger one; for example, 90,061 seconds
        // gives 1 day, 1 hour, 1 minute and 1 second.
        int days = timeSeconds / dayUnit;   //天
        int hours = timeSeconds % dayUnit / hourUnit;//小时
        int minutes = timeSeconds % dayUnit % hourUnit / minUnit;//分钟
        int seconds = timeSeconds % dayUnit % hourUnit % minUnit;//秒

        StringBuilder duration = new StringBuilder();
        // Leading zero units are dropped, but once a larger unit is printed every smaller one
        // follows. The numbers are appended with no separators, so 3,605 seconds (1 h, 0 min, 5 s)
        // becomes "105".
        if (days > 0) {
            duration.append(days + "");
        }
        if (days > 0 || hours > 0) {
            duration.append(hours + "");
        }
        if (days > 0 || hours > 0 || minutes > 0) {
            duration.append(minutes + "");
        }
        duration.append(seconds + "");
        return duration.toString();
    }

    /**
     * Does nothing until GameController has a context. Otherwise it stores the current user id,
     * adds the amount to the stored count and broadcasts the change.
     */
    public static void addExchangeRecord(int exchangeAmount) {
        Context context = GameController.getInstance().getContext();
        if (context != null) {
            GameInfoPrefs.getInstance().setAddExchangeRecordUserId(UserEnvironment.getUserId());
            int oldRecordNum = GameInfoPrefs.getInstance().getEarnGiftRecordNum();
            GameInfoPrefs.getInstance().setEarnGiftRecordNum(oldRecordNum + exchangeAmount);

            // Listeners for this action re-read the count from GameInfoPrefs.
            BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.game.action_exchange_record_changed"));
        }
    }

    public static void clearExchangeRecord() {
        Context context = GameController.getInstance().getContext();
        if (context != null) {
            int oldRecordNum = GameInfoPrefs.getInstance().getEarnGiftRecordNum();
            // The write and the broadcast happen only when the count is not already zero, so
            // repeated clears send no redundant broadcasts.
            if (oldRecordNum != 0) {
                GameInfoPrefs.getInstance().setEarnGiftRecordNum(0);

                BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.game.action_exchange_record_changed"));
            }
        }
    }

    /**
     * True for null, empty, or text whose every char passes Character.isWhitespace. A non-breaking
     * space fails that test, so text made only of it counts as not blank.
     */
    public static boolean isBlank(String str) {
        if (!TextUtils.isEmpty(str)) {
            char[] charArray = str.toCharArray();
            for (char c : charArray) {
                if (!Character.isWhitespace(c))
                    return false;
            }
        }
        return true;
    }


    public static String formatHtmlImages(String contents) {

        // Matches an img tag whose src is in single or double quotes, case-insensitively; group 1
        // is the src value and group 0 the whole tag.
        Pattern p = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(contents);
        StringBuffer sb = new StringBuffer();
        // The meta tag is written before any matched text, so it heads the returned HTML even when
        // no image is found.
        sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html\"; charset=\"UTF-8\" />");
        while (m.find()) {
            String firstTag = m.group(0);
            // The "unfix" check runs first and looks at the whole lower-cased tag, src included,
            // so a tag containing both markers keeps its original markup.
            if (firstTag.toLowerCase().contains("unfix")) {
                m.appendReplacement(sb, "<p align=\"center\">" + firstTag + "");
            } else if (firstTag.toLowerCase().contains("fullfix")) {
                String url = m.group(1);

                // The tag is rebuilt from the src alone, which drops every other attribute of the
                // original tag.
                m.appendReplacement(sb, "<p align=\"center\"><img src=\"" + url + "\" width=\"100%\" /></p>");
            } else {
                String url = m.group(1);
                m.appendReplacement(sb, "<p align=\"center\"><img src=\"" + url + "\" width=\"90%\" /></p>");
            }
        }
        // Copies the text after the last match; without it everything after the final image would
        // be lost.
        m.appendTail(sb);
        return sb.toString();
    }


    public static String getFileNameFromUrl(String downloadUrl) {
        return !TextUtils.isEmpty(downloadUrl) && downloadUrl.lastIndexOf("/") != -1 ? downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1) : "";
    }

    public static String formatFileSize(long size) {
        String text = "";
        if (size <= 0) {
            text = "";
        } else if (size < 104857.6) {
            text = "";
        } else {
            float value = size;
            value = value / 1024 / 1024;
            text = String.format("", value) + "";
        }
        return text;
    }


    /**
     * 格式化下载量
     *
     * @param downloadCount
     * @return
     */
    public static String formatDownloadCount(long downloadCount) {
        String countStr = "";
        // Below 10,000 the raw number is shown; negative counts also land here.
        if (downloadCount < Math.pow(10, 4)) {
            countStr = String.valueOf(downloadCount);
        } else if (downloadCount >= Math.pow(10, 4) && downloadCount < Math.pow(10, 5)) {
            // From 10,000 to 99,999 the count is shown in ten-thousands with one decimal. For
            // example, 12,345 gives 1.2345, formatted as "1.2", and 99,999 rounds up to "10.0".
            DecimalFormat df = new DecimalFormat(".0");
            float doubleValue = (float) (downloadCount / Math.pow(10, 4));
            countStr = df.format(doubleValue) + "";
        } else {
            // From 100,000 upward the count is truncated to whole ten-thousands: 234,567 gives 23.
            int intCount = (int) (downloadCount / Math.pow(10, 4));
            countStr = intCount + "";
        }
        return countStr;
    }

    /**
     * 启动应用
     */
    public static void launchApp(final String packageName) {
        // Uses the application context, which is why the intent carries FLAG_ACTIVITY_NEW_TASK:
        // starting an activity from a non-activity context requires it.
        Context mContext = KGCommonApplication.getContext();
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            if (isAppInstalled(mContext, packageName)) {
                PackageManager packageManager = mContext.getPackageManager();
                // The launch intent is resolved once more and turned into an explicit component
                // intent for the first matching activity. A null intent or an empty result does
                // nothing and shows no toast.
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    List<?> infos = mContext.getPackageManager().queryIntentActivities(intent, 0);
                    if (infos != null && infos.size() > 0) {
                        ResolveInfo info = (ResolveInfo) infos.iterator().next();
                        if (info != null) {
                            ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                            Intent launchIntent = new Intent();
                            launchIntent.setComponent(cn);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(launchIntent);
                        }
                    }
                }
            } else {
                Toast.makeText(mContext, "该应用已卸载", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "该应用不能正常启动", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 剪贴板复制
     *
     * @param text
     */
    @SuppressLint("NewApi")
    public static void copyToClipboard(String text) {
        // Does nothing until GameController has a context.
        final Context mContext = GameController.getInstance().getContext();
        if (mContext != null) {
            // From Honeycomb on, the text is stored as ClipData with a fixed label; older releases
            // only have the text-only clipboard service.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", text);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            }
        }
    }


    /**
     * 根据包名获取应用图标
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        // Returns null for an empty package name, an uninstalled package, or any lookup error.
        Drawable result = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                if (pi != null) {
                    result = pi.applicationInfo.loadIcon(pm);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 判断该包名的app是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Any exception, including NameNotFoundException, yields false.
        boolean result = false;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }


    // 判断版本是否安装
    public static boolean isAppInstalledWithVersion(Context context, String packageName, int versionCode) {
        // True only when the package is installed and its versionCode equals the given value
        // exactly; a newer or older build gives false.
        boolean result = false;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    if (versionCode == packageInfo.versionCode) {
                        result = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return result;
    }

    /**
     * 执行界面淡入效果
     *
     * @param mContext
     * @param view
     * @param offset
     */
    public static void fadeInView(Context mContext, View view, long offset) {
        // The animation resource's own duration is overridden to 600 ms, and offset delays the
        // start so several views can fade in one after another.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.game_fade_in);
        anim.setDuration(600);
        anim.setStartOffset(offset);
        anim.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(anim);
    }

    /**
     * 转换像素px
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, float dp) {
        // Without a context the density is taken as 1 and dp is truncated. Otherwise the +0.5f
        // rounds: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        if (context == null) {
            return (int) dp;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * dp转换为像素px
     *
     * @param dp
     * @return
     */
    @SuppressWarnings("deprecation")
    public static int dpToPx(float dp) {
        // applyDimension's result is truncated, not rounded, so 3 dp at density 1.5 gives 4 px
        // here, one less than the overload above. Needs GameController's context to be set.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, GameController.getInstance().getContext().getResources().getDisplayMetrics());
    }

    /**
     * 获取屏幕宽高
     *
     * @param context
     * @return
     */
    public static Point getScreenPoint(Context context) {
        // Reads the default display's metrics through WindowManager; width and height follow the
        // current orientation.
        DisplayMetrics dm = new DisplayMetrics();
        Display mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mDisplay.getMetrics(dm);
        int screen_w = dm.widthPixels;
        int screen_h = dm.heightPixels;
        Point point = new Point(screen_w, screen_h);
        return point;
    }

    public static boolean isUnicomNetwork() {
        // True when either the proxy or the free-flow mode is on; downloadApps then starts
        // downloads without asking about mobile data.
        boolean ret = UnicomManager.isProxyEnabled() || UnicomManager.isFreeFlowEnabled();
        return ret;
    }

    /**
     * 判断是否包含该包名对应的下载
     * 
     * @return
     */
    public static boolean containsDownloadingPackage(String pakageName) {
        // Looks at every cached entry whatever its state. TextUtils.equals treats two nulls as
        // equal, so a null name matches entries that have no package name.
        ArrayList<GameDownloadingInfo> allCacheFiles = DownloadCache.getAll();
        for (GameDownloadingInfo gdi : allCacheFiles) {
            String cacheAppName = gdi.getPackageName();
            if (TextUtils.equals(cacheAppName, pakageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取已安装的下载文件
     * 
     * @return
     */
    public static ArrayList<GameDownloadingInfo> getInstalledDownloadFiles(Context context) {
        // Keeps only COMPLETED entries whose package is installed, and only the first such entry
        // per package, in DownloadCache.getAll order.
        ArrayList<GameDownloadingInfo> allCacheFiles = DownloadCache.getAll();
        LogUtil.debug("", "allCacheFiles--size:" + allCacheFiles.size());
        ArrayList<GameDownloadingInfo> files = new ArrayList<GameDownloadingInfo>();
        ArrayList<String> packageNames = new ArrayList<String>();

        for (GameDownloadingInfo gdi : allCacheFiles) {
            if (gdi != null && gdi.getState() == DownloadState.COMPLETED) {
                String packageName = gdi.getPackageName();
                if (isAppInstalled(context, packageName) && !packageNames.contains(packageName)) {
                    // The installed app's icon is set on the returned entry when one can be
                    // loaded; otherwise the entry keeps whatever icon it had.
                    Drawable iconDrawable = GameUtils.getAppIcon(context, packageName);
                    if (iconDrawable != null) {
                        gdi.setIcon(iconDrawable);
                    }
                    LogUtil.debug("", packageName);
                    files.add(gdi);
                    packageNames.add(packageName);
                }
            }
        }
        LogUtil.debug("", "AllInstalledApps size:" + files.size());
        return files;
    }

    public static String getAppSignature(Context context, String packageName) {
        String sHashedCert = "";
        try {
            // Takes the MD5 of the first signature that hashes to a non-empty string. Any failure,
            // including an unknown package, gives "".
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            for (Signature s : pi.signatures) {
                byte[] rawCert = s.toByteArray();
                sHashedCert = CodecUtil.md5(rawCert);
                if (!TextUtils.isEmpty(sHashedCert)) {
                    return sHashedCert;// 取第一个非空签名
                }
            }
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Returns null both when there are no downloaded files and when all of them are installed,
     * never an empty list, so callers must check for null.
     */
    public static ArrayList<AppInfo> getUninstalledDownloadedApps() {
        ArrayList<GameDownloadingInfo> downloadedFiles = DownloadInfoConverter.getDownloadedFiles(true);
        boolean isNotEmpty = downloadedFiles != null && downloadedFiles.size() > 0;
        if (isNotEmpty) {
            ArrayList<AppInfo> list = new ArrayList<AppInfo>();
            Context context = GameController.getInstance().getContext();
            for (GameDownloadingInfo gdi : downloadedFiles) {
                String packageName = gdi.getPackageName();
                if (!isAppInstalled(context, packageName)) {
                    list.add(DownloadInfoConverter.toAppInfo(gdi));
                }
            }
            if (list.size() > 0) {
                return list;
            }
        }
        return null;
    }

    /**
     * 获取屏幕宽高(px)
     * 
     * @param context
     * @return
     */
    public static int[] getScreenPixels(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("deprecation")
        DisplayMetrics tempDm = context.getApplicationContext().getResources().getDisplayMetrics();
        return new int[] { tempDm.widthPixels, tempDm.heightPixels };
    }

    public static String getDeviceModel() {
        String mobileModel = Build.MODEL;
        // Falls back to "" when Build.MODEL is empty, so callers never get null.
        if (TextUtils.isEmpty(mobileModel)) {
            mobileModel = "";
        }
        return mobileModel;
    }

    /**
     * Returns the device model passed through UrlUtil.encode.
     */
    public static String getEncryptedDeviceModel() {
        return UrlUtil.encode(getDeviceModel());
    }

    public static String getSystemVersion() {
        // Returns "" when the release string is missing.
        String systemVersion = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(systemVersion)) {
            return systemVersion.replaceAll("", "");
        }
        return "";
    }

    public static String getScreenResolution(Context con) {
        // Joins the width and height with "*", for example "1080*1920".
        int[] wh = GameUtils.getScreenPixels(con);
        return wh[0] + "*" + wh[1];
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context con) {
        // Reports this app's own versionCode, or 0 if the lookup fails.
        int ver = 0;
        PackageManager manager = con.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(con.getPackageName(), 0);
            ver = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }

    public static int getNetworkType(Context con) {
        // "wifi" maps to 1 and any value matched by none of the comparisons maps to 4; the initial
        // 1 is always overwritten by the chain.
        int type = 1;
        String cmwap = NetworkUtils.getNetworkType(con);
        if ("wifi".equals(cmwap))
            type = 1;
        else if ("".equals(cmwap))
            type = 2;
        else if ("".equals(cmwap))
            type = 3;
        else if ("".equals(cmwap))
            type = 5;
        else type = 4;
        return type;
    }

    public static String getMobileNetworkCode(Context context) {
        // Three operator codes map to "1", one to "2" and one to "3"; any other code, including ""
        // when no SIM is ready, stays "4".
        String mnc = "4";
        String providers = getSimOperator(context);
        if (providers.equals("46000") || providers.equals("46002") || providers.equals("46007")) {
            mnc = "1";
        } else if (providers.equals("46001")) {
            mnc = "2";
        } else if (providers.equals("46003")) {
            mnc = "3";
        }
        return mnc;
    }

    public static String getSimOperator(Context context) {
        String providersName = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator code is read only when the SIM is ready; any other state, or a null code,
        // gives "".
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            providersName = telephonyManager.getSimOperator();
            if (providersName == null) {
                providersName = "";
            }
        }
        return providersName;
    }

    public static String imeiToDecimal(String imei) {
        // Converts the MD5 hex digest to decimal digit by digit: each hex digit is multiplied by
        // 16 raised to its place from the right and summed. A digest starting "1f" contributes 1 ×
        // 16 + 15 = 31 for those two digits at the lowest places. If anything throws, the sum so
        // far is returned, "0" if it failed before the loop.
        BigInteger result = new BigInteger("0");
        try {
            BigInteger base = new BigInteger("16");
            String md5 = CodecUtil.md5(imei).toLowerCase();
            int size = md5.length();
            for (int i = 0; i < size; ++i) {
                result = result.add(new BigInteger("" + md5.charAt(i), 16).multiply(base.pow(size - 1 - i)));
            }
        } catch (Exception e) {
        }
        return result.toString();
    }

    public static String getDeviceImei(Context context) {
        String imei = "";
        try {
            // A missing permission or other failure here leaves imei empty, which sends control to
            // the Wi-Fi fallback below.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
        }
        // When no device id is available, the Wi-Fi MAC address is used instead, and a null from
        // either source becomes "".
        if (TextUtils.isEmpty(imei)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                imei = info.getMacAddress();
            }
            if (imei == null) {
                imei = "";
            }
        }
        return imei;
    }

    public static String getDecimalImei(Context context) {
        return imeiToDecimal(getDeviceImei(context));
    }

    public static String getOrCreateUuid(Context context) {
        // Created once and then persisted, so later calls return the same 32-hex-digit string; the
        // dashes of the random UUID are removed before storing.
        String uuid = GameInfoPrefs.getInstance().getPlatformUuid(context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            GameInfoPrefs.getInstance().setPlatformUuid(context, uuid);
        }
        return uuid;
    }

    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = null;
        ApplicationInfo applicationInfo = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            applicationInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // An unknown package leaves applicationInfo null and gives "".
        if (applicationInfo == null) {
            return "";
        }

        String applicationLabel = (String) pm.getApplicationLabel(applicationInfo);

        return applicationLabel;
    }

    public static PackageInfo getApkPackageInfo(Context context, String filePath) {
        // Parses the APK file on disk rather than an installed package; an empty path gives null
        // without calling the package manager.
        return (!TextUtils.isEmpty(filePath)) ? context.getPackageManager().getPackageArchiveInfo(filePath, 0) : null;
    }

    public static PackageInfo getInstalledPackageInfo(Context context, String packageName) {
        // Returns null for an empty name or when the lookup throws, for example for a package that
        // is not installed.
        PackageInfo packageInfo = null;
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (Exception e) // NameNotFoundException
            {
            }
        }

        return packageInfo;
    }

    public static String getRawDeviceId(Context context) {
        // Unlike getDeviceImei there is no fallback and no catch, so a missing permission
        // propagates to the caller and a null id is returned as is.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 格式化时间
     * 
     * @param time
     * @return
     */
    public static String formatTime(long time) {
        // Negative input gives a placeholder; 359,999 seconds is 99:59:59 (99 × 3600 + 59 × 60 +
        // 59), the largest value that fits two hour digits.
        if (time < 0) {
            return "--:--:--";
        }
        if (time >= 359999L) {
            return "";
        } else {
            // Splits seconds into zero-padded hours, minutes and seconds with a leading minus:
            // 3,725 gives 1 h 2 min 5 s, shown as "-01:02:05".
            long hour = time / (60 * 60);
            long min = (time % (60 * 60)) / (60);
            long sec = (time % (60 * 60)) % (60);
            return "-" + (hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min) + ":" + (sec < 10 ? "0" + sec : sec);
        }
    }

    /**
     * 排序
     * 
     * @param gdiList
     */
    public static void sortDownloadingInfos(List<GameDownloadingInfo> gdiList) {
        // Sorts the given list in place, newest downloadTime first: times 5, 9, 7 come out 9, 7,
        // 5. Collections.sort is stable, so equal times keep their order.
        if (gdiList != null && gdiList.size() > 0) {
            // 默认按照降序排列
            Collections.sort(gdiList, new Comparator() {
                public int compare(Object arg0, Object arg1) {
                    GameDownloadingInfo file0 = (GameDownloadingInfo) arg0;
                    GameDownloadingInfo file1 = (GameDownloadingInfo) arg1;
                    // 降序
                    return compareFiles(file0, file1);
                }

                // 按时间降序
                public int compareFiles(GameDownloadingInfo file0, GameDownloadingInfo file1) {
                    return (file0.getDownloadTime() < file1.getDownloadTime()) ? 1 : (file0.getDownloadTime() == file1.getDownloadTime()) ? 0 : -1;
                }
            });
        }
    }

    /**
     * 开启流量直通车
     * 
     * @param mContext
     */
    public static void openMonthlyTraffic(Context mContext) {
        try {
            // Looks the class and its static method up by name at run time; if either is absent
            // the exception is only logged.
            Class<?> className = Class.forName("com.zaltatro.android.app.NavigationMoreUtils");
            Class<?>[] types = { Class.forName("android.content.Context") };
            Method method = className.getMethod("startMonthlyTrafficActivity", types);
            // A null receiver is passed because the target method is static.
            method.invoke(null, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 检测网络,网络正确时调用下载
     * 
     */
    public static void downloadApps(final Context mContext, final ArrayList<AppInfo> appInfos, final ResultListener listener) {
        // When the carrier mode is on, or the user already accepted mobile data in this process,
        // every app starts downloading at once and the listener gets true.
        if (isUnicomNetwork() || mobileDownloadAllowed) {
            for (AppInfo ai : appInfos) {
                DownloadInfoConverter.startDownload(ai);
            }
            if (listener != null)
                listener.onResult(true);
            return;
        }

        // In offline mode the offline dialog is shown instead and the listener is never called.
        if (UserEnvironment.isOnlineMode()) {
            String networkName = com.zaltatro.common.utils.NetworkUtils.getNetworkName(mContext);
            // An unknown network only shows a toast, again without calling the listener.
            if (!"unknown".equalsIgnoreCase(networkName)) {
                if (!"wifi".equalsIgnoreCase(networkName)) {
                    OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(mContext);
                    dialogOfflineSetting.show();
                    dialogOfflineSetting.setClickListener(new OfflineSettingDialog.OfflineClickListener() {
                        @Override
                        public void onConfirm() {
                            // Accepting once sets the static flag, so later calls in the same
                            // process skip this dialog until the field is reassigned.
                            mobileDownloadAllowed = true;
                            for (AppInfo ai : appInfos) {
                                DownloadInfoConverter.startDownload(ai);
                            }
                            if (listener != null)
                                listener.onResult(true);
                        }

                        @Override
                        public void onCancel() {
                            if (listener != null)
                                listener.onResult(false);
                        }
                    });
                } else {
                    // On Wi-Fi the downloads start without asking.
                    for (AppInfo ai : appInfos) {
                        DownloadInfoConverter.startDownload(ai);
                    }
                    if (listener != null)
                        listener.onResult(true);
                }
            } else// unknown
            {
                ToastUtils.showToastAsync("无法连接网络，请检查您的网络设置");
            }
        } else {
            com.zaltatro.common.utils.NetworkUtils.showOfflineModeDialog(mContext);// 弹出对话框
        }
    }

    public static void downloadApp(final Context mContext, AppInfo appInfo, final ResultListener listener) {
        // A null context or app returns at once, without calling the listener.
        if (mContext == null || appInfo == null) {
            return;
        }
        // Wraps the single app in a list so it goes through the same network checks as a batch.
        ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
        appInfos.add(appInfo);
        downloadApps(mContext, appInfos, listener);
    }

    public static boolean promptLoginIfIdle() {
        // Online mode needs no prompt and returns true at once.
        if (UserEnvironment.isOnlineMode()) {
            return true;

        } else {
            long now = System.currentTimeMillis();
            // The dialog is posted at most once per 5,000 ms. lastPromptTime starts at 0, so the
            // first call always posts; calls at 0 s, 3 s and 6 s post, skip and post. The method
            // returns false either way.
            if (now - lastPromptTime > 5000L) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = ActivityTracker.getInstance().getCurrentActivity();
                messageHandler.sendMessage(msg);
                lastPromptTime = now;
            }

            return false;
        }
    }

    /**
     * 备份下载列表
     */
    public static void backupDownloadList() {
        // Does nothing when the cache is empty, leaving any earlier backup file in place.
        ArrayList<GameDownloadingInfo> files = DownloadCache.getAll();
        if (null != files && files.size() > 0) {
            String backUpFilePath = GameDirs.TMP_FILE;
            FileUtils.createFile(backUpFilePath, true);// 创建备份文件
            Context context = GameController.getInstance().getContext();
            List<String> fileNames = new ArrayList<String>();

            for (int i = 0; i < files.size(); i++) {
                GameDownloadingInfo file = files.get(i);
                if (null != file) {
                    String key = file.getKey();
                    String filePath = file.getFilePath();
                    String packageName = file.getPackageName();
                    // An entry is kept only if it has a key and either its file still exists or
                    // its package is installed; each kept entry becomes one line from
                    // toBackupString.
                    if (!TextUtils.isEmpty(key) && (FileUtils.isExistingFile(filePath) || GameUtils.isAppInstalled(context, packageName))) {
                        fileNames.add(file.toBackupString());
                    }
                }
            }
            FileUtils.writeLines(backUpFilePath, fileNames);
        }
    }

    /**
     * 从文件中读取下载列表存入数据库
     */
    public synchronized static void restoreDownloadList() {
        boolean haveRestoreDownloadTable = GameInfoPrefs.getInstance().isHaveRestoreDownloadTable();
        if (!haveRestoreDownloadTable) {
            String backUpFilePath = GameDirs.TMP_FILE;
            List<String> fileNames = FileUtils.readLines(backUpFilePath);
            if (fileNames != null && fileNames.size() > 0) {
                for (int i = 0; i < fileNames.size(); i++) {
                    String str = fileNames.get(i);
                    GameDownloadingInfo info = GameDownloadingInfo.fromBackupString(str);
                    if (info != null) {
                        String key = info.getKey();
                        GameDownloadingInfo taskCache = DownloadDao.getInstance().getByKey(key);
                        // Entries whose key already exists in the database are skipped, so
                        // existing rows are never overwritten.
                        if (taskCache == null) {
                            DownloadDao.getInstance().insert4(info);
                        }
                    }
                }
                // The backup file is deleted only after a non-empty read has been processed.
                FileUtils.deleteRecursive(backUpFilePath);
            }
            // The flag is set even when the file was missing or empty, so the restore is never
            // tried again.
            GameInfoPrefs.getInstance().setHaveRestoreDownloadTable(true);
        }
    }

    /**
     * 从已安装游戏列表中恢复
     */
    public static void restoreLocalGames() {
        // Runs the game-check request directly on the calling thread. The flag is set only after a
        // successful response, so a failed or rejected check is retried on the next call.
        boolean haveRestoreLocalGame = GameInfoPrefs.getInstance().isHaveRestoreLocalGame();
        if (!haveRestoreLocalGame) {
            Context context = GameController.getInstance().getContext();
            ArrayList<AppInfo> appList = AppScanner.getLocalApps(context);
            if (appList != null && appList.size() > 0) {

                // The request decides which of the scanned local apps are games; only those come
                // back in the response.
                LocalGameCheckRequest checkTask = new LocalGameCheckRequest();// 调用游戏检查接口来判断哪些是游戏
                try {
                    LocalGameCheckRequest.LocalGameCheckResponse resp = checkTask.checkLocalApps(appList);
                    if (resp != null && resp.isOk()) {
                        ArrayList<AppInfo> games = resp.getAppInfos();
                        if (games != null && games.size() > 0) {
                            for (AppInfo app : games) {
                                GameDownloadingInfo info = DownloadInfoConverter.toDownloadingInfo(app);
                                String packageName = info.getPackageName();
                                if (!TextUtils.isEmpty(packageName)) {
                                    // Each recovered game is recorded as a finished download: its
                                    // downloaded size equals its file size, and its restore key is
                                    // its key plus "-restore".
                                    info.setState(DownloadState.COMPLETED);
                                    info.setDownloadType(1);
                                    info.setDownloadedSize(info.getFileSize());
                                    info.setVersionCode(app.getVersionCode() > 0 ? app.getVersionCode() + "" : "");
                                    info.setVersionName(app.getVersionName() == null ? "" : app.getVersionName());
                                    info.setRestoreKey(info.getKey() + "-restore");
                                    // The row is looked up by package name; with no row the record
                                    // is inserted, otherwise the row with the record's key is
                                    // updated.
                                    GameDownloadingInfo info1 = DownloadDao.getInstance().getByPackageName(packageName);
                                    if (info1 == null) {
                                        DownloadDao.getInstance().insert4(info);
                                    } else {
                                        DownloadDao.getInstance().updateByKey(info.getKey(), info);
                                    }
                                    String key = info.getKey();
                                    // Also placed in the in-memory cache so the download lists
                                    // show it without reloading the database.
                                    DownloadCache.insert(key, info);
                                }
                            }
                        }
                        GameInfoPrefs.getInstance().setHaveRestoreLocalGame(true);
                        // The broadcast is sent after a successful check even when no games were
                        // returned.
                        Intent intent = new Intent("com.zaltatro.game.action_local_game_restore");
                        BroadcastHelper.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * create and open database
     * 
     * @param context
     */
    public static void openDownloadDb(Context context) {
        try {
            // getReadableDatabase forces SQLiteOpenHelper to create or upgrade the database now
            // instead of on first real use; errors are swallowed.
            DownloadDbHelper.getInstance(context).getReadableDatabase();
        } catch (Exception e) {
        }
    }

    /**
     * 随机数生成器
     *
     * @param min
     * @param max
     * @return
     */
    public static float randomFloat(int min, int max) {
        // Picks an integer from min to max inclusive and divides it by 100: min 50 and max 150
        // give 0.50 to 1.50 in steps of 0.01. nextInt needs a positive bound, so max must be at
        // least min.
        int result = (random.nextInt(max - min + 1) + min);

        return result / 100f;
    }


    public static String buildSign(int merchantId, long appId, String appKey) {
        // Hashes the decimal merchant id, app id, app key and secret token joined without
        // separators; merchant 12, app 345 and key "k" hash "12345k" followed by the token.
        return CodecUtil.md5(String.valueOf(merchantId) + String.valueOf(appId) + appKey + GameUtils.getSecretToken());
    }

    /**
     * XORs the buffer in place with the decoded key repeated cyclically, byte i with key byte i
     * modulo the key length. Applying it twice restores the input.
     */
    public static void xorBytes(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            int count = bytes.length;
            byte[] encrypt_key = SignUtil.decode("");
            int mo = encrypt_key.length;
            for (int i = 0; i < count; i++) {
                bytes[i] ^= encrypt_key[i % mo];
            }
        }
    }

    /**
     * 将秒转为日期显示
     *
     * @param timestamp
     * @return
     */

    public static String formatTimestamp(long timestamp) {
        String timeStr = "";
        // Values with fewer than 13 decimal digits are taken as seconds and scaled to
        // milliseconds: 1,500,000,000 has 10 digits and becomes 1,500,000,000,000.
        if (("" + timestamp).length() < 13) {
            timeStr = "" + timestamp * 1000;
            timestamp = Long.parseLong(timeStr);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("");
        String result = sdf.format(new Date(timestamp));
        return result;
    }

    public static String formatDateMinute(long timestamp) {
        // Takes milliseconds and formats them in the device's default time zone with minute
        // precision.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String result = sdf.format(new Date(timestamp));
        return result;
    }

    /**
     * 解码得到密钥
     * 
     * @return
     */
    public static String getSecretKey() {
        // Decodes a constant with SignUtil.decode, removes the XOR layer with xorBytes, and builds
        // the string with the platform default charset.
        byte[] buffer = SignUtil.decode("");
        GameUtils.xorBytes(buffer);
        return new String(buffer);
    }

    public static String getSecretToken() {
        // Built the same way as getSecretKey from a different constant; buildSign appends it to
        // the signed text.
        byte[] buffer = SignUtil.decode("");
        GameUtils.xorBytes(buffer);
        return new String(buffer);
    }


    public static boolean isAccountReady() {
        String token = PreferenceUtils.getString(GameController.getInstance().getContext(), "");
        if (!token.equals("") || ApiUrls.getApiHost().equals("")) {
            return false;
        } else
            return true;
    }


    /**
     * 获取当前屏幕的级别,目前分为三档
     * 1,2,3
     */
    public static int getScreenLevel() {
        // Classes the current width in pixels: up to 480 is 1, 481 to 720 is 2, above 720 is 3
        // (1080 gives 3). The width follows the current orientation, and GameController's context
        // must be set.
        int level = 1;
        int width = GameController.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
        if (width <= 480) {
            level = 1;
        } else if (width > 480 && width <= 720) {
            level = 2;
        } else if (width > 720) {
            level = 3;
        }
        return level;
    }

    public static String rsaEncrypt(String msgInput) {
        String msgFinal = "";
        RsaEncryptor rsaEncryptor = new RsaEncryptor();
        try {
            // A failure to load the key is only logged, and encryption is still attempted.
            rsaEncryptor.loadPublicKey(new String(SignUtil.decode("")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The message bytes, in the default charset, are copied to the start of a zero-filled
            // 128-byte block. Input longer than 128 bytes makes arraycopy throw, which the catch
            // turns into "".
            byte[] msgInputByte = new byte[128];
            System.arraycopy(msgInput.getBytes(), 0, msgInputByte, 0, msgInput.getBytes().length);
            byte[] res = rsaEncryptor.encrypt(rsaEncryptor.getPublicKey(), msgInputByte);
            // The encrypted block is returned as hex with the spaces from HexUtils removed.
            msgFinal = HexUtils.toHexString(res).replace(" ", "");// 删除16进制的空格
            msgFinal = msgFinal.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgFinal;
    }

    /**
     * 将秒转为日期显示
     *
     * @param timestamp
     * @return
     */

    public static String formatUnixTime(long timestamp) {
        // Treats the input as seconds; returns null if formatting throws.
        String timeFormat = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("");
            timeFormat = sdf.format(new Date((timestamp * 1000L)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeFormat;
    }

    /**
     * list列表有元素
     * 
     * @param list
     * @return
     */
    public static boolean isNotEmpty(List<?> list) {
        return (list != null) && (list.size() > 0);
    }

    /**
     * 当前activity是否有效
     * 
     * @param context
     * @return
     */
    public static boolean isActivityAlive(Context context) {
        // Only an Activity that is not finishing counts; an application or service context gives
        // false.
        if (context == null || !(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;

        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * 设置游戏角标
     * 
     * @param tvTag
     * @param appInfo
     */
    public static void setTagImage(ImageView tvTag, AppInfo appInfo) {
        if (tvTag == null || appInfo == null) {
            return;
        }
        // Tags 1 to 6 pick a corner badge; any other value leaves -1, and the view is set to GONE
        // so it takes no layout space.
        int tag_res = -1;
        final int type = appInfo.getTag();
        switch (type) {
        case 1:
            tag_res = R.drawable.game_bg_tag_new_game;
            break;
        case 2:
            tag_res = R.drawable.game_bg_tag_hot_game;
            break;
        case 3:
            tag_res = R.drawable.game_bg_tag_new_server;
            break;
        case 4:
            tag_res = R.drawable.game_bg_tag_gift;
            break;
        case 5:
            tag_res = R.drawable.game_bg_tag_first_start;
            break;
        case 6:
            tag_res = R.drawable.game_bg_tag_exclusive;
            break;
        default:
            break;
        }
        if (tag_res != -1) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setImageResource(tag_res);
        } else {
            tvTag.setVisibility(View.GONE);
        }
    }

    /**
     * 文字中表情处理
     * 
     * @param emoji
     * @return
     */
    public static Spannable buildSpannableWithImages(Context mContext, HashMap<String, Integer> emoji_Map, String str) {
        int start = 0;
        int end = 0;
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        // An empty map returns the text without spans.
        if (emoji_Map.size() > 0) {

            for (int i = 0; i < spannable.length(); i++) {
                String temp = Character.toString(spannable.charAt(i));
                // find the start of emoticons
                if (temp.equals(":")) {
                    // Every key is tried at this position and the first match in HashMap iteration
                    // order wins; that order is unspecified, so keys where one is a prefix of
                    // another can match either way.
                    for (Map.Entry<String, Integer> entry : emoji_Map.entrySet()) {
                        int len = entry.getKey().length();
                        if (i + len > spannable.length())
                            continue;
                        String match = spannable.subSequence(i, i + len).toString();
                        if (match.equals(entry.getKey())) {
                            start = i;
                            end = i + len;
                            Drawable d = mContext.getResources().getDrawable(entry.getValue());
                            d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 10d / 10), (int) (d.getIntrinsicHeight() * 10d / 10));
                            // mutate gives this drawable its own state, so the color filter does
                            // not tint other drawables loaded from the same resource.
                            d.mutate();
                            // Icons are tinted with the current skin's primary color.
                            d.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.PRIMARY)));
                            spannable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Together with the loop's i++, this moves the scan past the replaced
                            // key so its characters are not matched again.
                            i += len - 1;
                            break;
                        }
                    }
                }
            }
        }
        return spannable;
    }

    public static Spannable buildMessageSpannable(Context mContext, CharSequence left) {
        HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();
        // Markers in the given text or the fixed suffix are replaced by the two icons.
        emojiMap.put(":img1", R.drawable.game_img_kg_menu);
        emojiMap.put(":img2", R.drawable.game_icon_box_message);
        Spannable result = buildSpannableWithImages(mContext, emojiMap, left + "“宝箱→我的消息”通知您");
        return result;
    }

    /**
     * 解析url参数
     * 
     * @param url
     * @return
     */
    public static HashMap<String, String> parseUrlParams(String url) {
        // Returns null for an empty URL, a string without "http", one without "?", or one with no
        // key=value pair.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.contains("http")) {// 不是url则直接返回null
            return null;
        }
        if (!url.contains("?")) {// 没有参数则直接返回null
            return null;
        } else {
            int index = url.indexOf("?") + 1;// 获取url参数的开始index
            String paramsString = url.substring(index, url.length());
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            if (paramsString.contains("&")) {
                ArrayList<String> params = new ArrayList<String>();
                splitParams(paramsString, params);
                if (params.size() > 0) {
                    for (String param : params) {
                        parseParam(param, paramsMap);
                    }
                }
            } else {
                parseParam(paramsString, paramsMap);
            }
            if (paramsMap.size() > 0) {
                return paramsMap;
            } else {
                return null;
            }
        }
    }

    /**
     * Recursively cuts the string at each "&", adding the piece before it and recursing on the
     * rest; "a&&b" yields "a", "" and "b".
     */
    private static void splitParams(String paramsString, ArrayList<String> params) {
        if (paramsString.contains("&")) {
            int index = paramsString.indexOf("&");
            String sub_0 = paramsString.substring(0, index);
            params.add(sub_0);
            splitParams(paramsString.substring(index + 1, paramsString.length()), params);
        } else {
            params.add(paramsString);
        }
    }

    /**
     * Splits at the first "=", so "a=1=2" maps a to "1=2". A later duplicate key overwrites the
     * earlier one, and a piece without "=" is dropped.
     */
    private static void parseParam(String param, HashMap<String, String> paramsMap) {
        if (param.contains("=")) {
            int index = param.indexOf("=");
            String key = param.substring(0, index);
            String value = param.substring(index + 1, param.length());
            paramsMap.put(key, value);
        }
    }


    /**
     * 判断两个对象是不是同一个对象
     * 
     * @param object1
     * @param object2
     * @return
     */
    public static boolean isSameObject(Object object1, Object object2) {
        // Compares references only; equal but distinct objects give false.
        return object1 == object2;
    }


    /**
     * 拼接地址
     * 
     * @param url
     * @return
     */
    public static String appendCommonParams(String url) {
        StringBuilder urlWithParams = new StringBuilder(url);
        if (!TextUtils.isEmpty(url)) {
            HashMap<String, String> commonParams = new HashMap<String, String>();
            // Two fixed parameters are appended: client version 420 and platform 1.
            commonParams.put("gcClientVersion", String.valueOf(420));
            commonParams.put("platform", String.valueOf(1));
            // A "?" is added only when the URL has none.
            urlWithParams.append(url.contains("?") ? "" : "?");
            Set<String> keys = commonParams.keySet();
            for (String key : keys) {
                urlWithParams.append(urlWithParams.toString().endsWith("?") ? "" : "&");
                urlWithParams.append(urlWithParams.toString().contains(key) ? "" : key + "=" + commonParams.get(key));
            }
        }
        return urlWithParams.toString();
    }


    /**
     * 构建游戏主体的地址
     * 
     * @param gameId 游戏的appId
     * @return 游戏主体的地址
     */
    public static String buildPlayUrl(String gameId, int isNav, int screenMode) {
        // Always adds position 104 and page type 1, and uses the game id for both gameid and the
        // stat app id; game "77" with isNav 1 and screenMode 0 ends with "&isnav=1&screen_mode=0".
        String base_url = ApiUrls.getPlayBaseUrl();
        String sub_1 = "&gameid=" + gameId;
        String sub_2 = "&" + GameWebFragment.statPositionIdKey + "=104";
        String sub_3 = "&" + GameWebFragment.statAppIdKey + "=" + gameId;
        String sub_4 = "&" + GameWebFragment.pageTypeKey + "=1";

        String sub_5 = "&isnav=" + isNav;
        String sub_6 = "&screen_mode=" + screenMode;
        return base_url + "?r=Play/index" + sub_1 + sub_2 + sub_3 + sub_4 + sub_5 + sub_6;
    }

    /**
     * 修复url中的统计id
     * 
     * @param url
     * @return
     */
    public static String fixUrlParam(String url) {
        String fixUrl;
        StringBuilder fixParamUrl = new StringBuilder();
        // Null or empty input gives ""; otherwise every match of the position key pattern is
        // rewritten to carry the value 104.
        if (!TextUtils.isEmpty(url)) {
            fixUrl = url.replaceAll(GameWebFragment.statPositionIdKey + "", GameWebFragment.statPositionIdKey + "=104");
            fixParamUrl.append(fixUrl);
        }
        return fixParamUrl.toString();
    }

    public static int getIsNav(HashMap<String, String> urlParameter) {
        try {
            // Defaults to 1 when the map is null, the key is absent, or the value is not an
            // integer; parseInt on a null value throws and is caught.
            if (urlParameter != null && urlParameter.containsKey("isnav")) {
                String isNav = urlParameter.get("isnav");
                return Integer.parseInt(isNav);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * 获取屏幕模式
     * 
     * @param urlParameter
     * @return
     */
    public static int getScreenMode(HashMap<String, String> urlParameter) {
        try {
            // Defaults to 0 under the same conditions as getIsNav.
            if (urlParameter != null && urlParameter.containsKey("screen_mode")) {
                String screen_mode = urlParameter.get("screen_mode");
                return Integer.parseInt(screen_mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** The MD5 of the text, as the bytes of its lower-case hex digits. */
    public static byte[] hashToBytes(String text) {
        // Hex digits are ASCII, so the bytes are the same in any default charset.
        return CodecUtil.md5(text).getBytes();
    }

    public static boolean isSameColorStateList(android.content.res.ColorStateList a,
            android.content.res.ColorStateList b) {
        // Two nulls match through ==, one null gives false, and two distinct lists match when
        // their toString output is equal.
        return a == b || (a != null && b != null && a.toString().equals(b.toString()));
    }

    public static boolean isSameDrawable(Drawable a, Drawable b) {
        // Distinct drawables match only when they share the same non-null ConstantState object, as
        // drawables from one resource do until one is mutated.
        return a == b || (a != null && b != null && a.getConstantState() != null
                && a.getConstantState() == b.getConstantState());
    }

    /**
     * The carrier's free-data offer for games: the carrier's own page is not part of this app, so
     * the user is told whether the free data is on.
     */
    public static void openUnicomFree(Activity activity) {
        // Checks isFreeFlowOpened, which is a different call from the isFreeFlowEnabled check used
        // by isUnicomNetwork.
        ToastUtils.showToast(activity, UnicomManager.isFreeFlowOpened() ? "已开通免流量" : "未开通免流量");
    }
}

/*
 * Static helpers that ask Android system services about the soft keyboard, network, telephony,
 * display, installed activities, camera and audio, plus one that builds a progress-bar drawable.
 * No state is kept between calls; each method fetches the service it needs from the given Context.
 * isOfflineNonWifi combines the traffic-protection setting from CommonSettings with
 * getNetworkType's answer, and getNetworkType delegates to resolveNetworkType.
 */
package com.zaltatro.ktv.framework.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.skin.SkinResources;

import java.lang.reflect.Method;
import java.util.List;

public class DeviceUtils {

    public static void showSoftInput(Context context, View v) {
        // A null context or view makes this a no-op. The keyboard is only requested when the input
        // method reports v as active.
        if (context != null && v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null && imm.isActive(v))
                imm.showSoftInput(v, 0);
        }
    }

    public static boolean isOfflineNonWifi(Context ctx) {
        // True only when traffic protection is on and the type is not "wifi". With no network the
        // type is "unknown", so protection on with no network also yields true.
        boolean isOfflineMode = CommonSettings.getInstance().isTrafficProtected();
        boolean isWifi = "wifi".equals(getNetworkType(ctx));
        return isOfflineMode && !isWifi;
    }

    public static String getNetworkType(Context ctx) {
        return resolveNetworkType(ctx);
    }

    /**
     * Returns "unknown" when there is no ConnectivityManager, no active network, or the lookup
     * throws. A Wi-Fi active network gives "wifi". Any other active network is classified by the
     * telephony radio type into "2G", "3G" or "4G".
     */
    private static String resolveNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String typeStr = "unknown";

        if (cm != null) {
            NetworkInfo wifiInfo = null;

            try {
                wifiInfo = cm.getActiveNetworkInfo();

                if (wifiInfo == null) {
                    return typeStr;
                }
            } catch (Exception e) {
                return typeStr;
            }

            int type = wifiInfo.getType();

            if (type == ConnectivityManager.TYPE_WIFI) {
                typeStr = "wifi";
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = tm.getNetworkType();

                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    // Some cases are bare ints rather than TelephonyManager constants. They are
                    // matched against getNetworkType's value exactly as written.
                    case 7: // 1xRTT
                    case 11: // iDen
                        typeStr = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case 14:
                    case 15:
                    case 17:
                        typeStr = "3G";
                        break;
                    case 13:
                        typeStr = "4G";
                        break;
                    default:
                        // Unlisted radio types are logged and then reported as "3G", so this
                        // branch never yields "unknown".
                        LogUtil.log("kugou", "getNetworkType returns a unknown value:" + networkType);
                        typeStr = "3G";
                        break;
                }
            }
        }

        return typeStr;
    }

    public static void hideSoftInput(Context context, View v) {
        if (context != null && v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides via the view's window token, only when the input method is active for that
            // view. Null context or view does nothing.
            if (imm != null && imm.isActive(v)) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    public static void hideSoftInputFromActivity(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The no-argument isActive checks whether the input method is active at all. The token
            // comes from the focused view, so nothing happens when no view has focus.
            if (imm != null && imm.isActive()) {
                View curFocus = activity.getCurrentFocus();
                if (curFocus != null)
                    imm.hideSoftInputFromWindow(curFocus.getWindowToken(), 0);
            }
        }
    }

    public static boolean isWifiConnected(Context context) {
        // A null context gives false. Otherwise true only when an active network exists and its
        // type is Wi-Fi.
        boolean isWifi = false;

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            isWifi = networkinfo != null && networkinfo.getType() == ConnectivityManager.TYPE_WIFI;
        }

        return isWifi;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();

            // True only when there is an active network and it reports itself available.
            if (networkinfo != null && networkinfo.isAvailable())
                available = true;
        }

        return available;
    }

    public static boolean isExternalStorageMounted() {
        // An exact match with MEDIA_MOUNTED, so a read-only mount counts as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getImei(Context ctx) {
        // Returns "0" for a null context, and also when the device id comes back null or empty.
        String code = "0";

        if (ctx == null)
            return code;

        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        code = tm.getDeviceId();

        if (TextUtils.isEmpty(code))
            code = "0";

        return code;
    }

    public static float getDensity(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        // Density is read straight from the context's resources. The local DisplayMetrics is not
        // used for it.
        float density = ctx.getResources().getDisplayMetrics().density;
        return density;
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static int getVersionCode(Context ctx) {
        // Stays 1 when the package lookup throws for any reason.
        int code = 1;

        try {
            String pn = ctx.getPackageName();
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(pn, 0);
            code = pinfo.versionCode;
        } catch (Exception e) {

        }

        return code;
    }

    public static int dipToPx(Context ctx, float dip) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, rounding to the nearest pixel for positive values. For
        // example, 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dip * scale + 0.5f);
    }

    public static int pxToDip(Context ctx, float px) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Same rounding in reverse. For example, 46 px at density 3.0 gives 15.33 + 0.5, truncated
        // to 15 dip.
        return (int) (px / scale + 0.5f);
    }

    public static int getScreenWidth(Context ctx) {
        int width = 0;
        // A null context gives 0.
        if (ctx == null)
            return width;

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        try {
            Point size = new Point();
            // Calls Display.getSize through reflection. If that method is missing or the call
            // fails, the width comes from Display.getWidth instead.
            Method getSize = Display.class.getMethod("getSize", Point.class);
            getSize.invoke(display, size);
            width = size.x;
        } catch (Exception e) {
            width = display.getWidth();
        }
        return width;
    }

    public static int getScreenHeight(Context ctx) {
        // Same approach as getScreenWidth. It returns 0 for a null context, and uses getHeight
        // when the reflective getSize call fails.
        int height = 0;
        if (ctx != null) {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            try {
                Point size = new Point();
                Method getSize = Display.class.getMethod("getSize", Point.class);
                getSize.invoke(display, size);
                height = size.y;
            } catch (Exception e) {
                height = display.getHeight();
            }
        }

        return height;
    }

    /**
     * 获得状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        // The top edge of the decor view's visible display frame is taken as the status bar's
        // height. The activity must be non-null.
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    public static boolean isIntentResolvable(Context ctx, Intent intent) {
        // True when at least one activity matches the intent under MATCH_DEFAULT_ONLY, i.e. among
        // those accepting the default category.
        List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;
    }

    public static boolean hasCamera(Context ctx) {
        boolean hasCamera = false;

        // Requires the camera system feature to be declared, and Camera.open must not throw. An
        // opened camera is released at once so other code can open it.
        if (ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Camera camera;
            try {
                camera = Camera.open();
            } catch (Exception e) {
                return hasCamera;
            }
            if (camera != null) {
                camera.release();
            }
            hasCamera = true;
        }

        return hasCamera;
    }

    public static Drawable createProgressDrawable(Context context) {
        Drawable progressDrawable;
        // Builds two layers: a grey rounded background, and a ClipDrawable in the skin's default
        // colour clipped from the left. Setting ids background and progress on the layers lets a
        // ProgressBar find them and drive the clip level.
        int progressBarColor = SkinResources.getDefaultColor(context);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(2);
                gradientDrawable.setColor(Color.parseColor("#959695"));

                progressDrawable = new ClipDrawable(new ColorDrawable(
                        progressBarColor), android.view.Gravity.LEFT,
                        ClipDrawable.HORIZONTAL);

                Drawable[]_progressDrawables = { gradientDrawable,
                        progressDrawable };
                LayerDrawable layerDrawable = new LayerDrawable(
                        _progressDrawables);

                layerDrawable.setId(0, android.R.id.background);
                layerDrawable.setId(1, android.R.id.progress);

                progressDrawable = layerDrawable;
        return progressDrawable;
    }


    /**
     * Simple to judge the state of the headset
     */
    public static boolean isHeadsetPlugged(Context context) {
        // Reports wired headsets only, through AudioManager.isWiredHeadsetOn.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }
}

/*
 * Shows error toasts, maps a few known error codes to fixed Chinese messages, formats millisecond
 * timestamps for display and tests strings for digits only. showError prefers the message it is
 * given and falls back to getErrorMessage; the other two methods stand alone.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.mobilelive.util.NumberUtils;
import com.zaltatro.fanxing.util.TimeUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ErrorHelper {

    /**
     * Returns true only when a toast was shown. A null context, or an empty message together with
     * an unmapped code, returns false and shows nothing.
     */
    public static boolean showError(Context context, int errorCode, String errorMessage) {
        boolean handled = false;
        if (context != null) {
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtils.showToast(context, errorMessage);
                handled = true;
            }
            else {
                String errMsg = getErrorMessage(errorCode);
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.showToast(context, errMsg);
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Unknown codes return null, and 1108008 and 1108009 share one message.
     */
    public static String getErrorMessage(int errorCode) {
        String errorMessage = null;
        if (errorCode == 1103009) {
            errorMessage = "很抱歉，您已经被禁止进入房间";
        } else if (errorCode == 100035042) {
            errorMessage = "系统维护中，网站停服";
        } else if (errorCode == 1108008 || errorCode == 1108009) {
            errorMessage = "此演唱会仅限VIP会员观看，请前往设置-会员中心开通。";
        }
        return errorMessage;
    }

    
    /**
     * 
     * @param timeStamp 时间戳毫秒
     * @param type 0时间显示类型一，1显示类型二
     */
    public static String formatTime(long timeStamp, int type) {
        String dataStr = "";
        String timeStr = "";
        try {
            // Milliseconds become whole seconds here, and the seconds are then passed to TimeUtils
            // as a decimal string.
            timeStamp = timeStamp / 1000;
            switch (type) {
                case 0:
                    String todayDay = TimeUtils.formatTimestamp("" + timeStamp, "yyyy-MM-dd");
                    String today = TimeUtils.formatCurrentTime("yyyy-MM-dd");
                    // For a time today, type 0 gives a period word plus HH:mm, chosen by hour
                    // bands 0-5, 6-11, 12-17 and 18 upward. For example, today at 14:30 gives "下午
                    // 14:30". Other days get the full yyyy-MM-dd HH:mm form.
                    if (today.equals(todayDay)) {
                        String time = TimeUtils.formatTimestamp(timeStamp + "", "HH");
                        int t = NumberUtils.parseInt(time);
                        if (t >= 0 && t < 6) {
                            dataStr = "凌晨 ";
                        }
                        else if (t >= 6 && t < 12) {
                            dataStr = "早上 ";
                        }
                        else if (t >= 12 && t < 18) {
                            dataStr = "下午 ";
                        }
                        else if (t >= 18) {
                            dataStr = "今晚 ";
                        }
                        timeStr = TimeUtils.formatTimestamp(timeStamp + "", "HH:mm");
                    }
                    else {
                    	timeStr = TimeUtils.formatTimestamp(timeStamp + "", "yyyy-MM-dd HH:mm");
                    }

                    break;
                case 1:
                	timeStr = TimeUtils.formatTimestamp(timeStamp + "", "yyyy/MM/dd HH:mm");
                	break;
                // Any type other than 0 or 1 returns an empty string.
                default:
                    break;
            }
        } catch (Exception e) {
            // On an exception, whatever was built so far is returned, which may be an empty
            // string.
            e.printStackTrace();
        }
        return dataStr + timeStr;
    }

    
    /**
     * 判断字符串是否为纯数字
     * @return true为纯数字
     */
    public static boolean isNumeric(String str){
        // \d* also matches zero digits, so an empty string counts as numeric; "123" gives true and
        // "12a" gives false.
        Pattern pattern = Pattern.compile("\\d*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
}

/*
 * Reads the SIM subscriber ID, maps its prefix to a short carrier code ("cmm", "unc", "ctm" or
 * "nonecard") and caches it in RingtonePrefs through initOperator. getCachedCarrier,
 * getCarrierUrlCode and getCarrierTypeId read only that cached value, so they reflect the current
 * SIM only after initOperator has run.
 */
package com.zaltatro.ringtone.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class CarrierUtil {
    
    /**
     * 获取缓存的运营商代号
     */
    public static String getCachedCarrier(Context context) {
        return RingtonePrefs.getColorPhoneImsi(context);
    }

    /** Caches the SIM card's carrier code, which getCachedCarrier then gives. */
    public static void initOperator(Context context) {
        RingtonePrefs.setColorPhoneImsi(context, getCarrierCode(context));
    }

    /**
     * 获取SIM卡运营商的代号，主要根据SIM卡的IMSI号码来区别
     */
    public static String getCarrierCode(Context context) {

        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A null or empty ID gives "nonecard", as does any prefix none of the checks know; the
        // checks run in order and the first match wins.
        String imsi = mTelephonyManager.getSubscriberId();
        if (!TextUtils.isEmpty(imsi)) {
            if (isCmccNumber(imsi))
                // CMCC 中国移动
                return "cmm";
            if (isUnicomNumber(imsi))
                // UniCom 中国联通
                return "unc";
            if (isTelecomNumber(imsi))
                // TeleCom 中国电信
                return "ctm";
        }
        return "nonecard";
    }

    
    /**
     * 获取运营商对应的链接参数
     */
    public static String getCarrierUrlCode(Context context) {
        // The result is percent-encoded: "0", a space, then the type id also given by
        // getCarrierTypeId, e.g. "unc" gives "0%202"; any other or empty cached value gives plain
        // "0".
        String carrier = RingtonePrefs.getColorPhoneImsi(context);
        if (!TextUtils.isEmpty(carrier)) {
            if (carrier.equals("cmm")) {
                return "0%201";
            }
            if (carrier.equals("unc")) {
                return "0%202";
            }
            if (carrier.equals("ctm")) {
                return "0%203";
            }
        }
        return "0";
    }
    
    /**
     * 获取运营商类型编号
     */
    public static String getCarrierTypeId(Context context) {
        // Ids match the second part of the URL codes: cmm 1, unc 2, ctm 3, anything else,
        // including an empty cache, 0.
        String carrier = RingtonePrefs.getColorPhoneImsi(context);
        if (!TextUtils.isEmpty(carrier)) {
            if (carrier.equals("cmm")) {
                return "1";
            }
            if (carrier.equals("unc")) {
                return "2";
            }
            if (carrier.equals("ctm")) {
                return "3";
            }
        }
        return "0";

    }
    
    /**
     * 判断是否是移动的SIM卡
     */
    private static boolean isCmccNumber(String phoneNumber) {
        // 中国移动是46000、46002、46004、46007
        return (phoneNumber.startsWith("46000") || phoneNumber
                .startsWith("46002") || phoneNumber.startsWith("46004") || phoneNumber
                    .startsWith("46007"));
    }
    
    /**
     * 判断是否是联通的SIM卡
     */
    private static boolean isUnicomNumber(String phoneNumber) {
        // 中国联通是46001、46006、46009
        return (phoneNumber.startsWith("46001")
                || phoneNumber.startsWith("46006") || phoneNumber
                .startsWith("46009"));
    }
    
    /**
     * 判断是否是电信的SIM卡
     */
    private static boolean isTelecomNumber(String phoneNumber) {
        // 中国电信是46003、46005、20404、46011
        return (phoneNumber.startsWith("46003")
                || phoneNumber.startsWith("46005")
                || phoneNumber.startsWith("20404") || phoneNumber.startsWith("46011"));
    }
    
    
    /**
     * Returns the raw ID with no prefix mapping; a null context or a null ID both give the empty
     * string, so callers never receive null.
     */
    public static String getSubscriberId2(Context context) {
        if (context == null) {
            return "";
        }
        String imsi = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        return imsi == null ? "" : imsi;
    }
}

package com.zaltatro.common.business.unicom.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.business.unicom.UnicomPrefs;

/**
 * The SIM in the phone: its number, its serial, and whose network it belongs to (by the
 * operator's MCC+MNC). Without a SIM, or without the permission to read it, the answers are empty.
 */
public class SimCardUtil {

    private static final String[] UNICOM = {"46001", "46006", "46009", "46010"};
    private static final String[] TELECOM = {"46003", "46005", "46011", "46012"};

    private static TelephonyManager telephony() {
        Context context = KGCommonApplication.getContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The SIM's phone number without the country code; "" when unknown. */
    public static String getSimNumber() {
        TelephonyManager tm = telephony();
        try {
            return tm == null ? "" : DateUtils.formatPhone(tm.getLine1Number());
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The SIM's serial number; "" when unknown. */
    public static String getSimId() {
        TelephonyManager tm = telephony();
        try {
            String id = tm == null ? null : tm.getSimSerialNumber();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean isUnicomSim() {
        return isOperator(UNICOM);
    }

    public static boolean isTelecomSim() {
        return isOperator(TELECOM);
    }

    /** The SIM in the phone is not the one the package status was saved for. */
    public static boolean isDifferentSim() {
        String saved = UnicomPrefs.getInstance().getSimId();
        return saved.length() > 0 && !saved.equals(getSimId());
    }

    private static boolean isOperator(String[] codes) {
        TelephonyManager tm = telephony();
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return false;
        }
        for (String code : codes) {
            if (code.equals(operator)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Wraps static transfer methods of BackgroundServiceUtil, each resolved by reflection on every
 * call. They start a wireless transfer, disconnect transfer threads and read transfer status.
 * Every exception is printed and swallowed, which leaves the method's default value.
 */
package com.zaltatro.android.mediatransfer.bridge;

import com.zaltatro.common.module.mediatransfer.entity.PcMusic;

/**
 * 文件传输相关的反射桥接。
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public class TransferServiceBridge {

    public static void startWirelessTransfer(String pcNameOrJsonConfig, int transferBitrate) {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");
            // The lookup targets transferViaWireless(String, int). Nothing reports whether the
            // transfer started, because failures are only printed.
            clazz.getMethod("transferViaWireless", String.class, int.class)
                    .invoke(null, pcNameOrJsonConfig, transferBitrate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disconnectAllTransfers(boolean force) {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");
            clazz.getMethod("disConnectAllTransferThread", boolean.class).invoke(null, force);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getTransferSuccessCount() {
        int count = 0;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");
            // A null from the target fails the unboxing cast and is reported as 0, the same as an
            // exception.
            count = (int) clazz.getMethod("getTransferSuccessCount").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static boolean isTransferring() {
        boolean ret = false;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");
            ret = (boolean) clazz.getMethod("isTransferingSong").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getTransferType() {
        // Defaults to an empty string on an exception. A null returned by the target passes the
        // String cast and is returned as null, so callers should allow for both.
        String ret = "";
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");
            ret = (String) clazz.getMethod("getTransferType").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static PcMusic[] getTransferringSongList() {
        // Unlike the string getters, a failure here yields null rather than an empty value.
        PcMusic[] ret = null;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");
            ret = (PcMusic[]) clazz.getMethod("getTransferingSongList").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getPcName() {
        String ret = "";
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");
            ret = (String) clazz.getMethod("getPCName").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int getTransferState() {
        // An exception also yields 0, which reads the same as a returned state value of 0.
        int ret = 0;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");
            ret = (int) clazz.getMethod("getTransferState").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}

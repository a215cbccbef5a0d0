/*
 * Forwards transfer status queries and commands to static methods of
 * com.zaltatro.framework.service.util.BackgroundServiceUtil, reached only by reflection so this
 * class has no compile-time reference to it. Every method repeats the same steps: Class.forName,
 * getMethod with exact parameter types, invoke with a null receiver, then cast the result. Nothing
 * is cached, so the lookup runs again on each call. Any failure is printed and turned into a
 * default of 0, false, "", null or no action. That includes a missing class or method, an
 * exception inside the target, or a null result being unboxed.
 */
package com.zaltatro.android.mediatransfer.bridge;

import com.zaltatro.common.module.mediatransfer.entity.PcMusic;

import java.lang.reflect.Method;

/**
 * 通过反射调用后台服务的传输接口
 */
public class BackgroundServiceBridge {

    /**
     * 初始化无线传输
     *
     * @param ip
     * @param port
     */
    public static void transferViaWireless(String ip, int port) {
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");

            // getMethod matches parameter types exactly, so the target must declare (String, int)
            // with a primitive int; otherwise the lookup throws and the call does nothing.
            Method mth = shellCls.getMethod("transferViaWireless", new Class[]{String.class, int.class});
            // A null receiver works only for a static target; port is boxed into the array and
            // invoke unboxes it back to int.
            mth.invoke(null, new Object[]{ip, port});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手动触发与接收端列表的断开连接
     */
    public static void disconnectAllTransferThreads(boolean isClearState) {
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");

            // The reflected name is disConnectAllTransferThread, not this wrapper's name, and must
            // stay spelled as the target declares it.
            Method mth = shellCls.getMethod("disConnectAllTransferThread", new Class[]{boolean.class});
            mth.invoke(null, new Object[]{isClearState});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取连接到移动端的设备数目
     */
    public static int getTransferReceiverCount() {
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");

            Method mth = shellCls.getMethod("getTransferReceiverCount", new Class[]{});
            // The Object from invoke is cast and unboxed; a null return throws
            // NullPointerException here, which the catch turns into 0.
            int count = (int) mth.invoke(null, new Object[]{});
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed lookup returns 0, the same value as a real count of zero, so callers cannot
        // tell the two apart.
        return 0;
    }

    /**
     * 获取传输成功的数目
     */
    public static int getTransferSuccessCount() {
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");

            Method mth = shellCls.getMethod("getTransferSuccessCount", new Class[]{});
            int count = (int) mth.invoke(null, new Object[]{});
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 是否正在传输音乐文件
     */
    public static boolean isTransferingSong() {
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");

            Method mth = shellCls.getMethod("isTransferingSong", new Class[]{});

            boolean isTransfering = (boolean) mth.invoke(null, new Object[]{});

            return isTransfering;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否通过USB传输
     */
    public static boolean isTransferViaUsb() {
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");

            // The target method is named transferViaUSB and takes no arguments.
            Method mth = shellCls.getMethod("transferViaUSB", new Class[]{});
            boolean isTransferViaUsb = (boolean) mth.invoke(null, new Object[]{});
            return isTransferViaUsb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取传输的模式
     */
    public static String getTransferType() {
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");
            Method mth = shellCls.getMethod("getTransferType", new Class[]{});
            String result = (String) mth.invoke(null, new Object[]{});
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The empty string appears only on an exception; a null returned by the target passes the
        // String cast and is returned as is.
        return "";
    }

    /**
     * 当前传输的歌曲列表
     */
    public static PcMusic[] getTransferringSongList() {
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");
            // The target name is getTransferingSongList; its result must be a PcMusic array, or
            // the cast throws and null is returned.
            Method mth = shellCls.getMethod("getTransferingSongList", new Class[]{});
            PcMusic[] result = (PcMusic[]) mth.invoke(null, new Object[]{});
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers must handle null, which is returned on any failure.
        return null;
    }

    /**
     * 获取PC端名称
     */
    public static String getPcName() {
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");
            // The target method is named getPCName.
            Method mth = shellCls.getMethod("getPCName", new Class[]{});
            String result = (String) mth.invoke(null, new Object[]{});
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取传输状态
     */
    public static int getTransferState() {
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");
            Method mth = shellCls.getMethod("getTransferState", new Class[]{});
            int result = (int) mth.invoke(null, new Object[]{});
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void showProgressNotification(int state, boolean bClearState) {
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");
            Method mth = shellCls.getMethod("showProgressNotification", new Class[]{int.class, boolean.class});
            // Passes both values straight to showProgressNotification(int, boolean); nothing is
            // read back.
            mth.invoke(null, new Object[]{state, bClearState});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

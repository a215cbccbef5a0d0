/*
 * Forwards ringtone playback calls to static methods of a class located by name at run time, so
 * this module compiles without a dependency on it. Each method repeats Class.forName and getMethod
 * on every call, invokes with a null receiver because the targets are static, and swallows any
 * exception. Calls without a result then do nothing, while the others return a fallback: -1, an
 * empty string or false.
 */
package com.zaltatro.ringtone.app;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.service.listener.RingtonePlayStateListener;

import java.lang.reflect.Method;

/**
 * 铃音播放反射桥接
 * 通过反射调用 KGRingtonePlaybackServiceUtil
 */
public class RingtonePlaybackBridge {

    public static void playNewRingtone(Ringtone ringtone) {
        try {
            // getMethod finds public methods only, and the parameter type must match exactly, so
            // the target's signature must take Ringtone.
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            java.lang.reflect.Method method = clazz.getMethod("playNewRingtone", Ringtone.class);
            // A missing class or method, or an exception thrown inside the target, all end in the
            // empty catch below.
            method.invoke(null, ringtone);
        } catch (Exception e) {
        }
    }

    public static void playRingtone() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            java.lang.reflect.Method method = clazz.getMethod("playRingtone");
            method.invoke(null);
        } catch (Exception e) {
        }
    }

    public static void pauseRingtone() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            java.lang.reflect.Method method = clazz.getMethod("pauseRingtone");
            method.invoke(null);
        } catch (Exception e) {
        }
    }

    public static void stopRingtone() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            java.lang.reflect.Method method = clazz.getMethod("stopRingtone");
            method.invoke(null);
        } catch (Exception e) {
        }
    }

    public static void releaseRingtone() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            java.lang.reflect.Method method = clazz.getMethod("releaseRingtone");
            method.invoke(null);
        } catch (Exception e) {
        }
    }

    public static int getPlayStatus() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            java.lang.reflect.Method method = clazz.getMethod("getRingtonePlayStatus");
            // Unboxes the returned Integer; a null result throws NullPointerException, which the
            // catch turns into -1.
            return (int) method.invoke(null);
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getRingtoneId() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            java.lang.reflect.Method method = clazz.getMethod("getRingtoneId");
            // The cast accepts null, so a null id from the target is returned as null rather than
            // "".
            return (String) method.invoke(null);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isSameDataSource(Ringtone ringtone) {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            java.lang.reflect.Method method = clazz.getMethod("isRingtoneEqualsDataSource", Ringtone.class);
            // As with getPlayStatus, a null Boolean fails unboxing and yields false.
            return (boolean) method.invoke(null, ringtone);
        } catch (Exception e) {
            return false;
        }
    }

    public static void addPlayStateListener(RingtonePlayStateListener listener) {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            java.lang.reflect.Method method = clazz.getMethod("addRingtonePlayStateListener",
                    RingtonePlayStateListener.class);
            // If the lookup fails the listener is never registered and the caller is not told, so
            // later state callbacks simply never arrive.
            method.invoke(null, listener);
        } catch (Exception e) {
        }
    }

    public static void removePlayStateListener(RingtonePlayStateListener listener) {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            java.lang.reflect.Method method = clazz.getMethod("removeRingtonePlayStateListener",
                    RingtonePlayStateListener.class);
            method.invoke(null, listener);
        } catch (Exception e) {
        }
    }

    public static boolean isPlaying() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            java.lang.reflect.Method method = clazz.getMethod("isPlaying");
            return (boolean) method.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static void pausePlayback() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            // Calls the target's "pause", a different method from "pauseRingtone" used by
            // pauseRingtone.
            java.lang.reflect.Method method = clazz.getMethod("pause");
            method.invoke(null);
        } catch (Exception e) {
        }
    }
}

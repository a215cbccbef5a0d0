/*
 * Forwards playback calls to static methods of a framework class that is named by a string and
 * found at run time, so this module holds no compile-time reference to it. Each method repeats the
 * same steps: Class.forName, then getMethod with the exact parameter types, then invoke with a
 * null receiver, which requires the targets to be static. Query methods start from a fallback
 * value of -1, "" or false, and return it whenever any of those steps throws.
 */
package com.zaltatro.ringtone.app;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.service.listener.RingtonePlayStateListener;

import java.lang.reflect.Method;

// Calls the playback service by reflection; failures are ignored
public class RingtonePlaybackBridge {

    public static void playNewRingtone(Ringtone ringtone) {
        try {
            // The class and method are looked up again on every call; nothing is cached between
            // calls.
            Class<?> serviceClazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            // getMethod needs the declared parameter type to be exactly Ringtone; a target
            // declared with a different type throws NoSuchMethodException, which is swallowed.
            Method method = serviceClazz.getMethod("playNewRingtone", new Class[] {
                Ringtone.class
            });
            method.invoke(null, new Object[] {
                ringtone
            });
        } catch (Exception e) {}
    }

    public static void playRingtone() {
        try {
            Class<?> serviceClazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            Method method = serviceClazz.getMethod("playRingtone", new Class[] {});
            method.invoke(null, new Object[] {});
        } catch (Exception e) {}
    }

    public static void pauseRingtone() {
        try {
            Class<?> serviceClazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            Method method = serviceClazz.getMethod("pauseRingtone", new Class[] {});
            method.invoke(null, new Object[] {});
        } catch (Exception e) {}
    }

    public static void stopRingtone() {
        try {
            Class<?> serviceClazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            Method method = serviceClazz.getMethod("stopRingtone", new Class[] {});
            method.invoke(null, new Object[] {});
        } catch (Exception e) {}
    }

    public static void releaseRingtone() {
        try {
            Class<?> serviceClazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            Method method = serviceClazz.getMethod("releaseRingtone", new Class[] {});
            method.invoke(null, new Object[] {});
        } catch (Exception e) {}
    }

    public static int getRingtonePlayStatus() {
        int result = -1;
        try {
            Class<?> serviceClazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            Method method = serviceClazz.getMethod("getRingtonePlayStatus", new Class[] {});
            // A null return fails the Integer unboxing inside the try, so the method still yields
            // -1.
            result = (Integer) method.invoke(null, new Object[] {});
        } catch (Exception e) {}
        return result;
    }

    public static String getRingtoneId() {
        String result = "";
        try {
            Class<?> serviceClazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            Method method = serviceClazz.getMethod("getRingtoneId", new Class[] {});
            // Unlike the status query, a null from the target is passed through, so callers can
            // get null as well as "" here.
            result = (String) method.invoke(null, new Object[] {});
        } catch (Exception e) {}
        return result;
    }

    public static boolean isRingtoneEqualsDataSource(Ringtone ringtone) {
        boolean result = false;
        try {
            Class<?> serviceClazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            Method method = serviceClazz.getMethod("isRingtoneEqualsDataSource", new Class[] {
                Ringtone.class
            });
            // A null Boolean fails unboxing and is caught, leaving false, so false means either
            // "not equal" or "the call failed".
            result = (Boolean) method.invoke(null, new Object[] {
                ringtone
            });
        } catch (Exception e) {}
        return result;
    }

    /**
     * Registration goes through the same lookup; if the class is absent, the listener is never
     * added and no callbacks arrive.
     */
    public static void addRingtonePlayStateListener(RingtonePlayStateListener listener) {
        try {
            Class<?> serviceClazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            Method method = serviceClazz.getMethod("addRingtonePlayStateListener", new Class[] {
                RingtonePlayStateListener.class
            });
            method.invoke(null, new Object[] {
                listener
            });
        } catch (Exception e) {}
    }

    /**
     * Pairs with addRingtonePlayStateListener. Failures are swallowed, so a failed removal is not
     * reported.
     */
    public static void removeRingtonePlayStateListener(RingtonePlayStateListener listener) {
        try {
            Class<?> serviceClazz = Class.forName("com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil");
            Method method = serviceClazz.getMethod("removeRingtonePlayStateListener", new Class[] {
                RingtonePlayStateListener.class
            });
            method.invoke(null, new Object[] {
                listener
            });
        } catch (Exception e) {}
    }
}

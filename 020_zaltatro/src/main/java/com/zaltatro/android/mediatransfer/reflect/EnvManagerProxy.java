/*
 * Forwards song ids to two static methods of EnvManager, found by name through reflection on every
 * call, one adding the id and one removing it. Any failure, such as a missing class or method, is
 * printed and otherwise ignored.
 */
package com.zaltatro.android.mediatransfer.reflect;

import java.lang.reflect.Method;

/**
 * 反射EnvManager类的方法
 */
public class EnvManagerProxy {

    public static void registerNewAddSongId(long songid) {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.android.app.process.EnvManager");
            Method method = clazz.getMethod("addToNewAddKGSongIdArray", long.class);
            method.invoke(null, songid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregisterNewAddSongId(long songid) {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.android.app.process.EnvManager");
            Method method = clazz.getMethod("removeNewAddKGSongId", long.class);
            method.invoke(null, songid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

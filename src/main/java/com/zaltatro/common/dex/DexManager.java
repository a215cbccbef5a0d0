package com.zaltatro.common.dex;

import android.content.Context;

/**
 * Tells whether a module's code is loaded. The modules are built into the app's own classes here,
 * so a class is loaded when the app's class loader finds it.
 */
public class DexManager {
    private static DexManager instance;
    private final ClassLoader loader;

    private DexManager(Context context) {
        loader = context.getClassLoader();
    }

    public static synchronized DexManager getInstance(Context context) {
        if (instance == null) {
            instance = new DexManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public boolean isLoaded(String className) {
        try {
            Class.forName(className, false, loader);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

package com.zaltatro.common.nativelib;

import android.content.Context;

import java.io.File;

/**
 * Loads one of the app's native libraries: from the app's own library folder when it is there,
 * else by name from the system. Throws UnsatisfiedLinkError when neither has it.
 */
public class NativeLibLoader {

    public static void loadLibrary(Context context, NativeLib lib) {
        File file = new File(context.getApplicationInfo().nativeLibraryDir,
                System.mapLibraryName(lib.getLibName()));
        if (file.isFile()) {
            System.load(file.getAbsolutePath());
        } else {
            System.loadLibrary(lib.getLibName());
        }
    }
}

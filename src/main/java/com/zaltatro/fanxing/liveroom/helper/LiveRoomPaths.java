package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import java.io.File;

/**
 * Where the live rooms keep their files: one folder per kind (lyrics, ...) under the app's files.
 */
public class LiveRoomPaths {

    public static File getSubDir(Context context, String name) {
        return new File(new File(context.getFilesDir(), "fanxing"), name);
    }
}

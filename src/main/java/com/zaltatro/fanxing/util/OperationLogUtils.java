package com.zaltatro.fanxing.util;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The live-show module's operation log: a text file in the app's files folder
 * ({@code fx_operation.log}) that records each start with the user's id.
 */
public class OperationLogUtils {

    private static File logFile;

    public static void init(Context context, int kugouId) {
        logFile = new File(context.getFilesDir(), "fx_operation.log");
        log("start kugouId=" + kugouId);
    }

    /** Adds one line, with the time, to the log; nothing before init. */
    public static void log(String line) {
        if (logFile == null) {
            return;
        }
        try {
            FileWriter out = new FileWriter(logFile, true);
            try {
                out.write(System.currentTimeMillis() + " " + line + "\n");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.d("FX", "operation log: " + e);
        }
    }
}

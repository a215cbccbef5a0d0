package com.zaltatro.framework.setting.log;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines to the day's local log file in {@link CommonConstants#LOG_DIR}.
 */
public class LocalFileLogger {

    /** The day's log file name; every name holds "localFile". */
    public static String getFileName() {
        return "localFile_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log";
    }

    public static synchronized void log(String tag, String msg) {
        File file = new File(CommonConstants.LOG_DIR + getFileName());
        file.getParentFile().mkdirs();
        try {
            FileWriter writer = new FileWriter(file, true);
            try {
                String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
                writer.write(time + " " + tag + ": " + msg + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            LogUtil.logException(e);
        }
    }
}

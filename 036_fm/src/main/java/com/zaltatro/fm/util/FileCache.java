/*
 * Stores text snapshots as files under fm_cache/ in the common root directory, one file per
 * content type, version and calendar day. write and read both derive the file location from
 * buildCachePath, so a read finds a write only when type, version and the day of the timestamp all
 * match. The class is a lazily created singleton reached through getInstance and holds no other
 * state.
 */
package com.zaltatro.fm.util;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.FileUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileCache {

    public static final String cacheDir = CommonConstants.ROOT_DIR + "fm_cache/";

    public static FileCache instance;

    private FileCache() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The lock is taken only while no instance exists, and the second null test stops two threads
     * that both passed the first test from each creating one.
     */
    public static FileCache getInstance() {
        if (instance == null) {
            synchronized (FileCache.class) {
                if (instance == null) {
                    instance = new FileCache();
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty content is ignored and leaves any existing file for that key unchanged;
     * otherwise the file is created if absent and the bytes are written.
     */
    public void write(String content, long millTime, String type, int version) {
        if (TextUtils.isEmpty(content))
            return;

        String filePath = buildCachePath(millTime, type, version);
        if (!FileUtils.exists(filePath))
            FileUtils.createFile(filePath, 0);
        FileUtils.writeBytes(filePath, content.getBytes());
    }

    /**
     * A file that cannot be read yields an empty string, the same value a caller sees for any
     * cache miss.
     */
    public String read(long millTime, String type, int version) {
        String filePath = buildCachePath(millTime, type, version);
        byte[] byteRes = FileUtils.readBytes(filePath);
        if (byteRes != null) {
            try {
                return new String(byteRes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public String buildCachePath(long millTime, String type, int version) {
        // Day granularity: any two timestamps on the same calendar day in the default time zone
        // give the same name, e.g. type "list" and version 2 yield cacheDir + "fm_list_2_"
        // followed by the date as yyyy_MM_dd.
        String datetime = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINA)
                .format(new Date(millTime));
        StringBuilder builder = new StringBuilder(cacheDir);
        builder.append("fm").append("_").append(type).append("_")
                .append(version)
                .append("_").append(datetime);
        return builder.toString();
    }

}

package com.zaltatro.common.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Unpacks a bundled zip (the FM resource database) into a folder. Entries whose path would leave
 * the folder are refused (see FileUtils.unzip). Failures are logged and answered with false.
 */
public class ZipUtil {

    /**
     * Unpacks the stream into the folder and closes the stream.
     *
     * @param skipPrefix entries whose name starts with it are left out; null unpacks every entry
     */
    public boolean unzip(InputStream in, String toDir, String skipPrefix) {
        if (in == null || toDir == null) {
            return false;
        }
        try {
            FileUtils.unzip(in, toDir, skipPrefix);
            return true;
        } catch (IOException e) {
            LogUtil.logException(e);
            return false;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    public boolean unzipStream(InputStream in, String toDir, String skipPrefix) {
        return unzip(in, toDir, skipPrefix);
    }

    public boolean extract(InputStream in, String toDir, String skipPrefix) {
        return unzip(in, toDir, skipPrefix);
    }

    /** Unpacks the zip file at the path into the folder. */
    public boolean unzipFile(String zipPath, String toDir, String skipPrefix) {
        try {
            return unzip(new FileInputStream(zipPath), toDir, skipPrefix);
        } catch (IOException e) {
            LogUtil.logException(e);
            return false;
        }
    }
}

package com.zaltatro.common.filemanager.util;

import android.media.MediaMetadataRetriever;

import com.zaltatro.common.utils.LogUtil;

/**
 * Facts read from an audio file on the device.
 */
public class AudioFileUtil {

    /** The length of the audio file in milliseconds, or -1 when it cannot be read. */
    public static long getDuration(String path) {
        if (path == null || path.length() == 0) {
            return -1;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? -1 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            LogUtil.d("AudioFileUtil", "no duration for " + path + ": " + e);
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtil.d("AudioFileUtil", "release failed: " + e);
            }
        }
    }
}

package com.zaltatro.android.common.utils;

import com.zaltatro.framework.common.entity.SongNameInfo;

/**
 * Picture addresses at the size a list shows (the server's "{size}" placeholder), and the song
 * names in the file names that the servers send.
 */
public class ImageUrlBuilder {

    private ImageUrlBuilder() {
    }

    /** The address with "{size}" replaced by the size asked for (width, else height). */
    public static String buildSizedUrl(String url, int width, int height, String defaultUrl) {
        if (url == null || url.length() == 0) {
            return defaultUrl;
        }
        int size = width > 0 ? width : height;
        return url.replace("{size}", String.valueOf(size));
    }

    public static String buildImageUrl(String url, int width, int height, String defaultUrl) {
        return buildSizedUrl(url, width, height, defaultUrl);
    }

    public static SongNameInfo parseSongName(String fileName) {
        return SongNameInfo.parse(fileName);
    }

    public static SongNameInfo parseFileName(String fileName) {
        return SongNameInfo.parse(fileName);
    }

    public static SongNameInfo parse(String fileName) {
        return SongNameInfo.parse(fileName);
    }

    public static SongNameInfo splitFileName(String fileName) {
        return SongNameInfo.parse(fileName);
    }

    public static SongNameInfo splitFilename(String fileName) {
        return SongNameInfo.parse(fileName);
    }

    public static SongNameInfo splitSongName(String fileName) {
        return SongNameInfo.parse(fileName);
    }
}

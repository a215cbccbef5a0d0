package com.zaltatro.common.utils;

import android.media.MediaMetadataRetriever;

/**
 * A song file's title, singer and album: from its tags, else from its name ("singer - title").
 */
public class MediaFileUtil {

    public static String getTitle(String path) {
        String tag = tag(path, MediaMetadataRetriever.METADATA_KEY_TITLE);
        if (tag != null) {
            return tag;
        }
        String name = FileUtils.getFileNameWithoutExtension(path);
        int dash = name.indexOf(" - ");
        return dash > 0 ? name.substring(dash + 3) : name;
    }

    public static String getSinger(String path) {
        String tag = tag(path, MediaMetadataRetriever.METADATA_KEY_ARTIST);
        if (tag != null) {
            return tag;
        }
        String name = FileUtils.getFileNameWithoutExtension(path);
        int dash = name.indexOf(" - ");
        return dash > 0 ? name.substring(0, dash) : "";
    }

    public static String getAlbum(String path) {
        String tag = tag(path, MediaMetadataRetriever.METADATA_KEY_ALBUM);
        return tag != null ? tag : "";
    }

    private static String tag(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(key);
            return value == null || value.length() == 0 ? null : value;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to free
            }
        }
    }
}

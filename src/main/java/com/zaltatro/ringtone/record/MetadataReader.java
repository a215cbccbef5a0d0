package com.zaltatro.ringtone.record;

import android.content.Context;
import android.media.MediaMetadataRetriever;

/** An audio file's title from its tags (null when it has none or can't be read). */
public class MetadataReader {

    public String title;

    public MetadataReader(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        } catch (RuntimeException e) {
            title = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}

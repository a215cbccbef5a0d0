package com.zaltatro.common.player.kgplayer;

import android.media.MediaMetadataRetriever;

import com.zaltatro.common.scan.AudioInfo;
import com.zaltatro.common.utils.LogUtil;

/** Reads an audio file's format from its container through the platform's metadata reader. */
public class AudioInfoReader {

    private static final AudioInfoReader instance = new AudioInfoReader();

    public static AudioInfoReader getInstance() {
        return instance;
    }

    /** The file's audio info; null when the file cannot be read. */
    public AudioInfo getAudioInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            return mime == null ? null : new AudioInfo(formatOf(mime));
        } catch (RuntimeException e) {
            LogUtil.e("AudioInfoReader", path + ": " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** "audio/mpeg" is mp3, "audio/mp4" m4a; other types are named by their subtype (aac, flac, x-wav…). */
    private static String formatOf(String mime) {
        String type = mime.substring(mime.indexOf('/') + 1);
        if ("mpeg".equals(type)) {
            return "mp3";
        }
        if ("mp4".equals(type)) {
            return "m4a";
        }
        return type;
    }
}

package com.zaltatro.common.scan;

/** What an audio file holds, as its container tells: the format (mp3, m4a, aac, wav, flac…). */
public class AudioInfo {

    private final String format;

    public AudioInfo(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}

package com.zaltatro.framework.lyric.search;

import org.json.JSONObject;

/** One lyric the lyric server offers for a song: its id and key, the song it is for, its score. */
public class LyricSearchResult {
    private long id;
    private String accessKey;
    private String artist;
    private String trackName;
    private long duration;
    private int score;
    private String format;

    /** A candidate of the server's answer. */
    static LyricSearchResult fromJson(JSONObject json) {
        LyricSearchResult result = new LyricSearchResult();
        result.id = json.optLong("id");
        result.accessKey = json.optString("accesskey");
        result.artist = json.optString("singer");
        result.trackName = json.optString("song");
        result.duration = json.optLong("duration");
        result.score = json.optInt("score");
        result.format = json.optString("format", "krc");
        return result;
    }

    public long getId() {
        return id;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getArtist() {
        return artist;
    }

    public String getTrackName() {
        return trackName;
    }

    /** The song's length in ms. */
    public long getDuration() {
        return duration;
    }

    /** 0 to 100. */
    public int getScore() {
        return score;
    }

    /** The lyric file's kind ("krc", "lrc"). */
    public String getFormat() {
        return format;
    }
}

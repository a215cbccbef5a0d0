package com.zaltatro.framework.mymusic.cloud.protocol;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.PlaylistMusic;

import org.json.JSONObject;

/** One song of a user's cloud playlist as the cloud list service names it. */
public class ListFile {

    private String hash;
    private String name;
    private long size;
    private long duration;
    private int bitrate;
    private String extName;

    static ListFile parse(JSONObject item) {
        ListFile file = new ListFile();
        file.hash = item.optString("hash");
        file.name = item.optString("name");
        file.size = item.optLong("size");
        file.duration = item.optLong("timelen");
        file.bitrate = item.optInt("bitrate");
        file.extName = item.optString("extname");
        return file;
    }

    public KGSong toKGSong(String source) {
        KGSong song = new KGSong(source);
        song.setHash(hash);
        song.setDisplayName(name);
        song.setSize(size);
        song.setDuration(duration);
        song.setBitrate(bitrate);
        song.setExtName(extName);
        return song;
    }

    public PlaylistMusic toPlaylistMusic(String source) {
        return toKGSong(source).toPlaylistMusic(source);
    }
}

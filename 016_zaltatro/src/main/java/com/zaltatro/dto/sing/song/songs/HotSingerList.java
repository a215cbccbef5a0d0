/*
 * Holds hot singers and a letter-grouped singer list, and converts itself to and from JSON through
 * a Gson with default settings.
 */
package com.zaltatro.dto.sing.song.songs;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

public class HotSingerList {
    private List<Singer> hotSinger;

    private List<LetterSinger> letterSingerList;

    public List<Singer> getHotSinger() {
        return hotSinger;
    }

    public void setHotSinger(List<Singer> hotSinger) {
        this.hotSinger = hotSinger;
    }

    public List<LetterSinger> getLetterSingerList() {
        return letterSingerList;
    }

    public void setLetterSingerList(List<LetterSinger> letterSingerList) {
        this.letterSingerList = letterSingerList;
    }

    public String toJson() {
        String json;
        Gson gson = new Gson();
        json = gson.toJson(this);
        return json;
    }

    /**
     * Empty or null input yields a new instance whose two lists are null rather than empty, so
     * callers must null-check both. Otherwise Gson fills the fields by matching JSON names.
     */
    public static HotSingerList parseJson(String json) {
        HotSingerList singer;
        if (TextUtils.isEmpty(json)) {
            singer = new HotSingerList();
        }
        else {
            Gson gson = new Gson();
            singer = gson.fromJson(json, HotSingerList.class);
        }
        return singer;
    }
}

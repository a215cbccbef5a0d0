package com.zaltatro.framework.data.singer;

import android.content.Context;

import com.zaltatro.framework.netmusic.bills.album.SingerApi;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The singer names that the singer pages' search box suggests: the names of the server's singer
 * list (all languages, all kinds), fetched once and kept for the app's life; a failed fetch gives
 * no names and is tried again on the next call.
 */
public class SingerNameSource {

    private static SingerNameSource instance;

    private final Context context;
    private ArrayList<String> names;

    private SingerNameSource(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SingerNameSource getInstance(Context context) {
        if (instance == null) {
            instance = new SingerNameSource(context);
        }
        return instance;
    }

    public synchronized ArrayList<String> getSingerNames() {
        if (names == null) {
            try {
                SingerApi.SingerSearchResult result = SingerApi.fetchSingerList(context, 0, SingerApi.SEX_ALL);
                List<SingerInfo> singers = result.isSuccess ? result.allSingers : null;
                if (singers != null) {
                    names = new ArrayList<String>();
                    for (SingerInfo singer : singers) {
                        if (singer != null && singer.singerName != null && !names.contains(singer.singerName)) {
                            names.add(singer.singerName);
                        }
                    }
                }
            } catch (Exception e) {
                // no names this time: the next call asks again
            }
        }
        return names != null ? names : new ArrayList<String>();
    }
}

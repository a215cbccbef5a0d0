package com.zaltatro.android.netmusic.search;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The lyric lines of the lyric search's results, by song hash, with the searched word marked:
 * the search fills it while the list shows it; a new search empties it.
 */
public class LyricSpanCache {

    private static final LyricSpanCache INSTANCE = new LyricSpanCache();

    private final Map<String, CharSequence> cache = new ConcurrentHashMap<String, CharSequence>();

    public static LyricSpanCache getInstance() {
        return INSTANCE;
    }

    public Map<String, CharSequence> getCache() {
        return cache;
    }

    public void clear() {
        cache.clear();
    }
}

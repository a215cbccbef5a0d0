package com.zaltatro.framework.lyric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads a lyric, holds it with the views that show it, and moves them to the play position:
 * {@code setCurrentTime} then {@code refresh} (on the main thread). {@link #getInstance()} is the
 * player's, {@link #obtain()} a new one for a screen of its own.
 */
public class LyricManager {
    private static LyricManager instance;

    private final List<LyricView> views = new CopyOnWriteArrayList<LyricView>();
    private LyricData lyricData;

    public static synchronized LyricManager getInstance() {
        if (instance == null) {
            instance = new LyricManager();
        }
        return instance;
    }

    public static LyricManager obtain() {
        return new LyricManager();
    }

    public LyricInfo loadLyric(String path) {
        return new LyricLoader().load(path);
    }

    public void setLyricData(LyricData lyricData) {
        this.lyricData = lyricData;
        if (lyricData != null) {
            lyricData.reset();
        }
        for (LyricView view : views) {
            view.setLyricData(lyricData);
        }
    }

    public void addLyricView(LyricView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
        if (lyricData != null) {
            view.setLyricData(lyricData);
        }
    }

    public void removeLyricView(LyricView view) {
        views.remove(view);
    }

    public void clearViews() {
        views.clear();
    }

    public void setCurrentTime(long time) {
        LyricData data = lyricData;
        if (data != null) {
            data.setCurrentTime(time);
        }
    }

    public void refresh() {
        for (LyricView view : views) {
            if (view.isRealTimeDisplay()) {
                view.refreshLyric();
            }
        }
    }

    /** Back to the lyric's start; the views redraw whole. */
    public void reset() {
        LyricData data = lyricData;
        if (data != null) {
            data.reset();
        }
    }

    /** The next refresh draws the views whole. */
    public void startRefresh() {
        for (LyricView view : views) {
            view.forceRefresh = true;
        }
    }

    public void release() {
        views.clear();
        lyricData = null;
    }
}

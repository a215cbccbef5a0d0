package com.zaltatro.game.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.zaltatro.game.util.AsyncGifLoader;
import com.zaltatro.game.widgets.gif.GifView;

/**
 * The base of the game centre's list adapters: the context they were made with, and the icon
 * loading (still or animated) that every app row uses.
 */
public abstract class AdapterBase extends BaseAdapter {

    private static final AsyncGifLoader ICON_LOADER = new AsyncGifLoader();

    private final Context context;

    public AdapterBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Drops the icons held in memory (the game centre's home does when it closes). */
    public static void clearIcons() {
        ICON_LOADER.clearCache();
    }

    /** Shows the icon at url in view (animated when it is a GIF), the default image meanwhile. */
    public static void loadIcon(GifView view, String url, int defaultResId) {
        ICON_LOADER.loadGifInto(view, url, defaultResId);
    }
}

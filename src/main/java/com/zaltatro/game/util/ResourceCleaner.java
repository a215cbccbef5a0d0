package com.zaltatro.game.util;

import com.zaltatro.game.base.AdapterBase;

/** Frees what the game centre's lists keep in memory once its home is closed: the icon cache. */
public class ResourceCleaner {

    public static void clear() {
        AdapterBase.clearIcons();
    }
}

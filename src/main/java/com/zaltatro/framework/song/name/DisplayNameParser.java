package com.zaltatro.framework.song.name;

import android.content.Context;

/** Splits a song's display name "singer - title" into its singer and its title. */
public class DisplayNameParser {

    private static DisplayNameParser instance;

    public static synchronized DisplayNameParser getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayNameParser();
        }
        return instance;
    }

    /** {singer, title}; a name without " - " is all title, with an empty singer. */
    public String[] parse(String displayName) {
        if (displayName == null) {
            return new String[]{"", ""};
        }
        int dash = displayName.indexOf(" - ");
        if (dash < 0) {
            return new String[]{"", displayName.trim()};
        }
        return new String[]{displayName.substring(0, dash).trim(), displayName.substring(dash + 3).trim()};
    }
}

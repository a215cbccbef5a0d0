/*
 * Keeps the near-page search history as one comma-terminated string in MessagePrefs, oldest first
 * and newest last. addHistory moves a repeated keyword to the end and drops the oldest entry when
 * ten are stored and the keyword is new. getHistory splits and reverses the string so callers get
 * newest first. cachedHistory only mirrors the last value read or written.
 */
package com.zaltatro.fm.search;

import android.text.TextUtils;

import com.zaltatro.fm.prefs.MessagePrefs;

public class SearchHistory2 {
    private static String cachedHistory;

    /**
     * For example, stored "a,c,b," plus keyword "c" nulls index 1, rebuilds "a,b," and appends
     * "c," to give "a,b,c,". An empty stored string splits to one empty item, which the length
     * check skips.
     */
    public static void addHistory(String keyword) {
        cachedHistory = MessagePrefs.getPreferences().getSearchNearHistory();
        String[] hisArrays = cachedHistory.split(",");
        boolean exist = false;
        for (int i = 0; i < hisArrays.length; i++) {
            if (hisArrays[i].equals(keyword)) {
                exist = true;
                hisArrays[i] = null;
            }
        }
        if (!exist) {
            if (hisArrays.length == 10) {
                hisArrays[0] = null;
            }
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < hisArrays.length; i++) {
            if (hisArrays[i] != null && hisArrays[i].length() > 0) {
                sb.append(hisArrays[i] + ",");
            }
        }

        sb.append(keyword + ",");
        cachedHistory = sb.toString();
        MessagePrefs.getPreferences().setSearchNearHistory(cachedHistory);
    }

    public static void clearHistory() {
        MessagePrefs.getPreferences().setSearchNearHistory("");
    }

    public static String[] getHistory() {
        String[] searchArrays;
        cachedHistory = MessagePrefs.getPreferences().getSearchNearHistory();
        if (TextUtils.isEmpty(cachedHistory)) {
            searchArrays = new String[0];
        } else {
            // split drops the trailing empty item, so "a,c,b," gives [a,c,b], which is reversed
            // into [b,c,a].
            String[] hisArrays = cachedHistory.split(",");
            int j = 0;
            searchArrays = new String[hisArrays.length];
            for (int i = hisArrays.length - 1; i >= 0; i--) {
                if (j < hisArrays.length) {
                    searchArrays[j] = hisArrays[i];
                    j++;
                }
            }
        }
        return searchArrays;
    }


}

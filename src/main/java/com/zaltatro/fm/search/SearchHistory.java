/*
 * Keeps recent search keywords as one comma-joined string in preferences. A repeated keyword moves
 * to the newest slot, stored entries are capped at ten, and getHistory returns them newest first.
 * Every call reads or writes preferences directly; the static field only holds the last string
 * read or written.
 */
package com.zaltatro.fm.search;

import android.text.TextUtils;

import com.zaltatro.fm.prefs.MessagePrefs;

public class SearchHistory {
    private static String history;

    public static void addKeyword(String keyword) {
        history = MessagePrefs.getPreferences().getSearchAllHistory();
        // split drops trailing empty strings, so the comma that ends every stored string adds no
        // entry.
        String hisArrays[] = history.split(",");
        boolean bContinue = false;
        for (int i = 0; i < hisArrays.length; i++) {
            // Every earlier copy of the keyword is removed, so searching it again moves it to the
            // end.
            if (hisArrays[i].equals(keyword)) {
                bContinue = true;
                hisArrays[i] = null;
            }
        }

        // The oldest entries are dropped so that at most 10 are stored with the new keyword.
        // Keywords containing commas split into several entries.
        int kept = 0;
        for (int k = 0; k < hisArrays.length; k++) {
            if (hisArrays[k] != null)
                kept++;
        }
        // Drops entries from the front until 9 remain: with 12 stored and none matching, the first
        // 3 go, and 9 plus the new keyword make 10.
        for (int k = 0; kept >= 10 && k < hisArrays.length; k++) {
            if (hisArrays[k] != null) {
                hisArrays[k] = null;
                kept--;
            }
        }

        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < hisArrays.length; j++) {
            if (hisArrays[j] != null && hisArrays[j].length() > 0)
                sb.append(hisArrays[j] + ",");
        }
        sb.append(keyword + ",");
        history = sb.toString();
        MessagePrefs.getPreferences().setSearchAllHistory(history);
    }

    public static void clearHistory() {
        MessagePrefs.getPreferences().setSearchAllHistory("");
    }

    public static String[] getHistory() {
        history = MessagePrefs.getPreferences().getSearchAllHistory();
        String hisArrays[];
        if (TextUtils.isEmpty(history)) {
            hisArrays = new String[0];
        } else {
            String[] arrays = history.split(",");
            hisArrays = new String[arrays.length];
            int j = 0;
            // Reverses the stored order so the newest keyword comes first: "a,b,c," yields c, b,
            // a.
            for (int i = arrays.length - 1; i >= 0 && j < arrays.length; i--, j++) {
                hisArrays[j] = arrays[i];
            }
        }
        return hisArrays;
    }
}
